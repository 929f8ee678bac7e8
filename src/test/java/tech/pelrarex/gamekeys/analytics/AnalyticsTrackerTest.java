/*
 * Checks AnalyticsTracker through the log lines the library writes, read back from Robolectric's
 * ShadowLog, because the tracker reaches the library only through static calls. Every test first
 * turns that log on and confirms it with a probe event, then makes its calls and waits for the
 * expected lines.
 */
package tech.pelrarex.gamekeys.analytics;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.impl.ob.jx;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.data.Case;

public class AnalyticsTrackerTest extends AppTest {

    @Before
    public void setUp() {
        showLibraryLog();
    }

    /**
     * Turns on the library's log for the app's key (its logger registry in mobmetricalib 3.16.2),
     * which prints each event and profile id as the library receives them. Activation (from
     * App.onCreate, logs off) runs on the library's worker in order with the calls, so this
     * repeats until a check event is logged.
     */
    public static void showLibraryLog() {
        waitUntil(() -> {
            jx.b("00000000-0000-0000-0000-000000000000").f();
            YandexMetrica.reportEvent("log_check", "on");
            // Only a logged probe proves the log is on; until one appears, the loop sends the
            // probe again.
            return logged("Event received: log_check. With value: on");
        });
    }

    private static boolean logged(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMetrica")) {
            // Compared by suffix, so anything the library puts before the text in the message is
            // ignored.
            if (item.msg.endsWith(line)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the library logs a line ending with the text. */
    public static void awaitLibraryLog(String line) {
        waitUntil(() -> logged(line));
    }

    @Test
    public void eventsReachTheLibraryWithTheirValues() {
        AnalyticsTracker.INSTANCE.logCaseOpen(Case.CaseType.EPIC, "Portal 2");
        AnalyticsTracker.INSTANCE.logSupportButton();

        // Attributes appear in the order logCaseOpen passes them, since mapOf keeps insertion
        // order.
        awaitLibraryLog("Event received: case_open. With value: {case_type=EPIC, game=Portal 2}");
        // An event with no attributes is logged with the value <null>.
        awaitLibraryLog("Event received: support_button. With value: <null>");
    }

    @Test
    public void profileIdIsSetAndCleared() {
        AnalyticsTracker.INSTANCE.setUserId("uid-7");
        AnalyticsTracker.INSTANCE.resetUser();

        // Each line is awaited on its own, so other log output between the two lines does not
        // matter.
        awaitLibraryLog("Set user profile ID: uid-7");
        awaitLibraryLog("Set user profile ID: <null>");
    }
}

/*
 * Checks the routing done by DummyStartActivity, which must finish in its create step after
 * starting the next screen: LoginActivity when no one is signed in, MainActivity after signIn. The
 * last test counts "push_open" lines in the AppMetrica log. The push-open action and the push
 * payload extra each count once, and an unrelated extra does not count.
 */
package tech.pelrarex.gamekeys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.analytics.AnalyticsTrackerTest;

public class LaunchTest extends AppTest {

    /** Launches DummyStartActivity with the intent; returns the name of the activity it opened. */
    private static String launch(Intent intent) {
        // Only create runs, so the start activity must finish and start its target during
        // creation.
        Activity start = Robolectric.buildActivity(DummyStartActivity.class, intent).create().get();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    private static long pushOpensReported() {
        // Counts only lines logged under the AppMetrica tag whose message holds "push_open"; these
        // lines appear once showLibraryLog has been called.
        return ShadowLog.getLogsForTag("AppMetrica").stream().filter(item -> item.msg.contains("push_open")).count();
    }

    @Test
    public void launchOpensLoginWhenSignedOut() {
        assertEquals(LoginActivity.class.getName(), launch(new Intent()));
    }

    @Test
    public void launchOpensMainWhenSignedIn() {
        signIn("launch-main", 10, false);
        assertEquals(MainActivity.class.getName(), launch(new Intent()));
    }

    @Test
    public void pushOpenIsReportedForPushActionOrPayload() {
        AnalyticsTrackerTest.showLibraryLog();
        // This extra is neither the push action nor the payload key, so this launch must not be
        // reported; the two launches that follow must.
        launch(new Intent().putExtra("other", "{}"));
        launch(new Intent("com.yandex.metrica.push.action.OPEN"));
        launch(new Intent().putExtra("com.tapjoy.PUSH_PAYLOAD", "{}"));
        // The wait ends at two reports; settling and checking again makes a late third report fail
        // the test.
        waitUntil(() -> pushOpensReported() == 2);
        settle();
        assertEquals(2, pushOpensReported());
    }
}

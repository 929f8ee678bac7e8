/*
 * Robolectric tests of the case-opening screen. FirebaseFunctions handlers, set before the screen
 * starts, fake getSteamKeysWithReserve to supply the roulette keys and openCaseTypeV2 to decide
 * the win. open signs a user in with a balance and free case flag, waits for the balance to show,
 * then puts an OpenCaseFragment for the given Case on screen. The tests check when the open button
 * is enabled, the spin result, the error scenes with their retry buttons and where OK leads.
 */
package tech.pelrarex.gamekeys.ui.coins;

import static org.junit.Assert.*;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.functions.FirebaseFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.data.Case;
import tech.pelrarex.gamekeys.ui.activity.MainActivity;
import tech.pelrarex.gamekeys.util.Preferences;

public class OpenCaseFragmentTest extends AppTest {
    /**
     * An epic case costing 100 with no sale price. balanceBelowSalePriceDisablesOpening passes 90
     * in the same last position as the sale price.
     */
    private static final Case EPIC = new Case("Epic case", "", Case.CaseType.EPIC, 100, null);
    private final FirebaseFunctions functions = FirebaseFunctions.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Holds the data the openCaseTypeV2 handler last received, so a test can check what the screen
     * sent.
     */
    private Object openRequest;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void open(String token, double balance, boolean freeCaseAvailable, Case openCase) {
        signIn(token, balance, freeCaseAvailable);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The fragment is shown only once balanceGroup is visible, so the balance from signIn is
        // already on screen when it starts.
        waitUntil(() -> view(R.id.balanceGroup).getVisibility() == View.VISIBLE);
        activity.showFragment(OpenCaseFragment.Companion.newInstance(openCase), false);
        settle();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Answers with count keys named "Key 0" onward, their types cycling through i % 5. For
     * example, 8 keys give types 0, 1, 2, 3, 4, 0, 1, 2.
     */
    private void keys(int count) {
        functions.setHandler("getSteamKeysWithReserve", data -> {
            List<Map<String, Object>> keys = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                keys.add(map("imageUrl", "", "name", "Key " + i, "type", i % 5, "gameName", "Game " + i, "isFake", false));
            }
            return keys;
        });
    }

    private void winsGame5() {
        // Whatever the request, the win is "Game 5" with key KEY-123 and type 3, and the request
        // itself lands in openRequest.
        functions.setHandler("openCaseTypeV2", data -> {
            openRequest = data;
            return map("steamKey", "KEY-123", "gameName", "Game 5", "type", 3);
        });
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Button waitForOpenButton() {
        waitUntil(() -> view(R.id.openCaseButton) != null);
        return (Button) view(R.id.openCaseButton);
    }

    @Test
    public void paidCaseSpinsToWinnerAndOkOpensAnother() {
        keys(30);
        winsGame5();
        open("oct-paid", 150, false, EPIC);
        Button button = waitForOpenButton();
        // With balance 150 and price 100, the button ends with the price and is enabled.
        assertTrue(text(R.id.openCaseButton).endsWith(" 100"));
        assertTrue(button.isEnabled());
        button.performClick();
        waitUntil(() -> view(R.id.okButton) != null);
        // The EPIC case is sent as caseType 4.
        assertEquals(4, ((Map<?, ?>) openRequest).get("caseType"));
        RecyclerView roulette = (RecyclerView) view(R.id.skinsList);
        // The child under the roulette's centre point is where the spin stopped, so it must show
        // the won game.
        View center = roulette.findChildViewUnder(roulette.getWidth() / 2f, roulette.getHeight() / 2f);
        assertEquals("Game 5", ((TextView) center.findViewById(R.id.skinName)).getText().toString());
        String won = text(R.id.caseOpenedText);
        assertTrue(won, won.contains("Game 5") && won.contains("KEY-123"));
        // A successful open sets this flag; the failed-open test expects it unset.
        assertTrue(Preferences.INSTANCE.isAnyCaseOpened());
        // For a paid case, OK brings the open button back, so another case can be opened on the
        // same screen.
        view(R.id.okButton).performClick();
        waitForOpenButton();
    }

    @Test
    public void freeCaseNeedsAvailabilityAndOkReturnsToList() {
        keys(8);
        winsGame5();
        open("oct-free", 0, false, new Case("Free case", "", Case.CaseType.FREE, 0, null));
        Button button = waitForOpenButton();
        // With the free case unavailable, the button is disabled and free_case_unavailable is
        // shown. A later signIn with the flag set enables the button without restarting the
        // screen.
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.free_case_unavailable), text(R.id.notEnoughCoinsText));
        signIn("oct-free", 0, true);
        waitUntil(button::isEnabled);
        button.performClick();
        waitUntil(() -> view(R.id.okButton) != null);
        view(R.id.okButton).performClick();
        // For the free case, OK leaves for the case list instead of offering another open.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.mainContentContainer) instanceof ExploreCasesFragment);
    }

    @Test
    public void freeCaseKeysBeforeUserInfoWaitForIt() {
        keys(8);
        // Signs in through FirebaseAuth alone, so keys can arrive before any user info exists. The
        // button must stay disabled until signIn supplies it.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("oct-early", null));
        activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        activity.showFragment(OpenCaseFragment.Companion.newInstance(new Case("Free case", "", Case.CaseType.FREE, 0, null)), false);
        assertFalse(waitForOpenButton().isEnabled());
        signIn("oct-early", 0, true);
        waitUntil(waitForOpenButton()::isEnabled);
    }

    @Test
    public void balanceBelowSalePriceDisablesOpening() {
        keys(8);
        // The sale price 90 replaces 100 on the button. 89 coins is one short and exactly 90
        // enables opening, so an equal balance counts as enough.
        open("oct-poor", 89, false, new Case("Epic case", "", Case.CaseType.EPIC, 100, 90));
        Button button = waitForOpenButton();
        assertTrue(text(R.id.openCaseButton).endsWith(" 90"));
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.not_enough_coins_to_open_case), text(R.id.notEnoughCoinsText));
        signIn("oct-poor", 90, false);
        waitUntil(button::isEnabled);
        assertEquals(View.GONE, view(R.id.notEnoughCoinsText).getVisibility());

        // The quests button is expected to add OfferwallChooserDialog as the last fragment.
        view(R.id.questsButton).performClick();
        settle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(fragments.size() - 1) instanceof OfferwallChooserDialog);
    }

    @Test
    public void fetchFailuresShowTheirScenesAndRetry() {
        // A failing key fetch shows no_keys_text with refreshButton1. The following error scene
        // uses refreshButton instead, so each wait names the button of the scene it expects.
        functions.setHandler("getSteamKeysWithReserve", null);
        open("oct-fetch", 150, false, EPIC);
        waitUntil(() -> view(R.id.refreshButton1) != null);
        assertEquals(activity.getString(R.string.no_keys_text), text(R.id.error_description));
        // Six keys are too few to raffle: an error, retried from the error scene.
        keys(6);
        view(R.id.refreshButton1).performClick();
        waitUntil(() -> view(R.id.refreshButton) != null);
        // Seven keys are enough, so this retry reaches the open button.
        keys(7);
        view(R.id.refreshButton).performClick();
        waitForOpenButton();
    }

    @Test
    public void failedOpenShowsServerErrorAndUnblocksTouches() {
        keys(8);
        // The handler throws, and the screen must report that as server_error.
        functions.setHandler("openCaseTypeV2", data -> {
            throw new IllegalStateException("server down");
        });
        open("oct-openfail", 150, false, EPIC);
        waitForOpenButton().performClick();
        waitUntil(() -> view(R.id.refreshButton1) != null);
        assertEquals(activity.getString(R.string.server_error), text(R.id.error_description));
        // Touches must be accepted again after the failure, so FLAG_NOT_TOUCHABLE masked out of
        // the window flags must be 0.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertFalse(Preferences.INSTANCE.isAnyCaseOpened());
        view(R.id.refreshButton1).performClick();
        waitForOpenButton();
    }
}

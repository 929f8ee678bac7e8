/*
 * Robolectric tests of the coins screen. They cover the referral code built from the user token,
 * texts built from admin/referralCodesInfo, friend figures from the fetchFriendsAndTotalBonus
 * function, and the share, code-entry and free-coins actions. startMain signs a user in with 100
 * coins and starts MainActivity. Each test then reaches GetCoinsFragment through getCoinsButton or
 * the drawer menu, and close tears down the activity kept in main.
 */
package tech.pelrarex.gamekeys.ui.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ui.activity.MainActivity;

public class GetCoinsFragmentTest extends AppTest {

    private ActivityController<MainActivity> main;

    /** Signs a new user in and starts the main screen. */
    public static ActivityController<MainActivity> startMain(String token) {
        signIn(token, 100, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Scans only the fragments added directly to the activity's support fragment manager, not
     * child managers. It returns the first instance of type, or null if there is none; the dialogs
     * checked here are found the same way.
     */
    public static <T> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if no view
     * has that id.
     */
    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCodeBonusFriendsAndOpensDialogs() {
        Map<String, Object> info = new HashMap<>();
        // These values reappear in the expected texts as "150 coins" and "10%".
        info.put("coinsBonus", 150);
        info.put("referrerPercentBonus", 10);
        FirebaseFirestore.getInstance().collection("admin").document("referralCodesInfo").set(info);
        FirebaseFirestore.getInstance().collection("admin").document("coinsPage").set(new HashMap<>());
        // The handler answers 3 friends and a 12.5 coin bonus, which friendsText shows as "Friends
        // joined: 3" and "12.5 coins".
        FirebaseFunctions.getInstance().setHandler("fetchFriendsAndTotalBonus", data -> {
            Map<String, Object> answer = new HashMap<>();
            answer.put("friendsCount", 3);
            answer.put("totalBonus", 12.5);
            return answer;
        });
        main = startMain("coins1");
        MainActivity activity = main.get();
        activity.findViewById(R.id.getCoinsButton).performClick();
        settle();
        // Both texts fill asynchronously. Waiting on only one could assert before the other
        // arrives.
        waitUntil(() -> text(activity, R.id.friendsText).length() > 0 && text(activity, R.id.getBonusText).length() > 0);

        // The code is "REF" followed by the signed-in token, here coins1.
        assertEquals("REFcoins1", text(activity, R.id.referralCodeText));
        assertEquals("Enter a friend's code and get 150 coins. Your friend gets 10% of the coins you earn.",
                text(activity, R.id.getBonusText));
        assertEquals("Friends joined: 3\nYour bonus from friends: 12.5 coins", text(activity, R.id.friendsText));

        activity.findViewById(R.id.shareButton).performClick();
        // The share action is wrapped in a chooser, and the text to share sits in the inner intent
        // under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me in Game Keys! Enter my referral code REFcoins1 and get free coins.",
                send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.enterCodeButton).performClick();
        settle();
        EnterReferralCodeDialog enter = find(activity, EnterReferralCodeDialog.class);
        assertEquals("Enter a friend's referral code and get 150 coins as a gift!",
                ((TextView) enter.getDialog().findViewById(R.id.description)).getText().toString());

        activity.findViewById(R.id.getFreeCoinsButton).performClick();
        settle();
        assertNotNull(find(activity, OfferwallChooserDialog.class));
    }

    @Test
    public void menuOpensScreenAndFailedFriendsCallLeavesFiguresBlank() {
        // A null handler makes the friends call fail. friendsText stays empty, while the referral
        // code, which does not wait on that call, still shows.
        FirebaseFunctions.getInstance().setHandler("fetchFriendsAndTotalBonus", null);
        main = startMain("coins2");
        MainActivity activity = main.get();
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.menuGetCoins));
        settle();

        assertNotNull(find(activity, GetCoinsFragment.class));
        assertEquals("REFcoins2", text(activity, R.id.referralCodeText));
        assertEquals("", text(activity, R.id.friendsText));
    }
}

/*
 * Tests MainActivity: the toolbar balance taken from user info, drawer items, the get-coins and
 * transactions toolbar buttons, and the rate-us prompt. start signs in with a balance of 10,
 * builds the activity and waits until balanceGroup is visible, which marks the user info as
 * loaded. shown() reads whichever fragment fills mainContentContainer. close() destroys the
 * controller, so each test must assign it.
 */
package tech.pelrarex.gamekeys.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.functions.FirebaseFunctions;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.data.Case;
import tech.pelrarex.gamekeys.ui.coins.ExploreCasesFragment;
import tech.pelrarex.gamekeys.ui.coins.GetCoinsFragment;
import tech.pelrarex.gamekeys.ui.coins.InventoryFragment;
import tech.pelrarex.gamekeys.ui.coins.OpenCaseFragment;
import tech.pelrarex.gamekeys.ui.coins.RateUsDialogFragment;
import tech.pelrarex.gamekeys.ui.coins.TransactionsFragment;
import tech.pelrarex.gamekeys.util.NumberFormatter;
import tech.pelrarex.gamekeys.util.Preferences;

public class MainActivityTest extends AppTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private MainActivity start(String token) {
        signIn(token, 10, false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Tests act only after the balance is visible, so user info has loaded before anything is
        // clicked.
        waitUntil(() -> controller.get().findViewById(R.id.balanceGroup).getVisibility() == View.VISIBLE);
        return controller.get();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContentContainer);
    }

    @Test
    public void toolbarShowsBalanceFromUserInfo() {
        signIn("mat-balance", 1234.56, false);
        // Only create runs here, so the balance group can be checked as hidden before the activity
        // starts.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        View balanceGroup = activity.findViewById(R.id.balanceGroup);
        TextView balance = activity.findViewById(R.id.balance);
        assertEquals(View.GONE, balanceGroup.getVisibility());
        controller.start().resume().visible();
        waitUntil(() -> balanceGroup.getVisibility() == View.VISIBLE);
        // The expected text comes from the same NumberFormatter, so the check does not depend on
        // locale formatting.
        assertEquals(NumberFormatter.INSTANCE.format(1234.56), balance.getText().toString());
        // Signing in again under the same token with 7.25 must update the shown balance without
        // recreating the activity.
        signIn("mat-balance", 7.25, false);
        waitUntil(() -> balance.getText().toString().equals(NumberFormatter.INSTANCE.format(7.25)));
    }

    @Test
    public void drawerItemsDoTheirJobAndCloseTheDrawer() throws Exception {
        MainActivity activity = start("mat-drawer");
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
        // Parallel arrays: items[i] must leave screens[i] shown; Support keeps
        // ExploreCasesFragment from the previous item because it opens no screen of its own.
        int[] items = {R.id.menuGetCoins, R.id.menuInventory, R.id.menuTransactions, R.id.menuOpenCase, R.id.menuSupport};
        Class<?>[] screens = {GetCoinsFragment.class, InventoryFragment.class, TransactionsFragment.class,
                ExploreCasesFragment.class, ExploreCasesFragment.class};
        for (int i = 0; i < items.length; i++) {
            // Opening without animation (false) leaves the drawer fully open at once before each
            // item is chosen.
            drawer.openDrawer(GravityCompat.START, false);
            menu.performIdentifierAction(items[i], 0);
            // Robolectric does not draw, so the drawer's slide advances here as drawing would.
            waitUntil(() -> {
                drawer.computeScroll();
                return !drawer.isDrawerOpen(GravityCompat.START);
            });
            assertTrue(screens[i].isInstance(shown(activity)));
        }
        // Support opens the page only when an app can view it.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Registers a fake activity that handles VIEW intents with the https scheme and the
        // default category, so the support intent resolves.
        ComponentName browser = new ComponentName("org.example", "org.example.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        menu.performIdentifierAction(R.id.menuSupport, 0);
        // With a handler present, Support now starts a VIEW intent for an https page.
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals("https", support.getData().getScheme());
    }

    @Test
    public void buttonsOpenTheirScreensOnlyOnce() {
        FirebaseFunctions.getInstance().setHandler("getSteamKeysWithReserve", null);
        MainActivity activity = start("mat-buttons");
        // The get-coins button logs the open case's type when a case is on screen.
        activity.showFragment(OpenCaseFragment.Companion.newInstance(new Case("Cheap case", "", Case.CaseType.CHEAP, 10, null)), false);
        settle();
        activity.findViewById(R.id.getCoinsButton).performClick();
        settle();
        Fragment getCoins = shown(activity);
        assertTrue(getCoins instanceof GetCoinsFragment);
        // A second click while GetCoinsFragment is shown must keep the very same instance rather
        // than adding a new one.
        activity.findViewById(R.id.getCoinsButton).performClick();
        settle();
        assertSame(getCoins, shown(activity));
        activity.findViewById(R.id.transactionsButton).performClick();
        settle();
        // The transactions button replaces the get-coins screen with TransactionsFragment.
        assertTrue(shown(activity) instanceof TransactionsFragment);
    }

    @Test
    public void toolbarShowsTransactionsOnlyOnGetCoins() {
        MainActivity activity = start("mat-toolbar");
        View transactions = activity.findViewById(R.id.transactionsButton);
        View getCoins = activity.findViewById(R.id.getCoinsButton);
        // On the first screen only the get-coins button shows; each button hides itself and shows
        // the other once clicked.
        assertEquals(View.GONE, transactions.getVisibility());
        getCoins.performClick();
        settle();
        assertEquals(View.VISIBLE, transactions.getVisibility());
        assertEquals(View.GONE, getCoins.getVisibility());
        transactions.performClick();
        settle();
        assertEquals(View.GONE, transactions.getVisibility());
        assertEquals(View.VISIBLE, getCoins.getVisibility());
    }

    private int rateUsDialogs(MainActivity activity) {
        // A pause and resume cycle gives the activity the chance to show the prompt before the
        // fragments are counted.
        controller.pause().resume();
        settle();
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RateUsDialogFragment) {
                ((DialogFragment) fragment).dismiss();
                count++;
            }
        }
        settle();
        return count;
    }

    @Test
    public void rateUsShowsOnceAfterACaseWasOpened() {
        MainActivity activity = start("mat-rate");
        // No prompt before any case is opened, one after setAnyCaseOpened, then none on the next
        // resume, so it shows only once.
        assertEquals(0, rateUsDialogs(activity));
        Preferences.INSTANCE.setAnyCaseOpened();
        assertEquals(1, rateUsDialogs(activity));
        assertEquals(0, rateUsDialogs(activity));
    }
}

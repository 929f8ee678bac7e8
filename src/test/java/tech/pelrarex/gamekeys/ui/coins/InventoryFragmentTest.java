/*
 * Robolectric tests of the inventory list reached from the drawer, with won keys supplied by a
 * fetchInventory function handler. They check row order, per-type backgrounds, the key dialog, the
 * empty and error scenes, pull to refresh and answers served from cache on reopening.
 * openInventory signs in, starts MainActivity and selects the menu item, and waitForRows then
 * polls until adapter and laid-out rows agree. answer replaces the handler between steps, so later
 * fetches see new data or fail.
 */
package tech.pelrarex.gamekeys.ui.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.functions.FirebaseFunctions;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.ui.activity.MainActivity;

public class InventoryFragmentTest extends AppTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Builds one inventory entry. winDate is a map holding "_seconds", so 1_600_000_000 seconds
     * must show as the date of 1_600_000_000_000 ms. The row title shows gameName, not name.
     */
    private static Map<String, Object> key(String id, int type, String game, int seconds) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", id);
        item.put("type", type);
        item.put("name", id);
        item.put("imageUrl", "android.resource://tech.pelrarex.gamekeys/drawable/cover_grey");
        item.put("steamKey", "KEY-" + id);
        item.put("winDate", Collections.singletonMap("_seconds", seconds));
        item.put("gameName", game);
        return item;
    }

    private static void answer(List<?> keys) {
        // A null list installs a null handler, which these tests use to make the fetch fail.
        FirebaseFunctions.getInstance().setHandler("fetchInventory", keys == null ? null : data -> keys);
    }

    private void openInventory(String token) {
        signIn(token, 10, false);
        activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        settle();
        select(R.id.menuInventory);
    }

    private void select(int menuId) {
        NavigationView drawer = activity.findViewById(ViewIds.navigationView);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(menuId));
        settle();
    }

    private RecyclerView list() {
        return activity.findViewById(ViewIds.inventoryList);
    }

    private void waitForRows(int count) {
        // Both counts must match, because the adapter may hold the items before RecyclerView has
        // laid out the rows the assertions read.
        waitUntil(() -> list() != null && list().getAdapter().getItemCount() == count && list().getChildCount() == count);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void pullToRefresh() throws Exception {
        // The private mListener field holds the listener a swipe gesture would call, so invoking
        // onRefresh runs the same refresh without simulated touches. If the library renames the
        // field, this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(ViewIds.swipeRefreshLayout))).onRefresh();
    }

    @Test
    public void showsWonKeysNewestFirstAndOpensATappedKey() {
        // "b" was won later than "a", so it must be row 0. Types 3 and 0 are expected to give the
        // yellow and green covers respectively.
        answer(Arrays.asList(key("a", 0, "Old", 1_500_000_000), key("b", 3, "New", 1_600_000_000)));
        openInventory("i1");
        waitForRows(2);
        View row = list().getChildAt(0);
        assertEquals("New", text(row, ViewIds.skinTitle));
        assertEquals(DateFormat.getDateFormat(activity).format(new Date(1_600_000_000_000L)), text(row, ViewIds.winDate));
        assertEquals(R.drawable.cover_yellow, shadowOf(row.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.cover_green, shadowOf(list().getChildAt(1).getBackground()).getCreatedFromResId());
        waitUntil(() -> ((ImageView) row.findViewById(ViewIds.skinImage)).getDrawable() != null);

        // Tapping a row opens a dialog showing that key's steamKey and gameName.
        row.performClick();
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("KEY-b", text(dialog, ViewIds.steamKey));
        assertEquals("New", text(dialog, ViewIds.title));
    }

    @Test
    public void emptyInventoryLeadsToTheCaseList() {
        // An empty answer shows goToOpenCaseButton, which replaces the inventory with the case
        // list.
        answer(Arrays.asList());
        openInventory("i2");
        waitUntil(() -> activity.findViewById(ViewIds.goToOpenCaseButton) != null);
        activity.findViewById(ViewIds.goToOpenCaseButton).performClick();
        settle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ExploreCasesFragment"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("InventoryFragment"));
    }

    @Test
    public void failedFetchShowsErrorSceneAndRetryFetchesAgain() {
        // The first fetch fails and shows the error scene. The handler is swapped before refresh,
        // so the retry succeeds with one key.
        answer(null);
        openInventory("i3");
        waitUntil(() -> activity.findViewById(ViewIds.refreshButton) != null);
        answer(Arrays.asList(key("a", 1, "Game", 1_600_000_000)));
        activity.findViewById(ViewIds.refreshButton).performClick();
        waitForRows(1);
    }

    @Test
    public void pullToRefreshSkipsCacheAndFailureKeepsList() throws Exception {
        answer(Arrays.asList(key("a", 1, "Game", 1_600_000_000)));
        openInventory("i4");
        waitForRows(1);
        // Kept to prove the refresh updates this adapter in place rather than installing a new
        // one.
        RecyclerView.Adapter<?> adapter = list().getAdapter();

        answer(Arrays.asList(key("a", 1, "Game", 1_600_000_000), key("c", 2, "Other", 1_700_000_000)));
        // The new answer adds "c" with a later date. Two rows prove the refresh bypassed the
        // cache, and the spinner must have stopped afterwards.
        pullToRefresh();
        waitForRows(2);
        assertSame(adapter, list().getAdapter());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(ViewIds.swipeRefreshLayout)).isRefreshing());

        // A failing refresh keeps the two rows already shown and reports "Try later" in a
        // snackbar.
        answer(null);
        pullToRefresh();
        settle();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Try later", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void reopeningAnswersFromTheCache() {
        answer(Arrays.asList(key("a", 1, "Game", 1_600_000_000)));
        openInventory("i5");
        waitForRows(1);
        // With the handler failing, the one row seen after reselecting the menu must come from the
        // result kept from the first fetch.
        answer(null);
        select(R.id.menuOpenCase);
        select(R.id.menuInventory);
        waitForRows(1);
        // A new view of the same fragment shows the list again.
        Fragment inventory = activity.getSupportFragmentManager().findFragmentByTag("InventoryFragment");
        // Detaching and attaching destroys and recreates the fragment's view while keeping the
        // instance. The second wait checks the list is rebuilt with the handler still failing.
        activity.getSupportFragmentManager().beginTransaction().detach(inventory).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(inventory).commitNow();
        waitForRows(1);
    }
}

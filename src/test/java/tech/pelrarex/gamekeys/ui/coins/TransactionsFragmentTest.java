/*
 * Robolectric tests of the transactions screen. add writes documents under
 * users/<uid>/transactions, open starts MainActivity and picks the transactions menu item, and
 * assertRow checks each row's title, signed amount, colour and date. uid comes from signIn and
 * must be set before add runs. The tests also cover live list updates and the contact text with
 * its support button.
 */
package tech.pelrarex.gamekeys.ui.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.ui.activity.MainActivity;
import tech.pelrarex.gamekeys.util.NumberFormatter;

public class TransactionsFragmentTest extends AppTest {

    private static final long HOUR = 3_600_000L;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String uid;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * age is subtracted from now, so 25 * HOUR makes a transaction one day and one hour old. type
     * selects the row title, and coinsDiff the amount.
     */
    private void add(String id, long age, long type, double coins) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("date", new Date(System.currentTimeMillis() - age));
        doc.put("type", type);
        doc.put("coinsDiff", coins);
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("transactions").document(id).set(doc);
    }

    private void open() {
        activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        settle();
        NavigationView drawer = activity.findViewById(ViewIds.navigationView);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.menuTransactions));
    }

    private RecyclerView list() {
        return activity.findViewById(ViewIds.transactionsList);
    }

    private void waitForRows(int count) {
        waitUntil(() -> list() != null && list().getAdapter().getItemCount() == count && list().getChildCount() == count);
    }

    private TextView text(int row, int id) {
        return list().getChildAt(row).findViewById(id);
    }

    /**
     * The expected amount is the prefix plus NumberFormatter's output. For -50 the prefix is "",
     * while for 0 it is "+". The colour is checked separately: red for the spend, greenIntense for
     * the bonus.
     */
    private void assertRow(int row, int title, double coins, String amount, int colour, String date) {
        assertEquals(activity.getString(title), text(row, ViewIds.transactionTypeText).getText().toString());
        assertEquals(amount + NumberFormatter.INSTANCE.format(coins), text(row, ViewIds.coinsDiffText).getText().toString());
        assertEquals(ContextCompat.getColor(activity, colour), text(row, ViewIds.coinsDiffText).getCurrentTextColor());
        assertEquals(date, text(row, ViewIds.transactionDate).getText().toString());
    }

    @Test
    public void showsTransactionsWithSignedAmountsAndTimes() {
        uid = signIn("t1", 10, false);
        // Rows are expected newest first: the 23-hour-old spend is row 0 and the 25-hour-old bonus
        // is row 1.
        add("old", 25 * HOUR, 4, 0);
        add("spent", 23 * HOUR, 0, -50);
        open();
        waitForRows(2);
        // A transaction 23 hours old shows relative time, while one 25 hours old shows the
        // locale's short date, so the switch lies between those ages.
        assertRow(0, R.string.transaction_open_case, -50, "", R.color.red, "23 hours ago");
        assertRow(1, R.string.transaction_registration_bonus, 0, "+", R.color.greenIntense,
                DateFormat.getDateFormat(activity).format(new Date(System.currentTimeMillis() - 25 * HOUR)));
    }

    @Test
    public void newTransactionUpdatesTheListInPlace() {
        uid = signIn("t2", 10, false);
        add("first", HOUR, 1, 500);
        open();
        waitForRows(1);
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        // A document written after the list is shown must appear without reopening, served by the
        // same adapter.
        add("second", 0, 3, 20);
        waitForRows(2);
        assertSame(adapter, list().getAdapter());
    }

    @Test
    public void contactTextEndsWithUserNumberAndSupportOpens() {
        uid = signIn("t3", 10, false);
        open();
        waitUntil(() -> activity.findViewById(ViewIds.contactUsText) != null);
        TextView text = activity.findViewById(ViewIds.contactUsText);
        // The text fills asynchronously and must end with the user number 4242 after ": ".
        waitUntil(() -> text.getText().toString().endsWith(": 4242"));
        Spanned contact = (Spanned) text.getText();
        // The last four characters are the number, and both the gold and the bold span must start
        // at its first character.
        int start = contact.length() - 4;
        ForegroundColorSpan gold = contact.getSpans(start, start, ForegroundColorSpan.class)[0];
        StyleSpan bold = contact.getSpans(start, start, StyleSpan.class)[0];
        assertEquals(ContextCompat.getColor(activity, R.color.gold), gold.getForegroundColor());
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(start, contact.getSpanStart(gold));
        assertEquals(start, contact.getSpanStart(bold));

        activity.findViewById(ViewIds.supportButton).performClick();
        // With no browser installed, the support button starts nothing. Registering an https
        // ACTION_VIEW activity lets the second click start a view intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ComponentName browser = new ComponentName("org.example", "Web");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        activity.findViewById(ViewIds.supportButton).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}

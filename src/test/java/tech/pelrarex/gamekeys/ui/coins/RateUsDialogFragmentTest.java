/*
 * Robolectric tests of the rate-us dialog, shown over a plain AppCompatActivity with the code
 * "KEY42". They check that the code is gold, that "not now" dismisses the dialog, and that a
 * rating is logged and, when a store activity resolves the market link, opens it and closes the
 * dialog. showDialog calls AnalyticsTrackerTest.showLibraryLog before the dialog exists;
 * ratingIsReportedAndOpensStore later waits on that log for the rating event.
 */
package tech.pelrarex.gamekeys.ui.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.analytics.AnalyticsTrackerTest;

public class RateUsDialogFragmentTest extends AppTest {

    /**
     * Market link for this app's package. It registers the resolving activity and matches the
     * started intent through filterEquals.
     */
    private static final Intent STORE = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=tech.pelrarex.gamekeys"));

    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private RateUsDialogFragment dialog;

    @Before
    public void showDialog() {
        AnalyticsTrackerTest.showLibraryLog();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        dialog = RateUsDialogFragment.companion.newInstance("KEY42");
        dialog.show(activity.getSupportFragmentManager(), null);
        settle();
    }

    @After
    public void closeActivity() {
        controller.pause().stop().destroy();
    }

    /**
     * setRating on the dialog's bar is what triggers the rating handling in these tests, and
     * settle lets its effects run.
     */
    private void rate(float stars) {
        ((RatingBar) dialog.getDialog().findViewById(ViewIds.ratingBar)).setRating(stars);
        settle();
    }

    @Test
    public void showsCodeInGoldAndNotNowCloses() {
        TextView description = dialog.getDialog().findViewById(ViewIds.tvDescription);
        Spanned text = (Spanned) description.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // "KEY42" is 5 characters long, so the single gold span must run from its index to index +
        // 5.
        assertEquals(text.toString().indexOf("KEY42"), text.getSpanStart(spans[0]));
        assertEquals(text.toString().indexOf("KEY42") + 5, text.getSpanEnd(spans[0]));
        assertEquals(ContextCompat.getColor(activity, R.color.gold), spans[0].getForegroundColor());

        dialog.getDialog().findViewById(ViewIds.btnNotNow).performClick();
        settle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void ratingIsReportedAndOpensStore() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        // Registers a store activity so the market intent resolves. The last test shows that
        // without one, nothing is started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(STORE, store);

        rate(4f);

        // Four stars are logged as rating=4.0, a float value.
        AnalyticsTrackerTest.awaitLibraryLog("Event received: rate_us_click. With value: {rating=4.0}");
        assertTrue(shadowOf(activity).getNextStartedActivity().filterEquals(STORE));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void ratingWithNoStoreAppKeepsDialogOpen() {
        rate(2f);

        // With no store activity registered, a two-star rating starts nothing and the dialog stays
        // showing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.getDialog().isShowing());
    }
}

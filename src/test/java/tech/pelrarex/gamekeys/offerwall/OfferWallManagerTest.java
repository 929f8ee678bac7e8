/*
 * Tests that OfferWallManager opens an offer wall as an ACTION_VIEW intent only after showing a
 * dialog fragment tagged "progress", and that dismissing a cancelable progress early drops the
 * late wall. Each test calls start with its own token, which keeps the MainActivity controller and
 * its FragmentManager in fields. progress() and dismissProgress() then find or remove the dialog
 * through that manager, and close() destroys the controller after the test. In the chooser test, a
 * button click shows the progress, and only after settling does the wall intent appear, with both
 * the progress and the chooser gone.
 */
package tech.pelrarex.gamekeys.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ui.activity.MainActivity;
import tech.pelrarex.gamekeys.ui.coins.GetCoinsFragmentTest;
import tech.pelrarex.gamekeys.ui.coins.OfferwallChooserDialog;

public class OfferWallManagerTest extends AppTest {

    /**
     * Set only by start; close() dereferences it, so every test must call start before it ends.
     */
    private ActivityController<MainActivity> main;
    private FragmentManager fragments;

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    private MainActivity start(String token) {
        main = GetCoinsFragmentTest.startMain(token);
        fragments = main.get().getSupportFragmentManager();
        return main.get();
    }

    private DialogFragment progress() {
        // Commits from show or dismiss are applied first, so the tag lookup reflects the current
        // state; the result is null once no progress is attached.
        fragments.executePendingTransactions();
        return (DialogFragment) fragments.findFragmentByTag("progress");
    }

    /** Dismisses the progress as the user does, before the wall's answer arrives. */
    private void dismissProgress() {
        // Fails with a NullPointerException if no progress is showing; the transaction run after
        // the dismiss removes it before the test goes on.
        progress().dismiss();
        fragments.executePendingTransactions();
    }

    private void assertWallOpened(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so a second check starts empty; a
        // null here fails through the NullPointerException on getAction.
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wall.getAction());
    }

    @Test
    public void chooserButtonsOpenEachWallAfterProgress() {
        MainActivity activity = start("wall1");
        // Both buttons run against the same activity; each pass uses up its started intent and
        // expects the progress and chooser removed, so the next pass starts from a clean state.
        for (int button : new int[] {R.id.btnFyber, R.id.btnIronSource}) {
            OfferwallChooserDialog chooser = OfferwallChooserDialog.Companion.newInstance();
            chooser.show(fragments, null);
            settle();
            chooser.getDialog().findViewById(button).performClick();
            // Right after the click the progress is showing and can be cancelled by an outside
            // touch, while no wall has started yet.
            assertTrue(shadowOf(progress().getDialog()).isCancelableOnTouchOutside());
            assertNull(shadowOf(activity).getNextStartedActivity());
            settle();

            assertWallOpened(activity);
            assertNull(progress());
            assertNull(GetCoinsFragmentTest.find(activity, OfferwallChooserDialog.class));
        }
    }

    @Test
    public void stoppingCancelableProgressDropsLateWall() {
        MainActivity activity = start("wall3");
        // The final true makes the progress cancelable, so dismissing it before settling must
        // leave no started activity.
        OfferWallManager.INSTANCE.openOfferWall(OfferWallManager.Provider.FYBER, activity, true);
        dismissProgress();
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A progress that cannot be cancelled from outside leaves the request running.
        OfferWallManager.INSTANCE.openOfferWall(OfferWallManager.Provider.FYBER, activity, false);
        dismissProgress();
        settle();
        // With a non-cancelable progress, the dismissed dialog does not stop the wall from
        // opening.
        assertWallOpened(activity);
    }
}

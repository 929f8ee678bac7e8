/*
 * Checks MainActivity's update prompt against an update source written to a temporary JSON file,
 * whose path goes through the gamekeys.update.source system property. start() writes that file,
 * signs in through AppTest's signIn helper and then builds the activity, so the activity's update
 * check reads the file. clearSource() runs after every test: it tears the activity down and clears
 * the property. One test gives a higher versionCode and expects a single prompt that back presses
 * and outside touches leave open, whose button opens the download URL, and that is not added again
 * on resume. The other expects no prompt.
 */
package tech.pelrarex.gamekeys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.ui.activity.MainActivity;
import tech.pelrarex.gamekeys.ui.coins.UpdateDialogFragment;

public class AppUpdaterTest extends AppTest {

    private ActivityController<MainActivity> controller;

    @After
    public void clearSource() {
        // This runs after every test and uses controller, so each test has to call start() before
        // anything else.
        controller.pause().stop().destroy();
        // Clearing the property keeps this test's update source out of later tests in the same
        // JVM.
        System.clearProperty("gamekeys.update.source");
    }

    private MainActivity start(String token, int versionCode) throws Exception {
        File source = File.createTempFile("update", ".json");
        source.deleteOnExit();
        Files.writeString(source.toPath(),
                "{\"versionCode\": " + versionCode + ", \"url\": \"http://localhost/gamekeys.apk\"}");
        // The property is set before the activity is built, so the update check the activity
        // starts reads this file.
        System.setProperty("gamekeys.update.source", source.getPath());
        signIn(token, 10, false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Every attached UpdateDialogFragment is counted instead of looking up one tag, so a second
     * prompt added under the same tag would still raise the count.
     */
    private static int updateDialogs(MainActivity activity) {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            count += fragment instanceof UpdateDialogFragment ? 1 : 0;
        }
        return count;
    }

    @Test
    public void newerVersionShowsLockedPromptOnceThatOpensDownload() throws Exception {
        MainActivity activity = start("upd-new", 2);
        // The check answers from a background thread through a post to the main looper, so the
        // dialog appears only after waiting.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("updateDialog") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("updateDialog")).getDialog();

        // back as an attached window delivers it: the release of a tracked press
        dialog.dispatchKeyEvent(KeyEvent.changeFlags(
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING));
        // A touch outside the window must not dismiss the prompt either; settle() comes before the
        // assertion so that a dismissal queued by either event has already taken effect.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        settle();
        assertTrue(dialog.isShowing());

        dialog.findViewById(ViewIds.updateButton).performClick();
        // The button must start a view intent whose data is the url given in the JSON source.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://localhost/gamekeys.apk", started.getDataString());

        // leaving and coming back checks again; the prompt already open is kept alone
        controller.pause().stop().start().resume();
        settle();
        // Exactly one prompt: the first one is still attached, and the second check added no copy.
        assertEquals(1, updateDialogs(activity));
    }

    @Test
    public void versionNotNewerShowsNothing() throws Exception {
        // versionCode 1 must not count as newer than the installed build's code, so no prompt may
        // appear.
        MainActivity activity = start("upd-same", 1);
        settle();
        // Counting after settle() gives a late answer to the check time to add its dialog, so a
        // zero here means no dialog was added.
        assertEquals(0, updateDialogs(activity));
    }
}

/*
 * Drives a launch the way a device would. The launcher activity is set up, its first started
 * intent is read, and the activity that intent names is built from it. The main looper is then
 * settled before the window's view tree is walked and drawn. Only shown, non-empty TextViews are
 * printed, in tree order.
 */
package tech.pelrarex.gamekeys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import tech.pelrarex.gamekeys.ui.activity.DummyStartActivity;

/**
 * Starts the app as a device does, on the sample data in stubs/, follows the launcher to the screen
 * it lands on, prints that screen's visible texts and saves a picture of it to
 * target/start-screen.png. Not a test: it asserts nothing and is left out of the default run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set before any activity is built, so the path is in place when the app starts.
        System.setProperty("gamekeys.firestore.data", "stubs/sample-data.json");
        // Frames advance with the clock only, as the login carousel never stops scrolling.
        ShadowChoreographer.setPaused(true);
        Activity launcher = Robolectric.buildActivity(DummyStartActivity.class).setup().get();
        // The launcher must have started an activity; if it started none, next is null and the
        // following line throws.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Built with the launcher's intent, so its component and extras reach the new screen as
        // they would on a device.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppTest.settle();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // createBitmap throws on zero width or height, so the decor view must be laid out by this
        // point.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target directory must already exist, or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not shown skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

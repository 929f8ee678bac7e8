/*
 * Starts both offer-wall SDKs with the user's id, forwards the activity's resume and pause to
 * IronSource, and opens a wall on request. openOfferWall shows a progress dialog and asks the
 * chosen provider for the wall. The answer callback dismisses the dialog and starts the wall's
 * intent, unless that request's SessionTracker was stopped first. Only one request is live at a
 * time: each new request, or stopOffers, stops the tracker held in the static field.
 */
package tech.pelrarex.gamekeys.offerwall;

import android.app.Activity;
import android.content.Intent;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fyber.Fyber;
import com.ironsource.mediationsdk.IronSource;

import tech.pelrarex.gamekeys.util.AndroidUtilsKt;

/**
 * Opens the offer walls of both providers. A wall is asked for while a progress dialog shows;
 * stopping that dialog stops the session tracker, so an answer that arrives later opens nothing.
 */
public final class OfferWallManager {

    public static final OfferWallManager INSTANCE = new OfferWallManager();

    /**
     * Tracks the pending wall request; replaced by every openOfferWall.
     */
    public static SessionTracker sessionTracker = new SessionTracker();

    private OfferWallManager() {
    }

    public enum Provider {
        FYBER, IRON_SOURCE
    }

    public final void startSession(Activity activity, String userId) {
        Fyber.start(activity, userId);
        IronSource.init(activity, userId);
    }

    public final void resumeSession(Activity activity) {
        IronSource.onResume(activity);
    }

    public final void pauseSession(Activity activity) {
        IronSource.onPause(activity);
    }

    public final void openOfferWall(Provider provider, final FragmentActivity activity, boolean cancelOutside) {
        // Stops the previous request first, so a wall still on its way for that request is dropped
        // when it arrives.
        sessionTracker.stop();
        // The callback checks this local tracker, not the static field, so it still sees its own
        // request's state after a later request replaces the field.
        final SessionTracker tracker = new SessionTracker();
        sessionTracker = tracker;
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        AndroidUtilsKt.showProgress(fragmentManager, cancelOutside);
        Consumer<Intent> onAnswer = new Consumer<Intent>() {
            @Override
            public void accept(Intent wall) {
                // A stopped tracker means the user left the progress, so the late wall is dropped.
                if (tracker.isStopped()) {
                    return;
                }
                // Stopping before dismissing means a second answer for the same request is
                // ignored.
                tracker.stop();
                AndroidUtilsKt.dismissProgress(fragmentManager);
                // A null answer only closes the progress; no wall opens.
                if (wall != null) {
                    activity.startActivity(wall);
                }
            }
        };
        // Any provider other than FYBER goes to IronSource.
        if (provider == Provider.FYBER) {
            Fyber.requestOfferWall(activity, onAnswer);
        } else {
            IronSource.requestOfferWall(activity, onAnswer);
        }
    }

    /**
     * Ends the pending request, if any, so its wall never opens.
     */
    public static void stopOffers() {
        sessionTracker.stop();
    }

    public static final class SessionTracker {

        /**
         * volatile so a stop made on one thread is seen when an answer is checked on another.
         */
        private volatile boolean stopped;

        public void stop() {
            stopped = true;
        }

        public boolean isStopped() {
            return stopped;
        }
    }
}

// Stand-in for the ironSource offer-wall SDK, an ad service that is not served here: it only lets
// the app's offer-wall code run. It answers a wall request on the main thread with a plain view
// intent while a session is started and resumed, and with null otherwise.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

public final class IronSource {

    private static String userId;
    private static boolean resumed;

    private IronSource() {
    }

    public static void init(Activity activity, String user) {
        userId = user;
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void requestOfferWall(Context context, final Consumer<Intent> onAnswer) {
        final Intent wall = userId == null || !resumed ? null : new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAnswer.accept(wall);
            }
        });
    }
}

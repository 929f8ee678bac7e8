// Stand-in for the Fyber offer-wall SDK, an ad service that is not served here: it only lets the
// app's offer-wall code run. It answers a wall request on the main thread with a plain view intent
// once a session is started, and with null before that.
package com.fyber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

public final class Fyber {

    private static String userId;

    private Fyber() {
    }

    public static void start(Activity activity, String user) {
        userId = user;
    }

    public static void requestOfferWall(Context context, final Consumer<Intent> onAnswer) {
        final Intent wall = userId == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAnswer.accept(wall);
            }
        });
    }
}

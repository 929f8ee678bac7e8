package tech.pelrarex.gamekeys.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tech.pelrarex.gamekeys.ServiceLocator;
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker;

/**
 * Entry activity. Records when the app was opened from a push notification, then redirects to the
 * main screen if the user is signed in, or to the login screen otherwise.
 */

public final class DummyStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Push handling runs before the redirect, so the open is logged even though this activity
        // finishes at once.
        this.handlePushIntent();
        Intent intent;
        if (ServiceLocator.INSTANCE.getAuthProvider().isSignedIn()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }

        this.startActivity(intent);
        // Finishing removes this entry activity from the back stack, so Back on the next screen
        // does not return here.
        this.finish();
    }

    private final void handlePushIntent() {
        Intent intent = this.getIntent();
        String action = intent.getAction();
        boolean openedFromPush = false;
        // An intent counts as a push open if it has the push open action, or else if its extras
        // hold the push payload key. An intent with no extras never counts.
        if ("com.yandex.metrica.push.action.OPEN".equals(action)) {
            openedFromPush = true;
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                openedFromPush = extras.containsKey("com.tapjoy.PUSH_PAYLOAD");
            } else {
                openedFromPush = false;
            }
        }

        if (openedFromPush) {
            AnalyticsTracker.INSTANCE.logPushOpen();
        }

    }
}

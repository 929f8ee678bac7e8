/*
 * Initialises preferences, the app updater and analytics once per process in Application.onCreate,
 * before any activity or service is created.
 */
package tech.pelrarex.gamekeys;

import android.app.Application;

import tech.pelrarex.gamekeys.analytics.AnalyticsTracker;
import tech.pelrarex.gamekeys.util.AppUpdater;
import tech.pelrarex.gamekeys.util.Preferences;

/**
 * The application: sets up what every screen relies on before the first one starts.
 */
public final class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.INSTANCE.init(this);
        AppUpdater.INSTANCE.init(this);
        AnalyticsTracker.INSTANCE.init(this);
    }
}

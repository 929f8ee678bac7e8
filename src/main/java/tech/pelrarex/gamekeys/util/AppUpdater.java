/*
 * Singleton that checks for a newer app version through the AppUpdaterUtils library and announces
 * the download URL on the shared EventBus. init must run first to build the updater and attach
 * UpdateListener. startUpdates and stopUpdates then drive it, and they throw an
 * uninitialized-property exception if called before init. When a check succeeds and reports an
 * update, the listener posts an AppUrlEvent carrying the URL. Failed checks post nothing.
 */
package tech.pelrarex.gamekeys.util;

import android.content.Context;

import java.net.URL;

public final class AppUpdater {

    /**
     * Fetched once, when the class loads, from ServiceLocator.
     */
    private static final org.greenrobot.eventbus.EventBus eventBus = tech.pelrarex.gamekeys.ServiceLocator.INSTANCE.getEventBus();
    /**
     * Stays null until init runs, which both start and stop methods check.
     */
    private static com.github.javiersantos.appupdater.AppUpdaterUtils updaterUtils;

    public static final AppUpdater INSTANCE = new AppUpdater();

    private AppUpdater() {
    }

    public final void init(Context context) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");

        com.github.javiersantos.appupdater.AppUpdaterUtils utils = new com.github.javiersantos.appupdater.AppUpdaterUtils(context);
        utils.withListener(new UpdateListener());
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(utils, "AppUpdaterUtils(context)\u2026            }\n\n        })");
        updaterUtils = utils;
    }

    public final void startUpdates() {
        if (updaterUtils == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("updaterUtils");
            // Never reached, because the helper above always throws; the line only satisfies
            // Java's flow analysis.
            throw null;
        }
        updaterUtils.start();
    }

    public final void stopUpdates() {
        if (updaterUtils == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("updaterUtils");
            throw null;
        }
        updaterUtils.stop();
    }

    /**
     * Event that subscribers receive with a non-null download URL.
     */
    public static final class AppUrlEvent {

        private final URL url;

        public AppUrlEvent(URL url) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(url, "appUrl");
            this.url = url;
        }

        public final URL getUrl() {
            return url;
        }
    }

    public static final class UpdateListener implements com.github.javiersantos.appupdater.AppUpdaterUtils.UpdateListener {

        UpdateListener() {
        }

        @Override
        public void onFailed(com.github.javiersantos.appupdater.enums.AppUpdaterError error) {
            // Update check failures are ignored.
        }

        @Override
        public void onSuccess(com.github.javiersantos.appupdater.objects.Update update, Boolean isUpdateAvailable) {
            // Unboxes the flag, so a null Boolean would throw a NullPointerException here.
            handleUpdate(update, isUpdateAvailable.booleanValue());
        }

        public void handleUpdate(com.github.javiersantos.appupdater.objects.Update update, boolean isUpdateAvailable) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(update, "update");

            // Nothing is posted when the check finds no newer version, so subscribers only hear
            // about real updates.
            if (isUpdateAvailable) {
                org.greenrobot.eventbus.EventBus eventBus = AppUpdater.eventBus;
                URL urlToDownload = update.getUrlToDownload();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(urlToDownload, "update.urlToDownload");

                eventBus.post(new AppUrlEvent(urlToDownload));
            }
        }
    }
}

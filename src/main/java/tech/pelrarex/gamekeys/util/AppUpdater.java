package tech.pelrarex.gamekeys.util;

import android.content.Context;

import java.net.URL;

public final class AppUpdater {

    /**
     * Resolved once, when the class loads, so the service locator must be able to supply the event
     * bus before AppUpdater is first touched.
     */
    private static final org.greenrobot.eventbus.c_2 eventBus = tech.pelrarex.gamekeys.App.ServiceLocator.getEventBus();
    private static b.d.a.a.a_2 updaterUtils;

    public static final AppUpdater INSTANCE = new AppUpdater();

    private AppUpdater() {
    }

    /**
     * Must run before startUpdates or stopUpdates; each call replaces the previous utils instance.
     */
    public final void init(Context context) {
        d.o.b.d_2.b(context, "context");

        b.d.a.a.a_2 utils = new b.d.a.a.a_2(context);
        utils.a(new UpdateListener());
        d.o.b.d_2.a(utils, "AppUpdaterUtils(context)\u2026            }\n\n        })");
        updaterUtils = utils;
    }

    /**
     * Calling this before init ends in a throw rather than a silent no-op.
     */
    public final void startUpdates() {
        if (updaterUtils == null) {
            d.o.b.d_2.c("updaterUtils");
            throw null;
        }
        updaterUtils.a();
    }

    public final void stopUpdates() {
        if (updaterUtils == null) {
            d.o.b.d_2.c("updaterUtils");
            throw null;
        }
        updaterUtils.b();
    }

    public static final class AppUrlEvent {

        private final URL url;

        public AppUrlEvent(URL url) {
            d.o.b.d_2.b(url, "appUrl");
            this.url = url;
        }

        public final URL getUrl() {
            return url;
        }
    }

    public static final class UpdateListener implements b.d.a.a.a_2.c_2 {

        UpdateListener() {
        }

        /**
         * On failure nothing is posted, so subscribers only ever see a successful update URL.
         */
        @Override
        public void a(b.d.a.a.h.a_2 error) {
            // Update check failures are ignored.
        }

        @Override
        public void a(b.d.a.a.j.b_2 update, Boolean isUpdateAvailable) {
            // Unboxing throws NullPointerException if the flag arrives as null.
            handleUpdate(update, isUpdateAvailable.booleanValue());
        }

        public void handleUpdate(b.d.a.a.j.b_2 update, boolean isUpdateAvailable) {
            d.o.b.d_2.b(update, "update");

            // An AppUrlEvent is posted only when a newer version exists.
            if (isUpdateAvailable) {
                org.greenrobot.eventbus.c_2 eventBus = AppUpdater.eventBus;
                URL urlToDownload = update.c();
                d.o.b.d_2.a(urlToDownload, "update.urlToDownload");

                eventBus.a(new AppUrlEvent(urlToDownload));
            }
        }
    }
}

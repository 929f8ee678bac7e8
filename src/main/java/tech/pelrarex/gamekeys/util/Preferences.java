/*
 * Singleton over the app's default SharedPreferences that stores four boolean flags: any case
 * opened, first start pending, rate-us prompt shown, and offerwall description. init must run
 * before any other method, or each accessor throws an uninitialized-property exception. Setters
 * save with apply, so new values can be read at once while the disk write happens in the
 * background.
 */
package tech.pelrarex.gamekeys.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Preferences {

    /**
     * Static and shared by every caller through INSTANCE, and null until init.
     */
    private static SharedPreferences prefs;

    public static final Preferences INSTANCE = new Preferences();

    private Preferences() {
    }

    public final void init(Context context) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(prefs, "PreferenceManager.getDef…haredPreferences(context)");
        // Calling init again just rebinds to the default preferences for the given context.
        Preferences.prefs = prefs;
    }

    /**
     * This class only ever sets anyCaseOpened to true and never clears it.
     */
    public final void setAnyCaseOpened() {
        if (prefs == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }

        prefs.edit()
                .putBoolean("anyCaseOpened", true)
                .apply();
    }

    /**
     * firstStart defaults to true, so every launch counts as a first start until this is called.
     */
    public final void markFirstStartDone() {
        if (prefs == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }

        prefs.edit()
                .putBoolean("firstStart", false)
                .apply();
    }

    public final void markRateUsShown() {
        if (prefs == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }

        // The key "rateUsShowm" must be spelled the same here and in isRateUsShown, or the saved
        // flag will not be found.
        prefs.edit()
                .putBoolean("rateUsShowm", true)
                .apply();
    }

    public final void setOfferwallDesc(boolean isOfferwallDesc) {
        if (prefs == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }

        prefs.edit()
                .putBoolean("offerwallDesc", isOfferwallDesc)
                .apply();
    }

    public final boolean isAnyCaseOpened() {
        if (prefs == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        return prefs.getBoolean("anyCaseOpened", false);
    }

    public final boolean isFirstStart() {
        if (prefs == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        // A missing key reads as true, so a fresh install reports a first start.
        return prefs.getBoolean("firstStart", true);
    }

    public final boolean isRateUsShown() {
        if (prefs == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        return prefs.getBoolean("rateUsShowm", false);
    }

    public final boolean isOfferwallDesc() {
        if (prefs == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        // This flag reads true until setOfferwallDesc(false) is stored.
        return prefs.getBoolean("offerwallDesc", true);
    }
}

/*
 * Singleton that writes error messages to Android's log under one fixed tag.
 */
package tech.pelrarex.gamekeys.util;

import android.util.Log;

public final class GameKeysLogger {

    private static final String TAG = "GAMEKEYS";

    public static final GameKeysLogger INSTANCE = new GameKeysLogger();

    private GameKeysLogger() {
    }

    public final int logError(Throwable t, String msg) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(msg, "msg");
        // t may be null, which logs only the message. The return value is Log.e's result.
        return Log.e(TAG, msg, t);
    }
}

package tech.pelrarex.gamekeys.util;

/**
 * Simple class wrapping a loaded value or the error that occurred, together with
 * a flag telling whether loading succeeded.
 */

public final class Result<T> {

    private final T value;
    private final Throwable error;
    private final boolean success;

    /**
     * Nothing ties success to error, so a caller can build a failed result with a null error.
     */
    public Result(T value, Throwable error, boolean success) {
        this.value = value;
        this.error = error;
        this.success = success;
    }

    /**
     * Bit 1 of mask makes the value null and bit 2 makes the error null; bit 4 sets success to
     * (error == null). marker is never read.
     */
    public Result(T value, Throwable error, boolean success, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : value, (mask & 2) != 0 ? null : error,
                (mask & 4) != 0 ? ((mask & 2) != 0 ? null : error) == null : success);
    }

    // Without an error the result counts as successful.
    public Result() {
        // Value and error are both null, so callers cannot tell this result apart from a success
        // that loaded null.
        this(null, null, true);
    }

    public final T getValue() {
        return value;
    }

    public final Throwable getError() {
        return error;
    }

    public final boolean isSuccess() {
        return success;
    }
}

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

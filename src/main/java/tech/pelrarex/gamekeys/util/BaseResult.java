/*
 * Base for typed results that hold a Result and expose its success flag directly.
 */
package tech.pelrarex.gamekeys.util;

public abstract class BaseResult<T> {

    private final Result<T> result;

    public BaseResult(Result<T> result) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(result, "result");
        this.result = result;
    }

    public final Result<T> getResult() {
        return result;
    }

    public final boolean isSuccess() {
        return result.isSuccess();
    }
}

package tech.pelrarex.gamekeys.util;

/**
 * This class is just here for functions conversion from Lambda (usable in this case
 * only for kotlin functions) to {@link Runnable} (java interface).
 */
final class FunctionRunnable implements Runnable {

    private final kotlin.jvm.functions.Function0 function;

    FunctionRunnable(kotlin.jvm.functions.Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        // The returned value is dropped; run() only keeps the side effect of the call.
        Object res = function.invoke();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(res, "invoke(...)");
    }
}

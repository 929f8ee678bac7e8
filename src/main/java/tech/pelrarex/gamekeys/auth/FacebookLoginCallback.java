/*
 * Adapts Facebook's three login outcomes to the single onCompleted function, passing it one Result
 * per event. Cancel passes a null value and null error, error passes the exception, and success
 * passes the LoginResult.
 */
package tech.pelrarex.gamekeys.auth;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import tech.pelrarex.gamekeys.util.Result;

public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    /**
     * Called once per callback event with a Result; whatever it returns is ignored.
     */
    final Function1 onCompleted;

    FacebookLoginCallback(Function1 onCompleted) {
        this.onCompleted = onCompleted;
    }

    @Override
    public void onCancel() {
        onCompleted.invoke(new Result(null, null, false, 3, null));
    }

    @Override
    public void onError(FacebookException error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        onCompleted.invoke(new Result<LoginResult>(null, error, false, 5, null));
    }

    @Override
    public void onSuccess(LoginResult result) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        onCompleted.invoke(new Result<>(result, null, false, 6, null));
    }

}

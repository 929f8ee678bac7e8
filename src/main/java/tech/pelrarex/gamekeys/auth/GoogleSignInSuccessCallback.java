/*
 * Reports a successful Google sign-out task to onCompleted as a Result built with a null value and
 * null error. The task's Void payload is ignored.
 */
package tech.pelrarex.gamekeys.auth;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

import tech.pelrarex.gamekeys.util.Result;

final class GoogleSignInSuccessCallback<TResult> implements OnSuccessListener<Void> {

    final Function1 onCompleted;

    GoogleSignInSuccessCallback(Function1 onCompleted) {
        this.onCompleted = onCompleted;
    }

    @Override
    public final void onSuccess(Void it) {
        onCompleted.invoke(new Result(null, null, false, 7, null));
    }

}

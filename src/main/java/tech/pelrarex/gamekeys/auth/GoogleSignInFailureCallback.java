/*
 * Reports a failed Google sign-out task to onCompleted as a Result built from a null value and the
 * task's exception; SignOutHandler then logs that exception and posts it.
 */
package tech.pelrarex.gamekeys.auth;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import tech.pelrarex.gamekeys.util.Result;

final class GoogleSignInFailureCallback implements OnFailureListener {

    final Function1 onCompleted;

    GoogleSignInFailureCallback(Function1 onCompleted) {
        this.onCompleted = onCompleted;
    }

    @Override
    public final void onFailure(Exception it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        onCompleted.invoke(new Result(null, it, false, 5, null));
    }

}

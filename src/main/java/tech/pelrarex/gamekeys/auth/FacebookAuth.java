/*
 * Holds one process-wide Facebook callback manager and login manager and uses them to start a
 * login, sign out and pass activity results on. signIn registers a FacebookLoginCallback on the
 * callback manager and then starts a read-permission login. The login screen's result reaches that
 * callback only after onActivityResult feeds it to the same callback manager.
 */
package tech.pelrarex.gamekeys.auth;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import tech.pelrarex.gamekeys.util.Result;

import java.util.ArrayList;

public final class FacebookAuth {

    public static final FacebookAuth INSTANCE = new FacebookAuth();

    private FacebookAuth() {
    }

    /**
     * Shared by signIn and onActivityResult; the registered callback fires only for results
     * forwarded through this instance.
     */
    private static final CallbackManager callbackManager;

    static {
        CallbackManager callbackManager2 = CallbackManager.Factory.create();
        Intrinsics.checkExpressionValueIsNotNull(callbackManager2, "CallbackManager.Factory.create()");
        callbackManager = callbackManager2;
    }

    private static final LoginManager loginManager;

    static {
        LoginManager loginManager2 = LoginManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(loginManager2, "LoginManager.getInstance()");
        loginManager = loginManager2;
    }

    public final void signOut() {
        loginManager.logOut();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public final void signIn(Activity activity,
                             Function1<? super Result<LoginResult>, Unit> onCompleted) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(onCompleted, "onCompleted");
        // Registered before the login starts, so a handler is in place when the result comes back.
        loginManager.registerCallback(callbackManager, new FacebookLoginCallback(onCompleted));
        // Asks for no extra read permissions, because the list is empty.
        loginManager.logInWithReadPermissions(activity, new ArrayList<>());
    }

}

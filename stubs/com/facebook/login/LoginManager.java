// Stand-in for Facebook's LoginManager (Facebook login is a sign-in service): the login screen is
// played by whoever runs the app and returns the token as the "accessToken" extra.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "accessToken";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (requestCode, resultCode, data) -> {
                    String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
                    if (resultCode == Activity.RESULT_OK && token != null) {
                        callback.onSuccess(new LoginResult(new AccessToken(token)));
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onCancel();
                    } else {
                        callback.onError(new FacebookException(
                                "No access token in login result (result code " + resultCode + ")"));
                    }
                    return true;
                });
    }

    /**
     * The permissions are ignored and a bare com.facebook.LOGIN intent is started, while the SDK
     * requests them in its own login screen.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    /**
     * The SDK's logOut clears the current AccessToken and Profile; this body does nothing.
     */
    public void logOut() {
        // No session is kept here beyond what the login screen returns.
    }
}

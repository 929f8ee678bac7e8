// Stand-in for Google sign-in (play-services-auth needs the Google Play services app): the account
// picker is played by whoever runs the app and returns the ID token as the "idToken" extra.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

    // the account last returned by the picker, until signed out
    static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The account is kept only in a static field for this process, while Play services keep the
     * last signed-in account across launches for getLastSignedInAccount.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data != null ? data.getStringExtra(EXTRA_ID_TOKEN) : null;
        if (idToken == null) {
            return Tasks.forException(signInRequired());
        }
        // GoogleSignInAccount comes from play-services-base; its package-private constructor takes
        // (version, id, idToken, email, displayName, photoUrl, serverAuthCode, expiry, obfuscatedId,
        // grantedScopes, givenName, familyName).
        signedInAccount = new GoogleSignInAccount(3, null, idToken, null, null, null, null, 0L, null,
                new ArrayList<Scope>(), null, null);
        return Tasks.forResult(signedInAccount);
    }

    static ApiException signInRequired() {
        return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }
}

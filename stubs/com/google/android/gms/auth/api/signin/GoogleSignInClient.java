// Stand-in for the Google sign-in client (play-services-auth needs the Google Play services app).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Sign-out fails via signInRequired() when no account is signed in; otherwise clears it.
 */
public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
    }

    public Task<Void> signOut() {
        if (GoogleSignIn.signedInAccount == null) {
            return Tasks.forException(GoogleSignIn.signInRequired());
        }
        GoogleSignIn.signedInAccount = null;
        return Tasks.forResult(null);
    }
}

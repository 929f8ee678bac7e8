/*
 * Wraps Google Sign-In for the app. It builds options that ask for email and an ID token for the
 * web client id held in resources. It starts the sign-in screen with GOOGLE's code as request
 * code, then turns the returned intent into a Firebase credential. Sign-out uses a client built
 * with the same options and reports to onCompleted as a Result, through
 * GoogleSignInSuccessCallback or GoogleSignInFailureCallback.
 */
package tech.pelrarex.gamekeys.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.util.Result;

public final class GoogleAuth {

    public static final GoogleAuth INSTANCE = new GoogleAuth();

    private GoogleAuth() {
    }

    /**
     * Built in two steps: email-only base options, then a copy that also requests an ID token,
     * which getCredentialFromIntent hands to Firebase. The options are rebuilt on each call, so
     * signIn and signOut share settings but not an object.
     */
    private final GoogleSignInOptions buildSignInOptions(Context context) {
        final GoogleSignInOptions baseOptions = (new GoogleSignInOptions.Builder())
                .requestEmail()
                .build();

        GoogleSignInOptions options = (new GoogleSignInOptions.Builder(baseOptions))
                .requestIdToken(context.getString(R.string.google_signid_webclient_id))
                .build();
        Intrinsics.checkExpressionValueIsNotNull(options, "GoogleSignInOptions.Buil\u2026id))\n            .build()");
        return options;
    }

    /**
     * Reads the account from the sign-in screen's result intent. If the task failed, getResult
     * rethrows its ApiException, and a null account throws NullPointerException. The credential
     * uses only the ID token, with a null access token.
     */
    public final AuthCredential getCredentialFromIntent(Intent data) {
        Task<GoogleSignInAccount> accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
        // lets an ApiException propagate unchanged without a checked throws clause
        @SuppressWarnings("unchecked")
        Class<RuntimeException> apiExceptionType = (Class<RuntimeException>) (Class<?>) ApiException.class;
        GoogleSignInAccount account = accountTask.getResult(apiExceptionType);
        if (account == null) {
            Intrinsics.throwNpe();
        }

        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        Intrinsics.checkExpressionValueIsNotNull(credential, "GoogleAuthProvider.getCr\u2026al(account.idToken, null)");
        return credential;
    }

    public final void signIn(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        GoogleSignInClient client = GoogleSignIn.getClient(
            activity, buildSignInOptions(activity)
        );
        Intrinsics.checkExpressionValueIsNotNull(client, "GoogleSignIn.getClient(a\u2026dSignInOptions(activity))");
        // FirebaseAuthProvider.onActivityResult matches this request code to send the result on to
        // getCredentialFromIntent.
        activity.startActivityForResult(client.getSignInIntent(), AuthProvider.AuthType.GOOGLE.getCode());
    }

    public final void signOut(
            Context context,
            Function1<? super Result<Unit>, Unit> onCompleted) {

            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(onCompleted, "onCompleted");
            // Success and failure of the sign-out task both reach the same onCompleted as a
            // Result.
            Task<Void> task = GoogleSignIn.getClient(context, buildSignInOptions(context)).signOut();
            task.addOnSuccessListener(new GoogleSignInSuccessCallback(onCompleted));
            task.addOnFailureListener(new GoogleSignInFailureCallback(onCompleted));
    }


}

/*
 * Implements AuthProvider on Firebase Authentication, with Google and Facebook as the front-end
 * providers. Sign-in runs the provider's own flow, turns the provider's token into a Firebase
 * credential and signs in to Firebase with it. Every outcome (success, failure or cancel) is
 * posted to the shared EventBus as a SignInResult rather than returned. Sign-out finds which of
 * the two providers the current user came through, signs out of it and then of Firebase, and posts
 * a SignOutResult. Auth state changes are posted as AuthStateChangedEvent.
 */
package tech.pelrarex.gamekeys.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import tech.pelrarex.gamekeys.ServiceLocator;
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker;
import tech.pelrarex.gamekeys.util.GameKeysLogger;
import tech.pelrarex.gamekeys.util.Result;

public final class FirebaseAuthProvider implements AuthProvider {

    private final EventBus eventBus = ServiceLocator.INSTANCE.getEventBus();
    private final FirebaseAuth firebaseAuth;


    public FirebaseAuthProvider() {
        this.firebaseAuth = FirebaseAuth.getInstance();

        // Firebase also calls this listener once right after registration, so an
        // AuthStateChangedEvent is posted at construction even without a state change.
        this.firebaseAuth.addAuthStateListener(new FirebaseAuth.AuthStateListener() {
            @Override
            public final void onAuthStateChanged(FirebaseAuth it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                eventBus.post(new AuthStateChangedEvent());
            }
        });
    }


    /**
     * Last step shared by both provider flows. On success it logs the login for the provider, sets
     * the analytics user id from the now-current Firebase user and posts success. On failure it
     * logs the exception and posts failed with it.
     */
    private final void signInWithCredential(final AuthCredential credential,
                                            final ProviderType provider) {
        final Task<AuthResult> authTask = firebaseAuth.signInWithCredential(credential);
        authTask.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
               @Override
               public final void onSuccess(AuthResult result) {

                   AnalyticsTracker.INSTANCE.logLogin(provider);
                   // Read after Firebase reports success, so a current user is expected; a null id
                   // throws NullPointerException.
                   String userId = getUserId();
                   if (userId == null) {
                       Intrinsics.throwNpe();
                   }
                   AnalyticsTracker.INSTANCE.setUserId(userId);

                   eventBus.post(SignInResult.Companion.success());
               }
        });
        authTask.addOnFailureListener(new OnFailureListener() {
               @Override
               public final void onFailure(Exception it) {
                   Intrinsics.checkParameterIsNotNull(it, "it");
                   GameKeysLogger.INSTANCE.logError(it, "auth failed");
                   eventBus.post(SignInResult.Companion.failed(it));
               }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled as Google. RESULT_OK means an account was returned,
        // RESULT_CANCELED that the user backed out, and any other code is posted as a failure with
        // no cause.
        if (requestCode == AuthType.GOOGLE.getCode()) {
            if (resultCode == Activity.RESULT_OK) {
                // getCredentialFromIntent throws if the intent holds no account, so it is called
                // only when the result code is RESULT_OK.
                signInWithCredential(
                    GoogleAuth.INSTANCE.getCredentialFromIntent(data),
                    ProviderType.GOOGLE
                );
            } else {
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        eventBus.post(SignInResult.Companion.cancelled());
                        break;
                    default:
                        eventBus.post(SignInResult.Companion.failed(null));
                        break;
                }
            }
        }
        // Every result, including Google's request code, is also handed to Facebook's callback
        // manager, so Facebook login results reach the callback registered in FacebookAuth.signIn.
        FacebookAuth.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decides the outcome of a Facebook login. A successful Result's access token becomes a
     * Firebase credential and is signed in. Otherwise, a present error posts failed and an absent
     * one posts cancelled.
     */
    private final class FacebookResultHandler extends Lambda implements Function1 {

        FacebookResultHandler() {
            super(1);
        }

        /**
         * Generic Function1 entry; it casts to Result, delegates, and returns Unit.
         */
        @Override
        public Object invoke(Object result) {
            invoke((Result) result);
            return Unit.INSTANCE;
        }

        public final void invoke(Result it) {
            AuthCredential credential;
            Intrinsics.checkParameterIsNotNull(it, "it");
            if (it.isSuccess()) {
                Object value = it.getValue();
                // A successful Result is expected to carry a LoginResult; null throws
                // NullPointerException.
                if (value == null) {
                    Intrinsics.throwNpe();
                }
                AccessToken token = ((LoginResult) value).getAccessToken();
                Intrinsics.checkExpressionValueIsNotNull(token, "it.data!!.accessToken");
                credential = FacebookAuthProvider.getCredential(token.getToken());
                Intrinsics.checkExpressionValueIsNotNull(credential, "FacebookAuthProvider.get\u2026data!!.accessToken.token)");
                signInWithCredential(credential, ProviderType.FACEBOOK);
                return;
            }

            // The error is checked before cancel. FacebookLoginCallback passes an exception only
            // from onError, so a Result with neither value nor error is treated as the user
            // cancelling.
            if (it.getError() != null) {
                eventBus.post(SignInResult.Companion.failed(it.getError()));
                return;
            }

            eventBus.post(SignInResult.Companion.cancelled());
        }
    }

    @Override
    public void signIn(Activity activity, AuthType authType) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(authType, "authType");
        // Neither branch gives a result here. Google's arrives later through onActivityResult, and
        // Facebook's through FacebookResultHandler once results are forwarded.
        switch (authType) {
            case GOOGLE:
                GoogleAuth.INSTANCE.signIn(activity);
                break;
            case FACEBOOK:
                FacebookAuth.INSTANCE.signIn(activity, new FacebookResultHandler());
                break;
            default:
                break;
        }
    }

    @Override
    public void signOut(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Requires a signed-in user; with none, this throws NullPointerException.
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(user, "firebaseAuth.currentUser!!");
        Iterable providerData = user.getProviderData();
        Intrinsics.checkExpressionValueIsNotNull(providerData, "firebaseAuth.currentUser!!.providerData");

        // Sized from the provider list, or 10 if that list is not a Collection.
        final ArrayList<String> providerIds = new ArrayList<>(
            CollectionsKt.collectionSizeOrDefault(providerData, 10)
        );

        for (Object item : providerData) {
            UserInfo it = (UserInfo) item;
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            providerIds.add(it.getProviderId());
        }

        // exactly one Facebook or Google provider is expected
        String signedInProvider = null;
        boolean found = false;
        // Picks the single entry whose id is facebook.com or google.com. E.g. ids ["password",
        // "google.com"] give google.com. Two matches throw IllegalArgumentException, and none
        // throws NoSuchElementException.
        for (String providerId : providerIds) {
            if (Intrinsics.areEqual(providerId, "facebook.com") ||
                    Intrinsics.areEqual(providerId, "google.com")) {
                if (found) {
                    throw new IllegalArgumentException("Collection contains more than one matching element.");
                }
                signedInProvider = providerId;
                found = true;
            }
        }
        if (!found) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }

        switch (signedInProvider) {
            case "google.com":
                // Firebase sign-out and the result event wait for SignOutHandler, which runs when
                // Google's sign-out task completes.
                GoogleAuth.INSTANCE.signOut(context, new SignOutHandler());
                break;
            case "facebook.com":
                // Facebook log-out finishes at once, so Firebase sign-out, the analytics reset and
                // the success event follow straight away, the same steps SignOutHandler takes for
                // Google.
                FacebookAuth.INSTANCE.signOut();
                firebaseAuth.signOut();
                AnalyticsTracker.INSTANCE.resetUser();
                eventBus.post(new SignOutResult(true, null, 2, null));
            default:
                break;
        }
    }

    /**
     * Completes a Google sign-out. On success it signs out of Firebase, resets analytics and posts
     * success. On failure it logs the error, leaves the Firebase session in place and posts a
     * failed SignOutResult carrying that error.
     */
    private final class SignOutHandler extends Lambda implements Function1 {

        SignOutHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object result) {
            this.invoke((Result) result);
            return Unit.INSTANCE;
        }

        public final void invoke(Result it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            if (it.isSuccess()) {
                firebaseAuth.signOut();
                AnalyticsTracker.INSTANCE.resetUser();
                eventBus.post(new SignOutResult(true, null, 2, null));
            } else {
                GameKeysLogger.INSTANCE.logError(it.getError(), "sign out failed");
                eventBus.post(new SignOutResult(false, it.getError()));
            }
        }

    }

    /**
     * Signed in means Firebase has a current user, whichever provider created it.
     */
    @Override
    public boolean isSignedIn() {
        return firebaseAuth.getCurrentUser() != null;
    }

    @Override
    public String getUserId() {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        return user != null ? user.getUid() : null;
    }

}

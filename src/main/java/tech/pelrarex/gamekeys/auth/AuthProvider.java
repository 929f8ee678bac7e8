/*
 * Declares the sign-in contract an implementation must offer: report whether a user is signed in
 * and their id, start sign-in for a chosen provider, sign out, and take the activity result that a
 * sign-in screen returns. It also holds the value types sent back to listeners. SignInResult pairs
 * an AuthOutcome with an optional error and is built through its three Companion factories.
 * SignOutResult pairs a success flag with an optional error.
 */
package tech.pelrarex.gamekeys.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public interface AuthProvider {

    /**
     * Each type carries an integer code. GOOGLE's code 1 doubles as the request code that
     * GoogleAuth starts its sign-in screen with and that FirebaseAuthProvider.onActivityResult
     * matches.
     */
    enum AuthType {
        GOOGLE(1), FACEBOOK(2);

        private final int code;

        AuthType(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }

    boolean isSignedIn();

    void signIn(Activity activity, AuthType authType);
    void signOut(Context context);
    String getUserId();
    /**
     * The hosting activity's results are passed here so an implementation can route them to the
     * provider whose screen produced them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    // posted whenever the Firebase auth state changes
    final class AuthStateChangedEvent {}

    final class SignOutResult {

        private final boolean success;

        private final Throwable error;

        public SignOutResult(boolean success, Throwable error) {
            this.success = success;
            this.error = error;
        }

        /**
         * When bit 2 of mask is set, the given error is dropped and null is stored; e.g. new
         * SignOutResult(true, null, 2, null) gives success with no error. The marker argument is
         * not read.
         */
        public SignOutResult(boolean success, Throwable error, int mask, DefaultConstructorMarker marker) {
            this(success, (mask & 2) != 0 ? null : error);
        }

        public final boolean isSuccess() {
            return success;
        }

        public final Throwable getError() {
            return error;
        }

    }

    /**
     * The constructor rejects a null outcome, and of the Companion factories only failed() sets an
     * error.
     */
    final class SignInResult {

        public static final Companion Companion = new Companion(null);

        private final AuthOutcome result;

        private final Throwable error;

        public SignInResult(AuthOutcome result, Throwable error) {
            Intrinsics.checkParameterIsNotNull(result, "result");
            this.result = result;
            this.error = error;
        }

        public final Throwable getError() {
            return error;
        }

        public final AuthOutcome getResult() {
            return result;
        }

        public static final class Companion {

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final SignInResult success() {
                return new SignInResult(AuthOutcome.SUCCESS, null);
            }

            public final SignInResult failed(Throwable error) {
                return new SignInResult(AuthOutcome.FAILED, error);
            }

            public final SignInResult cancelled() {
                return new SignInResult(AuthOutcome.CANCELLED, null);
            }
        }

    }

    enum AuthOutcome {
        SUCCESS, FAILED, CANCELLED
    }

    enum ProviderType {
        GOOGLE, FACEBOOK
    }

}

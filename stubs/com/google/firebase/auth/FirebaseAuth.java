// Stand-in for Firebase Auth, which is not served here: keeps the signed-in user in this process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth instance = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        postStateChange(Collections.singletonList(listener));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential.token;
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed"));
        }
        // The uid is a name-based UUID of provider and token, so one token always maps to one
        // user; Firebase checks the token with its server and returns that account's uid.
        String uid = UUID.nameUUIDFromBytes(
                (credential.getProvider() + ":" + token).getBytes(StandardCharsets.UTF_8)).toString();
        currentUser = new FirebaseUser(uid, credential.getProvider());
        postStateChange(listeners);
        return Tasks.forResult(new AuthResult() { });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
        postStateChange(listeners);
    }

    private void postStateChange(List<AuthStateListener> targets) {
        Handler main = new Handler(Looper.getMainLooper());
        for (AuthStateListener listener : new ArrayList<>(targets)) {
            main.post(() -> listener.onAuthStateChanged(this));
        }
    }
}

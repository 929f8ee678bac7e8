// Stand-in for Firebase Firestore's listener handle, which is not served here: remove() stops further events.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}

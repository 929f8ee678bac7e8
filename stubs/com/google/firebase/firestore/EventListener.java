// Stand-in for Firebase Firestore's snapshot listener, which is not served here.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}

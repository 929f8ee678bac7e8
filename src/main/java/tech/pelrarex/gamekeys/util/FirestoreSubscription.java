/*
 * Adapts a Firestore ListenerRegistration to the Subscription interface, so callers can stop a
 * Firestore listener without depending on Firestore types.
 */
package tech.pelrarex.gamekeys.util;

import com.google.firebase.firestore.ListenerRegistration;

/**
 * Implementation of {@link Subscription} that wraps
 * a Firestore listener registration
 */

public final class FirestoreSubscription implements Subscription {

    private final ListenerRegistration registration;

    public FirestoreSubscription(ListenerRegistration listenerRegistration) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(listenerRegistration, "listenerRegistration");
        registration = listenerRegistration;
    }

    @Override
    public void unsubscribe() {
        // Removing the registration detaches the underlying Firestore snapshot listener.
        registration.remove();
    }
}

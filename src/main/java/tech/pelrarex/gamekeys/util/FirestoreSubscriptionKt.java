package tech.pelrarex.gamekeys.util;

import com.google.firebase.firestore.ListenerRegistration;

/**
 * Helper function for going from a Firestore listener registration to {@link Subscription}
 */
public final class FirestoreSubscriptionKt {
    /**
     * Each call makes a new wrapper, and every wrapper removes the same registration.
     */
    public static final Subscription toSubscription(ListenerRegistration receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$this$toSubscription");
        return new FirestoreSubscription(receiver);
    }
}

// Stand-in for Firebase Firestore's error, which is not served here.
package com.google.firebase.firestore;

/**
 * Has no error code or message, unlike Firestore's, which offers getCode.
 */
public class FirebaseFirestoreException extends Exception {
}

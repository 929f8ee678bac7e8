// Stand-in for Firebase Auth's sign-in result, which is not served here.
package com.google.firebase.auth;

/**
 * This declares nothing, while Firebase's AuthResult offers getUser, getCredential and
 * getAdditionalUserInfo.
 */
public interface AuthResult {
}

// Stand-in for Firebase Auth's per-provider user info, which is not served here.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}

// Stand-in for Firebase Auth's signed-in user, which is not served here.
package com.google.firebase.auth;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {

    private final String uid;
    private final String providerId;

    FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public List<? extends UserInfo> getProviderData() {
        UserInfo info = () -> providerId;
        return Collections.singletonList(info);
    }
}

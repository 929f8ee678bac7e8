// Stand-in for Facebook's access token (Facebook login is a sign-in service).
package com.facebook;

/**
 * Holds only the token string, while the SDK's AccessToken also carries application id, user id,
 * permissions and expiry.
 */
public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

// Stand-in for Facebook's SDK exception (Facebook login is a sign-in service).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

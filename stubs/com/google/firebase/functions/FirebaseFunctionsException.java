// Stand-in for Firebase Functions' error, which is not served here: a failed call with its code.
package com.google.firebase.functions;

public class FirebaseFunctionsException extends Exception {
    /**
     * Only two codes, unlike Firebase Functions' fuller set.
     */
    public enum Code { INTERNAL, UNAVAILABLE }

    private final Code code;

    public FirebaseFunctionsException(String message, Code code) {
        super(message);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}

// Stand-in for Firebase Functions' call result, which is not served here: the answer's data as the handler gave it.
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

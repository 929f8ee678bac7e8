// Stand-in for Firebase Functions, which is not served here (nor is the game's server): a call is answered by
// the handler that whoever runs the app set for that function name with setHandler.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    /** Answers one function; may throw FirebaseFunctionsException to fail the call with its code. */
    public interface Handler {
        Object call(Object data) throws Exception;
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    /** Sets the handler for a function name; null removes it. */
    public void setHandler(String name, Handler handler) {
        if (handler == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, handler);
        }
    }

    /** Answers after the caller's current main-thread work, as a server's answer arrives later. */
    Task<HttpsCallableResult> call(final String name, final Object data) {
        final TaskCompletionSource<HttpsCallableResult> answer = new TaskCompletionSource<>();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            Handler handler = handlers.get(name);
            if (handler == null) {
                // A name with no handler fails at once with UNAVAILABLE; no request is sent
                // anywhere.
                answer.setException(new FirebaseFunctionsException("no handler for " + name,
                        FirebaseFunctionsException.Code.UNAVAILABLE));
                return;
            }
            try {
                answer.setResult(new HttpsCallableResult(handler.call(data)));
            } catch (FirebaseFunctionsException e) {
                answer.setException(e);
            } catch (Exception e) {
                // Any other exception becomes INTERNAL with the original kept as cause; a null
                // message becomes the text "null" through String.valueOf.
                FirebaseFunctionsException wrapped = new FirebaseFunctionsException(String.valueOf(e.getMessage()),
                        FirebaseFunctionsException.Code.INTERNAL);
                wrapped.initCause(e);
                answer.setException(wrapped);
            }
        });
        return answer.getTask();
    }
}

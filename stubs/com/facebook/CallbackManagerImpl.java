// Stand-in for Facebook's CallbackManager implementation: one handler per request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Unregistered request codes give false; re-registering a code replaces its handler.
 */
public final class CallbackManagerImpl implements CallbackManager {

    private final Map<Integer, CallbackManager> handlers = new HashMap<>();

    public void registerCallback(int requestCode, CallbackManager handler) {
        handlers.put(requestCode, handler);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackManager handler = handlers.get(requestCode);
        return handler != null && handler.onActivityResult(requestCode, resultCode, data);
    }
}

package tech.pelrarex.gamekeys.ui.coins;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Consumes every key event so the dialog cannot be dismissed with the back key
final class KeyBlocker implements DialogInterface.OnKeyListener {
    public static final KeyBlocker INSTANCE = new KeyBlocker();


    @Override
    public final boolean onKey(DialogInterface dialog, int code, KeyEvent event) {
        // Returning true marks every event handled, whatever the key code or action.
        return true;
    }
}

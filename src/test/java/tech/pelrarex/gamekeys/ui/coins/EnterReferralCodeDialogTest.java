/*
 * Tests EnterReferralCodeDialog shown over a signed-in MainActivity with a reward of 150. show()
 * installs a fake "enterReferralCode" function that copies each request into sent and then returns
 * the given answer, or throws when the answer is null. The tests cover the highlighted reward in
 * the description, pasting from the clipboard, sending and closing on acceptance, rejecting an
 * empty code on the device, and restoring the form after the server rejects a code.
 */
package tech.pelrarex.gamekeys.ui.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.functions.FirebaseFunctions;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ui.activity.MainActivity;

public class EnterReferralCodeDialogTest extends AppTest {

    private ActivityController<MainActivity> main;
    private EnterReferralCodeDialog fragment;
    private Dialog dialog;
    /**
     * Collects the data of every call in a test; an empty map means the function was never called.
     */
    private final Map<String, Object> sent = new HashMap<>();

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    /** Shows the dialog in a signed-in main screen; the server answers with answer (null: rejects). */
    private void show(String token, Map<String, Object> answer) {
        // The handler records the request before deciding, so even a rejected code can be checked
        // in sent.
        FirebaseFunctions.getInstance().setHandler("enterReferralCode", data -> {
            sent.putAll((Map<String, Object>) data);
            if (answer == null) {
                throw new IllegalArgumentException("unknown code");
            }
            return answer;
        });
        main = GetCoinsFragmentTest.startMain(token);
        // The reward of 150 is what appears as "150 coins" in the description.
        fragment = EnterReferralCodeDialog.Companion.newInstance(150);
        fragment.show(main.get().getSupportFragmentManager(), null);
        settle();
        // The dialog is captured once after showing; view() looks up its views.
        dialog = fragment.getDialog();
    }

    private View view(int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void pastedCodeIsSentAndAcceptanceCloses() {
        Map<String, Object> answer = new HashMap<>();
        answer.put("referrerId", "friend");
        answer.put("isAd", false);
        show("code1", answer);
        Spanned description = (Spanned) ((TextView) view(R.id.description)).getText();
        // The first foreground colour span must cover exactly "150 coins" and use greenIntense.
        ForegroundColorSpan span = description.getSpans(0, description.length(), ForegroundColorSpan.class)[0];
        assertEquals("150 coins", description.subSequence(description.getSpanStart(span), description.getSpanEnd(span)).toString());
        assertEquals(ContextCompat.getColor(main.get(), R.color.greenIntense), span.getForegroundColor());

        ((ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "FRIEND7"));
        view(R.id.pasteButton).performClick();
        assertEquals("FRIEND7", ((EditText) view(R.id.referralCodeEditText)).getText().toString());
        view(R.id.enterButton).performClick();
        // Before settling, the enter button is INVISIBLE and the progress bar visible while the
        // request is pending.
        assertEquals(View.INVISIBLE, view(R.id.enterButton).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.progress_bar).getVisibility());
        settle();

        // After settling, the pasted code has been sent and the dialog dismissed and removed.
        assertEquals("FRIEND7", sent.get("referralCode"));
        assertFalse(dialog.isShowing());
        assertNull(GetCoinsFragmentTest.find(main.get(), EnterReferralCodeDialog.class));
    }

    @Test
    public void emptyClipboardAndEmptyCodeSendNothing() {
        show("code2", new HashMap<>());
        // Nothing was put on the clipboard, so paste leaves the field empty and enter must reject
        // it on the device.
        view(R.id.pasteButton).performClick();
        view(R.id.enterButton).performClick();
        settle();

        assertEquals("Invalid referral code", ((EditText) view(R.id.referralCodeEditText)).getError().toString());
        // The empty code never reaches the function, and the form stays usable with the error set.
        assertTrue(sent.isEmpty());
        assertEquals(View.VISIBLE, view(R.id.enterButton).getVisibility());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rejectedCodeRestoresButtonAndMarksInvalid() {
        // A null answer makes the fake function throw, which takes the dialog's failure path.
        show("code3", null);
        ((EditText) view(R.id.referralCodeEditText)).setText("WRONG");
        view(R.id.enterButton).performClick();
        settle();

        assertEquals("WRONG", sent.get("referralCode"));
        // On rejection the button returns, the progress bar is GONE, the field is marked invalid
        // and the dialog stays open.
        assertEquals(View.VISIBLE, view(R.id.enterButton).getVisibility());
        assertEquals(View.GONE, view(R.id.progress_bar).getVisibility());
        assertEquals("Invalid referral code", ((EditText) view(R.id.referralCodeEditText)).getError().toString());
        assertTrue(dialog.isShowing());
    }
}

/*
 * Displays the privacy policy in a full-screen dialog. onCreate applies a full-screen dialog theme
 * and onCreateView inflates the layout. onViewCreated wires the close button and loads the text,
 * and onResume stretches the window across the screen. The text is read in full, as UTF-8, from
 * the privacy_policy.txt asset into a scrollable TextView.
 */
package tech.pelrarex.gamekeys.ui.coins;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

import androidx.fragment.app.DialogFragment;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;

public final class PrivacyPolicyDialog extends DialogFragment {

    private HashMap cachedViews;

    private void bindViews(View view) {
        ((ImageButton) view.findViewById(ViewIds.btnClose)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        dismiss();
                    }
                });

        TextView agreementsView = (TextView) view.findViewById(ViewIds.tvAgreements);
        Intrinsics.checkNotNullExpressionValue(agreementsView, "view.tvAgreements");
        // ScrollingMovementMethod lets the TextView scroll its own long text without a surrounding
        // ScrollView.
        agreementsView.setMovementMethod(ScrollingMovementMethod.getInstance());

        Activity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        InputStream open;
        try {
            // The asset is opened and read synchronously each time the view is created.
            open = activity.getAssets().open("privacy_policy.txt");
        } catch (IOException e) {
            // Rethrown unchecked so the fragment callbacks need not declare it.
            throw sneakyThrow(e);
        }
        Intrinsics.checkNotNullExpressionValue(open, "requireActivity().assets…pen(\"privacy_policy.txt\")");
        Reader inputReader = new InputStreamReader(open, Charsets.UTF_8);

        // An InputStreamReader is not a BufferedReader, so this always wraps it with an 8192-char
        // buffer, which the BufferedReader cast below relies on.
        Reader reader = (Reader) (inputReader instanceof BufferedReader ? inputReader : new BufferedReader((Reader) inputReader, 8192));

        Throwable failure = (Throwable) null;

        String text;
        try {
            BufferedReader it = (BufferedReader) reader;
            // readText reads until the end of the stream, so the whole policy is held in memory as
            // one string.
            text = TextStreamsKt.readText((Reader) it);
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            // closeFinally always closes the reader; if reading failed, any exception from close
            // is added as suppressed to the original failure rather than replacing it.
            CloseableKt.closeFinally((Closeable) reader, failure);
        }
        agreementsView.setText(text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(tech.pelrarex.gamekeys.R.layout.dialog_agreements_text, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…s_text, container, false)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, so only the full-screen theme changes the dialog's look.
        this.setStyle(0, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // -1 is MATCH_PARENT for both width and height; the dialog's window exists by
                // onResume, and the null checks cover the case where it does not.
                window.setLayout(-1, -1);
            }
        }
    }

    public void clearCachedViews() {
        HashMap cachedViews = this.cachedViews;
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Shows an update prompt that the user cannot close: it inflates dialog_update_available, wires
 * the update button to open the stored app URL and locks the dialog against every cancel path.
 * Companion.newInstance stores the URL as a string argument. The click handler parses it back into
 * a Uri and starts an ACTION_VIEW intent. The dialog itself never dismisses, so it stays on screen
 * after the user returns from the opened page.
 */
package tech.pelrarex.gamekeys.ui.coins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.net.URL;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;

public final class UpdateDialogFragment extends androidx.fragment.app.DialogFragment {

    private HashMap findViewCache;
    public static final Companion companion = new Companion(null);



    public void clearFindViewCache() {
        HashMap cache = this.findViewCache;
        if(cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewCache();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.fragment.app.FragmentActivity fragmentActivity = this.getActivity();
        if(fragmentActivity == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
            Activity activity = this.getActivity();
            if(activity != null) {
                View dialogContent = activity.getLayoutInflater().inflate(R.layout.dialog_update_available, null);
                Intrinsics.checkExpressionValueIsNotNull(dialogContent, "dialogContent");
                ((Button)dialogContent.findViewById(ViewIds.updateButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Arguments are read at click time, not when the dialog is built; a
                        // missing bundle throws at that point.
                        Bundle arguments = UpdateDialogFragment.this.getArguments();
                        if(arguments != null) {
                            Uri link = Uri.parse(arguments.getString("appUrl"));
                            Intent intent = new Intent(Intent.ACTION_VIEW, link);
                            UpdateDialogFragment.this.startActivity(intent);
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                });
                builder.setView(dialogContent);
                AlertDialog dialog = builder.create();
                // Blocks cancelling with back and with outside touches; the next line makes the
                // outside-touch rule explicit.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // KeyBlocker returns true for every key event, so no key, back included, reaches
                // the dialog's own handling.
                dialog.setOnKeyListener(KeyBlocker.INSTANCE);
                Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
                Window window = dialog.getWindow();
                if(window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    return dialog;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The URL is stored in its toString form, because the click handler reads it with
         * getString and parses it as a Uri.
         */
        public final UpdateDialogFragment newInstance(URL appUrl) {
            Intrinsics.checkParameterIsNotNull(appUrl, "appUrl");
            UpdateDialogFragment instance = new UpdateDialogFragment();
            Bundle args = new Bundle();
            args.putString("appUrl", appUrl.toString());
            instance.setArguments(args);
            return instance;
        }

    }
}

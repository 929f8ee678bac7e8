/*
 * Shows a game key together with its game name in a dialog built from dialog_steamkey_details.
 * Companion.newInstance puts both strings into the arguments bundle. onCreateDialog reads them
 * back into the steamKey and title text views, then builds an AlertDialog around that view with a
 * transparent window background. No buttons or listeners are set, so the dialog only displays the
 * two values.
 */
package tech.pelrarex.gamekeys.ui.coins;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;

public final class SteamKeyDialogFragment extends androidx.fragment.app.DialogFragment {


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

    /**
     * Every null step (activity, arguments, window) ends in a NullPointerException, so the
     * fragment must be attached and created through newInstance.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context activityContext = this.getActivity();
        if(activityContext != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
            Activity activity = this.getActivity();
            if(activity != null) {
                View dialogContent = activity.getLayoutInflater().inflate(R.layout.dialog_steamkey_details, null);
                Intrinsics.checkExpressionValueIsNotNull(dialogContent, "dialogContent");
                TextView textView = (TextView)dialogContent.findViewById(ViewIds.steamKey);
                Intrinsics.checkExpressionValueIsNotNull(textView, "dialogContent.steamKey");
                Bundle arguments = this.getArguments();
                if(arguments != null) {
                    // The key goes in as given, so an empty key string shows as empty text with no
                    // placeholder.
                    textView.setText(arguments.getString("steamKey"));
                    textView = (TextView)dialogContent.findViewById(ViewIds.title);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "dialogContent.title");
                    // Arguments are fetched again for the title; it is the same bundle that
                    // newInstance set.
                    arguments = this.getArguments();
                    if(arguments != null) {
                        textView.setText(arguments.getString("gameName"));
                        builder.setView(dialogContent);
                        Dialog dialog = builder.create();
                        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
                        Window window = dialog.getWindow();
                        if(window != null) {
                            // The transparent window background leaves the layout's own background
                            // as the visible frame.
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
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both values are checked only for null before they are stored under the keys that
         * onCreateDialog reads.
         */
        public final SteamKeyDialogFragment newInstance(String steamKey, String gameName) {
            Intrinsics.checkParameterIsNotNull(steamKey, "steamKey");
            Intrinsics.checkParameterIsNotNull(gameName, "gameName");
            Bundle args = new Bundle();
            args.putString("steamKey", steamKey);
            args.putString("gameName", gameName);
            SteamKeyDialogFragment instance = new SteamKeyDialogFragment();
            instance.setArguments(args);
            return instance;
        }

    }
}

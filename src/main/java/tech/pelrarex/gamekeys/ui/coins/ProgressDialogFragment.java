/*
 * Shows a blank-looking progress dialog built from the dialog_progress layout and ties what
 * happens when it stops to the offer wall session tracker. Callers go through Companion.show,
 * which creates the fragment, stores the flag in its arguments and shows it under the given tag.
 * The framework then calls onCreateDialog to build the dialog, and later onStop, and both read
 * that same flag back from the arguments. An instance created without arguments throws a
 * NullPointerException in either callback, so show is the only working way to open it.
 */
package tech.pelrarex.gamekeys.ui.coins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.offerwall.OfferWallManager;

/**
 * Progress dialog with one argument, "cancelOutside". It decides whether an outside touch closes
 * the dialog and whether onStop stops the offer wall session tracker.
 */
public final class ProgressDialogFragment extends androidx.fragment.app.DialogFragment {

    private HashMap findViewCache;
    public static final Companion companion = new Companion(null);

    /**
     * Each null step (activity, window, arguments) throws a NullPointerException instead of
     * falling back, so this only works while the fragment is attached to an activity and has its
     * arguments.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.fragment.app.FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
            Activity activity = getActivity();
            if(activity != null) {
                View content = activity.getLayoutInflater().inflate(R.layout.dialog_progress, null);
                AlertDialog dialog = builder.setView(content).create();
                Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
                Window window = dialog.getWindow();
                if(window != null) {
                    // The transparent background lets the inflated layout's own shape show instead
                    // of the default dialog frame.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    Bundle arguments = getArguments();
                    if(arguments != null) {
                        // A missing key reads as false, so such a dialog ignores outside touches.
                        dialog.setCanceledOnTouchOutside(arguments.getBoolean("cancelOutside"));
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
    }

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
     * onStop runs whenever the fragment stops, for example when the app goes to the background
     * while the dialog is showing, not only when the dialog is dismissed, so the tracker can be
     * stopped in that case too.
     */
    @Override
    public void onStop() {
        super.onStop();
        Bundle arguments = getArguments();
        if(arguments != null) {
            // With cancelOutside false the tracker is left running whatever the reason for
            // stopping.
            if(arguments.getBoolean("cancelOutside")) {
                OfferWallManager.sessionTracker.stop();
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
         * cancelOutside goes into the arguments bundle because both onCreateDialog and onStop read it
         * from there.
         */
        public final void show(androidx.fragment.app.FragmentManager fragmentManager, String tag, boolean cancelOutside) {
            // Both checks throw before any fragment is created, so a null manager or tag shows
            // nothing.
            Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            ProgressDialogFragment instance = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("cancelOutside", cancelOutside);
            instance.setArguments(args);
            // show commits a fragment transaction; the dialog itself is built later, when the
            // framework calls onCreateDialog.
            instance.show(fragmentManager, tag);
        }

    }
}

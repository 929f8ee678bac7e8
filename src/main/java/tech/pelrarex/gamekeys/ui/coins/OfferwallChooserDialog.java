/*
 * Shows a chooser dialog with one image button each for the Fyber and ironSource offer walls. A
 * tap opens that provider's wall through the shared OfferWallManager, using the host activity, and
 * then dismisses the chooser. Calling show logs an analytics event before the fragment transaction
 * runs.
 */
package tech.pelrarex.gamekeys.ui.coins;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker;
import tech.pelrarex.gamekeys.offerwall.OfferWallManager;

public final class OfferwallChooserDialog extends DialogFragment {

    private HashMap cachedViews;

    public static final OfferwallChooserDialog.OfferwallChooserDialogCompanion Companion = new OfferwallChooserDialog.OfferwallChooserDialogCompanion(null);

    /**
     * requireActivity throws if the fragment is not attached; the activity is captured once and
     * reused by both listeners.
     */
    private void bindOfferwallButtons(View view) {
        final FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");

        ((ImageButton) view.findViewById(ViewIds.btnFyber))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        OfferWallManager.INSTANCE.openOfferWall(
                                OfferWallManager.Provider.FYBER, activity, true);
                        // Unlike dismiss, this does not throw if the host's state has already been
                        // saved; in that case the dismissal is left out of the saved state.
                        dismissAllowingStateLoss();
                    }
                });
        ((ImageButton) view.findViewById(ViewIds.btnIronSource))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        OfferWallManager.INSTANCE.openOfferWall(
                                OfferWallManager.Provider.IRON_SOURCE, activity, true);
                        // Same flow as the Fyber button, differing only in the provider.
                        dismissAllowingStateLoss();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    /**
     * Only this overload logs; other ways of showing the fragment, such as showNow, skip the
     * analytics event.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        AnalyticsTracker.INSTANCE.logOfferwallChooseModal();
        super.show(manager, tag);
    }

    /**
     * Buttons are bound on the inflated view before it is attached to the builder, so they work as
     * soon as the dialog shows.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogContent = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_choose_offerwall, null);
        bindOfferwallButtons(dialogContent);
        dialogBuilder.setView(dialogContent);
        AlertDialog dialog = dialogBuilder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "dialog");
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            Intrinsics.throwNpe();
        }

        // A transparent window background means only the layout's own background is drawn, not the
        // default dialog frame.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * Clears the view cache if it was ever created; called from onDestroyView.
     */
    public void clearCachedViews() {
        HashMap cachedViews = this.cachedViews;
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }


    public static final class OfferwallChooserDialogCompanion {
        /**
         * Takes no arguments, because this dialog reads nothing from a bundle.
         */
        public final tech.pelrarex.gamekeys.ui.coins.OfferwallChooserDialog newInstance() {
            return new tech.pelrarex.gamekeys.ui.coins.OfferwallChooserDialog();
        }

        private OfferwallChooserDialogCompanion() {
        }

        public OfferwallChooserDialogCompanion(DefaultConstructorMarker DefaultConstructorMarkers) {
            this();
        }
    }
}

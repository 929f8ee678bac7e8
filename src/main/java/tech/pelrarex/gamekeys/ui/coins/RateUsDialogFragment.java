/*
 * Shows a rating prompt whose description text contains a referral code, drawn in gold.
 * Companion.newInstance stores the code in the arguments. onCreateDialog inflates dialog_rate_us,
 * lets bindViews fill in the text and attach the listeners, and then wraps the view in an
 * AlertDialog with a transparent window. Touching the rating bar logs the value to
 * AnalyticsTracker and tries to open the app's market details page. The not-now button only
 * dismisses the dialog.
 */
package tech.pelrarex.gamekeys.ui.coins;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker;

public final class RateUsDialogFragment extends androidx.fragment.app.DialogFragment {

    private HashMap findViewCache;
    public static final Companion companion = new Companion(null);

    /**
     * Requires the refCode argument; a missing bundle or key throws a NullPointerException before
     * any view is touched.
     */
    private final void bindViews(View view) {
        Bundle arguments = getArguments();
        if(arguments == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            String refCode = arguments.getString("refCode");
            if(refCode == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                TextView description = (TextView)view.findViewById(ViewIds.tvDescription);
                Intrinsics.checkExpressionValueIsNotNull(description, "view.tvDescription");
                SpannableString descSpan = new SpannableString(this.getString(R.string.choose_your_rating, new Object[]{refCode}));
                // Highlight the referral code inside the description text
                int startPos = StringsKt.indexOf(descSpan, refCode, 0, false);
                // The span starts at the first case-sensitive match of the code in the formatted
                // text. For a code "AB12" found at index 20, the gold color covers indexes 20 to
                // 23, because the end index 24 is exclusive.
                descSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.requireContext(), R.color.gold)), startPos, startPos + refCode.length(), 0);
                description.setText(descSpan);
                ((Button)view.findViewById(ViewIds.btnNotNow)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        RateUsDialogFragment.this.dismiss();
                    }
                });
                ((RatingBar)view.findViewById(ViewIds.ratingBar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // fromUser is not checked, so any rating change, not only a tap, logs the
                        // value and tries to open the store; every further change repeats both
                        // steps.
                        AnalyticsTracker.INSTANCE.logRateUsClick(rating);
                        RateUsDialogFragment.this.openPlayStore();
                    }
                });
            }
        }
    }

    /**
     * The market URI points at this app's own package id, so the store opens on this app's page.
     */
    private final void openPlayStore() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "tech.pelrarex.gamekeys"));
        Activity activity = this.requireActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
        // If no installed app can handle the market URI, nothing happens and the dialog stays
        // open; otherwise the dialog is dismissed first and the store activity is then started.
        if(marketIntent.resolveActivity(activity.getPackageManager()) != null) {
            this.dismiss();
            this.startActivity(marketIntent);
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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.fragment.app.FragmentActivity fragmentActivity = this.getActivity();
        if(fragmentActivity == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragmentActivity);
            // bindViews must run before create, so the text and listeners are already on the view
            // the dialog shows.
            View dialogContent = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_rate_us, null);
            Intrinsics.checkExpressionValueIsNotNull(dialogContent, "dialogContent");
            this.bindViews(dialogContent);
            builder.setView(dialogContent);
            Dialog dialog = builder.create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
            Window window = dialog.getWindow();
            if(window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                return dialog;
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
         * The only way shown to supply refCode; without it bindViews throws when the dialog is
         * built.
         */
        public final RateUsDialogFragment newInstance(String refCode) {
            Intrinsics.checkParameterIsNotNull(refCode, "refCode");
            RateUsDialogFragment instance = new RateUsDialogFragment();
            Bundle args = new Bundle();
            args.putString("refCode", refCode);
            instance.setArguments(args);
            return instance;
        }

    }
}

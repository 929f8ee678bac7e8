/*
 * Shows a referral-code entry dialog whose description highlights the bonus coin amount passed to
 * newInstance. Paste fills the code field from the clipboard. Enter rejects an empty field with an
 * inline error; otherwise it fades the Enter button out for a progress bar and submits the code
 * through the store API. The dialog listens for a LoginResult on the event bus only between
 * onResume and onPause. Success dismisses the dialog, while failure restores the button and shows
 * the error. Both buttons log an analytics event on every tap.
 */
package tech.pelrarex.gamekeys.ui.coins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker;
import tech.pelrarex.gamekeys.ServiceLocator;
import tech.pelrarex.gamekeys.mapper.StoreApi;
import tech.pelrarex.gamekeys.mapper.StoreImpl;
import tech.pelrarex.gamekeys.util.AndroidUtilsKt;

public final class EnterReferralCodeDialog extends DialogFragment {


    /**
     * Delivers the LoginResult events handled by onReferralCodeChecked; the enterReferralCode call
     * below uses no return value.
     */
    private final EventBus eventBus = ServiceLocator.INSTANCE.getEventBus();
    private final StoreApi referralRepository = ServiceLocator.INSTANCE.getStoreApi();

    private HashMap cachedViews;

    /**
     * Holds the newInstance factory; the "COINS_BONUS" key it writes must match the reads in
     * buildDescription and onCreateDialog.
     */
    public static final EnterReferralCodeDialog.EnterReferralCodeDialogCompanion Companion = new EnterReferralCodeDialog.EnterReferralCodeDialogCompanion(null);

    /**
     * The format argument comes from the arguments bundle, while bonusCoins only sets how long the
     * coloured span is, so both must carry the same value, as onCreateDialog ensures. The span
     * starts at the first digit of the formatted string and runs for the number's digit count plus
     * six. For example, with a bonus of 50 and the first digit at index 4, it covers indices 4 up
     * to 12 (exclusive): the number and the six characters after it.
     */
    private final Spannable buildDescription(int bonusCoins) {
        Object[] formatArgs = new Object[1];
        Bundle arguments = this.getArguments();
        // Arguments are missing when the dialog was not built through newInstance, and that case
        // throws a NullPointerException here.
        if (arguments == null) {
            Intrinsics.throwNpe();
        }
        formatArgs[0] = arguments.getInt("COINS_BONUS");
        String description = this.getString(R.string.enter_code_description, formatArgs);
        Intrinsics.checkNotNullExpressionValue(description, "getString(R.string.enter….getInt(COINS_BONUS_KEY))");
        SpannableStringBuilder spannableDescription = new SpannableStringBuilder((CharSequence) description);
        int length = description.length();

        int startIndex;
        boolean matched;
        // Only the first digit is looked for, so the bonus number must be the first digit in the
        // translated string or the wrong text gets coloured.
        for (int index = 0; index < length; ++index) {
            char ch = description.charAt(index);

            matched = Character.isDigit(ch);
            if (matched) {
                startIndex = index;
                int coinsLength = ((CharSequence) String.valueOf(bonusCoins)).length();
                int endIndex = startIndex + coinsLength + 6;
                Context context = this.getContext();
                if (context == null) {
                    Intrinsics.throwNpe();
                }

                int color = ContextCompat.getColor(context, R.color.greenIntense);
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either
                // edge is not coloured. setSpan throws if endIndex passes the string's end, so the
                // text needs at least six characters after the number.
                spannableDescription.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, 33);
                return (Spannable) spannableDescription;
            }
        }

        startIndex = -1;
        int coinsLength = ((CharSequence) String.valueOf(bonusCoins)).length();
        int endIndex = startIndex + coinsLength + 6;
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        int color = ContextCompat.getColor(context, R.color.greenIntense);
        spannableDescription.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, 33);
        return (Spannable) spannableDescription;
    }

    /**
     * Runs from onResume, when the dialog from onCreateDialog exists, to put the cursor in the
     * code field; a null dialog throws here.
     */
    private final void focusReferralField() {
        Dialog dialog = this.getDialog();
        if (dialog == null) {
            Intrinsics.throwNpe();
        }


        ((EditText) dialog.findViewById(ViewIds.referralCodeEditText)).requestFocus();
    }

    /**
     * Shared by the empty-input check in the Enter handler and by the failed-check path in
     * onReferralCodeChecked.
     */
    private final void showInvalidCodeError() {
        Dialog dialog = this.getDialog();
        Intrinsics.checkNotNullExpressionValue(dialog, "dialog");

        EditText referralField = (EditText) dialog.findViewById(ViewIds.referralCodeEditText);
        Intrinsics.checkNotNullExpressionValue(referralField, "dialog.referralCodeEditText");
        referralField.setError("Invalid referral code");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    /**
     * A LoginResult posted while the dialog is paused and unregistered is not delivered to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
        focusReferralField();
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    /**
     * Inflates dialog_enter_code and wires both buttons before the AlertDialog is created; the
     * views are later looked up again through getDialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        Activity hostActivity = this.getActivity();
        if (hostActivity == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkNotNullExpressionValue(hostActivity, "activity!!");
        View dialogContent = hostActivity.getLayoutInflater().inflate(R.layout.dialog_enter_code, null);
        Intrinsics.checkNotNullExpressionValue(dialogContent, "dialogContent");
        TextView descriptionView = (TextView) dialogContent.findViewById(ViewIds.description);
        Intrinsics.checkNotNullExpressionValue(descriptionView, "dialogContent.description");
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }

        descriptionView.setText(this.buildDescription(arguments.getInt("COINS_BONUS")));
        ((Button) dialogContent.findViewById(ViewIds.pasteButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CharSequence clipboardText = AndroidUtilsKt.getClipboardText(EnterReferralCodeDialog.this);
                Dialog dialog;
                EditText referralField;
                // A null clipboard leaves the field as it is, but the paste event is still logged.
                if (clipboardText != null) {
                    dialog = getDialog();
                    Intrinsics.checkNotNullExpressionValue(dialog, "dialog");

                    referralField = (EditText) dialog.findViewById(ViewIds.referralCodeEditText);
                    referralField.setText(clipboardText);
                }

                AnalyticsTracker.INSTANCE.logQuestsButtonPaste();
            }
        });
        ((Button) dialogContent.findViewById(ViewIds.enterButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Dialog dialog = getDialog();
                Intrinsics.checkNotNullExpressionValue(dialog, "dialog");

                EditText referralField = (EditText) dialog.findViewById(ViewIds.referralCodeEditText);
                Intrinsics.checkNotNullExpressionValue(referralField, "dialog.referralCodeEditText");
                CharSequence referralCode = referralField.getText();

                // Only an empty field is rejected here; any other text, even whitespace, is sent
                // for checking as typed.
                if (referralCode.length() == 0) {
                    EnterReferralCodeDialog.this.showInvalidCodeError();
                } else {
                    Dialog currentDialog = EnterReferralCodeDialog.this.getDialog();
                    Intrinsics.checkNotNullExpressionValue(currentDialog, "dialog");
                    ConstraintLayout root = (ConstraintLayout) currentDialog.findViewById(ViewIds.enterCodeDialogRoot);
                    Intrinsics.checkNotNullExpressionValue(root, "dialog.enterCodeDialogRoot");
                    // The first argument is the default Fade transition.
                    AndroidUtilsKt.runWithTransition(new androidx.transition.Fade(), root, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            showProgress();
                            return Unit.INSTANCE;
                        }

                        final void showProgress() {
                            Dialog buttonDialog = EnterReferralCodeDialog.this.getDialog();
                            Intrinsics.checkNotNullExpressionValue(buttonDialog, "dialog");
                            Button enterButton = (Button) buttonDialog.findViewById(ViewIds.enterButton);
                            Intrinsics.checkNotNullExpressionValue(enterButton, "dialog.enterButton");
                            // INVISIBLE keeps the button's space so the layout does not shift
                            // while the progress bar shows.
                            enterButton.setVisibility(View.INVISIBLE);
                            Dialog progressDialog = EnterReferralCodeDialog.this.getDialog();
                            Intrinsics.checkNotNullExpressionValue(progressDialog, "dialog");
                            ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(ViewIds.progress_bar);
                            Intrinsics.checkNotNullExpressionValue(progressBar, "dialog.progress_bar");
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });
                    EnterReferralCodeDialog.this.referralRepository.enterReferralCode(referralCode.toString());
                }

                // Logged on every Enter tap, including empty submissions.
                AnalyticsTracker.INSTANCE.logEnterReferralCodeEnter();
            }
        });
        dialogBuilder.setView(dialogContent);
        AlertDialog dialog = dialogBuilder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "dialog");
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            Intrinsics.throwNpe();
        }

        // A transparent window background means only the inflated layout's own background is
        // drawn, not the default dialog frame.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * ThreadMode.MAIN makes EventBus call this on the main thread even if the event is posted from
     * another thread, which the view changes below need.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onReferralCodeChecked(StoreImpl.LoginResult event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Failure reverses the submit step: the progress bar is hidden, Enter is shown again, and
        // then the field error is set.
        if (event.isSuccess()) {
            this.dismiss();
        } else {
            Dialog dialog = this.getDialog();
            Intrinsics.checkNotNullExpressionValue(dialog, "dialog");
            ConstraintLayout root = (ConstraintLayout) dialog.findViewById(ViewIds.enterCodeDialogRoot);
            Intrinsics.checkNotNullExpressionValue(root, "dialog.enterCodeDialogRoot");

            // The first argument is the default Fade transition.
            AndroidUtilsKt.runWithTransition(new androidx.transition.Fade(), root, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    hideProgress();
                    return Unit.INSTANCE;
                }

                final void hideProgress() {
                    Dialog currentDialog = EnterReferralCodeDialog.this.getDialog();
                    Intrinsics.checkNotNullExpressionValue(currentDialog, "dialog");
                    ProgressBar progressBar = (ProgressBar) currentDialog.findViewById(ViewIds.progress_bar);
                    progressBar.setVisibility(View.GONE);
                    currentDialog = EnterReferralCodeDialog.this.getDialog();
                    Intrinsics.checkNotNullExpressionValue(currentDialog, "dialog");
                    Button enterButton = (Button) currentDialog.findViewById(ViewIds.enterButton);
                    // Undoes the INVISIBLE set when the code was submitted.
                    enterButton.setVisibility(View.VISIBLE);
                    EnterReferralCodeDialog.this.showInvalidCodeError();
                }
            });
        }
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


    /**
     * Create the dialog through newInstance so that getArguments is non-null and holds the bonus
     * that the description depends on.
     */
    public static final class EnterReferralCodeDialogCompanion {
        public final EnterReferralCodeDialog newInstance(int coinsBonus) {
            Bundle args = new Bundle();
            args.putInt("COINS_BONUS", coinsBonus);
            EnterReferralCodeDialog dialog = new EnterReferralCodeDialog();
            dialog.setArguments(args);
            return dialog;
        }

        private EnterReferralCodeDialogCompanion() {
        }

        /**
         * Public constructor taking an unused marker, called by the static Companion field
         * initializer.
         */
        public EnterReferralCodeDialogCompanion(DefaultConstructorMarker DefaultConstructorMarkers) {
            this();
        }
    }
}

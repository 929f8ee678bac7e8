/*
 * Shows coin transactions, each row giving a type title, a signed and colored coin change, and a
 * date. updateTransactions swaps in a new list and lets DiffUtil send only the changed rows to the
 * RecyclerView. Dates are shown relative to a reference time fixed when the adapter is built, and
 * switch to the context's plain date format once more than a day old.
 */
package tech.pelrarex.gamekeys.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import org.ocpsoft.prettytime.PrettyTime;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.data.Transaction;
import tech.pelrarex.gamekeys.util.DiffCallback;
import tech.pelrarex.gamekeys.util.NumberFormatter;

public final class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransactionViewHolder> {
    private final Context context;
    private List<Transaction> transactions;
    private final PrettyTime prettyTime;

    @Override
    public int getItemCount() {
        return this.transactions.size();
    }

    public final void updateTransactions(List<Transaction> newTransactions) {
        Intrinsics.checkParameterIsNotNull(newTransactions, "newTransactions");
        // The diff is computed between the old and new lists before the field is replaced; the
        // comparison rules come from DiffCallback.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffCallback(this.transactions, newTransactions));
        Intrinsics.checkExpressionValueIsNotNull(diff, "DiffUtil.calculateDiff(G…ctions, newTransactions))");
        // The field must point to the new list before dispatch, because rebinds triggered by the
        // dispatch read rows from it by position.
        this.transactions = newTransactions;
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder viewHoler, int position) {
        Intrinsics.checkParameterIsNotNull(viewHoler, "viewHoler");
        viewHoler.getTransactionTypeText().setText(this.context.getString(((Transaction) this.transactions.get(position)).getType().getTitleResId()));
        // Negative amounts are formatted as they are and drawn red. Zero and positive amounts get
        // a "+" prefix and green, so 0 shows as "+" followed by the formatted zero.
        if (((Transaction) this.transactions.get(position)).getCoinsDiff() < (double) 0) {
            viewHoler.getCoinsDiffText().setText((CharSequence) NumberFormatter.INSTANCE.format(((Transaction) this.transactions.get(position)).getCoinsDiff()));
            viewHoler.getCoinsDiffText().setTextColor(ContextCompat.getColor(this.context, R.color.red));
        } else {
            viewHoler.getCoinsDiffText().setText((CharSequence) ("+" + NumberFormatter.INSTANCE.format(((Transaction) this.transactions.get(position)).getCoinsDiff())));
            viewHoler.getCoinsDiffText().setTextColor(ContextCompat.getColor(this.context, R.color.greenIntense));
        }

        Date date = ((Transaction) this.transactions.get(position)).getDate();
        Date prettyReference = this.prettyTime.getReference();
        Intrinsics.checkExpressionValueIsNotNull(prettyReference, "prettyTime.reference");
        // The span is measured from the PrettyTime reference, not from the current clock. Example:
        // with a noon reference, a 09:00 entry gives 3 hours, under DateUtils.DAY_IN_MILLIS
        // (86,400,000 ms), so it gets a relative phrase. An entry 25 hours earlier gets the short
        // date format. A date after the reference gives a negative span and also takes the
        // relative path.
        long elapsed = prettyReference.getTime() - date.getTime();
        // Relative time for entries younger than a day, a plain date otherwise
        viewHoler.getTransactionDateText().setText(elapsed < DateUtils.DAY_IN_MILLIS ? this.prettyTime.format(date) : DateFormat.getDateFormat(this.context).format(date));
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_transaction, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(cont…ansaction, parent, false)");
        return new TransactionViewHolder(itemView);
    }

    public TransactionsAdapter(Context context, List<Transaction> transactions) {
        // Context and list must be non-null; the list reference is stored as passed, without
        // copying.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(transactions, "transactions");
        this.context = context;
        this.transactions = transactions;
        // new Date() captures the construction moment; every row's age and relative phrase are
        // measured against it for the adapter's whole life.
        this.prettyTime = new PrettyTime(new Date(), Locale.UK);
    }

    public static final class TransactionViewHolder extends RecyclerView.ViewHolder {
        private final TextView coinsDiffText;
        private final TextView transactionDate;
        private final TextView transactionTypeText;

        public final TextView getCoinsDiffText() {
            return this.coinsDiffText;
        }

        public final TextView getTransactionDateText() {
            return this.transactionDate;
        }

        public final TextView getTransactionTypeText() {
            return this.transactionTypeText;
        }

        /**
         * The three text views are found once per holder; a missing id fails its not-null check.
         */
        public TransactionViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            TextView textView = (TextView) view.findViewById(ViewIds.coinsDiffText);
            Intrinsics.checkExpressionValueIsNotNull(textView, "view.coinsDiffText");
            this.coinsDiffText = textView;
            textView = (TextView) view.findViewById(ViewIds.transactionDate);
            Intrinsics.checkExpressionValueIsNotNull(textView, "view.transactionDate");
            this.transactionDate = textView;
            textView = (TextView) view.findViewById(ViewIds.transactionTypeText);
            Intrinsics.checkExpressionValueIsNotNull(textView, "view.transactionTypeText");
            this.transactionTypeText = textView;
        }
    }
}

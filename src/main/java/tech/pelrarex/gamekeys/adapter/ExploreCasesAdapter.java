/*
 * Binds each case to an item_case row with its name, a Glide-loaded image and a price text. The
 * click handler is built per bind and passes that row's case to the callback given at
 * construction. setCases swaps the whole list and redraws every row.
 */
package tech.pelrarex.gamekeys.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.data.Case;

/**
 * Lists the cases to open. A case on sale shows its regular price struck through before the sale
 * price; a tap hands the case to onClick.
 */
public final class ExploreCasesAdapter extends RecyclerView.Adapter<ExploreCasesAdapter.CaseViewHolder> {

    private final Context context;
    /**
     * Not final because setCases replaces it; it must be non-null, as getItemCount reads its size.
     */
    private List<Case> cases;
    private final Function1<? super Case, Unit> onClick;

    public ExploreCasesAdapter(Context context, List<Case> cases, Function1<? super Case, Unit> onClick) {
        this.context = context;
        this.cases = cases;
        this.onClick = onClick;
    }

    public final void setCases(List<Case> cases) {
        this.cases = cases;
        // Redraws every row with no diff or animation, since nothing records which cases changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cases.size();
    }

    @Override
    public CaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_case, parent, false));
    }

    @Override
    public void onBindViewHolder(CaseViewHolder holder, int position) {
        final Case openCase = cases.get(position);
        holder.title.setText(openCase.getName());
        Glide.with(context).load(openCase.getImageUrl()).into(holder.image);
        // For a price that prints as 100 and a sale price of 80, the text is "100 80" and the
        // strike covers characters 0 to 3, so only 100 is struck.
        if (openCase.getSalePrice() != null) {
            SpannableString price = new SpannableString(openCase.getPrice() + " " + openCase.getSalePrice());
            price.setSpan(new StrikethroughSpan(), 0, String.valueOf(openCase.getPrice()).length(), 0);
            holder.price.setText(price);
        } else {
            holder.price.setText(String.valueOf(openCase.getPrice()));
        }
        // Set again on every bind because holders are recycled; the listener captures this
        // position's case, so a reused row never hands on the case it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.invoke(openCase);
            }
        });
    }

    static final class CaseViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;

        CaseViewHolder(View view) {
            super(view);
            image = view.findViewById(ViewIds.caseImage);
            title = view.findViewById(ViewIds.caseTitle);
            price = view.findViewById(ViewIds.price);
        }
    }
}

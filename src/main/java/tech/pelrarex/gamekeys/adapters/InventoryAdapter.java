/*
 * Binds each won item to an item_inventory row showing its game name, win date and image, with a
 * background chosen by its rarity type, and passes a tapped item to the callback. updateInventory
 * swaps in a new list through DiffUtil, so only the rows that differ are rebound and animated.
 */
package tech.pelrarex.gamekeys.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.data.InventoryItem;
import tech.pelrarex.gamekeys.util.DiffCallback;

/**
 * Lists won keys on their rarity cover; a tap hands the item to onClick.
 */
public final class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.InventoryViewHolder> {

    private final Context context;
    private List<InventoryItem> items;
    private final Function1<? super InventoryItem, Unit> onClick;

    public InventoryAdapter(Context context, List<InventoryItem> items, Function1<? super InventoryItem, Unit> onClick) {
        this.context = context;
        this.items = items;
        this.onClick = onClick;
    }

    /**
     * Replaces the list in place, animating only the rows that changed.
     */
    public final void updateInventory(List<InventoryItem> newItems) {
        // The diff is computed on the calling thread against the old list, so it must run before
        // items is replaced.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffCallback<>(items, newItems));
        // Assigned before dispatchUpdatesTo, because the dispatched updates make RecyclerView read
        // getItemCount and bind rows from the new list.
        items = newItems;
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public InventoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InventoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_inventory, parent, false));
    }

    @Override
    public void onBindViewHolder(InventoryViewHolder holder, int position) {
        final InventoryItem item = items.get(position);
        holder.gameName.setText(item.getGameName());
        // Uses the device's short date format from the user's locale settings, so the same date
        // reads differently across devices.
        holder.winDate.setText(DateFormat.getDateFormat(context).format(item.getWinDate()));
        // Set on every bind so a recycled row never keeps the cover of the item it showed before.
        holder.itemView.setBackgroundResource(item.getType().getCoverRes());
        Glide.with(context).load(item.getImageUrl()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.invoke(item);
            }
        });
    }

    static final class InventoryViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView gameName;
        final TextView winDate;

        InventoryViewHolder(View view) {
            super(view);
            image = view.findViewById(ViewIds.skinImage);
            gameName = view.findViewById(ViewIds.skinTitle);
            winDate = view.findViewById(ViewIds.winDate);
        }
    }
}

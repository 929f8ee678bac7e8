/*
 * Feeds a RecyclerView with an endlessly repeating strip of keys, mapping each adapter position
 * onto the key list by remainder. Binding sets the game name and uses Glide for two images: the
 * key type's cover goes onto the row background and the key image goes into the image view. A
 * caller first stores the drawn winner with setWinner. It then asks findMatchingPosition to turn a
 * rough stopping position into one whose key is real and matches the winner's game. The winner
 * field is the only state those calls share; the key list is never changed here.
 */
package tech.pelrarex.gamekeys.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import kotlin.jvm.internal.Intrinsics;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.data.SteamMetaKey;
import tech.pelrarex.gamekeys.ui.coins.OpenCaseFragment;

public final class RafflingKeysAdapter extends RecyclerView.Adapter<RafflingKeysAdapter.RafflingKeyViewHolder> {
    private final Context context;
    /**
     * Backing keys, read cyclically by position; nothing in this class modifies or replaces the
     * list.
     */
    private List<SteamMetaKey> rafflingSteamKeys;
    /**
     * Stays null until setWinner is called. findMatchingPosition needs it to be set.
     */
    private OpenCaseFragment.Winner winner;

    public RafflingKeysAdapter(Context context, List<SteamMetaKey> rafflingSteamKeys) {
        this.context = context;
        this.rafflingSteamKeys = rafflingSteamKeys;
    }


    @Override
    public int getItemCount() {
        // An empty list reports no items, so onBindViewHolder and its modulo by size never run.
        // Otherwise Integer.MAX_VALUE lets the strip scroll as if it had no end.
        return this.rafflingSteamKeys.isEmpty() ? 0 : Integer.MAX_VALUE;
    }


    @Override
    public void onBindViewHolder(RafflingKeysAdapter.RafflingKeyViewHolder viewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // Folds the huge adapter position back into the list: with 5 keys, position 12 binds index
        // 2.
        int index = position % this.rafflingSteamKeys.size();
        final int positionInList = index;
        viewHolder.getSkinName().setText(this.rafflingSteamKeys.get(index).getGameName());
        Glide
                .with(this.context)
                .load(this.rafflingSteamKeys.get(positionInList).getType().getCoverRes())
                .into(new CustomViewTarget<View, Drawable>(viewHolder.itemView) {
                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                    }

                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        Intrinsics.checkParameterIsNotNull(resource, "resource");
                        View targetView = this.view;
                        Intrinsics.checkExpressionValueIsNotNull(targetView, "view");
                        targetView.setBackground(resource);
                    }
                });
        // The key image is a separate request into the holder's ImageView, independent of the
        // cover request above.
        Glide.
                with(this.context)
                .load(this.rafflingSteamKeys.get(positionInList).getImageUrl())
                .into(viewHolder.getSkinImage());
    }

    /**
     * Must be called before findMatchingPosition, which throws if the winner is still null.
     */
    public final void setWinner(OpenCaseFragment.Winner winner) {
        this.winner = winner;
    }

    @Override
    public RafflingKeysAdapter.RafflingKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_key, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(cont….item_key, parent, false)");
        return new RafflingKeysAdapter.RafflingKeyViewHolder(itemView);
    }

    // Walks forward from the given position to the first real key whose game matches the winner
    public final int findMatchingPosition(int winnerPosition) {
        // Returns an adapter position at or after winnerPosition, not a list index. Example with 4
        // keys, where index 2 is fake and index 3 matches: starting at 10 reads index 2 and skips
        // it, then 11 reads index 3 and returns 11. The list must hold a non-fake key with the
        // winner's game name, or the loop keeps going. An empty list fails on the modulo.
        int position = winnerPosition;
        while (true) {
            if (!this.rafflingSteamKeys.get(position % this.rafflingSteamKeys.size()).isFake()) {
                String gameName = this.rafflingSteamKeys.get(position % this.rafflingSteamKeys.size()).getGameName();
                OpenCaseFragment.Winner winner = this.winner;
                // The winner is read only after a non-fake key is reached, so a null winner throws
                // here rather than on entry.
                if (winner == null) {
                    Intrinsics.throwNpe();
                }

                // Null-aware comparison, so a null game name on both sides counts as a match.
                if (Intrinsics.areEqual(gameName, winner.getGameName())) {
                    return position;
                }
            }
            ++position;
        }
    }

    public final OpenCaseFragment.Winner getWinner() {
        return this.winner;
    }

    public static final class RafflingKeyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView skinImage;
        private final TextView skinName;

        public final ImageView getSkinImage() {
            return this.skinImage;
        }

        public final TextView getSkinName() {
            return this.skinName;
        }

        /**
         * Both views are looked up once per holder; a layout lacking either id fails the not-null
         * check here.
         */
        public RafflingKeyViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            ImageView imageView = (ImageView) view.findViewById(ViewIds.skinImage);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "view.skinImage");
            this.skinImage = imageView;
            TextView textView = (TextView) view.findViewById(ViewIds.skinName);
            Intrinsics.checkExpressionValueIsNotNull(textView, "view.skinName");
            this.skinName = textView;
        }
    }
}

/*
 * Feeds a RecyclerView with an endless, repeating list of keys, mapping each position onto the
 * list by remainder. Each bound row shows the key's name, its image, and the cover of its type as
 * the row background, with both images loaded by Glide. Unlike the raffling adapter it keeps no
 * winner state and does nothing beyond creating and binding rows.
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

public final class SteamMetaKeysAdapter extends RecyclerView.Adapter<SteamMetaKeysAdapter.SteamMetaKeyViewHolder> {

    private final Context context;
    private List<SteamMetaKey> steamMetaKeys;

    public SteamMetaKeysAdapter(Context context, List<SteamMetaKey> steamMetaKeys) {
        this.context = context;
        this.steamMetaKeys = steamMetaKeys;
    }


    @Override
    public int getItemCount() {
        // Reports zero for an empty list so binding never divides by zero. Otherwise
        // Integer.MAX_VALUE makes the list appear endless.
        return this.steamMetaKeys.isEmpty() ? 0 : Integer.MAX_VALUE;
    }


    @Override
    public void onBindViewHolder(SteamMetaKeysAdapter.SteamMetaKeyViewHolder viewHolder, int position) {
        // With 3 keys, position 7 binds index 1, and every lap of the list repeats the same rows.
        int positionInList = (position % this.steamMetaKeys.size());
        // display name
        viewHolder.getSkinName().setText(this.steamMetaKeys.get(positionInList).getName());
        // display key type
        final int coverResource = this.steamMetaKeys.get(positionInList).getType().getCoverRes();
        Glide
                .with(context)
                .load(coverResource)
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
        // display key image
        Glide.with(context).load(this.steamMetaKeys.get(positionInList).getImageUrl()).into(viewHolder.getSkinImage());
    }

    @Override
    public SteamMetaKeysAdapter.SteamMetaKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_key, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(cont….item_key, parent, false)");
        return new SteamMetaKeysAdapter.SteamMetaKeyViewHolder(itemView);
    }


    public static final class SteamMetaKeyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView skinImage;
        private final TextView skinName;

        public final ImageView getSkinImage() {
            return this.skinImage;
        }

        public final TextView getSkinName() {
            return this.skinName;
        }

        public SteamMetaKeyViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            // Views are resolved once when the holder is created; the not-null checks fail fast if
            // the item layout lacks either id.
            ImageView imageView = (ImageView) view.findViewById(ViewIds.skinImage);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "view.skinImage");
            this.skinImage = imageView;
            TextView textView = (TextView) view.findViewById(ViewIds.skinName);
            Intrinsics.checkExpressionValueIsNotNull(textView, "view.skinName");
            this.skinName = textView;
        }
    }
}

/*
 * Scroll listener, kept as a single stateless INSTANCE, that adds a small horizontal smooth scroll
 * after tiny scroll steps.
 */
package tech.pelrarex.gamekeys.adapters;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SnapScrollListener extends RecyclerView.OnScrollListener {
    public static final SnapScrollListener INSTANCE;

    private SnapScrollListener() {
    }

    static {
        SnapScrollListener instance = new SnapScrollListener();
        INSTANCE = instance;
    }

    // Keeps slow scrolls moving by nudging them two pixels in their direction
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        if (Math.abs(dx) <= 2) {
            // dx of 0 counts as forward (+2), dx of -1 gives -2, and dy passes through unchanged.
            int step = dx < 0 ? -2 : 2;
            recyclerView.smoothScrollBy(step, dy);
        }
    }
}

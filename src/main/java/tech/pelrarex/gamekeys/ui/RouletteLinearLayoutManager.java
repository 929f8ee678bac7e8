/*
 * Lays the roulette list out linearly and replaces the default smooth scroll with a
 * RouletteSmoothScroller aimed at the requested position, so the scroller alone decides how the
 * spin moves.
 */
package tech.pelrarex.gamekeys.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom {@link LinearLayoutManager} that smoothly scrolls the roulette to the provided position
 * using its own smooth scroller.
 */
public class RouletteLinearLayoutManager extends LinearLayoutManager {

    public RouletteLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Java requires the super call first, so the non-null check on context can only run after
        // the superclass constructor.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * Constructor used when the manager is declared in a layout attribute; both context and attrs
     * must be non-null.
     */
    public RouletteLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(attrs, "attributeSet");
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");

        RecyclerView.SmoothScroller scroller = new RouletteSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        // startSmoothScroll stops any smooth scroll still running, so a new spin replaces an
        // unfinished one.
        startSmoothScroll(scroller);
    }
}

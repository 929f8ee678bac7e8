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
        d.o.b.d_2.b(context, "context");
    }

    /**
     * This four-argument form is the one used when the layout manager is named in XML.
     */
    public RouletteLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        d.o.b.d_2.b(context, "context");
        d.o.b.d_2.b(attrs, "attributeSet");
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.y state, int position) {
        d.o.b.d_2.b(recyclerView, "recyclerView");

        // Each call builds a fresh RouletteSmoothScroller aimed at the requested position.
        RecyclerView.x scroller = new RouletteSmoothScroller(recyclerView.getContext());
        scroller.c(position);
        b(scroller);
    }
}

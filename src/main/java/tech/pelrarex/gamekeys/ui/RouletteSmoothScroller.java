/*
 * Overrides only the final offset, so scroll speed and deceleration stay those of
 * LinearSmoothScroller.
 */
package tech.pelrarex.gamekeys.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that stops with the target item in the middle of the list, where the roulette's
 * frame is.
 */
public final class RouletteSmoothScroller extends LinearSmoothScroller {

    public RouletteSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Centre of the box minus centre of the view. Box 0..1000 and view 100..300 give 500 - 200
        // = 300, which moves the view's centre onto 500. snapPreference is ignored.
        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
    }
}

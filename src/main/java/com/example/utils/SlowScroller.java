package com.example.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SlowScroller extends Scroller {

    /**
     * 1 leaves durations unchanged; 2 turns a 250 ms scroll into 500 ms. The int cast drops
     * fractions, so 0.001 gives 0.
     */
    private double scrollFactor = 1;

    public SlowScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**     * Set the factor by which the duration will change     */
    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Scale the scroll duration by scrollFactor.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}

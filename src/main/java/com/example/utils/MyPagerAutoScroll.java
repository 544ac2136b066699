package com.example.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page by itself every few seconds, back to the first after the
 * last. Each move is slowed by a SlowScroller. It runs while attached to a window.
 */
public class MyPagerAutoScroll extends ViewPager {
    private static final long INTERVAL_MS = 4000;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public MyPagerAutoScroll(Context context) {
        this(context, null);
    }

    public MyPagerAutoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // ViewPager keeps its Scroller in a private field; replace it with the slower one.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            SlowScroller slowScroller = new SlowScroller(context, new DecelerateInterpolator());
            slowScroller.setScrollFactor(4);
            scroller.set(this, slowScroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}

package com.telvitro.sgaa.view.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * Dots for a looping banner pager: one dot per real page (IRoolViewPager.getRealCount(), else
 * getCount()), the filled one being the pager's current item modulo that count. Zero pages draw
 * nothing. The current item is read from the pager rather than from the listener callbacks,
 * because a looping pager may report shifted positions to its listener.
 */
public class RollCirclePageIndicator extends CirclePageIndicator {

    public RollCirclePageIndicator(Context context) {
        super(context);
    }

    public RollCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter instanceof IRoolViewPager) {
            // The real count, not the repeated getCount, so there is one dot per distinct page.
            return ((IRoolViewPager) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected int getCurrentPage() {
        int count = getPageCount();
        if (count <= 0 || viewPager == null) {
            return 0;
        }
        // Example: real count 3 and pager item 301 fill dot 1.
        return viewPager.getCurrentItem() % count;
    }
}

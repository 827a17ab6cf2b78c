package com.telvitro.sgaa.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off, so only code (a tab bar) changes the page.
 */
public class SimpleViewPager extends ViewPager {

    /**
     * When false, touches are neither intercepted nor handled, so child views get every touch and
     * swiping does nothing.
     */
    private boolean scanScroll = true;

    public SimpleViewPager(Context context) {
        super(context);
    }

    public SimpleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param enabled false stops swiping between pages; true (the default) is a normal pager
     */
    public void setScanScroll(boolean enabled) {
        this.scanScroll = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refusing interception while swiping is off leaves every touch to the child views.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }

    /**
     * With swiping off the page is switched at once, without scrolling over the pages between.
     */
    @Override
    public void setCurrentItem(int item) {
        if (scanScroll) {
            super.setCurrentItem(item);
        } else {
            // false switches without the smooth scroll.
            super.setCurrentItem(item, false);
        }
    }
}

package com.telvitro.sgaa.view.indicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current. It registers itself as the pager's
 * page-change listener and forwards every callback to the listener set here.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * The indicator takes the pager's single page-change listener slot. A listener wanted on the
     * pager must be set on the indicator instead.
     */
    void setViewPager(ViewPager view);

    /**
     * Selects the page on the bound pager.
     */
    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Rebuilds the indicator after the pager's adapter changed.
     */
    void notifyDataSetChanged();
}

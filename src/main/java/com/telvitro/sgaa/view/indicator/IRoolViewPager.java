package com.telvitro.sgaa.view.indicator;

/**
 * Adapter of a looping pager: getCount() is a multiple of the real page count, and page p shows
 * real page p % getRealCount().
 */
public interface IRoolViewPager {

    /**
     * Number of distinct pages; RollCirclePageIndicator draws this many dots, none when it is 0.
     */
    int getRealCount();
}

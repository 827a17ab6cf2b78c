package com.telvitro.sgaa.view.swipemenulistview;

/**
 * Fills the swipe menu of a row (one new SwipeMenu per row).
 */
public interface SwipeMenuCreator {

    /**
     * SwipeMenuListView calls this at most once per row view, on its first swipe. That menu stays
     * with the view when it is reused for other positions. If no button is added, it is called
     * again on the next swipe.
     */
    void create(SwipeMenu menu);
}

package com.common.appframework.swipeback;

/**
 * Callbacks are invoked during an edge swipe; onScrollToClose signals that the swipe passed the
 * point of closing.
 */
public interface SwipeListener {
    /**
     * Invoke when state change
     *
     *
     * @param percent scroll percent of this view
     * @param px scroll pixels
     */
    void onScroll(float percent, int px);
    void onEdgeTouch();
    void onScrollToClose();
}

package com.common.appframework.swipeback;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe-back settings and state of one activity; every setter returns the page so calls chain.
 */
public class SwipeBackPage {

    private final Activity mActivity;
    private SwipeBackLayout mLayout;

    private boolean mEnable = true;
    /**
     * Defaults: a 10% edge area, sensitivity 0.5 (twice the system slop), and a 30% drag to close.
     */
    private float mEdgePercent = 0.1f;
    private float mSensitivity = 0.5f;
    private float mClosePercent = 0.3f;
    private boolean mRelateEnable = false;
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();

    SwipeBackPage(Activity activity) {
        mActivity = activity;
    }

    void onPostCreate() {
        // The content is wrapped only once, however many times onPostCreate is called.
        if (mLayout == null) {
            mLayout = new SwipeBackLayout(mActivity, this);
            mLayout.attachToActivity(mActivity);
        }
    }

    void onDestroy() {
        if (mLayout != null) {
            // Only stops touch handling and animation. The layout stays in the window.
            mLayout.stop();
        }
    }

    /**
     * Whether the activity can be swiped away (default true).
     */
    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    /**
     * Width of the touch area at the left edge that starts a swipe, as a fraction of the page width.
     */
    public SwipeBackPage setSwipeEdgePercent(float percent) {
        mEdgePercent = clamp(percent);
        return this;
    }

    /**
     * 0..1: the higher, the shorter the drag that starts the swipe (1 = the system touch slop).
     */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        mSensitivity = clamp(sensitivity);
        return this;
    }

    /**
     * Fraction of the width the page must be dragged past for the release to close the activity;
     * below it the page slides back.
     */
    public SwipeBackPage setClosePercent(float percent) {
        mClosePercent = clamp(percent);
        return this;
    }

    /**
     * Whether the previous activity's page moves along with the swipe. Only stored: with the
     * opaque window background the page below is not visible during the swipe.
     */
    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        mRelateEnable = enable;
        return this;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        return this;
    }

    public SwipeBackPage removeListener(SwipeListener listener) {
        mListeners.remove(listener);
        return this;
    }

    Activity getActivity() {
        return mActivity;
    }

    boolean isSwipeBackEnable() {
        return mEnable;
    }

    float getEdgePercent() {
        return mEdgePercent;
    }

    float getSensitivity() {
        return mSensitivity;
    }

    float getClosePercent() {
        return mClosePercent;
    }

    List<SwipeListener> getListeners() {
        return mListeners;
    }

    /**
     * Every fraction setter clamps to 0..1: 1.5 becomes 1 and -0.2 becomes 0. The layout reads a
     * sensitivity of 0 as 0.1.
     */
    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}

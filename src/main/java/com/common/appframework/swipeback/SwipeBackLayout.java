package com.common.appframework.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The layout that wraps an activity's window content and drags it to the right when a touch
 * starts at the left edge. Released past the page's close percent, the activity finishes;
 * otherwise the content slides back.
 */
class SwipeBackLayout extends FrameLayout {

    private static final int INVALID_POINTER = -1;
    /** Alpha of the scrim over the uncovered area at the start of a swipe. */
    private static final int SCRIM_ALPHA = 0x99;
    private static final int MAX_SETTLE_DURATION = 300;

    private final SwipeBackPage mPage;
    private final int mBaseTouchSlop;
    private final Paint mScrimPaint = new Paint();

    private View mContentView;

    private int mActivePointerId = INVALID_POINTER;
    private float mDownX;
    private float mDownY;
    /** Down on the edge; becomes a drag once the finger moves far enough to the right. */
    private boolean mTracking;
    private boolean mDragging;
    private int mOffset;
    private ValueAnimator mSettleAnimator;

    SwipeBackLayout(Activity activity, SwipeBackPage page) {
        super(activity);
        mPage = page;
        mBaseTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Moves the window's content view (the decor child holding android.R.id.content) into this
     * layout and puts this layout in its place.
     */
    void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            // The whole matching decor child is moved, including anything around the content view,
            // so all of it moves together in the swipe.
            if (child.findViewById(android.R.id.content) != null) {
                content = child;
                break;
            }
        }
        // Without a match, the first decor child is used. With no children, nothing is wrapped,
        // mContentView stays null, and canSwipe is always false.
        if (content == null) {
            if (decor.getChildCount() == 0) {
                return;
            }
            content = decor.getChildAt(0);
        }
        int index = decor.indexOfChild(content);
        // Re-added at the same index, so the order of the decor's children is unchanged.
        decor.removeViewAt(index);
        addView(content);
        decor.addView(this, index, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView = content;
    }

    void stop() {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
            mSettleAnimator = null;
        }
        resetTouch();
    }

    private boolean canSwipe() {
        Activity activity = mPage.getActivity();
        // A finishing activity is not swiped again, for example after a release that closed it.
        return mPage.isSwipeBackEnable() && mContentView != null && !activity.isFinishing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            resetTouch();
            return super.onInterceptTouchEvent(ev);
        }
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            resetTouch();
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // onInterceptTouchEvent has already seen this down: keep the events coming when it
            // was on the edge.
            return mTracking || super.onTouchEvent(ev);
        }
        boolean handled = handleTouch(ev);
        return handled || mTracking || mDragging;
    }

    /**
     * @return true when this event belongs to a swipe (children must not get it)
     */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                resetTouch();
                // No new swipe can start while the page is still sliding back. The down still goes
                // to the children.
                if (mSettleAnimator != null && mSettleAnimator.isRunning()) {
                    return false;
                }
                float x = ev.getX();
                // Example: the default edge percent of 0.1 on a 1080px page starts tracking for
                // downs at x <= 108.
                if (x <= getPageWidth() * mPage.getEdgePercent()) {
                    mTracking = true;
                    mDownX = x;
                    mDownY = ev.getY();
                    // Only this pointer drives the swipe. Other fingers are ignored.
                    mActivePointerId = ev.getPointerId(0);
                    for (SwipeListener listener : listeners()) {
                        listener.onEdgeTouch();
                    }
                }
                // A down is never intercepted, so children still receive it. The swipe takes over
                // only once the drag starts.
                return false;
            }
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                return mDragging;
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerId(ev.getActionIndex()) != mActivePointerId) {
                    // Lifting any other finger leaves the swipe as it is.
                    return mDragging;
                }
                // The swiping finger left: fall through to release as for ACTION_UP.
            case MotionEvent.ACTION_UP: {
                boolean dragged = trackMove(ev);
                release();
                return dragged;
            }
            case MotionEvent.ACTION_CANCEL: {
                boolean dragged = mDragging;
                // A cancelled drag always slides back. It never closes the activity.
                if (dragged) {
                    settleBack();
                }
                resetTouch();
                return dragged;
            }
            default:
                return mDragging;
        }
    }

    /**
     * Follows the active pointer: starts the drag once it has moved right past the touch slop
     * (more than vertically), then moves the content with it.
     *
     * @return whether a drag is in progress
     */
    private boolean trackMove(MotionEvent ev) {
        if (!mTracking) {
            return false;
        }
        int index = ev.findPointerIndex(mActivePointerId);
        if (index < 0) {
            return mDragging;
        }
        float x = ev.getX(index);
        float y = ev.getY(index);
        float dx = x - mDownX;
        float dy = y - mDownY;
        if (!mDragging) {
            // The slop is the system slop divided by the sensitivity, with sensitivity floored at
            // 0.1. With a 24px system slop, 0.5 gives 48px, 1 gives 24px, and 0 gives 240px.
            float slop = mBaseTouchSlop / Math.max(mPage.getSensitivity(), 0.1f);
            if (dx > slop && dx > Math.abs(dy)) {
                mDragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Once the swipe owns the gesture, ancestors can no longer intercept it.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            } else if (Math.abs(dy) > slop || dx < -slop) {
                // A vertical or leftward gesture: not a swipe back.
                mTracking = false;
                return false;
            }
        }
        if (mDragging) {
            // The offset follows the finger and is held within 0 to the page width.
            setOffset((int) Math.max(0, Math.min(dx, getPageWidth())));
        }
        return mDragging;
    }

    private void release() {
        boolean dragging = mDragging;
        resetTouch();
        if (!dragging) {
            return;
        }
        int width = getPageWidth();
        // The mOffset > 0 test stops a close percent of 0 from closing the activity without any
        // movement. Example: 0.3 on a 1080px page closes from 324px.
        if (mOffset > 0 && mOffset >= width * mPage.getClosePercent()) {
            for (SwipeListener listener : listeners()) {
                listener.onScrollToClose();
            }
            setOffset(width);
            Activity activity = mPage.getActivity();
            activity.finish();
            // The page is already off screen: no closing animation.
            activity.overridePendingTransition(0, 0);
        } else {
            settleBack();
        }
    }

    private void settleBack() {
        if (mOffset == 0) {
            return;
        }
        // The duration is in proportion to the distance left. Example: 540px of 1080 takes 150ms.
        // It is never below 1ms.
        int duration = (int) (MAX_SETTLE_DURATION * (mOffset / (float) getPageWidth()));
        mSettleAnimator = ValueAnimator.ofInt(mOffset, 0);
        mSettleAnimator.setDuration(Math.max(duration, 1));
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts the content exactly back at 0, including when stop cancels the animation.
                setOffset(0);
                mSettleAnimator = null;
            }
        });
        mSettleAnimator.start();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        mContentView.setTranslationX(offset);
        invalidate();
        // Listeners get percent in the range 0 to 1, reaching 1 at the full page width.
        float percent = offset / (float) getPageWidth();
        for (SwipeListener listener : listeners()) {
            listener.onScroll(percent, offset);
        }
    }

    private void resetTouch() {
        mTracking = false;
        mDragging = false;
        mActivePointerId = INVALID_POINTER;
    }

    private int getPageWidth() {
        int width = getWidth();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Before layout the width is 0, so the display width is used instead. The result is never
        // below 1, because callers divide by it.
        return Math.max(width, 1);
    }

    private ArrayList<SwipeListener> listeners() {
        // A copy, so a listener may remove itself.
        return new ArrayList<SwipeListener>(mPage.getListeners());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOffset > 0) {
            // Dim the uncovered area, less and less as the page leaves.
            float percent = Math.min(1f, mOffset / (float) getPageWidth());
            // Example: alpha is 153 at offset 0, 76 at half the width, and 0 at the full width.
            mScrimPaint.setColor(Color.argb((int) (SCRIM_ALPHA * (1 - percent)), 0, 0, 0));
            canvas.drawRect(0, 0, mOffset, getHeight(), mScrimPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any running slide-back, so its updates stop once the view is detached.
        stop();
    }
}

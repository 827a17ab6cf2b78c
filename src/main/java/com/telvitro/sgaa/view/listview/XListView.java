package com.telvitro.sgaa.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvitro.sgaa.utils.DisplayUtils;

/**
 * ListView with pull-down-to-refresh and load-more. A header row (list position 0, height 0 until
 * pulled) and a footer row are added at construction, so data rows start at list position 1.
 * Pulling the header past its full height and releasing calls IXListViewListener.onRefresh();
 * pulling the footer up, tapping it, or (with auto-load on) scrolling to the end calls
 * onLoadMore(). The caller ends them with stopRefresh() and stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A finger move of n pixels moves the header or footer by n / OFFSET_RADIO.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final Header header;
    private final Footer footer;
    /**
     * Full height of the header content; the header pulled beyond it releases into a refresh.
     */
    private final int headerHeight;
    /**
     * Distance the footer must be pulled up before a release loads more.
     */
    private final int pullLoadDelta;

    private IXListViewListener listener;
    /**
     * -1 means no gesture is being tracked. onTouchEvent seeds it from the first event that
     * arrives, so a stream that starts without ACTION_DOWN measures from its own first point, not
     * a stale one.
     */
    private float lastY = -1;

    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;
    private boolean enablePullLoad;
    private boolean enableAutoLoad;
    private boolean pullLoading;
    /**
     * Item count when auto-load last fired, so reaching the end again with no new rows does not
     * fire it again.
     */
    private int autoLoadTotal = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With OFFSET_RADIO 1.8 the finger must travel more than 60dp * 1.8 = 108dp before the
        // header turns ready.
        headerHeight = DisplayUtils.dip2px(60);
        pullLoadDelta = DisplayUtils.dip2px(50);

        header = new Header(context, headerHeight);
        // Selectable like a row, so a list outside touch mode selects (and keeps on screen) the
        // header rather than the first data row.
        addHeaderView(header);

        footer = new Footer(context, DisplayUtils.dip2px(50));
        footer.content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Not selectable, so keyboard or trackball selection never lands on it. Taps reach it only
        // through the content's click listener.
        addFooterView(footer, null, false);
        // The footer row stays in the list but its content is GONE until setPullLoadEnable(true).
        footer.setVisible(false);

        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // A running refresh keeps the header open until stopRefresh() closes it.
        if (!enable && !pullRefreshing) {
            header.setVisibleHeight(0);
        }
    }

    /**
     * Shows (true) or hides the load-more footer; either way a load in progress counts as ended.
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        pullLoading = false;
        footer.setBottomMargin(0);
        footer.setState(Footer.STATE_NORMAL);
        footer.setVisible(enable);
    }

    /**
     * With true, scrolling to the end of the list loads more (while load-more is enabled).
     */
    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    /**
     * Opens the header in its refreshing state and calls onRefresh(), after the pending layout.
     */
    public void postAutoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        });
    }

    private void autoRefresh() {
        // The header opens at exactly headerHeight, which is not beyond it, so it shows REFRESHING
        // rather than READY.
        if (!enablePullRefresh || pullRefreshing) {
            return;
        }
        header.setVisibleHeight(headerHeight);
        startRefresh();
    }

    /**
     * Calls onRefresh() without showing the header.
     */
    public void refreshNoPull() {
        // No header state is set. stopRefresh() must still be called: until then startLoadMore and
        // auto-load are refused, and a later autoRefresh returns at once.
        if (pullRefreshing) {
            return;
        }
        pullRefreshing = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Ends a refresh and closes the header.
     */
    public void stopRefresh() {
        // A no-op when no refresh is running, so a second call does nothing.
        if (pullRefreshing) {
            pullRefreshing = false;
            header.setState(Header.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void postStopRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        });
    }

    /**
     * Ends a load-more and puts the footer back to normal.
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footer.setState(Footer.STATE_NORMAL);
        }
    }

    private void startRefresh() {
        pullRefreshing = true;
        header.setState(Header.STATE_REFRESHING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A refresh and a load-more never run at the same time. A load is refused while a refresh
        // is running.
        if (!enablePullLoad || pullLoading || pullRefreshing) {
            return;
        }
        pullLoading = true;
        footer.setState(Footer.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        // The cast truncates toward zero, so a 1px finger move (1 / 1.8 = 0.55) changes nothing.
        // setVisibleHeight clamps the result at 0.
        header.setVisibleHeight((int) delta + header.getVisibleHeight());
        // While refreshing, the header keeps its REFRESHING state however far it is pulled.
        if (!pullRefreshing) {
            header.setState(header.getVisibleHeight() > headerHeight ? Header.STATE_READY : Header.STATE_NORMAL);
        }
    }

    private void resetHeaderHeight() {
        // A running refresh parks the header at its full content height; otherwise it closes.
        header.setVisibleHeight(pullRefreshing ? headerHeight : 0);
    }

    private void updateFooterHeight(float delta) {
        int margin = footer.getBottomMargin() + (int) delta;
        footer.setBottomMargin(margin);
        footer.setState(margin > pullLoadDelta ? Footer.STATE_READY : Footer.STATE_NORMAL);
        // Keeps the last row, the footer, in view as its margin grows.
        setSelection(getCount() - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header moves only while the list shows its top. Once partly open it follows
                // moves both ways, so pushing up closes it before the list scrolls.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // ACTION_CANCEL only closes the header and footer and never starts a refresh or a
                // load.
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (header.getVisibleHeight() > 0) {
                    // Strictly more than headerHeight, matching when updateHeaderHeight shows
                    // READY.
                    if (released && enablePullRefresh && !pullRefreshing && header.getVisibleHeight() > headerHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (footer.getBottomMargin() > 0) {
                    if (released && footer.getBottomMargin() > pullLoadDelta) {
                        startLoadMore();
                    }
                    footer.setBottomMargin(0);
                    // A load that just started keeps its LOADING state after the margin resets.
                    if (!pullLoading) {
                        footer.setState(Footer.STATE_NORMAL);
                    }
                }
                break;
            default:
                break;
        }
        // The list always gets the event too, so it scrolls, presses and flings as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Unlike onScroll, this does not compare with autoLoadTotal. Coming to rest at the end
        // fires again even if the count did not change.
        if (scrollState == SCROLL_STATE_IDLE && isAtEnd(getFirstVisiblePosition(), getChildCount(), getCount())
                && canAutoLoad()) {
            autoLoadTotal = getCount();
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll runs on every scroll frame. The autoLoadTotal check fires at most once per item
        // count.
        if (totalItemCount != autoLoadTotal && isAtEnd(firstVisibleItem, visibleItemCount, totalItemCount)
                && canAutoLoad()) {
            autoLoadTotal = totalItemCount;
            startLoadMore();
        }
    }

    /**
     * True when the list holds data rows and the footer row (the last one) is on screen.
     */
    private boolean isAtEnd(int first, int visible, int total) {
        // Header and footer rows are excluded. For example, total 2 with one header and one footer
        // gives 0 data rows, so an empty list never auto-loads.
        int dataCount = total - getHeaderViewsCount() - getFooterViewsCount();
        return dataCount > 0 && visible > 0 && first + visible >= total;
    }

    private boolean canAutoLoad() {
        // Without a listener, auto-load never fires.
        return enableAutoLoad && enablePullLoad && !pullLoading && !pullRefreshing && listener != null;
    }

    private static TextView createHint(Context context) {
        TextView hint = new TextView(context);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(Color.GRAY);
        return hint;
    }

    private static ProgressBar createProgress(Context context) {
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        return progress;
    }

    /**
     * A spinner and a hint centred in a row; the hint follows the state (normal, ready, busy) and
     * the spinner shows while busy.
     */
    private static class StateRow extends LinearLayout {
        /**
         * These values index the hints array, so each row passes exactly three hints in this
         * order.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_BUSY = 2;

        final LinearLayout content;
        private final ProgressBar progress;
        private final TextView hint;
        private final String[] hints;

        StateRow(Context context, int hintMargin, String... hints) {
            super(context);
            setOrientation(VERTICAL);
            this.hints = hints;
            content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            progress = createProgress(context);
            content.addView(progress);
            hint = createHint(context);
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            hintParams.leftMargin = hintMargin;
            content.addView(hint, hintParams);
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            progress.setVisibility(state == STATE_BUSY ? VISIBLE : GONE);
            hint.setText(hints[state]);
        }
    }

    /**
     * Header row: a container whose height is the pulled (visible) height, showing the bottom of
     * a fixed-height content with a progress spinner and a hint.
     */
    private static class Header extends StateRow {
        static final int STATE_REFRESHING = STATE_BUSY;

        private final LinearLayout container;

        Header(Context context, int contentHeight) {
            // A 60dp content gives a 10dp gap between the spinner and the hint.
            super(context, contentHeight / 6, "下拉刷新", "松开刷新数据", "正在刷新...");
            container = new LinearLayout(context);
            container.setOrientation(VERTICAL);
            container.setGravity(Gravity.BOTTOM);
            // Height 0 at first, so the header row takes no space. Bottom gravity shows the bottom
            // of the content as the container grows.
            addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            container.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
        }

        void setVisibleHeight(int height) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
            // Negative heights, from pushing up past closed, clamp to 0.
            lp.height = Math.max(height, 0);
            container.setLayoutParams(lp);
        }

        int getVisibleHeight() {
            // Always a pixel value of at least 0, because only setVisibleHeight and the
            // constructor set it.
            return container.getLayoutParams().height;
        }
    }

    /**
     * Footer row: a tappable content with a progress spinner and a hint; its bottom margin is the
     * distance it has been pulled up.
     */
    private static class Footer extends StateRow {
        static final int STATE_LOADING = STATE_BUSY;

        Footer(Context context, int contentHeight) {
            // A 50dp content gives a 10dp gap between the spinner and the hint.
            super(context, contentHeight / 5, "查看更多", "松开载入更多", "正在加载...");
            addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
        }

        void setVisible(boolean visible) {
            // Only the content is hidden. The row stays in the list and is still counted by
            // getFooterViewsCount().
            content.setVisibility(visible ? VISIBLE : GONE);
        }

        void setBottomMargin(int margin) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
            // Pushing down past closed clamps the margin to 0.
            lp.bottomMargin = Math.max(margin, 0);
            content.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin;
        }
    }
}

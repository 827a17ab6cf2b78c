/*
 * Shows one icon per page of the bound ViewPager in a centred row that can scroll sideways, and
 * marks the current page's icon as selected. setViewPager makes this view the pager's page-change
 * listener and builds the row through notifyDataSetChanged. That method has to be called again
 * after the adapter's page count changes. The selection follows onPageSelected and setCurrentItem,
 * and every pager callback is forwarded to the listener set here.
 */
package com.telvitro.sgaa.view.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvitro.sgaa.utils.DisplayUtils;

/**
 * A centred row of icons, one per page, from IconPagerAdapter.getIconResId; the current page's
 * icon is selected (setSelected), so state_selected selectors show it.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout iconsLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Because of fill-viewport, the match-parent row and centre gravity, icons narrower than
        // the view sit in its middle instead of at the left.
        setFillViewport(true);
        iconsLayout = new LinearLayout(context);
        iconsLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconsLayout.setGravity(Gravity.CENTER);
        addView(iconsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // The pager keeps one listener, so setting null detaches this view from the old pager.
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = view;
        if (view != null) {
            view.setOnPageChangeListener(this);
        }
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // The row is rebuilt from scratch, so each rebuild creates new ImageViews.
        iconsLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = DisplayUtils.dip2px(4);
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setPadding(padding, padding, padding, padding);
            if (adapter instanceof IconPagerAdapter) {
                int resId = ((IconPagerAdapter) adapter).getIconResId(i);
                // A resource id of 0 leaves the icon empty but keeps its slot, so child index and
                // page index stay equal.
                if (resId != 0) {
                    icon.setImageResource(resId);
                }
            }
            iconsLayout.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // After a rebuild the selection is taken again from the pager's current item.
        updateSelection(viewPager == null ? 0 : viewPager.getCurrentItem());
        requestLayout();
    }

    /**
     * Selects the page on the pager (nothing is dispatched when it is already current) and its
     * icon.
     */
    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // The selection is also updated directly, because with no pager, or with the page already
        // current, no onPageSelected arrives.
        updateSelection(item);
    }

    private void updateSelection(int item) {
        int count = iconsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            // At most one icon is selected, and an item out of range deselects all of them.
            iconsLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateSelection(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}

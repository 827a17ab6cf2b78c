/*
 * Builds a bar of tabs from the bound ViewPager's adapter and keeps the current page's tab
 * selected. setViewPager makes this view the pager's page-change listener and calls
 * notifyDataSetChanged. That method discards every TabView and creates new ones of equal weight,
 * so badges set earlier are lost and must be set again. A tap goes through setCurrentItem to the
 * pager. onPageSelected updates the selection however the page changed, and every pager callback
 * is forwarded to the listener set here. Badges are addressed by tab index, which is also the
 * child index.
 */
package com.telvitro.sgaa.view.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitro.sgaa.utils.DisplayUtils;

/**
 * Bar of equal-width tabs, one per page of the bound pager: the page's icon
 * (IconPagerAdapter.getIconResId) above its title (getPageTitle). The current tab is selected
 * (setSelected), so state_selected selectors show it. Tapping a tab selects its page; tapping the
 * current tab again calls OnTabReselectedListener. Each tab can carry a red badge: a number
 * (setRedot) or a plain dot (setRedotNoNumber).
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {

    /**
     * Called when the tab of the current page is tapped again.
     */
    public interface OnTabReselectedListener {
        /**
         * position is the index of the tab tapped again.
         */
        void onTabReselected(int position);
    }

    private static final int BADGE_COLOR = 0xFFF93F25;
    /**
     * These two title colours feed the ColorStateList built in TabView: the first for an
     * unselected tab, the second for the selected one.
     */
    private static final int TITLE_COLOR = 0xFF888888;
    private static final int TITLE_SELECTED_COLOR = 0xFF2A8CF0;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private OnTabReselectedListener tabReselectedListener;

    /**
     * One listener is shared by all tabs, and the page comes from the tapped TabView's index. The
     * current item is read before setCurrentItem, so comparing it afterwards tells a reselect
     * apart; the reselect callback runs after the page change has been requested.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no pager bound, taps are ignored.
            if (viewPager == null) {
                return;
            }
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = ((TabView) view).index;
            setCurrentItem(newSelected);
            if (oldSelected == newSelected && tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.tabReselectedListener = listener;
    }

    /**
     * Binds the pager and builds its tabs at once.
     */
    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the tabs are not rebuilt and their badges
        // are kept.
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

    @Override
    public void notifyDataSetChanged() {
        // Removing the children also drops any badges shown on them.
        removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null title becomes an empty string, so each tab still gets a title view.
            CharSequence title = adapter.getPageTitle(i);
            int iconResId = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0;
            TabView tab = new TabView(getContext(), i, title == null ? "" : title, iconResId);
            tab.setOnClickListener(tabClickListener);
            // Zero width with weight 1 splits the bar equally: 4 tabs on a 1080 px bar are 270 px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // After a rebuild the selection is taken again from the pager's current item.
        updateSelection(viewPager == null ? 0 : viewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // The selection is also updated directly, because with no pager, or with the page already
        // current, no onPageSelected arrives.
        updateSelection(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows (show true) a red badge with count on tab tabIndex (a count above 99 shows "99+", a
     * count of 0 or less shows none), or hides the tab's badge.
     */
    public void setRedot(boolean show, int tabIndex, int count) {
        TabView tab = getTab(tabIndex);
        if (tab == null) {
            return;
        }
        // For example, a count of 150 shows "99+", and show true with a count of 0 hides the
        // badge.
        if (show && count > 0) {
            tab.showBadge(count > 99 ? "99+" : String.valueOf(count));
        } else {
            tab.hideBadge();
        }
    }

    /**
     * Shows (show true) a plain red dot on tab tabIndex, or hides the tab's badge, numeric or not.
     */
    public void setRedotNoNumber(boolean show, int tabIndex) {
        TabView tab = getTab(tabIndex);
        if (tab == null) {
            return;
        }
        if (show) {
            // Null text tells showBadge to draw a plain dot.
            tab.showBadge(null);
        } else {
            tab.hideBadge();
        }
    }

    private TabView getTab(int index) {
        // An index outside the tabs returns null, and both badge setters then do nothing.
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        // The cast holds because notifyDataSetChanged adds only TabViews as children.
        return (TabView) getChildAt(index);
    }

    private void updateSelection(int item) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == item);
        }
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

    /**
     * One tab: icon above title, centred, with the badge at the icon's upper right.
     */
    private static class TabView extends FrameLayout {
        /**
         * The page this tab selects when tapped.
         */
        private final int index;
        private final TextView badge;

        TabView(Context context, int index, CharSequence title, int iconResId) {
            super(context);
            this.index = index;

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = DisplayUtils.dip2px(4);
            content.setPadding(0, padding, 0, padding);

            ImageView icon = new ImageView(context);
            if (iconResId != 0) {
                icon.setImageResource(iconResId);
            }
            content.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            titleView.setSingleLine(true);
            // A ColorStateList uses the first state set that matches, so the selected entry must
            // come first; the empty set matches every other state.
            titleView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                    new int[]{TITLE_SELECTED_COLOR, TITLE_COLOR}));
            content.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            badge.setIncludeFontPadding(false);
            GradientDrawable background = new GradientDrawable();
            background.setColor(BADGE_COLOR);
            // With the 16 dp badge height this radius turns the ends into semicircles, and the 8x8
            // dp dot becomes a circle.
            background.setCornerRadius(DisplayUtils.dip2px(8));
            badge.setBackgroundDrawable(background);
            // The badge stays hidden until showBadge is called.
            badge.setVisibility(GONE);
            // It is added after the content, so it is drawn on top of the icon.
            addView(badge);
        }

        /**
         * @param text the number to show, or null for a plain dot
         */
        void showBadge(String text) {
            FrameLayout.LayoutParams lp;
            if (text == null) {
                // For a plain dot the text, padding and minimum width are cleared, so the badge is
                // exactly the 8 dp square set below.
                badge.setText("");
                badge.setPadding(0, 0, 0, 0);
                badge.setMinWidth(0);
                lp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(8), DisplayUtils.dip2px(8));
            } else {
                badge.setText(text);
                badge.setPadding(DisplayUtils.dip2px(4), 0, DisplayUtils.dip2px(4), 0);
                // A minimum width equal to the 16 dp height makes a single digit a circle, while
                // longer text widens it into a pill.
                badge.setMinWidth(DisplayUtils.dip2px(16));
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(16));
            }
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // With centre gravity in a FrameLayout, the left margin shifts the badge right of the
            // tab's centre, toward the icon's upper right: by 12 dp for a dot and 18 dp for a
            // number.
            lp.leftMargin = DisplayUtils.dip2px(text == null ? 12 : 18);
            lp.topMargin = DisplayUtils.dip2px(2);
            badge.setLayoutParams(lp);
            badge.setVisibility(VISIBLE);
        }

        void hideBadge() {
            // The text is cleared as well, so a later dot does not keep an old number.
            badge.setText("");
            badge.setVisibility(GONE);
        }
    }
}

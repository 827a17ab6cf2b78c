package com.telvitro.sgaa.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.telvitro.sgaa.view.listview.XListView;

import java.util.List;

/**
 * XListView whose rows carry a hidden button menu: a horizontal swipe on a row slides its content
 * aside and shows the menu (built for that row by the SwipeMenuCreator, on the row's first swipe);
 * tapping a button reports (data position, menu, button index) to the OnMenuItemClickListener.
 * Vertical gestures keep the pull-to-refresh and load-more of XListView, and a tap on a row with
 * its menu closed is an ordinary item click.
 */
public class SwipeMenuListView extends XListView {

    public interface OnMenuItemClickListener {
        /**
         * @param position data (adapter) position of the row, without the header
         * @param index    index of the tapped button in the menu
         * @return true keeps the menu open, false closes it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Swipe from right to left, the menu is on the right (the default).
     */
    private static final int DIRECTION_LEFT = 1;

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_SWIPE = 1;
    private static final int TOUCH_STATE_SCROLL = 2;
    /**
     * The gesture closed an open menu and is used for nothing else.
     */
    private static final int TOUCH_STATE_CLOSING = 3;

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Only DIRECTION_LEFT is tested; any other value puts the menu on the left.
     */
    private int direction = DIRECTION_LEFT;

    private int touchState = TOUCH_STATE_NONE;
    private float downX;
    private float downY;
    private MenuLayout touchRow;
    /**
     * Offset at the start of the swipe, so dragging an open menu continues from where it stands.
     */
    private int touchStartOffset;
    /**
     * At most one row is open at a time; the next touch elsewhere closes it.
     */
    private MenuLayout openedRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /**
     * @param direction 1: swipe right to left, menu on the right (default); -1: swipe left to
     *                  right, menu on the left
     */
    public void setSwipeDirection(int direction) {
        // Closed first, because the allowed offset range flips with the direction.
        closeOpenedRow();
        this.direction = direction;
        // Re-places every menu on its new side.
        requestLayout();
    }

    /**
     * The adapter is wrapped so each row becomes content plus menu; data-set observers go to the
     * given adapter, so its notifyDataSetChanged updates this list.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The open row belongs to views of the old adapter.
        closeOpenedRow();
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeOpenedRow() {
        if (openedRow != null) {
            openedRow.setOffset(0);
            openedRow = null;
        }
    }

    /**
     * Starts a new gesture. A touch anywhere but on the buttons of the open menu closes that menu.
     *
     * @return true when the gesture closed a menu
     */
    private boolean onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_STATE_NONE;
        touchRow = findRow(ev.getX(), ev.getY());
        // Any touch except on the open menu's buttons closes it, including a touch on the same
        // row's content.
        if (openedRow != null && !(touchRow == openedRow && openedRow.isOnMenu(ev.getX()))) {
            closeOpenedRow();
            // CLOSING swallows the rest of the gesture, so this touch neither clicks nor scrolls.
            touchState = TOUCH_STATE_CLOSING;
            return true;
        }
        return false;
    }

    /**
     * Begins a swipe when the finger has moved sideways past the touch slop on a row with a menu.
     */
    private boolean startSwipeIfHorizontal(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Sideways beyond the slop and more sideways than vertical. hasMenu() builds the menu here
        // on the row's first swipe.
        if (dx > touchSlop && dx > dy && touchRow != null && touchRow.hasMenu()) {
            touchState = TOUCH_STATE_SWIPE;
            touchStartOffset = touchRow.offset;
            if (getParent() != null) {
                // A scrolling parent must not take the gesture mid-swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The list's own press, scroll and pull handling of this gesture ends here.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // XListView sees a cancel. It resets lastY and closes any header or footer pull
            // without starting a refresh or load.
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // Once vertical movement passes the slop, the gesture stays a scroll and can no longer
        // become a swipe.
        if (dy > touchSlop) {
            touchState = TOUCH_STATE_SCROLL;
        }
        return false;
    }

    private MenuLayout findRow(float x, float y) {
        // The header row is position 0 and is not a MenuLayout, so touching it yields null.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // Child indexes count from the first visible position.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuLayout ? (MenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the gesture at DOWN keeps the tap from reaching the row's child views.
                if (onDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over a horizontal swipe even when a child view consumed the DOWN.
                if (touchState == TOUCH_STATE_NONE && startSwipeIfHorizontal(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // CLOSING means onInterceptTouchEvent already closed a menu for this DOWN.
                // Otherwise onDown runs again with the same point and open row, so it gives the
                // same result.
                if (touchState == TOUCH_STATE_CLOSING || onDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_CLOSING) {
                    return true;
                }
                if (touchState == TOUCH_STATE_NONE) {
                    startSwipeIfHorizontal(ev);
                }
                if (touchState == TOUCH_STATE_SWIPE) {
                    // setOffset clamps this to the menu width, so over-dragging stops at fully
                    // open or closed.
                    touchRow.setOffset(touchStartOffset + (int) (ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_CLOSING) {
                    touchState = TOUCH_STATE_NONE;
                    return true;
                }
                if (touchState == TOUCH_STATE_SWIPE) {
                    touchState = TOUCH_STATE_NONE;
                    // The row stays open only if settle() snapped it open.
                    openedRow = touchRow.settle() ? touchRow : null;
                    return true;
                }
                // Taps, scrolls and pulls go on to XListView and ListView, so item clicks work.
                touchState = TOUCH_STATE_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A list row: the adapter's view (content), and the menu beside it, outside the row until the
     * content is slid aside by offset pixels.
     */
    private class MenuLayout extends ViewGroup {
        private View content;
        private LinearLayout menuView;
        private SwipeMenu menu;
        private int position;
        private int offset;

        MenuLayout(Context context) {
            super(context);
        }

        /**
         * Shows content for the data position, with the menu closed.
         */
        void bind(View newContent, int position) {
            // The wrapped adapter may hand back the recycled content itself; it is replaced only
            // when it differs. Index 0 keeps the content before the menu.
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                content = newContent;
                addView(newContent, 0);
            }
            this.position = position;
            // A recycled row now shows another position, so its open state is dropped.
            if (openedRow == this) {
                openedRow = null;
            }
            setOffset(0);
        }

        /**
         * Builds the menu on first use; false when there is no creator or it added no button.
         */
        boolean hasMenu() {
            // Built once per row view and kept across recycling.
            if (menuView == null && menuCreator != null) {
                SwipeMenu newMenu = new SwipeMenu();
                menuCreator.create(newMenu);
                if (!newMenu.getMenuItems().isEmpty()) {
                    menu = newMenu;
                    menuView = createMenuView(newMenu);
                    // Added, measured and placed at once, so the first swipe can already show it.
                    addViewInLayout(menuView, -1, new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT), true);
                    measureMenu(getHeight());
                    // A pending layout pass will place it in onLayout.
                    if (!isLayoutRequested()) {
                        positionChildren(getWidth(), getHeight());
                    }
                }
            }
            return menuView != null;
        }

        private LinearLayout createMenuView(SwipeMenu swipeMenu) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = swipeMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                LinearLayout button = new LinearLayout(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackgroundDrawable(item.getBackground());
                if (item.getIcon() != null) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageDrawable(item.getIcon());
                    button.addView(icon);
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is read at click time, so it is the data position the row is
                        // bound to now.
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            if (openedRow == MenuLayout.this) {
                                openedRow = null;
                            }
                            setOffset(0);
                        }
                    }
                });
                layout.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            return layout;
        }

        private int menuWidth() {
            return menuView == null ? 0 : menuView.getMeasuredWidth();
        }

        private void measureMenu(int height) {
            // Unspecified width makes the menu as wide as its buttons. For example, two 90px
            // buttons give 180px, so offset ranges from -180 to 0.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        void setOffset(int value) {
            int width = menuWidth();
            if (direction == DIRECTION_LEFT) {
                // Menu on the right means offset is in [-width, 0]; on the left it is in [0,
                // width]. With no menu, width is 0 and offset stays 0.
                offset = Math.max(-width, Math.min(0, value));
            } else {
                offset = Math.max(0, Math.min(width, value));
            }
            // A pending layout pass places the children; placing them now would skip the
            // re-measure of a changed content.
            if (!isLayoutRequested()) {
                positionChildren(getWidth(), getHeight());
                invalidate();
            }
        }

        /**
         * Opens the menu fully when more than half of it shows, else closes it.
         *
         * @return true when left open
         */
        boolean settle() {
            int width = menuWidth();
            // Strictly more than half, by integer division. With a 180px menu, |offset| must
            // exceed 90.
            boolean open = width > 0 && Math.abs(offset) > width / 2;
            setOffset(open ? (direction == DIRECTION_LEFT ? -width : width) : 0);
            return open;
        }

        /**
         * @param x a point of the list, in list coordinates
         */
        boolean isOnMenu(float x) {
            if (menuView == null || offset == 0) {
                return false;
            }
            // The list x is converted to row coordinates; the menu's bounds are relative to the
            // row.
            float rowX = x - getLeft();
            return rowX >= menuView.getLeft() && rowX < menuView.getRight();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // Honours the content's own layout height; without params it wraps its content.
            int childHeight = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, childHeight));
            // The row is as tall as its content, and the menu is stretched to match.
            int height = content.getMeasuredHeight();
            if (menuView != null) {
                measureMenu(height);
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            positionChildren(r - l, b - t);
        }

        private void positionChildren(int width, int height) {
            if (content == null) {
                return;
            }
            // The content keeps the full row width and slides by offset. The menu sits right
            // beside it.
            content.layout(offset, 0, offset + width, height);
            if (menuView != null) {
                int menuWidth = menuView.getMeasuredWidth();
                if (direction == DIRECTION_LEFT) {
                    menuView.layout(width + offset, 0, width + offset + menuWidth, height);
                } else {
                    menuView.layout(offset - menuWidth, 0, offset, height);
                }
            }
        }
    }

    /**
     * Wraps the caller's adapter: same items and positions, each row inside a MenuLayout.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only MenuLayouts are reused. Their inner content is what the wrapped adapter gets
            // back as convertView.
            MenuLayout row = convertView instanceof MenuLayout ? (MenuLayout) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new MenuLayout(getContext());
            }
            row.bind(content, position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged reaches the list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so a recycled row's inner content always matches the type
            // of the new position.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}

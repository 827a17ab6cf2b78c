/*
 * Draws one dot per page of a bound ViewPager and keeps itself redrawn. setViewPager makes this
 * view the pager's page-change listener and observes the adapter that the pager has at that
 * moment. Adapter changes, page selection and scroll-state changes all just invalidate the view.
 * onDraw then reads the count and the current page through getPageCount and getCurrentPage, which
 * subclasses can override. Every pager callback is forwarded to the listener set with
 * setOnPageChangeListener.
 */
package com.telvitro.sgaa.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One small circle per page, centred; the current page's circle is filled white, the others are
 * half-transparent white. The current page is read from the pager each time it draws.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int FILL_COLOR = 0xFFFFFFFF;
    private static final int PAGE_COLOR = 0x80FFFFFF;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three dp in pixels: at density 2 this is 6 px.
     */
    private final float radius;

    protected ViewPager viewPager;
    /**
     * The adapter observed at bind time, kept so its observer can be removed later. An adapter set
     * on the pager after binding is not observed.
     */
    private PagerAdapter observedAdapter;
    private ViewPager.OnPageChangeListener listener;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(PAGE_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);
    }

    /**
     * Number of dots to draw.
     */
    protected int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Index of the filled dot.
     */
    protected int getCurrentPage() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // With no pager, no adapter or no pages, nothing is drawn.
        if (count <= 0) {
            return;
        }
        int current = getCurrentPage();
        // The distance between the centres of neighbouring dots is four radii, which leaves a gap
        // of one diameter.
        float spacing = radius * 4;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dotsWidth = (count - 1) * spacing + 2 * radius;
        // The row is centred in the padded area. For example, 3 dots of radius 6 span 2*24+12 = 60
        // px; with a content width of 200 the first centre is padding + 70 + 6, and the centres
        // are then 24 px apart.
        float x = getPaddingLeft() + (contentWidth - dotsWidth) / 2 + radius;
        float y = getPaddingTop() + contentHeight / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * spacing, y, radius, i == current ? fillPaint : pagePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact width the indicator takes the width it may have; the dots are centred.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width;
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            int count = Math.max(getPageCount(), 0);
            // The extra 1 covers the fraction lost when casting to int.
            width = (int) (getPaddingLeft() + getPaddingRight() + count * 4 * radius + 1);
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // The wanted height is one diameter plus padding, and resolveSize fits it to the parent's
        // spec.
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the listener and observer are not
        // registered twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // The pager keeps one listener, so passing null detaches this view from the old pager.
            viewPager.setOnPageChangeListener(null);
        }
        if (observedAdapter != null) {
            // The observer is removed before switching, so the old adapter stops triggering
            // redraws.
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        viewPager = view;
        if (view != null) {
            view.setOnPageChangeListener(this);
            observedAdapter = view.getAdapter();
            if (observedAdapter != null) {
                observedAdapter.registerDataSetObserver(adapterObserver);
            }
        }
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            // The pager reports a real page change through onPageSelected. The invalidate below
            // still covers the case with no pager or an unchanged page.
            viewPager.setCurrentItem(item);
        }
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The current page is read from the pager in onDraw, so a redraw is enough here.
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        invalidate();
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}

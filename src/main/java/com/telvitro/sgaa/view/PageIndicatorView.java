/*
 * Draws a horizontal row of fixed-size dots, one per page, near the bottom of the view,
 * highlighting the current page. Callers set the page count with setTotalPage before selecting a
 * page with setCurrentPage, since out-of-range selections are ignored; only a changed selection
 * triggers a redraw.
 */
package com.telvitro.sgaa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvitro.sgaa.R;

public class PageIndicatorView extends View {
	protected static String TAG = "PageIndicatorView";

	/**
	 * -1 means no page is selected, so onDraw highlights no dot.
	 */
	protected int mCurrentPage = -1;

	protected int mTotalPage = 0;
	
	protected Paint mPaint;

	public PageIndicatorView(Context context) {
		super(context);
		initPaint();
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public void setTotalPage(int pageNum) {
		mTotalPage = pageNum;
		// Clamps the selection to the last page, e.g. current 4 with a new total of 3 becomes 2; a
		// total of 0 makes it -1. No redraw is requested here.
		if (mCurrentPage >= mTotalPage) {
			mCurrentPage = mTotalPage - 1;
		}
	}
	
	public int getCurrentPage() {
		return mCurrentPage;
	}
	
	public void setCurrentPage(int pageIndex) {
		// With a total of 0 every index is rejected.
		if (pageIndex < 0 || pageIndex >= mTotalPage)
			return;
		
		if (mCurrentPage != pageIndex) {
			mCurrentPage = pageIndex;
			invalidate();
		}
	}

	private Rect mRect = new Rect();

	private Rect mDotRect = new Rect();

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		getDrawingRect(mRect);
		
		// Example: width 200 and 3 pages give a row of 9*3 + 12*2 = 51 px, so left = (200 - 51) /
		// 2 = 74 and dots start at x 74, 95 and 116.
		int nWidth = 9;
		int nHeight = 9;
		
		int nSize = 12;
		
		// center the row of points horizontally
		int left = (mRect.width() - (nWidth * mTotalPage + nSize * (mTotalPage-1))) / 2;

		// Places each dot's bottom edge 30 px above the view's bottom edge.
		int top =  mRect.height() - nHeight - 30;

		for (int i = 0; i < mTotalPage; i++) {
			Drawable drawable = getResources().getDrawable(R.drawable.indicator_point_nor);
			if (i == mCurrentPage) {
				drawable = getResources().getDrawable(R.drawable.indicator_point_press);
			}
			
			mDotRect.left = left;
			mDotRect.top = top;
			mDotRect.right = left + nWidth;
			mDotRect.bottom = top + nHeight;
			
			drawable.setBounds(mDotRect);
			drawable.draw(canvas);
			
			left = left + nWidth + nSize;
		}
	}
	
	protected void initPaint() {
		// Anti-aliased black fill paint; onDraw draws with drawables instead.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
	}
}

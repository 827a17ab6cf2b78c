/*
 * Auto-rolling banner pager: it posts itself as a Runnable every three seconds to advance one
 * page, stops rolling while touched, and reports short taps as page clicks. Page-change listeners
 * are wrapped so selected positions are shifted down by one, with edge positions 0 and count+1
 * reported as the last and first page.
 */
package com.telvitro.sgaa.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HeadViewPager extends ViewPager implements Runnable {

	/**
	 * Kept separately because getAdapter is overridden to return this field, and the listener
	 * wrapper reads its count.
	 */
	private PagerAdapter pagerAdapter;

	/** 自动播放间隔时间 */
	private static final int POST_DELAYED_TIME = 3000;
	private float mDownX;
	private float mUpX;
	private onPageClickListner mOnPageClickListner;
	
	public HeadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener == null ? null : new MyOnPageChangeListener(listener));
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private ViewPager.OnPageChangeListener listener;
		private boolean alreadyTriggerOnPageSelected;

		public MyOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (getCurrentItem() + 1 == 0) {
					setCurrentItem(pagerAdapter.getCount() - 1, false);
				} else if (getCurrentItem() + 1 == pagerAdapter.getCount() + 1) {
					setCurrentItem(0, false);
				}
			}

			listener.onPageScrollStateChanged(state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);

		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				listener.onPageSelected(pagerAdapter.getCount() - 1);
				alreadyTriggerOnPageSelected = true;
			} else if (position == pagerAdapter.getCount() + 1) {
				listener.onPageSelected(0);
				alreadyTriggerOnPageSelected = true;
			} else {
				if (alreadyTriggerOnPageSelected == false) {
					listener.onPageSelected(position - 1);
				}

				alreadyTriggerOnPageSelected = false;
			}
		}

	}

	@Override
	public void setAdapter(PagerAdapter pagerAdapter) {
		super.setAdapter(pagerAdapter);
		// setCurrentItem runs before the field is assigned, so any selection callback it triggers
		// sees the previous adapter.
		if (pagerAdapter != null && pagerAdapter.getCount() != 0) {
			setCurrentItem(0, false);
		}
		this.pagerAdapter = pagerAdapter;
	}

	@Override
	public PagerAdapter getAdapter() {
		return pagerAdapter;
	}

	@Override
	public void run() {
		// Moves forward only when there are at least two pages, but always reposts itself, so
		// rolling continues until stopRoll removes the callback.
		if (getAdapter() != null && getAdapter().getCount() > 1) {
			setCurrentItem(getCurrentItem() + 1, true);
		}
		postDelayed(this, POST_DELAYED_TIME);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			stopRoll();
			mDownX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mUpX = event.getX();
			// Movement under 10 px between down and up counts as a tap; a cancel is never a tap. A
			// tap does not restart rolling.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(mUpX - mDownX) < 10) {
				if (mOnPageClickListner != null) {
					// Reports the pager's own current position, not the shifted index given to
					// page-change listeners.
					mOnPageClickListner.onPageClick(getCurrentItem());
				}
			} else {
				startRoll();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			stopRoll();
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	public void stopRoll() {
		removeCallbacks(this);
	}

	public void startRoll() {
		postDelayed(this, POST_DELAYED_TIME);
	}

	/**
	 * page点击监听
	 */
	public void setOnPageClickListner(onPageClickListner onPageClickListner) {
		mOnPageClickListner = onPageClickListner;
	}

	/**
	 * 页面点击监听类
	 */
	public interface onPageClickListner {
		void onPageClick(int position);
	}
}

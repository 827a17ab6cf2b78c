/*
 * Stacks a zoomable image view under a clip-frame overlay, both filling this layout, and gives
 * both the same horizontal padding so the frame and the image's clip area line up. The padding is
 * a quarter of the screen width, or the default dp padding converted to px when the width cannot
 * be read. Clipping and setting the image are passed straight to the zoom view.
 */
package com.telvitro.sgaa.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 组合View
 */
public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	/**
	 * 默认边距，单位为dp，构造时换算为px
	 */
	private int mHorizontalPadding = 100;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mZoomImageView, lp);
		// The border view is added second so it is drawn above the image and stays visible while
		// the image is zoomed or dragged.
		this.addView(mClipImageView, lp);

		// 计算padding的px
		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
						.getDisplayMetrics());

		// 获取屏幕尺寸
		DisplayMetrics metric = new DisplayMetrics();
		// If reading the display fails, the metrics keep width 0 and the check below falls back to
		// the default padding.
		try
		{
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metric);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// 边距取屏幕宽度的四分之一，取不到时使用默认边距
		int quarterWidth = (metric.widthPixels / 4);
		// Example: a 1080px-wide screen gives 270px per side; a width of 0 gives 100dp, e.g. 200px
		// at density 2.
		if (quarterWidth <= 0)
			quarterWidth = mHorizontalPadding;
		// 设置ZoomImageView和ClipImageView的边框距离及剪切框大小
		mZoomImageView.setHorizontalPadding(quarterWidth);
		mClipImageView.setHorizontalPadding(quarterWidth);
	}

	/**
	 * Returns the zoom view's laid-out size, which is 0 until the layout has been measured.
	 */
	public int getImageDrawWidth() {
		return mZoomImageView.getWidth();
	}

	public int getImageDrawHeight() {
		return mZoomImageView.getHeight();
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
	}

	/**
	 * 裁切图片
	 */
	public Bitmap clip()
	{
		return mZoomImageView.clip();
	}

	/**
	 * 设置图片资源
	 */
	public void setImageDrawable(Bitmap bitmap)
	{
		mZoomImageView.setImageBitmap(bitmap);

	}


}

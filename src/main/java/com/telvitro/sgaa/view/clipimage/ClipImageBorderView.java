/*
 * Draws the crop frame that sits over the zoomable image. The frame is a centred square whose side
 * is the view width less twice the horizontal padding, capped by the view height. Four filled
 * bands darken everything outside the square, and a stroked outline marks its edge. The padding
 * has to equal the one given to ClipZoomImageView, or the drawn frame and the cropped region will
 * differ.
 */
package com.telvitro.sgaa.view.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.telvitro.sgaa.utils.DisplayUtils;

/**
 * 裁剪框：居中的正方形边框，框外盖一层半透明的暗色
 */
public class ClipImageBorderView extends View
{
	/**
	 * 裁剪框左右两边与View的距离，单位px
	 */
	private int mHorizontalPadding;
	/**
	 * 边框宽度，单位px
	 */
	private int mBorderWidth = 1;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageBorderView(Context context)
	{
		super(context);
		// The 1 goes through DisplayUtils.dip2px and is floored at 1, so the outline is never
		// drawn with zero width.
		mBorderWidth = Math.max(1, DisplayUtils.dip2px(mBorderWidth));
	}

	public void setHorizontalPadding(int horizontalPadding)
	{
		this.mHorizontalPadding = horizontalPadding;
		// Redraws at once so the frame follows the new padding.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// 与 ClipZoomImageView 相同的算法得到裁剪框
		int side = Math.min(width - 2 * mHorizontalPadding, height);
		// With no size yet, or padding wider than the view, nothing is drawn. For example, a
		// 1080x1920 view with padding 40 gives side 1000, left 40 and top 460.
		if (side <= 0)
			return;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		int right = left + side;
		int bottom = top + side;

		// 框外的暗色遮罩：上、下、左、右四块
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#AA000000"));
		canvas.drawRect(0, 0, width, top, mPaint);
		canvas.drawRect(0, bottom, width, height, mPaint);
		// The side bands cover only top to bottom, so the corners are not darkened twice by
		// overlapping bands.
		canvas.drawRect(0, top, left, bottom, mPaint);
		canvas.drawRect(right, top, width, bottom, mPaint);

		// 白色边框
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(mBorderWidth);
		canvas.drawRect(left, top, right, bottom, mPaint);
	}
}

/*
 * Shows an image through a matrix so it can be zoomed and dragged under a square crop frame, then
 * cuts the framed region out of the bitmap. initImage centres the image and scales it to just
 * cover the frame, and keeps that scale as the minimum. It reruns, through the mNeedInit flag,
 * whenever the drawable, the view size or the padding changes. Pinch, double tap and drag each
 * post onto mScaleMatrix; checkBorder then shifts the matrix so the image still covers the frame,
 * and setImageMatrix applies it. clip maps the frame back through the inverse matrix into bitmap
 * pixels.
 */
package com.telvitro.sgaa.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片，配合 ClipImageBorderView 的正方形裁剪框使用：
 * 双指缩放、单指拖动、双击放大/还原；图片始终盖满裁剪框，clip() 取出框内的图片。
 */
public class ClipZoomImageView extends ImageView
{
	/**
	 * 最大放大倍数（相对初始比例）
	 */
	private static final float MAX_SCALE_TIMES = 4.0f;
	/**
	 * 双击放大的倍数（相对初始比例）
	 */
	private static final float DOUBLE_TAP_TIMES = 2.0f;

	/**
	 * 裁剪框左右两边与View的距离，单位px
	 */
	private int mHorizontalPadding;

	/**
	 * The image's only transform: every gesture posts onto it, and it is then set again as the
	 * image matrix.
	 */
	private final Matrix mScaleMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	/**
	 * 初始比例：刚好盖满裁剪框，也是最小比例
	 */
	private float mInitScale = 1.0f;
	/**
	 * Cleared by initImage only after it succeeds, so a call made before the view has a size or a
	 * drawable is retried on the next trigger.
	 */
	private boolean mNeedInit = true;

	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private final int mTouchSlop;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;
	private boolean mIsDragging;

	public ClipZoomImageView(Context context)
	{
		super(context);
		setScaleType(ScaleType.MATRIX);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener()
				{
					@Override
					public boolean onScale(ScaleGestureDetector detector)
					{
						if (getDrawable() == null)
							return true;
						float scale = getScale();
						float factor = detector.getScaleFactor();
						float maxScale = mInitScale * MAX_SCALE_TIMES;
						// Clamps the factor so the scale stays within init..4x init. For example,
						// init 1, scale 2 and factor 3 would give 6; the factor becomes 2, giving
						// 4.
						if (scale * factor > maxScale)
							factor = maxScale / scale;
						if (scale * factor < mInitScale)
							factor = mInitScale / scale;
						mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						// Zooming out about an off-centre focus can uncover part of the frame, so
						// the border is corrected before the matrix is applied.
						checkBorder();
						setImageMatrix(mScaleMatrix);
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener()
				{
					@Override
					public boolean onDoubleTap(MotionEvent e)
					{
						if (getDrawable() == null)
							return true;
						float scale = getScale();
						// A double tap below 2x init zooms to 2x about the tap point; otherwise it
						// returns to the init scale. The 0.01 tolerance keeps float error near 2x
						// from counting as still below.
						float target = scale < mInitScale * DOUBLE_TAP_TIMES - 0.01f
								? mInitScale * DOUBLE_TAP_TIMES : mInitScale;
						mScaleMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
						checkBorder();
						setImageMatrix(mScaleMatrix);
						return true;
					}
				});
	}

	public void setHorizontalPadding(int horizontalPadding)
	{
		this.mHorizontalPadding = horizontalPadding;
		mNeedInit = true;
		initImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		mNeedInit = true;
		initImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		mNeedInit = true;
		initImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A double tap consumes the event, so pinch and drag skip it.
		if (mGestureDetector.onTouchEvent(event))
			return true;
		mScaleGestureDetector.onTouchEvent(event);

		// 多个手指时取中心点
		float x = 0, y = 0;
		int pointerCount = event.getPointerCount();
		// Uses the average of all pointers, so dragging with two fingers moves the image by the
		// movement of their centre.
		for (int i = 0; i < pointerCount; i++)
		{
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		// Adding or lifting a finger makes the centre jump. Resetting the last point and the drag
		// state here stops that jump from moving the image.
		if (pointerCount != mLastPointerCount)
		{
			mIsDragging = false;
			mLastX = x;
			mLastY = y;
		}
		mLastPointerCount = pointerCount;

		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;
			if (!mIsDragging)
				mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
			if (mIsDragging && getDrawable() != null)
			{
				mScaleMatrix.postTranslate(dx, dy);
				checkBorder();
				setImageMatrix(mScaleMatrix);
			}
			// 拖动开始前，上一点停在按下处，短的移动才能累计到 touch slop
			if (mIsDragging)
			{
				mLastX = x;
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the count makes the next touch count as a new pointer count, which resets
			// the last point.
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 裁剪出框内的图片（图片由 ClipImageLayout 以 Bitmap 设置）；没有图片或View还没有尺寸时返回null
	 */
	public Bitmap clip()
	{
		Drawable drawable = getDrawable();
		RectF frame = getFrameRect();
		if (drawable == null || frame == null)
			return null;
		// Runs any pending init, such as for a drawable set before layout, so the matrix matches
		// the current frame before it is inverted.
		initImage();

		// 把裁剪框换算回原图坐标，按原图分辨率裁剪
		Bitmap source = ((BitmapDrawable) drawable).getBitmap();
		Matrix inverse = new Matrix();
		if (!mScaleMatrix.invert(inverse))
			return null;
		RectF src = new RectF(frame);
		// The frame is now in the drawable's intrinsic coordinates.
		inverse.mapRect(src);
		// The drawable's intrinsic size can differ from the bitmap's by density scaling.
		float sx = (float) source.getWidth() / drawable.getIntrinsicWidth();
		float sy = (float) source.getHeight() / drawable.getIntrinsicHeight();
		int left = Math.max(0, Math.round(src.left * sx));
		int top = Math.max(0, Math.round(src.top * sy));
		// The smaller of the two sides keeps the result square. The next line clamps it so the
		// square stays inside the bitmap from left and top.
		int side = Math.min(Math.round(src.width() * sx), Math.round(src.height() * sy));
		side = Math.min(side, Math.min(source.getWidth() - left, source.getHeight() - top));
		return side > 0 ? Bitmap.createBitmap(source, left, top, side, side) : null;
	}

	/**
	 * 裁剪框：宽为View宽减去左右边距，居中；与 ClipImageBorderView 的算法相同
	 */
	private RectF getFrameRect()
	{
		int width = getWidth();
		int height = getHeight();
		// Same formula as ClipImageBorderView.onDraw, which keeps the crop region and the drawn
		// frame identical.
		int side = Math.min(width - 2 * mHorizontalPadding, height);
		if (side <= 0)
			return null;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new RectF(left, top, left + side, top + side);
	}

	/**
	 * 图片居中，缩放到刚好盖满裁剪框
	 */
	private void initImage()
	{
		if (!mNeedInit)
			return;
		Drawable drawable = getDrawable();
		RectF frame = getFrameRect();
		if (drawable == null || frame == null)
			return;
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0)
			return;
		// Taking the larger ratio makes the shorter image side fill the frame. For example, a
		// frame of 1000 and an image of 2000x1500 give max(0.5, 0.667), so the image is shown at
		// 1333x1000.
		mInitScale = Math.max(frame.width() / dw, frame.height() / dh);
		mScaleMatrix.reset();
		// First centres the image in the view, then scales it about the view centre so it stays
		// centred.
		mScaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		mScaleMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(mScaleMatrix);
		mNeedInit = false;
	}

	private float getScale()
	{
		mScaleMatrix.getValues(mMatrixValues);
		// Only uniform scales and translations are posted, never rotation, so MSCALE_X is the
		// current scale.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 拖动、缩放后让图片仍然盖满裁剪框
	 */
	private void checkBorder()
	{
		Drawable drawable = getDrawable();
		RectF frame = getFrameRect();
		if (drawable == null || frame == null)
			return;
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mScaleMatrix.mapRect(rect);

		float deltaX = 0;
		float deltaY = 0;
		// When the image is at least as wide as the frame, an uncovered side is closed by pulling
		// the nearer image edge back to the frame edge; otherwise the image is centred on the
		// frame. The same is done vertically below.
		if (rect.width() >= frame.width())
		{
			if (rect.left > frame.left)
				deltaX = frame.left - rect.left;
			else if (rect.right < frame.right)
				deltaX = frame.right - rect.right;
		} else
		{
			deltaX = frame.centerX() - rect.centerX();
		}
		if (rect.height() >= frame.height())
		{
			if (rect.top > frame.top)
				deltaY = frame.top - rect.top;
			else if (rect.bottom < frame.bottom)
				deltaY = frame.bottom - rect.bottom;
		} else
		{
			deltaY = frame.centerY() - rect.centerY();
		}
		// Only the correction is posted here; callers apply the matrix afterwards.
		mScaleMatrix.postTranslate(deltaX, deltaY);
	}
}

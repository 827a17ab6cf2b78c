/*
 * Shows a list of thumbnail urls as either one image or a grid, inside a horizontal row of three
 * children: a grid with weight 2, a one-pixel-high spacer with weight 1 and a single inflated
 * image view. setImageUrls picks which children are visible, binds the images and requests layout;
 * onMeasure then uses the measured width to set the grid height and to store the width that grid
 * cells read when they size themselves. Images are loaded through the shared Universal Image
 * Loader with the icon options.
 */
package com.telvitro.sgaa.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvitro.sgaa.R;
import com.telvitro.sgaa.manager.ImageManager;
import com.telvitro.sgaa.utils.DisplayUtils;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;
import com.telvitro.sgaa.view.adapter.QuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageGridViewLinearLayout extends android.widget.LinearLayout {
	private static String TAG = ImageGridViewLinearLayout.class.getSimpleName();
	
	protected Context context;
	protected ImageView imageView;
	protected View stub;
	protected ImageGridView imageGridView;
	
	private ArrayList<String> originalImageUrls;
	private ArrayList<String> thumbImageUrls;
	private int width = 0;
	
	public ImageGridViewLinearLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ImageGridViewLinearLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		init();
	}
	public GridView getImageGridView() {
		return imageGridView;
	}

	public View getStub() {
		return stub;
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		imageGridView = new ImageGridView(context);
		// Zero width with weight 2 lets the grid take two thirds of the row whenever the weight-1
		// stub is visible beside it, and the whole row otherwise.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
		imageGridView.setLayoutParams(params );
		addView(imageGridView);
		imageGridView.setVisibility(View.GONE);
		stub = new View(context);
		LinearLayout.LayoutParams stubParams = new LinearLayout.LayoutParams(0, 1, 1.0f);
		stub.setLayoutParams(stubParams);
		addView(stub);
		stub.setVisibility(GONE);
		imageView = (ImageView) View.inflate(context, R.layout.item_base_thumb_image, null);
		addView(imageView);
		imageView.setVisibility(GONE);
	}
	
	public void setOriginalImageUrls(ArrayList<String> imageUrls){
		this.originalImageUrls = imageUrls;
	}
	
	public void setImageUrls(final ArrayList<String> imageUrls) {
		// An empty or null list hides the grid, the single image view and the stub. The stored
		// urls keep their previous state.
		if (imageUrls == null || imageUrls.size() == 0) {
			imageGridView.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			stub.setVisibility(View.GONE);
			return;
		}
		this.thumbImageUrls = imageUrls;
		imageGridView.setVisibility(View.VISIBLE);
		imageGridView.setPadding(DisplayUtils.dip2px(-1), DisplayUtils.dip2px(-1), 0, 0);
		imageGridView.setGravity(Gravity.CENTER);
		imageGridView.setHorizontalSpacing(DisplayUtils.dip2px(4));
		imageGridView.setVerticalSpacing(DisplayUtils.dip2px(4));
		imageGridView.setCacheColorHint(Color.TRANSPARENT);
		imageGridView.setSelector(android.R.color.transparent);
		imageGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		imageGridView.setVerticalScrollBarEnabled(false);
		// One url shows only the image view; two or four use two columns with the stub visible, so
		// the grid narrows to two thirds of the row; three, five or more use three columns across
		// the full row.
		if (imageUrls.size() == 1) {
			imageView.setVisibility(View.VISIBLE);
			imageGridView.setVisibility(View.GONE);
			stub.setVisibility(View.GONE);
		} else if(imageUrls.size() == 2 || imageUrls.size() == 4) {
			imageGridView.setNumColumns(2);
			imageView.setVisibility(View.GONE);
			imageGridView.setVisibility(View.VISIBLE);
			stub.setVisibility(View.VISIBLE);
		}else {
			imageGridView.setNumColumns(3);
			imageView.setVisibility(View.GONE);
			imageGridView.setVisibility(View.VISIBLE);
			stub.setVisibility(View.GONE);
		}
		if (imageUrls.size() == 1) {
			ImageLoader.getInstance().displayImage(imageUrls.get(0), imageView, ImageManager.getIconImageOptions());
		} else {
			imageGridView.setAdapter(new QuickAdapter<String>(context,R.layout.item_base_thumb_image,imageUrls) {

				@Override
				protected void convert(BaseAdapterHelper helper, String item) {
					ImageView imageView = helper.getView();
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					// Cells are sized as a third of the row width from onMeasure minus one 4dp
					// gap, for both column counts; width is assigned before super.onMeasure
					// measures the grid and binds its cells.
					params.width = (width - DisplayUtils.dip2px(4)) /3;
					params.height = (width - DisplayUtils.dip2px(4)) /3;
					imageView.setLayoutParams(params);
					ImageLoader.getInstance().displayImage(item,imageView,ImageManager.getIconImageOptions());
				}
			});
		}
		// Makes onMeasure run again so the grid height follows the new url count.
		requestLayout();
		}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
		// After an empty list this still counts the last non-empty list; a single image skips grid
		// sizing.
		int childCount = thumbImageUrls == null ? 0 : thumbImageUrls.size();
		if( contentWidth> 0  && childCount > 1){
			width = contentWidth ;
			layoutGridView(childCount,contentWidth);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void layoutGridView(int childCount,int contentWidth) {
		ViewGroup.LayoutParams currentParams = imageGridView.getLayoutParams();
		LinearLayout.LayoutParams params = null;
		if(null == currentParams){
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
		}else{
			params = (LinearLayout.LayoutParams) currentParams;
		}
		// number of rows needed for three columns
		int line = childCount/3;
		if(childCount%3 != 0 ){
			line += 1;
		}
		
		// One third of the width per row plus a 4dp gap between rows; width 900 px with 2 rows
		// gives 600 px plus one gap.
		params.height = contentWidth*line/3+DisplayUtils.dip2px(4)*(line-1);
		imageGridView.setLayoutParams(params);
	}
}

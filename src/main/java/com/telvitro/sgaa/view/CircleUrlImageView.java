/*
 * Image view whose content is loaded through the shared Universal Image Loader instance with the
 * app's avatar display options.
 */
package com.telvitro.sgaa.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvitro.sgaa.manager.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示圆圈角的Imageview
 */
public class CircleUrlImageView extends ImageView {

    private String url;

    public CircleUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircleUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleUrlImageView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        // An empty or null url leaves the stored url untouched but still goes through the loader
        // with the same options, instead of the view being cleared directly.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            ImageLoader.getInstance().displayImage(url, this, ImageManager.getAvatorImageOptions());
        } else {
            ImageLoader.getInstance().displayImage("", this, ImageManager.getAvatorImageOptions());
        }
    }
}

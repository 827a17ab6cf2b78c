package com.telvitro.sgaa.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Thumbnail grid of a feed row; it does not scroll, it grows to fit its rows unless the parent
 * gives it an exact height.
 */
public class ImageGridView extends CustomGridView {

    public ImageGridView(Context context) {
        super(context);
    }

    /**
     * Adds no behavior of its own. The two-argument constructor is what XML inflation calls.
     */
    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

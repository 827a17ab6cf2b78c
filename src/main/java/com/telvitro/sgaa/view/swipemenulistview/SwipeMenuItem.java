/*
 * Describes one swipe-menu button: a background drawable, an icon loaded from a resource id
 * through the given context, and a width in pixels that the list uses as the button's layout
 * width.
 */
package com.telvitro.sgaa.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One swipe-menu button: an icon centred on a background, of a fixed width in pixels.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private Drawable icon;
    /**
     * Starts at 0, so a button whose width is never set takes no space.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setIcon(int drawableRes) {
        this.icon = context.getResources().getDrawable(drawableRes);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}

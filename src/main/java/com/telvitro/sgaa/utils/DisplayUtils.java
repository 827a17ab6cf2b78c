/*
 * Converts dp to pixels and reports the screen size in pixels. All values come from the display
 * metrics of the application context, or from the system resources when that context is null.
 */
package com.telvitro.sgaa.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.common.appframework.BaseApplication;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtils {

    private static DisplayMetrics getMetrics() {
        Context context = BaseApplication.getContext();
        // System resources still carry default display metrics, so the methods work before the
        // application context is set.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    /**
     * dp 转 px(四舍五入,负数同样换算)
     */
    public static int dip2px(float dp) {
        // Rounds to the nearest pixel: 24dp at density 1.5 gives 36px, and 1dp at density 0.75
        // gives 0.75, rounded to 1.
        return Math.round(dp * getMetrics().density);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getWidthPx() {
        return getMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getHeightPx() {
        return getMetrics().heightPixels;
    }
}

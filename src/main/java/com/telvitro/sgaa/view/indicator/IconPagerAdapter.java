package com.telvitro.sgaa.view.indicator;

/**
 * Pager adapter that gives each page an icon (tab icon or page dot).
 */
public interface IconPagerAdapter {

    /**
     * 0 means the page has no icon, and no image is set for it.
     */
    int getIconResId(int index);

    int getCount();
}

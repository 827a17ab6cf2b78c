package com.telvitro.sgaa.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered buttons of one row's swipe menu.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // The live list in insertion order. That order is the button order and the index passed to
        // onMenuItemClick.
        return menuItems;
    }
}

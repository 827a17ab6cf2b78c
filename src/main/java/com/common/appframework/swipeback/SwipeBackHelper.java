package com.common.appframework.swipeback;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动返回
 * <p/>
 * Edge swipe to close an activity. One {@link SwipeBackPage} per activity, kept in a stack in
 * creation order; call the three lifecycle hooks from the activity:
 * <pre>
 * onCreate:     SwipeBackHelper.onCreate(this); SwipeBackHelper.getCurrentPage(this).set...;
 * onPostCreate: SwipeBackHelper.onPostCreate(this);
 * onDestroy:    SwipeBackHelper.onDestroy(this);
 * </pre>
 */
public class SwipeBackHelper {

    /**
     * Each activity is held here until its onDestroy hook runs. If that hook is never called, the
     * page keeps its activity reachable. The list has no locking, so the lifecycle hooks must be
     * called on the main thread.
     */
    private static final List<SwipeBackPage> sPageStack = new ArrayList<SwipeBackPage>();

    private SwipeBackHelper() {
    }

    /**
     * Creates the activity's page (once) and pushes it on the stack.
     */
    public static void onCreate(Activity activity) {
        // Calling onCreate twice for one activity keeps the first page and its settings.
        if (findPage(activity) == null) {
            sPageStack.add(new SwipeBackPage(activity));
        }
    }

    /**
     * Wraps the activity's window content in the swipe layout; call after setContentView.
     */
    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).onPostCreate();
    }

    /**
     * Pops the activity's page.
     */
    public static void onDestroy(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page != null) {
            sPageStack.remove(page);
            page.onDestroy();
        }
    }

    /**
     * The activity's page, for its chained setters.
     *
     * @throws IllegalStateException when {@link #onCreate(Activity)} was not called for it
     */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page == null) {
            throw new IllegalStateException("SwipeBackHelper.onCreate(activity) must be called first");
        }
        return page;
    }

    private static SwipeBackPage findPage(Activity activity) {
        // Searched from the top, because the newest page is the likeliest match. Pages are matched
        // by identity, not equals.
        for (int i = sPageStack.size() - 1; i >= 0; i--) {
            SwipeBackPage page = sPageStack.get(i);
            if (page.getActivity() == activity) {
                return page;
            }
        }
        return null;
    }
}

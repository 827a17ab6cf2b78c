/*
 * Shows the soft keyboard: openKeyboardCurrent unwraps the context to its activity through
 * findActivity, shows input for that activity's focused view, and falls back to a forced toggle
 * when no activity or focused view is found.
 */
package com.common.appframework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyBoardUtils {

    /**
     * Shows the soft keyboard for the view that has the focus in the context's activity; without
     * a focused view, toggles the keyboard on.
     */
    public static void openKeyboardCurrent(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        Activity activity = findActivity(context);
        View focus = activity != null ? activity.getCurrentFocus() : null;
        if (focus != null) {
            imm.showSoftInput(focus, 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the chain of base contexts, so a wrapper around an activity still resolves to it;
        // a context that is no wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

/*
 * Copies text to and reads text from the system clipboard, choosing the API-11
 * android.content.ClipboardManager or the older android.text.ClipboardManager by the running SDK
 * level; both getters fetch the same clipboard service from the application context.
 */
package com.common.appframework.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.common.appframework.BaseApplication;

/**
 * 剪切板助手
 */
public class ClipboardUtils {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copy(String text){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // Both branches skip the call silently when the service is unavailable, so copy does
            // nothing rather than throwing.
            if (getClipboardManagerV11() != null) getClipboardManagerV11().setText(text);
        }else {
            if (getClipboardManagerV9() != null) getClipboardManagerV9().setText(text);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CharSequence paste(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            if (getClipboardManagerV11() != null) return getClipboardManagerV11().getText();
        }else {
            if (getClipboardManagerV9() != null) return getClipboardManagerV9().getText();
        }
        // Reached only when the manager lookup returned null; the empty string lets callers skip a
        // null check for that case.
        return "";
    }

    /**
     * 获取adr 2.1到3.0版本的剪切板
     */
    @SuppressWarnings("deprecation")
    public static ClipboardManager getClipboardManagerV9(){
        return (ClipboardManager) BaseApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 获取adr 3.0及以上版本的剪切板
     */
    public static android.content.ClipboardManager getClipboardManagerV11(){
        return (android.content.ClipboardManager) BaseApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

}

package com.common.appframework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.common.appframework.BaseApplication;

/**
 * Toast 工具
 * <p/>
 * Shows short toasts with the application context, from any thread.
 */
public class ToastUtils {

    /**
     * Shows a short toast; called off the main thread, it is posted to the main thread. A null
     * message (e.g. an exception without one) shows nothing.
     */
    public static void show(final String msg) {
        if (msg == null) {
            return;
        }
        // Threads without a Looper get null here and also take the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNow(msg);
                }
            });
        }
    }

    private static void showNow(String msg) {
        // This is null before the application has started, and the toast is then dropped.
        Context context = BaseApplication.getContext();
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

package com.common.appframework;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类
 * <p/>
 * Keeps the application context in a static field so the framework utilities (ToastUtils,
 * DebugUtil, LogUtils, ClipboardUtils...) can reach it without being handed a Context.
 */
public class BaseApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is only set when this class, or a subclass, is the application named in the
        // manifest. Otherwise getContext stays null.
        sContext = getApplicationContext();
    }

    /**
     * The application context, or null before {@link #onCreate()} has run.
     */
    public static Context getContext() {
        return sContext;
    }
}

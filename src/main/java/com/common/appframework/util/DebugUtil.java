package com.common.appframework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.common.appframework.BaseApplication;

/**
 * 调试状态
 */
public class DebugUtil {

    /**
     * Whether the app is built debuggable (android:debuggable); false while there is no
     * application context.
     */
    public static boolean isDebuggable() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // Reads the flag of the installed package, so the answer follows the build type.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

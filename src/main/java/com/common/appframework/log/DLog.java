/*
 * Gated logging front end: each d/e/i/v/w overload checks one switch and, if it passes, forwards
 * to LogUtils with the same arguments, so LogUtils' own per-level flags still decide whether
 * anything reaches logcat or a file.
 */
package com.common.appframework.log;

import com.common.appframework.util.DebugUtil;

/**
 * <p/>
 * 同 RLog ，但可以根据开关打印log
 * RLog和DLog只适合在该项目使用，若换了项目也需要将 RLog 替换成 Log
 */
public class DLog {
    /**
     * Starts true, so logging is on until setDLogOn(false) is called; the flag is static and
     * shared by every caller.
     */
    private static boolean isOn = true;

    /**
     * 开关log,仅该类起作用
     */
    public static void setDLogOn(boolean isOn) {
        DLog.isOn = isOn;
    }

    private static boolean isOn() {
        // Debuggable builds always log: when DebugUtil.isDebuggable() is true, setDLogOn(false)
        // has no effect.
        return isOn || DebugUtil.isDebuggable();
    }

    public static void d(String tag, String content) {
        if (isOn()) LogUtils.d(tag, content);
    }

    public static void d(String tag, String content, Throwable tr) {
        if (isOn()) LogUtils.d(tag, content, tr);
    }

    public static void e(String tag, String content) {
        if (isOn()) LogUtils.e(tag, content);
    }

    public static void e(String tag, String content, Throwable tr) {
        if (isOn()) LogUtils.e(tag, content, tr);
    }

    public static void i(String tag, String content) {
        if (isOn()) LogUtils.i(tag, content);
    }

    public static void i(String tag, String content, Throwable tr) {
        if (isOn()) LogUtils.i(tag, content, tr);
    }

    public static void v(String tag, String content) {
        if (isOn()) LogUtils.v(tag, content);
    }

    public static void v(String tag, String content, Throwable tr) {
        if (isOn()) LogUtils.v(tag, content, tr);
    }

    public static void w(String tag, String content) {
        if (isOn()) LogUtils.w(tag, content);
    }

    public static void w(String tag, String content, Throwable tr) {
        if (isOn()) LogUtils.w(tag, content, tr);
    }

}

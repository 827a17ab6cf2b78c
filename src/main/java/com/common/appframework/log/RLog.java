/*
 * Public facade over the package-private LogUtils: each overload forwards its arguments unchanged,
 * so code outside the log package can log, and what appears in logcat or the log file is decided
 * only by LogUtils' allow and writeFile switches.
 */
package com.common.appframework.log;

/**
 * Description: android日志处理工具
 *
 * Used : Log工具类 : 功能如下
 *  1) 可设置输出级别
 *  2) 可设置输出方式
 *      a. 输出到Log日志
 *      b. 输出到应用缓存目录日志文件中
 *
 *
 * Notice :
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>
 * 必须要有这个权限
 */

public class RLog {
    /**
     * Unlike DLog, no extra switch is checked here, so these calls are never suppressed by
     * setDLogOn.
     */
    public static void d(String tag, String msg){
        LogUtils.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr){
        LogUtils.d(tag, msg, tr);
    }

    public static void e(String tag, String msg){
        LogUtils.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr){
        LogUtils.e(tag, msg, tr);
    }

    public static void i(String tag, String msg){
        LogUtils.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr){
        LogUtils.i(tag, msg, tr);
    }

    public static void v(String tag, String msg){
        LogUtils.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr){
        LogUtils.v(tag, msg, tr);
    }

    public static void w(String tag, String msg){
        LogUtils.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr){
        LogUtils.w(tag, msg, tr);
    }



}

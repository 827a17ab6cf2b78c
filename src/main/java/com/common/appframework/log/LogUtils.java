/*
 * Routes log calls to Android logcat and, optionally, to a text file on external storage, with a
 * per-level switch for each target. Logcat output happens on the caller's thread, while file
 * output is wrapped in a LogTask and queued on one lazily created low-priority worker thread, so
 * the caller returns at once and writes run one after another in submission order. The log file
 * path is worked out once per process and cached in a static field, and all switches are public
 * statics shared by every caller.
 */
package com.common.appframework.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.common.appframework.BaseApplication;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * <p/>
 * 对sdcard的log日志使用单独线程写入
 */
class LogUtils {
    /**
     * Thread priority for the file-writing worker; 3 is below Thread.NORM_PRIORITY (5), so the
     * writer yields to normal threads.
     */
    private static final int EXECUTOR_HANDLE_THREAD_PRIORITY = 3;
    public static final boolean DEBUG = true;
    public static final String LOG_CACHE_DIRECTORY_NAME = "log";

    /**
     * Created lazily and recreated if shut down; checkExecutor is synchronized, so concurrent first
     * calls share one executor.
     */
    private static ExecutorService mExecutorService = null;

    public static String customTagPrefix = "";

    private LogUtils() {
    }

    /**
     * 状态锁定 : 新建自定义的单线程池对象 (线程优先级为3)
     */
    private static synchronized void checkExecutor() {
        // Recreates the executor if a previous one was shut down, so submitTask keeps working
        // after a shutdown instead of having its task rejected.
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            ThreadFactory _threadFactory = new ThreadFactory() {
                public Thread newThread(Runnable target) {
                    Thread _thread = new Thread(target);
                    _thread.setPriority(EXECUTOR_HANDLE_THREAD_PRIORITY);
                    return _thread;
                }
            };
            // A single-thread executor runs tasks one at a time in the order submitted, which
            // keeps file entries in call order.
            mExecutorService = Executors.newSingleThreadExecutor(_threadFactory);
        }
    }

    /**
     * 任务提交 ※ 任务由线程池调度执行
     * @param request 需要在线程池中异步执行的任务
     */
    private static void submitTask(Runnable request) {
        // Must run first so mExecutorService is non-null and live before submit.
        checkExecutor();
        mExecutorService.submit(request);
    }

    // 定义日志级别常量
    public final static int LOGCAT = 1; // LogCat 日志
    public final static int FILE = 2; // 文件日志

    // 定义日志级别变量
    public static boolean allowV = true;
    public static boolean allowD = true;
    public static boolean allowI = true;
    public static boolean allowW = true;
    public static boolean allowE = true;

    /**
     * File logging is off for every level by default; set a writeFile flag to true to queue
     * LogTasks for that level.
     */
    public static boolean writeFileV = false;
    public static boolean writeFileD = false;
    public static boolean writeFileI = false;
    public static boolean writeFileW = false;
    public static boolean writeFileE = false;

    private static File getLogDir(Context context) {
        return getAppCacheDir(context, LOG_CACHE_DIRECTORY_NAME);
    }

    /**
     *
     * 获取应用缓存目录
     * @return 可用内存小于0时返回null
     */
    static File getAppCacheDir(Context context, String name) {

        // Checks the available RAM reported by ActivityManager, not free space on external
        // storage.
        if (getAvailMem(context) < 0) {
            return null;
        }

        File sdcardPath = Environment.getExternalStorageDirectory();
        // Layout is <external storage>/<package name>/<name>; the result of mkdirs is ignored, so
        // the returned directory may not exist if creation fails.
        File appCache = new File(sdcardPath, context.getPackageName());

        File app = new File(appCache, name);
        app.mkdirs();

        return app;
    }

    /**
     * 获取当前可用内存
     * @return 字节
     */
    static long getAvailMem(Context context) {
        final ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);

        return info.availMem;
    }

    private static String sLogFileName = null;

    public static String getLogFileName(Context context) {

        // The name is built only on the first call (or while still empty), from the time at that
        // moment, so every later call in the process reuses the same file, e.g. one log file for
        // the whole app run.
        if (TextUtils.isEmpty(sLogFileName)) {

            File file = new File(getLogDir(context), LogTask.getCurTime("yyyy.MM.dd HH\u65f6mm\u5206ss\u79d2") + ".txt");
            sLogFileName = file.getAbsolutePath();
        }

        return sLogFileName;
    }

    public static void d(String tag, String msg) {
        if (allowD) Log.d(tag, msg);
        if (writeFileD){
            // The file entry is built with the application context and a one-letter level tag;
            // building and queuing happen here, but the write itself runs later on the worker
            // thread.
            LogTask logTask = new LogTask(BaseApplication.getContext(), tag, msg, "D");
            submitTask(logTask);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (allowD) Log.d(tag, msg, tr);
        if (writeFileD) {
            LogTask logTask = new LogTask(BaseApplication.getContext(), tag, msg, "D");
            submitTask(logTask);
        }
    }

    public static void e(String tag, String msg) {
        if (allowE) Log.e(tag, msg);
        if (writeFileE){
            LogTask logTask = new LogTask(BaseApplication.getContext(), tag, msg, "E");
            submitTask(logTask);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (allowE) Log.e(tag, msg, tr);
        if (writeFileE) {
            LogTask logTask = new LogTask(BaseApplication.getContext(), tag, msg, "E");
            submitTask(logTask);
        }
    }

    public static void i(String tag, String msg) {
        if (allowI) Log.d(tag, msg);
        if (writeFileI) {
            LogTask logTask = new LogTask(BaseApplication.getContext(), tag, msg, "I");
            submitTask(logTask);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (allowI) Log.d(tag, msg, tr);
        if (writeFileI) {
            LogTask logTask = new LogTask(BaseApplication.getContext(), tag, msg, "I");
            submitTask(logTask);
        }
    }

    public static void v(String tag, String msg) {
        if (allowV) Log.d(tag, msg);
        if (writeFileV) {
            LogTask logTask = new LogTask(BaseApplication.getContext(), tag, msg, "V");
            submitTask(logTask);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (allowV) Log.d(tag, msg, tr);
        if (writeFileV) {
            LogTask logTask = new LogTask(BaseApplication.getContext(), tag, msg, "V");
            submitTask(logTask);
        }
    }

    public static void w(String tag, String msg) {
        if (allowW) Log.d(tag, msg);
        if (writeFileW) {
            LogTask logTask = new LogTask(BaseApplication.getContext(), tag, msg, "W");
            submitTask(logTask);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (allowW) Log.d(tag, msg, tr);
        if (writeFileW) {
            LogTask logTask = new LogTask(BaseApplication.getContext(), tag, msg, "W");
            submitTask(logTask);
        }
    }

}

package com.common.appframework.log;

import android.content.Context;
import android.util.Log;

import com.common.appframework.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件写入任务
 * <p/>
 * Queued by LogUtils on its single-thread executor: appends one line "time level tag msg" to
 * the log file of this process run. Write errors are swallowed (logging must never break the app).
 */
class LogTask implements Runnable {
    private static final String LINE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    private final Context mContext;
    private final String mTag;
    private final String mMsg;
    private final String mLevel;
    /** Taken when the entry is made, not when the executor gets to it. */
    private final String mTime;

    LogTask(Context context, String tag, String msg, String level) {
        mContext = context;
        mTag = tag;
        mMsg = msg;
        mLevel = level;
        mTime = getCurTime(LINE_TIME_PATTERN);
    }

    /**
     * The current time formatted with the given SimpleDateFormat pattern.
     */
    static String getCurTime(String pattern) {
        // A new SimpleDateFormat is made on each call because instances are not thread-safe. The
        // constructor calls this on whatever thread creates the task.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    @Override
    public void run() {
        Writer writer = null;
        try {
            File file = new File(LogUtils.getLogFileName(mContext));
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // The file is opened in append mode, so each task adds one line. It is opened and
            // closed for every line, so nothing stays open between entries.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(mTime + " " + mLevel + " " + mTag + " " + mMsg + "\n");
        } catch (IOException e) {
            Log.w("LogTask", "write log file failed: " + e);
        } catch (RuntimeException e) {
            // e.g. no context yet (BaseApplication not created)
            Log.w("LogTask", "write log file failed: " + e);
        } finally {
            FileUtils.closeQuietly(writer);
        }
    }
}

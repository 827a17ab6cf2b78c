package com.common.appframework.util;

import android.content.Context;

import com.common.appframework.log.DLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Copies assets/&lt;fileName&gt; to the app's files folder under the same name, unless it is
     * already there.
     *
     * @return true when the file is available in the files folder
     */
    public static boolean copyDataBase(String fileName, Context context) {
        File target = new File(context.getFilesDir(), fileName);
        // An existing non-empty file is kept as it is, even if the asset has changed since. An
        // empty file is copied over.
        if (target.exists() && target.length() > 0) {
            return true;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Copy to a temporary name first, so an interrupted copy is never taken for the database.
        File tmp = new File(target.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            // The temporary file is in the same folder as the target, so the target name only ever
            // points to a complete copy.
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot rename " + tmp + " to " + target);
            }
            return true;
        } catch (IOException e) {
            DLog.e(TAG, "copy asset " + fileName + " failed", e);
            tmp.delete();
            return false;
        } finally {
            // Both streams are closed here for the error path. After a successful close, out is
            // already null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Formats a byte count as B, KB, MB or GB, e.g. "0B", "512B", "1.50KB", "12.34MB".
     */
    public static String FormetFileSize(long bytes) {
        // DecimalFormat uses the default locale, so the decimal separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            // Negative counts print as "0B".
            return Math.max(bytes, 0) + "B";
        } else if (bytes < 1024L * 1024) {
            // Example: 1536 / 1024 = 1.5, which prints as "1.50KB".
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * The size in bytes of a file, or of everything below a directory; 0 for null or a missing file.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the folder cannot be read, and that folder then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes a file, or a directory with everything below it.
     *
     * @return true when nothing is left at that path
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // Also true when the file is gone by the time of the delete. If a child could not be
        // deleted, the directory is not empty and this returns false.
        return file.delete() || !file.exists();
    }

    /**
     * Closes c, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

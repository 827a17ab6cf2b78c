package com.common.appframework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.appframework.BaseApplication;
import com.common.appframework.log.DLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /** Longest side of the compressed copy, at most (before down-sampling by powers of two). */
    private static final int MAX_LONG_SIDE = 1280;
    /** Shortest side of the compressed copy, at most. */
    private static final int MAX_SHORT_SIDE = 720;
    private static final int JPEG_QUALITY = 80;

    /**
     * Decodes the image down-sampled (by a power of two) so it fits 1280x720 in either orientation,
     * and writes it as JPEG to a new temporary file, which the caller deletes when done.
     * Safe on a worker thread.
     *
     * @return the absolute path of the new file, or null when the image cannot be read or written
     */
    public static String compressImageScale(String srcPath) {
        if (srcPath == null || !new File(srcPath).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size from the file header. No pixels are allocated.
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = calculateSampleSize(options.outWidth, options.outHeight,
                MAX_LONG_SIDE, MAX_SHORT_SIDE);
        // New options, so inJustDecodeBounds is no longer set and the pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, options);
        } catch (OutOfMemoryError e) {
            DLog.e(TAG, "decode " + srcPath + " failed", e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        File out = null;
        OutputStream os = null;
        try {
            // When tempDir returns null, createTempFile uses the system temporary folder.
            out = File.createTempFile("compress_", ".jpg", tempDir());
            os = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                throw new IOException("JPEG encoding failed");
            }
            os.close();
            os = null;
            return out.getAbsolutePath();
        } catch (IOException e) {
            DLog.e(TAG, "compress " + srcPath + " failed", e);
            if (out != null) {
                out.delete();
            }
            return null;
        } finally {
            FileUtils.closeQuietly(os);
            // Recycled on every path after a successful decode. The bitmap is not used after this
            // method returns.
            bitmap.recycle();
        }
    }

    /**
     * The smallest power of two that, as BitmapFactory.Options.inSampleSize, brings an image of
     * width x height within maxLongSide on its longer side and maxShortSide on its shorter one.
     */
    public static int calculateSampleSize(int width, int height, int maxLongSide, int maxShortSide) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        int sampleSize = 1;
        // Uses integer division. Example: 4000x3000 with limits 1280/720. At 2 the size is
        // 2000x1500; at 4 it is 1000x750, and the short side is still over 720; at 8 it is
        // 500x375, which fits, so the result is 8.
        while (longSide / sampleSize > maxLongSide || shortSide / sampleSize > maxShortSide) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** The app's cache folder, or the system temporary folder when there is no context. */
    private static File tempDir() {
        Context context = BaseApplication.getContext();
        if (context != null && context.getCacheDir() != null) {
            File dir = context.getCacheDir();
            if (dir.exists() || dir.mkdirs()) {
                return dir;
            }
        }
        return null;
    }
}

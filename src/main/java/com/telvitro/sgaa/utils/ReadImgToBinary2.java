/*
 * Reads a whole file into memory and returns it as Base64 text. It returns "" for an empty path, a
 * missing or zero-length file, a read error or running out of memory.
 */
package com.telvitro.sgaa.utils;

import android.util.Base64;

import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.common.appframework.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片文件转 Base64 文本(用于上传)
 */
public class ReadImgToBinary2 {

    private static final String TAG = ReadImgToBinary2.class.getSimpleName();

    /**
     * 读取图片文件(已压缩)的内容并转成 Base64;路径为空或读取失败时返回 ""。
     */
    public static String imgToBase64(String imagePath) {
        if (Check.isEmpty(imagePath)) {
            return "";
        }
        File file = new File(imagePath);
        // Zero-length files also give "", so callers cannot tell an empty file from a failure.
        if (!file.isFile() || file.length() == 0) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Presized to the file length, so the buffer does not grow while reading.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline. Every 3 input
            // bytes become 4 characters, so 300 KB gives about 400 KB of text plus newlines.
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            DLog.e(TAG, "read image failed: " + imagePath, e);
            return "";
        } catch (OutOfMemoryError e) {
            DLog.e(TAG, "image too large: " + imagePath, e);
            return "";
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}

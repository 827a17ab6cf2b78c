package com.common.appframework;

import android.content.Context;

import com.common.appframework.log.DLog;
import com.common.appframework.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘缓存
 * <p/>
 * A disk cache of Java-serialized objects keyed by string, kept in the "ACache" folder of the
 * app's cache directory. One instance per folder.
 */
public class ACache {
    private static final String TAG = "ACache";
    private static final String CACHE_DIR_NAME = "ACache";

    /**
     * One instance per absolute folder path, so every caller locks the same object and put and
     * getAsObject on that folder run one at a time within the process. Instances are never
     * removed.
     */
    private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), CACHE_DIR_NAME);
        synchronized (sInstances) {
            String path = dir.getAbsolutePath();
            ACache cache = sInstances.get(path);
            if (cache == null) {
                cache = new ACache(dir);
                sInstances.put(path, cache);
            }
            return cache;
        }
    }

    /**
     * Stores the value under the key, replacing any earlier entry. Write errors are logged and
     * leave the earlier entry in place.
     */
    public void put(String key, Serializable value) {
        synchronized (this) {
            // Checked on every put, not just once, because the cache folder can be emptied between
            // calls.
            if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
                DLog.w(TAG, "cannot create " + mCacheDir);
                return;
            }
            File target = fileFor(key);
            File tmp = new File(mCacheDir, target.getName() + ".tmp");
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
                out.writeObject(value);
                out.close();
                out = null;
                // Replace in one step, so a reader never sees a half-written entry.
                if (!tmp.renameTo(target)) {
                    // Reached when the rename does not replace an existing file. Between this
                    // delete and the second rename, the key has no entry.
                    target.delete();
                    if (!tmp.renameTo(target)) {
                        throw new IOException("cannot rename " + tmp + " to " + target);
                    }
                }
            } catch (IOException e) {
                DLog.w(TAG, "put " + key + " failed", e);
                tmp.delete();
            } finally {
                FileUtils.closeQuietly(out);
            }
        }
    }

    /**
     * The object stored under the key, or null when there is none (or it cannot be read back).
     */
    public Object getAsObject(String key) {
        synchronized (this) {
            File file = fileFor(key);
            if (!file.exists()) {
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                return in.readObject();
            } catch (Exception e) {
                // Unreadable (corrupt or from an incompatible class version): drop it.
                DLog.w(TAG, "getAsObject " + key + " failed", e);
                // Closed before the delete. Setting in to null stops the finally from closing it a
                // second time.
                FileUtils.closeQuietly(in);
                in = null;
                file.delete();
                return null;
            } finally {
                FileUtils.closeQuietly(in);
            }
        }
    }

    private File fileFor(String key) {
        // A null key becomes "null", so it shares an entry with the string "null".
        return new File(mCacheDir, hash(String.valueOf(key)));
    }

    private static String hash(String key) {
        try {
            // The entry file name is the 32 lowercase hex digits of the key's MD5. Any key gives a
            // valid file name of fixed length.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // These fallback names are decimal String.hashCode values. Two different keys can map
            // to one name and then share one entry.
            return String.valueOf(key.hashCode());
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }
}

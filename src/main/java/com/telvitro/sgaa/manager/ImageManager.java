/*
 * Shared display options for Universal Image Loader, built lazily. Each synchronized getter builds
 * its options object on the first call and returns that same instance afterwards. MainApplication
 * uses the icon options as the loader's defaults, and the avatar options add a fallback drawable.
 */
package com.telvitro.sgaa.manager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telvitro.sgaa.R;

/**
 * 图片显示参数(Universal Image Loader)
 */
public class ImageManager {

    private static DisplayImageOptions sIconOptions = null;
    private static DisplayImageOptions sAvatarOptions = null;

    /**
     * 普通图片(图标、轮播图、文章配图):内存 + 磁盘缓存
     */
    public static synchronized DisplayImageOptions getIconImageOptions() {
        // considerExifParams rotates or flips each image according to its EXIF orientation.
        if (sIconOptions == null) {
            sIconOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return sIconOptions;
    }

    /**
     * 头像:内存 + 磁盘缓存,地址为空或加载失败时显示默认头像
     */
    public static synchronized DisplayImageOptions getAvatorImageOptions() {
        // The avatar options are kept apart from the icon options, so the fallback drawable
        // appears only where these options are passed in.
        if (sAvatarOptions == null) {
            sAvatarOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageForEmptyUri(R.drawable.login_avatar)
                    .showImageOnFail(R.drawable.login_avatar)
                    .build();
        }
        return sAvatarOptions;
    }
}

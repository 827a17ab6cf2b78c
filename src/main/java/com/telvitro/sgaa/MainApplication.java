/*
 * Application subclass whose synchronized init() runs the one-time startup chain: global
 * configuration, the image loader, the IM SDK and the push SDK. A flag makes later calls return at
 * once. getApplication() casts whatever BaseApplication.getContext() returns, so it only works
 * while that context is this class. initImageLoader takes the loader's default display options
 * from ImageManager and caps the disk cache at a fixed size.
 */
package com.telvitro.sgaa;

import cn.jpush.android.api.JPushInterface;

import com.common.appframework.BaseApplication;
import com.common.appframework.util.DebugUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telvitro.sgaa.manager.ImageManager;
import com.telvitro.sgaa.utils.GlobalConfig;

import io.rong.imkit.RongIM;

/**
 * 应用入口。init() 由每个 Activity 在 onCreate 最先调用,只真正执行一次:
 * 全局配置、图片加载器、融云和推送。
 */
public class MainApplication extends BaseApplication {

    /**
     * 图片磁盘缓存的上限
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * Set only after every init step has finished. If a step throws, the flag stays false and the
     * next init() call starts again from the first step.
     */
    private boolean mInitialized = false;

    public static MainApplication getApplication() {
        return (MainApplication) getContext();
    }

    /**
     * 应用级初始化,重复调用无副作用。
     */
    public synchronized void init() {
        if (mInitialized) {
            return;
        }
        GlobalConfig.getInstance().init(this);
        initImageLoader();
        RongIM.init(this);
        // The push SDK's debug logging follows whether the build is debuggable, and it is set
        // before the SDK is initialised.
        JPushInterface.setDebugMode(DebugUtil.isDebuggable());
        JPushInterface.init(this);
        mInitialized = true;
    }

    /**
     * 图片加载器:内存缓存 + 磁盘缓存(应用缓存目录下)。
     */
    private void initImageLoader() {
        // The disk cap is 50 * 1024 * 1024 = 52,428,800 bytes. The memory cache takes 15% of the
        // app's available memory. Thread priority is 5 - 2 = 3, and LIFO loads the most recently
        // requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(15)
                .diskCacheSize(DISK_CACHE_SIZE)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(ImageManager.getIconImageOptions())
                .build();
        // The loader must be initialised before any image is displayed through ImageLoader, so
        // init() runs this before the SDK setup.
        ImageLoader.getInstance().init(config);
    }
}

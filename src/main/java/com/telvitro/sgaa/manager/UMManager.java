/*
 * Singleton that shares text and an optional image through a plain ACTION_SEND intent aimed at one
 * app package. The image URI is kept between calls. Each setUrlImage call replaces it, and every
 * later share attaches it until it is replaced again. The four public share methods differ only in
 * the target package and app name, and the two methods for the same app build the same intent.
 */
package com.telvitro.sgaa.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.appframework.util.ToastUtils;

/**
 * 分享管理：把标题、内容、链接和图片用 ACTION_SEND 交给微信（好友、朋友圈）或 QQ（好友、QQ空间）。
 * 目标应用没有安装时提示用户。
 */
public class UMManager {
    private static final String PACKAGE_WEIXIN = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";

    /**
     * Holds the image URI shared by every caller of the singleton.
     */
    private static UMManager mInstance;

    /**
     * 下一次分享带的图片（资源或网络地址），没有设置时为空
     */
    private Uri mImageUri;

    public static synchronized UMManager getInstance() {
        if (mInstance == null) {
            mInstance = new UMManager();
        }
        return mInstance;
    }

    private UMManager() {
    }

    /**
     * 设置分享图片（本地资源）
     */
    public void setUrlImage(Activity activity, int drawableRes) {
        // Builds an android.resource URI with the app's package as the authority and the numeric
        // resource id as the only path segment.
        mImageUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(activity.getPackageName())
                .appendPath(String.valueOf(drawableRes))
                .build();
    }

    /**
     * 设置分享图片（网络地址）
     */
    public void setUrlImage(Activity activity, String imageUrl) {
        // A null or empty address clears the image for the shares that follow.
        mImageUri = TextUtils.isEmpty(imageUrl) ? null : Uri.parse(imageUrl);
    }

    /**
     * 微信好友
     */
    public void weiXinShare(Activity activity, String title, String content, String url) {
        share(activity, PACKAGE_WEIXIN, "微信", title, content, url);
    }

    /**
     * 微信朋友圈
     */
    public void friendShare(Activity activity, String title, String content, String url) {
        share(activity, PACKAGE_WEIXIN, "微信", title, content, url);
    }

    /**
     * QQ好友
     */
    public void qqShare(Activity activity, String title, String content, String url) {
        share(activity, PACKAGE_QQ, "QQ", title, content, url);
    }

    /**
     * QQ空间
     */
    public void qqZoneShare(Activity activity, String title, String content, String url) {
        share(activity, PACKAGE_QQ, "QQ", title, content, url);
    }

    private void share(Activity activity, String targetPackage, String appName,
                       String title, String content, String url) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type stays text/plain even when an image stream is attached.
        intent.setType("text/plain");
        intent.setPackage(targetPackage);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, joinText(content, url));
        if (mImageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
        }
        // resolveActivity returns null when no activity in the target package accepts the intent,
        // for example when the app is not installed. In that case the toast is shown instead of
        // the launch.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            ToastUtils.show("您还没有安装" + appName + "客户端");
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Examples: ("Hi", "u") gives "Hi u"; ("", null) gives ""; (null, "u") gives "u"; ("Hi", "")
     * gives "Hi".
     */
    private static String joinText(String content, String url) {
        if (TextUtils.isEmpty(content)) {
            return url == null ? "" : url;
        }
        if (TextUtils.isEmpty(url)) {
            return content;
        }
        return content + " " + url;
    }
}

/*
 * Opens the dialer with a prefilled number through ACTION_DIAL. A null context or a blank number
 * is ignored, and a device with no dialer gets a toast instead of a crash.
 */
package com.telvitro.sgaa.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.common.appframework.util.ToastUtils;

/**
 * 电话相关工具
 */
public class PhoneUtils {

    private static final String TAG = PhoneUtils.class.getSimpleName();

    /**
     * 打开拨号界面并填好号码(由用户确认拨出,不需要拨号权限)。
     */
    public static void callPhone(Context context, String phone) {
        // The trimmed number is checked as well, so a string of only spaces is ignored.
        if (context == null || Check.isEmpty(phone) || Check.isEmpty(phone.trim())) {
            return;
        }
        // Trimmed again for the URI; for example " 123 " becomes tel:123.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DLog.e(TAG, "no dialer", e);
            ToastUtils.show("无法拨打电话");
        }
    }
}

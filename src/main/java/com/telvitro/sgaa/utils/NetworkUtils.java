/*
 * Classifies the current connection as none, Wi-Fi, mobile or other through the deprecated
 * NetworkInfo API. The result is never null: a null context, a missing service or a missing
 * permission all give NONE.
 */
package com.telvitro.sgaa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    /**
     * 网络类型,value 随请求头 netType 发给服务器
     */
    public enum NetType {
        /**
         * Values are fixed bytes rather than ordinals, so reordering the constants does not change
         * what is sent.
         */
        NONE((byte) 0),
        WIFI((byte) 1),
        MOBILE((byte) 2),
        OTHER((byte) 3);

        public final byte value;

        NetType(byte value) {
            this.value = value;
        }
    }

    /**
     * 当前连接的网络类型,没有连接(或无法得知)时为 NONE,不会返回 null。
     */
    @SuppressWarnings("deprecation")
    public static NetType getConnectedType(Context context) {
        if (context == null) {
            return NetType.NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not yet connected counts as NONE, the same as no
            // network.
            if (info == null || !info.isConnected()) {
                return NetType.NONE;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NetType.WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                // All mobile subtypes (DUN, HIPRI, MMS and SUPL) report as MOBILE.
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return NetType.MOBILE;
                default:
                    // Every other type, such as Ethernet, Bluetooth or VPN, falls through to
                    // OTHER.
                    return NetType.OTHER;
            }
        } catch (SecurityException e) {
            // 没有 ACCESS_NETWORK_STATE 权限时无法得知
            return NetType.NONE;
        }
    }
}

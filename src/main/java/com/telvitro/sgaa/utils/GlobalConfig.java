/*
 * Collects device, app and network facts into public static fields that the rest of the program
 * reads directly. init must run with a Context before those fields are read, because until then
 * they hold Java defaults. It fills them by calling system services, reading package info and
 * manifest meta-data, and walking the network interfaces. Several getters catch their own errors
 * and fall back to 0, an empty string or the default channel.
 */
package com.telvitro.sgaa.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * 描述: 全局配置类
 */
public class GlobalConfig {

    public static String imei;
    public static String mac;
    public static byte netType;
    public static byte ipType;
    public static int requestIp;
    public static String sdkName;
    public static int sdkVersion;
    public static String brand;
    public static String model;
    public static String versionName;
    public static int versionCode;
    public static int buildNum;
    /**
     * Manifest meta-data key whose value becomes channel.
     */
    public static final String CHANNEL = "TALKWEB_CHANNEL";
    public static String channel;
    public static final String CHANNEL_DEFAULT = "default_channel";
    private final static String TAG = GlobalConfig.class.getSimpleName();
    private static GlobalConfig mInstance = null;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        if (mInstance == null) {
            synchronized (GlobalConfig.class) {
                if (mInstance == null) {
                    mInstance = new GlobalConfig();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        imei = getIMEI(context);
        mac = getMAC(context);
        sdkName = getSDKName(context);
        sdkVersion = getSDKVersion();
        brand = getBrand();
        model = getModel();
        versionName = getVersionName(context);
        versionCode = getVersionCode(context);
        channel = getChannel(context);
        netType = NetworkUtils.getConnectedType(context).value;
        ipType = getIPType(context);
        requestIp = getRequestIP(context);
        getChatAppKey(context);
    }

    private String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    private String getMAC(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    private String getSDKName(Context context) {
        return Build.VERSION.RELEASE;
    }

    private int getSDKVersion() {
        int ret = 0;
        try {
            // Build.VERSION.SDK holds the API level as a string; a non-numeric value leaves 0.
            ret = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private String getBrand() {
        return Build.BRAND;
    }

    private String getModel() {
        return Build.MODEL;
    }

    private String getVersionName(Context context) {
        String versionName = "";
        try {
            // Looks up a fixed package name rather than context.getPackageName(); a missing
            // package or an empty versionName yields an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.telvitro.sgaa", 0);
            versionName = info.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private int getVersionCode(Context context) {
        int code = 0;
        PackageManager mPm = context.getPackageManager();
        try {
            PackageInfo mPi = mPm.getPackageInfo(
                    "com.telvitro.sgaa", 0);
            // Stays 0 when the package is not found.
            code = mPi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    private String getChannel(Context context) {
        String channelid = CHANNEL_DEFAULT;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The resulting
            // NullPointerException lands in the catch, so channel stays default_channel, just as
            // it does for a missing key.
            Object value = ai.metaData.get(CHANNEL);
            if (value != null) {
                channelid = value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelid;
    }

    private String getChatAppKey(Context context) {
        String channelid = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get("EASEMOB_APPKEY");
            if (value != null) {
                channelid = value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelid;
    }

    /**
     * Always reports 2, without reading the context.
     */
    private byte getIPType(Context context) {
        return 2;
    }

    /**
     * Walks the network interfaces and their addresses in enumeration order; a SocketException
     * from the listing is printed and yields 0.
     */
    private int getRequestIP(Context context) {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr
                            .nextElement();
                    // Returns on the first non-loopback IPv4 address on any interface; 0 is
                    // returned when none is found.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        // The address is handed over as dotted text and parsed again by lookupHost
                        // into an int.
                        return lookupHost(inetAddress.getHostAddress());
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    private static int lookupHost(String hostname) {
        int ipInt = -1;
        try {
            // A literal IPv4 string is parsed without a DNS lookup, so the addresses passed here
            // do not cause network traffic.
            InetAddress inetAddress = InetAddress.getByName(hostname);

            byte[] addrBytes = inetAddress.getAddress();
            ipInt = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16)
                    | ((addrBytes[1] & 0xff) << 8) | (addrBytes[0] & 0xff);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ipInt;
    }
}

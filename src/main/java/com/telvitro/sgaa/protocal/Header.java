/*
 * Holds five string fields identifying the device, network, session and client version.
 * BaseRequestBean owns one Header per request object, and the public setters simply assign the
 * fields without checks.
 */
package com.telvitro.sgaa.protocal;

/**
 * 请求头,随每个请求体以 "header" 字段发送。所有值都是字符串。
 */
public class Header {

    /**
     * 设备信息(品牌)
     */
    public String deviceInfo;

    /**
     * 设备类型,如 "Android"
     */
    public String deviceType;

    /**
     * 网络类型(GlobalConfig.netType 的字符串形式)
     */
    public String netType;

    /**
     * 登录后的会话 token,未登录时为 ""
     */
    public String token;

    /**
     * 客户端版本号
     */
    public String versionCode;

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}

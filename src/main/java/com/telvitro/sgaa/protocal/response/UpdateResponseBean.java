package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.base.BaseResponseBean;

/**
 * Update check reply; data may be null if absent.
 */
public class UpdateResponseBean extends BaseResponseBean {

    // 版本详细信息
    public Data data;

    public class Data {

        // 版本信息
        public String version;

        // 简介
        public String introduction;

        // 兼容的 Android 最低版本
        public String compat;

        // 最新的 APK 下载地址
        public String download;
    }

}

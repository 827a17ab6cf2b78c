/*
 * Holds the request retry and timeout defaults and the fixed service endpoints. The main base URL
 * can be replaced at run time through the sgaa.url system property.
 */
package com.telvitro.sgaa.net;

public class NetConfig {

    public static final int DEFAULT_TIMEOUT_MS = 10000;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private static final String url = "https://www.app-backend.example/anan/interface/";
    private static final String imgurl = "https://www.app-backend.example/anan/interface/upload/image/";
    private static final String rongTokenUrl = "https://api.cn.ronghub.com/user/getToken.json";

    public static String getUrl() {
        return System.getProperty("sgaa.url", url);
    }

    public static String getImageUrl(String imageurl) {
        // Returns its argument unchanged; no prefix is added.
        return imageurl;
    }

    public static String getImageUrlWithPrefix(String url) {
        // Plain concatenation, so a relative name like "a.jpg" is appended directly after the
        // image path's trailing slash.
        return imgurl + url;
    }

    public static String getRongTokenUrl() {
        return rongTokenUrl;
    }
}

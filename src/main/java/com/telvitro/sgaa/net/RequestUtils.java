/*
 * Gson helpers that serialize request beans for sending and parse reply text into a chosen
 * BaseResponseBean subclass.
 */
package com.telvitro.sgaa.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.base.BaseResponseBean;

public class RequestUtils {

    public static String JSON2Str(BaseRequestBean msgInfo) {
        Gson gson = new Gson();
        return gson.toJson(msgInfo);
    }

    public static BaseResponseBean Str2JSONBean(String json, Class<? extends BaseResponseBean> clazz)
            throws JsonSyntaxException {
        Gson gson = new Gson();
        // Malformed text throws JsonSyntaxException, which both BaseRequest.onResponse methods
        // catch.
        return gson.fromJson(json, clazz);
    }
}

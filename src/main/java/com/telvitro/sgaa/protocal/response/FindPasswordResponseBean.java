/*
 * Reply with a token and a user, typed as io.rong.imlib's UserInfo rather than the app's own.
 */
package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.base.BaseResponseBean;

import io.rong.imlib.model.UserInfo;

public class FindPasswordResponseBean extends BaseResponseBean {


    /**
     * token
     */
    public String token;

    /**
     * 用户详细信息
     */
    public UserInfo user;


}

/*
 * Reply giving the URL of an avatar.
 */
package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.base.BaseResponseBean;

public class AvatarResponseBean extends BaseResponseBean {


    /**
     * 地址
     */
    public String url;
}

/*
 * Request carrying an avatar image as a string field.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

public class AvatarRequestBean extends BaseRequestBean {

    /**
     * 头像图片
     */
    public String image;
}

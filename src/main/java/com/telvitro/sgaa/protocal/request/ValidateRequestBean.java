/*
 * Adds only the phone number to the inherited header; the setter stores it unchanged.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

/**
 * 获取短信验证码(注册、找回密码共用)
 */
public class ValidateRequestBean extends BaseRequestBean {

    /**
     * 手机号
     */
    public String phoneNumber;

    public ValidateRequestBean() {
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

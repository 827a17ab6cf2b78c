/*
 * Adds the SMS code, password and phone number to the inherited header for the first registration
 * step. Each setter just assigns its field, with no validation.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

/**
 * 注册第一步:验证码、密码、手机号
 */
public class RegisterRequestBean extends BaseRequestBean {

    /**
     * 短信验证码
     */
    public String code;

    /**
     * 密码
     */
    public String pwd;

    /**
     * 手机号
     */
    public String phoneNumber;

    public RegisterRequestBean() {
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

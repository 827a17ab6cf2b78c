/*
 * Adds a phone number and password to the inherited header; with no setters, callers assign the
 * public fields directly.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

/**
 * 登录请求:手机号 + 密码
 */
public class LoginRequestBean extends BaseRequestBean {

    /**
     * 登录账号 :手机号
     */
    public String phoneNumber;

    /**
     * 密码
     */
    public String pwd;

    public LoginRequestBean() {
    }
}

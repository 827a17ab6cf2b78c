/*
 * Request for a password reset by phone number, verification code and new password.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

public class FindPassWordRequestBean extends BaseRequestBean {

    /**
     * Leaves all three fields null so they can be filled in later.
     */
    public FindPassWordRequestBean() {
    }

    /**
     * 登录账号 :手机号
     */
    public String phoneNumber;

    /**
     * 用户注册验证码 :
     */
    public String code;

    /**
     * 密码
     */
    public String pwd;

    /**
     * Takes phone, code and password in that order and assigns them as given.
     */
    public FindPassWordRequestBean(String phoneNumber, String code,
                                   String pwd) {
        super();

        this.code = code;
        this.phoneNumber = phoneNumber;
        this.pwd = pwd;
    }

}

/*
 * Request holding the old and new password for a password change.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

public class ChangePasswordRequestBean extends BaseRequestBean {

    /**
     * 旧密码
     */
    public String old;

    /**
     * 新密码
     */
    public String pwd;

    /**
     * Both values are stored exactly as given, without any checks.
     */
    public ChangePasswordRequestBean(String old, String pwd) {
        this.old = old;
        this.pwd = pwd;
    }

}

package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.base.BaseResponseBean;

/**
 * 登录结果
 */
public class LoginResponseBean extends BaseResponseBean {

    /**
     * 会话 token
     */
    public String token;

    /**
     * 用户信息
     */
    public UserInfo user;

    /**
     * 是否第一次登录
     */
    public boolean isFirst;
}

package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.base.BaseResponseBean;

/**
 * 注册第一步的结果,注册成功即为登录状态
 */
public class RegisterResponseBean extends BaseResponseBean {

    /**
     * 会话 token
     */
    public String token;

    /**
     * 用户信息
     */
    public UserInfo user;

    /**
     * 融云 token(字段名是 "IMtoken",t 小写)
     */
    public String IMtoken;
}

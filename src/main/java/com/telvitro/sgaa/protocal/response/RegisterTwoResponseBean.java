package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.base.BaseResponseBean;

/**
 * 注册第二步(填写地址)的结果
 */
public class RegisterTwoResponseBean extends BaseResponseBean {

    /**
     * 更新后的用户信息
     */
    public UserInfo user;
}

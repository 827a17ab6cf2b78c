/*
 * Reply returning the modified user record in the app's own UserInfo type.
 */
package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.base.BaseResponseBean;

public class ModifyUserInfoResponseBean extends BaseResponseBean {

    // 用户详细信息
    public UserInfo user;
}

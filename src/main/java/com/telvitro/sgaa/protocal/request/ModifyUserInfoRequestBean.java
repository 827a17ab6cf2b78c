/*
 * Request carrying a full user record, in the app's own UserInfo type, to be modified.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;

public class ModifyUserInfoRequestBean extends BaseRequestBean {
    public UserInfo user;
}

/*
 * Describes the center/editinfo call that saves edited profile data. A UserInfo is wrapped in a
 * ModifyUserInfoRequestBean, and the reply is read as ModifyUserInfoResponseBean.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.ModifyUserInfoRequestBean;
import com.telvitro.sgaa.protocal.response.ModifyUserInfoResponseBean;

public class ModifyUserRequest extends BaseRequest {

	public ModifyUserRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		ModifyUserInfoRequestBean request = new ModifyUserInfoRequestBean();
		// The UserInfo in args[0] is assigned by reference, not copied here. Any other type throws
		// ClassCastException, while a null passes the cast and is stored as null.
		request.user = (UserInfo)args[0];
		return request;
	}

	@Override
	public String getRequestSuffix() {
		return "center/editinfo";
	}

	@Override
	protected Class getResponseClass() {
		return ModifyUserInfoResponseBean.class;
	}

}

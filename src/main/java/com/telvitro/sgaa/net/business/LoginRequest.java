/*
 * Describes the index/login call. getRequestBody places the phone number and password into a
 * LoginRequestBean, and the reply is read as LoginResponseBean.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.LoginRequestBean;
import com.telvitro.sgaa.protocal.response.LoginResponseBean;

public class LoginRequest extends BaseRequest {

	public LoginRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	@Override
	public String getRequestSuffix() {
		return "index/login";
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		// Order matters: args[0] is the phone number and args[1] the password, both Strings.
		// Swapping them sends the password in the phoneNumber field, and fewer than two arguments
		// throws ArrayIndexOutOfBoundsException.
		LoginRequestBean request = new LoginRequestBean();
		request.phoneNumber = (String) args[0];
		request.pwd = (String) args[1];
		return request;
	}

	@Override
	protected Class getResponseClass() {
		return LoginResponseBean.class;
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}
	
	
}

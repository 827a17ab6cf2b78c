/*
 * Describes the index/register1 call, paired by path with RegisterTwoRequest's register2. It sends
 * a code, password and phone number in a RegisterRequestBean and reads the reply as
 * RegisterResponseBean.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.RegisterRequestBean;
import com.telvitro.sgaa.protocal.response.RegisterResponseBean;

public class RegisterRequest extends BaseRequest {

	public RegisterRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		RegisterRequestBean request = new RegisterRequestBean();
		// The argument order differs from LoginRequest: code comes first, then password, then
		// phone number. So ("c", "p", "n") sets code c, pwd p and phone number n.
		request.setCode((String)args[0]);
		request.setPwd((String)args[1]);
		request.setPhoneNumber((String)args[2]);
		return request;
	}

	@Override
	public String getRequestSuffix() {
		return "index/register1";
	}

	@Override
	protected Class getResponseClass() {
		return RegisterResponseBean.class;
	}

}

/*
 * Describes the index/register2 call that sends an address as province, city, area and street in a
 * RegisterTwoRequestBean. The reply is read as RegisterTwoResponseBean.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.RegisterTwoRequestBean;
import com.telvitro.sgaa.protocal.response.RegisterTwoResponseBean;

public class RegisterTwoRequest extends BaseRequest {

	public RegisterTwoRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	/**
	 * Listener-free constructor; both constructors pass the arguments unchanged to the superclass.
	 */
	public RegisterTwoRequest(Object... args) {
		super(args);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		RegisterTwoRequestBean request = new RegisterTwoRequestBean();
		// Needs four String arguments in this order. With only three, args[3] throws
		// ArrayIndexOutOfBoundsException, and a null element passes the cast and is set as null.
		request.setProvince((String)args[0]);
		request.setCity((String)args[1]);
		request.setArea((String)args[2]);
		request.setStreet((String)args[3]);
		return request;
	}

	@Override
	public String getRequestSuffix() {
		return "index/register2";
	}

	@Override
	protected Class getResponseClass() {
		return RegisterTwoResponseBean.class;
	}

}

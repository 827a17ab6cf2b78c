/*
 * Describes the index/registersendmsg call that requests a message code by phone number. It uses
 * the same ValidateRequestBean and ValidateResponseBean as FindPasswordCodeRequest, and only the
 * path differs.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.ValidateRequestBean;
import com.telvitro.sgaa.protocal.response.ValidateResponseBean;

public class ValiDateRequest extends BaseRequest {

	public ValiDateRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		ValidateRequestBean requestBean = new  ValidateRequestBean();
		// args[0] must be the phone number String. A missing first element throws
		// ArrayIndexOutOfBoundsException, and a non-String one throws ClassCastException.
		requestBean.setPhoneNumber((String) args[0]);
		return requestBean;
	}

	@Override
	public String getRequestSuffix() {
		return "index/registersendmsg";
	}

	@Override
	protected Class getResponseClass() {
		return ValidateResponseBean.class;
	}

}

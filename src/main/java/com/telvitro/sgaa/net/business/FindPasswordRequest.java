/*
 * Describes the index/find call for password recovery. The caller supplies a ready
 * FindPassWordRequestBean, and the reply is read as FindPasswordResponseBean.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.FindPassWordRequestBean;
import com.telvitro.sgaa.protocal.response.FindPasswordResponseBean;

public class FindPasswordRequest extends BaseRequest{

	/**
	 * The constructor's parameter type limits callers to that bean, which getRequestBody expects
	 * as args[0] and returns without building a new one.
	 */
	public FindPasswordRequest(final NetManager.Listener listener,FindPassWordRequestBean data) {
		super(listener,data);
	}


	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		return (BaseRequestBean) args[0];
	}

	@Override
	public String getRequestSuffix() {
		return "index/find";
	}

	@Override
	protected Class getResponseClass() {
		return FindPasswordResponseBean.class;
	}

}

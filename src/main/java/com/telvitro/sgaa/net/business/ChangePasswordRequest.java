/*
 * Describes the index/changepassword call. The caller builds the ChangePasswordRequestBean itself,
 * and the reply is read as a plain BaseResponseBean rather than a dedicated subclass.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.base.BaseResponseBean;
import com.telvitro.sgaa.protocal.request.ChangePasswordRequestBean;

public class ChangePasswordRequest extends BaseRequest {

	public ChangePasswordRequest(final NetManager.Listener listener,ChangePasswordRequestBean bean) {
		super(listener,bean);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		// Returns args[0] as is instead of building a bean, so the first argument must be a
		// BaseRequestBean subclass or the cast throws ClassCastException.
		return (BaseRequestBean) args[0];
	}

	@Override
	public String getRequestSuffix() {
		return "index/changepassword";
	}

	@Override
	protected Class getResponseClass() {
		return BaseResponseBean.class;
	}

}

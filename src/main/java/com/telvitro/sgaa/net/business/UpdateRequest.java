/*
 * Describes the index/latestversion call. It sends a new UpdateRequestBean with nothing set and
 * reads the reply as UpdateResponseBean.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.UpdateRequestBean;
import com.telvitro.sgaa.protocal.response.UpdateResponseBean;

public class UpdateRequest extends BaseRequest {

	public UpdateRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	public UpdateRequest(Object... args) {
		super(args);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		// No argument is read, so callers may pass any arguments through either constructor.
		return new UpdateRequestBean();
	}

	@Override
	public String getRequestSuffix() {
		return "index/latestversion";
	}

	@Override
	protected Class getResponseClass() {
		return UpdateResponseBean.class;
	}

}

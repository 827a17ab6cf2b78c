/*
 * Describes the chat/getserver call, which sends no parameters of its own. The body is a new
 * IndexRequestBean with nothing set, and the reply is read as GetServerResponse.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.IndexRequestBean;
import com.telvitro.sgaa.protocal.response.GetServerResponse;

public class GetServerRequest extends BaseRequest {

	public GetServerRequest(final NetManager.Listener listener) {
		// An empty argument array is passed. getRequestBody never indexes args, so no index error
		// arises.
		super(listener, new Object[0]);
	}


	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}
	
	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		return new IndexRequestBean();
	}

	@Override
	public String getRequestSuffix() {
		return "chat/getserver";
	}

	@Override
	protected Class getResponseClass() {
		return GetServerResponse.class;
	}

}

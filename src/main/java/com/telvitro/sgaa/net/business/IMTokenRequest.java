/*
 * Describes the index/gettoken call, which needs no input. It sends a new IndexRequestBean with
 * nothing set and reads the reply as IMTokenResponseBean.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.IndexRequestBean;
import com.telvitro.sgaa.protocal.response.IMTokenResponseBean;

public class IMTokenRequest extends BaseRequest{

	public IMTokenRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	/**
	 * Constructor without a listener. The arguments are forwarded but getRequestBody never reads
	 * them, so any number, including none, may be passed.
	 */
	public IMTokenRequest(Object... args) {
		super(args);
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
		return "index/gettoken";  
	}

	@Override
	protected Class getResponseClass() {
		return IMTokenResponseBean.class; 
	}

}

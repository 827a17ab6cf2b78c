/*
 * Describes the index/index call. It sends a new IndexRequestBean with nothing set and reads the
 * reply as IndexResponseBean; GetServerRequest and IMTokenRequest reuse the same request bean
 * type.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.IndexRequestBean;
import com.telvitro.sgaa.protocal.response.IndexResponseBean;

public class IndexRequest extends BaseRequest{

	public IndexRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	public IndexRequest(Object... args) {
		super(args);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		// Arguments are ignored, so both constructors accept any argument list.
		return new IndexRequestBean();
	}

	@Override
	public String getRequestSuffix() {
		return "index/index";
	}

	@Override
	protected Class getResponseClass() {
		return IndexResponseBean.class;
	}

}

/*
 * Describes the index/userbasebyid call that looks up a chat user's basic details by id. It wraps
 * the id in a GetChatUserInfoRequest and reads the reply as ChatInfoResponseBean.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.GetChatUserInfoRequest;
import com.telvitro.sgaa.protocal.response.ChatInfoResponseBean;

public class GetUserInfoRequest extends BaseRequest{

	public GetUserInfoRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	/**
	 * This constructor omits the listener; both constructors forward the same arguments, whose
	 * first element must be the id.
	 */
	public GetUserInfoRequest(Object... args) {
		super(args);
	}


	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		// args[0] is cast to String and passed to the bean's constructor; a non-String first
		// argument throws ClassCastException.
		return new GetChatUserInfoRequest((String) args[0]);
	}

	@Override
	public String getRequestSuffix() {
		return "index/userbasebyid";
	}

	@Override
	protected Class getResponseClass() {
		return ChatInfoResponseBean.class;
	}

}

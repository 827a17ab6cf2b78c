/*
 * Describes the center/editavatar call that sends a new avatar image. getRequestBody wraps the
 * first argument in an AvatarRequestBean, and getResponseClass names AvatarResponseBean for the
 * reply.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.AvatarRequestBean;
import com.telvitro.sgaa.protocal.response.AvatarResponseBean;

public class AvatarRequest extends BaseRequest {
	
	public AvatarRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		// Only args[0] is read, and it must be a String holding the image. Extra arguments are
		// ignored, and an empty array throws ArrayIndexOutOfBoundsException.
		AvatarRequestBean requestBean = new AvatarRequestBean();
		requestBean.image = (String) args[0];
		return requestBean;
	}
	
	@Override
	public String getRequestSuffix() {
		return "center/editavatar";
	}

	@Override
	protected Class getResponseClass() {
		return AvatarResponseBean.class;
	}

}

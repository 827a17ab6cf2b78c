/*
 * Describes the photo/uploadphoto call that sends a picture with its description in an
 * UpLoadPictureRequestBean. The reply is read as AvatarResponseBean, the same type AvatarRequest
 * reads.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.UpLoadPictureRequestBean;
import com.telvitro.sgaa.protocal.response.AvatarResponseBean;

public class SSPRequest extends BaseRequest {
	
	public SSPRequest(final NetManager.Listener listener,String image,String discrible) {
		// Packs image and discrible into a two-element array in that order. This matches the
		// indexes getRequestBody reads: image at 0 and description at 1.
		super(listener, new Object[]{image,discrible});
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		UpLoadPictureRequestBean request = new UpLoadPictureRequestBean();
		request.image = (String)args[0];
		request.description = (String)args[1];
		return request;
	}
	
	@Override
	public String getRequestSuffix() {
		return "photo/uploadphoto";
	}

	@Override
	protected Class getResponseClass() {
		return AvatarResponseBean.class;
	}

}

/*
 * Describes the catalog/cancelcollect call that removes an article from the user's collection. It
 * builds the same CollectionArticleRequestBean and expects the same CollectionArticleResponseBean
 * as CollectionArticleRequest, and differs from it only in the path.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.CollectionArticleRequestBean;
import com.telvitro.sgaa.protocal.response.CollectionArticleResponseBean;

public class CancelCollectionArticleRequest extends BaseRequest {

	/**
	 * Takes no listener, unlike most requests here, and hands only the arguments to the
	 * superclass.
	 */
	public CancelCollectionArticleRequest(Object... args) {
		super(args);
	}
	
	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		CollectionArticleRequestBean req = new CollectionArticleRequestBean();
		// args[0] must be the article id as a String; any other type throws ClassCastException.
		req.article_id = (String) args[0];
		return req;
	}

	@Override
	public String getRequestSuffix() {
		return "catalog/cancelcollect" ;
	}

	@Override
	protected Class getResponseClass() {
		return CollectionArticleResponseBean.class;
	}

}

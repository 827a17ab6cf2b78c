/*
 * Describes the catalog/collect call that adds one article to the user's collection. It sends the
 * article id in a CollectionArticleRequestBean and reads the reply as
 * CollectionArticleResponseBean.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.CollectionArticleRequestBean;
import com.telvitro.sgaa.protocal.response.CollectionArticleResponseBean;

public class CollectionArticleRequest  extends BaseRequest {

	/**
	 * Only an argument constructor exists, with no listener, so the superclass gets the arguments
	 * alone.
	 */
	public CollectionArticleRequest(Object... args) {
		super(args);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		CollectionArticleRequestBean req = new CollectionArticleRequestBean();
		// args[0] must be the article id String; CancelCollectionArticleRequest fills the same
		// field the same way.
		req.article_id = (String) args[0];
		return req;
	}

	@Override
	public String getRequestSuffix() {
		return "catalog/collect" ;
	}

	@Override
	protected Class getResponseClass() {
		return CollectionArticleResponseBean.class;
	}
}

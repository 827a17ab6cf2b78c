/*
 * Describes one call to the catalog/list endpoint for a page of articles. getRequestBody turns
 * three positional arguments into an ArticleListRequestBean, getRequestSuffix names the path, and
 * getResponseClass names the bean type for the reply.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.ArticleListRequestBean;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;

public class ArticleListRequest extends BaseRequest {
	
	public ArticleListRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		// Arguments are read by position, so callers must pass catalog id, page number and page
		// size in that order. For example ("7", 2, 10) sets catalog_id "7", pageNo 2 and pageSize
		// 10, and a wrong type throws ClassCastException.
		ArticleListRequestBean request = new ArticleListRequestBean();
		request.catalog_id = (String) args[0];
		request.pageNo = (Integer) args[1];
		request.pageSize = (Integer) args[2];
		return request;
	}
	
	@Override
	public String getRequestSuffix() {
		return "catalog/list";
	}

	@Override
	protected Class getResponseClass() {
		return ArticleListResponseBean.class;
	}

}

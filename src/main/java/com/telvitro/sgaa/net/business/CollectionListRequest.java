/*
 * Describes the center/collectlist call that fetches one page of the user's collected articles.
 * getRequestBody copies the paging values into a CollectionListRequestBean, and the reply is read
 * as CollectionListResponseBean.
 */
package com.telvitro.sgaa.net.business;

import com.telvitro.sgaa.net.BaseRequest;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseBean;
import com.telvitro.sgaa.protocal.base.BaseRequestBean;
import com.telvitro.sgaa.protocal.request.CollectionListRequestBean;
import com.telvitro.sgaa.protocal.response.CollectionListResponseBean;

public class CollectionListRequest extends BaseRequest {

	public CollectionListRequest(final NetManager.Listener listener,Object... args) {
		super(listener, args);
	}

	@Override
	protected boolean isValidate(BaseBean responseBody) {
		return false;
	}

	@Override
	public BaseRequestBean getRequestBody(Object... args) {
		CollectionListRequestBean req = new CollectionListRequestBean();
		// Unlike ArticleListRequest there is no catalog id, so paging starts at index 0. For
		// example, args (3, 15) ask for page number 3 with page size 15, both as boxed Integers.
		req.pageNo = (Integer)args[0];
		req.pageSize = (Integer)args[1];
		return req;
	}

	@Override
	public String getRequestSuffix() {
		return "center/collectlist";
	}

	@Override
	protected Class getResponseClass() {
		return CollectionListResponseBean.class;
	}

}

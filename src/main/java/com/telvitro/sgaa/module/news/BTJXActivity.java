/*
 * Article list screen for one catalog, built on BaseCatlogActivity. It supplies the row layout,
 * the bean class that picks the DAO, the conversion from ArticleListResponseBean into
 * BTJXArticleBean rows, and the binding of each row. Paging, caching and refresh stay in the base
 * class. Each row shows title, time and an optional icon, and a tap opens the article in
 * CustomWebActivity.
 */
package com.telvitro.sgaa.module.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.common.appframework.tools.ClickFliter;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.data.bean.BTJXArticleBean;
import com.telvitro.sgaa.manager.ImageManager;
import com.telvitro.sgaa.module.CustomWebActivity;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 坂田警讯
 */

public class BTJXActivity extends BaseCatlogActivity<BTJXArticleBean>{
	private final static String TAG = BTJXActivity.class.getSimpleName();

	public void onInitTitle() {
		this.setTitleText("坂田警讯");
		setBackBtn();
	}

	@Override
	protected void convertItem(BaseAdapterHelper helper,final BTJXArticleBean item) {
		// A row whose article is null is left unbound, so its views keep whatever the layout or a
		// recycled row put there.
		if(Check.isNotNull(item.article)){
			helper.setText(R.id.item_btjx_title,item.article.title);
			helper.setText(R.id.item_btjx_time,item.article.create_time);
			ImageView iconImage = helper.getView(R.id.item_btjx_img);
			// With no icon URL the image view is set GONE so it takes no space; a recycled row
			// made visible earlier is reset here.
			if(Check.isNotEmpty(item.article.icon)){
				iconImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.article.icon,iconImage,ImageManager.getIconImageOptions());
			}else{
				iconImage.setVisibility(View.GONE);
			}

			helper.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap goes ahead only when ClickFliter.canClick allows it, and an article
					// with an empty URL opens nothing.
					if(ClickFliter.canClick()) {
						if (Check.isNotEmpty(item.article.url)) {
							CustomWebActivity.startWebActivity(BTJXActivity.this, item.article.url, item.article.id, item.article.title, item.article.introduction, item.article.icon);
						}
					}
				}
			});
		}
	}

	@Override
	protected Class<BTJXArticleBean> getDaoClass() {
		return BTJXArticleBean.class;
	}

	/**
	 * 将请求回来的数据转换成数据库的数据结构
	 */
	@Override
	protected List<BTJXArticleBean> getBeanList(ArticleListResponseBean rsp) {
		DLog.d(TAG,"onSuccess");
		// A null response or an empty list returns this empty list instead of null, so callers can
		// always iterate the result.
		List<BTJXArticleBean> beans = new ArrayList();
		if(rsp != null && Check.isNotEmpty(rsp.list)) {
			beans = BTJXArticleBean.make(rsp);
			// Renames the screen from the response's catalog name when the response has one.
			updateUI(rsp);
		}
		return beans;
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		super.onInitData(savedInstanceState);
	}

	@Override
	public void onInitView() {
		super.onInitView();
	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_layout_btjx;
	}
}

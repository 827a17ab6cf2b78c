/*
 * Article list screen for another catalog, built on BaseCatlogActivity. Unlike the other list
 * screens here, it also replaces the page layout. It converts ArticleListResponseBean into
 * LifeBoxListBean rows and binds each row with title, time, icon and introduction. A tap opens the
 * article in CustomWebActivity.
 */
package com.telvitro.sgaa.module.news;

import android.view.View;
import android.widget.ImageView;

import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.common.appframework.tools.ClickFliter;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.data.bean.LifeBoxListBean;
import com.telvitro.sgaa.manager.ImageManager;
import com.telvitro.sgaa.module.CustomWebActivity;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 警长秘籍
 */

public class JZMJctivity extends BaseCatlogActivity<LifeBoxListBean>{
	private final static String TAG = JZMJctivity.class.getSimpleName();

	public void onInitTitle() {
		this.setTitleText("警长秘籍");
		setBackBtn();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_layout_jzmj;
	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_jzmj_layout;
	}

	@Override
	protected Class<LifeBoxListBean> getDaoClass() {
		return LifeBoxListBean.class;
	}

	@Override
	protected List<LifeBoxListBean> getBeanList(ArticleListResponseBean rsp) {
		DLog.d(TAG,"onSuccess");
		List<LifeBoxListBean> beans = new ArrayList();
		// A null response or an empty list returns an empty list; otherwise the beans are built
		// and the title follows the catalog name.
		if(rsp != null && Check.isNotEmpty(rsp.list)) {
			beans = LifeBoxListBean.make(rsp);
			updateUI(rsp);
		}
		return beans;
	}

	@Override
	protected void convertItem(BaseAdapterHelper helper,final LifeBoxListBean item) {
		// A row whose article is null is left unbound.
		if(Check.isNotNull(item.article)){
			helper.setText(R.id.jzmj_title,item.article.title);
			helper.setText(R.id.jzmj_time,item.article.create_time);
			ImageView jzmj_img = helper.getView(R.id.jzmj_img);
			// An empty icon loads nothing, and the image view stays visible, so a recycled row can
			// keep a previous image.
			if(Check.isNotEmpty(item.article.icon)){
				ImageLoader.getInstance().displayImage(item.article.icon,jzmj_img,ImageManager.getIconImageOptions());
			}
			helper.setText(R.id.jzmj_introduce,item.article.introduction);
			helper.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the other list screen, the URL is not checked for emptiness before
					// opening.
					if(ClickFliter.canClick()) {
						CustomWebActivity.startWebActivity(JZMJctivity.this, item.article.url, item.article.id, item.article.title, item.article.introduction, item.article.icon);
					}
				}
			});
		}

	}
}

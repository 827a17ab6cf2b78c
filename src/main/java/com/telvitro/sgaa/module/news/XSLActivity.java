package com.telvitro.sgaa.module.news;

import android.view.View;
import android.widget.ImageView;

import com.common.appframework.tools.Check;
import com.common.appframework.tools.ClickFliter;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.data.bean.XSLArticleListBean;
import com.telvitro.sgaa.manager.ImageManager;
import com.telvitro.sgaa.module.XSLArticleWebActivity;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮帮找
 */
public class XSLActivity extends BaseCatlogActivity<XSLArticleListBean> {

    @Override
    public void onInitTitle() {
        setTitleText("帮帮找");
        setBackBtn();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_layout_xsl;
    }

    /**
     * Only rows with a non-null article are filled in, others are emptied; the image is loaded
     * through the shared loader with the icon display options.
     */
    @Override
    protected void convertItem(BaseAdapterHelper helper, final XSLArticleListBean item) {
        if (Check.isNotNull(item.article)) {
            helper.setText(R.id.item_btjx_title, item.article.title);
            helper.setText(R.id.item_btjx_time, item.article.create_time);
            ImageView iconImage = helper.getView(R.id.item_btjx_img);
            ImageLoader.getInstance().displayImage(item.article.icon, iconImage,
                    ImageManager.getIconImageOptions());

            helper.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening needs a non-empty article id as well as passing the click filter;
                    // the id is passed on with url, title, introduction and phone, for 收藏.
                    if (Check.isNotEmpty(item.article.id) && ClickFliter.canClick()) {

                        XSLArticleWebActivity.startWebActivity(XSLActivity.this, item.article.url, item.article.id, item.article.title, item.article.introduction, item.article.phone);
                    }
                }
            });
        } else {
            // A row without an article shows nothing of the row it was recycled from.
            helper.setText(R.id.item_btjx_title, "");
            helper.setText(R.id.item_btjx_time, "");
            ImageLoader.getInstance().displayImage(null, (ImageView) helper.getView(R.id.item_btjx_img),
                    ImageManager.getIconImageOptions());
            helper.getView().setOnClickListener(null);
        }
    }

    @Override
    protected Class getDaoClass() {
        return XSLArticleListBean.class;
    }


    /**
     * Each article is wrapped with the response's catalog and its own create time.
     */
    @Override
    protected List getBeanList(ArticleListResponseBean rsp) {
        List<XSLArticleListBean> beans = new ArrayList<>();
        for (ArticleListResponseBean.Article each : rsp.list) {
            beans.add(new XSLArticleListBean(each, rsp.catalog, each.create_time));
        }
        return beans;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_layout_btjx;
    }

}

/*
 * Shows a catalog list of JZMJArticleBean rows titled 警长秘籍 by filling in the hooks
 * BaseCatlogActivity asks for: the row layout, how one row is bound, the stored bean class and how
 * a server ArticleListResponseBean becomes beans. Each row shows its article title, and a click
 * that passes ClickFliter.canClick() opens the article URL in WebActivity.
 */
package com.telvitro.sgaa.module.news;

import android.view.View;

import com.common.appframework.tools.Check;
import com.common.appframework.tools.ClickFliter;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.data.bean.JZMJArticleBean;
import com.telvitro.sgaa.jsbridge.WebActivity;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 警长秘籍
 */
public class OBZActivity extends BaseCatlogActivity<JZMJArticleBean> {

    @Override
    public void onInitTitle() {
        setTitleText("警长秘籍");
        setBackBtn();

    }


    @Override
    protected int getItemLayout() {
        return R.layout.item_layout_jzmj;
    }

    @Override
    protected void convertItem(BaseAdapterHelper helper, final JZMJArticleBean item) {
        // A bean without an article leaves the row as the adapter handed it over, with no title or
        // listener set here.
        if (Check.isNotNull(item.article)) {
            helper.setText(R.id.list_item_text, item.article.title);
            helper.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickFliter.canClick()) {
                        WebActivity.startWebActivity(OBZActivity.this, item.article.url);
                    }
                }
            });
        }
    }

    @Override
    protected Class getDaoClass() {
        return JZMJArticleBean.class;
    }


    @Override
    protected List getBeanList(ArticleListResponseBean rsp) {
        List<JZMJArticleBean> beans = new ArrayList<>();
        // Each article becomes one bean carrying the response's shared catalog and the article's
        // own create_time; an empty list gives an empty result.
        for (ArticleListResponseBean.Article each : rsp.list) {
            beans.add(new JZMJArticleBean(each, rsp.catalog, each.create_time));
        }
        return beans;
    }

    @Override
    protected int getContentView() {
        return  R.layout.activity_layout_xsl;
    }


}

/*
 * Cache table for one article list; rows are built one at a time through the constructor, which
 * takes the catalog id from the given catalog and allows a null catalog.
 */
package com.telvitro.sgaa.data.bean;

import com.j256.ormlite.table.DatabaseTable;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;
import com.telvitro.sgaa.protocal.response.IndexResponseBean;

/**
 * 帮帮找列表的本地缓存
 */
@DatabaseTable(tableName = "XSLArticleListBean")
public class XSLArticleListBean extends ArticleCacheBean {

    public XSLArticleListBean() {
    }

    public XSLArticleListBean(ArticleListResponseBean.Article article, IndexResponseBean.Catalog catalog, String time) {
        super(article, catalog, time);
    }
}

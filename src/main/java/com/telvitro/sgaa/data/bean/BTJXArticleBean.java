/*
 * Cache table for one article list; its rows are built from a response page through
 * ArticleCacheBean's generic make with this class as the row type.
 */
package com.telvitro.sgaa.data.bean;

import com.j256.ormlite.table.DatabaseTable;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;

import java.util.List;

/**
 * 坂田警讯列表的本地缓存
 */
@DatabaseTable(tableName = "BTJXArticleBean")
public class BTJXArticleBean extends ArticleCacheBean {

    public BTJXArticleBean() {
    }

    /**
     * 把一页文章转换成数据库对象,顺序不变;没有文章时返回空列表。
     */
    public static List<BTJXArticleBean> make(ArticleListResponseBean rsp) {
        return make(rsp, BTJXArticleBean.class);
    }
}

/*
 * Cache table for one article list; its rows are built from a response page through
 * ArticleCacheBean's generic make with this class as the row type.
 */
package com.telvitro.sgaa.data.bean;

import com.j256.ormlite.table.DatabaseTable;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;

import java.util.List;

/**
 * 警长秘籍(图文)列表的本地缓存
 */
@DatabaseTable(tableName = "LifeBoxListBean")
public class LifeBoxListBean extends ArticleCacheBean {

    public LifeBoxListBean() {
    }

    /**
     * 把一页文章转换成数据库对象,顺序不变;没有文章时返回空列表。
     */
    public static List<LifeBoxListBean> make(ArticleListResponseBean rsp) {
        return make(rsp, LifeBoxListBean.class);
    }
}

/*
 * Cache table for one article list; its rows are built from a response page through the generic
 * make, which copies each article and its creation time.
 */
package com.telvitro.sgaa.data.bean;

import com.j256.ormlite.table.DatabaseTable;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;

import java.util.List;

/**
 * "安安说"标签页(栏目 "2")列表的本地缓存
 */
@DatabaseTable(tableName = "XSLTabBean")
public class XSLTabBean extends ArticleCacheBean {

    public XSLTabBean() {
    }

    /**
     * 把一页文章转换成数据库对象,顺序不变;没有文章时返回空列表。
     */
    public static List<XSLTabBean> make(ArticleListResponseBean rsp) {
        return make(rsp, XSLTabBean.class);
    }
}

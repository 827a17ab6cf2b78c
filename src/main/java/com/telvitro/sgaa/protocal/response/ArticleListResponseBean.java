/*
 * Reply for an article list: the articles of one page plus the catalog they belong to. The catalog
 * uses the nested Catalog type from IndexResponseBean.
 */
package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.base.BaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class ArticleListResponseBean extends BaseResponseBean implements Serializable {

    /**
     * 列表
     */
    public List<Article> list;

    public IndexResponseBean.Catalog catalog;

    /**
     * Non-static inner class, so each Article is tied to an enclosing response and is Serializable
     * along with it.
     */
    public class Article implements Serializable {

        /**
         * 文章id
         */
        public String id;

        /**
         * 文章标题
         */
        public String title;
        /**
         * 文章分类
         */
        public String type;
        /**
         * 文章来源
         */
        public String source;

        /**
         * 创建时间
         */
        public String create_time;

        /**
         * 栏目图标
         */
        public String icon;

        /**
         * 简介
         */
        public String introduction;

        /**
         * 地址
         */
        public String url;

        public String phone;

    }

}

/*
 * Reply for one page of collected articles, each with id, title, creation time, icon, style and
 * URL.
 */
package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.base.BaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class CollectionListResponseBean extends BaseResponseBean implements Serializable {

    /**
     * Entries of the requested page.
     */
    public List<CollectionArticle> list;

    /**
     * Non-static inner class that is Serializable along with its outer response.
     */
    public class CollectionArticle implements Serializable {

        /**
         * 文章id
         *
         */
        public String id;

        /**
         * 文章标题
         */
        public String title;

        /**
         * 创建时间
         */
        public String create_time;

        /**
         * 图标
         */
        public String icon;

        public String style;

        /**
         * 地址
         */
        public String url;

    }

}

/*
 * Carries the home screen banners and catalogs as lists of small serializable items. Each item
 * orders itself by its integer sort field through Comparable. compareTo only defines that order;
 * nothing here sorts the lists, so they stay in parsed order until a caller sorts them.
 */
package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.base.BaseResponseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据:轮播图和栏目。整个对象会缓存到磁盘(ACache),所以可序列化。
 */
public class IndexResponseBean extends BaseResponseBean {

    /**
     * Fixed so copies cached on disk stay readable after a rebuild that keeps the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 轮播图
     */
    public List<Banner> banners;

    /**
     * 栏目
     */
    public List<Catalog> catalogs;

    /**
     * 轮播图,按 sort 升序排列(sort 相同保持服务器给出的顺序)
     */
    public static class Banner implements Serializable, Comparable<Banner> {

        /**
         * Nested items need their own fixed id because they are serialized together with the outer
         * lists.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 对应文章的id
         */
        public String id;

        public String title;

        /**
         * 简介
         */
        public String introduce;

        /**
         * 分享用的图标
         */
        public String icon;

        /**
         * 轮播显示的图片
         */
        public String image;

        /**
         * 点击打开的网页
         */
        public String url;

        /**
         * 排序值,小的在前
         */
        public int sort;

        @Override
        public int compareTo(Banner another) {
            // Compares with < and == instead of subtracting, so extreme values cannot overflow
            // into the wrong sign. For example, sort 2 against 5 gives -1, 5 against 5 gives 0,
            // and 9 against 5 gives 1.
            return sort < another.sort ? -1 : (sort == another.sort ? 0 : 1);
        }
    }

    /**
     * 栏目,按 sort 升序排列(sort 相同保持服务器给出的顺序)
     */
    public static class Catalog implements Serializable, Comparable<Catalog> {

        private static final long serialVersionUID = 1L;

        /**
         * 栏目id
         */
        public String id;

        /**
         * 栏目名称
         */
        public String name;

        /**
         * 栏目图标
         */
        public String icon;

        /**
         * 栏目类型 "1"-"4",决定点击后打开哪个列表界面
         */
        public String type;

        /**
         * 排序值,小的在前
         */
        public int sort;

        @Override
        public int compareTo(Catalog another) {
            // Same three-way comparison as Banner. It returns 0 for equal sort values even when
            // the ids differ, so a sorted set would keep only one of two such catalogs.
            return sort < another.sort ? -1 : (sort == another.sort ? 0 : 1);
        }
    }
}

/*
 * ORMLite entity for the favourites cache table. Unlike the article caches it has no catalog
 * column, and it stores each favourite as a serialized blob. make turns a response page into one
 * row per non-null item, keeping the response order.
 */
package com.telvitro.sgaa.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telvitro.sgaa.protocal.response.CollectionListResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表的本地缓存
 */
@DatabaseTable(tableName = "CollectionListBean")
public class CollectionListBean {

    /**
     * Left for the database to generate; make never sets it.
     */
    @DatabaseField(generatedId = true)
    public long id;

    /**
     * 文章创建时间,列表按它倒序
     */
    @DatabaseField(columnName = "time")
    public String time;

    /**
     * 收藏的文章
     */
    @DatabaseField(columnName = "article", dataType = DataType.SERIALIZABLE)
    public CollectionListResponseBean.CollectionArticle article;

    public CollectionListBean() {
    }

    /**
     * 把一页收藏转换成数据库对象,顺序不变;没有收藏时返回空列表。
     */
    public static List<CollectionListBean> make(CollectionListResponseBean rsp) {
        List<CollectionListBean> beans = new ArrayList<CollectionListBean>();
        if (rsp == null || rsp.list == null) {
            return beans;
        }
        // Null entries are skipped, so a page of 10 items that holds 2 nulls yields 8 rows.
        for (CollectionListResponseBean.CollectionArticle each : rsp.list) {
            if (each == null) {
                continue;
            }
            CollectionListBean bean = new CollectionListBean();
            bean.article = each;
            bean.time = each.create_time;
            beans.add(bean);
        }
        return beans;
    }
}

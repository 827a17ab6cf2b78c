package com.telvitro.sgaa.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 坂田警讯列表的本地缓存
 */
@DatabaseTable(tableName = "BTJXArticleBean")
public class BTJXArticleBean {

    @DatabaseField(generatedId = true)
    public long id;

    /**
     * 所属栏目id,按栏目读写缓存
     */
    @DatabaseField(columnName = "catalogId")
    public String catalogId;

    /**
     * 文章创建时间,列表按它倒序
     */
    @DatabaseField(columnName = "time")
    public String time;

    /**
     * 文章
     */
    @DatabaseField(columnName = "article", dataType = DataType.SERIALIZABLE)
    public ArticleListResponseBean.Article article;

    public BTJXArticleBean() {
    }

    /**
     * 把一页文章转换成数据库对象,顺序不变;没有文章时返回空列表。
     */
    public static List<BTJXArticleBean> make(ArticleListResponseBean rsp) {
        List<BTJXArticleBean> beans = new ArrayList<BTJXArticleBean>();
        if (rsp == null || rsp.list == null) {
            return beans;
        }
        String catalogId = rsp.catalog != null ? rsp.catalog.id : null;
        for (ArticleListResponseBean.Article each : rsp.list) {
            if (each == null) {
                continue;
            }
            BTJXArticleBean bean = new BTJXArticleBean();
            bean.article = each;
            bean.time = each.create_time;
            bean.catalogId = catalogId;
            beans.add(bean);
        }
        return beans;
    }
}

package com.telvitro.sgaa.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;
import com.telvitro.sgaa.protocal.response.IndexResponseBean;

/**
 * 警长秘籍(列表)的本地缓存
 */
@DatabaseTable(tableName = "JZMJArticleBean")
public class JZMJArticleBean {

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

    public JZMJArticleBean() {
    }

    /**
     * @param article 文章
     * @param catalog 文章所属栏目,可为 null
     * @param time    文章创建时间
     */
    public JZMJArticleBean(ArticleListResponseBean.Article article, IndexResponseBean.Catalog catalog, String time) {
        this.article = article;
        this.catalogId = catalog != null ? catalog.id : null;
        this.time = time;
    }
}

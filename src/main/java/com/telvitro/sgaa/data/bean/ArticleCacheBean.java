/*
 * Abstract ORMLite entity holding the columns shared by every article-list cache table: a
 * generated id, the catalog id, the creation time and the whole article as a serialized blob. Each
 * subclass maps to its own table. Subclasses build rows either through the generic make, which
 * yields one row per non-null article of a response page, or through the three-argument
 * constructor, which builds one row at a time.
 */
package com.telvitro.sgaa.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;
import com.telvitro.sgaa.protocal.response.IndexResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表本地缓存的公共列,每个列表一张表(子类)
 */
public abstract class ArticleCacheBean {

    /**
     * With generatedId, the database assigns the id on insert and ORMLite writes it back into the
     * field.
     */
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

    /**
     * ORMLite needs a no-argument constructor, and make creates each subclass through reflection
     * in the same way.
     */
    protected ArticleCacheBean() {
    }

    /**
     * @param article 文章
     * @param catalog 文章所属栏目,可为 null
     * @param time    文章创建时间
     */
    protected ArticleCacheBean(ArticleListResponseBean.Article article, IndexResponseBean.Catalog catalog, String time) {
        this.article = article;
        // A null catalog leaves catalogId null, and such rows are never matched by an equality
        // query on catalogId.
        this.catalogId = catalog != null ? catalog.id : null;
        this.time = time;
    }

    /**
     * 把一页文章转换成 type 的数据库对象,顺序不变;没有文章时返回空列表。
     */
    protected static <T extends ArticleCacheBean> List<T> make(ArticleListResponseBean rsp, Class<T> type) {
        List<T> beans = new ArrayList<T>();
        if (rsp == null || rsp.list == null) {
            return beans;
        }
        for (ArticleListResponseBean.Article each : rsp.list) {
            if (each == null) {
                continue;
            }
            try {
                // newInstance needs an accessible no-argument constructor. If it fails, the whole
                // page fails with IllegalStateException instead of returning a partial list.
                T bean = type.newInstance();
                bean.article = each;
                bean.time = each.create_time;
                // Every row gets the catalog of the page, not a value taken from the article
                // itself.
                bean.catalogId = rsp.catalog != null ? rsp.catalog.id : null;
                beans.add(bean);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return beans;
    }
}

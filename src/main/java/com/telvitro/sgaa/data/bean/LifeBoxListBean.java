package com.telvitro.sgaa.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 警长秘籍(图文)列表的本地缓存
 */
@DatabaseTable(tableName = "LifeBoxListBean")
public class LifeBoxListBean {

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

    public LifeBoxListBean() {
    }

    /**
     * 把一页文章转换成数据库对象,顺序不变;没有文章时返回空列表。
     */
    public static List<LifeBoxListBean> make(ArticleListResponseBean rsp) {
        List<LifeBoxListBean> beans = new ArrayList<LifeBoxListBean>();
        if (rsp == null || rsp.list == null) {
            return beans;
        }
        String catalogId = rsp.catalog != null ? rsp.catalog.id : null;
        for (ArticleListResponseBean.Article each : rsp.list) {
            if (each == null) {
                continue;
            }
            LifeBoxListBean bean = new LifeBoxListBean();
            bean.article = each;
            bean.time = each.create_time;
            bean.catalogId = catalogId;
            beans.add(bean);
        }
        return beans;
    }
}

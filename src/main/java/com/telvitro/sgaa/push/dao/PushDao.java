/*
 * Keeps per-catalog push badge counts in the PushDataBean table through one shared instance
 * wrapping a BaseDao. The two counting updates read every row, merge the incoming push into that
 * list in memory by catalog_id, then clear the table and write the whole list back. The String
 * overload deletes one catalog's rows to hide its badge, and the plain saves and the full query
 * pass straight through to BaseDao.
 */
package com.telvitro.sgaa.push.dao;

import com.common.appframework.tools.Check;
import com.telvitro.sgaa.data.BaseDao;
import com.telvitro.sgaa.push.bean.PushDataBean;

import java.sql.SQLException;
import java.util.List;

/**
 * 描述: 推送工具栏的数据库访问类
 */
public class PushDao {
    private static PushDao instance = null;
    private BaseDao<PushDataBean, Long> mDao;

    public static PushDao getInstance() {
        if (instance == null) {
            synchronized (PushDao.class) {
                if (instance == null) {
                    instance = new PushDao();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Dao
     */
    public PushDao() {
        mDao = new BaseDao<PushDataBean, Long>(PushDataBean.class);
    }

    /**
     * 保存所有的信息
     *
     * @param catalogBean
     */
    public void save(PushDataBean catalogBean){
        mDao.save(catalogBean);
    };
    /**
     * 保存所有的信息
     *
     * @param catalogBean
     */
    public void save(List<PushDataBean> catalogBean){
        mDao.save(catalogBean);
    };
    /**
     * 更新栏目的红点数量
     * 根据catalog_id来进行比对
     */
    public void updateRedot(PushDataBean catalogBean){
        // Example: stored rows A with count 2 and B with count 1; a push for A leaves A at 3 and B
        // unchanged, and a push for C appends C at 1. A match takes only catalog_name, pushId,
        // title and url from the push; intro, phone and type keep their stored values.
        List<PushDataBean> catalogBeanes = mDao.queryForAll();
        boolean isExists = false;
        if (Check.isNotEmpty(catalogBeanes)) {
            for (PushDataBean bean : catalogBeanes) {
                if (bean.catalog_id .equals(catalogBean.catalog_id)) {
                    isExists = true;
                    bean.countValue++;
                    bean.catalog_name=catalogBean.catalog_name;
                    bean.pushId=catalogBean.pushId;
                    bean.title=catalogBean.title;
                    bean.url=catalogBean.url;
                    break;
                }
            }
            if(!isExists){
                addRedot(catalogBean, catalogBeanes);
            }
        } else {
            addRedot(catalogBean, catalogBeanes);
        }
        // Rows are rewritten as a whole rather than updated one by one, so each push passes every
        // stored row through this list.
        mDao.deleteAll();
        mDao.saveOrUpdate(catalogBeanes);
    }
    /**
     * Same as the overload above, but sets the badge to the given count instead of adding one; a
     * new row starts at the given count.
     */
    public void updateRedot(PushDataBean catalogBean,int count){
        List<PushDataBean> catalogBeanes = mDao.queryForAll();
        boolean isExists = false;
        if (Check.isNotEmpty(catalogBeanes)) {
            for (PushDataBean bean : catalogBeanes) {
                if (bean.catalog_id .equals(catalogBean.catalog_id)) {
                    isExists = true;
                    bean.countValue=count;
                    bean.catalog_name=catalogBean.catalog_name;
                    bean.pushId=catalogBean.pushId;
                    bean.title=catalogBean.title;
                    bean.url=catalogBean.url;
                    break;
                }
            }
            if(!isExists){
                addRedot(catalogBean, catalogBeanes);
            }
        } else {
            addRedot(catalogBean, catalogBeanes);
        }
        // addRedot set 1 on the appended bean, and that same object is in the list, so this raises
        // it to count before saving. For a matched catalog it changes only the caller's object.
        catalogBean.countValue = count;
        mDao.deleteAll();
        mDao.saveOrUpdate(catalogBeanes);
    }
    /**
     * 更新新红点
     *
     * @param catalogBean
     * @param catalogBeanes
     */
    private void addRedot(PushDataBean catalogBean, List<PushDataBean> catalogBeanes) {
            // Reached only for a catalog_id not found in the list.
            catalogBean.countValue=1;
            catalogBeanes.add(catalogBean);
    }

    /**
     * 隐藏此红点
     */
    public void updateRedot(String catalogId){
        // A null or empty id does nothing. Otherwise every row with that catalog_id is deleted,
        // and a SQLException is printed and swallowed.
        if(!Check.isEmpty(catalogId)){
            try {
                List<PushDataBean> catalogBeanes = mDao.getDao().queryBuilder().where().eq("catalog_id", catalogId).query();
                if(Check.isNotEmpty(catalogBeanes)){
                    for (PushDataBean bean:catalogBeanes){
                        bean.countValue=0;
                        mDao.delete(bean);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    public List<PushDataBean> queryForAll(){
        return mDao.queryForAll();
    }
}

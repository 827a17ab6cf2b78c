/*
 * Lazily created single access point that stores PluginBean rows through one BaseDao keyed by
 * Long, and that starts NetManager's index request.
 */
package com.telvitro.sgaa.module.news.dao;

import com.telvitro.sgaa.data.BaseDao;
import com.telvitro.sgaa.net.NetManager;

import java.util.List;

/**
 * 插件Dao
 */
public class PluginDao {
    public static final String TAG = PluginDao.class.getSimpleName();
    private static volatile PluginDao instance = null;
    private BaseDao<PluginBean, Long> mDao;

    private PluginDao() {
        mDao = new BaseDao<>(PluginBean.class);
    }

    public static PluginDao getInstance() {
        // Double-checked locking: the volatile field and the second null test inside the lock keep
        // two threads from each building an instance.
        if (null == instance) {
            synchronized (PluginDao.class) {
                if (null == instance) {
                    instance = new PluginDao();
                }
            }
        }
        return instance;
    }

    /**
     * 保存插件到数据库
     */
    public void save(PluginBean bean) {
        mDao.saveOrUpdate(bean);
    }

    /**
     * 清空所有内容
     */
    public void deleteAll() {
        mDao.deleteAll();
    }

    /**
     * 先删后插,本地化
     */
    public void update(List<PluginBean> beans) {
        // Clearing first means the table ends up holding only the given beans; rows missing from
        // the list are gone.
        mDao.deleteAll();
        mDao.saveOrUpdate(beans);
    }

    /**
     * 向服务器发起首页数据请求
     */
    public void loadDataFromNet() {

        NetManager.getInstance().postIndexRequest();

    }

    public void loadDataFromDB() {

    }
}

/*
 * Keeps one shared DAO object for CollectionListBean rows keyed by Long. save upserts a single
 * bean, deleteAll empties the table, and update replaces the whole stored set with the given list.
 */
package com.telvitro.sgaa.module.mine.dao;

import com.telvitro.sgaa.data.BaseDao;
import com.telvitro.sgaa.data.bean.CollectionListBean;

import java.util.List;

public class CollectionDao {
    private static CollectionDao instance = null;
    private BaseDao<CollectionListBean,Long> mDao = new BaseDao(CollectionListBean.class);

    private CollectionDao(){}

    public static CollectionDao getInstance(){
        // The second null check inside the lock stops two threads that both passed the first check
        // from each building an instance.
        if(instance == null){
            synchronized (CollectionDao.class){
                if(instance==null){
                    instance = new CollectionDao();
                }
            }
        }
        return instance;
    }

    public void save(CollectionListBean bean) {
        mDao.saveOrUpdate(bean);
    }

    public void deleteAll(){
        mDao.deleteAll();
    }

    public void update(List<CollectionListBean> beans) {
        // Clearing first means the stored rows end up exactly the given list, not the given list
        // merged with older rows.
        mDao.deleteAll();
        mDao.saveOrUpdate(beans);
    }

    public void loadDataFromNet(){

    }

    public void loadDataFromDB() {
    }
}

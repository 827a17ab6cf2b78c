/*
 * Hands out DaoBuilder objects, each wrapping a new BaseDao with Long ids for one entity class.
 * They add whole-table and per-catalog replacement and paging by newest "time". DaoBuilder is an
 * inner class, so it needs a DaoHelper instance, and getDao makes a fresh builder on every call.
 */
package com.telvitro.sgaa.data;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DaoHelper<T> {

	private static DaoHelper instance = null;

	public class DaoBuilder {

		BaseDao<T, Long> mDao = null;

		protected DaoBuilder(Class<T> clazz) {
			mDao = new BaseDao<T, Long>(clazz);
		}

		public int countOfDB() {
			return mDao.count();
		}

		/**
		 * 替换
		 * 
		 * @param beans ..
		 */
		public void replace(List<T> beans) {
			// Deletes before writing. If the save fails, the table is left empty.
			mDao.deleteAll();
			mDao.saveOrUpdate(beans);
		}

		/**
		 * 替换指定目录下的实体
		 * @param catalogId 目录id
		 * @param beans ..
		 */
		public void replace(String catalogId, List<T> beans) {
			try {
				// The entity needs a catalogId column. Matching rows are deleted one at a time
				// before the new beans are saved.
				List<T> datas = mDao.getDao().queryBuilder().where().eq("catalogId", catalogId).query();
				for (T t : datas) {
					mDao.delete(t);
				}
				mDao.saveOrUpdate(beans);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 获取指定数量的实体
		 * 
		 * @param catalogId 唯一标识
		 * @param start 开始位置
		 * @param size 大小
		 * @return list..
		 */
		public List<T> getItem(String catalogId, long start, long size) {
			List<T> list = null;
			try {
				// Example: start 0 and size 20 return the 20 newest rows of that catalog. A
				// SQLException gives an empty list.
				list = mDao.getDao().queryBuilder().orderBy("time", false).offset(start).limit(size).where().eq("catalogId", catalogId).query();
			} catch (SQLException e) {
				e.printStackTrace();
				list = new ArrayList<T>();
			}
			return list;
		}

		/**
		 * 获取指定数量的实体
		 * 
		 * @param start 开始位置
		 * @param size 大小
		 * @return list..
		 */
		public List<T> getItem(long start, long size) {
			List<T> list = null;
			try {
				list = mDao.getDao().queryBuilder().orderBy("time", false).offset(start).limit(size).query();
			} catch (SQLException e) {
				e.printStackTrace();
				list = new ArrayList<T>();
			}
			return list;
		}

		public void save(List<T> datas) {
			add(datas);
		}

		public void add(List<T> datas) {
			mDao.saveOrUpdate(datas);
		}
	}

	public DaoBuilder getDao(Class<T> clazz) {
		return new DaoBuilder(clazz);
	}
}

/*
 * Wraps ORMLite for one entity class. It fetches the Dao from DatabaseHelper on each call and
 * turns failures into a logged error and a fallback value: -1 for write results, an empty list for
 * queries, null for single objects and 0 for count. queryAll alone passes SQLException on to the
 * caller. The list writes run inside one callBatchTasks call.
 */
package com.telvitro.sgaa.data;

import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class BaseDao<T, ID> {

	private Class<T> clazz;
	private boolean isGlobal;

	public BaseDao(Class<T> clazz) {
		this.clazz = clazz;
		this.isGlobal = false;
	}

	public BaseDao(Class<T> clazz, boolean isGlobal) {
		this.clazz = clazz;
		this.isGlobal = isGlobal;
	}

	/**
	 * Returns null when no class was given or the lookup throws, and every method checks for that
	 * before use.
	 */
	public Dao<T, ID> getDao() {
		try {
			if (clazz != null) {
				return DatabaseHelper.getHelper().getDao(clazz);
			}
		} catch (Exception e) {
			DLog.e("BaseDao", "getDao失败", e);
		}
		return null;
	}

	public int save(T pojo) {
		try {
			if (getDao() != null) {
				return getDao().create(pojo);
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "create失败", e);
		}
		return -1;
	}

	public void save(final List<T> pojos) {
		final Dao<T, ID> dao = getDao();
		if (dao != null) {
			try {
				// An exception from any item ends the loop; it is logged and not rethrown.
				dao.callBatchTasks(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						for (T pojo : pojos) {
							dao.create(pojo);
						}
						return null;
					}
				});
			} catch (Exception e) {
				DLog.e("BaseDao", "create失败", e);
			}
		}
	}

	public void saveOrUpdate(T pojo) {
		try {
			if (getDao() != null) {
				getDao().createOrUpdate(pojo);
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "saveOrUpdate失败", e);
		}
	}

	public void saveOrUpdate(final List<T> pojos) {
		final Dao<T, ID> dao = getDao();
		if (dao != null) {
			try {
				dao.callBatchTasks(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						for (T pojo : pojos) {
							dao.createOrUpdate(pojo);
						}
						return null;
					}
				});
			} catch (Exception e) {
				DLog.e("BaseDao", "saveOrUpdate失败", e);
			}

		}
	}

	/**
	 * Inserts only when no row matches every field-value pair in where. When a match exists it
	 * returns -1, the same value as a failure.
	 */
	public int saveIfNotExists(T pojo, Map<String, Object> where) {
		try {
			if (getDao() != null && getDao().queryForFieldValues(where).size() < 1) {
				return getDao().create(pojo);
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "createIfNotExists失败", e);
		}
		return -1;
	}

	public List<T> queryForEq(String fieldName, Object value) {
		try {
			if (getDao() != null) {
				return getDao().queryForEq(fieldName, value);
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "queryForEq失败", e);
		}
		return new ArrayList<T>();
	}

	public T queryForID(ID id) {
		try {
			if (getDao() != null) {
				return getDao().queryForId(id);
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "queryForID失败", e);
		}
		return null;
	}

	public int count() {
		try {
			if (getDao() != null) {
				// ORMLite's long count is narrowed to int.
				return (int) getDao().countOf();
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "count失败", e);
		}
		return 0;
	}

	public List<T> queryForPage(String columnName, int start, int size) {
		try {
			if (getDao() != null) {
				// Sorts descending on columnName and skips start rows. Example: start 20 and size
				// 10 return the 21st to 30th rows in that order.
				return getDao().queryBuilder().orderBy(columnName, false).limit(Long.valueOf(size)).offset(Long.valueOf(start)).query();
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "queryForPage失败", e);
		}
		return new ArrayList<T>();
	}

	public int delete(T pojo) {
		try {
			if (getDao() != null) {
				return getDao().delete(pojo);
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "delete失败", e);
		}
		return -1;
	}

	public int deleteAll() {
		try {
			if (getDao() != null) {
				// Loads every row and then deletes them as one collection, returning the number
				// removed.
				return getDao().delete(queryForAll());
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "deleteAll失败", e);
		}
		return -1;
	}

	public int update(T pojo) {
		try {
			if (getDao() != null) {
				return getDao().update(pojo);
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "update失败", e);
		}
		return -1;
	}

	public List<T> queryForAll() {
		try {
			if (getDao() != null) {
				return getDao().queryForAll();
			}
		} catch (SQLException e) {
			DLog.e("BaseDao", "queryForAll失败", e);
		}
		return new ArrayList<T>();
	}

	/**
	 * Unlike queryForAll, SQLException reaches the caller.
	 */
	public List<T> queryAll() throws SQLException {
		if (getDao() != null) {
			return getDao().queryForAll();
		}
		return new ArrayList<T>();
	}

	/**
	 * Needs a "time" column. Returns the row with the greatest time, or null for an empty table or
	 * any exception.
	 */
	public T queryForLastOne() {
		try {
			if (getDao() != null) {
				List<T> items = getDao()
						.queryBuilder()
						.orderBy("time", false)
						.offset((long) 0)
						.limit((long) 1)
						.query();
				if (Check.isNotEmpty(items)) {
					return items.get(0);
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
		return null;
	}
}

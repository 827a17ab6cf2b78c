/*
 * ORMLite open helper for a second database file that holds only the AccountInfoBean table. It
 * also has static helpers that save and look up accounts by userId in any Dao of that type.
 * saveByUserId works in one transaction: it updates the first matching row and deletes the other
 * duplicates, or inserts a new row. When the saved row is logged in, it clears isLogin on every
 * other row. AccountDao passes its own Dao to the same helpers, so both databases keep one row per
 * user.
 */
package com.telvitro.sgaa.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.appframework.log.DLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telvitro.sgaa.MainApplication;
import com.telvitro.sgaa.account.bean.AccountInfoBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 全局数据库,保存账户信息(AccountInfoBean)。启动时靠其中 isLogin=true 的那一行恢复登录状态,
 * 所以任何时候最多只有一行处于登录状态。
 */
public class GlobalDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = GlobalDatabaseHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "sgaa_global.db";
    private static final int DATABASE_VERSION = 1;

    private static GlobalDatabaseHelper instance = null;

    private GlobalDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized GlobalDatabaseHelper getHelper() {
        if (instance == null) {
            instance = new GlobalDatabaseHelper(MainApplication.getApplication());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, AccountInfoBean.class);
        } catch (SQLException e) {
            DLog.e(TAG, "onCreate失败", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // 只有一个版本,暂无需要迁移的数据
        onCreate(database, connectionSource);
    }

    /**
     * Throws SQLException when the Dao cannot be created; modify catches this together with save
     * errors.
     */
    public Dao<AccountInfoBean, Long> getAccountInfoBeanDao() throws SQLException {
        return getDao(AccountInfoBean.class);
    }

    /**
     * 保存账户,见 saveByUserId。
     */
    public void modify(AccountInfoBean bean) {
        if (bean == null) {
            return;
        }
        try {
            saveByUserId(getAccountInfoBeanDao(), bean);
        } catch (SQLException e) {
            DLog.e(TAG, "modify失败", e);
        }
    }

    /**
     * 在一个事务里按 userId 保存到 dao 的表(全局数据库,或 AccountDao 的应用数据库):
     * 更新已有的行(bean 的 id 随之改为该行的 id),没有则新建;
     * bean 处于登录状态时,其他行一律改为未登录。
     */
    public static void saveByUserId(final Dao<AccountInfoBean, Long> dao, final AccountInfoBean bean)
            throws SQLException {
        // The transaction ties the insert or update, the duplicate deletes and the isLogin reset
        // together, so a failure in any step rolls all of them back.
        TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<AccountInfoBean> same = findByUserId(dao, bean.userId);
                if (same.isEmpty()) {
                    // create writes the generated id back into bean.id, and the isLogin reset
                    // below relies on that id to skip this row.
                    dao.create(bean);
                } else {
                    // For example, if the query returns rows 3 and 7 for the same userId, the bean
                    // takes id 3, row 3 is overwritten and row 7 is deleted.
                    bean.id = same.get(0).id;
                    dao.update(bean);
                    // 同一用户只留一行
                    for (int i = 1; i < same.size(); i++) {
                        dao.delete(same.get(i));
                    }
                }
                // A saved row that is not logged in leaves the other rows' login flags unchanged.
                if (bean.isLogin) {
                    UpdateBuilder<AccountInfoBean, Long> update = dao.updateBuilder();
                    update.updateColumnValue("isLogin", new SelectArg(false));
                    // The ne on id keeps the row just saved logged in, and SelectArg binds each
                    // value as a query parameter.
                    update.where().eq("isLogin", new SelectArg(true)).and().ne("id", new SelectArg(bean.id));
                    update.update();
                }
                return null;
            }
        });
    }

    /**
     * dao 的表里 userId 相同的行(userId 为 null 时找 userId 为空的行)。
     */
    public static List<AccountInfoBean> findByUserId(Dao<AccountInfoBean, Long> dao, String userId)
            throws SQLException {
        // An equality test against NULL matches no row in SQL, so a null userId is looked up with
        // IS NULL instead.
        if (userId == null) {
            return dao.queryBuilder().where().isNull("userId").query();
        }
        return dao.queryBuilder().where().eq("userId", new SelectArg(userId)).query();
    }
}

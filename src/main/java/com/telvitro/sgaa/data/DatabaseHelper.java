/*
 * ORMLite open helper for the application database file, created lazily once per process from the
 * application context. onCreate creates each table listed in TABLES if it does not exist yet.
 * onUpgrade drops every one of those tables and rebuilds them through onCreate, so all cached rows
 * are discarded on a version change. Any SQLException during creation or dropping is logged and
 * rethrown unchecked.
 */
package com.telvitro.sgaa.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.appframework.log.DLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telvitro.sgaa.MainApplication;
import com.telvitro.sgaa.account.bean.AccountInfoBean;
import com.telvitro.sgaa.data.bean.BTJXArticleBean;
import com.telvitro.sgaa.data.bean.CollectionListBean;
import com.telvitro.sgaa.data.bean.JZMJArticleBean;
import com.telvitro.sgaa.data.bean.LifeBoxListBean;
import com.telvitro.sgaa.data.bean.XSLArticleListBean;
import com.telvitro.sgaa.data.bean.XSLTabBean;
import com.telvitro.sgaa.module.news.dao.PluginBean;
import com.telvitro.sgaa.push.bean.PushDataBean;

import java.sql.SQLException;

/**
 * 应用数据库(列表缓存、推送红点、本地账户),BaseDao 通过 getHelper() 取 Dao。
 * 这里的数据都可以从服务器重新获取,升级时直接删表重建。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "sgaa.db";
    /**
     * Raising this number makes the next open call onUpgrade, which wipes every table listed
     * below.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 本库的所有表
     */
    private static final Class<?>[] TABLES = {
            AccountInfoBean.class,
            PushDataBean.class,
            BTJXArticleBean.class,
            LifeBoxListBean.class,
            JZMJArticleBean.class,
            XSLArticleListBean.class,
            XSLTabBean.class,
            CollectionListBean.class,
            PluginBean.class
    };

    private static DatabaseHelper instance = null;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first callers still end up sharing one helper instance.
     */
    public static synchronized DatabaseHelper getHelper() {
        if (instance == null) {
            instance = new DatabaseHelper(MainApplication.getApplication());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // createTableIfNotExists makes this loop harmless on an existing database, and
                // onUpgrade relies on it after dropping the tables.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            DLog.e(TAG, "onCreate失败", e);
            // Rethrown unchecked, so opening the database fails instead of going on without its
            // tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true argument ignores errors such as a table that does not exist yet, so a
                // table newly added to TABLES does not stop the upgrade.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            DLog.e(TAG, "onUpgrade失败", e);
            throw new RuntimeException(e);
        }
        // For example, going from version 1 to 2 drops all nine tables and then recreates them
        // empty.
        onCreate(database, connectionSource);
    }
}

/*
 * Singleton that mirrors account rows into the AccountInfoBean table of the application database.
 * It reuses the static saveByUserId and findByUserId helpers of GlobalDatabaseHelper, passing its
 * own Dao. modify saves a copy, so the id written back by saveByUserId lands on the copy and not
 * on the caller's bean. Both methods return silently when the bean or the Dao is null.
 */
package com.telvitro.sgaa.account;

import com.common.appframework.log.DLog;
import com.j256.ormlite.dao.Dao;
import com.telvitro.sgaa.account.bean.AccountInfoBean;
import com.telvitro.sgaa.data.BaseDao;
import com.telvitro.sgaa.data.GlobalDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 当前账户在应用数据库(DatabaseHelper)里的本地副本,按 userId 对应。
 * 传入的对象不会被修改(它的 id 属于全局数据库)。
 */
public class AccountDao {

    private static final String TAG = AccountDao.class.getSimpleName();

    private static AccountDao instance = null;

    private final BaseDao<AccountInfoBean, Long> mDao = new BaseDao<AccountInfoBean, Long>(AccountInfoBean.class);

    private AccountDao() {
    }

    /**
     * Double-checked creation: the class lock is taken only while no instance exists yet.
     */
    public static AccountDao getInstance() {
        if (instance == null) {
            synchronized (AccountDao.class) {
                if (instance == null) {
                    instance = new AccountDao();
                }
            }
        }
        return instance;
    }

    /**
     * 保存或更新(按 userId);处于登录状态时,其他账户改为未登录。
     */
    public void modify(AccountInfoBean bean) {
        Dao<AccountInfoBean, Long> dao = mDao.getDao();
        if (bean == null || dao == null) {
            return;
        }
        // The copy keeps the default id, so saveByUserId either inserts it with a new id from this
        // table or gives it the id of the matching row here.
        AccountInfoBean copy = new AccountInfoBean();
        copy.userId = bean.userId;
        copy.phoneNumber = bean.phoneNumber;
        copy.token = bean.token;
        copy.isLogin = bean.isLogin;
        copy.user = bean.user;
        try {
            GlobalDatabaseHelper.saveByUserId(dao, copy);
        } catch (SQLException e) {
            // Failures are only logged, so the caller cannot tell whether the save happened.
            DLog.e(TAG, "modify失败", e);
        }
    }

    /**
     * 删除该账户(按 userId)。
     */
    public void remove(AccountInfoBean bean) throws SQLException {
        Dao<AccountInfoBean, Long> dao = mDao.getDao();
        if (bean == null || dao == null) {
            return;
        }
        // Deletes every row with that userId, duplicates included. A null userId deletes the rows
        // whose userId is null. Unlike modify, SQL errors reach the caller.
        List<AccountInfoBean> same = GlobalDatabaseHelper.findByUserId(dao, bean.userId);
        if (!same.isEmpty()) {
            dao.delete(same);
        }
    }
}

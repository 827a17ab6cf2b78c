/*
 * ORMLite entity for the AccountInfoBean table. It stores one account's ids, token and login flag,
 * and the whole UserInfo is stored as a serialized column.
 */
package com.telvitro.sgaa.account.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telvitro.sgaa.protocal.UserInfo;

/**
 * 账户信息实体类
 */
@DatabaseTable(tableName = "AccountInfoBean")
public class AccountInfoBean {

    /**
     * Row key assigned by the database on insert.
     */
    @DatabaseField(generatedId = true)
	public long id;

    /**
     * 用户id
     */
    @DatabaseField(columnName = "userId")
    public String userId;

    /**
     * 用户电话
     */
    @DatabaseField(columnName = "phoneNumber")
    public String phoneNumber;

    /**
     * 登录显示的token
     */
    @DatabaseField(columnName = "token")
    public String token;

    /**
     * 当前账户是否处于登录状态
     */
    @DatabaseField(columnName = "isLogin")
    public boolean isLogin;

    /**
     * 用户信息
     */
    @DatabaseField(columnName = "user", dataType = DataType.SERIALIZABLE)
    public UserInfo user;

    /**
     * 构建账户对象
     *
     * @param user ..
     * @return 账户信息对象
     */
    public static AccountInfoBean make(UserInfo user) {
        // Copies the id and phone number out of the user and marks the account logged in. The
        // token is left null for the caller to set.
        AccountInfoBean userBean = new AccountInfoBean();
        userBean.userId = user.id;
        userBean.phoneNumber = user.phoneNumber;
        userBean.isLogin = true;
        userBean.user = user;
        return userBean;
    }

}

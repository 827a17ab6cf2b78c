/*
 * Keeps the logged-in account as a single shared instance and runs login and registration requests
 * through NetManager. On a successful response it builds an AccountInfoBean and writes it to
 * memory, AccountDao and the global database, then notifies the listener held in a field. Each new
 * call replaces the stored listener, so replies to requests that are still pending go to the
 * newest listener. isLogin falls back to the first database row marked isLogin and caches it.
 * loginOut removes that row from both stores, clears the cache and exits the chat connection.
 */
package com.telvitro.sgaa.account;

import com.common.appframework.log.DLog;
import com.common.appframework.util.ToastUtils;
import com.google.common.base.Optional;
import com.telvitro.sgaa.account.bean.AccountInfoBean;
import com.telvitro.sgaa.data.GlobalDatabaseHelper;
import com.telvitro.sgaa.module.chat.RongManager;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.response.LoginResponseBean;
import com.telvitro.sgaa.protocal.response.RegisterResponseBean;
import com.telvitro.sgaa.protocal.response.RegisterTwoResponseBean;

import java.sql.SQLException;
import java.util.List;

/**
 * 帐户管理类,存储当前登录用户,负责登录,注销<br>
 * 使用方法:AccountManager.getInstance()里面有所有需要的方法<br>
 */
public class AccountManager {

    /**
     * Holds the listener from the most recent login call and is never cleared, so later callbacks
     * from any pending login reach it.
     */
    private ILoginListener mLoginListener = null;
    private IRegisterListener mRegisteerListener = null;

    /**
     * Cached current account. Null means it is not loaded yet or the user has logged out. isLogin
     * fills it from the database on demand.
     */
    private AccountInfoBean accountInfoBean = null;

    /**
     * 登录监听者
     */
    public interface ILoginListener {
        /**
         * 登录成功
         */
        public void loginSuccess(boolean isFirst);

        /**
         * 登录失败
         */
        public void loginFail(String loginMsg, String retCode);

    }

    public interface IRegisterListener {
        /**
         * 注册成功
         */
        public void loginSuccess(String loginMsg);

        /**
         * 注册失败
         */
        public void loginFail(String loginMsg, String retCode);
    }

    public interface ILoginOutListener {
        /**
         * 登出成功
         */
        public void loginOutSuccess();

        /**
         * 登出失败
         */
        public void loginOutFail();
    }

    public static final String TAG = AccountManager.class.getSimpleName();

    private static AccountManager instance = null;

    private AccountManager() {

    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 登录
     *
     * @param listener    监听
     * @param phoneNumber 手机号
     * @param pwd         密码
     * @param token       token
     */
    public void login(ILoginListener listener, String phoneNumber, String pwd, String token) {
        // The listener is stored before the request starts, so the asynchronous callback can find
        // it.
        mLoginListener = listener;
        this.login(phoneNumber, pwd, token);
    }

    /**
     * 注册
     *
     * @param listener   监听
     * @param verfiyCode 验证码
     * @param pwd        密码
     * @param user       手机号
     */
    public void register(IRegisterListener listener, String verfiyCode, String pwd, String user) {
        mRegisteerListener = listener;
        this.register(verfiyCode, pwd, user);
    }

    /**
     * Java picks this overload over the verify-code one by argument count: four strings here
     * against three there. This is the address step of registration.
     */
    public void register(IRegisterListener listener, String province, String city, String area, String street) {
        mRegisteerListener = listener;
        this.register(province, city, area, street);
    }

    private void login(String phoneNumber, String pwd, String token) {
        DLog.d(TAG, "login request start in AccountManager");
        DLog.d(TAG, "userName :" + phoneNumber);
        NetManager.getInstance().postLoginRequest(new NetManager.Listener<LoginResponseBean>() {
            @Override
            public void onSuccess(LoginResponseBean rsp) {
                // The token and user are saved before the listener runs, so the listener can
                // already read getToken and getUserInfo. Optional.of throws on a null user, so a
                // response without a user never reaches the listener.
                saveUserInfo(rsp.token, rsp.user);
                if (mLoginListener != null) {
                    mLoginListener.loginSuccess(rsp.isFirst);
                }
                DLog.d(TAG, "login success");
            }

            @Override
            public void onError(String msg, String retCode) {
                DLog.d(TAG, "retCode " + retCode + "retMsg " + msg);
                if (mLoginListener != null) {
                    mLoginListener.loginFail(msg, retCode);
                }
            }
        }, phoneNumber, pwd);
    }

    /**
     * First registration step. On success the IM token from the response is attached to the user
     * before it is saved.
     */
    private void register(String verifyCode, String pwd, String phoneNumber) {
        NetManager.getInstance().postRegisterRequest(new NetManager.Listener<RegisterResponseBean>() {
            @Override
            public void onSuccess(RegisterResponseBean rsp) {
                // A null response shows a toast and reports failure with an empty return code.
                if (rsp != null) {
                    saveUserInfo(rsp.token, rsp.user, rsp.IMtoken);
                    DLog.d(TAG, "register success");
                    if (mRegisteerListener != null) {
                        mRegisteerListener.loginSuccess(rsp.getRetMsg());
                    }
                } else {
                    ToastUtils.show("出错了");
                    mRegisteerListener.loginFail("出错了 ", "");
                }
            }

            @Override
            public void onError(String msg, String retCode) {
                DLog.d(TAG, "retCode " + retCode + "retMsg " + msg);
                if (mRegisteerListener != null) {
                    mRegisteerListener.loginFail(msg, retCode);
                }
            }
        }, verifyCode, pwd, phoneNumber);
    }

    /**
     * Second registration step. The response carries only a user, so the token already held by
     * this manager is reused.
     */
    private void register(String provinceId, String cityId, String areaId, String address) {

        NetManager.getInstance().postRegisterRequest(new NetManager.Listener<RegisterTwoResponseBean>() {
            @Override
            public void onSuccess(RegisterTwoResponseBean rsp) {
                if (mRegisteerListener != null) {
                    saveUserInfo(rsp.user);
                    mRegisteerListener.loginSuccess(rsp.getRetMsg());
                }
            }

            @Override
            public void onError(String msg, String retCode) {
                if (mRegisteerListener != null) {
                    mRegisteerListener.loginFail(msg, retCode);
                }
            }
        }, provinceId, cityId, areaId, address);

    }

    @Deprecated
    private void register(String verifyCode, String pwd, UserInfo user) {
    }

    /**
     * Uses the current token from getToken, which is "" when no account is logged in.
     */
    private void saveUserInfo(UserInfo user) {
        Optional<UserInfo> optional = Optional.of(user);
        if (optional.isPresent()) {
            String token = getToken();
            save(token, optional);
        }
    }

    public void saveUserInfo(String token, UserInfo user) {
        Optional<UserInfo> optional = Optional.of(user);
        if (optional.isPresent()) {
            save(token, optional);
        }
    }

    public void saveUserInfo(String token, UserInfo user, String IMToken) {
        Optional<UserInfo> optional = Optional.of(user);
        if (optional.isPresent()) {
            // Writes the IM token into the caller's UserInfo object itself, so the caller sees the
            // change too.
            user.IMToken = IMToken;
            save(token, optional);
        }
    }

    /**
     * 保存用户信息
     *
     * @param token
     * @param optional
     */
    private void save(String token, Optional<UserInfo> optional) {
        // Writes to three places in this order: the memory field, AccountDao, then the global
        // database. A failure in a later write leaves the earlier ones changed.
        // make() already sets isLogin and user. They are set again below, and the token is added
        // here.
        AccountInfoBean accountInfoBean = AccountInfoBean.make(optional.get());
        accountInfoBean.token = token;
        accountInfoBean.isLogin = true;
        accountInfoBean.user = optional.get();

        setAccountInfoBean(accountInfoBean);

        AccountDao.getInstance().modify(accountInfoBean);

        // 保存到数据库中
        GlobalDatabaseHelper.getHelper().modify(accountInfoBean);
    }

    public void setAccountInfoBean(AccountInfoBean accountInfoBean) {
        this.accountInfoBean = accountInfoBean;
    }

    /**
     * Reads only the cached account and returns "" when nothing is cached. It does not load a
     * persisted session.
     */
    public String getUserId() {
        Optional<AccountInfoBean> optional = getCurrentAccountInfoBean();
        return optional.isPresent() ? optional.get().userId : "";
    }

    /**
     * 当前用户是否登录
     *
     * @return true:已经登录 false:未登录
     */
    public boolean isLogin() {
        // A cached account decides the answer even when its flag is false; the database is queried
        // only when nothing is cached. Example: after a restart the field is null and one row has
        // isLogin true, so that row is cached and true is returned. Later calls answer from the
        // cache.
        Optional<AccountInfoBean> optional = getCurrentAccountInfoBean();
        boolean isLogin = optional.isPresent() ? optional.get().isLogin : false;
        if (optional.isPresent()) {
            return optional.get().isLogin;
        } else {
            try {
                List<AccountInfoBean> tempInfoBeans = GlobalDatabaseHelper.getHelper().getAccountInfoBeanDao()
                        .queryForEq("isLogin", true);
                if (tempInfoBeans != null && tempInfoBeans.size() > 0) {
                    AccountInfoBean temp = tempInfoBeans.get(0);
                    if (null != temp) {
                        accountInfoBean = temp;
                        return temp.isLogin;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Reached only when nothing is cached and either no logged-in row exists or the query
        // failed, so the result is false.
        return isLogin;
    }

    /**
     * 从数据库中恢复登录状态
     */
    public void autoLogin() {
        if (isLogin()) {
            if (null != accountInfoBean) {
            }
        }
    }

    /**
     * 获取登录用户信息
     *
     * @return 登录用户信息
     */
    public Optional<UserInfo> getUserInfo() {
        Optional<AccountInfoBean> optional = getCurrentAccountInfoBean();
        // Optional.of throws if the cached account holds a null user.
        return optional.isPresent() ? Optional.of(optional.get().user) : Optional.<UserInfo>absent();
    }

    /**
     * 未登录时返回空字符串
     *
     * @return 当前用户登录时获取的服务器显示的token
     */
    public String getToken() {
        // Calls isLogin first so that a session persisted in the database is loaded before the
        // token is read.
        if (isLogin()) {
            Optional<AccountInfoBean> optional = getCurrentAccountInfoBean();
            if (optional.isPresent()) {
                return optional.get().token;
            }
        }
        return "";
    }


    /**
     * 获取当前账户信息Bean
     *
     * @return 当前账户信息,没有则为空
     */
    private Optional<AccountInfoBean> getCurrentAccountInfoBean() {
        return Optional.fromNullable(accountInfoBean);
    }

    /**
     * 更新用户信息
     *
     * @param userInfo ..
     */
    public void updateUserInfo(UserInfo userInfo) {
        // Does nothing when no account is cached. It does not call isLogin, so a persisted session
        // that has not been loaded yet is not updated. saveUserInfo then builds a new bean and
        // replaces this one.
        if (accountInfoBean != null) {
            accountInfoBean.user = userInfo;
            saveUserInfo(accountInfoBean.token, userInfo);
        }
    }

    /**
     * 登出
     *
     * @param listener 监听
     */
    public void loginOut(final ILoginOutListener listener) {
        try {
            // The database row, not the cached account, decides what is logged out. If no row has
            // isLogin true, neither callback fires and the cache stays as it was.
            List<AccountInfoBean> tempInfoBeans = GlobalDatabaseHelper.getHelper().getAccountInfoBeanDao().queryForEq("isLogin", true);
            if (tempInfoBeans != null && tempInfoBeans.size() > 0) {
                AccountInfoBean temp = tempInfoBeans.get(0);
                if (null != temp) {
                    accountInfoBean = temp;
                    AccountDao.getInstance().remove(accountInfoBean);
                    // 断开关联,清除当前用户包含的所有信息
                    GlobalDatabaseHelper.getHelper().getAccountInfoBeanDao().delete(accountInfoBean);
                    accountInfoBean = null;
                    // 融云退出登录
                    RongManager.getInstence().exitIM();

                    if (null != listener) {
                        listener.loginOutSuccess();
                    }
                }
            }
        } catch (SQLException e) {
            // On a query or delete failure, the cached account may already have been replaced by
            // the loaded row.
            e.printStackTrace();
            if (null != listener) {
                listener.loginOutFail();
            }
        }
    }
}

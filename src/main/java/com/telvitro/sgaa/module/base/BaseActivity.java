package com.telvitro.sgaa.module.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.common.appframework.swipeback.SwipeBackHelper;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.MainApplication;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.module.LoginActivity;
import com.telvitro.sgaa.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * BaseActivity 基础类
 *
 */
public abstract class BaseActivity extends FragmentActivity {
    private View mRootView;
    /**
     * Called from onCreate after the content view is set up, to init data
     *
     * @param savedInstanceState
     */
    protected abstract void onInitData(Bundle savedInstanceState);

    /**
     * Called from onCreate after onInitData, to init views
     */
    protected abstract void onInitView();

    /**
     * Use by BaseActivity to get Activity 's content view.
     *
     * @return R.layout.xx
     */
    protected abstract int getContentView();

    /**
     * HasTitle of activity
     */
    protected boolean hasTitle() {
        return false;
    }

    protected View getRootView() {
        return mRootView;
    }

    /**
     * IsEnable bar tint
     */
    public boolean isEnableBarTint() {
        return false;
    }

    /**
     * SetStatusBar tint resource
     */
    public int getStatusTintResource() {
        return R.color.title_background;
    }


    /**
     * Show progress dialog with message
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getSupportFragmentManager());
    }

    /**
     * HideProgress dialog
     */
    public void dissMissProgressDialog() {
        DialogUtils.getInstance().dismissProgressDialog();
    }

    /**
     * Outer check login, if not login return false, and re-direct show user
     * login activity
     *
     * @param isNeedCheck if yes judge, if no will return true
     */
    public boolean checkLogin(boolean isNeedCheck) {
        // When isNeedCheck is false the result is always true without touching AccountManager.
        boolean isLogin = true;
        if (isNeedCheck) {
            if (!AccountManager.getInstance().isLogin()) {
                ToastUtils.show("您尚未登录,请先登录");
                //re-direct login activity
                isLogin = false;
                // Posting the launch defers it until the current call returns, so checkLogin can
                // hand back false to its caller first.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 0);
                    }
                });
            }
        }
        return isLogin;
    }

    /**
     * Whether the user is logged in
     */
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass hook, so application-level setup is in place before onInitData
        // or onInitView see it.
        MainApplication.getApplication().init();
        // Window features must be requested before setContentView, which happens further down in
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SwipeBackHelper.onCreate(this);
        // setSwipeSensitivity is called twice; the final call wins, so the effective sensitivity
        // is 1, not 0.5.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)//允许滑动关闭Activity
                .setSwipeEdgePercent(0.5f)//触发滑动关闭的最大偏移比例
                .setSwipeSensitivity(0.5f)//设置滑动灵敏度，范围0.0f ~ 1.0f
                .setClosePercent(0.5f)//滑出屏幕多少关闭Activity,范围0.0f ~ 1.0f
                .setSwipeRelateEnable(true)//启用与前一个Activity联动功能
                .setSwipeSensitivity(1);
        if (hasTitle()) {
            mRootView = getLayoutInflater().inflate(R.layout.activity_base_title, null);
        } else {
            mRootView = getLayoutInflater().inflate(R.layout.activity_base_notitle, null);
        }

        // The content FrameLayout is looked up by id; if the chosen base layout lacks it, the
        // subclass layout is never inflated.
        FrameLayout content = (FrameLayout) mRootView.findViewById(R.id.content);

        if (content != null) {
            // Passing content as the root attaches the inflated subclass layout to it directly.
            getLayoutInflater().inflate(getContentView(), content);
        }
        // ViewUtils.inject runs after setContentView so annotated views can be found in the
        // installed hierarchy.
        setContentView(mRootView);
        ViewUtils.inject(this);
        // Subclasses get onInitData before onInitView, both after injection.
        onInitData(savedInstanceState);
        onInitView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must follow super.onPostCreate so the swipe helper sees the fully created window.
        SwipeBackHelper.onPostCreate(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }
}

/*
 * Launch screen that shows a full-size background image, starts automatic login, then hands over
 * to the next screen and closes itself. The Handler is a field so that onDestroy can drop the
 * pending runnable. JPush is told about each resume and pause of this screen.
 */
package com.telvitro.sgaa.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.common.appframework.swipeback.SwipeBackHelper;
import com.common.appframework.util.SharedPreferencesUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.module.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Splash screen that starts auto-login and, after two seconds, opens IntroduceAppActivity while the
 * "isFirstUse" preference (default true) is set, else MainActivity.
 */
public class SplashScreenActivity extends BaseActivity {

    private ImageView mImageView;
    private View mRootView;
    private final Handler mHandler = new Handler();

    boolean isFirst = true;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Swipe-back is turned off, so the splash cannot be dismissed by swiping.
    	SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
	}

	/**
	 * Nothing is loaded here; all start-up work happens in onInitView.
	 */
	@Override
	protected void onInitData(Bundle savedInstanceState) {
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause below, following the activity's own resume and pause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();        
        JPushInterface.onPause(this);
    }

    @Override
    protected void onInitView() {
        mRootView = getRootView();
        mImageView = (ImageView) mRootView.findViewById(R.id.imgView_splash);

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.splash_bg,
                mImageView, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build());
        // Auto-login is only started here, not awaited. The 2000 ms delay below runs whether or
        // not it has finished.
        AccountManager.getInstance().autoLogin();
        // This delay runs once and then opens the intro or MainActivity. It is cancelled if the splash is
        // closed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               //首次使用去引导页，否则去主程序
                if ((Boolean) SharedPreferencesUtils.getParam(SplashScreenActivity.this, "isFirstUse", true)) {
                    jumpToIntroduceActivity();
                } else {
                    jumpToMainActivity();
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message queued on this handler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_layout_splash;
    }

    public void jumpToMainActivity() {
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        startActivity(intent);
        finishSelf();
    }

    public void jumpToIntroduceActivity() {
        Intent intent = new Intent(SplashScreenActivity.this, IntroduceAppActivity.class);
        startActivity(intent);
        finishSelf();
    }

    private void finishSelf() {
        // Sets the enter and exit animations for the switch before finish closes this screen.
        overridePendingTransition(R.anim.main_activity_anim_in,R.anim.main_activity_anim_out);
        finish();
    }

}

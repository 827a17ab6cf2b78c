/*
 * Password-recovery screen with two steps that share one FindPassWordRequestBean.
 * requestVerifyCode checks the phone number, stores it in the bean and asks the server for an SMS
 * code. On success the code button is disabled, and a Handler counts down before re-enabling it.
 * find then checks the new password pair and the code, puts them in the same bean and submits it,
 * closing the screen on success.
 */
package com.telvitro.sgaa.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.appframework.log.DLog;
import com.common.appframework.util.StringUtils;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.request.FindPassWordRequestBean;
import com.telvitro.sgaa.protocal.response.FindPasswordResponseBean;
import com.telvitro.sgaa.view.BeanDataCheckUtils;

public class FindPasswrodActivity extends TitleActivity implements View.OnClickListener {

    private EditText et_username;
    private EditText et_code;
    private EditText et_password;
    private EditText et_re_password;
    private Button get_code;
    private View rootView;
    private View commit;
    /**
     * Built in onInitData and filled across both steps. phoneNumber is set only by
     * requestVerifyCode, so the submitted number is the one last used to request a code.
     */
    private FindPassWordRequestBean mData;
    private String TAG = getClass().getSimpleName();

    /**
     * Countdown driven by message 1000, which the handler reposts to itself every second; time
     * lives in the Handler, so it carries over between countdowns.
     */
    private Handler mHandler = new Handler() {

        private int time = 60;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Dropping any queued tick first keeps at most one countdown chain running if
                    // a second message 1000 arrives.
                    removeMessages(1000);
                    // Trace: the first tick turns 60 into 59 and shows (59), and the ticks
                    // continue down to (01). The next tick sees 1, resets to 60 and re-enables the
                    // button, about 59 seconds after the first tick.
                    if (time == 1) {
                        time = 60;
                        get_code.setClickable(true);
                        get_code.setEnabled(true);
                        get_code.setText("获取验证码");
                    } else {
                        time--;
                        String s = "";
                        // Pads one-digit counts, so 9 shows as 09.
                        if (time < 10) {
                            s = "0" + time;
                        } else {
                            s = "" + time;
                        }
                        get_code.setText("重新获取" + "(" + s + ")");
                        sendEmptyMessageDelayed(1000, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onInitTitle() {
        setTitleText("找回密码");
        setBackBtn();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_find_password;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        mData = new FindPassWordRequestBean();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        rootView = getRootView();
        et_username = (EditText) rootView.findViewById(R.id.et_phone_number);
        et_code = (EditText) rootView.findViewById(R.id.et_code);
        et_password = (EditText) rootView.findViewById(R.id.et_password);
        et_re_password = (EditText) rootView.findViewById(R.id.et_re_password);
        get_code = (Button) rootView.findViewById(R.id.btn_get_code);
        commit = rootView.findViewById(R.id.btn_commit);
        commit.setOnClickListener(this);
        get_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DLog.d(TAG, "find password onclick viewId = " + v.getId());
        switch (v.getId()) {
            case R.id.btn_commit: // 提交
                find();
                break;
            case R.id.btn_get_code: // 获取验证码
                requestVerifyCode();
                break;
        }

    }

    private void find() {
        String password = et_password.getText().toString().trim();
        String repassword = et_re_password.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        // The password pair is checked before the code, so when both are wrong only the password
        // message shows.
        BeanDataCheckUtils.CheckResult result = BeanDataCheckUtils.passwordCheck(password, repassword);
        if (!result.isOk()) {
            ToastUtils.show(result.getMessage());
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.show("验证码不能为空");
        } else {
            mData.pwd = password;
            mData.code = code;
            NetManager.getInstance().postFindPasswordRequest(new NetManager.Listener<FindPasswordResponseBean>() {
                @Override
                public void onSuccess(FindPasswordResponseBean rsp) {
                    ToastUtils.show("找回密码成功,请重新登陆");
                    finish();
                }

                @Override
                public void onError(String msg, String retCode) {
                    ToastUtils.show(msg);
                }
            }, mData);
        }
    }

    public void requestVerifyCode() {
        mData.phoneNumber = et_username.getText().toString().trim();
        // An invalid number stops here with a toast, but it has already been stored in mData.
        if (!StringUtils.isMobile(mData.phoneNumber)) {
            ToastUtils.show("请输入合法的手机号");
        } else {
            NetManager.getInstance().postFindPasswordCodeRequest(new NetManager.Listener() {
                @Override
                public void onSuccess(Object rsp) {
                    DLog.d(TAG, "get validate code request success");
                    ToastUtils.show("请等待短信");
                    // The button is disabled only after the server accepts the request, so a
                    // failed request leaves it usable for a retry.
                    get_code.setClickable(false);
                    get_code.setEnabled(false);
                    mHandler.sendEmptyMessage(1000);
                }

                @Override
                public void onError(String msg, String retCode) {
                    DLog.d(TAG, "retMsg " + msg + "retCode " + retCode);
                    ToastUtils.show(msg);
                }
            }, mData.phoneNumber);
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Runs the first registration step: request an SMS code for a phone number, then submit the code
 * and a password with the agreement accepted. Fields and the two button handlers carry xUtils
 * @ViewInject and @OnClick annotations for binding. A successful code request disables the code
 * button and starts the mHandler countdown, which enables the button again. A successful
 * registration passes username, password and code to RegistorTwoActivity and closes this screen.
 * The "first" extra decides whether finish opens MainActivity.
 */
package com.telvitro.sgaa.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.appframework.log.DLog;
import com.common.appframework.util.StringUtils;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.utils.DialogUtils;
import com.telvitro.sgaa.view.BeanDataCheckUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RegistorActivity extends TitleActivity {
    protected static String TAG = RegistorActivity.class.getSimpleName();

    @ViewInject(R.id.et_phone_number)
    private EditText mPhoneNumberView;
    @ViewInject(R.id.et_code)
    private EditText mVerifyView;
    @ViewInject(R.id.et_password)
    private EditText mPwdView;
    @ViewInject(R.id.et_re_password)
    private EditText mRePwsView;
    @ViewInject(R.id.btn_register)
    private Button mRegisterView;
    @ViewInject(R.id.btn_get_code)
    private Button mValidateView;
    @ViewInject(R.id.tv_protocol)
    private TextView mProtocol;
    @ViewInject(R.id.cb_dial)
    private CheckBox mCheckBoxView;

    /**
     * Set from the phone field each time a code is requested, and sent as the account name when
     * registering.
     */
    private String username = "";
    /**
     * Copied from the password field only after the code and password checks pass, for the extra
     * sent to step two.
     */
    private String password = "";
    private int flag = -1;

    /**
     * Countdown on the main thread: each message 1000 is one tick, and each tick schedules the
     * next one second later.
     */
    private Handler mHandler = new Handler() {
        //定时
        private int time = 60;

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Dropping pending ticks keeps a single chain, so starting it again does not
                    // make it run faster.
                    removeMessages(1000);
                    // Trace: the first tick, sent at once on success, turns 60 into 59 and shows
                    // (59). Ticks continue down to (01), and the next one finds time at 1,
                    // restores 60 and enables the button again, about 59 seconds in all.
                    if (time == 1) {
                        time = 60;
                        mValidateView.setClickable(true);
                        mValidateView.setEnabled(true);
                        mValidateView.setText("获取验证码");
                    } else {
                        time--;
                        // Pads one digit to two, so 5 shows as "05".
                        String s = time < 10 ? "0" + time : "" + time;
                        mValidateView.setText("重新获取(" + s + ")");
                        this.sendEmptyMessageDelayed(1000, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    public void onInitTitle() {
        setTitleText("用户注册");
        setBackBtn();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistorActivity.this,ProtocolActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        if(getIntent() != null) {
            flag = getIntent().getIntExtra("first", -1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // flag is 1 only when the "first" extra was 1.
        if(flag == 1){
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_registor;
    }

    @OnClick(R.id.btn_get_code)
    public void requestVerifyCode(View view) {
        DLog.d(TAG, "requestVerifyCode()   v = " + view.getId());
        // username is recorded when a code is requested and kept on success. Registration sends
        // the number the code was sent to, not whatever is in the field now.
        username = mPhoneNumberView.getText().toString().trim();
        final String phone = username;
        //判断
        if(!StringUtils.isMobile(username)){
            ToastUtils.show("请输入合法的手机号");
            return;
        }
        NetManager.getInstance().postVerifyCodeRequest(new NetManager.Listener() {
            @Override
            public void onSuccess(Object rsp) {
                DLog.d(TAG, "get validate code request success");
                ToastUtils.show("请等待短信");
                username = phone;
                mValidateView.setClickable(false);
                mValidateView.setEnabled(false);
                // Sent without delay, so the countdown text appears at once.
                mHandler.sendEmptyMessage(1000);
            }

            @Override
            public void onError(String msg, String retCode) {
                DLog.d(TAG, "retMsg " + msg + "retCode " + retCode);
                ToastUtils.show(msg);
            }
        }, username);

    }


    @OnClick(R.id.btn_register)
    public void requestRegisterAction(View view) {
        final String verifyCode = viewHelper(mVerifyView);
        String pwd = viewHelper(mPwdView);
        String rPwd = viewHelper(mRePwsView);
        // The messages come in this order: an empty code first, then the password check result,
        // then the agreement box.
        final BeanDataCheckUtils.CheckResult result = BeanDataCheckUtils.passwordCheck(pwd, rPwd);

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show("验证码不能为空");
        } else if (result.isOk()==false){
            ToastUtils.show(result.getMessage());
        } else {
            password = pwd;
            // Checked last, so password is already stored when this returns early.
            if (!mCheckBoxView.isChecked()) {
                ToastUtils.show("请仔细阅读注册协议");
                return;
            }

            showProgressDialog("正在注册...");
            // The arguments are code, password and the username recorded at the last code request;
            // if no code was requested, username is still the empty string.
            AccountManager.getInstance().register(new AccountManager.IRegisterListener() {
                @Override
                public void loginSuccess(String msg) {
                    ToastUtils.show("注册成功");
                    DialogUtils.getInstance().dismissProgressDialog();
                    Intent intent = new Intent(RegistorActivity.this, RegistorTwoActivity.class);
                    intent.putExtra("username",username);
                    intent.putExtra("password",password);
                    intent.putExtra("code",verifyCode);
                    startActivity(intent);
                    // Step two follows; MainActivity is opened at its end, not over it.
                    flag = -1;
                    finish();
                    DLog.d(TAG, "send simple info success");
                }

                @Override
                public void loginFail(String retMsg, String retCode) {
                    RegistorActivity.this.dissMissProgressDialog();
                    ToastUtils.show(retMsg);
                    DLog.d(TAG, "retMsg " + retMsg + "retCode " + retCode);
                    DialogUtils.getInstance().dismissProgressDialog();
                }
            }, verifyCode, pwd, username);

        }
    }

    /**
     * Returns a field's text trimmed, so leading and trailing spaces never reach the checks or the
     * requests.
     */
    public String viewHelper(EditText editTextView) {
        return editTextView.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Signs a user in from a username and password form, and links to the registration and password
 * recovery screens. onInitView wires the three clickable views to onClick, which dispatches by
 * view id. login passes the trimmed fields to AccountManager and reacts through its listener. On
 * success it initializes the chat client, opens MainActivity and closes this screen. The "first"
 * intent extra, read into flag in onInitData, decides whether finish opens MainActivity after
 * closing, and every close sets result code 291.
 */
package com.telvitro.sgaa.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.appframework.log.DLog;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.telvitro.sgaa.module.chat.RongManager;
import com.telvitro.sgaa.utils.DialogUtils;

public class LoginActivity extends TitleActivity implements View.OnClickListener {

    private EditText et_username;
    private EditText et_password;
    private Button btn_login;
    private View register;
    private View findPassword;
    private String TAG = getClass().getSimpleName();
    /**
     * Holds the "first" extra, or -1 when the intent or the extra is absent; only the value 1
     * makes finish open MainActivity.
     */
    private int flag = -1;

    @Override
    public void onInitData(Bundle savedInstanceState) {
        if(getIntent() != null) {
            flag = getIntent().getIntExtra("first", -1);
        }
    }

    @Override
    public void onInitTitle() {
        setBackBtn();
        setTitleText("用户登录");
    }

    @Override
    public void onInitView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        register = findViewById(R.id.tv_register);
        findPassword = findViewById(R.id.tv_find_password);
        register.setOnClickListener(this);
        findPassword.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        DLog.d(TAG,"into onclick id = "+v.getId());
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(LoginActivity.this,RegistorActivity.class));
                break;
            case R.id.tv_find_password:
                startActivity(new Intent(LoginActivity.this,FindPasswrodActivity.class));
                break;
        }
    }

    private void login() {
        String username = et_username.getText().toString().trim();
        // Both values are only trimmed, with no emptiness check before the request, so empty
        // strings can be sent.
        String password = et_password.getText().toString().trim();

        showProgressDialog("登录中...");
        AccountManager.getInstance().login(new AccountManager.ILoginListener() {
            @Override
            public void loginSuccess(boolean isFirst) {
                DLog.d(TAG, "loginSuccess");
                LoginActivity.this.dissMissProgressDialog();
                ToastUtils.show("登录成功");
                RongManager.getInstence().initRongIm();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Cleared before finish so that finish does not start a second MainActivity on top
                // of the one just started.
                flag = -1;
                finish();
            }

            @Override
            public void loginFail(String retMsg, String retCode) {
                LoginActivity.this.dissMissProgressDialog();
                DLog.d(TAG, "retMsg " + retMsg + "retCode " + retCode);
                DialogUtils.getInstance().dismissProgressDialog();
                ToastUtils.show(retMsg);
            }
        }, username, password, "");

    }

    @Override
    public void finish() {
        // Set on every close, whether login succeeded or the user backed out; when this result
        // reaches MainActivity.onActivityResult, it moves the pager back to the last tab other
        // than the user tab.
        setResult(291);
        super.finish();
        if(flag == 1){
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        }
    }
}

/*
 * Screen for changing the signed-in user's password. TitleActivity drives it through onInitTitle,
 * getContentView and onInitView, and onInitView binds the three inputs and the commit button. On
 * commit, the old password must be filled and the new pair must pass
 * BeanDataCheckUtils.passwordCheck before NetManager sends a ChangePasswordRequestBean. A server
 * success then logs the account out, so the user signs in again with the new password.
 */
package com.telvitro.sgaa.module;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.base.BaseResponseBean;
import com.telvitro.sgaa.protocal.request.ChangePasswordRequestBean;
import com.telvitro.sgaa.view.BeanDataCheckUtils;

public class ChangePasswordActivity extends TitleActivity implements View.OnClickListener {

    private static String TAG = ChangePasswordActivity.class.getSimpleName();

    private EditText mPassword;
    private EditText mNewPassword;
    private EditText mRePassword;
    private View mCommit;
    private View rootView;

    @Override
    public void onInitTitle() {
        setTitleText("修改密码");
        setBackBtn();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_change_password;
    }

    @Override
    public void onInitView() {
        rootView = getRootView();
        mPassword = (EditText) rootView.findViewById(R.id.old_password);
        mNewPassword = (EditText) rootView.findViewById(R.id.new_password);
        mRePassword = (EditText) rootView.findViewById(R.id.re_password);
        mCommit = rootView.findViewById(R.id.btn_commit);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                chnagetPassword();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: the old password first, then the new and
     * repeated pair, each failure reported by a toast. The request is sent only when both pass.
     */
    private void chnagetPassword() {
        String oldPassword = get(mPassword);
        if (Check.isEmpty(oldPassword)) {
            ToastUtils.show("你还没有填写原始密码");
        } else {
            String newPassword = get(mNewPassword);
            String rePassword = get(mRePassword);
            BeanDataCheckUtils.CheckResult result = BeanDataCheckUtils.passwordCheck(newPassword, rePassword);
            if (!result.isOk()) {
                ToastUtils.show(result.getMessage());
            } else {
                NetManager.getInstance().postChangePassword(new NetManager.Listener<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean rsp) {
                        // Both logout outcomes show the same re-login toast; only a successful
                        // logout also opens MainActivity before this screen closes.
                        AccountManager.getInstance().loginOut(new AccountManager.ILoginOutListener() {
                            @Override
                            public void loginOutSuccess() {
                                ToastUtils.show("修改密码成功，你需要重新登陆");
                                startActivity(new Intent(ChangePasswordActivity.this, MainActivity.class));
                                finish();
                            }

                            @Override
                            public void loginOutFail() {
                                ToastUtils.show("修改密码成功，你需要重新登陆");
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(String msg, String retCode) {
                        DLog.d(TAG, msg);
                        ToastUtils.show(msg);
                    }
                }, new ChangePasswordRequestBean(oldPassword, newPassword));
            }
        }
    }

    /**
     * Trims surrounding whitespace, so both the empty check and the sent passwords ignore leading
     * and trailing spaces.
     */
    private String get(EditText v) {
        return v.getText().toString().trim();
    }
}

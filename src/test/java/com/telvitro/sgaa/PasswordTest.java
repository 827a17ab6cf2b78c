/*
 * Exercises password recovery and password change with freshly registered accounts.
 * FindPasswrodActivity checks the number's format and whether it is registered before requesting
 * an SMS code, then checks the code before setting the new password. ChangePasswordActivity checks
 * the old password and logs the user out on success. Each case ends with logins that show which
 * password the server now accepts.
 */
package com.telvitro.sgaa;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;

import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.module.ChangePasswordActivity;
import com.telvitro.sgaa.module.FindPasswrodActivity;
import com.telvitro.sgaa.module.MainActivity;

import org.junit.Test;

public class PasswordTest extends AppTestCase {

    @Test
    public void findPasswordWithTheSmsCodeSetsTheNewPassword() {
        // newPhone gives a number not used before in this JVM, so the registration cannot collide
        // with other tests.
        String phone = newPhone();
        registerAccount(phone, "oldpass1");
        FindPasswrodActivity find = launch(FindPasswrodActivity.class);
        Button getCode = find.findViewById(R.id.btn_get_code);
        type(find, R.id.et_phone_number, "12000000000");
        assertEquals("请输入合法的手机号", clickForToast(getCode));
        // The malformed number is refused on the device, so the server never received a code
        // request for it.
        assertNull(server.lastCode("12000000000"));
        type(find, R.id.et_phone_number, newPhone());
        assertEquals("该手机号未注册", clickForToast(getCode));
        // After an unregistered number is refused, the button stays enabled, so no countdown has
        // started.
        assertTrue(getCode.isEnabled());
        type(find, R.id.et_phone_number, phone);
        assertEquals("请等待短信", clickForToast(getCode));
        // Right after a code is sent, the countdown label shows 59 and the button stays disabled.
        assertEquals("重新获取(59)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        String code = server.lastCode(phone);
        type(find, R.id.et_password, "newpass1");
        type(find, R.id.et_re_password, "newpass1");
        assertEquals("验证码不能为空", clickForToast(find.findViewById(R.id.btn_commit)));
        // The wrong code always differs from the real one: 111111 if the server's code is 000000,
        // and 000000 otherwise.
        type(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误或已过期", clickForToast(find.findViewById(R.id.btn_commit)));
        assertFalse(find.isFinishing());
        type(find, R.id.et_code, code);
        assertEquals("找回密码成功,请重新登陆", clickForToast(find.findViewById(R.id.btn_commit)));
        // Only the correct code finishes the screen; the wrong code left it open.
        assertTrue(find.isFinishing());

        // login returns the server's refusal message for the old password and null for the
        // accepted new one.
        assertEquals("用户名或密码错误", login(phone, "oldpass1"));
        assertNull(login(phone, "newpass1"));
    }

    @Test
    public void changePasswordLogsOutAndOpensTheMainScreen() {
        String phone = newPhone();
        registerAccount(phone, "oldpass1");
        ChangePasswordActivity change = launch(ChangePasswordActivity.class);
        View commit = change.findViewById(R.id.btn_commit);
        // With every field empty, the missing old password is reported first.
        assertEquals("你还没有填写原始密码", clickForToast(commit));
        type(change, R.id.old_password, "wrongpw1");
        type(change, R.id.new_password, "newpass1");
        type(change, R.id.re_password, "newpass1");
        assertEquals("原密码错误", clickForToast(commit));
        // A wrong old password leaves the user logged in.
        assertTrue(AccountManager.getInstance().isLogin());

        type(change, R.id.old_password, "oldpass1");
        assertEquals("修改密码成功，你需要重新登陆", clickForToast(commit));
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        assertTrue(change.isFinishing());
        // The change logged the user out, and a fresh login with the new password succeeds.
        assertNull(login(phone, "newpass1"));
    }
}

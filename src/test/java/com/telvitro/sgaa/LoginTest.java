/*
 * Drives login through LoginActivity and AccountManager against the app's backend. A correct
 * login, even with spaces around the password, stores the account, connects the IM client and
 * starts MainActivity. A wrong password shows the server's message and leaves the screen open. An
 * account restored from the database by a fresh AccountManager can be logged out, leaving no row
 * marked logged in.
 */
package com.telvitro.sgaa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.account.bean.AccountInfoBean;
import com.telvitro.sgaa.data.GlobalDatabaseHelper;
import com.telvitro.sgaa.module.FindPasswrodActivity;
import com.telvitro.sgaa.module.LoginActivity;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.module.RegistorActivity;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    /**
     * Only clicks login and returns without waiting; each caller waits for its own outcome.
     */
    private LoginActivity typeAndLogin(Intent intent, String phone, String password) {
        LoginActivity login = launch(LoginActivity.class, intent);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginThroughTheScreenStoresTheAccountConnectsImAndOpensTheMainScreen() {
        // The password is padded with spaces and the login still succeeds, so the screen trims the
        // input before sending it.
        LoginActivity login = typeAndLogin(new Intent(), DEMO_PHONE, " " + DEMO_PASSWORD + " ");
        // The IM user id is the only condition waited on; the toast, account and intent asserts
        // below are read once it holds.
        waitUntil(() -> "10001".equals(RongIM.getInstance().getCurrentUserId()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(DEMO_PHONE, AccountManager.getInstance().getUserInfo().get().phoneNumber);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(291, shadowOf(login).getResultCode());
        // nextStarted consumes each intent it returns, so a second call returning null rules out a
        // duplicate start.
        assertNull("MainActivity started once", nextStarted(login));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessageAndBackFromTheIntroOpensMain() {
        // The extra first=1 marks the screen as opened first, which changes what back does at the
        // end of this test.
        LoginActivity login = typeAndLogin(new Intent().putExtra("first", 1), DEMO_PHONE, "654321");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
        // The register and find-password links still work after a refused login; each click's
        // intent is consumed before the next click.
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(RegistorActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        login.findViewById(R.id.tv_find_password).performClick();
        assertEquals(FindPasswrodActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // With first set, back gives the same result code as a successful login and starts
        // MainActivity.
        login.onBackPressed();
        assertEquals(291, shadowOf(login).getResultCode());
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void coldStartRestoresTheLastAccountFromTheDatabaseAndLogoutLeavesNoLoggedInRow() throws Exception {
        // A second account logs in first, so the restore must pick the row of the last login
        // rather than any stored account.
        login("13900000000", "service123");
        login(DEMO_PHONE, DEMO_PASSWORD);
        String token = AccountManager.getInstance().getToken();
        // Clearing the static instance makes the next getInstance build a new AccountManager, so
        // its login state can come only from the database.
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        AccountManager cold = AccountManager.getInstance();
        assertTrue(cold.isLogin());
        assertEquals("10001", cold.getUserId());
        assertEquals(token, cold.getToken());
        // Exactly one row is flagged, so the earlier account's row was unflagged by the second
        // login.
        assertEquals(1, loggedInRows().size());

        boolean[] done = {false};
        // done is checked right after the call with no waiting, so loginOut must report success
        // before it returns.
        cold.loginOut(new AccountManager.ILoginOutListener() {
            @Override
            public void loginOutSuccess() {
                done[0] = true;
            }

            @Override
            public void loginOutFail() {
            }
        });
        assertTrue(done[0]);
        assertFalse(cold.isLogin());
        // After logout the token is the empty string, not null.
        assertEquals("", cold.getToken());
        assertTrue(loggedInRows().isEmpty());
    }

    private static List<AccountInfoBean> loggedInRows() throws Exception {
        // ORMLite's queryForEq returns the account rows whose isLogin column equals true.
        return GlobalDatabaseHelper.getHelper().getAccountInfoBeanDao().queryForEq("isLogin", true);
    }
}

/*
 * Robolectric tests that drive account registration from end to end. The flow runs from the last
 * intro page through the first registration screen, its protocol page, the SMS code countdown and
 * the form checks, then into the second step's address pickers and on to the main screen. Each
 * test launches the screens itself and follows the intents they start, so screens are checked one
 * hop at a time. The picker helper hands a SelectItemActivity result back to the calling screen by
 * hand, and that is how the province, city and zone fields get filled. The shared test server
 * supplies the SMS codes that the test reads back.
 */
package com.telvitro.sgaa;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.common.appframework.util.SharedPreferencesUtils;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.module.IntroduceAppActivity;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.module.ProtocolActivity;
import com.telvitro.sgaa.module.RegistorActivity;
import com.telvitro.sgaa.module.RegistorTwoActivity;
import com.telvitro.sgaa.module.SelectItemActivity;
import com.telvitro.sgaa.protocal.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

public class RegisterTest extends AppTestCase {

    @Test
    public void introRegisterButtonLeadsThroughStepOneRulesToStepTwo() throws Exception {
        IntroduceAppActivity intro = launch(IntroduceAppActivity.class);
        ((ViewPager) intro.findViewById(R.id.pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        intro.findViewById(R.id.btn_register).performClick();
        Intent toRegister = nextStarted(intro);
        assertEquals(RegistorActivity.class.getName(), toRegister.getComponent().getClassName());
        // By the time this intent is issued, the intent carries "first" = 1 and the first-use flag
        // is already stored as false.
        assertEquals(1, toRegister.getIntExtra("first", -1));
        assertEquals(false, SharedPreferencesUtils.getParam(app, "isFirstUse", true));
        assertTrue(intro.isFinishing());

        RegistorActivity reg = launch(RegistorActivity.class, toRegister);
        reg.findViewById(R.id.tv_protocol).performClick();
        Intent toProtocol = nextStarted(reg);
        assertEquals(ProtocolActivity.class.getName(), toProtocol.getComponent().getClassName());
        WebView page = launch(ProtocolActivity.class, toProtocol).findViewById(R.id.wv_protocol);
        assertEquals("file:///android_asset/cat_protocol.htm", shadowOf(page).getLastLoadedUrl());
        // Reading one byte shows the protocol asset is really packaged, not only that the WebView
        // was pointed at its URL.
        assertTrue(app.getAssets().open("cat_protocol.htm").read() >= 0);

        String phone = newPhone();
        Button getCode = reg.findViewById(R.id.btn_get_code);
        // The app refuses this 11-digit number locally. The null code check below shows that no
        // SMS request reached the server.
        type(reg, R.id.et_phone_number, "12000000000");
        assertEquals("请输入合法的手机号", clickForToast(getCode));
        assertNull("the app's own check: the server would send to it", server.lastCode("12000000000"));
        type(reg, R.id.et_phone_number, phone);
        assertEquals("请等待短信", clickForToast(getCode));
        assertFalse(getCode.isEnabled());
        // The countdown starts at 59 as soon as the request succeeds and drops by one for each
        // idled second. It reads 58 after 1 s and 08 after 51 s, which the 0[1-9] pattern allows
        // with some timing slack, and the button is still disabled then. After 10 more seconds the
        // original label returns and the button is enabled.
        assertEquals("重新获取(59)", getCode.getText().toString());
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals("重新获取(58)", getCode.getText().toString());
        ShadowLooper.idleMainLooper(50, SECONDS);
        assertTrue(getCode.getText().toString().matches("重新获取\\(0[1-9]\\)"));
        assertFalse(getCode.isEnabled());
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        String code = server.lastCode(phone);
        // Each row holds the code, the password, the repeated password and the expected toast. The
        // rows are ordered so that each one passes the earlier checks and fails one new check: an
        // empty code, passwords that differ, a five-character password, and finally the agreement
        // box left unchecked.
        String[][] refused = {{"", "abcdef", "abcdef", "验证码不能为空"},
                {code, "abcdef", "abcdeg", "两次输入的密码不一致"},
                {code, "abcde", "abcde", "密码长度必须大于6位"},
                {code, "abcdef", "abcdef", "请仔细阅读注册协议"}};
        for (String[] c : refused) {
            type(reg, R.id.et_code, c[0]);
            type(reg, R.id.et_password, c[1]);
            type(reg, R.id.et_re_password, c[2]);
            assertEquals(c[3], clickForToast(reg.findViewById(R.id.btn_register)));
        }
        // None of the refused attempts may have started another screen.
        assertNull(nextStarted(reg));
        ((CheckBox) reg.findViewById(R.id.cb_dial)).setChecked(true);
        // Picks a six-digit code that is sure to differ from the real one, so the server rejects
        // it and no login takes place.
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误或已过期", clickForToast(reg.findViewById(R.id.btn_register)));
        assertFalse(AccountManager.getInstance().isLogin());

        type(reg, R.id.et_code, code);
        assertEquals("注册成功", clickForToast(reg.findViewById(R.id.btn_register)));
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(phone, AccountManager.getInstance().getUserInfo().get().phoneNumber);
        // Success opens step two with the phone number as "username" and finishes this screen. The
        // null check that follows shows exactly one activity was started.
        Intent toStepTwo = nextStarted(reg);
        assertEquals(RegistorTwoActivity.class.getName(), toStepTwo.getComponent().getClassName());
        assertEquals(phone, toStepTwo.getStringExtra("username"));
        assertTrue(reg.isFinishing());
        assertNull("nothing covers step two", nextStarted(reg));
    }

    @Test
    public void stepTwoPicksProvinceCityAndZoneFromTheAddressDatabaseThenOpensMain() {
        String phone = newPhone();
        registerAccount(phone, "abcdef");
        RegistorTwoActivity two = launch(RegistorTwoActivity.class);
        // The request codes are 0 for province, 1 for city and 2 for zone, and each pick checks
        // the exact list offered.
        pick(two, R.id.et_province, 0, "选择省份", List.of("北京市", "广东省", "浙江省"), "广东省");
        pick(two, R.id.et_city, 1, "选择所在城市", List.of("广州市", "深圳市", "东莞市"), "东莞市");
        // The address data has no zones for the chosen city, so tapping the zone field shows a
        // toast and "--" instead of opening a picker.
        assertEquals("该城市未查询到分区", clickForToast(two.findViewById(R.id.et_zone)));
        assertEquals("--", text(two, R.id.et_zone));
        pick(two, R.id.et_city, 1, "选择所在城市", List.of("广州市", "深圳市", "东莞市"), "广州市");
        // Picking another city resets the zone to empty, which is why submit is refused until a
        // zone is picked.
        assertEquals("", text(two, R.id.et_zone));
        assertEquals("请先设置省份、城市和区域", clickForToast(two.findViewById(R.id.rl_register_submit_bottom)));
        pick(two, R.id.et_zone, 2, "选择所在区域", List.of("越秀区", "海珠区", "天河区", "白云区"), "天河区");
        // Picking the same province again keeps the city already chosen.
        pick(two, R.id.et_province, 0, "选择省份", List.of("北京市", "广东省", "浙江省"), "广东省");
        assertEquals("广州市", text(two, R.id.et_city));

        type(two, R.id.et_street, "天河路1号");
        assertEquals("注册成功", clickForToast(two.findViewById(R.id.rl_register_submit_bottom)));
        assertEquals(MainActivity.class.getName(), nextStarted(two).getComponent().getClassName());
        assertTrue(two.isFinishing());
        UserInfo user = AccountManager.getInstance().getUserInfo().get();
        // Joining the parts with "/" lets one comparison check all four address parts of the saved
        // account.
        assertEquals("广东省/广州市/天河区/天河路1号", user.province + "/" + user.city + "/" + user.area + "/" + user.street);
        assertEquals(phone, user.phoneNumber);
    }

    @Test
    public void pickerShowsAPlaceholderRowThatCannotBePickedForAnEmptyList() {
        // as the province picker opens when the address database could not be copied
        SelectItemActivity select = launch(SelectItemActivity.class,
                new Intent().putStringArrayListExtra("data", new ArrayList<>()));
        // With an empty list, the title falls back to "请选择" and a single placeholder row is shown.
        // Tapping that row leaves the picker open and returns no result.
        assertEquals("请选择", text(select, R.id.titleBar_title));
        assertEquals(List.of("没有可选项"), rows(select));
        shadowOf((ListView) select.findViewById(R.id.lv_list)).performItemClick(0);
        assertFalse(select.isFinishing());
    }

    /**
     * Builds each row from the adapter with no recycled view and reads its ici_address text. This
     * works even if the ListView has not laid out any children.
     */
    private static List<String> rows(SelectItemActivity select) {
        ListView list = select.findViewById(R.id.lv_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ici_address)).getText().toString());
        }
        return rows;
    }

    /**
     * Runs one picker round trip. It clicks the field, checks the request code, and launches
     * SelectItemActivity with the intent the field started. It then checks the title and rows,
     * taps the choice, and passes the picker's result code and intent back through receiveResult.
     * The choice must appear in shown: indexOf would give -1 otherwise.
     */
    private void pick(RegistorTwoActivity two, int field, int request, String title, List<String> shown, String choice) {
        two.findViewById(field).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(two).getNextStartedActivityForResult();
        assertEquals(request, picker.requestCode);
        SelectItemActivity select = launch(SelectItemActivity.class, picker.intent);
        assertEquals(title, text(select, R.id.titleBar_title));
        assertEquals(shown, rows(select));
        shadowOf((ListView) select.findViewById(R.id.lv_list)).performItemClick(shown.indexOf(choice));
        assertTrue(select.isFinishing());
        shadowOf(two).receiveResult(picker.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The field now shows the picked text.
        assertEquals(choice, text(two, field));
    }
}

/*
 * Tests the in-app web pages. WebActivity loads its URL under the passed title, and
 * CustomWebActivity's title-bar menu shares to installed apps and collects the article. install
 * registers a fake ACTION_SEND text/plain handler for one package. menu opens the popup grid, taps
 * one entry and returns whatever that tap started. Positions 0 and 1 share through one package and
 * 2 and 3 through another. Position 4 collects the article, and that needs a login.
 */
package com.telvitro.sgaa.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.jsbridge.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CustomWebActivityTest extends AppTestCase {

    /**
     * Must be set before menu is called, because menu clicks through this activity and reads the
     * intent it started.
     */
    private CustomWebActivity web;

    /** Opens the share menu from the title bar and taps its entry at the position. */
    private Intent menu(int position) {
        web.findViewById(R.id.titleBar_right_btn).performClick();
        AdapterView<?> grid = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_layout_grid_view);
        // The row view is built from the adapter, so the click carries a real view as a grid tap
        // would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return nextStarted(web);
    }

    private void install(String pkg) {
        // Registered only for an ACTION_SEND text/plain intent aimed at this package, so only
        // queries of that form resolve to it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg), info);
    }

    @Test
    public void webPageLoadsItsUrlUnderItsTitle() {
        WebActivity.startWebActivity(app, server.baseUrl() + "article/1002.html");
        Intent open = shadowOf(app).getNextStartedActivity();
        // The title travels as a "TITLE" extra added here to the intent that startWebActivity
        // built.
        WebActivity page = launch(WebActivity.class, open.putExtra("TITLE", "警惕冒充客服退款诈骗"));
        assertEquals(server.baseUrl() + "article/1002.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("警惕冒充客服退款诈骗", text(page, R.id.titleBar_title));
    }

    @Test
    public void menuSharesToFourTargetsAndCollectsOnceLoggedIn() {
        String url = server.baseUrl() + "article/1002.html";
        // A plain activity acts as the caller, so the started intent can be read from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        CustomWebActivity.startWebActivity(caller, url, "1002", "警惕冒充客服退款诈骗", "近期", "");
        web = launch(CustomWebActivity.class, shadowOf(caller).getNextStartedActivity());
        install("com.tencent.mm");
        for (int i = 0; i < 2; i++) {
            Intent send = menu(i);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("com.tencent.mm", send.getPackage());
            assertEquals("警惕冒充客服退款诈骗", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        }
        // Before the second package is installed, its entry starts nothing and only shows a toast.
        assertEquals(null, menu(2));
        assertEquals("您还没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        assertEquals("com.tencent.mobileqq", menu(3).getPackage());

        // Collecting while logged out leads to login with a toast. After login the same entry
        // reports success later, which is why the test waits for the toast.
        assertEquals(LoginActivity.class.getName(), menu(4).getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login(DEMO_PHONE, DEMO_PASSWORD);
        menu(4);
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}

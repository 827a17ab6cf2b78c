/*
 * Tests the feeds tab, tab 1. It checks the tab's list of catalog 2 articles, an article page
 * whose error link dials the article's phone number, and collecting from that page. It also checks
 * that a refresh ends when the server returns an empty page. hint returns the first text found in
 * a view tree, which is how the list header's pull hint is read. withReply makes the server answer
 * with the given body while it records request paths into the list passed in.
 */
package com.telvitro.sgaa.module.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.module.XSLArticleWebActivity;
import com.telvitro.sgaa.push.dao.PushDao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedsFragmentTest extends AppTestCase {

    @Test
    public void feedsTabListsCatalogTwoAndItsPageDialsTheArticlePhone() {
        storePush("2");
        MainActivity main = launch(MainActivity.class);
        tabs(main).getChildAt(1).performClick();
        ListView list = main.findViewById(R.id.news_anan_say_list);
        // The list is loaded when the adapter holds 12 rows.
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertTrue(PushDao.getInstance().queryForAll().stream().noneMatch(each -> "2".equals(each.catalog_id)));
        // Climbs from the list until an ancestor contains a title bar, which is the fragment's own
        // layout.
        ViewGroup feeds = (ViewGroup) list.getParent();
        while (feeds.findViewById(R.id.titleBar_title) == null) {
            feeds = (ViewGroup) feeds.getParent();
        }
        assertEquals("帮帮找", text(feeds, R.id.titleBar_title));

        // Tapping adapter row 1 opens XSLArticleWebActivity for article 2023.
        tap(list.getAdapter().getView(1, null, list));
        Intent page = nextStarted(main);
        assertEquals(XSLArticleWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("article/2023.html"));

        XSLArticleWebActivity web = launch(XSLArticleWebActivity.class, page);
        web.findViewById(R.id.publish_the_error).performClick();
        Intent dial = nextStarted(web);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13800001023"), dial.getData());

        login(DEMO_PHONE, DEMO_PASSWORD);
        web.findViewById(R.id.titleBar_right_btn).performClick();
        AdapterView<?> menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_layout_grid_view);
        // Position 4 of the popup grid is the collect entry, which needs the login made just
        // before. The view argument may be null.
        menu.performItemClick(null, 4, 4);
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The page intent also carries the article id 2023 as catalogId.
        assertEquals("2023", page.getStringExtra("catalogId"));
    }

    /** The first text in the view (a list's header row: its hint). */
    private static String hint(View view) {
        // A TextView returns its text. A group searches its children in order, depth first, and
        // stops at the first text found. Any other view gives null.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = hint(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void anEmptyPageEndsTheRefresh() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        // The body has a success retCode and an empty list.
        withReply("{\"retCode\":\"100000\",\"list\":[]}", paths, () -> {
            MainActivity main = launch(MainActivity.class);
            tabs(main).getChildAt(1).performClick();
            ListView list = main.findViewById(R.id.news_anan_say_list);
            waitUntil(() -> paths.contains("/catalog/list"));
            // The header hint returning to "下拉刷新" shows the refresh ended after the empty reply.
            waitUntil(() -> "下拉刷新".equals(hint(list.getAdapter().getView(0, null, list))));
        });
    }
}

/*
 * Tests the collected-articles screen. Two articles are collected through NetManager, and the list
 * shows the last one collected first. Tapping a row opens its web page. A swipe reveals a delete
 * button that removes the collection on the server. A later opening with the server unreachable
 * still shows the list as last loaded. open relaunches the screen and rebinds list, so titles and
 * firstTitle always read the newest screen.
 */
package com.telvitro.sgaa.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.jsbridge.WebActivity;
import com.telvitro.sgaa.net.NetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MineCollectionArticleActivityTest extends AppTestCase {

    private MineCollectionArticleActivity screen;
    private ListView list;

    private void open() {
        screen = launch(MineCollectionArticleActivity.class);
        list = screen.findViewById(R.id.swipe_menu_listview);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // The first and last adapter rows are the header and footer, so the loop reads only
        // article rows.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.item_btjx_title));
        }
        return titles;
    }

    private String firstTitle() {
        return titles().isEmpty() ? null : titles().get(0);
    }

    @Test
    public void listsCollectionsOpensOneAndSwipeDeletesOnTheServer() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        AtomicInteger done = new AtomicInteger();
        // Each collection is awaited before the next one, so the server receives 3001 and then
        // 3002.
        NetManager.getInstance().postCollectionArticle("3001").subscribe(rsp -> done.incrementAndGet());
        waitUntil(() -> done.get() == 1);
        NetManager.getInstance().postCollectionArticle("3002").subscribe(rsp -> done.incrementAndGet());
        waitUntil(() -> done.get() == 2);

        open();
        // The wait also requires laid-out children, so getChildAt(1) below is a real article row.
        waitUntil(() -> "如何识别假冒警察电话".equals(firstTitle()) && list.getChildCount() > 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = nextStarted(screen);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("article/3002.html"));

        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag starts 20 px inside the right edge, at the height of the middle of row 1, and
        // moves 400 px to the left.
        float x = list.getWidth() - 20;
        drag(list, x, y, x - 400, y);
        // The delete button is the first child of the row's second child. The row's first child
        // holds the content, which must have slid to a negative left edge.
        View delete = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        ShadowLooper.idleMainLooper();
        assertTrue("the swipe slid the row aside", ((ViewGroup) row).getChildAt(0).getLeft() < 0);
        delete.performClick();
        waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("出门前记得检查门窗", firstTitle());

        open();
        waitUntil(() -> "出门前记得检查门窗".equals(firstTitle()) && list.getChildCount() > 2);
        // With the server set to an address that does not answer, a fresh screen must still show
        // the list as last loaded after the delete.
        withServerAt(deadUrl(), () -> {
            open();
            assertTrue(titles().contains("出门前记得检查门窗"));
            assertFalse(titles().contains("如何识别假冒警察电话"));
        });
    }
}

package com.telvitro.sgaa.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.appframework.tools.ClickFliter;
import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.jsbridge.WebActivity;
import com.telvitro.sgaa.module.CustomWebActivity;
import com.telvitro.sgaa.module.XSLArticleWebActivity;
import com.telvitro.sgaa.push.bean.PushDataBean;
import com.telvitro.sgaa.push.dao.PushDao;

import org.junit.Test;

public class CatalogListTest extends AppTestCase {

    private Activity screen;
    private ListView list;

    private void open(Class<? extends Activity> type, String catalog) {
        screen = launch(type, new Intent().putExtra(NewsFragment.CATLOG_ID, catalog));
        list = screen.findViewById(R.id.news_btjx_list);
    }

    /** Data rows shown (the list's header and footer left out). */
    private int rows() {
        return list.getAdapter().getCount() - 2;
    }

    private View row(int i) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(i + 1, null, list);
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.titleBar_title)).getText().toString();
    }

    /** The load-more footer's tappable part, or null while load-more is off. */
    private View loadMore() {
        ListAdapter adapter = list.getAdapter();
        View content = ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
        return content.getVisibility() == View.VISIBLE ? content : null;
    }

    @Test
    public void eachCatalogScreenListsItsArticlesAndOpensOne() throws Exception {
        Class<?>[][] cases = {{BTJXActivity.class, CustomWebActivity.class}, {XSLActivity.class,
                XSLArticleWebActivity.class}, {JZMJctivity.class, CustomWebActivity.class}, {OBZActivity.class,
                WebActivity.class}};
        String[] names = {"社区警讯", "帮帮找", "警长秘籍", "便民指南"};
        String[] newest = {"1004", "2023", "3003", "4003"};
        for (int i = 0; i < 4; i++) {
            open((Class<? extends Activity>) cases[i][0], String.valueOf(i + 1));
            waitUntil(() -> rows() > 0);
            assertEquals(names[i], title());
            Thread.sleep(ClickFliter.MIN_CLICK_DELAY_TIME);
            View first = row(0);
            first.performClick();
            first.performClick();
            Intent page = nextStarted(screen);
            assertEquals(cases[i][1].getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("URL").endsWith("article/" + newest[i] + ".html"));
            assertNull("a second quick tap opens nothing", nextStarted(screen));
        }
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            float y = fromY + (toY - fromY) * step / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void loadsMoreUntilTheLastPageServesTheFirstPageFromTheDatabaseAndPullRefreshes() {
        PushDataBean push = new PushDataBean();
        push.catalog_id = "2";
        PushDao.getInstance().updateRedot(push);
        open(XSLActivity.class, "2");
        waitUntil(() -> rows() == 10);
        assertTrue(PushDao.getInstance().queryForAll().stream().noneMatch(each -> "2".equals(each.catalog_id)));
        loadMore().performClick();
        waitUntil(() -> rows() == 20);
        loadMore().performClick();
        waitUntil(() -> rows() == 23);
        assertNull("the last page turns load-more off", loadMore());

        String url = System.getProperty("sgaa.url");
        System.setProperty("sgaa.url", "http://127.0.0.1:9/anan/interface/");
        try {
            open(XSLActivity.class, "2");
            waitUntil(() -> loadMore() == null);
            assertEquals(10, rows());
            assertEquals("寻找走失的鹦鹉", ((TextView) row(0).findViewById(R.id.item_btjx_title)).getText().toString());
            System.setProperty("sgaa.url", url);
            drag(100, 500);
            waitUntil(() -> loadMore() != null);
            System.setProperty("sgaa.url", "http://127.0.0.1:9/anan/interface/");
            loadMore().performClick();
            waitUntil(() -> loadMore() == null);
            assertEquals(10, rows());
        } finally {
            System.setProperty("sgaa.url", url);
        }
    }
}

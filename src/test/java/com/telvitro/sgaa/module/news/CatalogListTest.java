package com.telvitro.sgaa.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.jsbridge.WebActivity;
import com.telvitro.sgaa.module.CustomWebActivity;
import com.telvitro.sgaa.module.XSLArticleWebActivity;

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
        // Each of the two rows left out is one adapter position, the header and the footer; an
        // empty list gives 0.
        return list.getAdapter().getCount() - 2;
    }

    private View row(int i) {
        // Adapter position 0 is the header, so data row i sits at position i + 1.
        return list.getAdapter().getView(i + 1, null, list);
    }

    /** The load-more footer's tappable part, or null while load-more is off. */
    private View loadMore() {
        ListAdapter adapter = list.getAdapter();
        // The footer is the last adapter position, and its first child is the part that hides when
        // load-more is off.
        View content = ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
        return content.getVisibility() == View.VISIBLE ? content : null;
    }

    @Test
    public void eachCatalogScreenListsItsArticlesAndOpensOne() {
        Class<?>[][] cases = {{BTJXActivity.class, CustomWebActivity.class}, {XSLActivity.class,
                XSLArticleWebActivity.class}, {JZMJctivity.class, CustomWebActivity.class}, {OBZActivity.class,
                WebActivity.class}};
        String[] names = {"社区警讯", "帮帮找", "警长秘籍", "便民指南"};
        // The id of each catalog's newest article, which the first row opens. The catalog id is
        // the case index plus one.
        String[] newest = {"1004", "2023", "3003", "4003"};
        for (int i = 0; i < 4; i++) {
            open((Class<? extends Activity>) cases[i][0], String.valueOf(i + 1));
            waitUntil(() -> rows() > 0);
            assertEquals(names[i], text(screen, R.id.titleBar_title));
            tap(row(0));
            Intent page = nextStarted(screen);
            assertEquals(cases[i][1].getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("URL").endsWith("article/" + newest[i] + ".html"));
        }
        // This second tap on the last screen's first row comes right after the tap in the loop.
        row(0).performClick();
        assertNull("a second quick tap opens nothing", nextStarted(screen));
    }

    @Test
    public void loadsMoreUntilTheLastPageServesTheFirstPageFromTheDatabaseAndPullRefreshes() {
        open(XSLActivity.class, "2");
        waitUntil(() -> rows() == 10);
        loadMore().performClick();
        // Pages hold 10 rows, so 23 rows means the third page held 3. A page of fewer than 10 rows
        // ends loading.
        waitUntil(() -> rows() == 20);
        loadMore().performClick();
        waitUntil(() -> rows() == 23);
        assertNull("the last page turns load-more off", loadMore());

        // With the server down, the first page comes from the database, and load-more stays off.
        withServerAt(deadUrl(), () -> {
            open(XSLActivity.class, "2");
            waitUntil(() -> loadMore() == null);
            assertEquals(10, rows());
            assertEquals("寻找走失的鹦鹉", text(row(0), R.id.item_btjx_title));
        });
        // Dragging down from y = 100 to 500 pull-refreshes against the live server, which turns
        // load-more back on.
        drag(list, 100, 100, 100, 500);
        waitUntil(() -> loadMore() != null);
        withServerAt(deadUrl(), () -> {
            // A failed load-more keeps the 10 rows and turns load-more off.
            loadMore().performClick();
            waitUntil(() -> loadMore() == null);
            assertEquals(10, rows());
        });
    }
}

package com.telvitro.sgaa.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.event.EventRedot;
import com.telvitro.sgaa.module.CustomWebActivity;
import com.telvitro.sgaa.module.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class NewsFragmentTest extends AppTestCase {

    private MainActivity main;
    private GridView grid;

    private GridView openHome() {
        main = launch(MainActivity.class);
        grid = main.findViewById(R.id.new_fragment_gird_view);
        // The grid has exactly one cell per catalog, four in all.
        waitUntil(() -> grid.getChildCount() == 4);
        return grid;
    }

    private String text(int item, int id) {
        TextView view = grid.getChildAt(item).findViewById(id);
        // A hidden view reads as null, so a red dot that is not shown gives null.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void gridOpensEachCatalogBannerOpensItsPageAndTheCacheServesWhenTheServerIsDown() {
        openHome();
        Class<?>[] screens = {BTJXActivity.class, XSLActivity.class, JZMJctivity.class, OBZActivity.class};
        String[] names = {"社区警讯", "帮帮找", "警长秘籍", "便民指南"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(i, R.id.item_pligin_des));
            tap(grid.getChildAt(i).findViewById(R.id.item_line_image_view));
            Intent open = nextStarted(main);
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            // The catalog id passed on is the cell's position plus one, as a string.
            assertEquals(String.valueOf(i + 1), open.getStringExtra(NewsFragment.CATLOG_ID));
        }

        ViewPager banner = ((View) grid.getParent()).findViewById(R.id.news_fragment_view_pager);
        assertEquals(0, banner.getCurrentItem());
        // Idling 3000 ms of main-looper time triggers exactly one banner roll.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("the banners roll every 3 s", 1, banner.getCurrentItem());
        tabs(main).getChildAt(1).performClick();
        // 6000 ms would be two more rolls if the timer were still running on the other tab.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals("and stop on another tab", 1, banner.getCurrentItem());
        tabs(main).getChildAt(0).performClick();
        long t = SystemClock.uptimeMillis();
        // A down and an up 2 px apart and 50 ms later count as a tap. This opens page 1, the
        // current page, whose article is 2001.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 52, 50, 0));
        Intent page = nextStarted(main);
        assertEquals(CustomWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("article/2001.html"));
        // Down then cancel, with no up, must start nothing.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_CANCEL, 50, 50, 0));
        assertNull("a cancelled touch is no tap", nextStarted(main));
        // Jumps without animation. 4, 3, 4 leaves the pager holding only 3 pages as children.
        for (int item : new int[]{4, 3, 4}) {
            banner.setCurrentItem(item, false);
        }
        assertEquals("pages left behind are removed", 3, banner.getChildCount());

        // The second launch fills the grid from the cache, and the fourth label still reads 便民指南.
        withServerAt(deadUrl(), () -> {
            openHome();
            assertEquals(names[3], text(3, R.id.item_pligin_des));
        });
    }

    @Test
    public void eachCatalogShowsItsOwnRedDotUntilItsListIsOpened() {
        openHome();
        // Two stored pushes for catalog "3" show as "2" on the third cell, index 2. EventRedot
        // makes the grid re-read the counts.
        storePush("3");
        storePush("3");
        EventBus.getDefault().post(new EventRedot());
        waitUntil(() -> "2".equals(text(2, R.id.item_reto_digital)));
        assertEquals(null, text(0, R.id.item_reto_digital));
        assertEquals(null, text(1, R.id.item_reto_digital));

        // Opening catalog 3's list clears only that catalog's dot.
        launch(JZMJctivity.class, new Intent().putExtra(NewsFragment.CATLOG_ID, "3"));
        waitUntil(() -> text(2, R.id.item_reto_digital) == null);
    }
}

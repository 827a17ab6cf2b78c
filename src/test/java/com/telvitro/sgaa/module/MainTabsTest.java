package com.telvitro.sgaa.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.event.EventRedot;
import com.telvitro.sgaa.push.bean.PushDataBean;
import com.telvitro.sgaa.push.dao.PushDao;
import com.telvitro.sgaa.view.SimpleViewPager;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MainTabsTest extends AppTestCase {

    private MainActivity main;

    private ViewGroup tabs() {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.vPager_activityMain_content).getParent()).getChildAt(1);
    }

    private ViewGroup tab(int i) {
        return (ViewGroup) tabs().getChildAt(i);
    }

    /** The tab's red badge: null when hidden, "" for a plain dot, else its number. */
    private String badge(int i) {
        TextView badge = (TextView) tab(i).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    private int page() {
        return ((SimpleViewPager) main.findViewById(R.id.vPager_activityMain_content)).getCurrentItem();
    }

    private static void push(String catalog, int count) {
        PushDataBean bean = new PushDataBean();
        bean.catalog_id = catalog;
        PushDao.getInstance().updateRedot(bean);
        PushDao.getInstance().updateRedot(bean, count);
    }

    @Test
    public void fiveTabsLoginGateReturnsToPreviousTabAndReselectRefreshesHome() {
        main = launch(MainActivity.class);
        GridView grid = main.findViewById(R.id.new_fragment_gird_view);
        waitUntil(() -> grid.getCount() == 4);
        assertEquals(5, tabs().getChildCount());
        View pager = main.findViewById(R.id.vPager_activityMain_content);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int x = 280; x >= 20; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, 200, 0));
        assertEquals("a swipe does not change the tab", 0, page());
        tab(1).performClick();
        assertEquals(1, page());
        tab(4).performClick();
        assertEquals("您尚未登录,请先登录", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(login.intent, 291, null);
        assertEquals(1, page());

        // A push stored without an event shows on the home grid only once tab 0 is tapped again.
        tab(0).performClick();
        push("1", 3);
        TextView dot = grid.getChildAt(0).findViewById(R.id.item_reto_digital);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dot.getVisibility());
        tab(0).performClick();
        waitUntil(() -> grid.getChildAt(0).findViewById(R.id.item_reto_digital).getVisibility() == View.VISIBLE);
        assertEquals("3", ((TextView) grid.getChildAt(0).findViewById(R.id.item_reto_digital)).getText().toString());
    }

    @Test
    public void tabDotsFollowTheStoredPushes() {
        main = launch(MainActivity.class);
        push("2", 1);
        push("chat_tab", 5);
        EventBus.getDefault().post(new EventRedot());
        assertEquals("", badge(0));
        assertEquals("", badge(1));
        assertNull(badge(2));
        assertEquals("5", badge(3));

        PushDao.getInstance().updateRedot("2");
        PushDao.getInstance().updateRedot("chat_tab");
        push("4", 1);
        push("chat_tab", 0);
        EventBus.getDefault().post(new EventRedot());
        assertEquals("", badge(0));
        assertNull(badge(1));
        assertNull(badge(3));

        PushDao.getInstance().updateRedot("4");
        push("chat_tab", 120);
        EventBus.getDefault().post(new EventRedot());
        assertNull(badge(0));
        assertEquals("99+", badge(3));
    }
}

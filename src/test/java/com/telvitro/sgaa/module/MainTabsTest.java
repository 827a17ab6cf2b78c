/*
 * Tests MainActivity's five-tab bar. Tabs change pages only when tapped, and the login-gated last
 * tab returns to the previous tab when the login screen answers. Red dots follow the pushes stored
 * through storePush. The tab dots update when an EventRedot is posted, but the home grid's dot
 * refreshes only when tab 0 is tapped again. tab and page read a child of the tab bar and the
 * pager's position.
 */
package com.telvitro.sgaa.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.event.EventRedot;
import com.telvitro.sgaa.push.dao.PushDao;
import com.telvitro.sgaa.view.SimpleViewPager;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MainTabsTest extends AppTestCase {

    private MainActivity main;

    private View tab(int i) {
        return tabs(main).getChildAt(i);
    }

    private int page() {
        return ((SimpleViewPager) main.findViewById(R.id.vPager_activityMain_content)).getCurrentItem();
    }

    @Test
    public void fiveTabsLoginGateReturnsToPreviousTabAndReselectRefreshesHome() {
        main = launch(MainActivity.class);
        GridView grid = main.findViewById(R.id.new_fragment_gird_view);
        // The home grid fills asynchronously, and four cells means it is ready.
        waitUntil(() -> grid.getCount() == 4);
        assertEquals(5, tabs(main).getChildCount());
        // A drag from x 300 to x 20 would turn a normal pager, but this one stays on page 0.
        drag(main.findViewById(R.id.vPager_activityMain_content), 300, 200, 20, 200);
        assertEquals("a swipe does not change the tab", 0, page());
        tab(1).performClick();
        assertEquals(1, page());
        tab(4).performClick();
        assertEquals("您尚未登录,请先登录", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Answering the login request with code 291 and no data brings back page 1, the page shown
        // before tab 4 was tapped.
        shadowOf(main).receiveResult(login.intent, 291, null);
        assertEquals(1, page());

        // A push stored without an event shows on the home grid only once tab 0 is tapped again.
        tab(0).performClick();
        storePush("1", 3);
        TextView dot = grid.getChildAt(0).findViewById(R.id.item_reto_digital);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dot.getVisibility());
        tab(0).performClick();
        waitUntil(() -> grid.getChildAt(0).findViewById(R.id.item_reto_digital).getVisibility() == View.VISIBLE);
        // The dot text is the count stored with the push, 3.
        assertEquals("3", ((TextView) grid.getChildAt(0).findViewById(R.id.item_reto_digital)).getText().toString());
    }

    @Test
    public void tabDotsFollowTheStoredPushes() {
        main = launch(MainActivity.class);
        storePush("4", 1);
        storePush("chat_tab", 5);
        EventBus.getDefault().post(new EventRedot());
        // Catalog "4" with count 1 lights tab 0 as a dot with no text, while "chat_tab" with 5
        // shows "5" on tab 3. badge returns null where no dot is shown.
        assertEquals("", badge(main, 0));
        assertNull("only catalog 2 lights the feeds tab", badge(main, 1));
        assertNull(badge(main, 2));
        assertEquals("5", badge(main, 3));

        // A count of 0 hides the chat tab's dot.
        storePush("chat_tab", 0);
        EventBus.getDefault().post(new EventRedot());
        assertNull(badge(main, 3));

        // updateRedot on "4" clears the home dot. Counts above 99 are capped in the text, so 120
        // shows as "99+".
        PushDao.getInstance().updateRedot("4");
        storePush("chat_tab", 120);
        EventBus.getDefault().post(new EventRedot());
        assertNull(badge(main, 0));
        assertEquals("99+", badge(main, 3));
    }
}

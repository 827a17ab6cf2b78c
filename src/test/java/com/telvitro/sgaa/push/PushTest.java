package com.telvitro.sgaa.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.module.CustomWebActivity;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.push.bean.PushDataBean;
import com.telvitro.sgaa.push.dao.PushDao;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class PushTest extends AppTestCase {

    /** The stored red-dot count of a catalog, or -1 when it has no row; fails on duplicate rows. */
    private static int count(String catalogId) {
        int found = -1;
        for (PushDataBean row : PushDao.getInstance().queryForAll()) {
            if (catalogId.equals(row.catalog_id)) {
                // A second row for the same catalog finds found already set and fails here.
                assertEquals(-1, found);
                found = row.countValue;
            }
        }
        return found;
    }

    private void broadcast(String action, String message) {
        // The category and package are both the app's own, so only its receiver takes the
        // broadcast.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        app.sendBroadcast(message == null ? intent : intent.putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // Runs the receiver before the asserts read the database or notifications.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void customMessageLightsRedDotsAndNotifiesOnlyInTheBackground() {
        MainActivity main = launch(MainActivity.class);
        // Catalog "1": the feeds tab, loading in the background, clears catalog "2" when its list arrives.
        String json = "{\"catalog_id\":\"1\",\"title\":\"暴雨预警\",\"url\":\"http://x.example/a.html\","
                + "\"intro\":\"今晚有暴雨\",\"type\":\"1\",\"phone\":\"110\"}";
        assertNull(badge(main, 0));
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, json);
        assertEquals(1, count("1"));
        // "" means a dot with no number.
        assertEquals("", badge(main, 0));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // In the foreground, a push lights dots but posts no notification.
        assertEquals(0, shadowOf(nm).size());

        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"catalog_id\":[");
        // The count stays at 1, so the bad payload was dropped without a row change.
        assertEquals("a malformed message is ignored", 1, count("1"));

        // In the background the app's own process is still listed, with less than foreground importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        // IMPORTANCE_CACHED is below foreground, so the app counts as in the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, json);
        assertEquals(2, count("1"));
        // The notification's ticker is the push title, and its tap opens the push url with its
        // phone number.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("暴雨预警", n.tickerText);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CustomWebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://x.example/a.html", tap.getStringExtra("URL"));
        assertEquals("110", tap.getStringExtra("PHONE"));

        // A notification-opened broadcast starts MainActivity. NEW_TASK is required when starting
        // an activity from outside an activity.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        Intent opened = nextStarted(main);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static PushDataBean push(String catalogId, String title) {
        PushDataBean bean = new PushDataBean();
        bean.catalog_id = catalogId;
        bean.title = title;
        return bean;
    }

    @Test
    public void pushDaoKeepsOneRowPerCatalogWithItsLatestTitle() {
        PushDao dao = PushDao.getInstance();
        dao.updateRedot(push("1", "a"));
        // A second push to catalog "1" raises that catalog's count and replaces its title, with no
        // new row.
        dao.updateRedot(push("1", "b"));
        dao.updateRedot(push("3", "c"));
        assertEquals(2, count("1"));
        assertEquals(1, count("3"));
        // The first row returned is catalog "1"'s, which now holds the later title.
        assertEquals("b", dao.queryForAll().get(0).title);
    }
}

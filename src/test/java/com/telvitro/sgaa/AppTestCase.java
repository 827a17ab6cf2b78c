package com.telvitro.sgaa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;
import com.common.appframework.tools.ClickFliter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvitro.sgaa.account.AccountDao;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.data.DaoHelper;
import com.telvitro.sgaa.data.DatabaseHelper;
import com.telvitro.sgaa.data.GlobalDatabaseHelper;
import com.telvitro.sgaa.manager.UpdateManager;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.module.chat.RongManager;
import com.telvitro.sgaa.module.mine.dao.CollectionDao;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.push.bean.PushDataBean;
import com.telvitro.sgaa.push.dao.PushDao;
import com.telvitro.sgaa.utils.DialogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the backend stand-in in-process (one per JVM), the manifest's permissions granted as an
 * install does, and the app's process-wide singletons cleared, since Robolectric gives each test a new
 * Application in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String DEMO_PHONE = "13800000000";
    protected static final String DEMO_PASSWORD = "123456";

    /** The app's static singletons (class, field) that hold the previous test's Application or state. */
    private static final Object[][] SINGLETONS = {{AccountManager.class, "instance"}, {AccountDao.class, "instance"},
            {NetManager.class, "instance"}, {NetManager.class, "mQueue"}, {UpdateManager.class, "instance"},
            {RongManager.class, "mInstence"}, {RongManager.class, "isInitSucc"}, {CollectionDao.class, "instance"},
            {DaoHelper.class, "instance"}, {PushDao.class, "instance"}, {DialogUtils.class, "instance"},
            {EventBus.class, "defaultInstance"}, {DatabaseHelper.class, "instance"},
            {GlobalDatabaseHelper.class, "instance"}, {ImageLoader.class, "instance"}};

    private static int phones;

    protected BackendServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        server = BackendServer.shared();
        // A test class in another graphics mode has its own copy of the classes, so its own server: point the app back.
        System.setProperty("sgaa.url", server.baseUrl());
        for (Object[] singleton : SINGLETONS) {
            Field field = field(singleton);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ((MainApplication) app).init();
    }

    /** Stops the request threads of this test's NetManager. */
    @After
    public void stopRequests() throws Exception {
        RequestQueue queue = (RequestQueue) field(new Object[]{NetManager.class, "mQueue"}).get(null);
        if (queue != null) {
            queue.stop();
        }
    }

    private static Field field(Object[] singleton) throws NoSuchFieldException {
        Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper (and lets network threads answer) until the condition holds, for at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        fail("condition not reached in 10 s");
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view behind the app's double-tap guard (ClickFliter) once the guard's interval has passed. */
    protected static void tap(View view) {
        sleep(ClickFliter.MIN_CLICK_DELAY_TIME);
        view.performClick();
    }

    /** A finger put down on the view at (fromX, fromY), moved in ten steps 20 ms apart to (toX, toY) and lifted. */
    protected static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A URL on a local port that was free a moment ago and is closed now: requests to it cannot connect. */
    protected static String deadUrl() {
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/anan/interface/";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the block with the app pointed at the given URL (e.g. {@link #deadUrl()}), then back at the backend. */
    protected void withServerAt(String url, Runnable block) {
        System.setProperty("sgaa.url", url);
        try {
            block.run();
        } finally {
            System.setProperty("sgaa.url", server.baseUrl());
        }
    }

    /**
     * Runs the block with the app pointed at a local server that answers every request with the body (HTTP 200),
     * noting each request's path in {@code paths}, then back at the backend.
     */
    protected void withReply(String body, List<String> paths, Runnable block) throws IOException {
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        local.start();
        try {
            withServerAt("http://127.0.0.1:" + local.getAddress().getPort() + "/", block);
        } finally {
            local.stop(0);
        }
    }

    /** A phone number no test has used yet in this JVM (136..., a range no test picks by hand). */
    protected static String newPhone() {
        return String.format("136%08d", ++phones);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the view and returns the text of the toast it leads to (waiting for a reply if needed). */
    protected static String clickForToast(View view) {
        int before = ShadowToast.shownToastCount();
        view.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the app's AccountManager; returns the refusal message, or null once logged in. */
    protected static String login(String phone, String password) {
        String[] result = {null, null};
        AccountManager.getInstance().login(new AccountManager.ILoginListener() {
            @Override
            public void loginSuccess(boolean isFirst) {
                result[0] = "ok";
            }

            @Override
            public void loginFail(String msg, String retCode) {
                result[0] = "fail";
                result[1] = msg;
            }
        }, phone, password, "");
        waitUntil(() -> result[0] != null);
        return result[1];
    }

    /** Registers (step 1) a new account with the SMS code the server sent; it stays logged in. */
    protected void registerAccount(String phone, String password) {
        NetManager.getInstance().postVerifyCodeRequest(null, phone);
        waitUntil(() -> server.lastCode(phone) != null);
        AccountManager.getInstance().register(null, server.lastCode(phone), password, phone);
        waitUntil(() -> AccountManager.getInstance().isLogin());
    }

    /** Stores a red dot for the catalog as a push message does (one more). */
    protected static void storePush(String catalog) {
        PushDataBean bean = new PushDataBean();
        bean.catalog_id = catalog;
        PushDao.getInstance().updateRedot(bean);
    }

    /** Sets the catalog's stored red-dot count, as the chat tab does for its unread count. */
    protected static void storePush(String catalog, int count) {
        PushDataBean bean = new PushDataBean();
        bean.catalog_id = catalog;
        PushDao.getInstance().updateRedot(bean, count);
    }

    /** The main screen's tab strip: one child per tab, each with its red badge as second child. */
    protected static ViewGroup tabs(MainActivity main) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.vPager_activityMain_content).getParent()).getChildAt(1);
    }

    /** The text of the red badge on a main tab: null when hidden, "" for a plain dot, else its number. */
    protected static String badge(MainActivity main, int tab) {
        TextView badge = (TextView) ((ViewGroup) tabs(main).getChildAt(tab)).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** Shows the main screen's page of the tab and returns that page's view. */
    protected static View openTab(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.vPager_activityMain_content)).setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        return main.getFragment(tab).getView();
    }

    /** A 400x300 PNG photo in the app's cache folder, as a gallery or camera gives. */
    protected File photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The next activity the given one (or the application) started, or null. */
    protected Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }
}

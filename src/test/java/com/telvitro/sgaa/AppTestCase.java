package com.telvitro.sgaa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvitro.sgaa.account.AccountDao;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.data.DaoHelper;
import com.telvitro.sgaa.data.DatabaseHelper;
import com.telvitro.sgaa.data.GlobalDatabaseHelper;
import com.telvitro.sgaa.manager.UpdateManager;
import com.telvitro.sgaa.module.chat.RongManager;
import com.telvitro.sgaa.module.mine.dao.CollectionDao;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.push.dao.PushDao;
import com.telvitro.sgaa.utils.DialogUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private static final Class<?>[] SINGLETONS = {AccountManager.class, AccountDao.class, NetManager.class,
            UpdateManager.class, RongManager.class, CollectionDao.class, DaoHelper.class, PushDao.class,
            DialogUtils.class, EventBus.class, DatabaseHelper.class, GlobalDatabaseHelper.class, ImageLoader.class};

    protected BackendServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        server = BackendServer.shared();
        // A test class in another graphics mode has its own copy of the classes, so its own server: point the app back.
        System.setProperty("sgaa.url", server.baseUrl());
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
                        || field.getName().equals("isInitSucc")) {
                    field.setAccessible(true);
                    field.set(null, field.getType().isPrimitive() ? (Object) false : null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ((MainApplication) app).init();
    }

    /** Runs the main looper (and lets network threads answer) until the condition holds, for at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the text of the toast it leads to (waiting for a reply if needed). */
    protected static String clickForToast(View view) {
        int before = ShadowToast.shownToastCount();
        view.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the seeded demo user in through the app's AccountManager. */
    protected void loginDemo() {
        AccountManager.getInstance().login(null, DEMO_PHONE, DEMO_PASSWORD, "");
        waitUntil(() -> AccountManager.getInstance().isLogin());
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

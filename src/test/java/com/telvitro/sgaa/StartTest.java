/*
 * Tests the launch path. About two seconds after start, the splash screen sends a first-time user
 * to the intro and a returning user to the main screen, and a splash closed at once starts
 * nothing. runSplash starts the splash from the package's launcher intent, so it enters the way a
 * home-screen tap would, and it returns whatever the splash started.
 */
package com.telvitro.sgaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import android.support.v4.view.ViewPager;

import com.telvitro.sgaa.module.IntroduceAppActivity;
import com.telvitro.sgaa.module.LoginActivity;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.module.SplashScreenActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTestCase {

    private Intent runSplash() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = launch(SplashScreenActivity.class, launcher);
        // Idling 2.1 seconds of main-looper time is enough for the splash's delayed hand-off to
        // fire. The exact delay is not asserted.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = nextStarted(splash);
        assertNotNull(next);
        return next;
    }

    @Test
    public void firstStartShowsTheIntroThenTheMainScreen() {
        assertEquals(IntroduceAppActivity.class.getName(), runSplash().getComponent().getClassName());
        IntroduceAppActivity intro = launch(IntroduceAppActivity.class);
        ((ViewPager) intro.findViewById(R.id.pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        intro.findViewById(R.id.btn_enter).performClick();
        // Entering from the intro leads to login. The second splash then goes straight to the main
        // screen because the first run has been recorded.
        assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), runSplash().getComponent().getClassName());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built with a controller so the activity can be taken through pause, stop and destroy
        // after back is pressed.
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Uses the same delay as runSplash; once the splash is gone, nothing may be started.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull("a splash closed at once opens nothing", nextStarted(left.get()));
    }
}

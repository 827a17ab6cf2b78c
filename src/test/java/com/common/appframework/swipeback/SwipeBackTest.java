package com.common.appframework.swipeback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.module.chat.ViewBigImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SwipeBackTest extends AppTestCase {

    /** A finger from the left edge (x 5) moving right to toX and lifted there; the screen is 320 px wide. */
    private static void swipe(Activity activity, float toX) {
        View decor = activity.getWindow().getDecorView();
        long t = 1000;
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 200, 0));
        for (float x = 25; x <= toX; x += 20) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, toX, 200, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void edgeSwipeClosesATitledScreenButNotTheMainScreen() {
        ViewBigImageActivity titled = launch(ViewBigImageActivity.class);
        swipe(titled, 120);
        assertFalse(titled.isFinishing());
        swipe(titled, 240);
        assertTrue(titled.isFinishing());

        MainActivity main = launch(MainActivity.class);
        swipe(main, 300);
        assertFalse(main.isFinishing());
    }
}

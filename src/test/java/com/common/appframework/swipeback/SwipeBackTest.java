/*
 * Checks the left-edge swipe-back gesture. A drag finishes a titled screen only when it travels
 * far enough, and a drag almost the full width does not finish MainActivity.
 */
package com.common.appframework.swipeback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.module.chat.ViewBigImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SwipeBackTest extends AppTestCase {

    /** A finger from the left edge (x 5) moving right to toX and lifted there; the screen is 320 px wide. */
    private static void swipe(Activity activity, float toX) {
        drag(activity.getWindow().getDecorView(), 5, 200, toX, 200);
        // Runs the work posted to the main looper after the lift, so it happens before isFinishing
        // is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void edgeSwipeClosesATitledScreenButNotTheMainScreen() {
        ViewBigImageActivity titled = launch(ViewBigImageActivity.class);
        // A drag to x 120 (115 px, about a third of the 320 px width) leaves the screen open,
        // while a drag to 240 (235 px) finishes it. The distance that closes the screen therefore
        // lies between the two.
        swipe(titled, 120);
        assertFalse(titled.isFinishing());
        swipe(titled, 240);
        assertTrue(titled.isFinishing());

        MainActivity main = launch(MainActivity.class);
        swipe(main, 300);
        assertFalse(main.isFinishing());
    }
}

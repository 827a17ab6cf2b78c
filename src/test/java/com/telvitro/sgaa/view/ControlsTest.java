package com.telvitro.sgaa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.utils.DisplayUtils;
import com.telvitro.sgaa.utils.PopMenuUtils;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;
import com.telvitro.sgaa.view.emoji.People;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

public class ControlsTest extends AppTestCase {

    @Test
    public void emojiInputBarInsertsDeletesAndSends() {
        // A bare Activity only hosts the views under test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputBarLayout bar = new InputBarLayout(activity);
        activity.setContentView(bar);
        String[] sent = new String[1];
        bar.setOnInputListener(new InputBarLayout.OnInputListener() {
            @Override public void getInputText(String text) { sent[0] = text; }
            @Override public void inputState() { }
            @Override public void sendPic() { }
        });
        RichEditText edit = bar.findViewById(R.id.input_et);
        edit.performClick();
        bar.findViewById(R.id.check_input_adjust).performClick();
        // Idles 100 ms so the work queued by the toggle runs before the panel is checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(bar.EmojiIsOpen());
        GridView page = bar.findViewById(R.id.popup_emoj_view_pager_gv);
        // Emoji pages are built on the application context, so they keep no activity alive.
        assertTrue("the shared emoji pages hold no screen", page.getContext() instanceof Application);
        page.performItemClick(null, 0, 0);
        page.performItemClick(null, 1, 1);
        assertEquals(People.DATA[0].getEmoji() + People.DATA[1].getEmoji(), edit.getText().toString());
        // Position 27 is the delete cell. It removes the whole last emoji, which can be more than
        // one char.
        page.performItemClick(null, 27, 27);
        assertEquals(People.DATA[0].getEmoji(), edit.getText().toString());
        edit.append("好");
        bar.findViewById(R.id.input_send_btn).performClick();
        // Send hands over the full text and then empties the field.
        assertEquals(People.DATA[0].getEmoji() + "好", sent[0]);
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void imageGridPicksItsLayoutByImageCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LineLinearLayout row = new LineLinearLayout(activity);
        ImageGridViewLinearLayout images = new ImageGridViewLinearLayout(activity);
        // A fixed 300 px width makes the grid sizes below exact.
        row.addView(images, new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(row);
        String url = server.baseUrl() + "img/article-1001.png";
        GridView grid = (GridView) images.getChildAt(0);

        images.setImageUrls(new ArrayList<>(Arrays.asList(url)));
        // One image shows the single-image view, child 2, and hides the grid. An empty list hides
        // that view too.
        assertEquals(View.VISIBLE, images.getChildAt(2).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        images.setImageUrls(new ArrayList<>());
        assertEquals(View.GONE, images.getChildAt(2).getVisibility());

        images.setImageUrls(new ArrayList<>(Arrays.asList(url, url, url, url)));
        // Lets the grid's posted layout work run.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(2, grid.getNumColumns());
        // Four images take 2 columns with the stub shown. Height is 2 rows of 300 / 3 = 100 px
        // plus one 4 dp gap: 200 + dip2px(4).
        assertEquals(View.VISIBLE, images.getStub().getVisibility());
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(300 * 2 / 3 + DisplayUtils.dip2px(4), grid.getLayoutParams().height);

        images.setImageUrls(new ArrayList<>(Arrays.asList(url, url, url, url, url, url, url)));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // Seven images take 3 columns with the stub hidden. Height is 3 rows of 100 px plus two 4
        // dp gaps: 300 + 2 * dip2px(4).
        assertEquals(3, grid.getNumColumns());
        assertEquals(View.GONE, images.getStub().getVisibility());
        assertEquals(300 + 2 * DisplayUtils.dip2px(4), grid.getLayoutParams().height);
    }

    @Test
    public void anEmptyListPopMenuShowsNoWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopMenuUtils.showListPopWindow(activity.getWindow().getDecorView(), new ArrayList<String>(),
                R.layout.share_pop_item, new PopMenuUtils.PopWindowOnItemClickListener<String>() {
                    @Override public void convert(BaseAdapterHelper helper, String item) { }
                    @Override public void popOnItemClick(AdapterView<?> parent, View view, int position, long id) { }
                });
        // An empty item list never opens a popup.
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageIndicatorDrawsTheCurrentPageDot() {
        PageIndicatorView dots = new PageIndicatorView(app);
        dots.setTotalPage(3);
        dots.setCurrentPage(1);
        // 3 is past the last page index, 2, so page 1 stays current. The blue dot is the middle
        // one.
        dots.setCurrentPage(3);
        dots.layout(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        // dots of 9 px, 12 px apart, centred: x = 24, 45, 66; 30 px above the bottom: y = 21
        assertEquals(0xFFBDBDBD, bitmap.getPixel(28, 25));
        assertEquals(0xFF1E88E5, bitmap.getPixel(49, 25));
        assertEquals(0xFFBDBDBD, bitmap.getPixel(70, 25));
    }
}

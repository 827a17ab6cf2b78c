/*
 * Tests the user-centre tab and the profile editor. The first test logs in and seeds the image
 * disk cache. It then checks the cache-size label, the account details, sharing, cache clearing
 * and logout on tab 4. The second test registers a fresh account and edits its address and
 * nickname through pickers whose results are returned by hand. It then picks and crops an avatar
 * through AlbumActivity and waits for the uploaded image URL to be saved in the account.
 */
package com.telvitro.sgaa.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.appframework.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.module.common.AlbumActivity;
import com.telvitro.sgaa.protocal.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestCase {

    /**
     * Searches the view tree depth first for a TextView whose text equals the given text, and
     * returns true at the first match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks the view, checks the alert's message, and presses its positive button. It then runs
     * the looper so the action finishes before the caller asserts.
     */
    private static AlertDialog confirm(View root, int id, String message) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void userCentreShowsTheAccountSharesClearsCacheAndLogsOut() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        ImageLoader images = ImageLoader.getInstance();
        // Writing a 47 KiB entry (48128 bytes) makes the cache directory measure more than 47 *
        // 1024 bytes.
        images.getDiskCache().save("http://img.example/cached.png", new ByteArrayInputStream(new byte[47 * 1024]), null);
        File cached = images.getDiskCache().get("http://img.example/cached.png");
        images.pause(); // no image lands in the cache while the label is measured
        MainActivity main = launch(MainActivity.class);
        View mine = openTab(main, 4);
        // The expected label is built with the same FileUtils measuring and formatting, so the
        // check does not depend on how sizes are rounded.
        long measured = FileUtils.getFileSize(images.getDiskCache().getDirectory());
        assertTrue(measured > 47 * 1024);
        assertEquals("当前缓存:" + FileUtils.FormetFileSize(measured), text(mine, R.id.clean_layout_digital));
        images.resume();
        assertEquals("演示用户", text(mine, R.id.item_btjx_time));
        assertEquals("广东省 深圳市 龙岗区", text(mine, R.id.address_view));

        // Registers an activity in that package that handles ACTION_SEND text/plain, so the share
        // grid has a target at position 0.
        ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weixin);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weixin, filter);
        mine.findViewById(R.id.share_layout).performClick();
        GridView targets = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_layout_grid_view);
        targets.performItemClick(null, 0, 0);
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.share-demo.example"));

        confirm(mine, R.id.clean_layout, "确定清除缓存");
        // Clearing deletes the seeded file and resets the label to 0B. It also shows a success
        // dialog that closes by itself within 1.1 seconds.
        assertFalse(cached.exists());
        assertEquals("当前缓存:0B", text(mine, R.id.clean_layout_digital));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing() && shows(success.getWindow().getDecorView(), "清除成功"));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertFalse(success.isShowing());

        confirm(mine, R.id.exit_layout, "退出当前账号");
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(main.isFinishing());
        Intent restart = nextStarted(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The mask check requires FLAG_ACTIVITY_CLEAR_TOP and allows other flags alongside it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Clicks the field and reads the picker's "data" list from the intent it started. It answers
     * with RESULT_OK and the wanted item as "data", or null if the item is not offered. It returns
     * what was sent, so the caller's assertEquals fails when the wanted item is missing.
     */
    private static String pick(Activity screen, int field, String wanted) {
        screen.findViewById(field).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        String item = picker.getStringArrayListExtra("data").contains(wanted) ? wanted : null;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", item));
        return item;
    }

    @Test
    public void modifiedInfoIsSavedOnTheServerAndACroppedAvatarUploaded() throws Exception {
        registerAccount(newPhone(), "abc123");

        ModifyUserInfoDetailsActivity screen = launch(ModifyUserInfoDetailsActivity.class);
        assertEquals("广东省", pick(screen, R.id.user_et_province, "广东省"));
        assertEquals("东莞市", pick(screen, R.id.user_et_city, "东莞市"));
        // As in registration, a city without zones shows "--" and a toast instead of a zone
        // picker.
        assertEquals("该城市未查询到分区", clickForToast(screen.findViewById(R.id.user_et_zone)));
        assertEquals("--", text(screen, R.id.user_et_zone));
        assertEquals("广州市", pick(screen, R.id.user_et_city, "广州市"));
        assertEquals("天河区", pick(screen, R.id.user_et_zone, "天河区"));
        type(screen, R.id.user_nick_name, "小安");
        type(screen, R.id.user_et_street, "天河路1号");
        screen.findViewById(R.id.user_btn_save).performClick();
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The success toast comes after the server reply, and by then the account holds all five
        // edited fields.
        UserInfo saved = AccountManager.getInstance().getUserInfo().get();
        assertEquals("小安 广东省 广州市 天河区 天河路1号",
                saved.nickName + " " + saved.province + " " + saved.city + " " + saved.area + " " + saved.street);

        screen.findViewById(R.id.user_avatar).performClick();
        Intent toAlbum = shadowOf(screen).getNextStartedActivityForResult().intent;
        AlbumActivity album = launch(AlbumActivity.class, toAlbum);
        // The album screen first starts a gallery pick, and the test answers it with the photo
        // file as the data URI.
        Intent gallery = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(album).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo())));
        ImageView crop = (ImageView) ((ViewGroup) album.findViewById(R.id.clipImageLayout)).getChildAt(0);
        float[] before = new float[9], after = new float[9];
        crop.getImageMatrix().getValues(before);
        // The matrix translation must move by the full -20 px even though no single 2 px step
        // passes the touch slop.
        drag(crop, 150, 200, 130, 200); // steps of 2 px, each shorter than the touch slop
        crop.getImageMatrix().getValues(after);
        assertEquals(-20, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        album.findViewById(R.id.btn_clip).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        Intent picked = shadowOf(album).getResultIntent();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picked.getStringExtra("selected_pic"), bounds);
        // Only the bounds are decoded. The cropped file must be a non-empty square.
        assertTrue(bounds.outWidth > 0 && bounds.outWidth == bounds.outHeight);

        // The crop result goes to the profile screen under the intent that opened the album. The
        // upload then finishes asynchronously, and the account's avatar becomes a URL under the
        // server's upload/image/ path.
        shadowOf(screen).receiveResult(toAlbum, Activity.RESULT_OK, picked);
        waitUntil(() -> String.valueOf(AccountManager.getInstance().getUserInfo().get().avatar)
                .startsWith(server.baseUrl() + "upload/image/"));
    }
}

package com.telvitro.sgaa.module.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.module.LoginActivity;
import com.telvitro.sgaa.module.MainActivity;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics, so the chosen photo decodes into a real drawable for the preview check.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends AppTestCase {

    private Intent tapSelect(MainActivity main) {
        // Fragment 2 is the tab opened above; it holds the select button.
        main.getFragment(2).getView().findViewById(R.id.btn_select).performClick();
        return nextStarted(main);
    }

    @Test
    public void pickedPhotoIsPreviewedAndUploadedWithItsDescription() throws Exception {
        MainActivity main = launch(MainActivity.class);
        openTab(main, 2);
        // While logged out, select sends the user to the login screen instead.
        assertEquals(LoginActivity.class.getName(), tapSelect(main).getComponent().getClassName());

        login(DEMO_PHONE, DEMO_PASSWORD);
        Intent toSsp = tapSelect(main);
        assertEquals(SSPActivity.MARK_SELECT_PICTURE, toSsp.getIntExtra(SSPActivity.TYPE, -1));
        SSPActivity ssp = launch(SSPActivity.class, toSsp);
        Intent pick = shadowOf(ssp).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(ssp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        ImageView preview = ssp.findViewById(R.id.iv_preview);
        waitUntil(() -> preview.getDrawable() != null);

        type(ssp, R.id.et_discrible, "路口积水");
        // The title bar's right text submits the photo together with the description typed into
        // et_discrible.
        ssp.findViewById(R.id.titleBar_right_text).performClick();
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ssp.isFinishing());
        // The server holds exactly one description for this phone, so the upload ran once.
        assertEquals(Collections.singletonList("路口积水"), server.photoDescriptions(DEMO_PHONE));
    }

    /** The phone's media provider, which turns the camera's file:// target into a content Uri. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the path given as arg as a file Uri under EXTRA_STREAM. The other calls below do
         * nothing.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPhotoIsPreviewedAndACancelledCaptureClosesTheScreen() throws Exception {
        // Registered under MediaStore's authority so the screen's provider call reaches
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        login(DEMO_PHONE, DEMO_PASSWORD);
        Intent take = new Intent(app, SSPActivity.class).putExtra(SSPActivity.TYPE, SSPActivity.MARK_TAKE_PICTURE);
        SSPActivity ssp = launch(SSPActivity.class, take);
        Intent camera = shadowOf(ssp).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = photo();
        // Stands in for the camera by moving a photo to the EXTRA_OUTPUT path. renameTo returns
        // false on failure, hence the assert.
        assertTrue(taken.renameTo(new File(target.getPath())));
        // A camera result carries no data, so the preview can only come from the target file.
        shadowOf(ssp).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView preview = ssp.findViewById(R.id.iv_preview);
        waitUntil(() -> preview.getDrawable() != null);

        SSPActivity again = launch(SSPActivity.class, take);
        // A cancelled capture toasts 取消操作 and closes the screen.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }
}

/*
 * Lets the user pick one image from the gallery and returns a file path for it. When the caller
 * sets the clip flag, the picked image is shown in a ClipImageLayout, and the result is instead a
 * JPEG of the clipped area written to the cache directory. onInitData reads the flag and opens the
 * gallery only on a fresh start. onActivityResult then either resolves the path at once or decodes
 * a downsampled bitmap for clipping. mPickedUri is kept in the saved state so a recreated screen
 * shows the same image again. Pick and decode failures finish with RESULT_CANCELED, but a failed
 * save in clip only shows a toast.
 */
package com.telvitro.sgaa.module.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.common.appframework.log.DLog;
import com.common.appframework.util.FileUtils;
import com.common.appframework.util.ImageUtils;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.telvitro.sgaa.module.picture.SSPActivity;
import com.telvitro.sgaa.view.clipimage.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：打开相册选一张图片，"clip_pic" 为 true 时在本界面裁剪成正方形。
 * 返回 RESULT_OK，"selected_pic" 为图片（或裁剪后图片）文件的绝对路径；取消时返回 RESULT_CANCELED。
 */
public class AlbumActivity extends TitleActivity {
    private static final String TAG = AlbumActivity.class.getSimpleName();
    private static final String EXTRA_CLIP_PIC = "clip_pic";
    private static final String EXTRA_SELECTED_PIC = "selected_pic";

    /**
     * Request code of the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Bundle key under which mPickedUri survives recreation of the screen.
     */
    private static final String STATE_PICKED_URI = "picked_uri";
    /**
     * 解码时图片长边的上限，单位px
     */
    private static final int MAX_DECODE_SIDE = 1280;

    /**
     * Read from the EXTRA_CLIP_PIC extra; it is false when the extra is absent.
     */
    private boolean mClipPic;
    /**
     * Content URI returned by the gallery. It is null until a pick succeeds and is restored from
     * the saved state after recreation.
     */
    private Uri mPickedUri;
    private ClipImageLayout mClipImageLayout;

    @Override
    public void onInitTitle() {
        setTitleText(mClipPic ? "裁剪图片" : "选择图片");
        setBackBtn();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_album;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        mClipPic = getIntent().getBooleanExtra(EXTRA_CLIP_PIC, false);
        // Only a fresh start opens the gallery, so a recreated screen does not open it a second
        // time and reuses the saved URI instead.
        if (savedInstanceState == null) {
            pickPicture();
        } else {
            mPickedUri = savedInstanceState.getParcelable(STATE_PICKED_URI);
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
        Button clipBtn = (Button) findViewById(R.id.btn_clip);
        clipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
        // 界面重建时重新显示已选的图片
        if (mClipPic && mPickedUri != null) {
            showPicture(mPickedUri);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null when nothing has been picked yet; restoring then gives null again, and
        // onInitView shows nothing.
        outState.putParcelable(STATE_PICKED_URI, mPickedUri);
    }

    private void pickPicture() {
        // ACTION_PICK on the external images collection asks a gallery app for one image.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            // With no app able to handle the pick, the screen closes as cancelled rather than
            // staying open and empty.
            ToastUtils.show("没有找到相册");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancelled pick, or a result without a URI, closes the screen as cancelled.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mPickedUri = data.getData();
        if (mClipPic) {
            // 等用户调整好后点确定裁剪
            showPicture(mPickedUri);
        } else {
            // Without clipping, the file path of the picked image itself is returned.
            // SSPActivity.getRealFilePath resolves it from the URI, and a null path is treated as
            // a read failure.
            String path = SSPActivity.getRealFilePath(this, mPickedUri);
            if (path == null) {
                ToastUtils.show("图片读取失败");
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            finishWithPicture(path);
        }
    }

    private void showPicture(Uri uri) {
        // Decodes a downsampled copy; null covers both unreadable streams and content that cannot
        // be decoded.
        Bitmap bitmap = decodePicture(uri);
        if (bitmap == null) {
            ToastUtils.show("图片读取失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mClipImageLayout.setImageDrawable(bitmap);
    }

    /**
     * 裁剪框内的图片存为JPEG文件后返回
     */
    private void clip() {
        // Null before any image is shown, so the user is asked to pick one and the screen stays
        // open.
        Bitmap bitmap = mClipImageLayout.clip();
        if (bitmap == null) {
            ToastUtils.show("请先选择图片");
            return;
        }
        // The current time in the name gives each clip its own file in the cache directory.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress reports failure by returning false rather than throwing, so it is turned
            // into an IOException to share the same failure path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            DLog.e(TAG, "save clip failed", e);
            // On failure the screen stays open, so the user can press the clip button again.
            ToastUtils.show("图片保存失败");
            return;
        } finally {
            FileUtils.closeQuietly(out);
        }
        finishWithPicture(file.getAbsolutePath());
    }

    private void finishWithPicture(String path) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_PIC, path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 按长边不超过 MAX_DECODE_SIDE 采样解码
     */
    private Bitmap decodePicture(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image dimensions; no pixels are allocated.
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            DLog.e(TAG, "read " + uri + " failed", e);
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
        // ImageUtils.calculateSampleSize picks the subsampling factor from the measured size and
        // the MAX_DECODE_SIDE bound on both sides.
        int sampleSize = ImageUtils.calculateSampleSize(options.outWidth, options.outHeight,
                MAX_DECODE_SIDE, MAX_DECODE_SIDE);
        // A fresh Options object clears inJustDecodeBounds, so this pass decodes pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            DLog.e(TAG, "decode " + uri + " failed", e);
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}

/*
 * Lets the user pick a gallery image or take a camera photo, preview it, add a description and
 * send it to the server. The TYPE extra read at start launches the picker or the camera.
 * onActivityResult then compresses the image on a worker thread, which stores the result in
 * imagePath and signals mHandler to show the preview. The 发送 title button uploads imagePath as
 * Base64 with the description through NetManager. A cancelled pick or capture, or confirming the
 * back dialog, finishes the activity.
 */
package com.telvitro.sgaa.module.picture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.common.appframework.util.ImageUtils;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.response.AvatarResponseBean;
import com.telvitro.sgaa.utils.DialogUtils;
import com.telvitro.sgaa.utils.ReadImgToBinary2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class SSPActivity extends TitleActivity {
    private static String TAG = SSPActivity.class.getSimpleName();
    public static final String TYPE = "TYPE";
    public static final int MARK_SELECT_PICTURE = 0;
    public static final int MARK_TAKE_PICTURE = 1;

    /**
     * Camera output target inside path; it is deleted at each start, so only a new capture makes
     * it exist.
     */
    private File file;
    private ImageView mImageView;
    private View mRootView;
    /**
     * Directory for the temporary capture; mkdir below creates only this last level, so its parent
     * must already exist.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jingmao";
    private String fileName = "temp.jpg";
    private EditText mDiscrible;
    /**
     * Path of the compressed image, written by the worker thread and read by the preview and the
     * send button; it stays null until compression finishes, and a send before that uploads
     * nothing.
     */
    private String imagePath;

    @Override
    public void onInitTitle()
    {
        setBackBtn();
        setRightText("发送");
    }

    @Override
    protected int getContentView()
    {
        return R.layout.activity_ssp;
    }

    @Override
    public void onInitData(Bundle savedInstanceState)  {
        File parent = new File(path);
        if(!parent.exists()) {
            parent.mkdir();
        }

        file = new File(parent, fileName);
        // Removing a leftover temp.jpg keeps an earlier photo from passing the exists check after
        // a capture that wrote nothing.
        if (file.exists()) {
            file.delete();
        }

        // A missing extra means a gallery pick; any value other than MARK_SELECT_PICTURE opens the
        // camera.
        int type = getIntent().getIntExtra(TYPE, MARK_SELECT_PICTURE);
        if (type == MARK_SELECT_PICTURE) {
            selectPicture();
        } else {
            takePicture();
        }
    }

    @Override
    public void onInitView() {
        mRootView = getRootView();
        mImageView = (ImageView) mRootView.findViewById(R.id.iv_preview);
        mDiscrible = (EditText) mRootView.findViewById(R.id.et_discrible);
    }

    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture into file instead of returning it in the result
        // Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the picker or camera, closes
        // this screen with a toast.
        if (resultCode != Activity.RESULT_OK){
            ToastUtils.show("取消操作");
            finish();
            return;
        }

        switch (requestCode) {
            case 0:
                final Uri uri = data.getData();
                final String filePath = getRealFilePath(this, uri);
                // When the Uri cannot be turned into a path nothing happens: no dialog, no
                // preview, and imagePath stays null.
                if (filePath != null) {
                    DialogUtils.getInstance().showProgressDialog("请稍等。。", getSupportFragmentManager());
                    // Compression runs off the UI thread; message 1000 then hands control back to
                    // mHandler, which closes the progress dialog.
                    new Thread() {
                        @Override
                        public void run() {
                            imagePath = ImageUtils.compressImageScale(filePath);
                            mHandler.sendEmptyMessage(1000);
                        }
                    }.start();
                }
                break;

            case 1:
                // Request code 1 is the camera capture, read back from the file named in
                // EXTRA_OUTPUT.
                if (file != null && file.exists()) {
                    DialogUtils.getInstance().showProgressDialog("请稍等。。", getSupportFragmentManager());
                    new Thread() {
                        @Override
                        public void run() {
                            imagePath = ImageUtils.compressImageScale(file.getAbsolutePath());
                            mHandler.sendEmptyMessage(1000);
                        }
                    }.start();
                }
                break;
        }
    }

    public static String getRealFilePath(final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( ImageColumns.DATA );
                    // A negative index means the provider has no DATA column, so the result stays
                    // null.
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    private void upLoadPic(String path,String discrible){
        // An empty path, as when no image has been prepared yet, returns without a dialog or a
        // message.
        if(Check.isNotEmpty(path)){
            DialogUtils.getInstance().showProgressDialog("上传中...", getSupportFragmentManager());
            String base64Str = ReadImgToBinary2.imgToBase64(path);
               DLog.d(TAG, "bitmap to base64 success start request server and upload");
                // An empty encoding closes the dialog without telling the user anything.
                if (Check.isEmpty(base64Str)) {
                    DialogUtils.getInstance().dismissProgressDialog();
                } else {
                    NetManager.getInstance().postPictrue(new NetManager.Listener<AvatarResponseBean>() {
                        @Override
                        public void onSuccess(AvatarResponseBean rsp) {
                            DialogUtils.getInstance().dismissProgressDialog();
                            // Success closes the screen, while an error below keeps it open with
                            // the message shown, so the user can send again.
                            finish();
                            ToastUtils.show("上传成功");
                        }

                        @Override
                        public void onError(String msg, String retCode) {
                            DialogUtils.getInstance().dismissProgressDialog();
                            DLog.d(TAG,"msg"+msg);
                            ToastUtils.show(msg);
                        }
                    }, base64Str,discrible);
                }
            }

    }


    /**
     * Created while the activity is constructed, so messages are handled on the main thread that
     * owns the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    DialogUtils.getInstance().dismissProgressDialog();
                    // imagePath is a plain file path, so it is wrapped in the loader's file scheme
                    // before display.
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath),mImageView);
                    break;
            }
        }
    };

    @Override
    public void onRightClick(View v){
        // The description is trimmed and may be empty; only imagePath decides whether anything is
        // uploaded.
        String discrible = mDiscrible.getText().toString().trim();
        upLoadPic(imagePath,discrible);
    }

    @Override
    public void onLeftClick(View v){
        showCancelDialog();
    }

    private void showCancelDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认取消此次编辑?");
        builder.setIcon(R.drawable.ic_icon);
        builder.setCancelable(false);
        // The positive button, labelled 取消, only closes the dialog and keeps editing; the negative
        // 确定 button finishes.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nothing to do
            }
        });

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.show();
    }

    @Override
    public void onBackPressed() {
        // the confirm button of the dialog finishes the activity
        showCancelDialog();
    }

}

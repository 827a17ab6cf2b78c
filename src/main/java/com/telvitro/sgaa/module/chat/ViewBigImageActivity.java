/*
 * Full-screen viewer for one chat image: onInitData reads the image path from the "data" intent
 * extra, and onInitView loads it into iv_connect through the universal image loader with the app's
 * icon display options.
 */
package com.telvitro.sgaa.module.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telvitro.sgaa.R;
import com.telvitro.sgaa.manager.ImageManager;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看聊天大图界面
 */
public class ViewBigImageActivity extends TitleActivity {
    private String imagePath;
    private ImageView mContnet;
    private View mConnectView;

    @Override
    public void onInitTitle() {
        setTitleText("查看大图");
        setBackBtn();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_bigimage;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mConnectView =getRootView();
        mContnet = (ImageView) mConnectView.findViewById(R.id.iv_connect);

        // With no path the image view stays empty and no load is started.
        if (!TextUtils.isEmpty(imagePath)){
            //有图片路径加载图片
            ImageLoader.getInstance().displayImage(imagePath,mContnet, ImageManager.getIconImageOptions());
        }
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        imagePath = getIntent().getStringExtra("data");
    }
}

/*
 * Shows the user agreement: after the base view setup, it finds the WebView in the root view and
 * loads an HTML file bundled in the app's assets.
 */
package com.telvitro.sgaa.module;

import android.view.View;
import android.webkit.WebView;

import com.telvitro.sgaa.R;
import com.telvitro.sgaa.module.base.TitleActivity;

public class ProtocolActivity extends TitleActivity {
    private View rootView;
    private WebView protocol;

    @Override
    public void onInitTitle() {
        setTitleText("用户协议");
        setBackBtn();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_protocol;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        rootView = getRootView();
        protocol = (WebView) rootView.findViewById(R.id.wv_protocol);
        protocol.loadUrl("file:///android_asset/cat_protocol.htm");
    }
}

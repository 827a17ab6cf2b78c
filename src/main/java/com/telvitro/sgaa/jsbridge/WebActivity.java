/*
 * Web page screen built on TitleActivity's hooks. onInitData reads the URL and a title from the
 * intent, onInitTitle shows that title if there is one, and onInitView sets up the WebView and
 * loads the URL read earlier. Once the page reports its title, the title is stored in webTitle and
 * shown only when no title was passed in. The back key and the title bar button walk back through
 * the WebView history before leaving, and onDestroy releases the WebView.
 */
package com.telvitro.sgaa.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvitro.sgaa.R;
import com.telvitro.sgaa.module.base.TitleActivity;

/**
 * 通用网页界面：加载 "URL" 指定的页面，标题取自 "TITLE"/"title"，没有时用网页自己的标题。
 * CustomWebActivity 和 XSLArticleWebActivity 用各自的布局继承它，布局里的 WebView 同为 R.id.webView。
 */
public class WebActivity extends TitleActivity {

    private static final String EXTRA_URL = "URL";

    /**
     * 网页加载后得到的标题
     */
    protected String webTitle;
    /**
     * 当前打开的链接
     */
    protected String linkUrl;
    /**
     * 调用方传入的标题，为空时标题栏显示网页标题
     */
    private String mTitle;
    private WebView mWebView;

    /**
     * This method sets only the URL extra, so pages opened through it always show the page's own
     * title.
     */
    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Started from a non-activity context (e.g. the application) the intent needs its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_web;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            linkUrl = intent.getStringExtra(EXTRA_URL);
            // The upper-case key wins; the lower-case key is read only when that value is missing
            // or empty.
            mTitle = intent.getStringExtra("TITLE");
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = intent.getStringExtra("title");
            }
        }
    }

    @Override
    public void onInitTitle() {
        setBackBtn();
        if (!TextUtils.isEmpty(mTitle)) {
            setTitleText(mTitle);
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on for pages that depend on scripts or on
        // localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 网页里的链接留在本界面内打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // webTitle follows every title the page reports, even while the caller's title is
                // shown, so subclasses can read the current page title.
                webTitle = title;
                if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                    setTitleText(title);
                }
            }
        });
        // With an empty or missing URL nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(linkUrl)) {
            mWebView.loadUrl(linkUrl);
        }
    }

    /**
     * 返回键和标题栏返回按钮先在网页历史里后退
     */
    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links, the first two back presses return to earlier
        // pages and the third one closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // mWebView is assigned in onInitView, so this assumes that hook has run. The WebView is
        // destroyed before the superclass teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}

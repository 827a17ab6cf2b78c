/*
 * Web page screen that adds a share-and-collect menu to WebActivity. startWebActivity packs the
 * page URL, title, introduction, icon and catalog id into the intent. onInitData reads them back
 * into fields after the superclass has run its own setup. The right title button opens a pop menu
 * whose positions 0 to 3 share the page through UMManager using those fields and linkUrl. Position
 * 4 sends a collect request for catalogId when logged in, or opens LoginActivity otherwise.
 */
package com.telvitro.sgaa.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.appframework.tools.Check;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.jsbridge.WebActivity;
import com.telvitro.sgaa.manager.UMManager;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.response.CollectionArticleResponseBean;
import com.telvitro.sgaa.utils.PopMenuUtils;

import rx.functions.Action1;

public class CustomWebActivity extends WebActivity {

    public static final String ICON = "icon";
    public static final String INTRODUCE = "introduce";
    public static final String TITLE = "title";

    /**
     * The URL travels under the literal key "URL", while the other values use this class's
     * constants or "catalogId"; onInitData reads back only the last four.
     */
    public static void startWebActivity(Context pContext, String pUrl, String catalogId, String pTitle, String introduce, String icon) {
        Intent intent = new Intent(pContext, CustomWebActivity.class);
        intent.putExtra("URL", pUrl);
        intent.putExtra(TITLE, pTitle);
        intent.putExtra(INTRODUCE, introduce);
        intent.putExtra(ICON, icon);
        intent.putExtra("catalogId", catalogId);
        pContext.startActivity(intent);
    }

    private String catalogId;
    private String shareIcon;
    /**
     * Starts empty, but onInitData overwrites it with the title extra, which is null if that extra
     * was never put.
     */
    private String shareTitle = "";
    private String shareIntroduce;

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        if(getIntent() != null){
            catalogId = getIntent().getStringExtra("catalogId");
            shareTitle = getIntent().getStringExtra(TITLE);
            shareIntroduce = getIntent().getStringExtra(INTRODUCE);
            shareIcon = getIntent().getStringExtra(ICON);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_button_web;
    }

    @Override
    public void onInitTitle() {
        super.onInitTitle();
        setRightBtn(R.drawable.group_chat_detail);
    }


    private void requestCollection() {
        NetManager.getInstance().postCollectionArticle(catalogId).subscribe(new Action1<CollectionArticleResponseBean>() {
            @Override
            public void call(CollectionArticleResponseBean rsp) {
                // A success toast appears only for this exact return code; any other code in a
                // delivered response is silent.
                if ("100000".equals(rsp.getRetCode())) {
                    ToastUtils.show("收藏成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Network or parse errors surface as the throwable's message in a toast.
                if (throwable != null) {
                    ToastUtils.show(throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        PopMenuUtils.sharePopMenus(getRootView(), this, true, new PopMenuUtils.PopWindowOnItemClickCallBack() {
            @Override
            public void popOnItemClick(AdapterView<?> parent, View view, int position, long id) {
                UMManager manager = UMManager.getInstance();

                // Missing share values get defaults that are written back into the fields, so they
                // persist for later menu clicks: a fixed title, the page's webTitle as the
                // introduction, and the app icon drawable as the image.
                if (Check.isEmpty(shareTitle)) {
                    shareTitle = "安安帮";
                }
                if (Check.isEmpty(shareIntroduce)) {
                    shareIntroduce = webTitle;
                }
                if (Check.isEmpty(shareIcon)) {
                    UMManager.getInstance().setUrlImage(CustomWebActivity.this, R.drawable.ic_icon);
                } else {
                    manager.setUrlImage(CustomWebActivity.this, shareIcon);
                }

                // Positions follow the pop menu order; a position outside 0 to 4 shares nothing
                // but still dismisses the menu below.
                switch (position) {
                    case 0:
                        manager.weiXinShare(CustomWebActivity.this, shareTitle, shareIntroduce, linkUrl);
                        break;
                    case 1:
                        manager.friendShare(CustomWebActivity.this, shareTitle, shareIntroduce, linkUrl);
                        break;
                    case 2:
                        manager.qqShare(CustomWebActivity.this, shareTitle, shareIntroduce, linkUrl);
                        break;
                    case 3:
                        manager.qqZoneShare(CustomWebActivity.this, shareTitle, shareIntroduce, linkUrl);
                        break;
                    case 4:
                        // Collecting needs a session. When not logged in, the menu shows a toast
                        // and opens LoginActivity, and the collect is not retried after login.
                        if (AccountManager.getInstance().isLogin()) {
                            requestCollection();
                        } else {
                            ToastUtils.show("请先登录");
                            Intent intent = new Intent(CustomWebActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
                PopMenuUtils.dismiss();
            }
        });
    }
}

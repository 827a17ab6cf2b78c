/*
 * Lists the user's collected articles in a swipe-menu list, loaded page by page through
 * DataLoadHelper, which calls this activity's ILoadListener methods for the local database and the
 * network. Swiping a row reveals one delete button. Pressing it asks the server to cancel the
 * collection, and on success the row is dropped from mDatas and the adapter is refreshed. Tapping
 * a row opens the article URL in CustomWebActivity. The adapter, the loader and both click
 * handlers share mDatas, so onInitData must create it before onInitView wires them up. Swipe-back
 * is turned off for this screen.
 */
package com.telvitro.sgaa.module.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.common.appframework.log.DLog;
import com.common.appframework.swipeback.SwipeBackHelper;
import com.common.appframework.tools.Check;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.data.DaoHelper;
import com.telvitro.sgaa.data.bean.CollectionListBean;
import com.telvitro.sgaa.manager.ImageManager;
import com.telvitro.sgaa.module.CustomWebActivity;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.response.CollectionArticleResponseBean;
import com.telvitro.sgaa.protocal.response.CollectionListResponseBean;
import com.telvitro.sgaa.tools.DataLoadHelper;
import com.telvitro.sgaa.utils.DisplayUtils;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;
import com.telvitro.sgaa.view.adapter.QuickAdapter;
import com.telvitro.sgaa.view.swipemenulistview.SwipeMenu;
import com.telvitro.sgaa.view.swipemenulistview.SwipeMenuCreator;
import com.telvitro.sgaa.view.swipemenulistview.SwipeMenuItem;
import com.telvitro.sgaa.view.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MineCollectionArticleActivity extends TitleActivity implements DataLoadHelper.ILoadListener<CollectionListBean> {
    /**
     * Tag for the DLog debug lines written by the network callbacks.
     */
    private final String TAG = MineCollectionArticleActivity.class.getSimpleName();
    private SwipeMenuListView menuListView;
    QuickAdapter<CollectionListBean> mAdapter;
    private List<CollectionListBean> mDatas;
    DataLoadHelper<CollectionListBean> helper;
    DaoHelper<CollectionListBean> daoHelper = new DaoHelper<CollectionListBean>();
    /**
     * Page to request next, sent with a page size of 10. It is reset to 1 on a clearing load and
     * increased after each non-null reply.
     */
    private int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    }

    @Override
    public void onInitTitle() {
        setBackBtn();
        setTitleText("我的收藏");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_layout_collection;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        mDatas = new ArrayList<CollectionListBean>();
    }

    @Override
    public void onInitView() {
        menuListView = (SwipeMenuListView)findViewById(R.id.swipe_menu_listview);
        mAdapter = new MenuAdapter(MineCollectionArticleActivity.this, R.layout.item_layout_btjx, mDatas);
        menuListView.setAdapter(mAdapter);
        // The loader is kept in a field. autoFresh starts the first load.
        helper = new DataLoadHelper<>(this, menuListView, mAdapter, mDatas);
        helper.autoFresh();
        // The creator adds exactly one item per menu, so that item arrives as index 0 in the click
        // listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DisplayUtils.dip2px( 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        menuListView.setMenuCreator(creator);
        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The position is passed on so that the success callback removes that same
                        // index from mDatas.
                        requestCancleCollection(mDatas.get(position).article.id, position);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Click positions are offset by one against mDatas. Position 0 is ignored, and
                // position 3 reads mDatas.get(2).
                if(position == 0)
                    return;
                CollectionListBean collectionListBean = mDatas.get(position - 1);
                // Entries with no article are not opened, since the URL comes from the article.
                if( Check.isNotNull( collectionListBean ) && Check.isNotNull( collectionListBean.article ) )
                {
                    CustomWebActivity.startWebActivity(MineCollectionArticleActivity.this, collectionListBean.article.url);
                }
            }
        });
    }

    /**
     * Subscribes to the Observable returned by postCancelCollectionArticle. The first Action1
     * handles success and the second handles errors, and the list changes only on success.
     */
    private void requestCancleCollection(String article_id, final int position)
    {
        NetManager.getInstance().postCancelCollectionArticle(article_id)
                .subscribe(new Action1<CollectionArticleResponseBean>() {
                    @Override
                    public void call(CollectionArticleResponseBean collectionArticleResponseBean)
                    {
                        ToastUtils.show("取消收藏成功");
                        mDatas.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A toast with the message is shown only when a throwable is present.
                        if( Check.isNotNull( throwable ))
                            ToastUtils.show(throwable.getMessage());
                    }
                });
    }


    /**
     * Binds the title, creation time and icon of each collected article into the shared
     * item_layout_btjx row layout.
     */
    private class MenuAdapter extends QuickAdapter<CollectionListBean>
    {

        public MenuAdapter(Context context, int layoutResId, List<CollectionListBean> data)
        {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, CollectionListBean item)
        {
            CollectionListResponseBean.CollectionArticle article = item.article;
            // When the article is null, nothing is set on the row.
            if( Check.isNotNull( article ) ) {
                helper.setText(R.id.item_btjx_title, article.title);
                helper.setText(R.id.item_btjx_time, article.create_time);
                ImageView iconImage = helper.getView(R.id.item_btjx_img);
                ImageLoader.getInstance().displayImage(article.icon, iconImage, ImageManager.getIconImageOptions());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true shows the menu_main items, whose action_left and action_right are handled
        // below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        if (id == R.id.action_left) {
            // action_left sets the swipe direction to -1 and action_right sets it to 1.
            menuListView.setSwipeDirection(-1);
            handled = true;
        } else if (id == R.id.action_right) {
            menuListView.setSwipeDirection(1);
            handled = true;
        }

        // Any other item goes to the superclass, and its result is returned.
        if(!handled)
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public int CountOfDB() {
        // Counts the cached CollectionListBean rows. DataLoadHelper uses this count together with
        // getItemsFromDB to read local pages.
        return daoHelper.getDao(CollectionListBean.class).countOfDB();
    }

    @Override
    public List<CollectionListBean> getItemsFromDB(long start, long size) {
        return daoHelper.getDao(CollectionListBean.class).getItem(start, size);
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<CollectionListBean> listener, boolean isClear) {
        // A clearing load asks for page 1 again. Otherwise the request continues from the last
        // page that succeeded.
        if(isClear){
            pageNumber=1;
        }
        NetManager.getInstance().postCollectionList(new NetManager.Listener<CollectionListResponseBean>() {
            @Override
            public void onSuccess(CollectionListResponseBean rsp) {
                DLog.d(TAG, "get Collection article list success");
                if( Check.isNotNull( rsp ) )
                {
                    List<CollectionListBean> collectionListBean = CollectionListBean.make(rsp);
                    // A full page of 10 or more means more may follow. For example, 10 items gives
                    // true and 6 items gives false.
                    boolean hasMore = rsp.list.size()>=10 ? true:false;
                    listener.onGetItems(collectionListBean, hasMore);
                    // The page advances only after the items have been handed to the listener.
                    pageNumber += 1;
                }
                else
                {
                    // A null reply is reported the same way as a network error, and pageNumber
                    // stays the same.
                    listener.onError();
                }
            }
            @Override
            public void onError(String msg, String retCode) {
                DLog.d(TAG, "msg : " + msg + "retCode : " + retCode);
                listener.onError();
            }
        },pageNumber,10);
    }

    @Override
    public void replaceItemsToDB(List<CollectionListBean> newItems) {
        // DataLoadHelper decides when to replace the cached collection rows and when to append
        // them through addItemsToDB.
        daoHelper.getDao(CollectionListBean.class).replace(newItems);
    }

    @Override
    public void addItemsToDB(List<CollectionListBean> newItems) {
        daoHelper.getDao(CollectionListBean.class).save(newItems);
    }

}

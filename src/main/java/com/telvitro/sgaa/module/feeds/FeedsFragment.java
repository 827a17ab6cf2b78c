/*
 * Shows a paged list of articles for catalog "2" under a title, with loading driven by
 * DataLoadHelper, which calls back into this fragment's ILoadListener methods for the local
 * database count, cached pages, network pages and database writes. The adapter and the loader
 * share the mDatas list, so onInitData has to create it before onInitView builds them. Each
 * successful network page advances pageNumber, so the next request asks for the following page of
 * 10, and a fresh load restarts at page 1. After every successful network reply, the catalog's red
 * dot is updated and an EventRedot is posted on the default EventBus.
 */
package com.telvitro.sgaa.module.feeds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.common.appframework.tools.Check;
import com.common.appframework.tools.ClickFliter;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.data.DaoHelper;
import com.telvitro.sgaa.data.bean.XSLTabBean;
import com.telvitro.sgaa.event.EventRedot;
import com.telvitro.sgaa.manager.ImageManager;
import com.telvitro.sgaa.module.XSLArticleWebActivity;
import com.telvitro.sgaa.module.base.TitleFragment;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;
import com.telvitro.sgaa.push.dao.PushDao;
import com.telvitro.sgaa.tools.DataLoadHelper;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;
import com.telvitro.sgaa.view.adapter.QuickAdapter;
import com.telvitro.sgaa.view.listview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedsFragment extends TitleFragment implements DataLoadHelper.ILoadListener<XSLTabBean>{

    /**
     * Catalog id sent with every article request and also passed to PushDao when the red dot is
     * updated.
     */
    private static final String XLS_CATALOG_ID = "2";

    private XListView mListView;
    QuickAdapter<XSLTabBean> mAdapter;
    private List<XSLTabBean> mDatas;
    /**
     * Used by the database methods below. In onInitView a local DataLoadHelper that is also named
     * helper hides this field.
     */
    private DaoHelper<XSLTabBean> helper = new DaoHelper<XSLTabBean>();
    /**
     * Page to request next. Each network call sends it with a page size of 10.
     */
    private int pageNumber = 1;

    @Override
    public void onInitTitle() {
        // Initial title only. A successful non-empty reply replaces it with rsp.catalog.name.
        setTitleText("安安说");
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        mDatas = new ArrayList<>();
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = View.inflate(getActivity(), R.layout.fragment_feeds_layout, null);
        mListView = (XListView) view.findViewById(R.id.news_anan_say_list);
        return view;
    }

    @Override
    public void onInitView() {
        // Each row shows the article title, creation time and icon. Tapping the row opens
        // XSLArticleWebActivity with the article's url, id, title, introduction and phone.
        mAdapter = new QuickAdapter<XSLTabBean>(getActivity(), R.layout.item_layout_btjx, mDatas){
            @Override
            protected void convert(BaseAdapterHelper helper, final XSLTabBean item) {

                helper.setText(R.id.item_btjx_title, item.article.title);
                helper.setText(R.id.item_btjx_time, item.article.create_time);
                ImageView iconImage = helper.getView(R.id.item_btjx_img);
                ImageLoader.getInstance().displayImage(item.article.icon, iconImage, ImageManager.getIconImageOptions());
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity opens only when ClickFliter.canClick() allows it.
                        if(ClickFliter.canClick()){
                            XSLArticleWebActivity.startWebActivity(getActivity(),item.article.url,item.article.id,item.article.title,item.article.introduction,item.article.phone);
                        }
                    }
                });
            }
        };
        mListView.setAdapter(mAdapter);
        DataLoadHelper<XSLTabBean> helper = new DataLoadHelper<XSLTabBean>(this, mListView, mAdapter, mDatas);
        // autoFresh starts the first load through the ILoadListener methods of this fragment.
        helper.autoFresh();
    }

    @Override
    public int CountOfDB() {
        return helper.getDao(XSLTabBean.class).countOfDB();
    }

    @Override
    public List<XSLTabBean> getItemsFromDB(long start, long size) {
        return helper.getDao(XSLTabBean.class).getItem(start, size);
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<XSLTabBean> listener, boolean isFresh) {
        // A fresh load always asks for page 1. Otherwise the page left by the last success is
        // used.
        if(isFresh){
            pageNumber=1;
        }
        NetManager.getInstance().postArticlListRequest(new NetManager.Listener<ArticleListResponseBean>() {
            @Override
            public void onSuccess(ArticleListResponseBean rsp) {
                boolean hasMore = false;
                List<XSLTabBean> list = new ArrayList<XSLTabBean>();
                // A null or empty response ends loading as an error does, and pageNumber stays
                // where it is.
                if(rsp != null && Check.isNotEmpty(rsp.list)){
                    list = XSLTabBean.make(rsp);
                    setTitleText(rsp.catalog.name);
                    pageNumber+=1;
                    // A full page means more may follow. For example, 10 items gives true and 7
                    // items gives false.
                    hasMore = rsp.list.size()>=10 ? true : false;
                    mAdapter.notifyDataSetChanged();
                    listener.onGetItems(list, hasMore);
                } else {
                    listener.onError();
                }
                // This runs for both the data and empty branches of onSuccess, but not from
                // onError.
                PushDao.getInstance().updateRedot(XLS_CATALOG_ID);
                EventBus.getDefault().post(new EventRedot());
            }

            @Override
            public void onError(String msg, String retCode) {
                listener.onError();
            }
        },XLS_CATALOG_ID,pageNumber,10);
    }

    /**
     * DataLoadHelper decides when to replace the stored articles and when to append them through
     * addItemsToDB.
     */
    @Override
    public void replaceItemsToDB(List<XSLTabBean> newItems) {
        helper.getDao(XSLTabBean.class).replace(newItems);
    }

    @Override
    public void addItemsToDB(List<XSLTabBean> newItems) {
        helper.getDao(XSLTabBean.class).save(newItems);
    }

}

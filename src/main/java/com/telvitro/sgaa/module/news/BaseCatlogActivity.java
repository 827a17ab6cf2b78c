/*
 * Generic base for article category list screens. It reads the catalog id from the launching
 * intent, sets up an XListView with pull-to-refresh and load-more, and hands loading to
 * DataLoadHelper. DataLoadHelper calls back into the ILoadListener methods here for network pages
 * and database reads and writes. Pages are fetched ten at a time through NetManager and converted
 * by the subclass's getBeanList. Database access goes through the DAO that DaoHelper returns for
 * getDaoClass, filtered by catalog id. Subclasses supply the row layout, the bean class, the
 * conversion and the row binding.
 */
package com.telvitro.sgaa.module.news;

import android.content.Context;
import android.os.Bundle;

import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.data.DaoHelper;
import com.telvitro.sgaa.event.EventRedot;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.response.ArticleListResponseBean;
import com.telvitro.sgaa.push.dao.PushDao;
import com.telvitro.sgaa.tools.DataLoadHelper;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;
import com.telvitro.sgaa.view.adapter.QuickAdapter;
import com.telvitro.sgaa.view.listview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章分类列表基类
 */

public abstract class BaseCatlogActivity<T> extends TitleActivity implements DataLoadHelper.ILoadListener<T> {
	private static String TAG = BTJXActivity.class.getSimpleName();
	public static final String CATALOG_ID = "catalogId";
	DaoHelper<T> helper = new DaoHelper<>();
	XListView mListView;
	QuickAdapter<T> mAdapter;
	/**
	 * Next page to request, starting at 1. It is reset to 1 on refresh and moves forward only
	 * after a page that had items.
	 */
	private int pageNumber = 1;//分页加载  目前每页查询10条
	private List<T> mDatas;
	private String catId;

	@Override
	public void onInitData(Bundle savedInstanceState) {
		super.onInitData(savedInstanceState);
		mDatas = new ArrayList();
		// The key is NewsFragment.CATLOG_ID because that is the extra NewsFragment sets when it
		// starts these screens.
		catId = getIntent().getStringExtra(NewsFragment.CATLOG_ID);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_layout_btjx;
	}


	@Override
	public void onInitView() {
		mListView = (XListView) findViewById(R.id.news_btjx_list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// mDatas is the same list given to the adapter and to DataLoadHelper, so items the helper
		// adds show up in the list.
		mAdapter = new ArticleListAdapter(this,getItemLayout(),mDatas);
		mListView.setAdapter(mAdapter);
		DataLoadHelper<T> dataHelper = new DataLoadHelper<T>(this,mListView,mAdapter,mDatas);
		// Starts the first load once the list and adapter are in place.
		dataHelper.autoFresh();
	}

	@Override
	public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<T> listener, boolean refresh) {
		// Without a catalog id no request is sent and the listener is never called back.
		if(Check.isNotEmpty(catId)){
			if(refresh){
				pageNumber = 1;
			}
			NetManager.getInstance().postArticlListRequest(new NetManager.Listener<ArticleListResponseBean>() {
				@Override
				public void onSuccess(ArticleListResponseBean rsp) {
					DLog.d(TAG,"onSuccess");
					if(rsp != null && Check.isNotEmpty(rsp.list)) {
						List<T> beans = getBeanList(rsp);
						updateUI(rsp);
						pageNumber ++;
						// A full page of 10 means more may follow. For example, 10 items gives
						// hasMore true and 7 gives false.
						boolean hasMore = rsp.list.size() >= 10 ?true :false;
						listener.onGetItems(beans,hasMore);
					}else{
						// A reply with no items is reported as an error, and the page number stays
						// where it was.
						listener.onError();
					}
					// After any reply that reaches onSuccess, this catalog's red-dot count is
					// updated and EventRedot is posted so other screens can refresh their badges.
					PushDao.getInstance().updateRedot(catId);
					EventBus.getDefault().post(new EventRedot());
				}

				@Override
				public void onError(String msg,String retCode) {
					DLog.d(TAG,"on error msg :"+msg+ "retCode :  "+retCode);
					listener.onError();
				}
			},catId,pageNumber,10);
		}
	}

	@Override
	public int CountOfDB() {
		// Unlike the reads and replaces below, the count does not pass the catalog id to the DAO.
		return helper.getDao(getDaoClass()).countOfDB();
	}

	@Override
	public List<T> getItemsFromDB(long start, long size) {
		return helper.getDao(getDaoClass()).getItem(catId,start,size);
	}

	@Override
	public void replaceItemsToDB(List<T> newDatas) {
		// Replacement is scoped to this catalog id; add gets no id and relies on the beans
		// themselves.
		helper.getDao(getDaoClass()).replace(catId,newDatas);
	}

	@Override
	public void addItemsToDB(List<T> newDatas) {
		helper.getDao(getDaoClass()).add(newDatas);
	}

	public void updateUI(ArticleListResponseBean rsp ){
		if(Check.isNotNull(rsp.catalog)){
			setTitleText(rsp.catalog.name);
		}
	}

	public class ArticleListAdapter extends QuickAdapter<T>{

		public ArticleListAdapter(Context context, int layoutResId) {
			super(context, layoutResId);
		}

		public ArticleListAdapter(Context context, int layoutResId, List<T> mDatas) {
			super(context, layoutResId, mDatas);
		}

		@Override
		protected void convert(BaseAdapterHelper helper, T item) {
			convertItem(helper,item);

		}
	}

	protected abstract void convertItem(BaseAdapterHelper helper,T item);

	protected abstract Class<T> getDaoClass();

	protected abstract List<T> getBeanList(ArticleListResponseBean rsp);

	protected abstract int getItemLayout();


}

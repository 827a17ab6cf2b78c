/*
 * Home screen fragment with a looping banner pager and a grid of catalogs, both built from an
 * IndexResponseBean. Loading merges the cached index with a network request. Each non-null
 * emission rebuilds both lists, refreshes red-dot counts from PushDao and writes the cache. A grid
 * tap opens a list activity chosen by catalog type, passing the catalog id. The calls must come in
 * order: onInitData creates the lists, createContentView finds the views, then onInitView builds
 * the adapters over them before the first load. onResume and onPause start and stop the banner
 * auto roll only while this fragment is the current one.
 */
package com.telvitro.sgaa.module.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.common.appframework.ACache;
import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.common.appframework.tools.ClickFliter;
import com.telvitro.sgaa.MainApplication;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.jsbridge.WebActivity;
import com.telvitro.sgaa.manager.ImageManager;
import com.telvitro.sgaa.module.CustomWebActivity;
import com.telvitro.sgaa.module.MainActivity;
import com.telvitro.sgaa.module.base.TitleFragment;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.response.IndexResponseBean;
import com.telvitro.sgaa.push.bean.PushDataBean;
import com.telvitro.sgaa.push.dao.PushDao;
import com.telvitro.sgaa.utils.DialogUtils;
import com.telvitro.sgaa.utils.DisplayUtils;
import com.telvitro.sgaa.view.HeadViewPager;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;
import com.telvitro.sgaa.view.adapter.QuickAdapter;
import com.telvitro.sgaa.view.indicator.IRoolViewPager;
import com.telvitro.sgaa.view.indicator.IconPagerAdapter;
import com.telvitro.sgaa.view.indicator.PageIndicator;
import com.telvitro.sgaa.view.indicator.RollCirclePageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class NewsFragment extends TitleFragment implements HeadViewPager.onPageClickListner{
	private final static String TAG = NewsFragment.class.getSimpleName();
	private HeadViewPager mViewPager;
	private GridView mGridView;
	/**
	 * Intent extra key for the catalog id, which BaseCatlogActivity reads back.
	 */
	public static String CATLOG_ID = "catlogid";


	/**
	 * Multiplier that makes the banner pager look endless. For example, 3 banners give 3000 pages,
	 * and page 1003 maps back to banner 1003 % 3 = 1.
	 */
	private  final static int COUNT = 1000;

	public PageIndicator indicator;
	private List<IndexResponseBean.Catalog> mDatas;
	private List<IndexResponseBean.Banner> banerDatas;
	private QuickAdapter<IndexResponseBean.Catalog> gridAdapter;
	private FlowPagerAdapter mAdapter;
	/**
	 * Maps catalog id to the unread count from PushDao, read when each grid cell is bound.
	 */
	private Map<String,Integer>  redotMap = new HashMap<>();
	private ScrollView mScrollView;
	/**
	 * Makes the one-off scroll in onResume happen only on the first resume.
	 */
	private boolean first = true;

	@Override
	public void onInitTitle() {
		this.setTitleText("首 页");
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		banerDatas = new ArrayList();
		mDatas = new ArrayList();
	}

	private void initData(){
			refreshData();
	}

	private void refreshData(){
		DialogUtils.getInstance().showProgressDialog("加载中…",getFragmentManager());
		// The cache observable emits as soon as it is subscribed, so a cached index can fill the
		// screen before the network reply arrives. Both results go through the same handler, so
		// the UI may be rebuilt twice.
		Observable.merge(getCache(),NetManager.getInstance().postIndexRequest())
				.subscribe(new Action1<IndexResponseBean>() {
					@Override
					public void call(IndexResponseBean rsp) {
						// A missing cache entry arrives as null and is only logged; the network
						// result can still fill the screen.
						if(Check.isNotNull(rsp)) {
							updateUI(rsp);
							// Every non-null result is written back, including the one that just
							// came from the cache.
							setCache(rsp);
						}else{
							DLog.d(TAG,"error msg : result object is null");
						}
						// The dialog is dismissed on the first emission, so it may already be gone
						// while the network request is still running.
						DialogUtils.getInstance().dismissProgressDialog();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						DLog.d(TAG,"error msg : "+throwable.getMessage());
						DialogUtils.getInstance().dismissProgressDialog();
					}
				});
	}


	 public void updateRedot(){
		 setRedot();
	 }

	private void updateUI(IndexResponseBean rsp){
			mDatas.clear();
			banerDatas.clear();
			List<IndexResponseBean.Banner> banners = rsp.banners;
			List<IndexResponseBean.Catalog> catalogs = rsp.catalogs;
			// Sorting relies on Banner and Catalog being Comparable; their compareTo decides the
			// order shown.
			Collections.sort(banners);
			Collections.sort(catalogs);
			// Red dots are reloaded before the grid is notified, so the cells show current counts.
			setRedot();
			// Null entries are dropped, so the lists hold only non-null items.
			for (IndexResponseBean.Banner each:banners) {
				if(each !=null){
					banerDatas.add(each);
				}
			}

			for (IndexResponseBean.Catalog each:catalogs) {
				if(each !=null){
					mDatas.add(each);
				}
			}
			// Goes through FlowPagerAdapter.notifyDataSetChanged, which arms getItemPosition to
			// return POSITION_NONE.
			mAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
	}

	private void setRedot() {
		List<PushDataBean> pushDataBeans = PushDao.getInstance().queryForAll();
		redotMap.clear();
		for (PushDataBean each : pushDataBeans) {
			redotMap.put(each.catalog_id,each.countValue);
		}

		if (gridAdapter != null) {
			// Null before onInitView builds the grid adapter; after that the grid rebinds so the
			// badges reflect redotMap.
			gridAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onInitView() {
			mAdapter = new FlowPagerAdapter();
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
			gridAdapter = new PluginPagerAdapter(getActivity(), R.layout.item_news_grid_view, mDatas);
			mGridView.setAdapter(gridAdapter);
			indicator.setViewPager(mViewPager);
			// Loading starts only after both adapters exist, because updateUI notifies them.
			indicator.setCurrentItem(0);
            initData();
	}

	public void refresh() {
		refreshData();
	}


	@Override
	public View createContentView(LayoutInflater layoutInflater) {
		View itemView = View.inflate(getActivity(), R.layout.fragment_news_layout, null);
		mViewPager = (HeadViewPager) itemView.findViewById(R.id.news_fragment_view_pager);
		mViewPager.setOnPageClickListner(this);
		indicator = (RollCirclePageIndicator) itemView.findViewById(R.id.indicator);
		mGridView = (GridView) itemView.findViewById(R.id.new_fragment_gird_view);
		mScrollView = (ScrollView) itemView.findViewById(R.id.root_view);
		return itemView;
	}

	@Override
	public void onPageClick(int position) {
		if (getActivity() == null) {
			return;
		}
		if(Check.isNotEmpty(banerDatas)){
			// Maps the virtual page back to a real banner. For example, position 7 with 3 banners
			// gives index 1.
			int index = position % banerDatas.size();
			final IndexResponseBean.Banner wrapper = banerDatas.get(index);
			if (Check.isNotEmpty(wrapper.url)) {
				CustomWebActivity.startWebActivity(getActivity(),wrapper.url,wrapper.id,wrapper.title,wrapper.introduce,wrapper.icon);
			}
		}
	}

	@Override
	public void onResume() {
		if(first){
			// Posted so it runs after the view has been laid out; first is cleared inside the
			// runnable, so this happens only once.
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.scrollTo(10,10);
					first = false;
				}
			});
		}

		if (getActivity() != null) {
			MainActivity activity = (MainActivity) getActivity();
			// The roll starts only while MainActivity reports this fragment as current, and
			// onPause mirrors the same check.
			if (mViewPager != null && activity.getCurrentFragment() instanceof NewsFragment) {
				mViewPager.startRoll();
			}
		}
		super.onResume();
	}


	@Override
	public void onPause() {
		if (getActivity() != null) {
			MainActivity activity = (MainActivity) getActivity();
			if (mViewPager != null && activity.getCurrentFragment() instanceof NewsFragment) {
				mViewPager.stopRoll();
			}
		}
		super.onPause();
	}

	public void stopRoll(){
		mViewPager.stopRoll();
	}

	public void startRoll(){
		 mViewPager.startRoll();
	}

	private class FlowPagerAdapter extends PagerAdapter implements IconPagerAdapter ,IRoolViewPager {
		/**
		 * Holds the page views currently attached to the pager; they are added on instantiate and
		 * removed on destroy.
		 */
		private List<View> viewList = new ArrayList<>();
		private int mChildPosition = 0;

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With no banners, getCount is 0, so the pager never asks for a page and this modulo
			// never divides by zero.
			final int posi = position % banerDatas.size();
			LayoutInflater inflater = (LayoutInflater) MainApplication.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.item_flow_img_view, null, false);
			ImageView imgView = (ImageView) view.findViewById(R.id.item_flow_image_view);
			ImageLoader.getInstance().displayImage(banerDatas.get(posi).image ,imgView,ImageManager.getIconImageOptions());
			container.addView(view);
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = getActivity();
					if (context == null) {
						return;
					}
					if(ClickFliter.canClick()) {
						// Reads the banner through the captured index at tap time, so it uses
						// whatever list contents exist then.
						WebActivity.startWebActivity(context, banerDatas.get(posi).url);
					}
				}
			});
			viewList.add(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			viewList.remove(object);
		}

		@Override
		public int getIconResId(int i) {
			return 0;
		}

		@Override
		public int getCount() {
			// A single banner gives 1 page so it doesn't loop. Zero gives 0, and 3 gives 3000.
			return banerDatas.size() == 1 ? banerDatas.size() : banerDatas.size() * COUNT;
		}


		@Override
		public void notifyDataSetChanged() {
			// Setting a positive value makes the next getItemPosition call report POSITION_NONE.
			mChildPosition = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Only the first call after a notify returns POSITION_NONE, and it resets the flag;
			// later calls fall back to the default position.
			if (mChildPosition > 0) {
				mChildPosition = 0;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public int getRealCount() {
			return banerDatas.size();
		}
	}

	private class PluginPagerAdapter extends QuickAdapter<IndexResponseBean.Catalog> {
		public PluginPagerAdapter(Context context, int layoutResId, List data) {
			super(context, layoutResId, data);
		}

		@Override
		protected void convert(BaseAdapterHelper helper, final IndexResponseBean.Catalog item) {
			long mWidth = DisplayUtils.getWidthPx();
			LinearLayout itemLayout = helper.getView();
			ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
			// Each cell is a square of half the screen width. For example, 1080 px gives 540 by
			// 540.
			layoutParams.width = (int) (mWidth / 2);
			layoutParams.height = (int) (mWidth / 2);
			helper.setText(R.id.item_pligin_des, item.name);
			ImageView imageView = helper.getView(R.id.item_line_image_view);
			if (Check.isNotEmpty(item.icon)) {
				ImageLoader.getInstance().displayImage(item.icon ,imageView,ImageManager.getIconImageOptions());
			}

			// A catalog with no PushDao entry counts as 0, so no badge is shown.
			Integer redot = redotMap.get(item.id);
			if (redot == null) {
				redot = Integer.parseInt("0");
			}

			if (redot>0) {
				helper.setVisible(R.id.item_reto_digital,true);
				helper.setText(R.id.item_reto_digital, String.valueOf(redot));
			}else{
				helper.setVisible(R.id.item_reto_digital,false);
			}


			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = null;
					if(item == null || getActivity() ==null){
						return;
					}
					if(ClickFliter.canClick()) {

						DLog.d("NewsFragment",item.type +":"+item.name);
						// Type "1" opens BTJXActivity, "2" XSLActivity, "3" JZMJctivity and "4"
						// OBZActivity. Any other type opens nothing.
						if("1".equals(item.type)) {
							intent = new Intent(getActivity(),BTJXActivity.class);
						}else if("3".equals(item.type)){
							intent = new Intent(getActivity(),JZMJctivity.class);
						}else if("2".equals(item.type)){
							intent = new Intent(getActivity(),XSLActivity.class);
						}else if("4".equals(item.type)){
							intent = new Intent(getActivity(),OBZActivity.class);
						}
						if(intent !=null){
							// The catalog id travels under CATLOG_ID, which is what
							// BaseCatlogActivity reads in onInitData.
							intent.putExtra(CATLOG_ID,item.id);
							startActivity(intent);
						}
					}
				}
			});
		}
	}

	public void setCache(IndexResponseBean rsp){
		// The cache key is the class's simple name, which getCache reads back.
		ACache.get(MainApplication.getContext()).put(TAG, rsp);
	}

	public Observable<IndexResponseBean> getCache(){
		// Wraps a single read: a missing entry emits null, which the refreshData handler skips.
		return Observable.just(ACache.get(MainApplication.getContext()).getAsObject(TAG)).cast(IndexResponseBean.class);
	}

}

/*
 * Hosts a five-tab home screen: a ViewPager filled by MainFragmentAdapter, and a TabPageIndicator
 * whose icons and titles come from the parallel ICONS and pageName arrays. The adapter mirrors
 * each live fragment into registeredFragments, so getFragment and getNewsFragment return only
 * fragments the pager currently holds. Page changes put the last tab behind a login check,
 * remember the tab to return to, and start or stop rolling in the news fragment. EventBus events,
 * registered in onInitData and unregistered in onDestroy, refresh red dots from stored push data,
 * show the update prompt and restart this activity.
 */
package com.telvitro.sgaa.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.common.appframework.dialogs.IDialogListener;
import com.common.appframework.log.DLog;
import com.common.appframework.swipeback.SwipeBackHelper;
import com.common.appframework.tools.Check;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.event.EventExit;
import com.telvitro.sgaa.event.EventRedot;
import com.telvitro.sgaa.manager.UpdateManager;
import com.telvitro.sgaa.module.base.BaseActivity;
import com.telvitro.sgaa.module.chat.ChatFragment;
import com.telvitro.sgaa.module.feeds.FeedsFragment;
import com.telvitro.sgaa.module.mine.UserMainFragment;
import com.telvitro.sgaa.module.news.NewsFragment;
import com.telvitro.sgaa.module.picture.PictureFragment;
import com.telvitro.sgaa.push.bean.PushDataBean;
import com.telvitro.sgaa.push.dao.PushDao;
import com.telvitro.sgaa.view.SimpleViewPager;
import com.telvitro.sgaa.view.indicator.IconPagerAdapter;
import com.telvitro.sgaa.view.indicator.TabPageIndicator;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainActivity extends BaseActivity implements IDialogListener {

    private static final String TAG = "MainActivity";

    @ViewInject(R.id.vPager_activityMain_content)
    private SimpleViewPager mViewPager;

    @ViewInject(R.id.indicator)
    private TabPageIndicator mIndicator;

    /**
     * Indexed by tab position, so its order must match getItem and pageName; it has five entries
     * for MAIN_TAB_COUNT = 5.
     */
    private static final int[] ICONS = {

            R.drawable.selector_tab_news,
            R.drawable.selector_tab_xsl,
            R.drawable.selector_tab_ssp,
            R.drawable.selector_tab_chat,
            R.drawable.selector_tab_user_main
    };
    /**
     * Drives getCount, the offscreen limit and the last-tab login check; if it is raised without
     * growing ICONS and pageName, getIconResId and getPageTitle index past their arrays.
     */
    private final int MAIN_TAB_COUNT = 5;

    private int currentPageIndex;
    /**
     * The last selected tab other than the user tab; it starts at 0, and onActivityResult sends
     * the pager back here.
     */
    private int backTabPosition = 0;

    /**
     * Keyed by pager position. instantiateItem fills it and destroyItem empties it, so a missing
     * key means that page's fragment is not attached now.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    String pageName[] = new String[]{"生活", "帮帮找", "猎拍", "安安聊天", "个人中心"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off swipe-back for this activity, so this screen cannot be dismissed by a swipe
        // gesture.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // When an UpdateManager.UpdateVersionInfo event is posted, the matching onEventMainThread
        // handler below shows the prompt.
        UpdateManager.getInstance(this).getVersionInfo();
    }

    @Override
    public void onInitView() {
        MainFragmentAdapter mAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With 5 tabs the limit is 3, so while tab 0 is shown the pager keeps tabs 1 to 3 alive;
        // tab 4 may be destroyed and dropped from registeredFragments.
        mViewPager.setOffscreenPageLimit(MAIN_TAB_COUNT - 2);
        mIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        mViewPager.setScanScroll(false);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DLog.d(TAG, "onPageScrolled position : " + position);
            }

            @Override
            public void onPageSelected(int position) {
                DLog.d(TAG, "onPageSelected position : " + position);
                // Position 4 is the user tab. When no one is signed in, checkLogin runs and
                // backTabPosition keeps its earlier value, so a 291 result can send the pager back
                // there.
                if (position == MAIN_TAB_COUNT - 1) {
                    if (!isLogin()) {
                        checkLogin(true);
                    }
                } else {
                    backTabPosition = position;
                    DLog.d("AAAAA", "backTabPosition : " + backTabPosition);
                }
                currentPageIndex = position;
                // Rolling runs only while tab 0 is shown, and starting it also needs the fragment
                // manager to list at least one fragment; any other tab stops it if the news
                // fragment is alive.
                if (position == 0 && !Check.isEmpty(getSupportFragmentManager().getFragments()) && getNewsFragment() != null) {
                    getNewsFragment().startRoll();
                } else if (getNewsFragment() != null) {
                    getNewsFragment().stopRoll();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                DLog.d(TAG, "onPageScrollStateChanged state : " + state);
            }
        });

        mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                // Reselecting tab 0 refreshes the news list; reselecting any other tab does
                // nothing.
                if (position == 0) {
                    Fragment newsFragment = getNewsFragment();
                    if (newsFragment != null && newsFragment instanceof NewsFragment) {
                        ((NewsFragment)newsFragment).refresh();
                        DLog.d(TAG, "onPageScrolled position:" + position);
                    }
                }
            }
        });


        // Sets the starting dots. updateRedot reads only stored push data, so an empty event is
        // enough here.
        updateRedot(new EventRedot());

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    /**
     * Shows plain dots on tabs 0 and 1 and a dot with count 2 on tab 2, whatever the stored data
     * holds.
     */
    public void fakeRedot() {
        mIndicator.setRedotNoNumber(true, 0);
        mIndicator.setRedotNoNumber(true, 1);
        mIndicator.setRedot(true, 2, 2);
    }

    public Fragment getCurrentFragment() {
        return getFragment(currentPageIndex);
    }

    /**
     * Returns null for an index the pager has not instantiated yet or has already destroyed.
     */
    public Fragment getFragment(int index) {
        if (registeredFragments != null && registeredFragments.get(index) != null)
            return registeredFragments.get(index);
        return null;
    }

    public NewsFragment getNewsFragment() {
        // getItem puts a NewsFragment at position 0; the type check returns null for anything else
        // there, including an absent entry.
        if (registeredFragments != null && registeredFragments.get(0) != null && registeredFragments.get(0) instanceof NewsFragment)
            return (NewsFragment) registeredFragments.get(0);
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291 is the code LoginActivity.finish sets; setting the indicator item also moves the
        // pager, back to the last tab other than the user tab.
        if(resultCode == 291){
            mIndicator.setCurrentItem(backTabPosition);
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(EventRedot event) {
        DLog.d(TAG, "onEventMainThread" + event.toString());
        updateRedot(event);
    }

    public void onEventMainThread(final UpdateManager.UpdateVersionInfo info) {
        // Only hasUpdate opens the prompt. The dialog cannot be cancelled, so a button must be
        // chosen. "Later" ends the process with System.exit(0) when mustUpdate is set; otherwise
        // it only closes the dialog.
        if (info.hasUpdate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("发现新版本");
            builder.setMessage(info.updateInfo);
            builder.setIcon(R.drawable.ic_icon);
            builder.setCancelable(false);
            builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpdateManager.getInstance(MainActivity.this).startDownload(info.downloadUrl);
                }
            });
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (info.mustUpdate) {
                        MainActivity.this.finish();
                        System.exit(0);
                    }
                }
            });

            builder.show();
        }
    }

    /**
     * Tabs 0, 1 and 3 are cleared first and then set again from each stored record, so a dot goes
     * away once its records are gone; tab 2 is never touched here. Example: records with
     * catalog_id "3" and "chat_tab" with countValue 4 give a plain dot on tab 0 and a 4 on tab 3.
     * An id of "2" marks tabs 1 and 0, and if several chat_tab records are stored, the last one's
     * count wins.
     */
    private void updateRedot(EventRedot event) {
        PushDao.getInstance().queryForAll();
        List<PushDataBean> pushDataBeans = PushDao.getInstance().queryForAll();
        mIndicator.setRedotNoNumber(false, 0);
        mIndicator.setRedotNoNumber(false, 1);
        mIndicator.setRedotNoNumber(false, 3);
        if (Check.isNotEmpty(pushDataBeans)) {
            for (PushDataBean each : pushDataBeans) {
                if ("2".equals(each.catalog_id)) {
                    mIndicator.setRedotNoNumber(true, 1);
                    mIndicator.setRedotNoNumber(true, 0);
                } else if ("1".equals(each.catalog_id) || "3".equals(each.catalog_id) || "4".equals(each.catalog_id)) {
                    mIndicator.setRedotNoNumber(true, 0);
                } else if ("chat_tab".equals(each.catalog_id) && each.countValue > 0) {
                    DLog.d(TAG, "chat count value = " + each.countValue);
                    mIndicator.setRedot(true, 3, each.countValue);
                }
            }
        }

        // The news fragment then refreshes its own internal dots.
        Fragment newsFragment = getNewsFragment();
        if (newsFragment != null && newsFragment instanceof NewsFragment) {
            NewsFragment newsF = (NewsFragment) newsFragment;
            newsF.updateRedot();
        }
    }

    /**
     * Finishes and then starts this activity again with FLAG_ACTIVITY_CLEAR_TOP, which clears any
     * activities above an existing instance in the task.
     */
    public void onEventMainThread(EventExit event) {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    /**
     * Creates fragments by position on demand, and keeps registeredFragments in step with the
     * fragments the pager actually holds.
     */
    private class MainFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 4 would return null; getCount keeps the pager inside that
            // range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new NewsFragment();
                    break;
                case 1:
                    fragment = new FeedsFragment();
                    break;
                case 2:
                    fragment = new PictureFragment();
                    break;
                case 3:
                    fragment = new ChatFragment();
                    break;
                case 4:
                    fragment = new UserMainFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Also records fragments that the fragment manager restored, because super returns an
            // existing fragment found by tag instead of calling getItem.
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return MAIN_TAB_COUNT;
        }

        @Override
        public int getIconResId(int index) {
            return ICONS[index];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageName[position];
        }
    }

}

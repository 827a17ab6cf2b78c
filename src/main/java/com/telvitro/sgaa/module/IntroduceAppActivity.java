/*
 * First-run introduction: a ViewPager of four full-screen images with a circle indicator, where
 * the last page carries register and login buttons. onInitView inflates one page per entry in
 * ICONS, using a different layout for the last one, then binds the adapter and the indicator.
 * Either button opens its screen with the extra first set to 1, records isFirstUse as false in
 * shared preferences and finishes this activity. Swipe-back is turned off for this screen in
 * onCreate.
 */
package com.telvitro.sgaa.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.common.appframework.swipeback.SwipeBackHelper;
import com.common.appframework.util.SharedPreferencesUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.module.base.BaseActivity;
import com.telvitro.sgaa.view.indicator.CirclePageIndicator;
import com.telvitro.sgaa.view.indicator.IconPagerAdapter;
import com.telvitro.sgaa.view.indicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntroduceAppActivity extends BaseActivity {

    /**
     * Serves prebuilt views instead of creating them. The pager's page objects are the views
     * themselves, which is why isViewFromObject compares by identity.
     */
    public class IntroducePagerAdapter extends PagerAdapter implements IconPagerAdapter {

        private List<View> mViews;

        public IntroducePagerAdapter(List<View> l) {
            mViews = l;
        }

        @Override
        public int getIconResId(int index) {
            return ICONS[index];
        }

        @Override
        public int getCount() {
            // The count comes from ICONS, not mViews, so mViews must hold one view per icon before
            // the pager asks for pages; onInitView adds exactly four.
            return ICONS.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view rather than inflating a new one, and destroyItem removes that
            // same view, so each page view is reused when the pager returns to it.
            container.addView(mViews.get(position), 0);
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private static final int[] ICONS = new int[]{R.drawable.splash1, R.drawable.splash2, R.drawable.splash3, R.drawable.splash4};

    private PagerAdapter mAdapter;
    /**
     * Capacity is sized to ICONS, and the list is filled in page order, so a list index equals the
     * pager position.
     */
    private List<View> mViews = new ArrayList<View>(ICONS.length);

    private ViewPager mPager;
    private PageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    }

    @Override
    public void onInitView() {
        View v = getLayoutInflater().inflate(R.layout.activity_introduce_item, null);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        img.setImageResource(ICONS[0]);
        mViews.add(v);

        v = getLayoutInflater().inflate(R.layout.activity_introduce_item, null);
        img = (ImageView) v.findViewById(R.id.img);
        img.setImageResource(ICONS[1]);
        mViews.add(v);

        v = getLayoutInflater().inflate(R.layout.activity_introduce_item, null);
        img = (ImageView) v.findViewById(R.id.img);
        img.setImageResource(ICONS[2]);
        mViews.add(v);

        // The last page uses a separate layout that also holds the register and login buttons.
        v = getLayoutInflater().inflate(R.layout.activity_introduce_item3, null);
        img = (ImageView) v.findViewById(R.id.img);
        img.setImageResource(ICONS[3]);

        Button mRegister = (Button) v.findViewById(R.id.btn_register);
        Button mLogin = (Button) v.findViewById(R.id.btn_enter);
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroduceAppActivity.this, RegistorActivity.class);
                intent.putExtra("first",1);
                startActivity(intent);
                // The flag is written after startActivity but before finish, so leaving through
                // either button marks the introduction as seen.
                SharedPreferencesUtils.setParam(IntroduceAppActivity.this, "isFirstUse", false);
                finish();
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroduceAppActivity.this, LoginActivity.class);
                intent.putExtra("first",1);
                startActivity(intent);
                SharedPreferencesUtils.setParam(IntroduceAppActivity.this, "isFirstUse", false);
                finish();
            }
        });

        mViews.add(v);

        mAdapter = new IntroducePagerAdapter(mViews);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
    }

    private void startRegistorActivity() {
        Intent intent = new Intent(this, RegistorActivity.class);
        SharedPreferencesUtils.setParam(this, "isFirstUse", false);
        startActivity(intent);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_layout_introduce;
    }

}

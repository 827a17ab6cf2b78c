package com.telvitro.sgaa.module.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Fragment 的最底层基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 创建内容区域(标题栏以下)的 View
     *
     * @param inflater 布局加载器
     * @return 内容 View
     */
    public abstract View createContentView(LayoutInflater inflater);
}

/*
 * Delays a fragment's data loading until its view exists and it is marked visible to the user,
 * then calls initData at most once per view lifetime. onViewCreated and setUserVisibleHint each
 * try lazyLoad, because either can happen first. Subclasses supply the view in initView and do
 * their loading in initData.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment: 视图建好且页面第一次显示时才调用 initData
 */
public abstract class BaseLazyFragment extends Fragment {
    private boolean mViewCreated = false;
    private boolean mDataLoaded = false;

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    // 视图销毁后重建时要重新加载
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mDataLoaded = false;
    }

    private void lazyLoad() {
        if (mViewCreated && getUserVisibleHint() && !mDataLoaded) {
            // The flag is set before initData runs, so a call that comes back into lazyLoad during
            // loading sees the data as loaded.
            mDataLoaded = true;
            initData();
        }
    }
}

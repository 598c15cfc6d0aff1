/*
 * Base fragment that spreads setup hooks over the lifecycle callbacks and fires onFragmentVisible
 * from two places, so both a fragment switched by show/hide and one resumed on screen get it.
 */
package com.gj.basemodule.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's MVP fragments. Subclasses name the same steps in two ways; each name of a
 * step is called in turn: members (onCreate), layout, widgets, data, listeners (view created),
 * and onFragmentVisible whenever the fragment shows (resumed and not hidden).
 */
public abstract class BaseMvpFragment extends Fragment {

    /**
     * Two names for the root view, always set together, so subclasses written against either name
     * see the same view.
     */
    protected View mRootView;
    protected View rootView;
    protected FragmentActivity mActivity;
    protected FragmentActivity activity;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set in onAttach, so both activity names are usable from onCreate onward.
        mActivity = activity = requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so no view exists yet here.
        initMembers(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getLayoutRes wins when nonzero, else getLayoutId is used, so a subclass must return a
        // real layout from one of them.
        int layout = getLayoutRes() != 0 ? getLayoutRes() : getLayoutId();
        mRootView = rootView = inflater.inflate(layout, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWidgets();
        initView();
        initData();
        setEventsListeners();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers resuming while shown; a hidden fragment's resume is left to the unhidden case
        // below.
        if (!isHidden()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers being unhidden while already resumed, so each reveal by a show transaction fires
        // the hook again.
        if (!hidden && isResumed()) {
            onFragmentVisible();
        }
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initMembers(Bundle savedInstanceState) {
    }

    protected void initWidgets() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void setEventsListeners() {
    }

    protected void initListener() {
    }

    protected void onFragmentVisible() {
    }
}

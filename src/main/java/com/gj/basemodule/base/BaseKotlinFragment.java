package com.gj.basemodule.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments. Subclasses name the same steps in several ways; once the layout
 * (getLayoutId) is inflated, onViewCreated calls each name of a step in turn: arguments, helpers and
 * players, views, data, events, listeners, loading, after-init. The tab host calls the tab hooks.
 */
public abstract class BaseKotlinFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /** The host activity, set on attach. */
    public FragmentActivity mActivity;

    /**
     * Runs on the main thread. Every message goes to handleMessage and counts as handled.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        // A layout id of 0 gives no view, and then the fragment never calls onViewCreated, so none
        // of the init steps run.
        return layout == 0 ? null : inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when the fragment was created without arguments, and each argument step then
        // receives null.
        Bundle arguments = getArguments();
        readArguments(arguments);
        parseArguments(arguments);
        initArguments(arguments);
        initHelper();
        initPlayer();
        initView();
        initViews();
        // Both data steps always run. savedInstanceState is null on first creation.
        initData(savedInstanceState);
        initData();
        initOptionalData();
        initEvents();
        registerEventBus();
        bindClickListeners();
        bindListeners();
        initListeners();
        // Loading comes after all the listener steps, so results arrive with listeners already
        // bound.
        loadData();
        afterInit();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void readArguments(Bundle arguments) {
    }

    protected void parseArguments(Bundle arguments) {
    }

    protected void initArguments(Bundle arguments) {
    }

    protected void initHelper() {
    }

    protected void initPlayer() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initOptionalData() {
    }

    protected void initEvents() {
    }

    protected void registerEventBus() {
    }

    protected void bindClickListeners() {
    }

    protected void bindListeners() {
    }

    protected void initListeners() {
    }

    protected void loadData() {
    }

    protected void afterInit() {
    }

    protected void handleMessage(Message msg) {
    }

    /** The tab host: this page's tab was left. */
    public void onTabUnselected() {
    }

    /** The tab host: this page's tab was tapped again while selected. */
    public void onTabReselected() {
    }

    /** The tab host: this page came into view with its activity in front. */
    public void onVisibleToUser() {
    }
}

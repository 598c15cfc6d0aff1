package com.gj.basemodule.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * Base of the app's screens. Subclasses name the same steps in several ways; onCreate calls each
 * name of a step in turn: layout, members (their views), widgets, data, listeners.
 */
public abstract class BaseMFragmentActivity extends AppCompatActivity {

    /**
     * 0x100 is 256 and REQUEST_CODE_WEB is 257. Keep request codes distinct so onActivityResult
     * can tell them apart.
     */
    public static final int REQUEST_CODE = 0x100;

    /** The request code of a web page opened for a result (UrlActivity). */
    public static final int REQUEST_CODE_WEB = 0x101;

    protected final String TAG = getClass().getSimpleName();

    protected FragmentActivity mActivity;

    protected LayoutInflater layoutInflater;

    /**
     * Runs on the main thread. Every message goes to handleMessage and counts as handled.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        layoutInflater = LayoutInflater.from(this);
        // Extras and vars are read before the layout is chosen, so getLayoutRes or getLayoutId may
        // depend on them.
        readIntentExtras();
        initVars();
        // getLayoutRes wins when non-zero. When both are 0 no content view is set and the subclass
        // must set its own.
        int layout = getLayoutRes() != 0 ? getLayoutRes() : getLayoutId();
        if (layout != 0) {
            setContentView(layout);
        }
        initMembers();
        initImmersion();
        findViews();
        initWidgets();
        initWidgets(savedInstanceState);
        initView();
        initData(savedInstanceState);
        initData();
        initViews();
        updateFamilyViews();
        // Runs only on recreation, after views and data are set up and before any listener is
        // bound.
        if (savedInstanceState != null) {
            onStateRestored(savedInstanceState);
        }
        setEventsListeners();
        setClickListeners();
        initListeners();
        initListener();
        bindListeners();
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void readIntentExtras() {
    }

    protected void initMembers() {
    }

    protected void initVars() {
    }

    protected void initImmersion() {
    }

    /**
     * onCreate does not call this hook; a subclass that overrides it calls it itself.
     */
    protected void initTitleBar() {
    }

    public void findViews() {
    }

    protected void initWidgets() {
    }

    protected void initWidgets(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void onStateRestored(Bundle savedInstanceState) {
    }

    protected void updateFamilyViews() {
    }

    protected void setEventsListeners() {
    }

    protected void setClickListeners() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void bindListeners() {
    }

    protected void handleMessage(Message msg) {
    }

    /** Opens a screen, with one extra when value is not null; finishes this one when asked. */
    public void launchActivity(Class<? extends Activity> clz, boolean isFinish, String key, Serializable value) {
        Intent intent = new Intent(this, clz);
        if (value != null) {
            intent.putExtra(key, value);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * The result comes back to onActivityResult under requestCode.
     */
    protected void launchActivityForResult(Class<? extends Activity> clz, int requestCode, String key, Serializable value) {
        Intent intent = new Intent(this, clz);
        if (value != null) {
            intent.putExtra(key, value);
        }
        startActivityForResult(intent, requestCode);
    }

    /** Before onCreate: nothing for this base; a screen may override it. */
    protected void beforeOnCreate() {
    }

    /** Runs the task on this screen's handler after delayMillis. */
    protected void postDelayed(Runnable task, long delayMillis) {
        // The task runs on the main thread.
        mHandler.postDelayed(task, delayMillis);
    }

    /** Status bar icons dark (true, for a light page) or light. */
    protected void setStatusBarDarkIcons(boolean darkIcons) {
        android.view.View decor = getWindow().getDecorView();
        // Clears only the light-status-bar flag and keeps the others. With darkIcons true the flag
        // is set again.
        int flags = decor.getSystemUiVisibility() & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(darkIcons ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    /** Whether the page draws under the status bar (true) or below it. */
    protected void setUnderStatusBar(boolean underStatusBar) {
        android.view.View content = findViewById(android.R.id.content);
        // With fitsSystemWindows false the content draws under the status bar. requestApplyInsets
        // applies the change at once.
        content.setFitsSystemWindows(!underStatusBar);
        content.requestApplyInsets();
    }
}

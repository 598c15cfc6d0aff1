/*
 * Fixes the set-up order for a part of another user's page. onCreateView stores the activity,
 * calls initMembers, inflates getLayoutRes, runs initWidgets, initData and setEventsListeners,
 * then returns the root. Subclasses override only the steps they need; each step but the layout is
 * empty here.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the parts of another user's page: members first, then the layout, its widgets, the
 * data and the listeners.
 */
public abstract class OtherUserBaseFragment extends Fragment {

    protected Activity mActivity;
    protected View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mActivity = requireActivity();
        initMembers();
        // Inflated without attaching, so the fragment manager adds the view itself; mRootView is
        // set before initWidgets can look views up in it.
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        initWidgets();
        initData(savedInstanceState);
        setEventsListeners();
        return mRootView;
    }

    protected abstract int getLayoutRes();

    protected void initMembers() {
    }

    protected void initWidgets() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void setEventsListeners() {
    }
}

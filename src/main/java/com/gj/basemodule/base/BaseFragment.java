package com.gj.basemodule.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of a page in a tabbed host: the host tells it when its tab is selected or left.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set once the fragment is attached. requireActivity throws if there is no host activity.
        mActivity = requireActivity();
    }

    /** The page's tab is selected. */
    public void onTabSelected() {
    }

    /** The page's tab is left. */
    public void onTabUnselected() {
    }
}

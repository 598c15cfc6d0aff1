package com.zenlemex.chatapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tianliao2025.liaotian.R;

/**
 * The tips panel that a home page holds in its tips container; it holds no tip of its own.
 */
public class TipsFragment extends Fragment {

    private static final String KEY_SHOW = "show";

    /**
     * Build the panel through here: onCreateView reads the flag with requireArguments, which
     * throws when no arguments were set.
     */
    public static TipsFragment newInstance(boolean show) {
        TipsFragment fragment = new TipsFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOW, show);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips, container, false);
        // A false flag keeps the view but marks it GONE, so it takes no room in the tips
        // container.
        view.setVisibility(requireArguments().getBoolean(KEY_SHOW) ? View.VISIBLE : View.GONE);
        return view;
    }

    /** The panel holds no tip of its own: there is nothing to load again. */
    public void refreshTips() {
    }
}

/*
 * Supplies a two-tab pager for the shizhefei indicator library, with filter and search pages for
 * finding friends. Page 0 is FriendFilterFragment and page 1 is FriendSearchFragment, each built
 * fresh through its companion factory. Tab headers reuse the given convertView when there is one,
 * and otherwise inflate tab_title_chat, whose root must be a TextView.
 */
package com.zenlemex.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlemex.chatapp.fragments.FriendFilterFragment;
import com.zenlemex.chatapp.fragments.FriendSearchFragment;
import com.tianliao2025.liaotian.R;

import tv.zenlemex.core.util.AccountUtils;

/**
 * 交友 筛选/搜索 标签页
 */
public class FriendTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;

    public static final String ID_KEY = "id";

    public FriendTabAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Only position 0 selects the filter page; every other position gets the search page.
        if (position == 0) {
            return FriendFilterFragment.Companion.newInstance();
        }else {
            return FriendSearchFragment.Companion.newInstance();
        }

    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_chat, container, false);
        }
        // Throws ClassCastException if the inflated or reused view is not a TextView.
        TextView textView = (TextView) convertView;
        // The title order must follow the fragment order in getFragmentForPage.
        if (position == 0) {
            // Strings come through AccountUtils rather than the passed context.
            textView.setText(AccountUtils.getString(R.string.friend_filter));
        } else {
            textView.setText(AccountUtils.getString(R.string.friend_search));
        }
        return convertView;
    }

}

/*
 * Backs a pager with one LiveRankFragment per tab map, passing its rid and rankType and using
 * rankTypeName as the tab title. A missing key gives null. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * keeps only the visible page resumed.
 */
package com.zenlemex.chatapp.live.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenlemex.chatapp.live.fragments.LiveRankFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pages of a live room's ranking, one per tab map (rid, rankTypeName, rankType).
 */
public class LiveRankFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Map<String, String>> data = new ArrayList<>();

    public LiveRankFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setData(List<Map<String, String>> data) {
        // The list is kept as given, not copied. FragmentPagerAdapter finds fragments it already
        // made by position, so a new list does not replace pages already created.
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Map<String, String> tab = data.get(position);
        return LiveRankFragment.newInstance(tab.get("rid"), tab.get("rankType"));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).get("rankTypeName");
    }
}

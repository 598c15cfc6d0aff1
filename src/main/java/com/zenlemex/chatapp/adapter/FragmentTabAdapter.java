/*
 * Turns caller-supplied parallel lists of titles and fragments into a tabbed pager for the
 * shizhefei indicator library. The tab count and header text come from titles, and each page is
 * the fragment at the same index. Every fragment handed out is also recorded by position so
 * callers can fetch it later through getCachedFragment. The header layout tab_title_gr must
 * contain a TextView with id tvText.
 */
package com.zenlemex.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tianliao2025.liaotian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Filled by getFragmentForPage; keyed by page position.
     */
    private Map<Integer, Fragment> fragmentCache = new HashMap<>();
    private ImageView badgeView;

    public FragmentTabAdapter(Context context, FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        // The caller's lists are stored by reference, so later changes to them change what the
        // adapter reports.
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // The tab count comes from titles, so the fragment list must be at least as long or
        // getFragmentForPage throws for the extra positions.
        return titles.size();
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Returns the same instance from the list on every call rather than creating a new one.
        Fragment fragment = fragments.get(position);
        // A repeat call for the same position overwrites the entry with the same fragment object.
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_gr, container, false);
        }
        // tab_title_gr wraps its text in a child view, so it is looked up by id rather than cast.
        TextView textView = convertView.findViewById(R.id.tvText);
        textView.setText(titles.get(position));
        return convertView;
    }

    public void hideBadge() {
        if (badgeView != null) badgeView.setVisibility(View.GONE);
    }

    public Fragment getCachedFragment(int position) {
        // Null until getFragmentForPage has been called for that position.
        return fragmentCache.get(position);
    }

    public void showBadge() {
        if (badgeView != null) badgeView.setVisibility(View.VISIBLE);
    }
}

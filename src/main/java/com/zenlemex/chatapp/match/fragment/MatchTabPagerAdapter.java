/*
 * Supplies an indicator-backed view pager with its pages and tab headers. The page count and
 * fragments come from the list passed in, while each tab's title is read from the dating tab
 * config at the same position.
 */
package com.zenlemex.chatapp.match.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gj.basemodule.base.BaseFragment;
import com.zenlemex.login.model.MFConfig;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.tianliao2025.liaotian.R;

import java.util.List;

public class MatchTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private Context context;

    public MatchTabPagerAdapter(Context context, FragmentManager fragmentManager, List<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a NullPointerException, and getFragmentForPage
        // relies on this count to keep its index in range.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getFragmentForPage(int i) {
        return fragments.get(i);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // The view is inflated only when the indicator offers none to recycle; a recycled view
            // just gets its title overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_chat_list, container, false);
        }
        TextView title = convertView.findViewById(com.lormedex.calridex.R.id.tv_text);
        // The tab position indexes the config's dating tab list, so that list needs at least as
        // many entries as the fragment list or get throws IndexOutOfBoundsException.
        title.setText(MFConfig.getInstance().getDatingTabs().get(position).getName());
        return convertView;
    }

}

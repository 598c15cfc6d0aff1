/*
 * Builds a three-tab ranking pager for one room with the shizhefei indicator library. Each page is
 * a RoomRankFragment created for the same roomId with a different ranking type, and each header is
 * the matching fixed title at that position. Headers reuse the given convertView when there is
 * one, and otherwise inflate tab_title_gr and set text on its tvText child.
 */
package com.zenlemex.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.calridex.fragments.ranking.RoomRankFragment;
import com.tianliao2025.liaotian.R;

public class RankTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;

    /**
     * Passed unchanged to every ranking page.
     */
    private String roomId;

    public RankTabAdapter(Context context, FragmentManager fragmentManager, String roomId) {
        super(fragmentManager);
        this.context = context;
        this.roomId = roomId;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // The type string passed to newInstance must match the title given to the same position in
        // getViewForTab.
        if (position == 0) {
            return RoomRankFragment.Companion.newInstance("rich", roomId);
        } else if (position == 1) {
            return RoomRankFragment.Companion.newInstance("charm", roomId);
        } else {
            // Any position other than 0 or 1 falls through to this branch, so it covers position
            // 2.
            return RoomRankFragment.Companion.newInstance("intimacy", roomId);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A reused convertView keeps its old title only until the branches below overwrite it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_gr, container, false);
        }
        TextView textView = convertView.findViewById(R.id.tvText);
        if (position == 0) {
            // Titles are literal strings rather than string resources.
            textView.setText("富豪榜");
        } else if (position == 1) {
            textView.setText("魅力榜");
        } else {
            textView.setText("恩爱榜");
        }
        return convertView;
    }
}

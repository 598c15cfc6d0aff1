/*
 * Supplies the three pages and tab headers for a family-room invite pager built on the shizhefei
 * indicator library. The pager asks getFragmentForPage for each page and getViewForTab for each
 * header, both keyed by the same position. Page 0 is RCLatestListFragment, and pages 1 and 2 are
 * FamilyInviteFollowingFragment instances created with true and false. Headers reuse the given
 * convertView when there is one, and otherwise inflate tab_title_chat.
 */
package com.zenlemex.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gj.rong.fragment.RCLatestListFragment;
import com.zenlemex.chatapp.fragments.FamilyInviteFollowingFragment;
import com.tianliao2025.liaotian.R;

import tv.zenlemex.core.util.AccountUtils;

/**
 * 家族房邀请 标签页
 */
public class FamilyInviteTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Used only to get a LayoutInflater for the tab headers.
     */
    private Context context;

    public static final String ID_KEY = "id";

    public FamilyInviteTabAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Three tabs: recent chats, then the two FamilyInviteFollowingFragment lists; the count
        // must match the branches in getFragmentForPage and getViewForTab.
        return 3;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
            // A new fragment instance is built on each call; nothing is cached here.
            if (position == 0) {
                return new RCLatestListFragment();
            }else if (position == 1){
                return FamilyInviteFollowingFragment.Companion.newInstance(true);
            }else {
                // Any position other than 0 or 1 falls through to this branch, so it covers
                // position 2.
                return FamilyInviteFollowingFragment.Companion.newInstance(false);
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
        // The cast requires tab_title_chat's root view to be a TextView, or this line throws
        // ClassCastException.
        TextView textView = (TextView) convertView;

        // Titles are matched by position to the fragments in getFragmentForPage, so the two orders
        // must stay the same.
        if (position == 0) {
            textView.setText(AccountUtils.getString(R.string.family_invite_chat));
        } else if (position == 1){
            textView.setText(AccountUtils.getString(R.string.family_invite_focus));
        }else {
            textView.setText(AccountUtils.getString(R.string.family_invite_follower));
        }
        return convertView;
    }

}

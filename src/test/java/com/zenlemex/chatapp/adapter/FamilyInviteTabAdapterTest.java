/*
 * Checks, under Robolectric, a FamilyInviteTabAdapter wired to a FixedIndicatorView and a
 * ViewPager through IndicatorViewPager. It expects three tabs in order: recent chats, following
 * and followers. The first page should be an RCLatestListFragment and the next two
 * FamilyInviteFollowingFragment pages with isFollowing true, then false. Tapping the third tab
 * should move the pager to position 2.
 */
package com.zenlemex.chatapp.adapter;

import static com.zenlemex.chatapp.activity.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.gj.rong.fragment.RCLatestListFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.zenlemex.chatapp.fragments.FamilyInviteFollowingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FamilyInviteTabAdapterTest {

    @Test
    public void recentChatsFollowingAndFollowersTabsWithTheirPages() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FixedIndicatorView tabs = new FixedIndicatorView(activity);
        ViewPager pager = new ViewPager(activity);
        // The pager gets an id because pages from a fragment pager adapter are added into their
        // container by its id.
        pager.setId(0x7f0f0001);
        activity.setContentView(pager);
        FamilyInviteTabAdapter adapter = new FamilyInviteTabAdapter(activity, activity.getSupportFragmentManager());
        new IndicatorViewPager(tabs, pager).setAdapter(adapter);
        // Runs queued main-looper work so the tab views and pages exist before they are read.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("最近聊天", "关注", "粉丝"), texts(tabs));
        assertTrue(adapter.getFragmentForPage(0) instanceof RCLatestListFragment);
        assertTrue(((FamilyInviteFollowingFragment) adapter.getFragmentForPage(1)).requireArguments().getBoolean("isFollowing"));
        assertFalse(((FamilyInviteFollowingFragment) adapter.getFragmentForPage(2)).requireArguments().getBoolean("isFollowing"));
        // The indicator's children are the tab views in order, so child 2 is the followers tab.
        // The looper must idle again before the pager position changes.
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
    }
}

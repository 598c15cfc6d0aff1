/*
 * Opens FriendFilterActivity and checks that it has exactly two tabs, "筛选" then "搜索", with the
 * first page shown. Tapping the search tab must move the NoScrollViewPager to page 1, mark that
 * tab as selected and leave a FriendSearchFragment resumed.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.fragments.FriendSearchFragment;
import com.zenlemex.chatapp.widgets.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FriendFilterActivityTest {

    @Test
    public void opensWithFilterAndSearchTabsAndATapShowsThatPage() {
        FriendFilterActivity activity = Robolectric.buildActivity(FriendFilterActivity.class).setup().get();
        FixedIndicatorView tabs = activity.findViewById(R.id.tabLayoutFilter);
        NoScrollViewPager pager = activity.findViewById(R.id.viewPagerFilter);

        assertEquals(2, tabs.getChildCount());
        assertEquals("筛选", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("搜索", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(0, pager.getCurrentItem());

        View searchTab = tabs.getChildAt(1);
        searchTab.performClick();
        // Lets the pager change and the fragment lifecycle run on the main looper before the
        // checks.
        ShadowLooper.idleMainLooper();

        assertEquals(1, pager.getCurrentItem());
        assertTrue(searchTab.isSelected());
        // Confirms the search page's fragment really reached the resumed state, not just that the
        // pager index changed.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FriendSearchFragment && f.isResumed()));
    }
}

/*
 * Drives the room ranking screen under Robolectric against the stub API server. A plain host
 * activity calls the static start helper, the intent it starts is replayed into a real
 * LiveRankActivity, and the test then checks the day tab, switches to the week tab and leaves with
 * the back button. Each page's texts are read from the fragment registered for that pager
 * position, after waiting for the stub's answers to arrive.
 */
package com.zenlemex.chatapp.live.activities;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static com.zenlemex.chatapp.activity.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveRankActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void showsTheRoomsDayRankingAndTheWeekOneOnItsTab() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Launching through start instead of building the intent by hand means the test covers
        // whatever extras the helper puts on it.
        LiveRankActivity.start(host, 1, "30001");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        LiveRankActivity activity = Robolectric.buildActivity(LiveRankActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertTrue(activity.findViewById(R.id.tv_day_rank).isSelected());
        // Loading is asynchronous, so this waits for the score before comparing the whole list;
        // the day page shows one entry as rank, name and score.
        idleUntil(() -> texts(page(activity, 0)).contains("300"));
        assertEquals(Arrays.asList("1", "阿木", "300"), texts(page(activity, 0)));

        // One click on the week label must move the pager to page 1 and also swap the selected
        // state of the two labels.
        activity.findViewById(R.id.tv_week_rank).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tv_week_rank).isSelected());
        assertFalse(activity.findViewById(R.id.tv_day_rank).isSelected());
        idleUntil(() -> texts(page(activity, 1)).contains("小雨"));
        // Two entries give six texts, in the order rank, name, score for each.
        assertEquals(Arrays.asList("1", "阿木", "2100", "2", "小雨", "900"), texts(page(activity, 1)));

        activity.findViewById(R.id.ibtn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static View page(LiveRankActivity activity, int position) {
        // This is the tag androidx FragmentPagerAdapter gives its pages, so a page is found
        // without the adapter; until it exists an empty View is returned, letting idleUntil keep
        // polling.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return fragment == null || fragment.getView() == null ? new View(activity) : fragment.getView();
    }
}

/*
 * Opens ChatRoomRankActivity for room 20001 against the stub server and checks the three ranking
 * tabs, the rows of the first and third pages, the pager and background following a tab tap, and
 * that back finishes the screen. page finds each pager fragment under the host fragment by the
 * "android:switcher:" tag that FragmentPagerAdapter gives its pages. It returns an empty View when
 * the page or its view does not exist yet, so idleUntil keeps polling instead of failing.
 */
package com.zenlemex.chatapp.activity;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static com.zenlemex.chatapp.activity.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.shizhefei.view.indicator.FixedIndicatorView;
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
public class ChatRoomRankActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void showsTheRoomsRankingsAndTheHeaderFollowsThePage() {
        Intent intent = new Intent().putExtra("roomId", "20001");
        ChatRoomRankActivity activity = Robolectric.buildActivity(ChatRoomRankActivity.class, intent).setup().get();
        FixedIndicatorView tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(Arrays.asList("富豪榜", "魅力榜", "恩爱榜"), texts(tabs));
        idleUntil(() -> texts(page(activity, 0)).contains("9000"));
        assertEquals(Arrays.asList("1", "林夕", "9000", "2", "小雨", "3000"), texts(page(activity, 0)));

        // Tapping the third tab must move the pager to item 2 and switch the header background to
        // the love-ranking drawable.
        tabs.getChildAt(2).performClick();
        idleUntil(() -> texts(page(activity, 2)).contains("520"));
        assertEquals(Arrays.asList("1", "林夕", "1314", "2", "阿木", "520"), texts(page(activity, 2)));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(R.drawable.bg_family_leadeboard_love,
                Shadows.shadowOf(activity.findViewById(R.id.rank_bg).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static View page(ChatRoomRankActivity activity, int position) {
        // Page fragments are children of the fragment in the content frame, not of the activity's
        // own manager.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Fragment fragment = host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return fragment == null || fragment.getView() == null ? new View(activity) : fragment.getView();
    }
}

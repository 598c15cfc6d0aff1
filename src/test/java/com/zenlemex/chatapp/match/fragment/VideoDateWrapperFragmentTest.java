/*
 * Tests the dating tab built the way the main screen builds it: HomeMakeFriendFragment is added to
 * a bare activity, and its first child is the wrapper that holds the pager and its pages. Helpers
 * read each page's user rows once they have loaded from the stub. The tests cover the configured
 * tabs, the reward tip, an age filter applied through its dialog and then reset, event handling
 * while the wrapper's view is detached, the signed-out tab guard, and the settings entry together
 * with check mode. The filter and check mode are shared singletons, so they are reset after every
 * test.
 */
package com.zenlemex.chatapp.match.fragment;

import static com.tianliao2025.stub.ApiServerRule.await;
import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.common.AppConfig;
import com.lormedex.calridex.blockinfo.BlockInfoHotel;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.config.FilterInfoConfig;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.live.fragment.HomeHotFragment;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.chatapp.widgets.WheelView;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.http.LoginRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoDateWrapperFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Both fields are set by openTab.
     */
    private AppCompatActivity activity;
    private Fragment wrapper;

    @After
    public void resetFilter() {
        FilterInfoConfig.getVideoInstance().reset();
        AppConfig.getInstance().checkMode = false;
    }

    /** The dating tab as the main screen creates it, with the server's config. */
    private void openTab() {
        // The tab is built from the server config, so the config is loaded before the fragment is
        // added.
        await(LoginRepository.getInstance().getConfig());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeMakeFriendFragment tab = new HomeMakeFriendFragment();
        // commitNow runs the transaction immediately, so the child fragments exist when the next
        // line reads them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        wrapper = tab.getChildFragmentManager().getFragments().get(0);
    }

    /** The rows a page shows, once it has loaded. */
    private int rows(Class<?> type, int index) {
        // Picks the index-th child of the given class, so index 1 is the second VideoDateFragment;
        // get() throws if there is no such page.
        Fragment page = wrapper.getChildFragmentManager().getFragments().stream().filter(type::isInstance).skip(index).findFirst().get();
        // Waits for at least one row, then counts them.
        idleUntil(() -> ((ViewGroup) page.requireView().findViewById(R.id.llUsers)).getChildCount() > 0);
        return ((ViewGroup) page.requireView().findViewById(R.id.llUsers)).getChildCount();
    }

    private <T extends View> T find(int id) {
        // Searches the whole activity tree, so views of the wrapper and its pages are found;
        // returns null when an id is not present.
        return activity.findViewById(id);
    }

    @Test
    public void showsTheConfiguredTabsWithTheirUsersAndTheRewardTip() {
        openTab();
        ViewGroup tabs = find(R.id.tab_layout);
        // Three tabs, matching the two VideoDateFragment pages and the one HomeHotFragment page
        // counted below.
        assertEquals(3, tabs.getChildCount());
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(4, rows(VideoDateFragment.class, 0));
        assertEquals(1, rows(VideoDateFragment.class, 1));
        assertEquals(4, rows(HomeHotFragment.class, 0));
        // The default account gets no settings entry; it appears for "10002" in the last test.
        assertNull(find(R.id.tvVideoDateSetting));

        // The reward tip appears once this event is posted.
        EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
        assertEquals(View.VISIBLE, find(R.id.vOneMinReward).getVisibility());
        assertTrue(((TextView) find(R.id.tvOneMinTips)).getText().toString().contains("奖励"));
    }

    @Test
    public void aFilterChangeReachesThePagesAndItsResetClearsIt() {
        openTab();
        assertEquals(4, rows(VideoDateFragment.class, 0));
        // The filter icon shows VideoDateFilterDialog as a child of the wrapper; idling lets that
        // transaction run.
        find(R.id.ivFilterType).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = wrapper.getChildFragmentManager().findFragmentByTag("VideoDateFilterDialog").requireView();
        ((WheelView) dialog.findViewById(R.id.wheelMinAge)).setSelectedIndex(30 - 18);
        ((WheelView) dialog.findViewById(R.id.wheelMaxAge)).setSelectedIndex(40 - 18);
        // The wheels start at age 18, so indices 12 and 22 pick 30 and 40; confirming applies the
        // "年龄 30-40岁" condition.
        dialog.findViewById(R.id.tvConfirm).performClick();
        ShadowLooper.idleMainLooper();

        // Applying the filter moves the pager to item 1.
        assertEquals(1, ((ViewPager) find(R.id.viewPager)).getCurrentItem());
        // The looper is idled inside the wait so that the filtered reload can post its results;
        // the first VideoDateFragment drops from 4 rows to 1, while the HomeHotFragment page keeps
        // its 4.
        idleUntil(() -> {
            ShadowLooper.idleMainLooper();
            return rows(VideoDateFragment.class, 0) == 1;
        });
        assertEquals(4, rows(HomeHotFragment.class, 0));
        assertEquals(View.VISIBLE, find(R.id.topFilterConditionView).getVisibility());
        assertEquals("年龄 30-40岁", ((TextView) find(R.id.tvFilterCondition)).getText().toString());
        assertTrue(find(R.id.ivFilterType).isSelected());

        // Reset hides the condition bar, and the first page returns to 4 rows.
        find(R.id.tvFilterReset).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, find(R.id.topFilterConditionView).getVisibility());
        idleUntil(() -> rows(VideoDateFragment.class, 0) == 4);
    }

    /**
     * EventBus posts a SubscriberExceptionEvent when a subscriber throws; this collects the
     * throwables so that a test can require there were none.
     */
    public static class Failures {
        final List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            seen.add(event.throwable);
        }
    }

    @Test
    public void theConfigAndRewardEventsAreSkippedWhileItsViewIsGone() {
        openTab();
        // Detaching destroys the wrapper's view but keeps the fragment, so its event handlers run
        // without a view.
        wrapper.getParentFragmentManager().beginTransaction().detach(wrapper).commitNow();
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
        EventBus.getDefault().post(new BlockInfoHotel());
        EventBus.getDefault().unregister(failures);
        // An empty list means neither event made any subscriber throw.
        assertEquals(List.of(), failures.seen);
    }

    @Test
    public void signedOutOnlyTheRecommendTabOpens() {
        // Signed out, tapping the second tab leaves the pager on 0 and starts LoginActivity
        // instead.
        api.signOut();
        openTab();
        ((ViewGroup) find(R.id.tab_layout)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewPager) find(R.id.viewPager)).getCurrentItem());
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void femaleUsersGetTheSettingsAndCheckModeHidesTheFilter() {
        // As "10002" with check mode on, the settings entry is present and the filter icon and its
        // label are gone.
        api.signIn("10002");
        AppConfig.getInstance().checkMode = true;
        openTab();
        assertNotNull(find(R.id.tvVideoDateSetting));
        assertEquals(View.GONE, find(R.id.ivFilterType).getVisibility());
        assertEquals(View.GONE, find(R.id.tvFilterType).getVisibility());
    }
}

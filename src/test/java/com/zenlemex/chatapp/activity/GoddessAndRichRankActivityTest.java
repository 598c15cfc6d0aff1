/*
 * Tests GoddessAndRichRankActivity against the stub server. By default it shows one rich-ranking
 * tab. When MFConfig.goddessRank is on it shows both tabs with the rich one open, and a tap on the
 * goddess tab loads that ranking. A load that fails shows a retry text, and tapping it reloads
 * once the server address is good again. The goddessRank flag is static, so resetConfig clears it
 * after each test.
 */
package com.zenlemex.chatapp.activity;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static com.zenlemex.chatapp.activity.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.prefs.AppPreferences;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoddessAndRichRankActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @After
    public void resetConfig() {
        MFConfig.getInstance().goddessRank = false;
    }

    @Test
    public void opensOnTheRichRankingLoadedFromTheServer() {
        GoddessAndRichRankActivity activity = Robolectric.buildActivity(GoddessAndRichRankActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("林夕"));

        FixedIndicatorView tabs = activity.findViewById(R.id.tab_layout);
        // Without goddessRank only the rich tab exists.
        assertEquals(1, tabs.getChildCount());
        List<String> texts = texts(root);
        // The list is cut from the tab header onward so that texts ahead of it in the window do
        // not matter; rows come as rank, name and value.
        assertEquals(Arrays.asList("土豪榜", "1", "林夕", "131400", "2", "阿木", "66000", "3", "小雨", "1200"),
                texts.subList(texts.indexOf("土豪榜"), texts.size()));
    }

    @Test
    public void withTheGoddessRankingOnBothTabsShowAndTheRichOneIsOpen() {
        MFConfig.getInstance().goddessRank = true;
        GoddessAndRichRankActivity activity = Robolectric.buildActivity(GoddessAndRichRankActivity.class).setup().get();
        FixedIndicatorView tabs = activity.findViewById(R.id.tab_layout);
        // The second tab appears only after loading, so the test waits for the count rather than
        // checking it straight away.
        idleUntil(() -> tabs.getChildCount() == 2);

        assertEquals(Arrays.asList("女神榜", "土豪榜"), texts(tabs));
        // With both tabs present the rich tab, at index 1, opens first.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        tabs.getChildAt(0).performClick();
        idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("52000"));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndATapReloads() {
        // Port 9 on the local host has nothing listening, so the first load fails.
        AppPreferences.getInstance().setTargetIP("http://127.0.0.1:9");
        GoddessAndRichRankActivity activity = Robolectric.buildActivity(GoddessAndRichRankActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("加载失败，点击重试"));

        // Points back at the stub server before tapping the retry text; a successful reload must
        // also remove the error text.
        AppPreferences.getInstance().setTargetIP(api.server.baseUrl());
        RankScreens.click(root, "加载失败，点击重试");
        idleUntil(() -> texts(root).contains("林夕"));
        assertTrue(!texts(root).contains("加载失败，点击重试"));
    }
}

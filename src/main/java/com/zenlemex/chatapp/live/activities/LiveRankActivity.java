/*
 * Shows day, week and all-time rank pages in a ViewPager, with three tab TextViews kept in step
 * with the current page. initWidgets builds the pager and its adapter. initData then reads the rid
 * extra, builds one parameter map per tab and hands the maps to the adapter. A tab click moves the
 * pager, and a page change marks the matching tab selected without moving the pager again. The tab
 * list is only filled in initData, so the tabs do nothing until initData has run with extras
 * present.
 */
package com.zenlemex.chatapp.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenlemex.chatapp.live.adapter.LiveRankFragmentPagerAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.tianliao2025.liaotian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRankActivity extends BaseFragmentActivity {
    /**
     * Intent extra key for the int type passed to start.
     */
    public static final String EXTRA_COST_RANK_KEY = "EXTRA_COST_RANK";

    /**
     * Values stored under rankType in the tab maps handed to the pager adapter.
     */
    public static final String RANK_TYPE_DAY = "day";
    public static final String RANK_TYPE_WEEK = "week";
    public static final String RANK_TYPE_ALL = "all";
    public static final String RANK_TYPE_FANS = "fans";

    private ViewPager viewPager;
    private LiveRankFragmentPagerAdapter pagerAdapter;
    private ImageButton backButton;
    private List<TextView> tabViews;
    private TextView dayRankView;
    private TextView weekRankView;
    private TextView totalRankView;

    /**
     * Marks the tab at pos selected and every other tab unselected; for example, pos 1 selects
     * week and clears day and total. stateChange true also moves the pager to pos. The page-change
     * listener passes false because the pager is already on that page.
     */
    private void selectTab(int pos, boolean stateChange) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == pos) {
                tabViews.get(i).setSelected(true);
                if (stateChange) {
                    viewPager.setCurrentItem(i);
                }
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }

    private void onTabClicked(int pos, View tab) {
        selectTab(pos, true);
    }

    /**
     * Entry point that packs rid under "rid" and type under EXTRA_COST_RANK_KEY for initData to
     * read.
     */
    public static void start(final Context context, int type, String rid) {
        Intent intent = new Intent(context, LiveRankActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra(EXTRA_COST_RANK_KEY, type);
        context.startActivity(intent);
    }

    @Override
    public void initWidgets() {
        tabViews = new ArrayList<>();
        dayRankView = this.findViewById(R.id.tv_day_rank);
        weekRankView = this.findViewById(R.id.tv_week_rank);
        totalRankView = this.findViewById(R.id.tv_total_rank);
        backButton = this.findViewById(R.id.ibtn_back);
        viewPager = this.findViewById(R.id.viewPager);
        pagerAdapter = new LiveRankFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Overridden as empty, so the base title-bar lookups in BaseFragmentActivity.initViews do not
     * run for this screen.
     */
    @Override
    protected void initViews() {
    }

    /**
     * Back button handler that runs the normal back behavior.
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new BackClickListener());
    }

    @Override
    protected void initImmersion() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without extras the method returns before tabViews is filled or any listener is attached,
        // so the tabs stay empty and inert.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;
        String rid = bundle.getString("rid");
        bundle.getInt(EXTRA_COST_RANK_KEY, 1);

        // Each tab map carries the room id, a localized display name and a rankType value, and all
        // three maps go to the adapter.
        Map<String, String> dayTab = new HashMap<String, String>();
        dayTab.put("rid", rid);
        dayTab.put("rankTypeName", getResources().getString(R.string.rank_dayP));
        dayTab.put("rankType", RANK_TYPE_DAY);

        Map<String, String> weekTab = new HashMap<String, String>();
        weekTab.put("rid", rid);
        weekTab.put("rankTypeName", getResources().getString(R.string.rank_weekP));
        weekTab.put("rankType", RANK_TYPE_WEEK);

        Map<String, String> totalTab = new HashMap<String, String>();
        totalTab.put("rid", rid);
        totalTab.put("rankTypeName", getResources().getString(R.string.rank_totalP));
        totalTab.put("rankType", RANK_TYPE_ALL);

        List<Map<String, String>> tabs = new ArrayList<>();
        tabs.add(dayTab);
        tabs.add(weekTab);
        tabs.add(totalTab);
        // The order of tabViews must match the order of tabs, since one index selects both the tab
        // view and the pager page.
        tabViews.add(dayRankView);
        tabViews.add(weekRankView);
        tabViews.add(totalRankView);

        pagerAdapter.setData(tabs);

        for (int i = 0; i < tabViews.size(); i++) {
            // Copying the index into a final local gives each lambda its own position.
            final int pos = i;
            tabViews.get(i).setOnClickListener((View tab) -> {
                onTabClicked(pos, tab);
            });
        }

        // Starts on the day tab, before the page-change listener is attached.
        selectTab(0, true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Passing false avoids setting the item the pager has just moved to.
                selectTab(position, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live_rank;
    }
}

/*
 * Hosts HomeDynamicFragment in a plain FragmentActivity against the stub server. It checks the
 * feed tab's tab row, the rows of the first page, the video row's player through the activity
 * lifecycle, the new-feed dot and the guard on publishing. open resets the stored dynamic ids,
 * loads the config and optionally replaces the moment tabs with a single one. It then waits until
 * the list has rows and the stored max dynamic id is 502. The host controller stays in a field so
 * tests can pause, resume and destroy the activity and read the intents it started.
 */
package com.zenlemex.chatapp.dynamic.fragment;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.prefs.AppPreferences;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.data.DynamicSource;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.markers.EmptyMarkerThree;
import com.zenlemex.chatapp.video.DynamicVideoPlayManager;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.login.model.TabModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeDynamicFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Set by open and used to drive the host activity's lifecycle and read its started activities.
     */
    private ActivityController<FragmentActivity> host;

    /** The feed tab, signed in, with the server's tabs or the one "id:name"; waits for the first page and the update check. */
    private View open(String tab) {
        // Both stored ids start at 0, so each test sees the feed as unseen and the update check
        // writes the max id afresh.
        AppPreferences.getInstance().setLocalDynamicId(0);
        AppPreferences.getInstance().setMaxDynamicId(0);
        // Blocks until the config request finishes, so the override below is applied to an already
        // loaded config.
        ApiServerRule.await(LoginRepository.getInstance().getConfig());
        if (tab != null) {
            TabModel model = new TabModel();
            // The tab string is split at the colon. For 2:最新 the id is 2 and the name 最新; a string
            // without a colon makes index 1 throw.
            model.id = Integer.parseInt(tab.split(":")[0]);
            model.name = tab.split(":")[1];
            MFConfig.getInstance().momentTabs = List.of(model);
        }
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeDynamicFragment()).commitNow();
        View root = host.get().findViewById(android.R.id.content);
        // list lays the list out again on every poll, so the row count is read from the current
        // adapter. 502 is the id the first row later opens.
        idleUntil(() -> list(root).getAdapter().getItemCount() > 0 && AppPreferences.getInstance().getMaxDynamicId() == 502);
        return root;
    }

    /**
     * Finds the shown list and lays it out at 720 by 2400 on each call, so its children match the
     * current rows.
     */
    private static RecyclerView list(View root) {
        RecyclerView list = findList(root);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        return list;
    }

    private static RecyclerView findList(View view) {
        // Only a RecyclerView that is shown counts, so lists inside hidden pages are passed over.
        // The search is depth first and returns the first match.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsTheTabsRowsFromTheServerAndPlaysTheVideoRow() {
        View root = open(null);
        ViewGroup tabs = root.findViewById(R.id.tab_layout);
        assertEquals("推荐", text(tabs.getChildAt(0), R.id.tvTab));
        assertEquals("最新", text(tabs.getChildAt(1), R.id.tvTab));
        // Tab 1 holds the newest dynamic: seen, so no new-feed dot.
        assertEquals(View.GONE, tabs.getChildAt(0).findViewById(R.id.vRemind).getVisibility());

        RecyclerView list = list(root);
        assertEquals(2, list.getAdapter().getItemCount());
        View video = list.getChildAt(0);
        assertEquals("阿木", text(video, R.id.tvNickname));
        assertEquals(View.GONE, video.findViewById(R.id.llPics).getVisibility());
        ViewGroup videoLayout = video.findViewById(R.id.flVideo);
        // The player view is the last child of the row's video frame.
        assertTrue(videoLayout.getChildAt(videoLayout.getChildCount() - 1) instanceof TXCloudVideoView);
        View pictures = list.getChildAt(1);
        assertEquals("今天的晚霞好美", text(pictures, R.id.tvContent));
        assertEquals(2, ((ViewGroup) pictures.findViewById(R.id.llPics)).getChildCount());
        assertEquals(View.GONE, pictures.findViewById(R.id.flVideo).getVisibility());

        // The row opens its detail and hands on its playing player; the tab pauses and resumes it.
        video.performClick();
        Intent detail = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra(DynamicDetailActivity.EXTRA_DYNAMIC_ID));
        // DynamicSource.sharedPlayManager is the player the row hands on when it opens the detail,
        // still playing the row's video.
        DynamicVideoPlayManager player = DynamicSource.sharedPlayManager;
        assertEquals("/files/moment_502.mp4", player.getPlayUrl());
        assertTrue(player.isPlaying());
        host.pause();
        assertFalse(player.isPlaying());
        host.resume();
        assertTrue(player.isPlaying());
        // Taking the host to destroyed releases the player, leaving no play url.
        host.pause().stop().destroy();
        assertNull(player.getPlayUrl());
    }

    @Test
    public void publishWaitsForTheRunningOneAndTheNewFeedDotShowsUntilCleared() {
        View root = open("2:最新");
        View dot = root.findViewById(R.id.vRemind);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The stored local id is 501, one below the max of 502, while the dot is visible.
        assertEquals(501, AppPreferences.getInstance().getLocalDynamicId());
        // Posting EmptyMarkerThree on the default bus clears the dot.
        EventBus.getDefault().post(new EmptyMarkerThree());
        assertEquals(View.GONE, dot.getVisibility());

        // Between onPublishStart and onPublishEnd, the release button only shows a toast and
        // starts no activity. Once onPublishEnd is called, it opens ReleaseDynamicActivity.
        DynamicSource.getInstance().onPublishStart();
        root.findViewById(R.id.ivReleaseDynamic).performClick();
        assertEquals("当前有动态正在发布，请稍候", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        DynamicSource.getInstance().onPublishEnd();
        root.findViewById(R.id.ivReleaseDynamic).performClick();
        assertEquals(ReleaseDynamicActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Opens OtherInfoActivity for one user id against the stub server, signed in as another user or as
 * that same user. It checks the profile header: name, age, voice card, looping photo banner,
 * guardian angel, intimacy ranking and a remark change. open signs in, starts the activity and
 * returns once the banner pager has an adapter. tapAngel clears the tap guard before each tap.
 * currentPage lays the pager out and picks the page at its scroll offset. The banner test binds
 * users straight into OtherUserHeaderFragment, and the ranking test drives OtherFamiliarRankView
 * on its own.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static com.zenlemex.chatapp.activity.ChatMainFlowsTest.resetClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.RxBus;
import com.gj.rong.activity.RongConversationActivity;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.lormedex.calridex.event.RemarkChangedEvent;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.UserVideo;
import com.zenlemex.chatapp.friends.otheruser.OtherFamiliarRankView;
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity;

import tv.zenlemex.core.util.AccountUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherInfoActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @After
    public void leaveCheckMode() {
        // AppConfig is reached through getInstance and shared across tests, so checkMode set in
        // one test would carry into the next without this reset.
        AppConfig.getInstance().checkMode = false;
    }

    private OtherInfoActivity open(String me, String uid) {
        // The sign-in comes before the activity starts, so its first requests go out as that user.
        api.signIn(me);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), OtherInfoActivity.class)
                .putExtra(OtherInfoActivity.USER_ID, uid);
        OtherInfoActivity activity = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        idleUntil(() -> pager.getAdapter() != null);
        return activity;
    }

    /** Taps the angel: the tap check ignores taps within half a second of the last one. */
    private static void tapAngel(View root, int id) {
        // Clearing the guard before each tap lets several angel taps in one test all register.
        resetClickGuard(AccountUtils.class);
        root.findViewById(id).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The pager's page at its current position. */
    private static View currentPage(ViewPager pager) {
        // Child positions are only valid after layout. The current page is the child whose left
        // edge equals the pager's scroll offset.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 600);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    @Test
    public void showsTheUserFromTheServerWithBannerVoiceAngelAndRanking() {
        // Registers the voice file with the media player shadow as 8000 ms long, which the card
        // shows as 8''.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApplicationProvider.getApplicationContext(),
                Uri.parse("/files/voice_10002.mp3")), new ShadowMediaPlayer.MediaInfo(8000, 0));
        // Sets the stub profile's vipLevel to 2, which the VIP logo check below relies on.
        api.server.setHeldField("profiles.10002.vipLevel", new JsonPrimitive(2));
        OtherInfoActivity activity = open("10001", "10002");
        View root = activity.getWindow().getDecorView();

        assertEquals("小雨", text(root, R.id.tv_nickname));
        // The expected age is the current year minus 2001, worked out at run time so the test
        // holds in any year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2001), text(root, R.id.tv_gender));
        for (int id : new int[]{R.id.ivVipLogo, R.id.tv_online, R.id.vItemLikeVideo, R.id.ivChatWith, R.id.llWealthAndCharm}) {
            assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
        }
        // The voice card plays by itself, with its animation.
        SVGAImageView svga = root.findViewById(R.id.ivSvga);
        // The voice card starts playing without a tap. A tap then stops the animation and brings
        // back the still image.
        idleUntil(svga::isAnimating);
        assertEquals("8''", text(root, R.id.tvTime));
        assertEquals(View.GONE, root.findViewById(R.id.ivImg).getVisibility());
        root.findViewById(R.id.lySound).performClick();
        assertFalse(svga.isAnimating());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivImg).getVisibility());

        // Banner: the intro video first, playing, then the head picture and the gallery.
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Five banner items, the video, the head picture and three gallery pictures, are repeated
        // 100 times for looping, giving 500 pages.
        assertEquals(500, pager.getAdapter().getCount());
        // The first video page is found by its tag, and its cover hides once playback has started.
        View video = pager.findViewWithTag("video_container_0");
        idleUntil(() -> video.findViewById(R.id.ivVideoCover).getVisibility() == View.GONE);
        currentPage(pager).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("/files/video_10002_1.mp4", player.getStringExtra("key_video_url"));
        // Position 1 is the head picture. The browser gets the pictures with the last one also
        // placed first, album 3, head, album 1, 2, 3, and opens at index 1.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        currentPage(pager).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // Picture urls reach the browser as absolute urls under the stub server's base url.
        String files = api.server.baseUrl() + "/files/";
        assertEquals(List.of(files + "album_10002_3.jpg", files + "avatar_10002.png", files + "album_10002_1.jpg",
                files + "album_10002_2.jpg", files + "album_10002_3.jpg"), browser.getStringArrayListExtra("image_url"));
        assertEquals(1, browser.getIntExtra("init_show_position", -1));

        // Angel: its name; the dialog's chat button opens the conversation with this user.
        assertEquals(View.VISIBLE, root.findViewById(R.id.groupAngel).getVisibility());
        assertEquals("阿木", text(root, R.id.tvAngelName));
        tapAngel(root, R.id.ivAngelBorder);
        // The dialog's confirm starts the conversation and dismisses the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Intimacy ranking: the angel first with its medal.
        ViewGroup rows = root.findViewById(R.id.llItem);
        // The angel's row comes first with both the rank medal and the angel badge. The second
        // row's badge is INVISIBLE rather than GONE, so it still takes its space.
        assertEquals(2, rows.getChildCount());
        assertEquals("阿木", text(rows.getChildAt(0), R.id.tvNickName));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivRank).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivAngel).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.ivAngel).getVisibility());

        // A remark event from 小雨 to 雨雨 sent on RxBus renames the header once the looper has run.
        RxBus.getInstance().send(new RemarkChangedEvent("小雨", "雨雨"));
        ShadowLooper.idleMainLooper();
        assertEquals("雨雨", text(root, R.id.tv_nickname));
    }

    @Test
    public void angelTapsOnOwnPageAsTheAngelAndOnAVacantAngel() {
        // On their own page a user gets a toast saying they cannot be their own angel. User 10003,
        // already the angel of 10002, gets a toast saying so.
        tapAngel(open("10002", "10002").getWindow().getDecorView(), R.id.ivAngelBorder);
        assertEquals("不能成为自己的守护天使", ShadowToast.getTextOfLatestToast());

        tapAngel(open("10003", "10002").getWindow().getDecorView(), R.id.ivAngelBorder);
        assertEquals("你已经是TA的守护天使", ShadowToast.getTextOfLatestToast());

        // User 10003 has no angel, so the default image shows and the name is gone. Tapping it
        // opens a dialog with the needed intimacy, 500, and the current one, 80.
        View vacant = open("10001", "10003").getWindow().getDecorView();
        assertEquals(View.VISIBLE, vacant.findViewById(R.id.ivAngelDefault).getVisibility());
        assertEquals(View.GONE, vacant.findViewById(R.id.tvAngelName).getVisibility());
        tapAngel(vacant, R.id.ivAngelDefault);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("成为守护天使需要亲密度 500", text(dialog, R.id.tvRequire));
        assertEquals("你当前的亲密度 80", text(dialog, R.id.tvCurrentValue));
    }

    @Test
    public void bannerCapsGalleryBySexAndLoops() {
        OtherInfoActivity activity = open("10001", "10003");
        OtherUserHeaderFragment header = (OtherUserHeaderFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        List<UserVideo> videos = List.of(new UserVideo("c1", "v1"), new UserVideo("c2", "v2"));

        // With 2 videos, the head picture and 15 gallery pictures, sex 1 yields 11 items. Sex 2
        // yields 2 + 1 + 5, so its gallery part is cut to 5. Each count is then multiplied by 100
        // for looping.
        assertEquals(11 * 100, bannerCount(header, pager, "1", 15, videos));
        assertEquals((2 + 1 + 5) * 100, bannerCount(header, pager, "2", 15, videos));
        // Two items are doubled to four pages; one does not loop.
        assertEquals(4 * 100, bannerCount(header, pager, "2", 1, Collections.emptyList()));
        // With only the head picture there is one page and no repeats.
        assertEquals(1, bannerCount(header, pager, "2", 0, Collections.emptyList()));
    }

    /**
     * Binds a fresh user of the given sex and gallery size, then the videos, and reads the page
     * count from the same pager. Each call replaces the banner built by the last one.
     */
    private static int bannerCount(OtherUserHeaderFragment header, ViewPager pager, String sex, int gallery, List<UserVideo> videos) {
        OtherUserBean user = new OtherUserBean();
        user.nickname = "x";
        user.sex = sex;
        user.headPic = "/files/head.png";
        for (int i = 0; i < gallery; i++) {
            user.gallery.add(new AlbumBean(i, "/files/g" + i + ".jpg", null, 1, 1));
        }
        header.bindOtherUser(user, true);
        header.refreshAlbums(videos);
        return pager.getAdapter().getCount();
    }

    @Test
    public void rankingShowsMedalsThenNumbersHidesWhenEmptyOrInCheckModeAndReportsClicks() {
        OtherFamiliarRankView view = new OtherFamiliarRankView(ApplicationProvider.getApplicationContext());
        List<String> clicked = new ArrayList<>();
        view.setOnItemClickListener(new OtherFamiliarRankView.ItemClickListener() {
            @Override
            public void onItemClick(String userId) {
                clicked.add(userId);
            }

            @Override
            public void onTitleClick() {
                clicked.add("title");
            }
        });
        // Gson accepts the unquoted keys here. Rows b and c carry only a uid, and d has intimacy
        // level 3.
        List<FamiliarRankBean> rows = new Gson().fromJson("[{uid:'a',value:9},{uid:'b'},{uid:'c'},{uid:'d',intimacyLevel:3}]",
                new TypeToken<List<FamiliarRankBean>>() { }.getType());
        view.setData(rows);
        ViewGroup items = view.findViewById(R.id.llItem);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The first three rows show medals. From the fourth on, the medal is gone and the rank
        // number, 4, shows with its intimacy level icon.
        assertEquals(View.VISIBLE, items.getChildAt(2).findViewById(R.id.ivRank).getVisibility());
        assertEquals(View.GONE, items.getChildAt(3).findViewById(R.id.ivRank).getVisibility());
        assertEquals("4", text(items.getChildAt(3), R.id.tvRank));
        assertEquals(View.VISIBLE, items.getChildAt(3).findViewById(R.id.ivIntimacyLevel).getVisibility());
        assertEquals("亲密度 9", text(items.getChildAt(0), R.id.tvValue));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        items.getChildAt(3).performClick();
        // A row tap reports only that row's uid, here d, and no title call.
        assertEquals(List.of("d"), clicked);

        // An empty list hides the whole view. In check mode even full data hides it, yet the item
        // container still holds the four rows.
        view.setData(Collections.emptyList());
        assertEquals(View.GONE, view.getVisibility());
        AppConfig.getInstance().checkMode = true;
        view.setData(rows);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(4, items.getChildCount());
    }
}

/*
 * Tests the album editor screen as user 10001. Pictures come from PNG files the test writes and
 * lists in the gallery prefs. Taps go through real touch events on a laid-out RecyclerView. Saving
 * with the right title button finishes the activity with albums or videos in the result intent,
 * and the stub server's user record is checked. Cases cover upload with a deletion made in the
 * image browser, the 33-picture cap, a failed upload, the back-press confirmation and a video
 * pick.
 */
package com.zenlemex.chatapp.mine;

import static com.tianliao2025.stub.ApiServerRule.await;
import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.JsonArray;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.yanzhenjie.album.Album;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.edituser.ui.EditAlbumActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import androidx.recyclerview.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class EditAlbumActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signedIn() {
        // Every server check below reads user 10001, the id set here on the shared UserInfoConfig
        // before each test.
        UserInfoConfig.getInstance().id = "10001";
    }

    /** Real picture files in the gallery stand-in. */
    static String gallery(TemporaryFolder folder, int count, int size) throws Exception {
        // Writes count black PNGs of size by size pixels named pic<i>_<size>.png. It joins their
        // paths with commas (count 2 gives "path0,path1"), stores that string under
        // Album.GALLERY_FILES and returns it so callers can split it back into paths.
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < count; i++) {
            File file = folder.newFile("pic" + i + "_" + size + ".png");
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
            paths.append(i == 0 ? "" : ",").append(file.getPath());
        }
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(Album.GALLERY_PREFS, Context.MODE_PRIVATE)
                .edit().putString(Album.GALLERY_FILES, paths.toString()).commit();
        return paths.toString();
    }

    static void tap(RecyclerView list, int position) {
        // findViewByPosition only finds attached views, so callers pass a list that list(activity)
        // has just laid out.
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the child's centre, 10 ms apart, form a tap. Android posts the click
        // on ACTION_UP, so the main looper is idled afterwards to run it.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private ActivityController<EditAlbumActivity> open(ArrayList<AlbumBean> albums) {
        // The current albums travel in the gallery extra; setup drives the activity through
        // creation up to resumed and visible.
        Intent intent = new Intent().putParcelableArrayListExtra("gallery", albums);
        return Robolectric.buildActivity(EditAlbumActivity.class, intent).setup();
    }

    private RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.edit_photo_list);
        // Measured and laid out at a fixed 480 by 800 on every call, so items added since the last
        // call get views before a tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void picksAreUploadedADeletedPictureIsDeletedAndTheAlbumIsReturned() throws Exception {
        // The albums are first fetched from the stub server, so the editor starts from the list
        // the server holds.
        ArrayList<AlbumBean> albums = new ArrayList<>(await(MineRepository.getInstance().fetchAlbums("10001")));
        EditAlbumActivity activity = open(albums).get();
        gallery(folder, 2, 64);

        // Tapping position 0 starts the pick, and the two gallery files are added; the list then
        // holds four items.
        tap(list(activity), 0);
        assertEquals(4, list(activity).getAdapter().getItemCount());

        tap(list(activity), 1);
        // Tapping a picture opens ImageBrowserActivity with deletion allowed. The result delivered
        // back lists the full URL of album_10001_1.jpg in mDelUrls, which removes that picture.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getBooleanExtra(ImageBrowserActivity.EXTRA_DELETABLE, false));
        ArrayList<String> deleted = new ArrayList<>(Collections.singletonList(api.server.baseUrl() + "/files/album_10001_1.jpg"));
        shadowOf(activity).receiveResult(browser, Activity.RESULT_OK, new Intent().putStringArrayListExtra("mDelUrls", deleted));

        // Saving must finish the activity with RESULT_OK. The returned list and the server then
        // both hold two albums, and their first ids match.
        activity.findViewById(R.id.rlRightText).performClick();
        idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<AlbumBean> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("albums");
        JsonArray stored = api.server.user("10001").getAsJsonArray("albums");
        assertEquals(2, result.size());
        assertEquals(2, stored.size());
        assertEquals(stored.get(0).getAsJsonObject().get("id").getAsInt(), result.get(0).getId());
        assertEquals("60", shadowOf(activity).getResultIntent().getStringExtra("full"));
    }

    @Test
    public void theAlbumTakesAtMost33Pictures() throws Exception {
        ArrayList<AlbumBean> albums = new ArrayList<>();
        // 32 existing pictures with ids 1 to 32.
        for (int i = 0; i < 32; i++) {
            albums.add(new AlbumBean(i + 1, "/files/a" + i + ".jpg", null, 0, 1));
        }
        EditAlbumActivity activity = open(albums).get();
        gallery(folder, 3, 64);

        // Adding all three picks would give 35 pictures, yet the list stops at 34 items. Another
        // tap at position 0 then only shows the maximum-count toast.
        tap(list(activity), 0);
        assertEquals(34, list(activity).getAdapter().getItemCount());

        tap(list(activity), 0);
        assertEquals(activity.getString(R.string.edit_album_count_max), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedUploadLeavesThePictureOffTheServer() throws Exception {
        EditAlbumActivity activity = open(new ArrayList<>()).get();
        String[] paths = gallery(folder, 2, 64).split(",");
        tap(list(activity), 0);
        // The second picked file is deleted from disk before saving, so its upload fails.
        new File(paths[1]).delete();

        activity.findViewById(R.id.rlRightText).performClick();
        idleUntil(activity::isFinishing);

        assertEquals(2, api.server.user("10001").getAsJsonArray("albums").size());
        ArrayList<AlbumBean> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("albums");
        // The failed picture stays in the returned list, in second place, with status -1.
        assertEquals(-1, result.get(1).getStatus());
    }

    @Test
    public void backWithUnsavedChangesAsksFirst() throws Exception {
        EditAlbumActivity activity = open(new ArrayList<>()).get();
        // With nothing changed, back finishes at once. After one pick it stays open and shows a
        // dialog whose tvMessage holds the exit-confirmation text.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = open(new ArrayList<>()).get();
        gallery(folder, 1, 64);
        tap(list(activity), 0);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(activity.getString(R.string.edit_exit_confirm), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void aPickedVideoGetsACoverIsUploadedAndSaved() throws Exception {
        File video = folder.newFile("date.mp4");
        // A 4096-byte file listed alone in the gallery prefs is the video the picker returns.
        java.nio.file.Files.write(video.toPath(), new byte[4096]);
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(Album.GALLERY_PREFS, Context.MODE_PRIVATE)
                .edit().putString(Album.GALLERY_FILES, video.getPath()).commit();
        // The isVideo extra switches the editor to videos; the test waits for the dialog shown on
        // opening to close before tapping.
        EditAlbumActivity activity = Robolectric.buildActivity(EditAlbumActivity.class,
                new Intent().putExtra("isVideo", true)).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        tap(list(activity), 0);
        // The pick completes asynchronously, so the test waits until the list has its second item
        // before saving.
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.rlRightText).performClick();
        idleUntil(activity::isFinishing);

        // One video is stored on the server with a /files/ URL, the returned entry has status 1,
        // and no other activity was started along the way.
        JsonArray videos = api.server.user("10001").getAsJsonArray("videos");
        assertEquals(1, videos.size());
        assertTrue(videos.get(0).getAsJsonObject().get("videoUrl").getAsString().startsWith("/files/"));
        ArrayList<AlbumBean> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("videos");
        assertEquals(1, result.get(0).getStatus());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

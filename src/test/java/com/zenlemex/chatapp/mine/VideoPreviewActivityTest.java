/*
 * Drives the video preview screen under Robolectric. It launches with two album videos and a start
 * position, then checks the page indicator. Tapping the first page toggles its play icon. Deleting
 * both videos finishes the screen with an OK result that carries an empty list.
 */
package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.edituser.ui.VideoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @Test
    public void aTapPausesAndPlaysAndDeletingEveryVideoReturnsTheEmptyList() {
        // Two entries, so the indicator starts at "1/2" and the first delete leaves one video
        // behind instead of finishing the screen.
        ArrayList<AlbumBean> videos = new ArrayList<>();
        videos.add(new AlbumBean(1, "/files/c1.jpg", "/files/v1.mp4", null, 1));
        videos.add(new AlbumBean(2, "/files/c2.jpg", "/files/v2.mp4", null, 1));
        // setup() drives create, start and resume; the list and the start index travel as the
        // "videos" and "position" extras.
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent().putParcelableArrayListExtra("videos", videos).putExtra("position", 0)).setup().get();
        // Runs posted main-thread work so the pager has laid out its first page before any of its
        // views are looked up.
        ShadowLooper.idleMainLooper();
        TextView indicator = activity.findViewById(R.id.tvIndicator);
        assertEquals("1/2", indicator.getText().toString());

        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // ViewPager2 holds its pages in an inner RecyclerView at child 0; asking that view's
        // layout manager for position 0 reaches the first page's view.
        View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(0);
        View play = page.findViewById(R.id.iv_play);
        // The icon starts hidden; the first tap shows it and the second hides it again.
        assertEquals(View.GONE, play.getVisibility());
        page.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        page.performClick();
        assertEquals(View.GONE, play.getVisibility());

        // Deleting one of two videos leaves the screen open with the indicator at "1/1"; deleting
        // the last one finishes it.
        activity.findViewById(R.id.ivDelete).performClick();
        assertEquals("1/1", indicator.getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ivDelete).performClick();
        assertTrue(activity.isFinishing());
        // The result intent's "updated_videos" extra holds what is left, so after both deletes its
        // size is 0.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getParcelableArrayListExtra("updated_videos").size());
    }
}

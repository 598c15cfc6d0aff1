/*
 * Adds PickupAnimFragment to a Robolectric activity and steps its animations frame by frame on the
 * paused main looper. Each showPickupAnim adds an ImageView to the root layout. The view is
 * expected fully opaque after one second and transparent after three. Of 25 quick calls, only 20
 * views are present at once, and all of them are removed once their animations end.
 */
package com.zenlemex.chatapp.friends.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.tianliao2025.liaotian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickupAnimFragmentTest {

    @Test
    public void theGiftShowsWhileItAnimatesAtMostTwentyRunAtOnceAndFinishedOnesLeave() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PickupAnimFragment fragment = new PickupAnimFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        FrameLayout container = fragment.requireView().findViewById(R.id.root_layout);

        fragment.showPickupAnim();
        ImageView gift = (ImageView) container.getChildAt(0);
        runFrames(1000);
        assertEquals(255, gift.getImageAlpha());
        runFrames(2000);
        assertEquals(0, gift.getImageAlpha());

        // Twenty-five calls in a row leave only twenty views in the container.
        for (int i = 0; i < 25; i++) {
            fragment.showPickupAnim();
        }
        assertEquals(20, container.getChildCount());
        runFrames(3000);
        assertEquals(0, container.getChildCount());
        fragment.showPickupAnim();
        assertEquals(1, container.getChildCount());
    }

    /** Runs the animation frames of the next milliseconds. */
    private static void runFrames(long millis) {
        // Runs queued main-looper tasks one at a time. Each task moves the clock to its own time,
        // so the loop stops once the clock passes the end or when no task is left; an empty queue
        // reports a time of zero.
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}

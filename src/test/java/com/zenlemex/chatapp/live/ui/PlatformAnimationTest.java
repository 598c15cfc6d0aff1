/*
 * Exercises PlatformAnimation's queue with SVGA files served by the stub server. An SVGAImageView
 * subclass records the dynamic texts and image set on its drawable each time an animation starts,
 * and the animation is bound to the activity lifecycle as an observer. Three entries are queued at
 * once: one pointing at a missing file, which is expected never to start, and two that must each
 * play once. A fourth is then queued, and the activity is destroyed while it plays to check that
 * destruction stops the view.
 */
package com.zenlemex.chatapp.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.live.model.PlatformAnimationData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlatformAnimationTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void eachQueuedAnimationPlaysOnceWithItsNamesAFailedOneIsSkippedAndDestroyStops() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<String> played = new ArrayList<>();
        // The override records after the real start, so the drawable and its dynamic entity set
        // for that entry are already in place; each record is "yonghunicheng/zhubonicheng
        // zhubotouxiang".
        SVGAImageView view = new SVGAImageView(controller.get()) {
            @Override
            public void startAnimation() {
                super.startAnimation();
                SVGADynamicEntity item = ((SVGADrawable) getDrawable()).getDynamicItem();
                played.add(item.dynamicText.get("yonghunicheng") + "/" + item.dynamicText.get("zhubonicheng")
                        + " " + item.dynamicImageUrl.get("zhubotouxiang"));
            }
        };
        controller.get().setContentView(view);
        PlatformAnimation animation = new PlatformAnimation(view);
        // Observing the lifecycle is what lets controller.destroy() reach the animation.
        controller.get().getLifecycle().addObserver(animation);
        // Both the SVGA files and the image URLs point at the stub server.
        String files = api.server.baseUrl() + "/files/";

        // Only two records are expected, so this entry, whose file does not exist, must be skipped
        // without blocking the ones after it.
        animation.enqueue(new PlatformAnimationData(files + "missing.svga", "阿木", "林夕", null, null));
        // Of the two image URLs, the record for this entry shows b.png under zhubotouxiang.
        animation.enqueue(new PlatformAnimationData(files + "platform_upgrade.svga", "小雨", "林夕", files + "a.png", files + "b.png"));
        animation.enqueue(new PlatformAnimationData(files + "platform_upgrade.svga", "林夕", "小雨", null, null));
        // Waits until both playable entries have started and the last one has stopped.
        playUntil(() -> played.size() == 2 && !view.isAnimating());

        assertEquals("小雨/林夕 " + files + "b.png", played.get(0));
        assertEquals("林夕/小雨 ", played.get(1));
        // A loop count of 1 means entries are set to play once rather than repeat.
        assertEquals(1, view.getLoops());

        animation.enqueue(new PlatformAnimationData(files + "platform_upgrade.svga", "阿木", "小雨", null, null));
        // Waits for the fourth entry to be running, so that destroy acts on a live animation.
        playUntil(view::isAnimating);
        controller.destroy();
        assertFalse(view.isAnimating());
    }

    /** Runs the main looper, its clock going on (the animations take their time), until the condition holds. */
    private static void playUntil(BooleanSupplier condition) {
        // A ten-second wall-clock budget; the assertion fails the test with "timed out" instead of
        // letting it hang.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper clock 50 ms so timed frames and callbacks fire, and the
            // short real sleep gives background loading from the stub time to progress.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Rethrown as an AssertionError so the helper needs no throws clause and the test
                // fails.
                throw new AssertionError(e);
            }
        }
    }
}

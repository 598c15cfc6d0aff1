package com.zenlemex.chatapp.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import com.zenlemex.chatapp.ChatAppIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateLayoutTest {

    /**
     * Five avatars for four images, so the list has one more than the images and must wrap round
     * to index 0.
     */
    private static final int[] COLORS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0x00FFFF};

    @Test
    public void rotatesItsAvatarListThroughTheFourImages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> avatars = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) {
            // A solid 60x60 fill, so the centre pixel that awaitColor reads is this colour however
            // the image is scaled.
            BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 60; x++) {
                for (int y = 0; y < 60; y++) {
                    image.setRGB(x, y, COLORS[i]);
                }
            }
            File file = new File(activity.getCacheDir(), "avatar" + i + ".png");
            ImageIO.write(image, "png", file);
            avatars.add(file.getAbsolutePath());
        }
        RotateLayout layout = new RotateLayout(activity);
        activity.setContentView(layout);
        layout.setList(avatars);
        // Lets the work queued by setContentView and setList run while frames still run by
        // themselves.
        ShadowLooper.idleMainLooper();
        // The loop never ends: from here frames run only as the clock is moved on.
        ShadowChoreographer.setPaused(true);

        // Taken before startAnimations, so the one-second idle below is measured from the start
        // and not from after the waits in awaitColor.
        long start = SystemClock.uptimeMillis();
        layout.startAnimations();

        ImageView[] images = {
                layout.findViewById(ChatAppIds.ViewIds.rotateImage1),
                layout.findViewById(ChatAppIds.ViewIds.rotateImage2),
                layout.findViewById(ChatAppIds.ViewIds.rotateImage3),
                layout.findViewById(ChatAppIds.ViewIds.rotateImage4)
        };
        // The four images start on the avatars after the first one.
        for (int i = 0; i < 4; i++) {
            awaitColor(images[i], COLORS[i + 1]);
        }

        // After its first one-second move the first image has moved one step and shows the next
        // avatar, wrapping round to the first of the list; it waits there for the other three.
        ShadowLooper.idleMainLooper(start + 1000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        awaitColor(images[0], COLORS[0]);
        // One step in the 1000 ms move leaves the image exactly one step width to the right.
        assertEquals(layout.getStepWidth(), images[0].getTranslationX(), 0.01f);
    }

    @Test
    public void aRestartDropsTheStagesQueuedBeforeIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RotateLayout layout = new RotateLayout(activity);
        activity.setContentView(layout);
        layout.setList(List.of("a", "b", "c", "d"));
        ShadowLooper.idleMainLooper();
        ShadowChoreographer.setPaused(true);
        layout.startAnimations();
        // after a second two of the four images have queued their next stage
        frames(1500);
        layout.startAnimations();
        // the second image grows only once all four have queued again, two seconds after the restart
        frames(1800);
        assertEquals(1f, layout.findViewById(ChatAppIds.ViewIds.rotateImage2).getScaleX(), 0.01f);
    }

    private static void frames(int millis) {
        // Whole 100 ms steps only: 1500 gives 15 steps, and any remainder under 100 ms is dropped.
        for (int i = 0; i < millis / 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Glide decodes on its own threads and hands the result to the main looper; the clock moves a
     * millisecond a step so that layout passes run.
     */
    private static void awaitColor(ImageView imageView, int rgb) throws InterruptedException {
        int seen = 0;
        // Up to 500 tries of a 10 ms sleep and a 1 ms clock step, about five seconds of real time.
        for (int i = 0; i < 500; i++) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The mask drops the alpha byte so the pixel compares with the plain RGB values in
                // COLORS.
                seen = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
                if (seen == rgb) {
                    return;
                }
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        }
        // Hex strings make a failure show both colours; seen stays 0 if no bitmap ever appeared.
        assertEquals(Integer.toHexString(rgb), Integer.toHexString(seen));
    }
}

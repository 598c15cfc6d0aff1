/*
 * Checks that the image loader's default path decodes a local PNG and puts it into an ImageView at
 * the picture's own size. The test writes a 40×30 RGB image to the cache directory and asks the
 * singleton loader to show it by absolute path. It then polls until a BitmapDrawable arrives and
 * compares its intrinsic width and height with the pixels written.
 */
package com.gj.basemodule.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void putsALocalImageIntoTheImageViewThroughTheDefaultEngine() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(context.getCacheDir(), "avatar.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageView imageView = new ImageView(context);
        // The view asks for the same 40×30 box as the image, so fitting the picture to its target
        // would still leave the 40 and 30 asserted below.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 30));

        ImageLoader.getInstance().displayUrlImage(context, imageView, file.getAbsolutePath());

        awaitDrawable(imageView);
        assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, imageView.getDrawable().getIntrinsicWidth());
        assertEquals(30, imageView.getDrawable().getIntrinsicHeight());
    }

    /** Glide decodes on its own threads and hands the result to the main looper. */
    static void awaitDrawable(ImageView imageView) throws InterruptedException {
        // The loop gives up after 500 rounds of 10 ms, about 5 seconds, and returns without
        // failing; the instanceof assertion after it is what reports a load that never came.
        for (int i = 0; i < 500 && !(imageView.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            // Each round runs the work queued on the main looper, so a result posted there is
            // applied to the view.
            ShadowLooper.idleMainLooper();
        }
    }
}

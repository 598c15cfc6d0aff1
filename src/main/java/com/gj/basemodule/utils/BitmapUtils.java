package com.gj.basemodule.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saving pictures.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Saves the bitmap as a JPEG of that quality into dir/name and returns the file. */
    public static File saveBitmap(Bitmap bitmap, String dir, String name, int quality) {
        File folder = new File(dir);
        // The result is ignored: a folder that already exists also returns false, and a folder
        // that cannot be made shows up when the file is opened.
        folder.mkdirs();
        File file = new File(folder, name);
        // An existing file of that name is overwritten.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            // Callers see a write failure as an unchecked IllegalStateException.
            throw new IllegalStateException("cannot save " + file, e);
        }
        return file;
    }
}

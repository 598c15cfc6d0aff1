package com.gj.basemodule.utils;

import android.graphics.BitmapFactory;

/**
 * Checks on picture files.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** Whether the file decodes as a picture with a size. */
    public static boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file leaves the sizes unset, so the check is false.
        return options.outWidth > 0 && options.outHeight > 0;
    }
}

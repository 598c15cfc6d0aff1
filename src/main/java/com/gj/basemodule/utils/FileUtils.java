package com.gj.basemodule.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The path of a folder of that name in the app's cache. */
    public static String getCacheDirPath(Context context, String name) {
        // Only the path is built; the folder is not created here.
        return new File(context.getCacheDir(), name).getPath();
    }
}

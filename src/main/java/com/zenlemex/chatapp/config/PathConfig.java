package com.zenlemex.chatapp.config;

import com.gj.basemodule.utils.FileUtils;

import tv.zenlemex.core.util.AccountUtils;

/**
 * Folders where the app keeps the files it makes.
 */
public final class PathConfig {

    private PathConfig() {
    }

    /** Video covers made from picked videos. */
    public static String getCoverDir() {
        // The folder name is "cover"; callers get its path as a string.
        return FileUtils.getCacheDirPath(AccountUtils.getContext(), "cover");
    }
}

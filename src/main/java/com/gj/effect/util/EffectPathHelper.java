package com.gj.effect.util;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded effects (SVGA animations) are kept.
 */
public final class EffectPathHelper {

    private EffectPathHelper() {
    }

    /** The app's folder of that name, made when missing. */
    public static String getDirPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // The result of mkdirs is ignored because an existing folder also gives false; the path is
        // returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

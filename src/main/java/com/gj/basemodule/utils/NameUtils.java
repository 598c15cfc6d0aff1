package com.gj.basemodule.utils;

import android.text.TextUtils;

public final class NameUtils {

    private NameUtils() {
    }

    /** The remark given to a user when there is one, else the user's nickname. */
    public static String getDisplayName(String nickname, String remark) {
        // An empty remark counts as none.
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }
}

package com.gj.basemodule.utils;

import tv.zenlemex.core.util.KvStore;

/**
 * Uploads the app's log when the server asked for it (setting "need_upload_log_key"). This build
 * keeps its log in the Android log only, so there is no file to send: the request is answered by
 * clearing it.
 */
public final class LogUploader {

    private LogUploader() {
    }

    public static void upload() {
        // The value is stored as the string "false", so readers must compare strings.
        KvStore.INSTANCE.put("need_upload_log_key", "false");
    }
}

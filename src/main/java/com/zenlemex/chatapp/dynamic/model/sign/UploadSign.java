package com.zenlemex.chatapp.dynamic.model.sign;

import com.google.gson.annotations.SerializedName;

/**
 * One video upload signature of a multi-video upload, and the code (custom key) that names it.
 */
public class UploadSign {
    /**
     * The JSON keys are "sign" and "code"; renaming these fields keeps those keys.
     */
    @SerializedName("sign")
    public String signature;
    @SerializedName("code")
    public String customKey;

    @Override
    public String toString() {
        return "UploadSign{signature=" + signature + ", customKey=" + customKey + "}";
    }
}

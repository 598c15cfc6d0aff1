package com.zenlemex.chatapp.dynamic.model.sign;

/**
 * A video upload signature, and the code that names the upload when it is submitted.
 */
public class VideoSignResult {
    /**
     * With no SerializedName here, the field names themselves are the JSON keys.
     */
    public String sign;
    public String code;

    @Override
    public String toString() {
        return "VideoSignResult{sign=" + sign + ", code=" + code + "}";
    }
}

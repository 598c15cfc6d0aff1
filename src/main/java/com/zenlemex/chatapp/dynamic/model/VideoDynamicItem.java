/*
 * Holds one list of UploadSign entries, readable through getSigns and with no setter.
 */
package com.zenlemex.chatapp.dynamic.model;

import com.zenlemex.chatapp.dynamic.model.sign.UploadSign;

import java.util.List;

/**
 * Upload signatures for several videos.
 */
public class VideoDynamicItem {
    private List<UploadSign> signs;

    public List<UploadSign> getSigns() {
        return signs;
    }
}

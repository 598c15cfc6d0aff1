package com.zenlemex.chatapp.dynamic.model;

import com.zenlemex.chatapp.dynamic.model.sign.VideoSignResult;

import java.util.List;

/**
 * Upload signatures for several videos.
 */
public class VideoDynamicItem {
    private List<VideoSignResult> signs;

    public List<VideoSignResult> getSigns() {
        return signs;
    }
}

package com.zenlemex.chatapp.match.model;

import tv.common.core.network.request.BaseRequest;

/**
 * Saves the user's dating videos, sent as one JSON list.
 */
public class SaveMultiVideoRequest extends BaseRequest {
    /**
     * Already JSON text; the caller serializes the list before setting it.
     */
    private String videoList;

    public void setVideoList(String videoList) {
        this.videoList = videoList;
    }
}

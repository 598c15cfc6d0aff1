package com.zenlemex.chatapp.story.api;

import java.io.File;

import tv.common.core.network.request.BaseRequest;

/**
 * Saves a love story: its text, its picture and the lover's id.
 */
public class SaveStoryRequest extends BaseRequest {
    private String content;
    private File pic;
    /**
     * The lover's id, not the story's. Only setters exist, and no url is set here.
     */
    private String id;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPic(File pic) {
        this.pic = pic;
    }

    public void setId(String id) {
        this.id = id;
    }
}

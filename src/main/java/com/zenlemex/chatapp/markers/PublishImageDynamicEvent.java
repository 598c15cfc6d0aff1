/*
 * Carries the text and pictures of a feed post to publish. Both are set once in the constructor,
 * and the image list is kept as given, not copied.
 */
package com.zenlemex.chatapp.markers;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/**
 * Publish a feed post of text and pictures.
 */
public class PublishImageDynamicEvent {
    private final String content;
    private final List<AlbumBean> images;

    public PublishImageDynamicEvent(String content, List<AlbumBean> images) {
        this.content = content;
        this.images = images;
    }

    public String getContent() {
        return content;
    }

    public List<AlbumBean> getImages() {
        return images;
    }
}

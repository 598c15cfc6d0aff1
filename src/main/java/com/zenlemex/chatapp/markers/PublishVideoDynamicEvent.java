/*
 * Carries a video feed post's text and the local paths of its video and cover, fixed at
 * construction. The constructor takes the content first, unlike the field order.
 */
package com.zenlemex.chatapp.markers;

/**
 * Publish a feed post with a video.
 */
public class PublishVideoDynamicEvent {
    private final String videoPath;
    private final String coverPath;
    private final String content;

    public PublishVideoDynamicEvent(String content, String videoPath, String coverPath) {
        this.content = content;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getContent() {
        return content;
    }
}

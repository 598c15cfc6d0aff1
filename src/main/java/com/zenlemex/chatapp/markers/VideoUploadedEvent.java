package com.zenlemex.chatapp.markers;

/**
 * Posted on EventBus when a video has been uploaded: its id, its sign code and its URLs.
 */
public class VideoUploadedEvent {
    public final String videoId;
    public final String code;
    public final String videoUrl;
    public final String coverUrl;

    /**
     * These are four strings in a row. Swapping two of them still compiles.
     */
    public VideoUploadedEvent(String videoId, String code, String videoUrl, String coverUrl) {
        this.videoId = videoId;
        this.code = code;
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
    }
}

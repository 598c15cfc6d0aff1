package com.zenlemex.chatapp.match.model;

/**
 * One dating video: its id once saved (0 before), its sign code, file id and URLs.
 */
public class VideoUploadItem {
    /**
     * 0 means the video is not yet saved.
     */
    public int id;
    public String code;
    public String fileId;
    public String videoUrl;
    public String url;
}

package com.zenlemex.chatapp.dynamic.model;

import java.util.List;

/**
 * One dynamic of the feed: its author, text, and pictures or a video.
 */
public class DynamicBean {
    public long id;
    public String uid;
    public String nickname;
    public String headPic;
    public int sex;
    public int age;
    public String content;
    public List<String> pics;
    /**
     * Null for a picture dynamic.
     */
    public VideoInfo videoInfo;
    public String createTime;
    public int likeNum;
    public int commentNum;
    public boolean isLike;

    /**
     * A video is known by videoInfo alone; when it is set, the item view ignores pics.
     */
    public boolean isVideo() {
        return videoInfo != null;
    }

    public static class VideoInfo {
        public String videoUrl;
        public String coverUrl;
    }
}

/*
 * SDK stand-in (Album): a file picked from the gallery.
 */
package com.yanzhenjie.album;

public class AlbumFile {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Only a path and a media type are kept; Album's AlbumFile also carries size, MIME type and
     * more.
     */
    private String path;
    private int mediaType;

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

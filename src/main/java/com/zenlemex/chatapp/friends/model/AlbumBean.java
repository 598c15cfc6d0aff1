/*
 * Holds one album entry's remote URLs, local path, status and media type. It can pass through
 * Gson, Java serialization and Android Parcels. writeToParcel and the Parcel constructor handle
 * the same ten fields in the same order, and that matching order is what lets CREATOR rebuild an
 * equal object.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumBean implements Serializable, Parcelable {
    private int id;

    /**
     * Gson fills this from either a url or an imgUrl key, so both response shapes map to the same
     * field.
     */
    @SerializedName(value = "url", alternate = {"imgUrl"})
    public String url;
    private String path;
    /**
     * -2 is kept only by the no-argument constructor and by Gson, which uses that constructor;
     * every other constructor overwrites it.
     */
    private int status = -2;
    private int mExtraCount;
    private String full;
    private String videoUrl;
    private int mediaType;

    public String fileId;

    public String code;

    public AlbumBean() {
    }

    public int getExtraCount() {
        return this.mExtraCount;
    }

    public String getFull() {
        return this.full;
    }

    public int getId() {
        return this.id;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public String getPath() {
        return this.path;
    }

    public int getStatus() {
        return this.status;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    /**
     * True when at least one of url, videoUrl or path is non-null. An empty string still counts,
     * and fileId, full and code are not checked.
     */
    public boolean isNotEmpty() {
        return (this.url == null && this.videoUrl == null && this.path == null) ? false : true;
    }

    public void setExtraCount(int extraCount) {
        this.mExtraCount = extraCount;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The field order here must match the Parcel constructor exactly, so any new field has to
        // be written and read at the same position in both.
        parcel.writeInt(this.id);
        parcel.writeString(this.url);
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.path);
        parcel.writeInt(this.status);
        parcel.writeInt(this.mExtraCount);
        parcel.writeString(this.full);
        parcel.writeInt(this.mediaType);
        parcel.writeString(this.fileId);
        parcel.writeString(this.code);
    }

    public static final Parcelable.Creator<AlbumBean> CREATOR = new Parcelable.Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel parcel) {
            return new AlbumBean(parcel);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };

    protected AlbumBean(Parcel parcel) {
        this.id = parcel.readInt();
        this.url = parcel.readString();
        this.videoUrl = parcel.readString();
        this.path = parcel.readString();
        this.status = parcel.readInt();
        this.mExtraCount = parcel.readInt();
        this.full = parcel.readString();
        this.mediaType = parcel.readInt();
        this.fileId = parcel.readString();
        this.code = parcel.readString();
    }

    /**
     * Leaves videoUrl, full, fileId and code null and the extra count at 0; the caller chooses
     * mediaType.
     */
    public AlbumBean(int id, String imgUrl, String localPath, int status, int mediaType) {
        this.id = id;
        this.url = imgUrl;
        this.path = localPath;
        this.status = status;
        this.mediaType = mediaType;
    }

    public AlbumBean(int id, String imgUrl, String videoUrl, String localPath, int status) {
        this.id = id;
        this.url = imgUrl;
        this.videoUrl = videoUrl;
        this.path = localPath;
        this.status = status;
        // This constructor always sets mediaType to 2, whatever the arguments are.
        this.mediaType = 2;
    }
}

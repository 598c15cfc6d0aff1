/*
 * Checks two model beans without a server. GalleryInfoBean merges its videos and pictures into one
 * GalleryBean list. Videos come first with their cover as the picture, pictures carry no video
 * url, and null lists give an empty result. An AlbumBean written to a Parcel and read back through
 * CREATOR keeps every field set here, including the public fileId and code.
 */
package com.zenlemex.chatapp.friends.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    @Test
    public void combinedGalleryPutsVideosBeforeImages() {
        GalleryInfoBean info = new GalleryInfoBean(null, Arrays.asList("a.jpg", "b.jpg"),
                Arrays.asList(new UserVideo("cover.jpg", "v.mp4")), 1);
        List<GalleryBean> gallery = info.getCombinedGallery();

        // One video and two pictures give three entries: the video at index 0, then a.jpg and
        // b.jpg in their given order.
        assertEquals(3, gallery.size());
        assertEquals("v.mp4", gallery.get(0).getVideoUrl());
        assertEquals("cover.jpg", gallery.get(0).getImgUrl());
        assertEquals("a.jpg", gallery.get(1).getImgUrl());
        assertNull(gallery.get(1).getVideoUrl());
        assertEquals("b.jpg", gallery.get(2).getImgUrl());
        assertEquals(0, new GalleryInfoBean(null, null, null, -1).getCombinedGallery().size());
    }

    @Test
    public void albumBeanComesBackWholeThroughAParcel() {
        AlbumBean album = new AlbumBean(7, "http://img/1.jpg", "http://v/1.mp4", "/sdcard/1.jpg", 1);
        album.setExtraCount(3);
        album.setFull("full");
        album.setMediaType(2);
        album.fileId = "f1";
        album.code = "c1";

        Parcel parcel = Parcel.obtain();
        album.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is moved back to 0 before
        // reading.
        parcel.setDataPosition(0);
        AlbumBean back = AlbumBean.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the bean has been read back from it.
        parcel.recycle();

        assertEquals(7, back.getId());
        assertEquals("http://img/1.jpg", back.getUrl());
        assertEquals("http://v/1.mp4", back.getVideoUrl());
        assertEquals("/sdcard/1.jpg", back.getPath());
        assertEquals(1, back.getStatus());
        assertEquals(3, back.getExtraCount());
        assertEquals("full", back.getFull());
        assertEquals(2, back.getMediaType());
        assertEquals("f1", back.fileId);
        assertEquals("c1", back.code);
    }
}

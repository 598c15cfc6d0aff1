package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Where a new avatar comes from: the camera, the gallery (one picture), and the square crop,
 * whose result (request 4128) carries the cropped file as "image_path".
 */
public final class PhotoUploader {

    /**
     * Callers tell the camera and crop results apart by these codes in onActivityResult.
     */
    public static final int REQUEST_CODE_CROP = 4128;
    public static final int REQUEST_CODE_CAMERA = 4127;

    private PhotoUploader() {
    }

    /** Told of the file that the camera writes into. */
    public abstract static class FileCallback {
        public FileCallback(Activity activity) {
        }

        public abstract void onFileReady(File tmpFile);
    }

    public static void takePhoto(Activity activity, FileCallback callback, int type) {
        // The photo goes into the app cache under a time-stamped name.
        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // The caller gets the file before the camera starts, so it can read the file when the
        // REQUEST_CODE_CAMERA result comes back.
        callback.onFileReady(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public static void pickImages(Activity activity, Action<ArrayList<AlbumFile>> action) {
        // The gallery allows one picture, shows four columns and has no camera cell.
        Album.image(activity).singleChoice().columnCount(4).camera(false).onResult(action).start();
    }

    public static void cropAvatar(Activity activity, String path, boolean square) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("image_path", path);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }
}

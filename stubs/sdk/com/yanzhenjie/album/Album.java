/*
 * SDK stand-in for the Album gallery picker (the gallery is the device's part). The gallery is a
 * setting: the SharedPreferences "album_gallery", key "files", holds file paths separated by
 * commas. Album.video(...) picks among the video files in it, Album.image(...) among the pictures
 * (those that the MIME filter hides left out), up to the select count; a pick with none is
 * cancelled. Results arrive on the main thread, as from the picker's screen.
 */
package com.yanzhenjie.album;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;

public final class Album {

    public static final String GALLERY_PREFS = "album_gallery";
    public static final String GALLERY_FILES = "files";

    private Album() {
    }

    public static Choice video(Context context) {
        return new Choice(context, AlbumFile.TYPE_VIDEO, ".mp4", ".3gp", ".mov", ".mkv", ".webm");
    }

    public static Choice image(Context context) {
        return new Choice(context, AlbumFile.TYPE_IMAGE, ".jpg", ".jpeg", ".png", ".webp", ".gif");
    }

    public static final class Choice {
        private final Context context;
        private final int mediaType;
        private final String[] extensions;

        Choice(Context context, int mediaType, String... extensions) {
            this.context = context;
            this.mediaType = mediaType;
            this.extensions = extensions;
        }

        public Picker singleChoice() {
            return new Picker(this, 1);
        }

        public Picker multipleChoice() {
            return new Picker(this, Integer.MAX_VALUE);
        }
    }

    public static final class Picker {
        private final Choice choice;
        private int limit;
        private Filter<String> mimeFilter;
        private Action<ArrayList<AlbumFile>> result;
        private Action<String> cancel;

        Picker(Choice choice, int limit) {
            this.choice = choice;
            this.limit = limit;
        }

        public Picker columnCount(int count) {
            return this;
        }

        /**
         * The camera flag is ignored, so the stub offers no camera entry, unlike Album, which can
         * add one to its gallery grid.
         */
        public Picker camera(boolean camera) {
            return this;
        }

        public Picker viewType(int viewType) {
            return this;
        }

        /**
         * The checked list is ignored, so nothing starts preselected, unlike Album, which marks
         * the given files as checked when the gallery opens.
         */
        public Picker checkedList(ArrayList<AlbumFile> checked) {
            return this;
        }

        public Picker filterMimeType(Filter<String> filter) {
            this.mimeFilter = filter;
            return this;
        }

        /**
         * Ignored: filtered entries are always left out here, whereas Album shows them,
         * unselectable, when this is true.
         */
        public Picker afterFilterVisibility(boolean visible) {
            return this;
        }

        public Picker selectCount(int count) {
            this.limit = count;
            return this;
        }

        public Picker widget(com.yanzhenjie.album.api.widget.Widget widget) {
            return this;
        }

        public Picker onResult(Action<ArrayList<AlbumFile>> result) {
            this.result = result;
            return this;
        }

        public Picker onCancel(Action<String> cancel) {
            this.cancel = cancel;
            return this;
        }

        public void start() {
            String files = choice.context.getSharedPreferences(GALLERY_PREFS, Context.MODE_PRIVATE)
                    .getString(GALLERY_FILES, "");
            ArrayList<AlbumFile> picked = new ArrayList<>();
            for (String path : files.split(",")) {
                String name = path.trim().toLowerCase(Locale.ROOT);
                for (String extension : choice.extensions) {
                    String mime = (choice.mediaType == AlbumFile.TYPE_IMAGE ? "image/" : "video/")
                            + (extension.equals(".jpg") ? "jpeg" : extension.substring(1));
                    if (picked.size() < limit && !name.isEmpty() && name.endsWith(extension)
                            && (mimeFilter == null || !mimeFilter.filter(mime))) {
                        AlbumFile file = new AlbumFile();
                        file.setPath(path.trim());
                        file.setMediaType(choice.mediaType);
                        picked.add(file);
                    }
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!picked.isEmpty() && result != null) {
                    result.onAction(picked);
                } else if (picked.isEmpty() && cancel != null) {
                    cancel.onAction("no file picked");
                }
            });
        }
    }
}

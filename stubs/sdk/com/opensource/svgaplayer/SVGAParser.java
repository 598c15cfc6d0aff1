/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: reads an
 * animation from an asset or a stream. The file is a zip holding "movie.spec", a JSON whose
 * "movie" object gives "fps" and "frames"; anything else is a parse error. The result is handed
 * to the main thread, as the library does.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try {
            decodeFromInputStream(context.getAssets().open(name), name, callback);
        } catch (IOException e) {
            mainHandler.post(callback::onError);
        }
    }

    /**
     * Decoding runs on the caller's thread; SVGAPlayer decodes on a background pool and posts only
     * the result.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        SVGAVideoEntity entity = null;
        try (ZipInputStream zip = new ZipInputStream(inputStream)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if ("movie.spec".equals(entry.getName())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    JSONObject movie = new JSONObject(out.toString("UTF-8")).getJSONObject("movie");
                    entity = new SVGAVideoEntity(movie.getInt("fps"), movie.getInt("frames"));
                    break;
                }
            }
        } catch (Exception e) {
            entity = null;
        }
        SVGAVideoEntity result = entity;
        mainHandler.post(() -> {
            if (result == null) {
                callback.onError();
            } else {
                callback.onComplete(result);
            }
        });
    }
}

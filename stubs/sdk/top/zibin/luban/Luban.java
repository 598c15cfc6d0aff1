/*
 * SDK stand-in for Luban, the picture compressor (not served by a registry). get(path) writes a
 * compressed copy into the target folder: a file under the ignoreBy size (KB) is copied as it is;
 * a larger one is decoded, scaled down to at most 1280 px on its long side and saved as a JPEG.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public final class Luban {

    private static final int MAX_SIDE = 1280;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private int ignoreByKb = 100;
        private String targetDir;

        Builder(Context context) {
            this.context = context;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            this.targetDir = dir;
            return this;
        }

        public File get(String path) throws IOException {
            File source = new File(path);
            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
            dir.mkdirs();
            File target = new File(dir, System.nanoTime() + ".jpg");
            // A file at or under ignoreBy is copied to a new file here, whereas Luban itself hands
            // back the source file unchanged.
            if (source.length() <= ignoreByKb * 1024L) {
                Files.copy(source.toPath(), target.toPath());
                return target;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("not a picture: " + path);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            return target;
        }
    }
}

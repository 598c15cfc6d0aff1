package tv.zenlemex.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * Files fetched by url and kept at a path: a file already there is not fetched again.
 */
public final class FileProviders {

    private static final OkHttpClient client = new OkHttpClient();

    private FileProviders() {
    }

    /** The file name a url is kept under: its last path segment. */
    public static String getFileName(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file at path, fetched from url when missing; emitted on the main thread. */
    public static Observable<Result> get(String path, String url) {
        return Observable.fromCallable(() -> {
            File file = new File(path);
            // Only existence is checked; a file already at path is used as it is, whatever the
            // url.
            if (!file.exists()) {
                download(url, file);
            }
            return new Result(file);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static void download(String url, File file) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // On an HTTP error nothing is written.
                throw new NetworkException("HTTP " + response.code() + " " + url, null);
            }
            // Writing to "<path>.part" and then moving it means an interrupted download never
            // leaves a partial file at path, which the next call would take as complete. The
            // parent directory must already exist.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = response.body().byteStream()) {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static class Result {
        public final File file;

        Result(File file) {
            this.file = file;
        }
    }
}

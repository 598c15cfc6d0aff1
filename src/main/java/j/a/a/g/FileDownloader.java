package j.a.a.g;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * Downloads a file's bytes.
 */
public final class FileDownloader {

    private static final FileDownloader instance = new FileDownloader();

    private final OkHttpClient client = new OkHttpClient();

    private FileDownloader() {
    }

    public static FileDownloader getInstance() {
        return instance;
    }

    /** The file at url: success tells whether it came, bytes holds its bytes. */
    public Observable<Result> download(String url) {
        return Observable.fromCallable(() -> {
            // execute blocks, so the request runs on the subscribing thread; try-with-resources
            // closes the response.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                Result result = new Result();
                // A failed status or missing body emits success false with null bytes instead of
                // an error; only an IOException fails the stream.
                result.success = response.isSuccessful() && response.body() != null;
                result.bytes = result.success ? response.body().bytes() : null;
                return result;
            } catch (java.io.IOException e) {
                // The IOException is passed on as the cause of the NetworkException.
                throw new NetworkException(e.getMessage(), e);
            }
        });
    }

    public static class Result {
        public boolean success;
        public byte[] bytes;
    }
}

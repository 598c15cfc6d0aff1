package tv.zenlemex.core.network.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For onErrorResumeNext: hands on a server error (ApiException) or an unreached server
 * (NetworkException) as it is, and any other failure as a NetworkException, so observers tell
 * the two kinds apart.
 */
public class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<T>> {

    @Override
    public ObservableSource<T> apply(Throwable throwable) {
        if (throwable instanceof ApiException || throwable instanceof NetworkException) {
            return Observable.error(throwable);
        }
        // Any other failure, e.g. a Gson parse error, becomes a NetworkException with it as cause.
        // A null message becomes the text "null".
        return Observable.error(new NetworkException(String.valueOf(throwable.getMessage()), throwable));
    }
}

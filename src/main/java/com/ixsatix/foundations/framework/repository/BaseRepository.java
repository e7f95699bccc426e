package com.ixsatix.foundations.framework.repository;

import com.ixsatix.foundations.framework.data.ResponseVerifier;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.foundations.sdk.http.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the repositories: builds an API interface on a client (or on a base URL) and turns the
 * answers of its calls into their bodies, requested on the IO scheduler and delivered on the main
 * thread. An answer that is no success, or has no body, ends the stream with an ApiException.
 */
public class BaseRepository {

    /**
     * Result of a repository request: the data, or the error with its message and code.
     */
    public interface Callback<T> {
        void onSuccess(T data);

        void onError(Throwable error, String msg, int code);
    }

    protected <T> T createApi(String baseUrl, Class<T> service) {
        return HttpClient.getInstance().create(baseUrl, service);
    }

    protected <T> T createApi(HttpClient client, Class<T> service) {
        return client.create(service);
    }

    protected <T> T createService(HttpClient client, Class<T> service) {
        return client.create(service);
    }

    protected <T> Observable<T> unwrap(Observable<? extends HttpResponse<T>> observable) {
        return observable.map(response -> {
            T body = ResponseVerifier.verify(response);
            if (body == null) {
                throw new NullPointerException("response body is null: " + response);
            }
            return body;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    protected <T> Observable<T> request(Observable<? extends HttpResponse<T>> observable) {
        return unwrap(observable);
    }
}

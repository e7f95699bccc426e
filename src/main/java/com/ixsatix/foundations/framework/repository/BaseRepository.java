package com.ixsatix.foundations.framework.repository;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.foundations.sdk.http.HttpException;
import com.ixsatix.foundations.sdk.http.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the app's repositories: builds an API interface against a backend and turns its
 * wrapped replies into the bodies callers want, failing with an ApiException when the reply is
 * not successful.
 */
public abstract class BaseRepository {

    /** Told the result of an operation or its failure. */
    public interface Callback<T> {
        void onSuccess(T data);

        void onError(Throwable error, String msg, int code);
    }

    protected <T> T createApi(HttpClient client, Class<T> api) {
        return client.create(api);
    }

    protected <T> T createApi(String baseUrl, Class<T> api) {
        return HttpClient.getInstance().create(baseUrl, api);
    }

    protected <T> T createService(HttpClient client, Class<T> api) {
        return client.create(api);
    }

    protected <T> T request(String host, Class<T> api) {
        return createApi(host, api);
    }

    /** The body of each successful reply; an unsuccessful one fails with ApiException(code, message). */
    protected <T> Observable<T> handleResponse(Observable<? extends HttpResponse<T>> replies) {
        return replies.map(reply -> {
            if (!reply.isSuccessful()) {
                throw ApiException.from(new HttpException(reply));
            }
            T body = reply.body();
            if (body == null) {
                throw new ApiException(reply.code(), "empty body");
            }
            return body;
        });
    }

    /** As unwrap: the callers add no schedulers of their own (the app's font list is fetched while it starts). */
    protected <T> Observable<T> handleResult(Observable<? extends HttpResponse<T>> replies) {
        return unwrap(replies);
    }

    /**
     * The bodies of the answers, requested on the IO scheduler and delivered on the main thread.
     */
    protected <T> Observable<T> unwrap(Observable<? extends HttpResponse<T>> replies) {
        return handleResponse(replies).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    protected <T> Observable<T> request(Observable<? extends HttpResponse<T>> replies) {
        return unwrap(replies);
    }
}

package com.ixsatix.foundations.framework.data;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.foundations.sdk.http.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the data managers: builds API interfaces and runs their calls off the main thread,
 * handing the body of each successful reply back on the main thread.
 */
public abstract class BaseDataManager {

    protected <T> T createService(HttpClient client, Class<T> service) {
        return client.create(service);
    }

    /**
     * The body of each successful reply, on the main thread; an unsuccessful reply fails with
     * ApiException(code, message).
     */
    protected <T> Observable<T> applySchedulers(Observable<? extends HttpResponse<T>> replies) {
        return replies.map(reply -> {
            if (!reply.isSuccessful()) {
                throw new ApiException(reply.code(), reply.message());
            }
            T body = reply.body();
            if (body == null) {
                throw new ApiException(reply.code(), "empty body");
            }
            return body;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

package com.ixsatix.foundations.framework.api;

import com.ixsatix.foundations.framework.data.ResponseVerifier;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.foundations.sdk.http.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the API managers: builds the service interface on a client and turns its answers into
 * their bodies, requested on the IO scheduler and delivered on the main thread.
 */
public class BaseApi {

    protected <T> T createService(HttpClient client, Class<T> service) {
        return client.create(service);
    }

    protected <T> Observable<T> transform(Observable<? extends HttpResponse<T>> observable) {
        return observable.map(response -> {
            T body = ResponseVerifier.verify(response);
            if (body == null) {
                throw new NullPointerException("response body is null: " + response);
            }
            return body;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

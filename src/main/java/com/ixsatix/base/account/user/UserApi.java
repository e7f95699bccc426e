/*
 * Declares the GET request for the current user's info, returned as an Observable of the wrapped
 * LoginInfo response.
 */
package com.ixsatix.base.account.user;

import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.shadowinterface.infra.user.LoginInfo;

import io.reactivex.Observable;

public interface UserApi {

    @GET("/v3/user/info")
    Observable<HttpResponse<LoginInfo>> getUserInfo();
}

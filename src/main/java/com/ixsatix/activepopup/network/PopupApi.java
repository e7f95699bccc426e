/*
 * Declares the popup HTTP endpoints as RxJava streams wrapped in HttpResult: fetching popups for a
 * position and user, recording a user action on a popup, and fetching a user's coupons.
 */
package com.ixsatix.activepopup.network;

import com.ixsatix.activepopup.model.CouponBean;
import com.ixsatix.foundations.sdk.http.HttpResult;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.shadowinterface.beans.popup.PopupActionBean;
import com.ixsatix.shadowinterface.beans.popup.PopupBean;
import com.evrinia.daydaytobusiness.refactor.model.ApiSuccess;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 弹窗API
 */
public interface PopupApi {
    /**
     * position fills the path segment, while userId is sent as the user_id query parameter.
     */
    @GET("/v3/popups/{position}/delivery")
    Observable<HttpResult<List<PopupBean>>> fetchDelivery(@Path("position") String position, @Query("user_id") int userId);

    @POST("/v3/popups/{id}/records")
    Observable<HttpResult<ApiSuccess>> recordAction(@Path("id") int popId, @Body PopupActionBean action);

    /**
     * params is sent as the request body, so its keys and values become the posted fields.
     */
    @POST("v3/ump/users/{user_id}/coupons")
    Observable<HttpResult<List<CouponBean>>> fetchCoupons(@Path("user_id") int userId, @Body Map<String, Object> params);
}

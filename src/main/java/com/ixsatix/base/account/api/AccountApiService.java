package com.ixsatix.base.account.api;

import androidx.annotation.Keep;

import com.ixsatix.base.account.model.UserInfoPut;
import com.ixsatix.base.account.model.UserVipInfoResource;
import com.ixsatix.shadowinterface.infra.user.LoginInfo;
import com.ixsatix.shadowinterface.infra.user.UserRightEntity;
import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.ApiCall;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.Field;
import com.ixsatix.foundations.sdk.http.annotations.FormUrlEncoded;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.PUT;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.evrinia.daydaytobusiness.refactor.model.ApiSuccess;

import io.reactivex.Observable;

import java.util.List;

/**
 * 这些服务都需要调用者自行确认调用所在的线程
 */
@Keep
public interface AccountApiService {

    /**
     * 获取用户基本信息
     *
     * @return 用户基本信息
     */
    @GET("/v3/user/info")
    Observable<ApiResponse<LoginInfo>> getUserInfo();


    /**
     * 绑定兑换码
     */
    @POST("/exchange/code/bind")
    @FormUrlEncoded
    ApiCall<String> postExchangeCodeBind(@Field("code") String code);

    /**
     * 获取用户会员信息
     */
    @GET("v1/user_grade_expire")
    ApiCall<UserVipInfoResource> getUserVipGradeExpire();

    /**
     * 获取用户权益信息
     *
     * @param uid 用户id
     * @return 权益信息
     */
    @GET("v2/users/{user_id}/rights")
    Observable<ApiResponse<List<UserRightEntity>>> getUserRights(@Path("user_id") long uid);

    /**
     * 更新用户信息
     *
     * @return 用户信息是否更新成功
     */
    @PUT("/v2/users/{user_id}/info")
    Observable<ApiResponse<ApiSuccess>> setUserInfo(@Path("user_id") long uid, @Body UserInfoPut userInfoPut);
}

/*
 * Declares the UMS account endpoints as annotated HTTP methods, with verb and path in the method
 * annotation and each parameter marked as header, path variable, query or body. Each reactive
 * method returns an Observable of ApiResponse around its payload, which the repository unwraps.
 * Token-bearing calls take the full Authorization header value as a String, so the caller must add
 * any scheme prefix. The flows covered are verification codes, registration, token issue and
 * revoke, email binding and binding status, and password validation, change and reset.
 */
package com.ixsatix.ums.api;

import com.ixsatix.foundations.sdk.http.ApiCall;
import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.Header;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.PUT;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.ums.bean.UmsBindingInfoBean;
import com.ixsatix.ums.bean.UmsSuccessBean;
import com.ixsatix.ums.bean.UmsTokenBean;
import com.ixsatix.ums.bean.UmsUploadAccountBean;
import com.ixsatix.ums.bean.UmsUploadBindBean;
import com.ixsatix.ums.bean.UmsUploadRegisterBean;
import com.ixsatix.ums.bean.UmsUserInfoBean;
import com.ixsatix.ums.bean.UmsValidationBean;

import io.reactivex.Observable;

/**
 * Three methods post to /connect/oauth/tokens: requestToken, refreshToken and requestTokenSync,
 * separated only by what the body bean holds and by return type, with requestTokenSync returning a
 * bare ApiCall instead of an Observable. /api/users/password is used twice, POST by changePassword
 * and PUT by updatePassword. The email path variables are filled straight from the String
 * argument.
 */
public interface UmsAuthService {
    /**
     * 发送验证码
     */
    @POST("/api/users/verify-code")
    Observable<ApiResponse<UmsSuccessBean>> sendVerifyCode(@Body UmsUploadAccountBean sendPkgBean);

    /**
     * 获取绑定情况
     */
    @GET("/api/users/bindings")
    Observable<ApiResponse<UmsBindingInfoBean>> fetchBindings(@Header("Authorization") String token);

    /**
     * 退出登录
     */
    @POST("/connect/oauth/revoke")
    Observable<ApiResponse<UmsSuccessBean>> revokeToken(@Body UmsUploadAccountBean sendPkgBean);

    /**
     * 注册
     */
    @POST("/api/users")
    Observable<ApiResponse<UmsUserInfoBean>> register(@Body UmsUploadRegisterBean uploadRegisterBean);

    /**
     * 登陆
     */
    @POST("/connect/oauth/tokens")
    Observable<ApiResponse<UmsTokenBean>> requestToken(@Body UmsUploadAccountBean umsUploadAccountBean);

    /**
     * 绑定邮箱
     */
    @POST("/api/users/emails")
    Observable<ApiResponse<UmsSuccessBean>> bindEmail(@Header("Authorization") String token, @Body UmsUploadBindBean uploadBindBean);

    /**
     * 验证验证码
     */
    @POST("/api/users/verify-code/validation")
    Observable<ApiResponse<UmsValidationBean>> validateVerifyCode(@Body UmsUploadAccountBean uploadAccountBean);

    /**
     * 修改密码
     */
    @POST("/api/users/password")
    Observable<ApiResponse<UmsSuccessBean>> changePassword(@Header("Authorization") String token, @Body UmsUploadBindBean uploadBindBean);

    /**
     * 刷新token
     */
    @POST("/connect/oauth/tokens")
    Observable<ApiResponse<UmsTokenBean>> refreshToken(@Body UmsUploadAccountBean uploadBindBean);


    /**
     * 同步刷新token
     */
    @POST("/connect/oauth/tokens")
    ApiCall<UmsTokenBean> requestTokenSync(@Body UmsUploadAccountBean umsUploadAccountBean);

    /**
     * 检验邮箱是否可使用
     */
    @GET("/api/emails/{email}/binding-status")
    Observable<ApiResponse<UmsSuccessBean>> fetchEmailBindingStatus(@Path("email") String email, @Query("platform") String platform);

    /**
     * 校验当前密码
     */
    @POST("/api/users/password/validation")
    Observable<ApiResponse<UmsValidationBean>> validatePassword(@Header("Authorization") String token, @Body UmsUploadAccountBean accountBean);

    /**
     * 修改密码
     */
    @PUT("/api/users/password")
    Observable<ApiResponse<UmsSuccessBean>> updatePassword(@Header("Authorization") String token, @Body UmsUploadBindBean bindBean);

    /**
     * 解绑邮箱
     */
    @POST("/api/users/unbind/email")
    Observable<ApiResponse<UmsSuccessBean>> unbindEmail(@Header("Authorization") String token, @Body UmsUploadBindBean unBindBean);

    /**
     * 重置密码
     */
    @PUT("/api/users/{email}/reset-password")
    Observable<ApiResponse<UmsSuccessBean>> resetPasswordByEmail(@Path("email") String email, @Body UmsUploadBindBean uploadBindBean);
}

package com.ixsatix.googleplaybilling.api;

import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.annotations.Field;
import com.ixsatix.foundations.sdk.http.annotations.FormUrlEncoded;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.googleplaybilling.model.GoodsBean;
import com.ixsatix.googleplaybilling.model.PayOrderBean;
import com.ixsatix.googleplaybilling.model.ReceiptsBean;
import com.ixsatix.googleplaybilling.model.SubscriptionsStatusBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * 计费相关的服务类
 */
public interface BillingService {
    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST("/v3/payment/orders")
    Observable<ApiResponse<PayOrderBean>> createOrder(@Field("goods_id") long goodCode, @Field("currency_code") String code, @Field("channel") String channel);

    /**
     * 查询交易结果
     */
    @GET("/v3/payment/receipts/{id}")
    Observable<ApiResponse<ReceiptsBean>> getReceipt(@Path("id") String id);

    /**
     * 获取订阅商品状态
     */
    @GET("/v3/payment/users/{user_id}/subscriptions")
    Observable<ApiResponse<SubscriptionsStatusBean>> getSubscriptionsStatus(@Path("user_id") String requestId, @Query("product_code") String productId);

    /**
     * 提交交易结果
     */
    @FormUrlEncoded
    @POST("/v3/payment/receipts")
    Observable<ApiResponse<ReceiptsBean>> submitReceipt(@Field("order_no") String orderNo,
                                               @Field("type") String type,
                                               @Field("content") String receiptInfo,
                                               @Field("package") String packageName,
                                               @Field("transaction_code") String googleOrderId,
                                               @Field("product_code") String googleSkuId);

    /**
     * 获取计费商品列表
     */
    @GET("/v2/goods")
    Observable<ApiResponse<List<GoodsBean>>> getGoods(@Query("type") String channel);

}

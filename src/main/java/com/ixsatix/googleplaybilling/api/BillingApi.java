/*
 * Exposes the payment server's endpoints as Observables: each public method calls the matching
 * BillingService method and passes the result through the inherited transform. The BillingService
 * proxy is built from the shared HTTP client in the constructor and kept in a static field.
 * Callers reach the object through getInstance, whose holder class creates the single instance the
 * first time it is used.
 */
package com.ixsatix.googleplaybilling.api;

import com.ixsatix.foundations.framework.api.BaseApi;
import com.ixsatix.foundations.framework.http.HttpManager;
import com.ixsatix.googleplaybilling.model.GoodsBean;
import com.ixsatix.googleplaybilling.model.PayOrderBean;
import com.ixsatix.googleplaybilling.model.ReceiptsBean;
import com.ixsatix.googleplaybilling.model.SubscriptionsStatusBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * 计费相关的Api管理类
 */
public class BillingApi extends BaseApi {
    /**
     * Static, yet assigned in the constructor, so each new BillingApi replaces the service seen by
     * every instance.
     */
    private static BillingService service;

    /**
     * 初始化网络请求
     */
    public BillingApi() {
        service = createService(HttpManager.getClient(), BillingService.class);
    }

    /**
     * Holder idiom: the JVM initialises SingletonHolder, and so builds the instance and its
     * service, only on the first call here.
     */
    public static BillingApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 创建订单
     */
    public Observable<PayOrderBean> createOrder(long goodCode) {
        // Currency and channel are fixed, so every order is created with currency usd on the
        // google_iab channel.
        return transform(service.createOrder(goodCode, "usd", "google_iab"));
    }

    /**
     * 查询交易结果
     */
    public Observable<ReceiptsBean> getReceipt(String id) {
        return transform(service.getReceipt(id));
    }

    /**
     * 获取订阅商品状态
     *
     * @param userId      用户 id
     * @param productCode 商品编码
     */
    public Observable<SubscriptionsStatusBean> getSubscriptionsStatus(String userId, String productCode) {
        return transform(service.getSubscriptionsStatus(userId, productCode));
    }

    /**
     * 提交交易结果
     */
    public Observable<ReceiptsBean> submitReceipt(String orderNo,
                                         String googleOrderId,
                                         String receiptInfo,
                                         String packageName,
                                         String googleSkuId) {
        // Argument order differs from this method's: the fixed type google_iab goes second,
        // googleOrderId is sent as transaction_code and googleSkuId as product_code.
        return transform(service.submitReceipt(orderNo, "google_iab", receiptInfo, packageName, googleOrderId, googleSkuId));
    }

    /**
     * 获取计费商品列表
     */
    public Observable<List<GoodsBean>> getGoods(String type) {
        return transform(service.getGoods(type));
    }


    public static final class SingletonHolder {
        static final BillingApi instance = new BillingApi();
    }
}

/*
 * The order returned by createOrder, filled by Gson from the response JSON with snake_case keys
 * mapped through SerializedName. It exposes only getters, so callers can read an order but not
 * change it.
 */
package com.ixsatix.googleplaybilling.model;

import com.google.gson.annotations.SerializedName;

/**
 * 支付订单信息
 */
public class PayOrderBean {

    /**
     * 商品金额。
     */
    private double amount;

    /**
     * 是否是自动续订。
     */
    @SerializedName("auto_renew")
    private int autoRenew;

    /**
     * 商品描述。
     */
    private String body;

    /**
     * 币种代码。
     */
    @SerializedName("currency_code")
    private String currencyCode;

    /**
     * The id of the goods this order was created for, read from goods_id.
     */
    @SerializedName("goods_id")
    private int goodsId;

    /**
     * 商品数量。
     */
    @SerializedName("goods_number")
    private int goodsNumber;

    /**
     * 订单编号
     */
    @SerializedName("order_no")
    private String orderNo;

    /**
     * 当前状态。
     */
    private int status;

    /**
     * 商品名称
     */
    private String subject;

    /**
     * No-argument constructor that Gson can use to create the object before setting its fields.
     */
    public PayOrderBean() {
    }


    public double getAmount() {
        return amount;
    }

    public int getAutoRenew() {
        return autoRenew;
    }

    public String getBody() {
        return body;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    /**
     * Order number from order_no; submitReceipt sends it back under the same key.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }
}

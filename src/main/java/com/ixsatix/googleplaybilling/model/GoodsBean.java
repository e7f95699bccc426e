/*
 * Holds one entry of the list returned by getGoods and is filled by Gson. JSON keys come from the
 * SerializedName annotations, and fields without one (skus, quantity, metadata) are matched by
 * their own names. Both the class and its nested SKU implement Serializable, because Java
 * serialization of a GoodsBean also writes out its skus list.
 */
package com.ixsatix.googleplaybilling.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 计费商品信息
 */
public class GoodsBean implements Serializable {
    /**
     * 商品编码
     */
    @SerializedName("goods_id")
    private long goodsId;
    /**
     * 第三方平台商品参考值
     */
    @SerializedName("reference_id")
    private String referenceId;

    /**
     * "vip" or "single".
     */
    @SerializedName("pay_type")
    private String payType;

    /**
     * What a single purchase buys (one sku with its material); empty for a membership.
     */
    private List<SKU> skus;

    /**
     * The server's goods id; createOrder sends this kind of value as goods_id.
     */
    public long getGoodsId() {
        return goodsId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public List<SKU> getSkus() {
        return skus;
    }

    public void setSkus(List<SKU> skus) {
        this.skus = skus;
    }

    /**
     * One entry of the skus array. Only sku_id needs an explicit mapping; quantity and metadata
     * use their field names as keys.
     */
    public static class SKU implements Serializable {
        @SerializedName("sku_id")
        private int skuId;
        private int quantity;
        private Metadata metadata;

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public Metadata getMetadata() {
            return metadata;
        }

        public void setMetadata(Metadata metadata) {
            this.metadata = metadata;
        }
    }
}

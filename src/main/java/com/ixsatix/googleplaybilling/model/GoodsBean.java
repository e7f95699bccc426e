package com.ixsatix.googleplaybilling.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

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
     * Read as a long, the same type as the goods code that createOrder sends as goods_id.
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
}

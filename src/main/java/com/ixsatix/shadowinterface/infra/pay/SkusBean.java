/*
 * Gson-mapped serializable line item holding a SKU id, a quantity and optional metadata; the two
 * constructors differ only in whether they set metadata.
 */
package com.ixsatix.shadowinterface.infra.pay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkusBean implements Serializable {
	/**
	 * Gson reads and writes these fields by the JSON names given here, not by their Java names.
	 */
	@SerializedName("metadata")
	private SkusMetadataBean metadata;
	/**
	 * 预付商品id，用来获取预付金额
	 */
	@SerializedName("sku_id")
	private int skuId;
	/**
	 * 预付商品数量，一般用户视频编辑购买预付费材料动画素材
	 */
	@SerializedName("quantity")
	private int quantity;
	
	/**
	 * Leaves metadata null; callers of getMetadata must check for null, or call setMetadata first.
	 */
	public SkusBean(int skuId, int quantity) {
		this.skuId = skuId;
		this.quantity = quantity;
	}
	
	public SkusBean(int skuId, int quantity, SkusMetadataBean metadata) {
		this.skuId = skuId;
		this.quantity = quantity;
		this.metadata = metadata;
	}
	
	public SkusMetadataBean getMetadata() {
		return metadata;
	}
	
	public int getQuantity() {
		return quantity;
	}
	
	public int getSkuId() {
		return skuId;
	}
	
	public void setMetadata(SkusMetadataBean metadata) {
		this.metadata = metadata;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public void setSkuId(int skuId) {
		this.skuId = skuId;
	}
	

}

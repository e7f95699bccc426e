/*
 * Gson mapping of one recently used watermark entry. Each field is bound by @SerializedName to its
 * snake_case JSON key, so the Java names can change but the annotation strings must match the
 * payload. The getters and setters do no validation; when a key is absent, numeric fields stay 0
 * and object fields stay null. The nested ImagePreview carries the preview picture's size and url,
 * and only the url can be read.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 最近使用的水印实体类
 */
public class RecentMarkBean implements Serializable {

	/**
	 * 水印ID
	 */
	@SerializedName("id")
	private long id;

     /**
     * 素材ID
     */
    @SerializedName("material_source_id")
    private int materialSourceId;

	/**
	 * 付费标签
	 */
	@SerializedName("payment_tag")
	private String paymentTag;

	/**
	 * 预览图
	 */
	@SerializedName("preview")
	private ImagePreview preview;

	/**
	 * 价格
	 */
	@SerializedName("price")
	private int price;

    /**
     * 素材来源
     */
    @SerializedName("source_from")
    private int sourceFrom;

	/**
	 * 素材ID
	 */
	@SerializedName("source_id")
	private String sourceId;

	/**
	 * 名称
	 */
	@SerializedName("title")
	private String title;

	/**
	 * 用户ID
	 */
	@SerializedName("user_id")
	private long userId;

	/**
	 * 用户角色
	 */
	@SerializedName("user_over_role")
	private int userOverRole;

	public long getId() {
		return id;
	}

	public int getMaterialSourceId() {
		return materialSourceId;
	}

	public String getPaymentTag() {
		return paymentTag;
	}

	/**
	 * Null when the entry has no preview object, so check it before calling getUrl.
	 */
	public ImagePreview getPreview() {
		return preview;
	}

	public int getPrice() {
		return price;
	}

	public int getSourceFrom() {
		return sourceFrom;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getTitle() {
		return title;
	}

	public long getUserId() {
		return userId;
	}

	public int getUserOverRole() {
		return userOverRole;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMaterialSourceId(int materialSourceId) {
		this.materialSourceId = materialSourceId;
	}

	public void setPaymentTag(String paymentTag) {
		this.paymentTag = paymentTag;
	}

	public void setPreview(ImagePreview preview) {
		this.preview = preview;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setSourceFrom(int sourceFrom) {
		this.sourceFrom = sourceFrom;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserOverRole(int userOverRole) {
		this.userOverRole = userOverRole;
	}

    /**
     * 预览图
     */
	public static class ImagePreview implements Serializable {
		/**
		 * Filled only by Gson reflection and parsed as double, so fractional sizes are kept; there
		 * is no accessor for height or width.
		 */
		@SerializedName("height")
		private double height;

		@SerializedName("url")
		private String url;

		@SerializedName("width")
		private double width;

		public String getUrl() {
			return url;
		}
	}
}

/*
 * Gson-mapped serializable metadata for a SKU, as held by SkusBean: material and template titles,
 * ids and types, an editor type, a license status and two previews of the nested
 * MaterialPreviewBean type, each read and written through plain getters and setters.
 */
package com.ixsatix.shadowinterface.infra.pay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkusMetadataBean implements Serializable {
	/**
	 * JSON keys are snake_case, and each annotation maps one key to its camelCase field, so
	 * renaming a field keeps the wire format but changing an annotation does not.
	 */
	@SerializedName("material_type")
	private String materialType;
	@SerializedName("material_title")
	private String materialTitle;
	@SerializedName("material_id")
	private int materialId;
	@SerializedName("buy_obj_id")
	private int buyObjId;
	/**
	 * The template id is a String, while materialId and buyObjId are ints, so numeric and textual
	 * ids are handled differently.
	 */
	@SerializedName("templet_id")
	private String templetId;
	@SerializedName("editor_type")
	private String editorType;
	@SerializedName("license_status")
	private String licenseStatus;
	/**
	 * Both previews share the MaterialPreviewBean shape; either one stays null when its key is
	 * absent from the JSON.
	 */
	@SerializedName("material_preview")
	private MaterialPreviewBean materialPreview;
	@SerializedName("templet_preview")
	private MaterialPreviewBean templetPreview;
	@SerializedName("templet_title")
	private String templetTitle;
	
	public int getBuyObjId() {
		return buyObjId;
	}
	
	public String getEditorType() {
		return editorType;
	}
	
	public String getLicenseStatus() {
		return licenseStatus;
	}
	
	public int getMaterialId() {
		return materialId;
	}
	
	public MaterialPreviewBean getMaterialPreview() {
		return materialPreview;
	}
	
	public String getMaterialTitle() {
		return materialTitle;
	}
	
	public String getMaterialType() {
		return materialType;
	}
	
	public String getTempletId() {
		return templetId;
	}
	
	public MaterialPreviewBean getTempletPreview() {
		return templetPreview;
	}
	
	public String getTempletTitle() {
		return templetTitle;
	}
	
	public void setBuyObjId(int buyObjId) {
		this.buyObjId = buyObjId;
	}
	
	public void setEditorType(String editorType) {
		this.editorType = editorType;
	}
	
	public void setLicenseStatus(String licenseStatus) {
		this.licenseStatus = licenseStatus;
	}
	
	public void setMaterialId(int materialId) {
		this.materialId = materialId;
	}
	
	public void setMaterialPreview(MaterialPreviewBean materialPreview) {
		this.materialPreview = materialPreview;
	}
	
	public void setMaterialTitle(String materialTitle) {
		this.materialTitle = materialTitle;
	}
	
	public void setMaterialType(String materialType) {
		this.materialType = materialType;
	}
	
	public void setTempletId(String templetId) {
		this.templetId = templetId;
	}
	
	public void setTempletPreview(MaterialPreviewBean templetPreview) {
		this.templetPreview = templetPreview;
	}
	
	public void setTempletTitle(String templetTitle) {
		this.templetTitle = templetTitle;
	}
	
	/**
	 * Static nested class, so its instances need no enclosing SkusMetadataBean; the sample width
	 * of 5400 and height of 4050 give a 4:3 aspect ratio.
	 */
	public static class MaterialPreviewBean implements Serializable {
		/**
		 * width : 5400
		 * height : 4050
		 * url : http://images.example/sample/preview.png
		 */
		
		@SerializedName("width")
		private int width;
		/**
		 * A missing numeric key leaves width or height at 0; check for this before dividing to get
		 * an aspect ratio.
		 */
		@SerializedName("height")
		private int height;
		@SerializedName("url")
		private String url;
		
		public int getHeight() {
			return height;
		}
		
		public String getUrl() {
			return url;
		}
		
		public int getWidth() {
			return width;
		}
		
		public void setHeight(int height) {
			this.height = height;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}
		
		public void setWidth(int width) {
			this.width = width;
		}
	}
}

/*
 * Gson-mapped metadata for a mask: its blend mode and its resource type, the type kept as a raw
 * string. clone makes a shallow copy.
 */
package com.ixsatix.painter.editor.model.clip;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MaskMetaInfo implements Cloneable {
	// 蒙版的融合模式：alpha/invertedAlpha/luma/invertedLuma。
	@SerializedName("mode")
	private MaskMode mode;
	// 蒙版资源的数据类型：MP4/PNG/APNG。
	@SerializedName("resourceType")
	private String   resourceType;

	public MaskMode getMode() {
		return mode;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setMode(MaskMode mode) {
		this.mode = mode;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	@Override
	public MaskMetaInfo clone() {
		try {
			return (MaskMetaInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}

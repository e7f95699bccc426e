/*
 * Gson-mapped description of a mask resource. It holds the blend mode, natural duration and size,
 * a typed resource format, and the source url. Unlike MaskMetaInfo, the resource type here is the
 * MaskResourceType enum rather than a string. The class is Serializable, and clone returns a
 * field-by-field copy; every field is a primitive, an enum or a String.
 */
package com.ixsatix.painter.editor.model.clip;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class OwnMaskInfo implements Serializable, Cloneable {
	// 蒙版的融合模式：alpha/invertedAlpha/luma/invertedLuma。
	@SerializedName("mode")
	private MaskMode         mode;
	// 蒙版资源的时长
	@SerializedName("naturalDuration")
	private long             naturalDuration;
	// 蒙版资源的高度
	@SerializedName("naturalHeight")
	private long             naturalHeight;
	// 蒙版资源的宽度
	@SerializedName("naturalWidth")
	private long             naturalWidth;
	// 蒙版资源的数据类型：MP4/PNG/APNG。
	@SerializedName("resourceType")
	private MaskResourceType resourceType;
	// 蒙版资源的地址
	@SerializedName("url")
	private String           url;

	public MaskMode getMode() {
		return mode;
	}

	public long getNaturalDuration() {
		return naturalDuration;
	}

	public long getNaturalHeight() {
		return naturalHeight;
	}

	public long getNaturalWidth() {
		return naturalWidth;
	}

	public MaskResourceType getResourceType() {
		return resourceType;
	}

	public String getUrl() {
		return url;
	}

	public void setMode(MaskMode mode) {
		this.mode = mode;
	}

	public void setNaturalDuration(long naturalDuration) {
		this.naturalDuration = naturalDuration;
	}

	public void setNaturalHeight(long naturalHeight) {
		this.naturalHeight = naturalHeight;
	}

	public void setNaturalWidth(long naturalWidth) {
		this.naturalWidth = naturalWidth;
	}

	public void setResourceType(MaskResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public OwnMaskInfo clone() {
		// The catch is never reached because the class implements Cloneable, so the null return
		// does not happen in practice.
		try {
			return (OwnMaskInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}

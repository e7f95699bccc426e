/*
 * Holds the sizing and slicing data for a nine-patch image: the natural size, a source size used
 * when the natural size is unset, an effect scale that defaults to 1, the slice, the image URL and
 * the fill mode. clone deep-copies only the slice.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

public class NinePatchInfo implements Serializable, Cloneable {
	
	/**
	 * These are the fill modes for imageRepeat, which starts as stretch.
	 */
	public static final String TYPE_IMAGE_STRETCH = "stretch";
	public static final String TYPE_IMAGE_REPEAT = "repeat";
	public static final String TYPE_IMAGE_ROUND = "round";

	private float naturalWidth;

	private float naturalHeight;

	private int originWidth;

	private int originHeight;

	// 未设置效果图倍率时，默认为1
	private float effectScale;

	private ImageSlice imageSlice;

	private String url;

	private String imageRepeat = TYPE_IMAGE_STRETCH;

	@Override
	public NinePatchInfo clone() {
		NinePatchInfo clone = null;
		try {
			clone = (NinePatchInfo) super.clone();
			if (imageSlice != null) {
				clone.imageSlice = imageSlice.clone();
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}

	public float getEffectScale() {
		// Negative values are treated as unset too, so both 0 and -2 yield 1.
		return effectScale <= 0 ? 1 : effectScale;
	}

	public String getImageRepeat() {
		return imageRepeat;
	}

	public ImageSlice getImageSlice() {
		return imageSlice;
	}

	public float getNaturalHeight() {
		// A natural height of 0 or below falls back to originHeight. For example, 0 with an origin
		// height of 300 gives 300.
		return naturalHeight <= 0 ? originHeight : naturalHeight;
	}

	public float getNaturalWidth() {
		return naturalWidth <= 0 ? originWidth : naturalWidth;
	}

	public String getUrl() {
		return url;
	}

	public void setEffectScale(float effectScale) {
		this.effectScale = effectScale;
	}

	public void setImageRepeat(String imageRepeat) {
		this.imageRepeat = imageRepeat;
	}

	public void setImageSlice(ImageSlice imageSlice) {
		this.imageSlice = imageSlice;
	}

	public void setNaturalHeight(float naturalHeight) {
		this.naturalHeight = naturalHeight;
	}

	public void setNaturalWidth(float naturalWidth) {
		this.naturalWidth = naturalWidth;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

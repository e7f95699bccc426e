/*
 * Mask resource formats, mapped by Gson through the lowercase names in SerializedName.
 */
package com.ixsatix.painter.editor.model.clip;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 蒙版资源的数据类型
 */
@Keep
public enum MaskResourceType {
	@SerializedName("mp4")
	MP4,
	@SerializedName("png")
	PNG,
	@SerializedName("apng")
	APNG;
}

/*
 * Blend modes of a mask; Gson maps each constant by the name in its SerializedName.
 */
package com.ixsatix.painter.editor.model.clip;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 蒙版的融合模式
 */
@Keep
public enum MaskMode {
	@SerializedName("alpha")
	ALPHA,
	@SerializedName("invertedAlpha")
	INVERTED_ALPHA,
	@SerializedName("luma")
	LUMA,
	@SerializedName("invertedLuma")
	INVERTED_LUMA;
}

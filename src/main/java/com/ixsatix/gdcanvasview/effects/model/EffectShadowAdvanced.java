/*
 * An EffectShadowBase whose only own field is the raw JSON string, which Gson maps to the
 * $contentJson key; clone narrows the base clone to this type.
 */
package com.ixsatix.gdcanvasview.effects.model;

import com.google.gson.annotations.SerializedName;

/**
 * 高级阴影（parallel、skew、contact、reflect）。参数由渲染端解释，这里保留完整的原始 JSON。
 */
public class EffectShadowAdvanced extends EffectShadowBase {
    @SerializedName("$contentJson")
    private String contentJson;

    @Override
    public EffectShadowAdvanced clone() {
        return (EffectShadowAdvanced) super.clone();
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }
}

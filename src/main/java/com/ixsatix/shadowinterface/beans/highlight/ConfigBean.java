/*
 * Holds one JSON config object that Gson binds through the @SerializedName keys. It pairs an alias
 * and a type string with a nested PreviewBean and two boolean flags, and its getters and setters
 * store and return values without checks.
 */
package com.ixsatix.shadowinterface.beans.highlight;

import com.ixsatix.shadowinterface.beans.home.PreviewBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigBean implements Serializable {
    @SerializedName("alias")
    private String alias;
    @SerializedName("effect_preview")
    private PreviewBean effectPreview;
    /**
     * If "hot_word" or "scroll" is missing from the JSON, these primitives stay false, so a
     * missing key reads the same as an explicit false.
     */
    @SerializedName("hot_word")
    private boolean hotWord;
    @SerializedName("scroll")
    private boolean scroll;
    @SerializedName("type")
    private String type;

    public String getAlias() {
        return alias;
    }

    public PreviewBean getEffectPreview() {
        return effectPreview;
    }

    public String getType() {
        return type;
    }

    public boolean isHotWord() {
        return hotWord;
    }

    public boolean isScroll() {
        return scroll;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setEffectPreview(PreviewBean previewBean) {
        this.effectPreview = previewBean;
    }

    public void setHotWord(boolean hotWord) {
        this.hotWord = hotWord;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Holds one category's display settings as Gson reads them from JSON. Each field is bound to the
 * snake_case key named in its SerializedName annotation, and the getters and setters read and
 * write the fields with no checks.
 */
package com.pelvivia.pelvivia.ui.highlight.bean;

import com.ixsatix.shadowinterface.beans.home.PreviewBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigBean implements Serializable {

    @SerializedName("alias")
    private String alias;

    @SerializedName("effect_preview")
    private PreviewBean effectPreview;

    /**
     * If the JSON has no "hot_word" or "scroll" key, these flags stay false, because Gson keeps
     * the field default.
     */
    @SerializedName("hot_word")
    private boolean hotWord;

    @SerializedName("scroll")
    private boolean scroll;

    /**
     * Kept as a raw string; nothing here checks it against a fixed set of values.
     */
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

    public void setEffectPreview(PreviewBean effectPreview) {
        this.effectPreview = effectPreview;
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

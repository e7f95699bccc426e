/*
 * Describes one category as Gson maps it from JSON: id, name, parent id and description as
 * strings, a nested ConfigBean with display settings, a preview, and a list of MaterialGroupsBean
 * that in turn hold the materials. The accessors pass the fields straight through, so callers
 * share the same list and nested objects that this bean holds.
 */
package com.pelvivia.pelvivia.ui.highlight.bean;

import com.ixsatix.shadowinterface.beans.home.PreviewBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HighLightCategoryBean implements Serializable {

    @SerializedName("config")
    private ConfigBean config;

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private String id;

    /**
     * Null when the JSON has no "material_groups" key, because nothing here puts in an empty list,
     * so callers must check before iterating.
     */
    @SerializedName("material_groups")
    private List<MaterialGroupsBean> materialGroups;

    @SerializedName("name")
    private String name;

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("preview")
    private PreviewBean preview;

    /**
     * Read as a 32-bit int, so a numeric "updated_at" outside the int range fails to parse. An
     * absent key leaves 0.
     */
    @SerializedName("updated_at")
    private int updatedAt;

    public ConfigBean getConfig() {
        return config;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public List<MaterialGroupsBean> getMaterialGroups() {
        return materialGroups;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaterialGroups(List<MaterialGroupsBean> materialGroups) {
        this.materialGroups = materialGroups;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }
}

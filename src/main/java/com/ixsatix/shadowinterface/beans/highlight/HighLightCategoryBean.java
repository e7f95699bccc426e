/*
 * Binds one category JSON object with Gson. It holds a scalar id, parent id, name, description and
 * update time, plus a ConfigBean, a PreviewBean and a list of MaterialGroupsBean. Each group in
 * that list holds ResourcesBean entries, so the data forms a tree from category to group to
 * resource. The getters return the stored references directly, so every caller shares the same
 * list instance.
 */
package com.ixsatix.shadowinterface.beans.highlight;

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
    private int id;
    /**
     * Gson leaves this null, not empty, when "material_groups" is absent, so code that iterates it
     * needs a null check first.
     */
    @SerializedName("material_groups")
    private List<MaterialGroupsBean> materialGroups;
    @SerializedName("name")
    private String name;
    /**
     * parentId and id are plain ints, and a missing key leaves 0.
     */
    @SerializedName("parent_id")
    private int parentId;
    @SerializedName("preview")
    private PreviewBean preview;
    /**
     * Gson reads this as a 32-bit int, and a missing key leaves 0.
     */
    @SerializedName("updated_at")
    private int updatedAt;

    public ConfigBean getConfig() {
        return config;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public List<MaterialGroupsBean> getMaterialGroups() {
        return materialGroups;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setConfig(ConfigBean configBean) {
        this.config = configBean;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaterialGroups(List<MaterialGroupsBean> materialGroups) {
        this.materialGroups = materialGroups;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPreview(PreviewBean previewBean) {
        this.preview = previewBean;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

}

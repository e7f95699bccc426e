/*
 * Pairs a group id with the list of materials in that group, filled from JSON by Gson and nested
 * inside the material_groups list of HighLightCategoryBean.
 */
package com.pelvivia.pelvivia.ui.highlight.bean;

import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MaterialGroupsBean implements Serializable {

    @SerializedName("group_id")
    private String group_id;

    /**
     * Stays null when "materials" is absent, and the getter returns this same list object.
     */
    @SerializedName("materials")
    private List<ResourcesBean> materials;

    public String getGroup_id() {
        return group_id;
    }

    public List<ResourcesBean> getMaterials() {
        return materials;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setMaterials(List<ResourcesBean> materials) {
        this.materials = materials;
    }
}

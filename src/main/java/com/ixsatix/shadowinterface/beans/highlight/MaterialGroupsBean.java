/*
 * Binds one material group from the JSON. It holds an integer group id and the ResourcesBean list
 * under "materials", which Gson leaves null when the key is absent. The accessors pass the stored
 * list reference through unchanged.
 */
package com.ixsatix.shadowinterface.beans.highlight;

import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MaterialGroupsBean implements Serializable {
    @SerializedName("group_id")
    private int group_id;
    @SerializedName("materials")
    private List<ResourcesBean> materials;

    public int getGroup_id() {
        return group_id;
    }

    public List<ResourcesBean> getMaterials() {
        return materials;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setMaterials(List<ResourcesBean> materials) {
        this.materials = materials;
    }
}

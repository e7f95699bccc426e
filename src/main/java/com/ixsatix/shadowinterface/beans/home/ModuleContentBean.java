/*
 * Binds one module content JSON object with Gson. It holds descriptive strings, an id, grid
 * dimensions, raw id strings, and a list of ResourcesBean items that share the resource schema
 * used elsewhere. The accessors store and return values without checks. Only the two grid fields
 * have non-zero initial values, which decides what a response sees when those keys are absent.
 */
package com.ixsatix.shadowinterface.beans.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModuleContentBean implements Serializable {
    @SerializedName("description")
    private String description;
    @SerializedName("exhibition_name")
    private String exhibitionName;
    /**
     * No setter exists for filterDetail, so it only changes when Gson fills it.
     */
    @SerializedName("filter_detail")
    private FilterDetailBean filterDetail;
    @SerializedName("id")
    private int id;
    /**
     * The JSON key "line_count" fills column, which starts at 1. The class has an implicit no-arg
     * constructor, so Gson runs this initializer. A response without the key therefore keeps 1
     * rather than 0, while an explicit 0 in the JSON overwrites it.
     */
    @SerializedName("line_count")
    private int column = 1;
    @SerializedName("name")
    private String name;
    /**
     * The key "raw_count" fills row, which also defaults to 1. For example, JSON with only
     * "line_count": 3 gives getColumn() 3 and getRow() 1.
     */
    @SerializedName("raw_count")
    private int row = 1;
    /**
     * resourceIds and treeIds are kept as raw strings, and no code here splits them into
     * individual ids.
     */
    @SerializedName("resource_ids")
    private String resourceIds;
    @SerializedName("resource_type")
    private String resourceType;
    /**
     * Gson leaves this null when "resources" is absent. Each element is a full ResourcesBean,
     * including its own nested materials.
     */
    @SerializedName("resources")
    private List<ResourcesBean> resources;
    @SerializedName("title")
    private String title;
    @SerializedName("tree_ids")
    private String treeIds;
    @SerializedName("updated_at")
    private int updatedAt;

    public int getColumn() {
        return column;
    }

    public String getDescription() {
        return description;
    }

    public String getExhibitionName() {
        return exhibitionName;
    }

    public FilterDetailBean getFilterDetail() {
        return filterDetail;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResourceIds() {
        return resourceIds;
    }

    public String getResourceType() {
        return resourceType;
    }

    public List<ResourcesBean> getResources() {
        return resources;
    }

    public int getRow() {
        return row;
    }

    public String getTitle() {
        return title;
    }

    public String getTreeIds() {
        return treeIds;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExhibitionName(String exhibitionName) {
        this.exhibitionName = exhibitionName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceIds(String resourceIds) {
        this.resourceIds = resourceIds;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setResources(List<ResourcesBean> resources) {
        this.resources = resources;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTreeIds(String treeIds) {
        this.treeIds = treeIds;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }
}

/*
 * Models one category of mark resources and its item list, with Gson mapping cat_name and cat_id.
 * categoryType tags the category as resource (0), history (1) or custom (2), and the is*
 * predicates read that tag. hasDeleteItems and hasResourceItem scan the items for per-item UI
 * state. getList creates an empty list on demand, so callers can iterate without null checks.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import com.ixsatix.foundations.sdk.sql.base.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageMarkCategoryBean extends BaseEntity implements Serializable {

    @SerializedName("cat_name")
    private String catName;
    private String functionType;
    @SerializedName("cat_id")
    private String id;
    private List<ImageMarkResourceBean> list;

    // 0 = resource, 1 = history, 2 = custom
    private int categoryType = 0;
    private boolean isSelected;

    public ImageMarkCategoryBean() {
    }

    public ImageMarkCategoryBean(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getCatName() {
        return catName;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public String getFunctionType() {
        return functionType;
    }

    public String getId() {
        return id;
    }

    public List<ImageMarkResourceBean> getList() {
        // A null list, whether from the default state or from setList(null), is replaced by a new
        // empty list that later calls keep returning.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public boolean hasDeleteItems() {
        // Returns true as soon as one item has its delete check set; an empty list gives false.
        List<ImageMarkResourceBean> categories = getList();
        for (ImageMarkResourceBean category : categories) {
            if (category.isDeleteChecked()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasResourceItem() {
        List<ImageMarkResourceBean> categories = getList();
        for (ImageMarkResourceBean category : categories) {
            // Items with the entrance display type are skipped, so a list holding only entrance
            // items gives false.
            if (category.isResourceDisplayType()) {
                return true;
            }
        }
        return false;
    }

    public boolean isCustom() {
        return 2 == categoryType;
    }

    public boolean isCustomHistory() {
        // A custom category whose function type is "qrcode", "watermark" or "word"; a null
        // function type gives false.
        return isCustom() && ("qrcode".equals(getFunctionType())
                || "watermark".equals(getFunctionType())
                || "word".equals(getFunctionType()));
    }

    public boolean isHistory() {
        return 1 == categoryType;
    }

    public boolean isResource() {
        return 0 == categoryType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList(List<ImageMarkResourceBean> list) {
        this.list = list;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

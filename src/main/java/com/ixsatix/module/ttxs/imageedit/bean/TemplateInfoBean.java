/*
 * Holds a template's numeric material id together with its type and category id strings, and
 * supports copying through clone for the painter model layer.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import com.ixsatix.painter.core.model.CloneableModel;

import java.io.Serializable;

/**
 * 模板信息
 */
public class TemplateInfoBean implements Serializable, CloneableModel {

    /**
     * 模板Id
     */
    private long materialId;

    /**
     * 模板 category
     */
    private String type;

    /**
     * 模板 categoryId
     */
    private String categoryId;

    public TemplateInfoBean() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public long getMaterialId() {
        return materialId;
    }

    public String getType() {
        return type;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TemplateInfoBean(long materialId, String type, String categoryId) {
        this.materialId = materialId;
        this.type = type;
        this.categoryId = categoryId;
    }

    /**
     * super.clone gives a field-by-field copy, which is complete here because the fields are a
     * long and two immutable strings. If CloneNotSupportedException is thrown, the stack trace is
     * printed and an empty bean (id 0, null type and category) is returned instead of the
     * exception propagating.
     */
    @Override
    public CloneableModel clone() {
        try {
            return (TemplateInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new TemplateInfoBean();
    }
}

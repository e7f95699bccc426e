/*
 * An analytics record for one material exposure that is sent only if enough time has passed
 * between its creation and the call to build; most setters return this so calls can be chained.
 */
package com.ixsatix.module.tools.base.analytic.material.expose;

import com.ixsatix.module.tools.base.analytic.material.MaterialBasicAnalyticEntity;

public class MaterialExposeAnalyticEntity extends MaterialBasicAnalyticEntity<MaterialExposeAnalyticEntity> {

    public static final long VISIBLE_TIME = 1500;
    /**
     * Set when the object is constructed, so the visible time counts from creation, not from when
     * the entity is added to a batch.
     */
    private long $startTime = System.currentTimeMillis();

    private String scene_tab;

    private String expose_source_label;

    private String expose_source_fun_tab;


    public MaterialExposeAnalyticEntity() {
        this(23001, "material_expose");
    }

    public MaterialExposeAnalyticEntity(int id, String name) {
        super(id, name);
    }

    public static MaterialExposeAnalyticEntity create() {
        return new MaterialExposeAnalyticEntity();
    }

    @Override
    public void build() {
        // Only report items that stayed visible long enough
        if (System.currentTimeMillis() - $startTime >= VISIBLE_TIME) {
            super.buildObject();
        }
    }

    public String getExpose_source_fun_tab() {
        return expose_source_fun_tab;
    }

    public String getExpose_source_label() {
        return expose_source_label;
    }

    public String getScene_tab() {
        return scene_tab;
    }

    @Override
    public MaterialExposeAnalyticEntity setEditorType(String editor_type) {
        return (MaterialExposeAnalyticEntity) super.setEditorType(editor_type);
    }

    public MaterialExposeAnalyticEntity setExpose_source_fun_tab(String expose_source_fun_tab) {
        this.expose_source_fun_tab = expose_source_fun_tab;
        return this ;
    }

    public MaterialExposeAnalyticEntity setExpose_source_label(String expose_source_label) {
        this.expose_source_label = expose_source_label;
        return this;
    }

    /**
     * Returns void, so this call cannot be part of a setter chain.
     */
    public void setScene_tab(String scene_tab) {
        this.scene_tab = scene_tab;
    }

}

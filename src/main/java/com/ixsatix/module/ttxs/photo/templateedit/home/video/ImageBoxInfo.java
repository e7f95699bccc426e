/*
 * Holds an index, a label and an image box element model, set once in the constructor and read
 * through getters only.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.video;

import com.ixsatix.painter.editor.model.ImageBoxElementModel;

public class ImageBoxInfo {
    private int index;
    private String label;
    private ImageBoxElementModel model;

    public ImageBoxInfo(int index, String label, ImageBoxElementModel model) {
        this.index = index;
        this.label = label;
        this.model = model;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public ImageBoxElementModel getModel() {
        return model;
    }
}

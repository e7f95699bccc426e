/*
 * Event for a finished template load, pairing an integer id with the parsed template model, which
 * may be null.
 */
package com.ixsatix.module.ttxs.photo.templateedit.event;

import com.ixsatix.module.common.bean.Tag;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;

public class TemplateLoadedEvent extends Tag {

    private int materialId;
    private ImageTemplateModel model;

    public TemplateLoadedEvent(int materialId, ImageTemplateModel model) {
        this.materialId = materialId;
        this.model = model;
    }
}

/*
 * Event for a failed template load, holding one integer id plus inherited text.
 */
package com.ixsatix.module.ttxs.photo.templateedit.event;

import com.ixsatix.module.common.bean.Tag;

public class TemplateErrorEvent extends Tag {

    private int materialId;

    public TemplateErrorEvent(int materialId) {
        this.materialId = materialId;
    }
}

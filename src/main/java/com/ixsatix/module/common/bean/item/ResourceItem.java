/*
 * A Tag subclass pairing an int position with a TemplateDetailsResource. Both are set only by the
 * constructor and read through getters, and the resource reference is stored as given.
 */
package com.ixsatix.module.common.bean.item;

import com.ixsatix.module.common.bean.Tag;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;

/**
 * 资源
 */
public class ResourceItem extends Tag {
    private int position;
    private TemplateDetailsResource resource;

    public ResourceItem(int position, TemplateDetailsResource resource) {
        this.position = position;
        this.resource = resource;
    }

    public int getPosition() {
        return position;
    }

    public TemplateDetailsResource getResource() { return resource; }

}

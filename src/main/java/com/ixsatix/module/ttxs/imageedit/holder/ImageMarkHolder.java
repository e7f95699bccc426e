package com.ixsatix.module.ttxs.imageedit.holder;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;

/**
 * Wraps a single image-mark resource bean, set only through the constructor and read back through
 * the getter.
 */
public class ImageMarkHolder {

    private ImageMarkResourceBean resource;

    public ImageMarkHolder(ImageMarkResourceBean resourceBean){
        this.resource = resourceBean;
    }

    public ImageMarkResourceBean getResource() {
        return resource;
    }
}

/*
 * Holds a preview image's width, height and address. The size is fixed at construction, while only
 * the address can be replaced later.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record;

import java.io.Serializable;

/**
 * Function : Record资源预览图
 */
public class PreviewBean implements Serializable {

    /**预览图宽*/
    private int width;

    /**预览图高*/
    private int height;

    /**预览图地址*/
    private String uri;

    public PreviewBean(int width, int height, String uri) {
        this.width = width;
        this.height = height;
        this.uri = uri;
    }

    public int getHeight() {
        return height;
    }

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The only mutator; width and height stay as constructed.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

}

/*
 * Library mark that adds a thumbnail string and returns it from getEffect in place of the base "".
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class MarkLibItem extends LocalMarkResource implements Serializable {

    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public String getEffect() {
        return thumb;
    }
}

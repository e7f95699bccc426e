/*
 * Base for jigsaw resources. It adds a jigsaw id and a new flag stored as an int rather than a
 * boolean.
 */
package com.evrinia.daydaytobusiness.modle;

import com.ixsatix.shadowinterface.model.Resource;

public class JigsawResource extends Resource{
    public int jigsaw_id;
    public int is_new;

    public void setIsNew(int is_new) {
        this.is_new = is_new;
    }

    public int isNew() {
        return is_new;
    }

    public int getJigsawId() {
        return jigsaw_id;
    }

    /**
     * Setter for jigsaw_id.
     */
    public void setJigsawd(int jigsaw_id) {
        this.jigsaw_id = jigsaw_id;
    }
}

/*
 * Carries one jigsaw id, the element type of the buyable-jigsaws response list.
 */
package com.ixsatix.module.jigsawpuzzle.modle;

public class Jigsaw {

    private int jigsaw_id;

    public int getJigsaw_id() {
        return jigsaw_id;
    }

    public void setJigsaw_id(int jigsaw_id) {
        this.jigsaw_id = jigsaw_id;
    }
}

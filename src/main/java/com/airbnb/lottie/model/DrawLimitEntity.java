/*
 * Describes one drawing restriction, built in one of two ways: from a layer id with a mask-only
 * flag, or from a layer type with an exclude flag. Each constructor leaves the other pair at its
 * defaults, so drawType stays null, drawId stays INVALID_ID and both flags stay false.
 */
package com.airbnb.lottie.model;

import com.airbnb.lottie.model.layer.Layer;

public class DrawLimitEntity {

    public static final int INVALID_ID = -1; //无效 id

    public Layer.LayerType drawType;
    /**
     * Starts as INVALID_ID and is only overwritten by the id-based constructor. An entity built
     * from a layer type therefore always reports -1 here.
     */
    public long drawId = INVALID_ID;
    public boolean onlyDrawMask = false;
    public boolean isExcludeThisType = false;

    public DrawLimitEntity(long drawId, boolean onlyDrawMask) {
        this.drawId = drawId;
        this.onlyDrawMask = onlyDrawMask;
    }

    public DrawLimitEntity(Layer.LayerType type, boolean exclude) {
        this.drawType = type;
        this.isExcludeThisType = exclude;
    }

    @Override
    public String toString() {
        return "DrawLimitEntity{" +
                "drawType=" + drawType +
                ", drawId=" + drawId +
                ", onlyDrawMask=" + onlyDrawMask +
                ", isExcludeThisType=" + isExcludeThisType +
                '}';
    }

}

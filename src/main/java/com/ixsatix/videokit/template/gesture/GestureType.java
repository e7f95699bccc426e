/*
 * Serializable value object for one gesture step: a type code, a value and an optional vertical
 * translation, compared field by field in equals.
 */
package com.ixsatix.videokit.template.gesture;

import java.io.Serializable;

public class GestureType implements Serializable {
    public static final int TYPE_ROTATE = 0;
    public static final int TYPE_SCALE = 1;
    public static final int TYPE_TRANSLATE = 2;

    private int mType;
    private float mValue;
    private float mTransY;

    /**
     * The vertical translation keeps its default of 0, so this equals a three-argument instance
     * created with transY 0.
     */
    public GestureType(int type, float value) {
        this.mType = type;
        this.mValue = value;
    }

    public GestureType(int type, float value, float transY) {
        this.mType = type;
        this.mValue = value;
        this.mTransY = transY;
    }

    /**
     * Uses exact float equality, so values that differ by any rounding, such as 0.1f + 0.2f versus
     * 0.3f, are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GestureType)) {
            return false;
        }
        GestureType object = (GestureType) obj;
        return object.getType() == mType && object.getValue() == mValue && object.getTransY() == mTransY;
    }

    public float getTransY() {
        return mTransY;
    }


    public int getType() {
        return mType;
    }

    public float getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "GestureType { \n  " + "mType = " + mType + " mValue = " + mValue + " mTransY = " + mTransY + " \n } ";
    }
}

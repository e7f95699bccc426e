/*
 * Declares no fields. clone therefore gives a new instance of the same type, which is all this
 * class carries through serialization and copying.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

/**
 * 画布（layout）的运动模糊设置，随作品 JSON 保存；本版本只读出并交给导出，不读其中的值
 */
public class MotionBlur implements Serializable, Cloneable {

    @Override
    public MotionBlur clone() {
        try {
            return (MotionBlur) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

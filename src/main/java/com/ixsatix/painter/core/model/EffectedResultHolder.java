/*
 * Lets an element expose its EffectedResult and have it replaced through one getter and setter
 * pair.
 */
package com.ixsatix.painter.core.model;

/**
 * 持有特效绘制范围的元素
 */
public interface EffectedResultHolder {
    EffectedResult getEffectedResult();

    void setEffectedResult(EffectedResult result);
}

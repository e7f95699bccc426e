/*
 * Plain holder for four corner points named by position; the fields are public and may be null,
 * which toString prints as "null".
 */
package com.ixsatix.illusion.model;

import android.graphics.Point;

public class GDXArea {

    public Point leftTop;

    public Point leftBottom;

    public Point rightBottom;

    public Point rightTop;

    @Override
    public String toString() {
        return "GDXArea{" +
                "leftTop=" + leftTop +
                ", leftBottom=" + leftBottom +
                ", rightBottom=" + rightBottom +
                ", rightTop=" + rightTop +
                '}';
    }
}

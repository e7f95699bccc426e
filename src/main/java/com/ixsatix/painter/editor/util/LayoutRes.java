/*
 * Holds a layout outcome: an integer result code, a size and a rectangle. The constructor builds
 * new SizeF, PointF and CGRect objects from the raw floats, and toString prints one field per
 * line.
 */
package com.ixsatix.painter.editor.util;

public class LayoutRes {
    public int resutl;
    public SizeF size;
    public CGRect rect;

    public LayoutRes(int result, float sizeW, float sizeH, float cgX, float cgY, float cgW, float cgH) {
        this.resutl = result;
        this.size = new SizeF(sizeW, sizeH);
        this.rect = new CGRect(new PointF(cgX, cgY), new SizeF(cgW, cgH));
    }

    @Override
    public String toString() {
        String sb = "resutl: " + resutl + "\n" +
                "size: " + size.toString() + "\n" +
                "rect: " + rect.toString() + "\n";
        return sb;
    }
}

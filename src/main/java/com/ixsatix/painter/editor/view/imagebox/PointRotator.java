/*
 * Rotates a point about the origin by the given degrees; for example (1, 0) at 90 degrees comes
 * out as (0, -1).
 */
package com.ixsatix.painter.editor.view.imagebox;

public class PointRotator {
    public static float[] rotatePoint(float x, float y, float degrees) {
        float rot = (float) Math.toRadians(degrees);
        double newX = x * Math.cos(rot) + y * Math.sin(rot);
        double newY = y * Math.cos(rot) - x * Math.sin(rot);
        return new float[]{(float) newX, (float) newY};
    }
}

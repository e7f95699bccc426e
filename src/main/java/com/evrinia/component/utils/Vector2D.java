package com.evrinia.component.utils;

/**
 * The vector from one point to another.
 */
public class Vector2D {
    private final float x;
    private final float y;

    public Vector2D(float fromX, float fromY, float toX, float toY) {
        this.x = toX - fromX;
        this.y = toY - fromY;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return MathUtils.distance(x1, y1, x2, y2);
    }

    /**
     * The angle in degrees that turns {@code from} onto {@code to}, in -180..180; positive turns
     * clockwise on screen (y grows downwards), as Matrix.postRotate takes it.
     */
    public static float angleBetween(Vector2D to, Vector2D from) {
        double cross = from.x * to.y - from.y * to.x;
        double dot = from.x * to.x + from.y * to.y;
        return (float) Math.toDegrees(Math.atan2(cross, dot));
    }
}

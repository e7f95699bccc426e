package com.ixsatix.painter.core.geometry;

public class AngleUtils {
    /**
     * 求向量与X轴正方向的夹角, 向量的起点是 pFrom, 终点是 pTo. 角度换弧度 弧度=角度*PI/180
     * 弧度转角度 角度=弧度*180/PI
     */
    public static float angleOfVector(float fromX, float fromY, float toX, float toY) {
        double xi = toX - fromX;
        double yi = toY - fromY;
        // Degrees in (-180, 180], so (0,0) to (0,1) gives 90.
        double rad = Math.atan2(yi, xi);
        return (float) Math.toDegrees(rad);
    }
}

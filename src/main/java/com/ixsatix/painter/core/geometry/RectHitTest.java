/*
 * Tests whether a point lies in a rect grown by extraX on the left and right and by extraY on the
 * top and bottom; a null rect never hits.
 */
package com.ixsatix.painter.core.geometry;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Hit 테스트를 간단하게 해준다.
 * 점이 확장된 바운딩박스 안에 있는지 아닌지 판단한다.
 */
public class RectHitTest {

    public static boolean hitTestRect(Rect rect, int px, int py, float extraX, float extraY) {
        if (rect == null) {
            return false;
        }
        // Casting truncates toward zero, so rect (10,10,20,20) with extra 2.5 becomes (7,7,22,22).
        Rect expandedRect = new Rect((int) (rect.left - extraX), (int) (rect.top - extraY),
                (int) (rect.right + extraX), (int) (rect.bottom + extraY));
        boolean hit = expandedRect.contains(px, py);

        return hit;
    }
    public static boolean hitTestRectF(RectF rect, float px, float py, float extraX,
            float extraY) {
        if (rect == null) {
            return false;
        }
        RectF expandedRect = new RectF(rect.left - extraX, rect.top - extraY,
                rect.right + extraX, rect.bottom + extraY);
        boolean hit = expandedRect.contains(px, py);

        return hit;
    }
}

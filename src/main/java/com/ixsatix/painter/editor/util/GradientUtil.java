/*
 * Turns a width, a height and an angle in degrees into a CLAMP LinearGradient whose end points lie
 * on the box edges. 0 runs left to right, 90 bottom to top, 180 right to left and -90 top to
 * bottom, so angles turn counter-clockwise on the y-down canvas. Other angles are split by
 * quadrant, and each quadrant mirrors the first-quadrant calculation.
 */
package com.ixsatix.painter.editor.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientUtil {

    public static LinearGradient createGradient(float width, float height, float orientation, int[] colors, float[] stops) {

        // A zero width or height returns null instead of a shader.
        if (width == 0f || height == 0f) {
            return null;
        }
        float startX;
        float startY;
        float endX;
        float endY;

        if (orientation == 0f) {
            startX = 0f;
            startY = 0f;
            endX = width;
            endY = 0f;
        } else if (orientation == 180f) {
            startX = width;
            startY = 0f;
            endX = 0f;
            endY = 0f;
        } else if (orientation == 90f) {
            startX = 0f;
            startY = height;
            endX = 0f;
            endY = 0f;
        } else if (orientation == -90f) {
            startX = 0f;
            startY = 0f;
            endX = 0f;
            endY = height;
        } else if (orientation > 0 && orientation < 90) {

            // Half the width times the tangent gives the vertical rise from the centre, cut to
            // whole pixels. If the rise stays within half the height, the line runs between the
            // left and right edges. Otherwise it is cut at the bottom and top, using half the
            // height times the cotangent. Example at 200x200 and 30 degrees: the rise is (int)
            // 57.7 = 57, which is under 100, so the start is (0, 157) and the end is (200, 43). At
            // 200x100 and 45 degrees the rise is 100, so the offset is 50, giving start (50, 100)
            // and end (150, 0).
            double tanValue = Math.tan(Math.toRadians(orientation));
            int x = (int) (tanValue * (width / 2));

            float cx = (float) Math.abs(x);
            if (cx < height / 2) {
                startX = 0f;
                startY = (height / 2) + cx;
                endX = width;
                endY = (height / 2) - cx;
            } else {
                double cxValue = 1.0 / Math.tan(Math.toRadians(orientation));
                int xx = (int) (cxValue * (height / 2));
                float cxx = (float) Math.abs(xx);
                startX = (width / 2) - cxx;
                startY = height;
                endX = (width / 2) + cxx;
                endY = 0;
            }
        } else if (orientation > 90 && orientation < 180) {
            // Mirrors the first quadrant horizontally by using 180 - orientation, so the gradient
            // starts on the right side.
            double tanValue = Math.tan(Math.toRadians(180f - orientation));
            int x = (int) (tanValue * (width / 2));

            float cx = (float) Math.abs(x);
            if (cx < height / 2) {
                startX = width;
                startY = (height / 2) + cx;
                endX = 0f;
                endY = (height / 2) - cx;
            } else {
                double cxValue = 1.0 / Math.tan(Math.toRadians(180f - orientation));
                int xx = (int) (cxValue * (height / 2));
                float cxx = (float) Math.abs(xx);
                startX = (width / 2) + cxx;
                startY = height;
                endX = (width / 2) - cxx;
                endY = 0f;
            }
        } else if (orientation < 0f && orientation > -90) {
            // Uses the positive angle and flips it vertically, so the gradient runs downward from
            // the left.
            double tanValue = Math.tan(Math.toRadians(0f - orientation));
            int x = (int) (tanValue * (width / 2));

            float cx = (float) Math.abs(x);
            if (cx < height / 2) {
                startX = 0f;
                startY = (height / 2) - cx;
                endX = width;
                endY = (height / 2) + cx;
            } else {
                double cxValue = 1.0 / Math.tan(Math.toRadians(0f - orientation));
                int xx = (int) (cxValue * (height / 2));
                float cxx = (float) Math.abs(xx);
                startX = (width / 2) - cxx;
                startY = 0f;
                endX = (width / 2) + cxx;
                endY = height;
            }
        } else {
            // Every other angle ends up here, including -180 to -90, which is mirrored through 180
            // + orientation so the gradient runs downward from the right.
            double tanValue = Math.tan(Math.toRadians(180f + orientation));
            int x = (int) (tanValue * (width / 2));

            float cx = (float) Math.abs(x);
            if (cx < height / 2) {
                startX = width;
                startY = (height / 2) - cx;
                endX = 0f;
                endY = (height / 2) + cx;
            } else {
                double cxValue = 1.0 / Math.tan(Math.toRadians(180f + orientation));
                int xx = (int) (cxValue * (height / 2));
                float cxx = (float) Math.abs(xx);
                startX = (width / 2) + cxx;
                startY = 0f;
                endX = (width / 2) - cxx;
                endY = height;
            }
        }

        // CLAMP extends the end colours beyond the start and end points.
        LinearGradient gradient = new LinearGradient(startX, startY, endX, endY, colors, stops, Shader.TileMode.CLAMP);
        return gradient;
    }
}

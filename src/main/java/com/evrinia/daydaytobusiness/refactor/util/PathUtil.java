/*
 * Tests whether a point lies near a Path. isPointNearPath derives a sample count from the path
 * length and threshold, samplePoints picks points at even distances from the start using
 * PathMeasure, and the first sample within threshold, by straight-line distance, returns true.
 */
package com.evrinia.daydaytobusiness.refactor.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

public class PathUtil {

    public static boolean isPointNearPath(float x, float y, Path path, float threshold) {
        // Thresholds below 10 are raised to 10, which sets both the sample spacing and the hit
        // radius.
        if (threshold < 10) threshold = 10;

        PathMeasure pathMeasure = new PathMeasure(path, false);
        // Length 95 with threshold 10 gives 9 samples about 10.6 apart; length 5 gives 0, which
        // the next check raises to 1; length 0 stays 0, giving no samples and a result of false.
        int pointCount = (int) (pathMeasure.getLength() / threshold);
        if(pathMeasure.getLength() > 0 && pointCount == 0) {
            pointCount = 1;
        }
        if (pointCount >= Integer.MAX_VALUE / 2) {
            pointCount = pointCount / 4;
        }

        PointF[] pointFArr = samplePoints(path, pointCount);
        for (int i = 0; i < pointFArr.length; i++) {
            PointF pointF = pointFArr[i];
            // Slots that samplePoints did not fill stay null and are skipped.
            if(pointF != null) {
                double dist = Math.sqrt((x - pointF.x) * (x - pointF.x) + (y - pointF.y) * (y - pointF.y));
                if (dist <= threshold) return true;
            }
        }
        return false;
    }

    public static PointF[] samplePoints(Path path, int pointCount) {
        if (pointCount >= Integer.MAX_VALUE / 2) {
            pointCount = pointCount / 4;
        }
        PointF[] pointFArr = new PointF[pointCount];
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        // Sampling starts at distance 0, so the point at the path's end is never sampled. With
        // pointCount 0 the array is empty and the loop never runs. Float rounding can stop the
        // loop early, leaving trailing nulls.
        float step = length / pointCount;
        float distance = 0;
        float[] p = new float[2];
        int index = 0;
        while (distance < length && index < pointCount) {
            pathMeasure.getPosTan(distance, p, null);
            pointFArr[index] = new PointF(p[0], p[1]);
            distance += step;
            index++;
        }
        return pointFArr;
    }
}

/*
 * Static geometry helpers: a point-to-point distance, plus the start point, end point and length
 * of a Path, measured with PathMeasure on the path left unclosed.
 */
package com.nortavel.helper.widget.matting;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class PathUtils {
  public static double distance(float x1, float y1, float x2, float y2) { //计算两点间的距离
      float dx = Math.abs(x2 - x1);
      float dy = Math.abs(y2 - y1);
      return Math.sqrt(dx * dx + dy * dy);
  }

  public static float[] startPoint(Path path) { //计算Path的起点
      PathMeasure measure = new PathMeasure(path, false);
      float[] start = new float[2];
      // The tangent output is discarded.
      measure.getPosTan(0, start, new float[2]); //获取起点
      return start;
  }

  public static float[] endPoint(Path path) { //计算Path的终点
      PathMeasure measure = new PathMeasure(path, false);
      // Measured unclosed, so no closing segment is counted.
      float length = measure.getLength();
      float[] end = new float[2];
      measure.getPosTan(length, end, new float[2]); //获取终点
      return end;
  }

  public static float length(Path path) { //计算Path的长度
      PathMeasure measure = new PathMeasure(path, false);
      return measure.getLength();
  }
}

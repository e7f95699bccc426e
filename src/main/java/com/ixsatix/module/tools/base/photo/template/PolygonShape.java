/*
 * Keeps a polygon built from parsed template points, moves each side a set distance toward the
 * vertex centroid, and turns the corners into a Path for drawing and hit testing. expand re-parses
 * the points, makes one Edge per side, shifts each line and intersects neighbouring lines to get
 * new corners in the same order. draw and contains use only the Path that transform builds, so
 * transform must follow the constructor or expand.
 */
package com.ixsatix.module.tools.base.photo.template;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.evrinia.daydaytobusiness.modle.ElementPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形形状
 */

public class PolygonShape {
    /**
     * 边
     */
    public class Edge {

        //ax+by+c=0
        float coefA, coefB, coefC;

        //两个端点
        float[] start, end;

        //类型
        int type;

        /**
         * Stores the side as ax + by + c = 0 with type 0 horizontal, 1 vertical, 2 slanted; (0,0)
         * to (2,2) gives a = 2, b = -2, c = 0.
         */
        public Edge(float[] start, float[] end) {
            this.start = start;
            this.end = end;

            float x1 = start[0], y1 = start[1];
            float x2 = end[0], y2 = end[1];

            if (x1 == x2) {
                //竖直线
                coefA = 1;
                coefB = 0;
                coefC = -x1;
                type = 1;

            } else if (y1 == y2) {
                //水平线
                coefA = 0;
                coefB = 1;
                coefC = -y1;
                type = 0;
            } else {
                //倾斜线
                coefA = y2 - y1;
                coefB = x1 - x2;
                coefC = x2 * y1 - x1 * y2;
                type = 2;
            }
        }

        public int getType() {
            return type;
        }

        /**
         * 按着法向量的方向偏移一段距离
         */
        public void shift(float d) {
            // Adding d to c moves the line toward smaller ax + by by d over the length of (a, b);
            // x = 4 (a = 1, c = -4) becomes x = 3 after shift(1).
            coefC += d;
        }

        /**
         * Divides by b, so only valid for non-vertical lines; xAt likewise needs a non-horizontal
         * line.
         */
        public float yAt(float x) {
            return -(coefA * x + coefC) / coefB;
        }

        public float xAt(float y) {
            return -(coefB * y + coefC) / coefA;
        }

    }

    /**
     * 原始位置矩阵与父容器的对比
     */
    private RectF parentRect;

    /**
     * 位置与父容器的对比
     */
    public RectF frame;

    /**
     * 顶点
     */
    public List<float[]> vertices;

    public List<float[]> transformedVertices;

    /**
     * 路径
     */
    private Path path;

    /**
     * 实际的定位模板元素数据
     */
    private List<ElementPoint> elementPoints;

    /**
     * 构造方法
     */
    public PolygonShape(RectF parentRect, RectF frame, List<ElementPoint> elementPoints) {
        this.parentRect = parentRect;
        this.frame = frame;
        this.elementPoints = elementPoints;
        refreshVertices();
    }

    /*
     * 如果边没有紧贴着背景边的话，那么就只移动原距离的一半
     */
    private float computeOffset(Edge edge, float distance) {
        // Full distance is kept only when the side's midpoint sits exactly at 0 or at the frame's
        // width or height and that frame side is at 0 or at parentRect's width or height; any
        // other side gets half, so 10 becomes 5.
        float edgeCenterX = (edge.start[0] + edge.end[0]) / 2;
        float edgeCenterY = (edge.start[1] + edge.end[1]) / 2;
        if (
                !((edgeCenterX == 0 && frame.left == 0)
                || (edgeCenterX == frame.width() && frame.right == parentRect.width())
                || (edgeCenterY == 0 && frame.top == 0)
                || (edgeCenterY == frame.height() && frame.bottom == parentRect.height()))
        ) {
            distance /= 2;
        }

        return distance;
    }

    /*
     * 计算相连两边的交点
     */
    private void intersectEdges(List<Edge> edges) {
        List<float[]> vertices = new ArrayList<float[]>();
        int n = edges.size();

        for (int i = 0; i < n; ++i) {
            Edge side1 = edges.get(i);
            // Edge i runs from vertex i-1 to vertex i, so crossing it with edge i+1, wrapping at
            // the end, yields the new vertex i.
            Edge side2 = edges.get((i + 1) % n);
            vertices.add(intersect(side1, side2));
        }

        setVertices(vertices);

    }

    /**
     * 边向着凸多边形的内部方向平移
     *
     * @param distance 偏移的距离
     */
    private void offsetEdges(List<Edge> edges, float distance) {
        // Taken before any line moves; it decides which side of each line is inward.
        float[] centroid = getCentroid();


        for (Edge edge : edges) {
            float d, shift;

            d = computeOffset(edge, distance);

            shift = 0.0f;
            // For every type a positive distance moves the line toward the centroid and a negative
            // one away from it.
            switch (edge.getType()) {

                // Here y = -c: for y = 0 with the centroid at y 50 and d 5, shift -5 moves the
                // edge to y 5.
                case 0: {
                    //y = k1
                    shift = centroid[1] > edge.yAt(centroid[0]) ? -d : d;
                    break;
                }
                case 1: {
                    //x = k2
                    shift = centroid[0] > edge.xAt(centroid[1]) ? -d : d;
                    break;
                }
                case 2: {
                    //ax+by+c=0

                    //向法线的两个方向移动d
                    float shiftDelta = (float) (d * Math.sqrt(Math.pow(edge.coefA, 2) + Math.pow(edge.coefB, 2)));
                    // Scaling by the length of (a, b) puts both candidate lines exactly d away.
                    float shiftC_1 = edge.coefC + shiftDelta;
                    float shiftC_2 = edge.coefC - shiftDelta;

                    //求这两条线要到中心点距离
                    float centroidY_1 = (-shiftC_1 - edge.coefA * centroid[0]) / edge.coefB;
                    float centroidY_2 = (-shiftC_2 - edge.coefA * centroid[0]) / edge.coefB;

                    // Keeps the candidate on the centroid's side at its x: smaller y when the
                    // centroid lies above the line, larger y otherwise.
                    if (centroid[1] < edge.yAt(centroid[0])) {
                        shift = centroidY_1 < centroidY_2 ? shiftC_1 - edge.coefC : shiftC_2 - edge.coefC;
                    } else {
                        shift = centroidY_1 > centroidY_2 ? shiftC_1 - edge.coefC : shiftC_2 - edge.coefC;
                    }

                    break;
                }
            }
            //平移距离
            edge.shift(shift);
        }

        intersectEdges(edges);
    }

    /**
     * 获取两个边的交点
     *
     * @param side1 边1
     * @param side2 边2
     * @return 交点坐标
     */
    private float[] intersect(Edge side1, Edge side2) {
        // Cramer's rule; parallel neighbours make the denominator zero, giving infinite or NaN
        // coordinates rather than an exception.
        float x = (side1.coefB * side2.coefC - side2.coefB * side1.coefC) / (side1.coefA * side2.coefB - side2.coefA * side1.coefB);
        float y = (side2.coefA * side1.coefC - side1.coefA * side2.coefC) / (side1.coefA * side2.coefB - side2.coefA * side1.coefB);
        return new float[]{x, y};
    }

    private void setVertices(List<float[]> vertices) {
        this.vertices.clear();
        this.vertices.addAll(vertices);
    }

    /**
     * 根据points刷新顶点顶点坐标
     */
    private void refreshVertices() {
        if (vertices == null)
            vertices = new ArrayList<>();
        else
            vertices.clear();

        float[] point;

        for (int i = 0; i < elementPoints.size(); ++i) {

            point = ValueParser.parseFloatArray(elementPoints.get(i).point);
            vertices.add(point);
        }
    }

    /**
     * 按着distance改变形状
     *
     * @param distance 每条边的移动距离
     */
    public void expand(float distance) {

        // Starting from the parsed points each time makes the offset absolute: expand(10) twice
        // gives the same shape as once.
        refreshVertices();

        float[] v1, v2;
        Edge edge;
        int n;
        List<Edge> edges;

        edges = new ArrayList<>();
        n = vertices.size();
        for (int i = 0; i < n; ++i) {
            // For n = 4 and i = 0 this is index 3, so the first edge closes the loop.
            v1 = vertices.get((i - 1 + n) % n);
            v2 = vertices.get(i);

            edge = new Edge(v1, v2);
            edges.add(edge);
        }

        this.offsetEdges(edges, distance);


    }

    /**
     * 绘制
     *
     * @param c     画布
     * @param paint 画笔
     */
    public void draw(Canvas c, Paint paint) {
        if (path != null) {
            c.drawPath(path, paint);
        }
    }

    /**
     * 按传递的矩阵变形
     *
     * @param matrix 矩阵
     */
    public void transform(Matrix matrix) {

        if (vertices == null) {
            return;
        }

        if (path == null)
            path = new Path();

        path.reset();

        if (transformedVertices == null)
            transformedVertices = new ArrayList<>();
        else
            transformedVertices.clear();

        float[] point;
        for (int i = 0; i < vertices.size(); ++i) {
            // Cloning keeps mapPoints off the stored vertices; the path is built from
            // untransformed points and mapped whole after closing.
            point = vertices.get(i).clone();
            if (i == 0) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }

            matrix.mapPoints(point);
            transformedVertices.add(point);
        }
        path.close();
        path.transform(matrix);
    }

    /**
     * 图形是否形状含该点
     */
    public boolean contains(float x, float y) {

        if (path == null)
            return false;

        // 获取凸多边形的边界，初始化Region
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        // Both the clip bounds and the query point are truncated to whole pixels.
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

        if (region.contains((int) x, (int) y)) {
            return true;
        }
        return false;
    }

    /**
     * 顶点坐标求平均即中心点
     */
    public float[] getCentroid() {
        // Plain mean of the vertices: (0,0), (10,0), (10,10), (0,10) gives (5,5); an empty list
        // gives NaN.
        float centerX = 0, centerY = 0;
        for (float[] point : vertices) {
            centerX += point[0];
            centerY += point[1];
        }
        return new float[]{centerX / vertices.size(), centerY / vertices.size()};
    }

    public Path getPath() {
        return path;
    }

    public void release(){

        // Clears the caller's elementPoints list. Afterwards transform returns at once and draw
        // paints nothing, but expand, getCentroid or a second release throw NullPointerException.
        elementPoints.clear();
        elementPoints = null;

        vertices.clear();
        vertices = null;

        if (path != null){
            path = null;
        }

        if (transformedVertices != null){
            transformedVertices.clear();
            transformedVertices = null;
        }
    }

    @Override
    public String toString() {
        String str = "";
        if (vertices != null) {
            for (int i=0;i<vertices.size();i++) {
                float[] point = vertices.get(i);
                // Signs are dropped, so (-3, 4) becomes 3.0_4.0;
                str += Math.abs(point[0]) + "_" + Math.abs(point[1]) + ";";
            }
        }
        return str;
    }
}

/*
 * Estimates a per-pixel alpha matte from a four-channel image and an 8-bit trimap where 255 marks
 * foreground, 0 background and 128 unknown. computeAlpha gathers foreground and background sample
 * points (trimap boundary pixels plus random known pixels) and sorts each list by color sum. It
 * then hands both lists to propagate, which gives every unknown pixel a sample pair through
 * neighbor propagation and a shrinking random search. The alphas of the chosen pairs form a mask
 * that a guided filter refines using the image as guide, and the mask is merged with the image's
 * own alpha into an RGBA result.
 */
package com.nortavel.helper.widget.matting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;
import org.opencv.ximgproc.Ximgproc;

public class AlphaMatter {
  private Mat image, trimap;
  private int width, height;

  public AlphaMatter(Mat image, Mat trimap) {
      this.image = image;
      this.trimap = trimap;
      width = image.cols();
      height = image.rows();
  }

    /**
     * Brute-force minimum over every boundary point. For boundary {(0,0),(3,4)} and point (6,8)
     * the squared distances are 100 and 25, giving 5.
     */
    private float nearestDistance(ArrayList<Point> boundary, Point curPoint) {
        double minDistSquared = Integer.MAX_VALUE;
        for (int i = 0; i < boundary.size(); ++i) {
            minDistSquared = Math.min(minDistSquared, Math.pow(boundary.get(i).x - curPoint.x, 2) +
                    Math.pow(boundary.get(i).y - curPoint.y, 2));
        }
        return (float) Math.sqrt((float) minDistSquared);
    }

    /**
     * propagate passes the pixel's nearest-boundary distance as scale, so a sample exactly that
     * far away adds 1 to the cost and farther ones add proportionally more.
     */
    private float scaledDistance(Point pnt1, Point pnt2, float scale) {
        return (float) (Math.sqrt(Math.pow(pnt1.x - pnt2.x, 2) + Math.pow(pnt1.y - pnt2.y, 2)) / scale);
    }

    private float colorProjection(double[] fc, double[] bc, double[] I) {
        float numerator = 0, denominator = 0.000001f;
        for (int i = 0; i < 3; ++i) {
            float fci = (float) fc[i], bci = (float) bc[i], Ii = (float) I[i];
            numerator += (Ii - bci) * (fci - bci);
            denominator += (fci - bci) * (fci - bci);
        }
        return Math.min(Math.max(numerator / denominator, 0.0f), 1.0f);
    }

    private float colorResidual(double[] fc, double[] bc, double[] I, float alpha) {
        float residualSquared = 0.0f;
        for (int i = 0; i < 3; ++i) {
            residualSquared += Math.pow((float) I[i] - (alpha * (float) fc[i] + (1 - alpha) * ((float) bc[i])), 2);
        }
        return (float) Math.sqrt(residualSquared);
    }

    /**
     * Skips a one-pixel border so the four neighbor reads stay in range. Here the local height
     * holds the column count and get(x, y) reads row x, so each Point(y, x) carries x = column and
     * y = row, matching image.get(y, x) elsewhere.
     */
    private ArrayList<Point> collectBoundary(Mat trimap, int expectedVal, int nearVal) {
        ArrayList<Point> boundary = new ArrayList<Point>();
        int height = trimap.cols(), width = trimap.rows();
        for (int y = 1; y < height - 1; ++y)
            for (int x = 1; x < width - 1; ++x) {
                if (((int) trimap.get(x, y)[0] & 0xff) == expectedVal &&
                        (((int) trimap.get(x - 1, y)[0] & 0xff) == nearVal || ((int) trimap.get(x + 1, y)[0] & 0xff) == nearVal
                                || ((int) trimap.get(x, y - 1)[0] & 0xff) == nearVal
                                || ((int) trimap.get(x, y + 1)[0] & 0xff) == nearVal))
                    boundary.add(new Point(y, x));

            }
        return boundary;
    }

    /**
     * Only unknown pixels get matches entries; others stay null. Both lists must be non-empty,
     * which computeAlpha ensures. indexX indexes the foreground list and indexY the background
     * list.
     */
    private void propagate(ArrayList<Point> foregroundBoundary, ArrayList<Point> backgroundBoundary,
                           MatchInfo matches[][]) {
        for (int y = 0; y < height; ++y)
            for (int x = 0; x < width; ++x) {
                if (((int) trimap.get(y, x)[0] & 0xff) == 128) {
                    Point pnt = new Point(x, y);
                    MatchInfo match = new MatchInfo();
                    match.indexX = Math.abs(new Random().nextInt()) % foregroundBoundary.size();
                    match.indexY = Math.abs(new Random().nextInt()) % backgroundBoundary.size();
                    match.distToForeground = nearestDistance(foregroundBoundary, pnt);
                    match.distToBackground = nearestDistance(backgroundBoundary, pnt);
                    // Any finite candidate cost replaces this start value.
                    match.cost = Float.MAX_VALUE;
                    matches[y][x] = match;
                }
            }
        ArrayList<Point> toProcess = new ArrayList<>();
        for (int y = 0; y < height; ++y)
            for (int x = 0; x < width; ++x) {
                // Each index equals the current size, so every add appends and the list holds all
                // pixels in row-major order.
                toProcess.add(y * width + x, new Point(x, y));
            }

        // Each round runs a propagation pass in shuffled order, then a random-search pass in
        // raster order.
        for (int iterId = 0; iterId < 2; ++iterId) {
            Collections.shuffle(toProcess);
            for (int seq = 0; seq < toProcess.size(); ++seq) {
                Point pnt = toProcess.get(seq);
                int x = (int) pnt.x, y = (int) pnt.y;
                if (((int) trimap.get(y, x)[0] & 0xff) != 128) continue;
                double[] I = image.get(y, x);
                MatchInfo match = matches[y][x];
                // Tries the pairs held in the 3×3 neighborhood, including the pixel itself,
                // skipping neighbors whose entries are null. Each pair is judged with this pixel's
                // color and boundary distances.
                for (int fy = y - 1; fy <= y + 1; ++fy)
                    for (int fx = x - 1; fx <= x + 1; ++fx) {
                        if (fx < 0 || fx >= width || fy < 0 || fy >= height || ((int) trimap.get(fy, fx)[0] & 0xff) != 128)
                            continue;
                        MatchInfo neighborMatch = matches[fy][fx];
                        Point foreground = foregroundBoundary.get(neighborMatch.indexX);
                        Point background = backgroundBoundary.get(neighborMatch.indexY);
                        double[] fc = image.get((int) (foreground.y), (int) (foreground.x));
                        double[] bc = image.get((int) (background.y), (int) (background.x));
                        float alpha = colorProjection(fc, bc, I);
                        // A pair wins only by both explaining the color and lying near the pixel.
                        float cost = 0.0f;
                        cost += colorResidual(fc, bc, I, alpha);
                        cost += scaledDistance(pnt, foreground, match.distToForeground);
                        cost += scaledDistance(pnt, background, match.distToBackground);

                        if (cost < match.cost) {
                            match.indexX = neighborMatch.indexX;
                            match.indexY = neighborMatch.indexY;
                            match.cost = cost;
                            match.alpha = alpha;
                        }
                    }
            }
            // The window starts at the larger list size and halves until it drops below 1. For 100
            // that gives seven tries: 100, 50, 25, 12.5, 6.25, 3.125 and 1.5625.
            int maxBoundarySize = Math.max(foregroundBoundary.size(), backgroundBoundary.size());
            for (int y = 0; y < height; ++y)
                for (int x = 0; x < width; ++x) {
                    if (((int) trimap.get(y, x)[0] & 0xff) != 128) continue;
                    Point curPoint = new Point(x, y);
                    double[] I = image.get(y, x);
                    MatchInfo match = matches[y][x];
                    for (int j = 0; ; ++j) {
                        float bbSize = (float) (maxBoundarySize * Math.pow(0.5, j));
                        if (bbSize < 1) break;
                        // A random fraction of the window, truncated, so each offset lies in [0,
                        // bbSize); candidates past a list end are skipped by the check below.
                        int distX = (int) ((Math.abs(new Random().nextInt(Integer.MAX_VALUE)) / ((float) (Integer.MAX_VALUE))) * bbSize);
                        int distY = (int) (bbSize * (Math.abs(new Random().nextInt(Integer.MAX_VALUE)) / ((float) (Integer.MAX_VALUE))));
                        int indexX = match.indexX + distX, indexY = match.indexY + distY;
                        if (indexX >= 0 && indexX < foregroundBoundary.size() && indexY >= 0 && indexY < backgroundBoundary.size()) {
                            Point foreground = foregroundBoundary.get(indexX);
                            Point background = backgroundBoundary.get(indexY);
                            double[] fc = image.get((int) (foreground.y), (int) (foreground.x));
                            double[] bc = image.get((int) (background.y), (int) (background.x));
                            float alpha = colorProjection(fc, bc, I);
                            float cost = 0.0f;

                            cost += colorResidual(fc, bc, I, alpha);
                            cost += scaledDistance(curPoint, foreground,
                                    match.distToForeground);
                            cost += scaledDistance(curPoint, background,
                                    match.distToBackground);

                            if (cost < match.cost) {
                                match.indexX = indexX;
                                match.indexY = indexY;
                                match.cost = cost;
                                match.alpha = alpha;
                            }
                        }
                    }
                }
        }
    }

    /**
     * Returns a new CV_8UC4 Mat holding the image's first three channels and an alpha merged from
     * the filtered matte and the image's own alpha.
     */
    public Mat computeAlpha() {
      //收集前景/背景边界，并随机采样已标记区的某些点
        ArrayList<Point> foregroundBoundary = collectBoundary(trimap, 255, 128);
        ArrayList<Point> backgroundBoundary = collectBoundary(trimap, 0, 128);
        // Unknown pixels drawn here are dropped, so fewer than sampleNum may be added, and the
        // same pixel can be added twice.
        int sampleNum = foregroundBoundary.size() + backgroundBoundary.size();

        for (int i = 0; i < sampleNum; ++i) {
            int x = Math.abs(new Random().nextInt()) % trimap.cols();
            int y = Math.abs(new Random().nextInt()) % trimap.rows();

            if (((int) trimap.get(y, x)[0] & 0xff) == 0) {
                backgroundBoundary.add(new Point(x, y));
            } else if (((int) trimap.get(y, x)[0] & 0xff) == 255) {
                foregroundBoundary.add(new Point(x, y));
            }
        }
        //防止顶点为空
        if (foregroundBoundary.size() == 0) {
            foregroundBoundary.add(new Point(0, 0));
        }
        if (backgroundBoundary.size() == 0) {
            backgroundBoundary.add(new Point(0, 0));
        }
      //对采样点按颜色排序
        Collections.sort(foregroundBoundary, new Comparator() {

            // Ascending by the integer sum of the first three channels, so neighboring indices
            // hold similar color sums for propagate's index-offset search.
            public int compareColorSum(Point pnt1, Point pnt2) {
                double[] color1 = image.get((int) (pnt1.y), (int) (pnt1.x));
                double[] color2 = image.get((int) (pnt2.y), (int) (pnt2.x));
                return (int) color1[0] + (int)(color1[1]) + (int)color1[2] - ((int) color2[0] + (int) (color2[1]) + ((int) (color2[2])));
            }

            @Override
            public int compare(Object first, Object second) {
                return compareColorSum((Point) first, (Point) second);
            }
        });
        Collections.sort(backgroundBoundary, new Comparator() {
            public int compareColorSum(Point pnt1, Point pnt2) {
                double[] color1 = image.get((int) (pnt1.y), (int) (pnt1.x));
                double[] color2 = image.get((int) (pnt2.y), (int) (pnt2.x));
                return (int) color1[0] + (int)(color1[1]) + (int)color1[2] - ((int) color2[0] + (int) (color2[1]) + ((int) (color2[2])));
            }

            @Override
            public int compare(Object first, Object second) {
                return compareColorSum((Point) first, (Point) second);
            }
        });

        MatchInfo[][] matches = new MatchInfo[height][width];
        propagate(foregroundBoundary, backgroundBoundary, matches);

        // Only trimap values 255, 128 and 0 are written; unknown pixels take their pair's alpha
        // times 255, e.g. 0.5 gives 127.5.
        Mat trimap_alpha = new Mat(image.size(), CvType.CV_8UC1);
        for (int y = 0; y < height; ++y)
            for (int x = 0; x < width; ++x) {
                switch ((int) trimap.get(y, x)[0] & 0xff) {
                    case 255:
                        trimap_alpha.put(y, x, new double[] {255.0});
                        break;
                    case 128:
                        trimap_alpha.put(y, x, new double[] {matches[y][x].alpha * 255.f});
                        break;
                    case 0:
                        trimap_alpha.put(y, x, new double[] {0.0});
                        break;
                }
            }

      //快速引导滤波进一步提高窗口层面的边界细节
        image.channels();
        image.type();
        Mat downSampledImage = new Mat(image.size(), CvType.CV_8UC3);
        // The copy keeps image four-channel for the channel-3 reads below.
        Mat guildImage = image.clone();

        Imgproc.cvtColor(guildImage, guildImage, Imgproc.COLOR_RGBA2RGB);

        // The small epsilon makes the mask follow the guide's edges closely; the output overwrites
        // the mask in place.
        Ximgproc.guidedFilter(guildImage, trimap_alpha,
           trimap_alpha, 10, 0.00001);


        // Zero-filled, so if the loop throws, unwritten pixels stay transparent and the partial
        // result is still returned.
        Mat result = Mat.zeros(image.size(), CvType.CV_8UC4);
        try {
            for (int y = 0; y < height; ++y)
                for (int x = 0; x < width; ++x) {
                    double paintBlack = trimap_alpha.get(y, x)[0];
                    double[] pixelColor = new double[4];
                    pixelColor[0] = image.get(y, x)[0];
                    pixelColor[1] = image.get(y, x)[1];
                    pixelColor[2] = image.get(y, x)[2];
                    pixelColor[3] = paintBlack;
                    double paintColor;
                    if (image.get(y, x)[3] == 0.0 || paintBlack == 0.0) pixelColor[3] = 0.0; //原图alpha或遮罩为0，则输出为0
                    else if (paintBlack == 255.0) pixelColor[3] = image.get(y, x)[3];  //遮罩为255的话，则取原图alpha
                    else if (image.get(y, x)[3] == 255.0) pixelColor[3] = paintBlack;  //原图alpha为255的话，则取遮罩值
                    else {
                        // Example: mask 200 with alpha 100 gives 100×200/255 ≈ 78.4, while mask
                        // 100 with alpha 60 gives 60.
                        if (paintBlack > 128.0 || image.get(y, x)[3] > 128.0)
                        {
                            paintColor = (image.get(y, x)[3] * paintBlack) / 255.0;
                            pixelColor[3] = paintColor;
                        } else {
                            paintColor = Math.min(paintBlack, image.get(y, x)[3]);
                            pixelColor[3] = paintColor;
                        }
                    }
                    result.put(y, x, pixelColor);
                }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

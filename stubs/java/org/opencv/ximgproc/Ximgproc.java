/*
 * Stand-in for OpenCV contrib's ximgproc module (not in the served OpenCV jars): the guided filter
 * (He, Sun, Tang), written on OpenCV core box filters. The guide's first one to three channels
 * steer the filtering of each channel of src; eps regularises in the guide's own value units.
 */
package org.opencv.ximgproc;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes box-filtered means of the guide channels, of their pairwise products and of their
 * products with each src channel, then solves a small regularised linear system per pixel for
 * coefficients a and b, box-averages those and combines them with the guide into one float channel
 * per src channel, merged and converted to dDepth or, when dDepth is negative, to src's depth.
 */
public class Ximgproc {

    public static void guidedFilter(Mat guide, Mat src, Mat dst, int radius, double eps) {
        guidedFilter(guide, src, dst, radius, eps, -1);
    }

    public static void guidedFilter(Mat guide, Mat src, Mat dst, int radius, double eps, int dDepth) {
        int rows = src.rows();
        int cols = src.cols();
        Size window = new Size(2 * radius + 1, 2 * radius + 1);
        List<float[]> guideChannels = channelsAsFloat(guide, 3);
        int n = guideChannels.size();

        float[][] meanI = new float[n][];
        float[][][] corrI = new float[n][n][];
        for (int k = 0; k < n; k++) {
            meanI[k] = box(guideChannels.get(k), rows, cols, window);
            for (int l = k; l < n; l++) {
                corrI[k][l] = box(product(guideChannels.get(k), guideChannels.get(l)), rows, cols, window);
            }
        }

        List<Mat> outChannels = new ArrayList<>();
        for (float[] p : channelsAsFloat(src, Integer.MAX_VALUE)) {
            float[] meanP = box(p, rows, cols, window);
            float[][] corrIp = new float[n][];
            for (int k = 0; k < n; k++) {
                corrIp[k] = box(product(guideChannels.get(k), p), rows, cols, window);
            }
            float[][] a = new float[n][p.length];
            float[] b = new float[p.length];
            double[][] sigma = new double[n][n];
            double[] cov = new double[n];
            for (int i = 0; i < p.length; i++) {
                for (int k = 0; k < n; k++) {
                    for (int l = k; l < n; l++) {
                        double s = corrI[k][l][i] - (double) meanI[k][i] * meanI[l][i];
                        sigma[k][l] = s;
                        sigma[l][k] = s;
                    }
                    sigma[k][k] += eps;
                    cov[k] = corrIp[k][i] - (double) meanI[k][i] * meanP[i];
                }
                double[] ak = solve(sigma, cov);
                double bi = meanP[i];
                for (int k = 0; k < n; k++) {
                    a[k][i] = (float) ak[k];
                    bi -= ak[k] * meanI[k][i];
                }
                b[i] = (float) bi;
            }
            float[] q = box(b, rows, cols, window);
            for (int k = 0; k < n; k++) {
                float[] meanA = box(a[k], rows, cols, window);
                float[] guideK = guideChannels.get(k);
                for (int i = 0; i < q.length; i++) {
                    q[i] += meanA[i] * guideK[i];
                }
            }
            Mat out = new Mat(rows, cols, CvType.CV_32FC1);
            out.put(0, 0, q);
            outChannels.add(out);
        }
        Mat merged = new Mat();
        Core.merge(outChannels, merged);
        int depth = dDepth < 0 ? src.depth() : dDepth;
        merged.convertTo(dst, CvType.makeType(depth, outChannels.size()));
    }

    /** The first maxChannels channels of the Mat as float arrays, row by row. */
    private static List<float[]> channelsAsFloat(Mat mat, int maxChannels) {
        Mat asFloat = new Mat();
        mat.convertTo(asFloat, CvType.makeType(CvType.CV_32F, mat.channels()));
        List<Mat> split = new ArrayList<>();
        Core.split(asFloat, split);
        List<float[]> channels = new ArrayList<>();
        for (int c = 0; c < Math.min(maxChannels, split.size()); c++) {
            Mat channel = split.get(c).isContinuous() ? split.get(c) : split.get(c).clone();
            float[] values = new float[(int) channel.total()];
            channel.get(0, 0, values);
            channels.add(values);
        }
        return channels;
    }

    private static float[] product(float[] x, float[] y) {
        float[] out = new float[x.length];
        for (int i = 0; i < x.length; i++) out[i] = x[i] * y[i];
        return out;
    }

    /** Mean over the window around each pixel (edges reflected). */
    private static float[] box(float[] values, int rows, int cols, Size window) {
        Mat in = new Mat(rows, cols, CvType.CV_32FC1);
        in.put(0, 0, values);
        Mat out = new Mat();
        Imgproc.boxFilter(in, out, -1, window, new Point(-1, -1), true, Core.BORDER_REFLECT);
        float[] result = new float[values.length];
        out.get(0, 0, result);
        return result;
    }

    /** Solves sigma * x = rhs for the small symmetric system (Gaussian elimination, pivoting). */
    private static double[] solve(double[][] sigma, double[] rhs) {
        int n = rhs.length;
        double[][] m = new double[n][n + 1];
        for (int r = 0; r < n; r++) {
            System.arraycopy(sigma[r], 0, m[r], 0, n);
            m[r][n] = rhs[r];
        }
        for (int c = 0; c < n; c++) {
            int pivot = c;
            for (int r = c + 1; r < n; r++) {
                if (Math.abs(m[r][c]) > Math.abs(m[pivot][c])) pivot = r;
            }
            double[] tmp = m[c];
            m[c] = m[pivot];
            m[pivot] = tmp;
            if (m[c][c] == 0) continue;
            for (int r = 0; r < n; r++) {
                if (r == c) continue;
                double f = m[r][c] / m[c][c];
                for (int k = c; k <= n; k++) m[r][k] -= f * m[c][k];
            }
        }
        double[] x = new double[n];
        for (int r = 0; r < n; r++) {
            x[r] = m[r][r] == 0 ? 0 : m[r][n] / m[r][r];
        }
        return x;
    }
}

/*
 * Stand-in for OpenCV's Android Utils (not on the JVM): converts between an Android Bitmap and an
 * OpenCV Mat in Java through the Mat API. bitmapToMat gives an 8-bit RGBA Mat (colours
 * premultiplied by alpha unless unPremultiplyAlpha); matToBitmap accepts 8-bit gray, RGB or RGBA
 * Mats of the bitmap's size (RGBA taken as premultiplied unless premultiplyAlpha).
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        bitmapToMat(bmp, mat, false);
    }

    public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = c >>> 24;
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            if (!unPremultiplyAlpha && a != 255) {
                r = (r * a + 127) / 255;
                g = (g * a + 127) / 255;
                b = (b * a + 127) / 255;
            }
            rgba[i * 4] = (byte) r;
            rgba[i * 4 + 1] = (byte) g;
            rgba[i * 4 + 2] = (byte) b;
            rgba[i * 4 + 3] = (byte) a;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        matToBitmap(mat, bmp, false);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int type = mat.type();
        if (mat.rows() != h || mat.cols() != w) {
            throw new IllegalArgumentException("Mat " + mat.cols() + "x" + mat.rows() + " does not fit bitmap " + w + "x" + h);
        }
        if (type != CvType.CV_8UC1 && type != CvType.CV_8UC3 && type != CvType.CV_8UC4) {
            throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4, was " + CvType.typeToString(type));
        }
        Mat source = mat.isContinuous() ? mat : mat.clone();
        int channels = source.channels();
        byte[] data = new byte[w * h * channels];
        source.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int r, g, b, a;
            if (channels == 1) {
                r = g = b = data[i] & 0xFF;
                a = 255;
            } else {
                r = data[i * channels] & 0xFF;
                g = data[i * channels + 1] & 0xFF;
                b = data[i * channels + 2] & 0xFF;
                a = channels == 4 ? data[i * channels + 3] & 0xFF : 255;
            }
            if (channels == 4 && !premultiplyAlpha && a != 255) {
                // the values are premultiplied already: Bitmap.setPixels wants them straight
                r = a == 0 ? 0 : Math.min(255, (r * 255 + a / 2) / a);
                g = a == 0 ? 0 : Math.min(255, (g * 255 + a / 2) / a);
                b = a == 0 ? 0 : Math.min(255, (b * 255 + a / 2) / a);
            }
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}

/*
 * Wraps an image source, built from a bitmap or a URI, and derives display values from it: a scale
 * fitted to the screen width, rotation-aware sizes, and a crop rectangle that starts out covering
 * the whole source.
 */
package com.evrinia.daydaytobusiness.view.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;

public class CropImageModel {

    private ImageSource source;

    private float scale;
    private Rect cropRect;

    public CropImageModel(Bitmap image) {
        this.source = new ImageSource(image);
        initialize();
    }

    public CropImageModel(Uri uri) {
        this.source = new ImageSource(uri);
        initialize();
    }

    private void initialize() {
        // Dividing the screen width by getRotatedHeight fits the image to the screen; e.g. a
        // 1080-pixel screen and an unrotated source 2160 wide give 0.5. The source must already be
        // assigned, which both constructors do first.
        scale = (float) DensityUtils.getScreenWidth(IxsatixApplication.getApplication()) / getRotatedHeight();
        cropRect = new Rect(0, 0, source.getWidth(), source.getHeight());
    }

    public int getRotation(){
        return source.getRotation();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public Bitmap getBitmap() {
        return source.getBitmap();
    }

    public boolean isRotated() {
        // Integer division makes 90 and 270 count as rotated and 0 and 180 not; a value such as 45
        // divides to 0, so it counts as unrotated.
        return (source.getRotation() / 90) % 2 != 0;
    }

    public float getImageWidth() {
        return source.getWidth();
    }

    public float getImageHeight() {
        return source.getHeight();
    }

    public float getScaledWidth() {
        return isRotated() ? source.getWidth() * scale : source.getHeight() * scale;
    }

    public float getScaledHeight() {
        return isRotated() ? source.getHeight() * scale : source.getWidth() * scale;
    }

    public int getRotatedHeight() {
        return isRotated() ? source.getHeight() : source.getWidth();
    }

    public boolean isSourceNull() {
        return source == null;
    }

}

/*
 * Records one image placement: the original size and path, plus target size, rotation angle,
 * center and serialized matrix values, with the remaining record fields inherited from
 * BaseImageRecord.
 */
package com.evrinia.daydaytobusiness.modle;

public class ImageRecord extends BaseImageRecord {

    public float targetWidth;
    public float targetHeight;
    public float originWidth;
    public float originHeight;
    public float targetAngle;
    public float targetCenterX;
    public float targetCenterY;
    public String matrixValues;
    public int sharePhoto;

    public ImageRecord() {
    }

    /**
     * Sets only the original dimensions and path. All target fields stay 0 and matrixValues stays
     * null until assigned.
     */
    public ImageRecord(float originWidth, float originHeight, String originImagePath) {
        this.originWidth = originWidth;
        this.originHeight = originHeight;
        this.originImagePath = originImagePath;
    }
}

/*
 * One shadow or background entry. Its type string decides how ShadowAdapter draws it, its color
 * int is used for color backgrounds, and it also carries an opacity. The optional image supplies
 * the thumbnail URL for all other types.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.material;

public class ShadowMaterial {

    private String type;
    private int color;
    private int opacity;
    private ShadowImage image;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ShadowImage getImage() {
        return image;
    }

    public void setImage(ShadowImage image) {
        this.image = image;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}

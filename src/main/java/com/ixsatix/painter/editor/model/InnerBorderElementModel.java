/*
 * Nine-patch element that draws an inner border from its image field, which it reports as both its
 * URL and its nine-patch render URL. It is frozen on construction, sits in the border layer, keeps
 * an effect scale of 1 and recomputes its border width when its parent scales.
 */
package com.ixsatix.painter.editor.model;

import com.ixsatix.painter.core.geometry.LayerOrderHelper;
import com.ixsatix.painter.editor.util.NinePatchScaleUtil;

/**
 * <h3>负责画内边框的元素</h3>
 * 同9图元素
 */
public class InnerBorderElementModel extends NinePatchElementModel {

    public static final String TYPE = "innerBorder";

    private String image;

    public InnerBorderElementModel() {
        setType(TYPE);
        setFrozen(true);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public boolean onParentScale(float scalex, float scaley) {

        // The border scale is read before super changes the size, then converted back to pixels
        // for the new size only if the parent scale was accepted.
        float mNinePatchBorderScale = NinePatchScaleUtil.getNinePatchBorderScale(this);
        boolean canParentScale = super.onParentScale(scalex, scaley);
        if (canParentScale) {
            setBorderWidth(NinePatchScaleUtil.getNinePatchBorderPixels(mNinePatchBorderScale, this));
        }
        return canParentScale;
    }

    @Override
    public float getEffectScale() {
        return 1.0f;
    }

    @Override
    public String getType() {
        return super.getType() == null ? TYPE : super.getType();
    }

    @Override
    public String getUrl() {
        return getImage();
    }

    @Override
    public String getLayoutType() {
        return LayerOrderHelper.LAYOUT_BORDER;
    }

    @Override
    public String getNinePatchRenderUrl() {
        return getUrl();
    }

    @Override
    public boolean checkNeedGenerateImageUrl() {
        return false;
    }
}

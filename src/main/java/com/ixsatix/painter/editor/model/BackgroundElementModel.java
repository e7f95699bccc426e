/*
 * Models the canvas background: an image URL, a solid color or a gradient, plus the image's
 * natural size, an image transform and a portrait URL. The element is pinned to its parent. It
 * matches the parent size, ignores translate and scale gestures, never reports a touch hit and
 * cannot rotate. It supplies a BackgroundElementView for the view layer and a BackgroundRenderer
 * for drawing. Through the ImageRenderProperties getters it reports mostly fixed render settings.
 * Diffing, local-to-remote URL replacement and the image path sets all key off url.
 */
package com.ixsatix.painter.editor.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.render.properties.gradient.GradientProperties;
import com.ixsatix.painter.core.render.properties.image.ImageRenderProperties;
import com.ixsatix.painter.core.geometry.LayerOrderHelper;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementFilter;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.BackgroundRenderer;
import com.ixsatix.painter.editor.view.background.BackgroundElementView;

import java.util.Map;
import java.util.Set;

/**
 * 背景元素
 */
public class BackgroundElementModel extends BaseElement implements GradientProperties, ImageRenderProperties {

    public static final String TYPE = "background";

    private String url;
    private String color;
    private GradientInfo gradient;

    /**
     * Transient, so serializers that honor the modifier skip cropped and originUrl, and after such
     * a round trip these come back as false and null.
     */
    private transient boolean cropped;
    private transient String originUrl;

    private int naturalWidth;
    private int naturalHeight;

    private ElementTransform imageTransform;

    private String portraitUrl;

    public BackgroundElementModel() {
        setType(TYPE);
        // 禁止设置背景图片的旋转属性
        setRotatable(false);
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup container) {
        BackgroundElementView backgroundElementView = new BackgroundElementView(container.getContext());
        backgroundElementView.setElement(this);
        backgroundElementView.setLayoutParams(createElementViewLayoutParams());
        return backgroundElementView;
    }

    public void setUrl(String url) {
        this.url = url;
        // 注意, 图片地址变化, 该相关字段也会变化
        this.originUrl = url;
    }

    @Override
    public GradientInfo getGradient() {
        return gradient;
    }

    public void setGradient(GradientInfo gradient) {
        this.gradient = gradient;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    @Override
    public boolean checkNeedGenerateImageUrl() {
        return false;
    }

    @Override
    public ElementRenderer createRenderer() {
        return new BackgroundRenderer();
    }

    public boolean isCropped() {
        return cropped;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    /**
     * Lazily creates an empty ElementTransform, so callers, including getImageRenderTransform,
     * never receive null; after setImageTransform(null) the next call creates a fresh one.
     */
    public ElementTransform getImageTransform() {
        if (imageTransform == null) {
            imageTransform = new ElementTransform();
        }
        return imageTransform;
    }

    public void setImageTransform(ElementTransform transform) {
        this.imageTransform = transform;
    }

    public int getNaturalHeight() {
        return naturalHeight;
    }

    public void setNaturalHeight(int naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public int getNaturalWidth() {
        return naturalWidth;
    }

    public void setNaturalWidth(int naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    /**
     * The image render settings below are fixed for a background: full opacity for element and
     * image, no crop mode, no filter (null, type 0), no mask and an empty repeat value; only the
     * natural size, transform and URL come from fields.
     */
    @Override
    public float getImageRenderOpacity() {
        return 1F;
    }

    @Override
    public boolean isImageRenderCropMode() {
        return false;
    }

    @Override
    public ElementFilter getImageRenderFilter() {
        return null;
    }

    @Override
    public int getImageRenderFilterType() {
        return 0;
    }

    @Override
    public float getImageRenderImageOpacity() {
        return 1F;
    }

    @Override
    public int getImageRenderNaturalWidth() {
        return getNaturalWidth();
    }

    @Override
    public void setImageRenderNaturalWidth(int width) {
        setNaturalWidth(width);
    }

    @Override
    public int getImageRenderNaturalHeight() {
        return getNaturalHeight();
    }

    @Override
    public void setImageRenderNaturalHeight(int height) {
        setNaturalHeight(height);
    }

    @Override
    public String getImageRenderMask() {
        return null;
    }

    public String getImageRenderRepeat() {
        return "";
    }

    @Override
    public ElementTransform getImageRenderTransform() {
        return getImageTransform();
    }

    @Override
    public String getImageRenderUrl() {
        return getUrl();
    }

    /**
     * Together with the no-op onTranslate, onScale returning 1 and checkInTouchPoint returning
     * false, this keeps the background sized to its parent and out of dragging, scaling and hit
     * testing.
     */
    @Override
    public boolean isMatchParent() {
        return true;
    }

    @Override
    public String getSoildColor() {
        return getColor();
    }

    @Override
    public void onTranslate(float currentDx, float currentDy, float startDx, float startDy, float startLeft, float startTop, boolean lockRatio) {

    }

    @Override
    public float onScale(float parentScaleX, float parentScaleY, float sx, boolean lockRatio) {
        return 1F;
    }

    @Override
    public boolean checkInTouchPoint(float x, float y) {
        return false;
    }

    /**
     * Null-aware gradient comparison: the same reference, including both null, is equal; exactly
     * one null is unequal; otherwise GradientInfo.valueEquals decides.
     */
    private boolean isGradientEqual(GradientInfo targetGradient) {
        GradientInfo gradient1 = getGradient();
        if (gradient1 == targetGradient) {
            return true;
        }
        if (gradient1 == null || targetGradient == null) {
            return false;
        }
        return gradient1.valueEquals(targetGradient);
    }

    /**
     * Content that is not a background always counts as changed. Otherwise the && chain stops at
     * the first mismatch among url, portraitUrl, color (TextUtils.equals treats two nulls as
     * equal), gradient and finally the string forms; only when all match is the result false.
     */
    @Override
    public boolean areContentDifferent(ElementContent oldContent) {
        if (!(oldContent instanceof BackgroundElementModel)) {
            return true;
        }
        BackgroundElementModel oldItem = (BackgroundElementModel) oldContent;
        return !(TextUtils.equals(getUrl(), oldItem.getUrl()) &&
                TextUtils.equals(getPortraitUrl(), oldItem.getPortraitUrl()) &&

                TextUtils.equals(getColor(), oldItem.getColor()) &&
                isGradientEqual(oldItem.getGradient()) &&
                toString().equals(oldContent.toString())
        );
    }

    /**
     * After the base class handles its own paths, the current url is looked up in the map; a hit
     * goes through setUrl, so originUrl is reset to the remote URL too, while a miss leaves both
     * unchanged.
     */
    @Override
    public void replaceLocalImagePathWithRemoteUrl(Map<String, String> localImagePathToRemoteUrlMap) {
        super.replaceLocalImagePathWithRemoteUrl(localImagePathToRemoteUrlMap);
        String newUrl = localImagePathToRemoteUrlMap.get(getUrl());
        if (newUrl != null) {
            setUrl(newUrl);
        }
    }

    /**
     * Adds url to the set the base class returned only when UrlChecks treats it as a local path;
     * portraitUrl is not examined here.
     */
    @Override
    public Set<String> getLocalImagePaths() {
        Set<String> paths = super.getLocalImagePaths();
        String localPath = getUrl();
        if (UrlChecks.isLocalPath(localPath)) {
            paths.add(localPath);
        }
        return paths;

    }

    /**
     * Mirror of getLocalImagePaths for remote images: url is added only when UrlChecks treats it
     * as an HTTP URL.
     */
    @Override
    public Set<String> getRemoteImageUrls() {

        Set<String> paths = super.getRemoteImageUrls();
        String localPath = getUrl();
        if (UrlChecks.isHttpUrl(localPath)) {
            paths.add(localPath);
        }
        return paths;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String url) {
        portraitUrl = url;
    }

    /**
     * Assigns url directly instead of through setUrl, so originUrl keeps the previous image's
     * address.
     */
    public void setMattingUrl(String mattingPath) {
        url = mattingPath;
    }

    /**
     * Places the element in the background layout category defined by LayerOrderHelper.
     */
    @Override
    public String getLayoutType() {
        return LayerOrderHelper.LAYOUT_BACKGROUND;
    }
}

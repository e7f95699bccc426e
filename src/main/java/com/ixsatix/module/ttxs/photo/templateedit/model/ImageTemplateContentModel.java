/*
 * Holds a template's parsed content and turns its layouts into one PainterInfo the editor can work
 * with. On the first getPainterInfo call with a non-empty layouts list, it walks the layouts in
 * order. Each layout that has a background colour or image gets a background image box inserted
 * first, and every layout is added to the page. The page takes the last layout's width and the
 * summed heights, and normalizeElements then repairs URLs, resize flags, colours, shadows and
 * categories. The layout objects are shared, not copied, so that build also edits the entries of
 * layouts. clone deep-copies painterInfo and layouts, and fixedTextElementInfo acts on painterInfo
 * only once it exists.
 */
package com.ixsatix.module.ttxs.photo.templateedit.model;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.module.ttxs.imageedit.util.TextContentUtils;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.module.ttxs.photo.template.upload2.ImageBoxCategoryParser;
import com.ixsatix.module.ttxs.photo.templateedit.util.FloatListUtil;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.geometry.ThirdPartyDataParser;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.model.PainterInfo.Layout;
import com.ixsatix.painter.editor.model.CompatibleElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.IndexHolder;
import com.ixsatix.painter.editor.model.TextElementModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageTemplateContentModel implements Serializable, Cloneable {

    private String type = "poster";
    private Global global = new Global();
    private List<Layout> layouts = new ArrayList<>();
    private List<String> copyrightMusics = new ArrayList<>();
    private String version;
    /**
     * Built lazily by getPainterInfo or given through setPainterInfo; once non-null,
     * getPainterInfo returns it unchanged.
     */
    private PainterInfo painterInfo;

    /**
     * 未识别的分类名：去掉 "]" 及其之前的前缀，以及 "{" 开始的后缀
     */
    private String normalizeCategory(String category) {
        // Only non-empty categories that ImageBoxCategoryParser does not recognise are trimmed;
        // recognised, null or empty ones come back as given. For "[a]Name{x}", "]" is at 2 so
        // start is 3, "{" is at 7, and the result is "Name".
        if (ImageBoxCategoryParser.parseCategory(category) == null && !TextUtils.isEmpty(category)) {
            int start = category.indexOf("]");
            if (start < 0) {
                start = 0;
            } else if (start > 0) {
                start++;
            }
            int end = category.indexOf("{");
            // A "{" at index 0, a "{" before start, or no "{" at all keeps everything after start.
            if (end > 0 && end >= start) {
                category = category.substring(start, end).trim();
            } else {
                category = category.substring(start).trim();
            }
        }
        return category;
    }

    /**
     * Edits elements in place: for every element from getAllElements(true) of each layout, it sets
     * the layout as parent, fixes fields by element kind, and finally trims the category,
     * returning nothing.
     */
    private void normalizeElements(PainterInfo info) {
        for (Layout layout : info.getLayouts()) {
            for (BaseElement element : layout.getAllElements(true)) {
                element.setParent(layout);
                if (element instanceof CompatibleElementModel) {
                    CompatibleElementModel compatibleElement = (CompatibleElementModel) element;
                    // Compatible elements always take their url from getImageUrl, overwriting any
                    // url already set.
                    compatibleElement.setUrl(compatibleElement.getImageUrl());
                } else if (element instanceof ImageBoxElementModel) {
                    ImageBoxElementModel imageBox = (ImageBoxElementModel) element;
                    imageBox.fixValues();
                    // Image boxes keep a non-empty url and fall back to getImageUrl only when it
                    // is empty.
                    if (TextUtils.isEmpty(imageBox.getUrl())) {
                        imageBox.setUrl(imageBox.getImageUrl());
                    }
                    // Defaults apply only to boxes with no version and resize 0: image boxes get
                    // resize 7, mask boxes become horizontally resizable, and other box types are
                    // left alone.
                    if (TextUtils.isEmpty(imageBox.getVersion()) && imageBox.getResize() == 0) {
                        if (imageBox.isImageType()) {
                            imageBox.setResize(7);
                        } else if (imageBox.isMaskType()) {
                            imageBox.setResizable(true);
                            imageBox.setResizeHorizontalEnable(true);
                        }
                    }
                    if (MediaUtils.isGif(imageBox.getUrl()) && !imageBox.isGifResourceType()) {
                        imageBox.setResourceType("gif");
                    }
                    // This test runs after the gif test, so a URL that MediaUtils treats as both
                    // ends with resource type "video".
                    if (MediaUtils.isVideo(imageBox.getUrl())) {
                        imageBox.setResourceType("video");
                    }
                    // The filter type is read from the raw category here, before the category trim
                    // at the end of the loop; a parsed index of 0 leaves the filter type at 0.
                    if (imageBox.getFilterType() == 0 && !TextUtils.isEmpty(imageBox.getCategory())) {
                        IndexHolder holder = ImageBoxCategoryParser.parseCategory(imageBox.getCategory());
                        if (holder != null && holder.getIndex() != 0) {
                            imageBox.setFilterType(holder.getIndex());
                        }
                    }
                } else if (element instanceof TextElementModel) {
                    TextElementModel textElement = (TextElementModel) element;
                    textElement.setPadding(FloatListUtil.normalizeFloats(textElement.getPadding()));
                    textElement.setContent(TextContentUtils.normalizeContent(textElement.getContent()));
                    // The placeholder falls back to the content already normalized on the line
                    // above.
                    if (TextUtils.isEmpty(textElement.getPlaceholder())) {
                        textElement.setPlaceholder(textElement.getContent());
                    }
                    textElement.setWritingMode(TextElementUtils.normalizeWritingMode(textElement.getWritingMode()));
                    // As with image boxes, only text with no version and resize 0 is made
                    // horizontally resizable.
                    if (TextUtils.isEmpty(textElement.getVersion()) && textElement.getResize() == 0) {
                        textElement.setResizable(true);
                        textElement.setResizeHorizontalEnable(true);
                    }
                    textElement.setColor(ColorConverter.normalizeColorString(textElement.getColor()));
                    textElement.setBackgroundColor(ColorConverter.normalizeColorString(textElement.getBackgroundColor()));
                    if (textElement.getBorder() != null) {
                        textElement.getBorder().setColor(ColorConverter.normalizeColorString(textElement.getBorder().getColor()));
                    }
                    if (textElement.getTextEffects() != null && textElement.getTextEffects().size() > 0) {
                        for (TextElementModel.TextEffect effect : textElement.getTextEffects()) {
                            if (effect.getStroke() != null) {
                                effect.getStroke().setColor(ColorConverter.normalizeColorString(effect.getStroke().getColor()));
                            }
                            //单个阴影合并到阴影列表
                            if (effect.getShadow() != null) {
                                // The single shadow is appended and then cleared, so running this
                                // again does not add it twice; the loop below then normalizes its
                                // colour along with the rest.
                                if (effect.getShadows() == null) {
                                    effect.setShadows(new ArrayList<>());
                                }
                                effect.getShadows().add(effect.getShadow());
                                effect.setShadow(null);
                            }
                            if (effect.getShadows() != null && effect.getShadows().size() > 0) {
                                for (EffectShadow shadow : effect.getShadows()) {
                                    shadow.setColor(ColorConverter.normalizeColorString(shadow.getColor()));
                                }
                            }
                            if (effect.getFilling() != null) {
                                // A disabled filling is switched on and takes the text colour,
                                // which was already normalized above; type 0 fillings then have
                                // their colour normalized.
                                if (!effect.getFilling().isEnable()) {
                                    effect.getFilling().setEnable(true);
                                    effect.getFilling().setColor(textElement.getColor());
                                }
                                if (effect.getFilling().getType() == 0) {
                                    effect.getFilling().setColor(ColorConverter.normalizeColorString(effect.getFilling().getColor()));
                                }
                            }
                        }
                    }
                }
                // Runs for every element, including kinds matched by none of the branches above.
                element.setCategory(normalizeCategory(element.getCategory()));
            }
        }
    }

    @Override
    public ImageTemplateContentModel clone() {
        ImageTemplateContentModel clone = null;
        try {
            clone = (ImageTemplateContentModel) super.clone();
            if (clone.painterInfo != null) {
                clone.painterInfo = clone.painterInfo.clone();
            }
            if (clone.layouts != null) {
                List<Layout> newLayout = new ArrayList<>();
                for (Layout layout : clone.layouts) {
                    newLayout.add(layout.clone());
                }
                clone.layouts = newLayout;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Resets width, height and text rect of every text element; it reads the field directly, so it
     * does nothing until getPainterInfo has built painterInfo or setPainterInfo has set it.
     */
    public void fixedTextElementInfo() {
        if (painterInfo == null || painterInfo.getLayouts() == null) {
            return;
        }
        for (Layout layout : painterInfo.getLayouts()) {
            List<BaseElement> elements = layout.getAllElements(true);
            for (BaseElement element : elements) {
                if (element instanceof TextElementModel) {
                    TextElementModel textElement = (TextElementModel) element;
                    textElement.resetWidthHeightAndTextRect();
                }
            }
        }
    }

    public List<String> getCopyrightMusics() {
        return copyrightMusics;
    }

    public Global getGlobal() {
        return global;
    }

    public List<Layout> getLayouts() {
        return layouts;
    }

    public PainterInfo getPainterInfo() {
        // Built only once: later calls return the cached object even if layouts changes, and with
        // null or empty layouts nothing is built and null is returned while painterInfo is unset.
        if (painterInfo == null && layouts != null && layouts.size() > 0) {
            painterInfo = new PainterInfo();
            int height = 0;
            for (Layout layout : layouts) {
                height += layout.getHeight();

                // The background box is added only for layouts with a colour or image, and it
                // spans the layout's full width and height.
                if (!TextUtils.isEmpty(layout.getBackgroundColor()) || !TextUtils.isEmpty(layout.getBackgroundImage())) {
                    //背景图
                    ImageBoxElementModel background = new ImageBoxElementModel();
                    background.setType("background");
                    background.setWidth(layout.getWidth());
                    background.setHeight(layout.getHeight());
                    background.setFillColor(layout.getBackgroundColor());
                    background.setUrl(layout.getBackgroundImage());
                    background.setEditable(true);
                    HashMap<String, Object> metaInfo = background.getMetaInfo();
                    //抠图数据
                    Object info = layout.getMetaInfo().get("thirdParty");
                    if (info != null) {
                        metaInfo.put("thirdParty", info);
                        String mattingUrl = ThirdPartyDataParser.getMattingUrl(layout.getMetaInfo());
                        background.setOriginUrl(mattingUrl);
                    }
                    Layout.BackgroundImageInfo backgroundImageInfo = layout.getBackgroundImageInfo();
                    if (backgroundImageInfo != null) {
                        // Natural size falls back to the box size when the stored size is zero or
                        // negative.
                        background.setNaturalWidth(backgroundImageInfo.getWidth() > 0 ? backgroundImageInfo.getWidth() : background.getWidth());
                        background.setNaturalHeight(backgroundImageInfo.getHeight() > 0 ? backgroundImageInfo.getHeight() : background.getHeight());
                        background.setImageTransform(backgroundImageInfo.getTransform());
                        background.setImageOpacity(backgroundImageInfo.getOpacity());

                        float[] backgroundSize = layout.getBackgroundSize();
                        if (backgroundSize != null && backgroundSize.length == 2) {
                            // A two-value backgroundSize is folded into the image transform only
                            // while that transform is identity: scale is size over natural size,
                            // and the offset grows by half of size minus box size. For size
                            // 800x600, natural 400x300, box 1000x600 and zero offsets: a = 2, d =
                            // 2, tx = 400 - 500 = -100, ty = 300 - 300 = 0. The layout's size is
                            // then cleared, so it is not applied a second time.
                            if (background.getImageTransform().isIdentify()) {
                                ElementTransform transform = background.getImageTransform();
                                transform.setA(backgroundSize[0] / background.getNaturalWidth());
                                transform.setD(backgroundSize[1] / background.getNaturalHeight());

                                transform.setTx(transform.getTx() + backgroundSize[0]/2f - background.getWidth()/2f);
                                transform.setTy(transform.getTy() + backgroundSize[1]/2f - background.getHeight()/2f);
                                layout.setBackgroundSize(null);
                            }
                        }
                    } else {
                        background.setNaturalWidth(background.getWidth());
                        background.setNaturalHeight(background.getHeight());
                    }

                    // Index 0 puts the background before every other element of the layout, and
                    // because the layout is shared, the layouts list sees the new element too.
                    layout.getElements().add(0, background);
                }
                painterInfo.addLayout(layout);
                painterInfo.setWidth((int) layout.getWidth());//使用最后一个布局的宽
            }
            painterInfo.setHeight(height);//设置模板高度，是所有布局高度累加的结果。
            // Only a freshly built painterInfo is normalized here; one given through
            // setPainterInfo is returned as is.
            normalizeElements(painterInfo);
        }
        return painterInfo;

    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setCopyrightMusics(List<String> copyrightMusics) {
        this.copyrightMusics = copyrightMusics;
    }

    public void setGlobal(Global global) {
        this.global = global;
    }

    public void setLayouts(List<Layout> layouts) {
        this.layouts = layouts;
    }

    public void setPainterInfo(PainterInfo painterInfo) {
        this.painterInfo = painterInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Template-wide settings kept as public fields; a new instance holds zero, false or null in
     * each.
     */
    public static class Global implements Serializable {
        public float dpi;
        public String source;
        public String unit;
        public float zoom;
        public boolean showWatermark;
    }
}

/*
 * Converts between the editor's element models for the border, the mosaic and the line-frame
 * background, and the layout models stored in PainterInfo.Layout. The to methods copy fields from
 * an element into a new layout model and return null for a null element. The from methods read one
 * part of a Layout and return null when that part is absent. They copy that part's fields, plus
 * sizes or other layout-level data, into a new element. Width and height are never written into
 * the layout models; they are always taken back from the Layout itself.
 */
package com.ixsatix.painter.editor.layout;

import android.text.TextUtils;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.LayoutBorderModel;
import com.ixsatix.painter.core.model.LayoutLineFrameMaskModel;
import com.ixsatix.painter.core.model.LayoutMosaicModel;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局转换器
 */
public class LayoutConverter {

    /**
     * 将边框元素转换为布局边框
     *
     * @param border 内部边框元素模型
     * @return LayoutBorderModel 布局边框模型
     */
    public static LayoutBorderModel toLayoutBorder(InnerBorderElementModel border) {
        if (border == null) {
            return null;
        }
        LayoutBorderModel ld = new LayoutBorderModel();
        ld.setOpacity(border.getOpacity());
        ld.setWidth(border.getBorderWidth());
        String image = border.getImage();
        // When the image is null or empty, setType is not called here, and fromLayoutBorder
        // returns null for any type other than image.
        if (!TextUtils.isEmpty(image)) {
            ld.setType("image");
        }
        // The image is copied even when it is null or empty, so such values pass through
        // unchanged.
        ld.setImage(image);
        ld.setImageRepeat(border.getImageRepeat());
        ld.setImageSlice(border.getImageSlice());
        return ld;
    }

    /**
     * 将线稿背景元素转换为布局背景
     *
     * @param background 线稿背景元素模型
     * @return LayoutLineFrameMaskModel 布局背景模型
     */
    public static LayoutLineFrameMaskModel toLayoutLineFrameMask(LineFrameBackgroundElementModel background) {
        // Only color and opacity are copied; the line frames are not stored in the mask model, and
        // fromLayoutBackground rebuilds them from the layout's elements.
        if (background == null) return null;
        LayoutLineFrameMaskModel bg = new LayoutLineFrameMaskModel();
        bg.setColor(background.getColor());
        bg.setOpacity(background.getOpacity());
        return bg;
    }

    /**
     * 将马赛克元素转换为布局马赛克
     *
     * @param mosaic 马赛克元素模型
     * @return LayoutMosaicModel 布局马赛克模型
     */
    public static LayoutMosaicModel toLayoutMosaic(MosaicElementModel mosaic) {
        if (mosaic == null) return null;
        // Width, height and meta info are not copied, because fromLayoutMosaic reads them from the
        // layout rather than from this model.
        LayoutMosaicModel lm = new LayoutMosaicModel();
        lm.setType(mosaic.getFillType());
        lm.setColor(mosaic.getColor());
        lm.setUrl(mosaic.getUrl());
        lm.setImageUrl(mosaic.getImageUrl());
        lm.setTileWidth(mosaic.getTileWidth());
        lm.setTileHeight(mosaic.getTileHeight());
        lm.setPaths(mosaic.getPaths());
        lm.setBlur(mosaic.getBlur());
        return lm;
    }

    /**
     * 初始化布局边框
     *
     * @param layout PainterInfo.Layout 布局信息
     * @return InnerBorderElementModel 内部边框元素模型
     */
    public static InnerBorderElementModel fromLayoutBorder(PainterInfo.Layout layout) {
        // Unlike the to methods, this needs a non-null layout, since it is dereferenced before any
        // check.
        LayoutBorderModel borderInfo = layout.getBorder();
        if (borderInfo == null) return null;
        String type = borderInfo.getType();
        // A null type or any string other than image yields null, so non-image borders are dropped
        // on load.
        if (!"image".equals(type)) return null; // 只支持图片边框
        InnerBorderElementModel border = new InnerBorderElementModel();
        border.setOpacity(borderInfo.getOpacity());
        border.setBorderWidth(borderInfo.getWidth());
        border.setImageRepeat(borderInfo.getImageRepeat());
        border.setImageSlice(borderInfo.getImageSlice());
        border.setImage(borderInfo.getImage());
        // The size comes from the layout's width and height, not from the border model.
        border.setWidth(layout.getWidth());
        border.setHeight(layout.getHeight());
        return border;
    }

    /**
     * 初始化布局马赛克
     *
     * @param layout PainterInfo.Layout 布局信息
     * @return MosaicElementModel 马赛克元素模型
     */
    public static MosaicElementModel fromLayoutMosaic(PainterInfo.Layout layout) {
        LayoutMosaicModel mosaicInfo = layout.getMosaic();
        if (mosaicInfo == null) return null;
        MosaicElementModel mosaic = new MosaicElementModel();
        mosaic.setWidth(layout.getWidth());
        mosaic.setHeight(layout.getHeight());
        mosaic.setFillType(mosaicInfo.getType());
        mosaic.setUrl(mosaicInfo.getUrl());
        // The mosaic's background url comes from the layout's background image, and its meta info
        // from the layout's meta info.
        mosaic.setBackgroundUrl(layout.getBackgroundImage());
        mosaic.setTileWidth(mosaicInfo.getTileWidth());
        mosaic.setTileHeight(mosaicInfo.getTileHeight());
        mosaic.setColor(mosaicInfo.getColor());
        mosaic.setPaths(mosaicInfo.getPaths());
        mosaic.setBlur(mosaicInfo.getBlur());
        mosaic.setMetaInfo(layout.getMetaInfo());
        return mosaic;
    }

    /**
     * 初始化布局背景
     *
     * @param layout PainterInfo.Layout 布局信息
     * @return LineFrameBackgroundElementModel 线稿背景元素模型
     */
    public static LineFrameBackgroundElementModel fromLayoutBackground(PainterInfo.Layout layout) {
        LayoutLineFrameMaskModel backgroundInfo = layout.getBackgroundMask();
        if (backgroundInfo == null) return null;
        LineFrameBackgroundElementModel background = new LineFrameBackgroundElementModel();
        background.setOpacity(backgroundInfo.getOpacity());
        background.setColor(backgroundInfo.getColor());

        // getElements must not return null. Every LineFrameElementModel is collected in list order
        // and other types are skipped: for elements [A line frame, B other, C line frame], the
        // background gets [A, C]. For an empty list setLineFrames is not called, so the background
        // keeps the value its constructor gave it.
        List<BaseElement> elements = layout.getElements();
        if (!elements.isEmpty()) {
            List<LineFrameElementModel> doodles = new ArrayList<>();
            for (BaseElement element : elements) {
                if (element instanceof LineFrameElementModel) {
                    doodles.add((LineFrameElementModel) element);
                }
            }
            background.setLineFrames(doodles);
        }
        return background;
    }
}

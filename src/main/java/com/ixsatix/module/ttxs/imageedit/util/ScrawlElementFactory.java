/*
 * Creates and restyles scrawl elements and LineFrameElementModel shapes from a ScrawlMenuConfig.
 * Both paths map the line effect to stroke and shadow colors, turn getShapeIndex progress into a
 * pixel stroke width through StrokeWidthUtils divided by getScale2, and apply the line style. Line
 * frames also take their shape from getRoundRadius, and rect codes get a corner radius. The two
 * create methods return elements that are draggable, editable and unselected.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.graphics.PointF;
import android.text.TextUtils;

import com.ixsatix.module.ttxs.imageedit.scrawl.ScrawlMenuConfig;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;

/**
 * @desc:涂抹元素工厂、负责提供涂抹元素实例
 */

public class ScrawlElementFactory {

    public static ScrawlElementModel createScrawlElement(PainterEditor painterEditor, ScrawlMenuConfig config) {
        ScrawlElementModel element = new ScrawlElementModel();
        applyScrawlStyle(painterEditor, element, config);
        element.setDragable(true);
        element.setEditable(true);
        element.setSelected(false);
        return element;
    }

    public static void applyLineFrameSettings(PainterEditor painterEditor, LineFrameElementModel element, ScrawlMenuConfig config) {
        // The shape type is set before the style, so the "line" check in applyLineFrameStyle sees
        // this config's shape type, not the element's previous one.
        applyShapeType(element, config);
        applyLineFrameStyle(painterEditor, element, config);
    }

    public static void applyScrawlStyle(PainterEditor painterEditor, ScrawlElementModel element, ScrawlMenuConfig config) {
        // Only a null element is tolerated; config and painterEditor are used without checks.
        if (element == null) {
            return;
        }
        // For "solidColor", the shadow is cleared and the config color becomes the stroke, but an
        // empty color keeps the previous stroke. Any other effect sets the stroke to opaque white
        // and moves the config color to the shadow.
        if ("solidColor".equals(config.getLineEffect())) {
            element.setStrokeShadowColor(null);
            if (!TextUtils.isEmpty(config.getColor())) {
                element.setStroke(config.getColor());
            }
        } else {
            int strokeColor = 0xFFFFFFFF;
            element.setStroke(ColorConverter.toHexString(strokeColor));

            if (!TextUtils.isEmpty(config.getColor())) {
                element.setStrokeShadowColor(config.getColor());
            }
        }
        //更新涂抹元素描边线宽(默认长度的百分比)
        element.setStrokeWidthProgress(config.getShapeIndex());
        // Example: if dpToPx gives 6 and 72 px, then shapeIndex 50 at scale 2 gives (6 + 0.5 * 66)
        // / 2 = 19.5.
        float width = StrokeWidthUtils.toStrokeWidthPx(config.getShapeIndex(), painterEditor.getScale2());
        element.setStrokeWidth(width);
        //更新涂抹元素线条样式(纯色虚线、纯色实线)
        element.setStrokeLineStyle(config.getLineStyle());
    }

    private static void applyShapeType(LineFrameElementModel element, ScrawlMenuConfig config) {
        // getRoundRadius serves as the shape code: 1 and 4 give rect, 3 and 5 give ellipse/oval, 6
        // gives line. Any other value keeps the element's previous type, but the detail shape type
        // is still set.
        element.setDetailShapeType(config.getRoundRadius());
        switch (config.getRoundRadius()) {
            case 1:
            case 4: {
                element.setType("rect");
                element.setShapeType("rect");
                break;
            }
            case 3:
            case 5: {
                element.setType("ellipse");
                element.setShapeType("oval");
                break;
            }
            case 6: {
                element.setType("line");
                element.setShapeType("line");
                break;
            }
            default:
                break;
        }

    }

    public static LineFrameElementModel createLineFrameElement(PainterEditor painterEditor, ScrawlMenuConfig config) {
        LineFrameElementModel element = new LineFrameElementModel();
        applyLineFrameSettings(painterEditor, element, config);
        element.setDragable(true);
        element.setEditable(true);
        element.setSelected(false);
        return element;
    }

    public static void applyLineFrameStyle(PainterEditor painterEditor, LineFrameElementModel element, ScrawlMenuConfig config) {
        if (element == null) {
            return;
        }
        if ("solidColor".equals(config.getLineEffect())) {
            element.setStrokeShadowColor(null);
            //描边为空时不用设置
            if (!TextUtils.isEmpty(config.getColor())) {
                element.setStroke(config.getColor());
            }
        } else {
            int strokeColor = 0xFFFFFFFF;
            element.setStroke(ColorConverter.toHexString(strokeColor));

            if (!TextUtils.isEmpty(config.getColor())) {
                element.setStrokeShadowColor(config.getColor());
            }
        }
        //更新涂抹元素描边线宽(默认长度的百分比)
        element.setStrokeWidthProgress(config.getShapeIndex());
        // A mask-enabled element at progress 0 gets no stroke at all, not the minimum width.
        if (element.isMaskEnable() && config.getShapeIndex() == 0) {
            element.setStrokeWidth(0);
        } else {
            float width = StrokeWidthUtils.toStrokeWidthPx(config.getShapeIndex(), painterEditor.getScale2());
            element.setStrokeWidth(width);
            //线段描边线宽会设置为高度,需要修改位置
            if ("line".equals(element.getShapeType())) {
                PointF oldCenterPoint = element.getElementCenterInCanvas(false);
                element.setHeight(width);
                element.setLeft(oldCenterPoint.x - element.getWidth() / 2);
                element.setTop(oldCenterPoint.y - element.getHeight() / 2);
            }
        }
        //更新涂抹元素线条样式(纯色虚线、纯色实线)
        element.setStrokeLineStyle(config.getLineStyle());
        // Only rect codes 1 and 4 get a corner radius. getStrokeLineStyle is read as a 0–100
        // progress and turned into a radius by progressToRadius.
        if (config.getRoundRadius() == 1 || config.getRoundRadius() == 4) {
            element.setRadius(StrokeWidthUtils.progressToRadius(painterEditor.getPainterInfo(), config.getStrokeLineStyle()));
        }
    }
}

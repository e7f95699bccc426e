/*
 * Image element describing a QR code: its message, logo icon and shape, background, drawing style,
 * a standard size and optional sub-elements. The editor shows it through a QRCodeView built in
 * createElementView and draws it with QRCodeRenderer. Change detection rests entirely on toString,
 * which joins the base description from toStringBuilder with every field here except resourceBean,
 * and with the strings of the nested QRCodeInfo and QRCodeBackground. Any new field must also be
 * appended there, or edits to it will not count as content changes. Both nested Serializable
 * classes store a frame as a float list read as left, top, width, height.
 */
package com.ixsatix.painter.editor.model;

import android.graphics.RectF;
import android.view.ViewGroup;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.editor.renderer.QRCodeRenderer;
import com.ixsatix.painter.editor.view.qrcode.QRCodeView;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 二维码元素
 */
public class QRCodeElementModel extends ImageElementModel {

    private String message;// 二维码的信息
    private String iconUrl;// 二维码LOGO图标
    private String name;
    private String iconShapeType;// 二维码LOGO图标的形状
    private QRCodeBackground background;// 背景色与背景图
    private QRCodeInfo qrInfo;// 二维码的样式
    /**
     * Kept as a boxed list; getStandardSizeFloat turns it into a primitive array for callers that
     * need one.
     */
    private List<Float> standardSize;// 二维码的标准尺寸

    /**
     * Untyped and only stored and returned here. It is left out of toString, so replacing it never
     * makes areContentDifferent report a change.
     */
    private Object resourceBean;// 记录原始数据对象

    /**
     * Included in toString through getElementsString, so a change in the sub-element list counts
     * as a content change.
     */
    private List<BaseElement> elements;// 二维码组合元素

    public QRCodeElementModel() {
        // New QR code elements start editable: not frozen, not locked, draggable and resizable.
        setFrozen(false);
        setLock(false);
        setDragable(true);
        setResizable(true);
    }

    @Override
    public boolean areContentDifferent(ElementContent otherElement) {
        // Content of any other class is reported as not different, so only two QR code models are
        // ever compared field by field.
        if (!(otherElement instanceof QRCodeElementModel)){
            return false;
        }
        QRCodeElementModel model2 = (QRCodeElementModel) otherElement;
        // Whole-description comparison. For example, two models that differ only in iconShapeType
        // yield different strings, so this returns true.
        return !toString().equals(model2.toString());
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        // The view is built with the parent's context, bound to this model and given the layout
        // params the base class computes.
        QRCodeView elementView = new QRCodeView(parent.getContext());
        elementView.setElement(this);
        elementView.setLayoutParams(createElementViewLayoutParams());
        return elementView;
    }

    @Override
    public ElementRenderer createRenderer() {
        return new QRCodeRenderer();
    }

    public QRCodeBackground getBackground() {
        return background;
    }

    public List<BaseElement> getElements() {
        return elements;
    }

    public String getIconShapeType() {
        return iconShapeType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public QRCodeInfo getQrInfo() {
        return qrInfo;
    }

    public Object getResourceBean() {
        return resourceBean;
    }

    public List<Float> getStandardSize() {
        return standardSize;
    }

    public float[] getStandardSizeFloat(){
        // A null list gives null and an empty list gives a zero-length array. Entries are copied
        // in list order; a null entry would throw a NullPointerException when unboxed.
        if (standardSize == null){
            return null;
        }
        float[] newSize = new float[standardSize.size()];
        int index = 0;
        for (Iterator<Float> it = standardSize.iterator(); it.hasNext();) {
            newSize[index] = it.next();
            index++;
        }
        return newSize;
    }

    @Override
    public String getType() {
        // The "qrCode" fallback is used only while the base type is null; an explicitly set type
        // always wins.
        return super.getType() == null?"qrCode":super.getType();
    }

    public void setBackground(QRCodeBackground background) {
        this.background = background;
    }

    public void setElements(List<BaseElement> elements) {
        this.elements = elements;
    }

    public void setIconShapeType(String iconShapeType) {
        this.iconShapeType = iconShapeType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQrInfo(QRCodeInfo qrInfo) {
        this.qrInfo = qrInfo;
    }

    public void setResourceBean(Object resourceBean) {
        this.resourceBean = resourceBean;
    }

    public void setStandardSize(List<Float> standardSize) {
        this.standardSize = standardSize;
    }

    @Override
    public String toString() {
        // Nested objects and standardSize become empty strings when null. Plain string fields go
        // through StringBuilder.append and show as "null" instead.
        float[] standardSizes = getStandardSizeFloat();
        return toStringBuilder().append(" url ").append(getImagePath())
                .append(" message ").append(message)
                .append(" name ").append(name)
                .append(" iconUrl ").append(iconUrl)
                .append(" iconShapeType ").append(iconShapeType)
                .append(" background ").append(background==null?"":background.toString())
                .append(" qrInfo ").append(qrInfo==null?"":qrInfo.toString())
                .append(" standardSize ").append(standardSizes!=null? Arrays.toString(standardSizes):"")
                .append(" elements ").append(getElementsString(elements)).append(" }").toString();
    }

    /**
     * Style of the code itself: colours as strings, a front image and a frame. Its toString is
     * part of the outer model's toString, so edits here count as content changes.
     */
    public static class QRCodeInfo implements Serializable {
        private String backColor;
        private String borderColor;
        private String frontColor;
        private String frontImage;
        private List<Float> frame;

        public QRCodeInfo() {

        }

        public String getBackColor() {
            return backColor;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public List<Float> getFrame() {
            return frame;
        }

        /**
         * Reads at most four entries: index 0 is left, 1 is top, 2 is a width added to left, and 3
         * is a height added to top. For example, [10, 20, 100, 50] gives left 10, top 20, right
         * 110, bottom 70. Entries after index 3 are ignored. With fewer entries the missing edges
         * stay 0, so [10, 20] gives right 0 and bottom 0. A null frame yields an all-zero rect.
         */
        public RectF getFrameRectF() {
            RectF frameRect = new RectF();
            if (frame != null) {
                for (int i = 0; i < frame.size(); ++i) {
                    if (i == 0) {
                        frameRect.left = frame.get(i);
                    }
                    if (i == 1) {
                        frameRect.top = frame.get(i);
                    }
                    if (i == 2) {
                        frameRect.right = frameRect.left + frame.get(i);
                    }
                    if (i == 3) {
                        frameRect.bottom = frameRect.top + frame.get(i);
                    }
                }
            }
            return frameRect;
        }

        public String getFrameString() {
            // A null frame gives null and an empty list gives an empty string. Otherwise entries
            // are joined with commas and no spaces, e.g. [10.0, 20.0] becomes "10.0,20.0".
            String frameStr = null;
            if (frame != null) {
                StringBuilder frameBuilder = new StringBuilder();
                for (int i = 0; i < frame.size(); ++i) {
                    frameBuilder.append(frame.get(i));
                    if (i < frame.size() - 1) {
                        frameBuilder.append(",");
                    }
                }
                frameStr = frameBuilder.toString();
            }
            return frameStr;
        }

        public String getFrontColor() {
            return frontColor;
        }

        public String getFrontImage() {
            return frontImage;
        }

        public void setBackColor(String backColor) {
            this.backColor = backColor;
        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        public void setFrame(List<Float> frame) {
            this.frame = frame;
        }

        public void setFrontColor(String frontColor) {
            this.frontColor = frontColor;
        }

        public void setFrontImage(String frontImage) {
            this.frontImage = frontImage;
        }

        @Override
        public String toString() {
            // The frame is printed as its RectF short string, not the raw list. Two frames that
            // differ only after the fourth entry therefore print, and compare, the same.
            return "QRCodeInfo: {" +
                    " backColor " + backColor +
                    " borderColor " + borderColor +
                    " frontColor " + frontColor +
                    " frontImage " + frontImage +
                    " frame " + getFrameRectF().toShortString() +
                    " }";
        }
    }

    /**
     * Background colour, image url and frame of the QR code. It feeds the outer toString in the
     * same way as QRCodeInfo.
     */
    public static class QRCodeBackground implements Serializable {
        private String color;
        private String url;
        private List<Float> frame;

        public QRCodeBackground() {

        }

        public String getColor() {
            return color;
        }

        public List<Float> getFrame() {
            return frame;
        }

        /**
         * Same conversion as QRCodeInfo.getFrameRectF: a left, top, width, height list becomes a
         * rect, and missing entries leave zero edges.
         */
        public RectF getFrameRectF() {
            RectF frameRect = new RectF();
            if (frame != null) {
                for (int i = 0; i < frame.size(); ++i) {
                    if (i == 0) {
                        frameRect.left = frame.get(i);
                    }
                    if (i == 1) {
                        frameRect.top = frame.get(i);
                    }
                    if (i == 2) {
                        frameRect.right = frameRect.left + frame.get(i);
                    }
                    if (i == 3) {
                        frameRect.bottom = frameRect.top + frame.get(i);
                    }
                }
            }
            return frameRect;
        }

        public String getUrl() {
            return url;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setFrame(List<Float> frame) {
            this.frame = frame;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "QRCodeBackground: {" +
                    " color " + color +
                    " url " + url +
                    " frame " + getFrameRectF().toShortString() +
                    " }";
        }
    }
}

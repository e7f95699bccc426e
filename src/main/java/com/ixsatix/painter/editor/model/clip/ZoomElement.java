/*
 * Keeps a magnifier's state: the element box, a selection area with its own frame style, a border
 * style, a zoom ratio and a feather radius. onScale and onTranslate update the box and the
 * selection area directly, without the superclass, so the two move and resize together. Stored
 * values are unscaled. setGlobalScale pushes the display scale into the nested area and style
 * objects, whose display getters multiply by it. clone copies the nested objects so a copy can be
 * edited apart from the original.
 */
package com.ixsatix.painter.editor.model.clip;

import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@Keep
public class ZoomElement extends BaseElement {
    public static final String TYPE = "magnifier";

    /**
     * 缩放区域
     */
    private GDZoomArea zoomArea = new GDZoomArea();
    /**
     * 边框
     */
    private GDAreaStyle zoomStyle = new GDAreaStyle();

    /**
     * 缩放比例（倍数）
     */
    private float scaleRatio;

    /**
     * 羽化半径
     */
    private float featherRadius;

    public float getFeatherRadius() {
        return featherRadius;
    }

    /**
     * Fixed padding of 5, whatever useDisplaySize is.
     */
    @Override
    public int getElementBoxPadding(boolean useDisplaySize) {
        return 5;
    }
    public float getScaleRatio() {
        return scaleRatio;
    }

    public GDZoomArea getZoomArea() {
        return zoomArea;
    }

    public GDAreaStyle getZoomStyle() {
        return zoomStyle;
    }

    @Override
    public float onScale(float scaleX, float pivotX, float pivotY, boolean preventTrend) {
        // 缩放元素本身
        if (zoomStyle != null) {
            // Scaling is uniform by scaleX about the origin; pivotX, pivotY and preventTrend are
            // ignored. For example, scaleX 2 turns left 10, width 50 and border width 3 into 20,
            // 100 and 6.
            zoomStyle.lineWidth *= scaleX;
        }
        setLeft(getLeft() * scaleX);
        setTop(getTop() * scaleX);
        setWidth(getWidth() * scaleX);
        setHeight(getHeight() * scaleX);

        // 缩放选取框
        if (zoomArea != null) {
            // The selection area and its frame line width get the same factor, so the area keeps
            // its place relative to the box.
            zoomArea.left *= scaleX;
            zoomArea.top *= scaleX;
            zoomArea.width *= scaleX;
            zoomArea.height *= scaleX;
            if (zoomArea.focosStyle != null) {
                zoomArea.focosStyle.lineWidth *= scaleX;
            }
        }

        // scaleX itself is reported as the applied factor.
        return scaleX;
    }

    @Override
    public void onTranslate(float scaleX, float scaleY, float pivotX, float pivotY, float moveX, float moveY, boolean verticalOnly) {
        // scaleX and scaleY serve here as the x and y offsets, and the other arguments are
        // ignored. For example, scaleX 5 and scaleY -3 move left 10 and top 20 to 15 and 17, and
        // the selection area shifts by the same amount.
        setLeft(getLeft() + scaleX);
        setTop(getTop() + scaleY);
        if (zoomArea != null) {
            zoomArea.setLeft(zoomArea.left + scaleX);
            zoomArea.setTop(zoomArea.top + scaleY);
        }
    }

    public void setFeatherRadius(float featherRadius) {
        this.featherRadius = featherRadius;
    }

    @Override
    public void setGlobalScale(float globalScale) {
        super.setGlobalScale(globalScale);
        // These lines have no null checks, unlike onScale, so zoomArea, its focosStyle and
        // zoomStyle must all be set before this runs.
        zoomArea.globalScale = globalScale;
        zoomArea.focosStyle.globalScale = globalScale;
        zoomStyle.globalScale = globalScale;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setZoomArea(GDZoomArea zoomArea) {
        this.zoomArea = zoomArea;
    }

    public void setZoomStyle(GDAreaStyle zoomStyle) {
        this.zoomStyle = zoomStyle;
    }

    @NotNull
    @Override
    public ZoomElement clone() {
        ZoomElement element = (ZoomElement) super.clone();

        if (zoomArea != null) {
            try {
                // GDZoomArea.clone is shallow, so focosStyle is cloned on its own to keep the
                // copy's frame style apart from this one.
                element.zoomArea = zoomArea.clone();
                if (zoomArea.focosStyle != null) {
                    element.zoomArea.focosStyle = zoomArea.focosStyle.clone();
                }
            } catch (CloneNotSupportedException e) {
                // Both nested classes implement Cloneable, so this catch is not expected to run;
                // it only logs.
                e.printStackTrace();
            }
        }

        if (zoomStyle != null) {
            try {
                element.zoomStyle = zoomStyle.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        return element;
    }

    @Override
    public boolean areContentDifferent(ElementContent diffObject) {
        return false;
    }

    @NonNull
    @Override
    public BaseElementView createElementView(@NonNull ViewGroup parent) {
        return null;
    }

    @NonNull
    @Override
    public ElementRenderer createRenderer() {
        return null;
    }

    public float getDisplayFeatherRadius() {
        // The stored radius times the element's global scale; for example, 8 at a scale of 0.5
        // gives 4.
        return featherRadius * getGlobalScale();
    }

    @Keep
    public static class GDAreaStyle implements Serializable, Cloneable {
        private String color;
        private float lineWidth;
        private LineStyle lineStyle = LineStyle.NONE;
        private Shape shape;

        /**
         * transient keeps this out of serialization; ZoomElement.setGlobalScale sets it, and
         * getDisplayLineWidth multiplies lineWidth by it.
         */
        private transient float globalScale = 1.0f;


        public String getColor() {
            return color;
        }

        public float getDisplayLineWidth() {
            return lineWidth * globalScale;
        }

        public LineStyle getLineStyle() {
            return lineStyle;
        }

        public float getLineWidth() {
            return lineWidth;
        }

        public Shape getShape() {
            return shape;
        }


        public void setColor(String color) {
            this.color = color;
        }

        public void setLineStyle(LineStyle lineStyle) {
            this.lineStyle = lineStyle;
        }

        public void setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
        }

        public void setShape(Shape shape) {
            this.shape = shape;
        }

        @NonNull
        @Override
        public GDAreaStyle clone() throws CloneNotSupportedException {
            return (GDAreaStyle) super.clone();
        }
    }

    @Keep
    public enum LineStyle {
        /**
         * SerializedName maps each constant to its lower-case form when serialized, so "dashed"
         * reads as DASHED.
         */
        @SerializedName("none") NONE,
        @SerializedName("solid") SOLID,
        @SerializedName("dashed") DASHED
    }
    @Keep
    public static class GDZoomArea implements Serializable, Cloneable {
        /**
         * Stored unscaled; the display getters multiply by globalScale, so left 40 at a scale of
         * 0.5 shows at 20.
         */
        private float left;
        private float top;
        private float width;
        private float height;
        /**
         * 框选区域样式
         */
        private GDAreaStyle focosStyle = new GDAreaStyle();

        private transient float globalScale = 1.0f;

        public GDAreaStyle getFocosStyle() {
            return focosStyle;
        }

        public float getDisplayLeft() {
            return left * globalScale;
        }

        public float getDisplayTop() {
            return top * globalScale;
        }

        public float getDisplayWidth() {
            return width * globalScale;
        }

        public float getDisplayHeight() {
            return height * globalScale;
        }

        public float getLeft() {
            return left;
        }

        public float getTop() {
            return top;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public void setFocosStyle(GDAreaStyle focosStyle) {
            this.focosStyle = focosStyle;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        @NonNull
        @Override
        public GDZoomArea clone() throws CloneNotSupportedException {
            // Shallow copy: focosStyle stays shared unless the caller clones it, as
            // ZoomElement.clone does.
            return (GDZoomArea) super.clone();
        }
    }
    @Keep
    public enum Shape {
        @SerializedName("circle") CIRCLE,
        @SerializedName("square") SQUARE
    }
}

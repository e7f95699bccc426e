/*
 * Provides a watermark group element that keeps a relation of two offset rectangles, the current
 * offset and a default offset, in proportion with the group whenever it is scaled. Cloning
 * deep-copies the relation and both rectangles, so a copy can be scaled without changing the
 * original's offsets. Both scale hooks let the parent class scale the group first and then
 * multiply the rectangles. onParentScale does this only when the parent reports that it applied
 * the scale, while onScale always does it.
 */
package com.ixsatix.painter.editor.model.watermark;

import com.ixsatix.painter.editor.model.GroupElementModel;

import java.io.Serializable;

public class WatermarkGroupElementModel extends GroupElementModel {

    public static final String RELATION_KEY = "relation";

    private Relation relation;

    @Override
    public WatermarkGroupElementModel clone() {
        WatermarkGroupElementModel model = (WatermarkGroupElementModel) super.clone();
        if (relation != null) {
            model.relation = relation.clone();
        }
        return model;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    Relation getRelation() {
        return relation;
    }

    @Override
    public boolean onParentScale(float scaleX, float scaleY) {
        // The offsets follow only when the parent class reports that it applied the scale, so a
        // rejected scale leaves them consistent with the unchanged group.
        boolean scale = super.onParentScale(scaleX, scaleY);
        if (scale) {
            scaleMargin(scaleX, scaleY);
        }
        return scale;
    }

    @Override
    public float onScale(float scale, float scaleX, float scaleY, boolean uniform) {
        float rate = super.onScale(scale, scaleX, scaleY, uniform);
        // The single scale factor is applied on both axes, so scale 2 turns an offset of left 10
        // and width 50 into left 20 and width 100.
        scaleMargin(scale, scale);
        return rate;
    }

    /**
     * Left and width are multiplied by scaleX, and top and height by scaleY. For example, scaleX
     * 0.5 and scaleY 2 turn (left 10, top 20, width 40, height 30) into (5, 40, 20, 60). A null
     * relation, or a null offset, is skipped.
     */
    private void scaleMargin(float scaleX, float scaleY) {
        Relation relation = getRelation();
        if (relation == null) {
            return;
        }
        Relation.Offset offset = relation.getOffset();
        if (offset != null) {
            offset.setLeft(offset.getLeft() * scaleX);
            offset.setTop(offset.getTop() * scaleY);
            offset.setWidth(offset.getWidth() * scaleX);
            offset.setHeight(offset.getHeight() * scaleY);
        }
        Relation.Offset defaultOffset = relation.getDefaultOffset();
        if (defaultOffset != null) {
            defaultOffset.setLeft(defaultOffset.getLeft() * scaleX);
            defaultOffset.setTop(defaultOffset.getTop() * scaleY);
            defaultOffset.setWidth(defaultOffset.getWidth() * scaleX);
            defaultOffset.setHeight(defaultOffset.getHeight() * scaleY);
        }
    }

    /**
     * Serializable so it is stored with the group, and cloned in depth because both Offset
     * instances are mutable.
     */
    static class Relation implements Serializable, Cloneable {
        private Offset offset;
        private Offset defaultOffset;

        @Override
        protected Relation clone() {
            try {
                Relation clone = (Relation) super.clone();
                if (offset != null) {
                    clone.offset = offset.clone();
                }
                if (defaultOffset != null) {
                    clone.defaultOffset = defaultOffset.clone();
                }
                return clone;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        Offset getDefaultOffset() {
            return defaultOffset;
        }

        public Offset getOffset() {
            return offset;
        }

        /**
         * Holds a rectangle of four plain floats; because every field is primitive, the shallow
         * super.clone is a full copy.
         */
        public static class Offset implements Serializable, Cloneable {

            float left;
            float top;
            float width;
            float height;

            @Override
            public Offset clone() {
                try {
                    return (Offset) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            public void setTop(float top) {
                this.top = top;
            }

            public void setLeft(float left) {
                this.left = left;
            }

            public float getHeight() {
                return height;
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

            public void setHeight(float height) {
                this.height = height;
            }

            public void setWidth(float width) {
                this.width = width;
            }
        }
    }
}

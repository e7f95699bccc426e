/*
 * Models a tag as a group whose first nine-patch child draws the background and whose first text
 * child draws the label. A skin supplies image urls for the left and right directions, each in a
 * normal and a highlighted form, plus the text colors. The direction and highlight state choose
 * which skin image and color notifyOnDetach pushes into the children; mirroring, highlight
 * toggling and fixedTagModel all call it. fixedTagModel fills in text defaults, re-measures the
 * text and resizes the background and the tag by the same deltas. Scaling, rotation and child
 * hit-testing are disabled, and content changes are detected by comparing toString output.
 */
package com.ixsatix.painter.editor.model;

import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.StringCompareUtil;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ImageSlice;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.renderer.TextRendererHelper;
import com.ixsatix.painter.editor.util.LayoutRes;
import com.ixsatix.painter.editor.util.SizeF;
import com.ixsatix.painter.editor.view.tag.TagGroupView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagElementModel extends GroupElementModel {

    public static final String TYPE = "tag";

    public static final String TAG = "TagElementModel";

    public static final String DIRECTION_LEFT = "left";

    public static final String DIRECTION_RIGHT = "right";

    /**
     * Compared case-insensitively with DIRECTION_LEFT. Any other value, including null, is treated
     * as right.
     */
    private String direction;

    /**
     * When true, the highlighted skin image and the highlighted text color are applied.
     */
    private boolean highlighted;

    private SkinBean skin;

    /**
     * Read only by toString; the text child is colored from the skin's highlightedColor instead.
     */
    private String highLightedTextColor = "#000000FF";


    /**
     * Holds the image urls for each direction and highlight state, the normal and highlighted text
     * colors, and an optional play point. It is serializable so it travels with the model.
     */
    public static class SkinBean implements Serializable, Cloneable {
        private String leftImage;
        private String leftHighlightedImage;
        private String rightImage;
        private String rightHighlightedImage;
        private String color;
        private String highlightedColor;
        private PlayPointBean playPoint;

        public String getLeftImage() {
            return leftImage;
        }

        public void setLeftImage(String leftImage) {
            this.leftImage = leftImage;
        }

        public String getLeftHighlightedImage() {
            return leftHighlightedImage;
        }

        public void setLeftHighlightedImage(String leftHighlightedImage) {
            this.leftHighlightedImage = leftHighlightedImage;
        }

        public String getRightImage() {
            return rightImage;
        }

        public void setRightImage(String rightImage) {
            this.rightImage = rightImage;
        }

        public String getRightHighlightedImage() {
            return rightHighlightedImage;
        }

        public void setRightHighlightedImage(String rightHighlightedImage) {
            this.rightHighlightedImage = rightHighlightedImage;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getHighlightedColor() {
            return highlightedColor;
        }

        public void setHighlightedColor(String highlightedColor) {
            this.highlightedColor = highlightedColor;
        }

        public PlayPointBean getPlayPoint() {
            return playPoint;
        }

        public void setPlayPoint(PlayPointBean playPoint) {
            this.playPoint = playPoint;
        }

        /**
         * A shallow copy from Object.clone: the strings are immutable, but playPoint still refers
         * to the source's PlayPointBean. Since the class implements Cloneable, the catch branch is
         * not reached, so the result is non-null.
         */
        @Override
        public SkinBean clone() {
            SkinBean skinBean = null;
            try {
                skinBean = (SkinBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return skinBean;
        }


        /**
         * An integer point that toArray returns as [x, y]; toString prints it in that form.
         */
        public static class PlayPointBean implements Serializable, Cloneable {
            private int x;
            private int y;

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }

            public int[] toArray() {
                return new int[]{x, y};
            }

            /**
             * All fields are primitive, so the shallow Object.clone copy is complete.
             */
            @Override
            public PlayPointBean clone() {
                PlayPointBean playPointBean = null;
                try {
                    playPointBean = (PlayPointBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return playPointBean;
            }
        }
    }

    /**
     * Only dragging is enabled here; the other gesture flags keep their inherited defaults.
     */
    public TagElementModel() {
        super();
        setDragable(true);
    }

    /**
     * Placeholder reads and writes pass through to the first TextElementModel child. With no text
     * child, the getter returns null and the setter does nothing.
     */
    public String getTextPlaceHolder() {
        TextElementModel textElementModel = getTextSubElementModel();
        if (textElementModel != null) {
            return textElementModel.getPlaceholder();
        }
        return null;
    }

    public void setTextPlaceHolder(String placeholder) {
        TextElementModel textElementModel = getTextSubElementModel();
        if (textElementModel != null) {
            textElementModel.setPlaceholder(placeholder);
        }
    }

    /**
     * Returns the content only when the text child also has padding set. A text child with null
     * padding yields null, the same as having no text child.
     */
    public String getTextContent() {
        TextElementModel textElementModel = getTextSubElementModel();
        if (textElementModel != null && textElementModel.getPadding() != null) {
            return textElementModel.getContent();
        }
        return null;
    }

    public void setContent(String content) {
        TextElementModel textElementModel = getTextSubElementModel();
        if (textElementModel != null) {
            textElementModel.setContent(content);
        }
    }

    /**
     * Returns an empty string, not null, when there is no skin; skin.getColor() itself may still
     * return null.
     */
    public String getTextColor() {
        return skin != null ? skin.getColor() : "";
    }

    /**
     * Casts the nine-patch child's width to int, dropping the fraction, so 120.7 gives 120.
     * Returns 0 without a nine-patch child.
     */
    public int getBackgroundWidth() {
        NinePatchElementModel ninePatchElementModel = getNinePatchSubElementModel();
        if (ninePatchElementModel != null) {
            return (int) ninePatchElementModel.getWidth();
        }
        return 0;
    }

    public int getBackgroundHeight() {
        NinePatchElementModel ninePatchElementModel = getNinePatchSubElementModel();
        if (ninePatchElementModel != null) {
            return (int) ninePatchElementModel.getHeight();
        }
        return 0;
    }


    /**
     * Truncated to int and then widened back to float, so 80.6 gives 80.0. Returns 0 without a
     * nine-patch child.
     */
    public float getBackgroundNaturalWidth() {
        NinePatchElementModel ninePatchElementModel = getNinePatchSubElementModel();
        if (ninePatchElementModel != null) {
            return (int) ninePatchElementModel.getNaturalWidth();
        }
        return 0;
    }

    public float getBackgroundNaturalHeight() {
        NinePatchElementModel ninePatchElementModel = getNinePatchSubElementModel();
        if (ninePatchElementModel != null) {
            return (int) ninePatchElementModel.getNaturalHeight();
        }
        return 0;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public SkinBean getSkinBean() {
        return skin;
    }

    public void setSkinBean(SkinBean skin) {
        this.skin = skin;
    }

    /**
     * Returns the first NinePatchElementModel among the direct children in list order, or null if
     * there is none. getElements must not return null, because isEmpty is called on it directly.
     */
    public NinePatchElementModel getNinePatchSubElementModel() {
        List<BaseElement> subElementList = getElements();
        if (subElementList.isEmpty()) {
            return null;
        }
        NinePatchElementModel ninePatchElementModel = null;
        for (BaseElement element : subElementList) {
            if (element instanceof NinePatchElementModel) {
                ninePatchElementModel = (NinePatchElementModel) element;
                break;
            }
        }
        return ninePatchElementModel;
    }

    public ImageSlice getImageSlice() {
        NinePatchElementModel ninePatchElementModel = getNinePatchSubElementModel();
        return ninePatchElementModel != null ? ninePatchElementModel.getImageSlice() : null;
    }

    /**
     * Returns the text child's padding list, or null when there is no text child or no padding.
     */
    public List<Float> getTextPadding() {
        TextElementModel textModel = getTextSubElementModel();
        if (textModel != null && textModel.getPadding() != null) {
            return textModel.getPadding();
        }
        return null;
    }

    /**
     * The same first-match search as the nine-patch lookup, applied to the first TextElementModel
     * child.
     */
    public TextElementModel getTextSubElementModel() {
        List<BaseElement> subElementList = getElements();
        if (subElementList.isEmpty()) {
            return null;
        }
        TextElementModel textElementModel = null;
        for (BaseElement element : subElementList) {
            if (element instanceof TextElementModel) {
                textElementModel = (TextElementModel) element;
                break;
            }
        }
        return textElementModel;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    /**
     * Yields the text child's bounds as left, top, left+width, top+height. For example, left 10,
     * top 5, width 40 and height 20 give (10, 5, 50, 25). With a null child every side stays at
     * -1, so width and height are 0.
     */
    private static RectF calculateTextBounds(TextElementModel textElementModel) {
        RectF rectF = new RectF(-1, -1, -1, -1);
        if (textElementModel != null) {
            if (FloatUtils.isAlmostEqual(rectF.left, -1)) {
                rectF.left = textElementModel.getLeft();
            } else if (rectF.left > textElementModel.getLeft()) {
                rectF.left = textElementModel.getLeft();
            }
            if (FloatUtils.isAlmostEqual(rectF.top, -1)) {
                rectF.top = textElementModel.getTop();
            } else if (rectF.top > textElementModel.getTop()) {
                rectF.top = textElementModel.getTop();
            }
            final float right = textElementModel.getLeft() + textElementModel.getWidth();
            if (FloatUtils.isAlmostEqual(rectF.right, -1)) {
                rectF.right = right;
            } else if (rectF.right < right) {
                rectF.right = right;
            }
            final float bottom = textElementModel.getTop() + textElementModel.getHeight();
            if (FloatUtils.isAlmostEqual(rectF.bottom, -1)) {
                rectF.bottom = bottom;
            } else if (rectF.bottom < bottom) {
                rectF.bottom = bottom;
            }
        }
        return rectF;
    }

    /**
     * Measures the text with TextRendererHelper.sizeThatFitsWithConstraints and applies the
     * measured width and height. When fitHeightOnly is set, the measured text rect is stored as
     * well. A null layout leaves the model untouched.
     */
    public static void updateTextElementSize(TextElementModel textElementModel,
                                             boolean fitHeightOnly) {
        LayoutRes layout = TextRendererHelper.sizeThatFitsWithConstraints(textElementModel);
        if (layout == null) {
            return;
        }
        SizeF realSize = layout.size;
        textElementModel.setWidth(realSize.width);
        textElementModel.setHeight(realSize.height);
        if (fitHeightOnly) {
            textElementModel.setTextRect(layout.rect);
        }
    }

    /**
     * Needs both a nine-patch child and a text child; if either is missing, nothing changes.
     */
    public void fixedTagModel() {
        NinePatchElementModel ninePatchElement = getNinePatchSubElementModel();
        TextElementModel textElement = getTextSubElementModel();
        if (ninePatchElement == null || textElement == null) {
            return;
        }
        // Missing padding becomes four zeros, and a null placeholder takes the current content.
        if (getTextPadding() == null) {
            List<Float> padding = new ArrayList<>();
            padding.add(0.0f);
            padding.add(0.0f);
            padding.add(0.0f);
            padding.add(0.0f);
            textElement.setPadding(padding);
        }
        if (textElement.getPlaceholder() == null) {
            textElement.setPlaceholder(textElement.getContent());
        }
        String writingMode = textElement.getWritingMode();
        // An empty or null writing mode becomes horizontal-tb, and a zero line height becomes the
        // 1.2 multiple.
        if (TextUtils.isEmpty(writingMode)) {
            textElement.setWritingMode("horizontal-tb");
        }
        float lineHeight = textElement.getLineHeight();
        float defaultLineHeightMultiple = 1.2f;
        if (lineHeight == 0f) {
            textElement.setLineHeight(defaultLineHeightMultiple);
        }
        // Bounds are taken before and after re-measuring so that only the change in size is
        // applied. For example, text width growing from 40 to 55 adds 15 to both the nine-patch
        // width and the tag width, which keeps the margins around the text.
        RectF oldTextRect = calculateTextBounds(textElement);
        updateTextElementSize(getTextSubElementModel(), false);
        RectF newTextRect = calculateTextBounds(textElement);
        // Read after measuring. Its width and height overwrite the text size only after both
        // deltas have been derived from the bounds.
        SizeF textElementSize = TextRendererHelper.getTextElementSize(textElement);
        float deltaWidth = newTextRect.width() - oldTextRect.width();
        float newBackgroundWidth = ninePatchElement.getWidth() + deltaWidth;
        ninePatchElement.setWidth(newBackgroundWidth);
        float newTagWidth = getWidth() + deltaWidth;
        setWidth(newTagWidth);
        float deltaHeight = newTextRect.height() - oldTextRect.height();
        float newBackgroundHeight = ninePatchElement.getHeight() + deltaHeight;
        ninePatchElement.setHeight(newBackgroundHeight);
        float newTagHeight = getHeight() + deltaHeight;
        setHeight(newTagHeight);
        textElement.setWidth(textElementSize.width);
        textElement.setHeight(textElementSize.height);
        // Applies the skin image and color for the current state. This dereferences skin, so a
        // skin must be set before this method is called.
        notifyOnDetach();
    }

    /**
     * Flips the highlight, reapplies the skin only when one is set, then notifies the update
     * whether or not a skin exists.
     */
    public void doHighLightedByClick() {
        setHighlighted(!highlighted);
        if (skin != null) {
            notifyOnDetach();
        }
        notifyOnUpdate();
    }

    // Applies the skin image and text color for the current direction and highlight state
    private void notifyOnDetach() {
        // Whenever either child exists, skin must be non-null here. Any direction other than left,
        // including null, takes the right-hand images.
        NinePatchElementModel ninePatchElement = getNinePatchSubElementModel();
        if (ninePatchElement != null) {
            if (DIRECTION_LEFT.equalsIgnoreCase(direction)) {
                ninePatchElement.setUrl(highlighted
                        ? skin.leftHighlightedImage : skin.leftImage);
            } else {
                ninePatchElement.setUrl(highlighted
                        ? skin.rightHighlightedImage : skin.rightImage);
            }
        }
        TextElementModel textElement = getTextSubElementModel();
        if (textElement != null) {
            // The text color follows the highlight flag only; it does not depend on direction.
            textElement.setColor(highlighted ? skin.highlightedColor : skin.color);
        }
    }

    /**
     * Mirrors the child geometry first, then flips the direction: left becomes right, and anything
     * else, including null, becomes left. After that it reapplies the skin, so the images match
     * the new direction.
     */
    public void doMirrorByClick() {
        updateElementsByMirrorClick();
        if (DIRECTION_LEFT.equalsIgnoreCase(direction)) {
            setDirection(DIRECTION_RIGHT);
        } else {
            setDirection(DIRECTION_LEFT);
        }
        notifyOnDetach();
        notifyOnUpdate();

        // The gesture is recorded as MIRROR and completion is reported only after the mirrored
        // state is fully applied.
        markGestureOperated();
        setGestureType(GestureType.MIRROR);
        notifyOperateComplete();
    }

    /**
     * Swaps the left and right insets of the nine-patch slice and reflects the text horizontally
     * within the tag width. For example, tag width 100 with text left 10 and width 50 gives a new
     * left of 100 - 60 = 40. When both children exist, the image slice must be non-null.
     */
    private void updateElementsByMirrorClick() {
        NinePatchElementModel ninePatchElement = getNinePatchSubElementModel();
        TextElementModel textElement = getTextSubElementModel();
        if (ninePatchElement == null || textElement == null) {
            return;
        }
        ImageSlice imageSlice = ninePatchElement.getImageSlice();
        float oldLeft = imageSlice.getLeft();
        imageSlice.setLeft(imageSlice.getRight());
        imageSlice.setRight(oldLeft);
        float newTextLeft = this.getWidth() - (textElement.getLeft() + textElement.getWidth());
        textElement.setLeft(newTextLeft);
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        TagGroupView bridge = new TagGroupView(parent.getContext());
        bridge.setElement(this);
        bridge.setLayoutParams(createElementViewLayoutParams());
        return bridge;
    }

    @Override
    public void notifyOnUpdate() {
        super.notifyOnUpdate();
    }

    @Override
    public boolean isIgnoreNotifyBatch() {
        return true;
    }

    /**
     * Returns an empty list, so a touch never selects an individual child.
     */
    @Override
    public List<BaseElement> findSubElementsInTouchPoint(float x, float y) {
        return new ArrayList<>();
    }

    /**
     * Reports a factor of 1 without resizing, which blocks scaling through this method;
     * onSuperScale runs the inherited scaling explicitly.
     */
    @Override
    public float onScale(float scaleX, float scaleY, float pivotPointY, boolean fromCorner) {
        return 1.0f;
    }

    public float onSuperScale(float scaleX, float scaleY, float pivotPointY,
                              boolean fromCorner) {
        return super.onScale(scaleX, scaleY, pivotPointY, fromCorner);
    }

    @Override
    public void onRotate(float degree, boolean fromCorner) {
        // do nothing
    }

    /**
     * Reads the common box padding dimension in pixels from the application context. With
     * useRealSize it is divided by the global scale, so 24 px at scale 2 gives 12.
     */
    @Override
    public int getElementBoxPadding(boolean useRealSize) {
        int boxPadding = (int) IxsatixApplication.getContext().getResources()
                .getDimensionPixelSize(R.dimen.core_element_box_common_padding);
        float scale = useRealSize ? 1f / getGlobalScale() : 1f;
        return Math.round(boxPadding * scale);
    }

    /**
     * Truncates the touch coordinates to int before checking them against the region in canvas
     * coordinates.
     */
    @Override
    public boolean checkInTouchPoint(float x, float y) {
        return getRegionInCanvas(true).contains((int) x, (int) y);
    }

    /**
     * Compares the full toString of both tags, so any printed field counts as a change, including
     * urls, padding, slice, direction, highlight, placeholder and content. A snapshot that is not
     * a tag is reported as unchanged.
     */
    @Override
    public boolean areContentDifferent(ElementContent last) {
        if (last instanceof TagElementModel) {
            TagElementModel lastModel = (TagElementModel) last;
            return !StringCompareUtil.equalsSafe(this.toString(), lastModel.toString());
        }
        return false;
    }

    /**
     * Skin urls and the play point are printed only when the skin has a play point. textInset and
     * imageSlice are printed only when those values exist. Without a text child, placeholder and
     * content print as empty.
     */
    @Override
    public String toString() {
        TextElementModel textElementModel = getTextSubElementModel();
        StringBuilder stringBuilder = toStringBuilder();
        stringBuilder.append(" textColor ").append(getTextColor())
                .append(" highlightedTextColor ").append(highLightedTextColor);
        if (skin != null) {
            if (skin.playPoint != null) {
                stringBuilder.append(" imageLeft ").append(skin.getLeftImage())
                        .append(" imageLeftHighlighted ").append(skin.getLeftHighlightedImage())
                        .append(" imageRight ").append(skin.getRightImage())
                        .append(" imageRightHighlighted ").append(skin.getRightHighlightedImage());
                if (skin.playPoint != null) {
                    stringBuilder.append(" playPoint ")
                            .append(Arrays.toString(skin.playPoint.toArray()));
                }
            }
        }
        if (getTextSubElementModel() != null && getTextSubElementModel().getPadding() != null) {
            stringBuilder.append(" textInset ")
                    .append(Arrays.toString(getTextPadding().toArray()));
        }
        if (getNinePatchSubElementModel() != null
                && getNinePatchSubElementModel().getImageSlice() != null) {
            int[] imageSlice = getNinePatchSubElementModel().getImageSlice().toArray();
            stringBuilder.append(" imageSlice ").append(Arrays.toString(imageSlice));
        }
        stringBuilder.append(" direction ").append(direction)
                .append(" highlighted ").append(highlighted)
                .append(" placeholder ").append(textElementModel == null ? ""
                        : textElementModel.getPlaceholder())
                .append(" content ").append(textElementModel == null ? ""
                        : textElementModel.getContent());
        return stringBuilder.append(" }").toString();
    }

    /**
     * Gives the copy its own SkinBean, so changing its skin fields does not affect this tag.
     */
    @Override
    public TagElementModel clone() {
        final TagElementModel element = (TagElementModel) super.clone();
        if (skin != null) {
            element.skin = skin.clone();
        }
        return element;
    }
}

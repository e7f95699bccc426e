/*
 * Models a text element: its content, font and layout style, a list of text effect layers, and the
 * text layout rect measured by the renderer helpers. Scale, stretch and parent-scale operations
 * change the font size and effect sizes together with the element box, with the font kept inside a
 * range taken from the layout width. The autoAdaptive bit flags choose which box sides follow the
 * text. While any flag is set, overflow from the text rect and from effects is added as content
 * insets around the box, which the rect and display-size overrides include. Copies are deep, and
 * change detection compares styles and the full string form.
 */
package com.ixsatix.painter.editor.model;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaNode;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.geometry.RectSizing;
import com.ixsatix.painter.core.model.BackgroundEffect;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BorderInfo;
import com.ixsatix.painter.core.model.EffectOffset;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.core.model.EffectSkew;
import com.ixsatix.painter.core.model.EffectStroke;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.model.TextEffectFilling;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.measure.TextMeasureFunction;
import com.ixsatix.painter.editor.scale.ScaleConverter;
import com.ixsatix.painter.editor.renderer.TextRenderer;
import com.ixsatix.painter.editor.renderer.TextRendererCXX;
import com.ixsatix.painter.editor.renderer.TextRendererHelper;
import com.ixsatix.painter.editor.util.CGRect;
import com.ixsatix.painter.editor.util.LayoutRes;
import com.ixsatix.painter.editor.util.SizeF;
import com.ixsatix.painter.editor.view.text.TextRendererView;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本元素
 */
public class TextElementModel extends BaseElement {

    /**
     * Used by the constructor and as the fallback in getType when the base type is null.
     */
    public static final String TYPE = "text";

    private String content;         // 文本内容
    private float fontSize;         // 字体大小
    private String color;           // 颜色
    private String fontFamily;      // 字体家族
    private int fontWeight;         // 字重
    /**
     * Defaults to 1.2 when not set, and applyFontSizeScale leaves it unchanged.
     */
    private float lineHeight = 1.2f;// 行高
    private float letterSpacing;    // 字间距
    private String fontStyle;       // 字体风格
    private String textAlign;       // 水平排列方式
    private String verticalAlign;   // 垂直排列方式
    /**
     * isVerticalWritingMode calls startsWith on this value, so it is expected to be non-null.
     */
    private String writingMode = WritingMode.HORIZONTALTB;    // 文本内容分割的方式
    private String textDecoration;  // 装饰类型

    /**
     * Effect layers. clone copies them deeply, applyFontSizeScale scales them, and
     * computeEffectInsets measures them. When the filling getters search, later entries win.
     */
    private List<TextEffect> textEffects;
    /**
     * Local to the element box, so its origin can be negative and its max edges can pass the box
     * when text overflows. computeTextContentInsets reads that overflow.
     */
    private   CGRect  textRect;  // sizeThatFits 得到的 rect

   private float $autoSubtitleMaxWidth;//自动字幕的最大宽度
    /**
     * Both bounds are refreshed from the layout width on every getter call, and keep their current
     * values when no layout is found.
     */
    private transient float minFontSize = 0f;// 字体最小值，非模型值
    private transient float maxFontSize = 800f;// 字体最大值，非模型值

    /**
     * Cleared by both scale and stretch, so a resized box stops wrapping.
     */
    private   boolean $isWordWrap;
    private List contents;

    private String placeholder;

    /**
     * Bit flags: value 1 means the height follows the text and value 2 means the width follows it.
     * The default of 1 sets only height. A value of 0 locks the box, removes all content insets
     * and turns on bound clipping.
     */
    private int autoAdaptive = 1;
    /**
     * Read by autoAdjustsFontSize, which only acts when both auto-adaptive bits are clear.
     */
    private boolean adjustsFontSize;
    private boolean $keepAutoAdaptiveWhenReplaced;

    private List<Float> frame;

    /**
     * Held weakly so the model does not keep the listener alive. clone clears it on the copy.
     */
    private transient WeakReference<FontSizeScaleListener> fontSizeScaleListener;

    public TextElementModel() {
        setType(TYPE);
    }

    /**
     * One effect layer holding an optional offset, skew, stroke, shadow list and filling. clone
     * deep-copies the nested values so that scaling a copy leaves the source alone.
     */
    public static class TextEffect implements Serializable, Cloneable {
        private boolean enable;
        private EffectOffset offset;
        private EffectSkew skew;
        private EffectStroke stroke;
        private List<EffectShadow> shadows;
        private EffectShadow shadow;
        private TextEffectFilling filling;

        public TextEffect() {
        }

        /**
         * Its output becomes part of the list string that areContentDifferent compares. Any field
         * appended here therefore counts as a content change.
         */
        protected StringBuilder toStringBuilder() {
            return new StringBuilder()
                    .append("TextEffect").append(": { ")
                    .append(" enable ").append(enable)
                    .append(" offset ").append(offset == null ? "" : offset.toString())
                    .append(" skew ").append(skew == null ? "" : skew.toString())
                    .append(" stroke ").append(stroke == null ? "" : stroke.toString())
                    .append(" shadows ").append(shadows == null ? "" : shadows.toString())
                    .append(" filling ").append(filling == null ? "" : filling.toString());
        }

        /**
         * Creates the shadow list lazily on the first add.
         */
        public void addEffectShadow(EffectShadow shadow) {
            if (shadows == null) {
                shadows = new ArrayList<>();
            }
            shadows.add(shadow);
        }

        /**
         * Copies the shadow list element by element, and clones offset, skew, stroke and filling
         * when present. The class implements Cloneable, so the catch branch, which would return
         * null, is not expected to run.
         */
        @Override
        public Object clone()  {
            TextEffect clone = null;
            try {
                clone = (TextEffect) super.clone();
                if (shadows != null) {
                    clone.shadows = new ArrayList<>(shadows.size());
                    for (EffectShadow shadow : shadows) {
                        EffectShadow cloneShadow = shadow.clone();
                        clone.shadows.add(cloneShadow);
                    }
                }
                if (offset != null) {
                    clone.offset = offset.clone();
                }
                if (skew != null) {
                    clone.skew = skew.clone();
                }
                if (stroke != null) {
                    clone.stroke = stroke.clone();
                }
                if (filling != null) {
                    clone.filling = (TextEffectFilling) filling.clone();
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return clone;
        }

        @Override
        public String toString() {
            return toStringBuilder().append(" }").toString();
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public EffectOffset getOffset() {
            return offset;
        }

        public void setOffset(EffectOffset offset) {
            this.offset = offset;
        }

        public EffectStroke getStroke() {
            return stroke;
        }

        public void setStroke(EffectStroke stroke) {
            this.stroke = stroke;
        }

        public List<EffectShadow> getShadows() {
            return shadows;
        }

        public void setShadows(List<EffectShadow> shadows) {
            this.shadows = shadows;
        }

        public EffectShadow getShadow() {
            return shadow;
        }

        public void setShadow(EffectShadow shadow) {
            this.shadow = shadow;
        }

        public TextEffectFilling getFilling() {
            return filling;
        }

        public void setFilling(TextEffectFilling filling) {
            this.filling = filling;
        }
    }

    /**
     * Returns the scale actually applied, or 1 when nothing changed. For example, with fontSize
     * 20, min 10 and a requested scale of 0.4, the result would be 8, so the scale is clamped to
     * 10/20 = 0.5. The box then shrinks by 0.5 around its center.
     */
    @Override
    public float onScale(float scale, float focusX, float focusY, boolean byGesture) {
        // A non-resizable element or an infinite scale leaves all state untouched.
        if (!isResizable() || Float.isInfinite(scale)) {
            return 1f;
        }
        // 边界缩放处理
        scale = clampFontScale(scale);
        // After clamping, a scale of 1 means the font is already at a bound. Returning here skips
        // resizing and the scale notification.
        if (scale == 1f) {
            // 缩放比例未改变，直接返回
            return 1f;
        }

        // The font and text rect are scaled before the box, so the content and the box stay in
        // proportion.
        onContentScale(scale);

        // 同步相对数据的变化
        scaleRelativeProperties(scale, scale);

        // 以中心点为准缩放框大小
        resizeAroundCenter(scale);

        if (byGesture) {
            setWordWrap(false);

            // A zero ratio is treated as not yet started. Gesture steps then multiply, so 1.1
            // followed by 1.2 accumulates to 1.32.
            if (mDeltaScaleRatio == 0f) {
                mDeltaScaleRatio = 1f;
            }
            mDeltaScaleRatio *= scale;

            if (mGestureTransform == null) {
                mGestureTransform = new ElementTransform();
            }
            // A zero d component is taken as 1 before multiplying, so the first step stores the
            // step scale itself.
            float d = mGestureTransform.getD();
            d = d != 0 ? d : 1f;
            d *= scale;
            mGestureTransform.setD(d);

            if (isScaleAndRotateGestureType(GestureType.SCALE)) {
                setGestureType(GestureType.SCALE_AND_ROTATE);
            } else {
                setGestureType(GestureType.SCALE);
            }

            markGestureOperated();
        }

        notifyOnScale(scale, focusX, focusY);
        return scale;
    }

    /**
     * Scales only the font, the effects and the text rect, not the box. onScale uses it alongside
     * box resizing, and onParentScale uses it with the horizontal ratio only.
     */
    public void onContentScale(float scale) {
        applyFontSizeScale(scale);
        scaleTextRect(scale);
    }

    /**
     * A left or right handle changes the width and clears horizontal auto-adapt. Any other type
     * changes the height and clears vertical auto-adapt. The size is then re-measured and the box
     * is recentred on the given center. Finally the font is adjusted to fit.
     */
    @Override
    public void onStretch(float scale, PointF center, String type, boolean byGesture) {
        Log.d("text", "scale: " + scale + ", newCenter: " + center + ", tag: " + type + ", fromGesture: " + byGesture);
        if ("left_stretch".equals(type)
                || "right_stretch".equals(type)) {
            float newWidth = getWidth() * scale;
            setWidth(newWidth);
            setWordWrap(false);
            setAutoAdaptiveHorizontal(false);
        } else {
            float newHeight = getHeight() * scale;
            // Only the height branch has this floor. Returning here happens before any state
            // changes, so a height at or below the minimum font size is refused.
            if (newHeight <= getMinFontSize()) {
                // 最小字号的高度，直接返回，保证无法再次缩放
                return;
            }
            setHeight(newHeight);
            setWordWrap(false);
            setAutoAdaptiveVertical(false);
        }

        // The measured size can differ from the stretched size, because the helper lays the text
        // out again within the new constraint.
        SizeF sizeF = TextRendererHelper.getTextElementSize(this);
        float newWidth = sizeF.width;
        float newHeight = sizeF.height;
        // The center and the parent position share one space, and subtracting the parent position
        // gives parent-relative values. For example, center (200,100), size 100x40 and parent at
        // (50,20) give left 100 and top 60.
        float newLeft = center.x - newWidth / 2;
        float newTop = center.y - newHeight / 2;
        float originDisplayLeft = newLeft - getParent().getX();
        float originDisplayTop = newTop - getParent().getY();

        setLeft(originDisplayLeft);
        setTop(originDisplayTop);
        setWidth(newWidth);
        setHeight(newHeight);

        if (byGesture) {
            mDeltaStretchRatio *= scale;

            setGestureType(GestureType.STRETCH);

            markGestureOperated();

            // Records which handle produced the stretch.
            getMetaInfo().put("extra_stretch", type);
        }

        // Runs after the box is final, so a locked box with adjustsFontSize fits its font to the
        // new size.
        autoAdjustsFontSize();
        notifyOnStretch(0, 0);
    }

    /**
     * 父元素缩放时，按横向比例缩放文本内容
     *
     * @param scaleX 横向的缩放比例
     * @param scaleY 纵向的缩放比例
     */
    @Override
    public boolean onParentScale(float scaleX, float scaleY) {
        // The base class decides whether the parent scale applies. Content is scaled only when it
        // does, and only by the horizontal ratio.
        boolean result = super.onParentScale(scaleX, scaleY);
        if (result) {
            onContentScale(scaleX);
        }
        return result;
    }

    /**
     * Origin and size scale together, so overflow measured from the rect keeps the same ratio to
     * the scaled box. A null rect is skipped.
     */
    private void scaleTextRect(float scaleFactor) {
        if (textRect != null) {
            textRect.origin.x *= scaleFactor;
            textRect.origin.y *= scaleFactor;
            textRect.size.width *= scaleFactor;
            textRect.size.height *= scaleFactor;
        }
    }

    /**
     * Limits the scale so that fontSize times the scale stays within the current font range. A
     * result near zero becomes 1, so the font can never collapse.
     */
    private float clampFontScale(float scale) {
        float min = getMinFontSize();
        float max = getMaxFontSize();

        float currentTextSize = fontSize * scale;
        if (currentTextSize < min) {
            scale = min / fontSize;
        } else if (currentTextSize > max) {
            scale = max / fontSize;
        }

        if (FloatUtils.isAlmostZero(scale)) {
            scale = 1f;
        }

        return scale;
    }

    // 以元素中心点为准按比例缩放框大小
    private void resizeAroundCenter(float scale) {
        // The rect in the parent includes content insets, but they expand both sides equally, so
        // its center is the box center.
        float newWidth = getWidth() * scale;
        float newHeight = getHeight() * scale;
        RectF rectInParent = getElementRectInParent(false, new RectF());
        setLeftTopAndSize(rectInParent.centerX() - newWidth / 2f, rectInParent.centerY() - newHeight / 2f,
                newWidth, newHeight);
    }

    /**
     * Hit-tests against the element region in canvas space. The coordinates are truncated to whole
     * pixels first.
     */
    @Override
    public boolean checkInTouchPoint(float x, float y) {
        Region region = getRegionInCanvas(true);
        return region.contains((int) x, (int) y);
    }

    /**
     * An empty effect list becomes null in the copy, because hasEffect treats empty as none.
     * Clearing the listener keeps the copy from notifying the source's listener.
     */
    @Override
    public TextElementModel clone() {

        TextElementModel clone = (TextElementModel) super.clone();

        if (hasEffect()) {
            clone.textEffects = new ArrayList<>(textEffects.size());
            for (TextEffect effect : textEffects) {
                clone.textEffects.add((TextEffect) effect.clone());
            }
        } else {
            clone.textEffects = null;
        }
        if (textRect != null) {
          clone.setTextRect(textRect.clone());
        }
        clone.setOnFontSizeScaleListener(null);

        return clone;
    }

    @Override
    public YogaMeasureFunction createMeasureFunction() {
        // Gives Yoga layout a measure function bound to this model.
        return new TextMeasureFunction(this);
    }

    @Override
    public ElementRenderer createRenderer() {

        return new TextRenderer();
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup container) {
        // Creates a renderer view bound to this element with the base layout params.
        TextRendererView textRendererView = new TextRendererView(container.getContext());
        textRendererView.setLayoutParams(createElementViewLayoutParams());
        textRendererView.setElement(this);

        return textRendererView;
    }

    @Override
    public boolean checkNeedGenerateImageUrl() {
        return false;
    }

    /**
     * Returns true for content that is not a text model. Otherwise it compares the listed style
     * fields, then also compares the full strings. The second check also catches fields outside
     * the list, such as verticalAlign, textDecoration and border.
     */
    @Override
    public boolean areContentDifferent(ElementContent content) {
        boolean needUpdate = true;

        if (content instanceof TextElementModel) {
            TextElementModel model = (TextElementModel) content;
            // The background effect and effect lists are compared by their string form, with null
            // treated as an empty string.
            needUpdate = !(
                    TextUtils.equals(model.getContent(), getContent())
                            && TextUtils.equals((model.getBackgroundEffect() != null ? model.getBackgroundEffect().toString() : ""),
                            (getBackgroundEffect() != null ? getBackgroundEffect().toString() : ""))
                            && FloatUtils.isAlmostEqual(model.getFontSize(), getFontSize())
                            && TextUtils.equals(model.getFontFamily(), getFontFamily())
                            && TextUtils.equals(model.getFontStyle(), getFontStyle())
                            && model.getFontWeight() == getFontWeight()
                            && FloatUtils.isAlmostEqual(model.getLineHeight(), getLineHeight())
                            && FloatUtils.isAlmostEqual(model.getLetterSpacing(), getLetterSpacing())
                            && TextUtils.equals(model.getColor(), getColor())
                            && TextUtils.equals(model.getTextAlign(), getTextAlign())
                            && TextUtils.equals(model.getWritingMode(), getWritingMode())
                            && TextUtils.equals((model.getTextEffects() != null ? model.getTextEffects().toString() : ""),
                            (getTextEffects() != null ? getTextEffects().toString() : ""))
            );
            needUpdate = needUpdate || !(toString().equals(model.toString()));
        }

        return needUpdate;
    }

    /**
     * Falls back to the placeholder when the content is null or empty. The placeholder may itself
     * be null.
     */
    public String getText() {
      if(!TextUtils.isEmpty(content)){
          return content;

      }
        return placeholder;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public String getWritingMode() {
        return writingMode;
    }

    public void setWritingMode(String writingMode) {
        this.writingMode = writingMode;
    }

    public List<TextEffect> getTextEffects() {
        return textEffects;
    }

    public void setTextEffects(List<TextEffect> textEffects) {
        this.textEffects = textEffects;
    }

    public void setTextRect(CGRect textRect) {
        this.textRect = textRect;
    }

    /**
     * A null list and an empty list both count as having no effect.
     */
    public boolean hasEffect() {
        return textEffects != null && !textEffects.isEmpty();
    }

    // 背景效果是否可用
    public boolean isBackgroundEffectCanUse() {
        return getBackgroundEffect() != null && getBackgroundEffect().isEnable();
    }

    @Override
    public String getBackgroundColor() {
        return super.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(String backgroundColor) {
        super.setBackgroundColor(backgroundColor);
    }

    /**
     * Border access maps onto the base background border.
     */
    public BorderInfo getBorder() {
        return getBackgroundBorder();
    }

    public void setBorder(BorderInfo borderInfo) {
        setBackgroundBorder(borderInfo);
    }

    @Override
    public int getElementBoxPadding(boolean scaled) {
        // When scaled, the padding is divided by the global scale so it stays the same on screen.
        // For example, 24 px at scale 2 becomes 12.
        float factor = scaled ? (1 / getGlobalScale()) : 1.0f;
        return Math.round(factor * IxsatixApplication.getContext().getResources()
                .getDimensionPixelSize(R.dimen.core_element_box_common_padding));
    }

    @Override
    public Path getElementPathInCanvas(int padding, boolean scaled) {
        Path path = new Path();
        // Uses the base rect, not the inset-extended override, so the path follows the box itself
        // plus the given padding.
        RectF rectInCanvas = super.getElementRectInCanvas(scaled, new RectF());
        if (padding > 0) {
            RectSizing.applyPadding(rectInCanvas, padding);
        }
        // 四个角点依次连线
        float[] points = RectSizing.toCornerPoints(rectInCanvas);
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);
        path.close();
        // The four corners are mapped through the global transform, so the path follows rotation
        // as well as the canvas scale.
        path.transform(getGlobalTransformMatrix(scaled, false));
        return path;
    }

    public boolean isBorderShow() {
        // Shown only when a border exists, is enabled and has a positive width.
        return getBorder() != null && getBorder().isEnable() && getBorder().getWidth() > 0f;
    }

    public boolean isWordWrap() {
        return $isWordWrap;
    }

    public void setWordWrap(boolean wordWrap) {
        $isWordWrap = wordWrap;
    }

    public String getTextDecoration() {
        return textDecoration;
    }

    public void setTextDecoration(String textDecoration) {
        this.textDecoration = textDecoration;
    }

    public float getAutoSubtitleMaxWidth() {
        return $autoSubtitleMaxWidth;
    }

    public void setAutoSubtitleMaxWidth(float autoSubtitleMaxWidth) {
        this.$autoSubtitleMaxWidth = autoSubtitleMaxWidth;
    }

    public List getContents() {
        return contents;
    }

    public void setContents(List contents) {
        this.contents = contents;
    }

    /**
     * Every call first refreshes the range from the layout, so callers always see bounds for the
     * current layout width.
     */
    public float getMinFontSize() {
        notifyOnDetach();
        return minFontSize;
    }

    public float getMaxFontSize() {
        notifyOnDetach();
        return maxFontSize;
    }

    // 根据布局宽度更新字号范围
    private void notifyOnDetach() {
        // When a layout is found, the minimum comes from converting its width with percentToRatio
        // and the maximum is the width itself. Otherwise both stay unchanged.
        PainterInfo.Layout slot = findLayout();
        if (slot != null) {
            float fontMmDp = slot.getWidth();
            minFontSize = ScaleConverter.percentToRatio(fontMmDp);
            maxFontSize = fontMmDp;
        }
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isHorizontalWritingMode() {
        return !isVerticalWritingMode();
    }

    /**
     * Vertical means any mode starting with "vertical", or exactly "tb-rl". Every other value
     * counts as horizontal.
     */
    public boolean isVerticalWritingMode() {
        return getWritingMode().startsWith("vertical")
                || TextUtils.equals(getWritingMode(), "tb-rl");
    }

    // 获取当前展示的图片的url
    public String getImageContentUrl() {
        // Searches from the last effect, returning the image of the first enabled effect whose
        // filling is enabled and has type 1.
        if (!hasEffect()) {
            return null;
        }

        // 将后面的效果作为展示，所以循环中进行反向迭代
        for (int i = textEffects.size() - 1; i >= 0; i--) {
            TextEffect effect = textEffects.get(i);
            if (effect != null && effect.isEnable()
                    && effect.getFilling() != null && effect.getFilling().isEnable()
                    && effect.getFilling().getType() == 1) {
                return effect.getFilling().getImageContent().getImage();
            }
        }

        return null;
    }

    // 获取当前展示的Filling效果
    public TextEffectFilling getTextEffectFilling() {
        // Unlike getImageContentUrl, this search ignores the filling type. If the last enabled
        // filling has another type, this returns it while getImageContentUrl returns an earlier
        // image.
        if (!hasEffect()) {
            return null;
        }

        // 将后面的效果作为展示，所以循环中进行反向迭代
        for (int i = textEffects.size() - 1; i >= 0; i--) {
            TextEffect effect = textEffects.get(i);
            if (effect != null && effect.isEnable()
                    && effect.getFilling() != null && effect.getFilling().isEnable()) {
                return effect.getFilling();
            }
        }

        return null;
    }

    /**
     * Multiplies every size-like value by the scale: font size, letter spacing, effect offsets,
     * stroke widths, shadow blur and offsets, and the filling image scale. Disabled effects are
     * scaled too. For example, scale 1.5 turns fontSize 20 into 30 and stroke 2 into 3.
     */
    public void applyFontSizeScale(float scale) {
        // 间距按比例调整
        this.fontSize *= scale;
        this.letterSpacing *= scale;
        // 需要考虑文本效果
        if (textEffects != null) {
            for (TextEffect effect : textEffects) {
                if (effect.getOffset() != null) {
                    EffectOffset offset = effect.getOffset();
                    offset.setX(offset.getX() * scale);
                    offset.setY(offset.getY() * scale);
                }
                if (effect.getStroke() != null) {
                    EffectStroke stroke = effect.getStroke();
                    stroke.setWidth(stroke.getWidth() * scale);
                }
                if (effect.getShadows() != null) {
                    for (EffectShadow shadow : effect.getShadows()) {
                        shadow.setBlur(shadow.getBlur() * scale);
                        shadow.setOffsetX(shadow.getOffsetX() * scale);
                        shadow.setOffsetY(shadow.getOffsetY() * scale);
                    }
                }
                if (effect.getFilling() != null && effect.getFilling().getImageContent() != null) {
                    TextEffectFilling.ImageContent imageContent = effect.getFilling().getImageContent();
                    imageContent.setScaleX(imageContent.getScaleX() * scale);
                    imageContent.setScaleY(imageContent.getScaleY() * scale);
                }
            }
        }

        // The weak reference may hold null, either because it was cleared or because null was
        // registered.
        if (fontSizeScaleListener != null && fontSizeScaleListener.get() != null) {
            fontSizeScaleListener.get().onFontSizeScale();
        }
    }

    public void setAutoAdaptive(int autoAdaptive) {
        this.autoAdaptive = autoAdaptive;
    }

    public int getAutoAdaptive() {
        return autoAdaptive;
    }

    //文本框鎖定大小
    public boolean autoAdaptiveNone() {
        // Locked means both bits are clear.
        return !autoAdaptiveHorizontal() && !autoAdaptiveVertical();
    }

    //文本框寬高均隨字體大小變化
    public boolean autoAdaptiveAll() {
        return autoAdaptiveHorizontal() && autoAdaptiveVertical();
    }

    //文本框寬隨字體大小變化
    public boolean autoAdaptiveHorizontal() {
        return (autoAdaptive & 2) > 0;
    }

    //文本框高隨字體大小變化
    public boolean autoAdaptiveVertical() {
        return (autoAdaptive & 1) > 0;
    }

    public void setAutoAdaptiveVertical(boolean enabled) {
        // Keeps only the horizontal bit and replaces the vertical bit. Higher bits are dropped, so
        // 3 with false gives 2.
        this.autoAdaptive = (autoAdaptive & 2) | (enabled ? 1 : 0);
    }

    public void setAutoAdaptiveHorizontal(boolean enabled) {
        // Keeps only the vertical bit and replaces the horizontal bit. For example, 1 with true
        // gives 3.
        this.autoAdaptive = ((autoAdaptive & 1) | (enabled ? 2 : 0));
    }

    /**
     * These groups are source-retained constant holders, so they do not exist at runtime as
     * annotations.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WritingMode {
        String HORIZONTALTB = "horizontal-tb";//横向
        String VERTICALLR = "vertical-lr";//竖向
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HorizontalAlign {
        String LEFT = "left";
        String RIGHT = "right";
        String CENTER = "center";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VerticalAlign {
        String TOP = "top";
        String BOTTOM = "bottom";
        String MIDDLE = "middle";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LineType {
        String LINETHROUGH = "line-through";
        String OVERLINE = "overline";
        String UNDERLINE = "underline";
        String NONE = "none";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FontStyle {
        String NORMAL = "normal";
        String ITALIC = "italic";
        String OBLIQUE = "oblique";
    }

    /**
     * Up+Right+Down+Left
     */
    private RectF computeEffectInsets(boolean origin) {
        // For each enabled effect, the width is the larger absolute offset axis, plus the stroke
        // width if the stroke is enabled, plus the largest shadow reach (absolute offset plus
        // blur). The widest effect sets one uniform inset for all four sides. For example, offset
        // (3,-5), stroke 2 and a shadow with offsetX 4 and blur 6 give 5+2+10 = 17.
        float maxWidth = 0;
        if (textEffects != null && textEffects.size() > 0) {
            float textEffectWidth;
            for (TextEffect textEffect : textEffects) {
                if (!textEffect.isEnable()) {
                    continue;
                }
                textEffectWidth = 0f;

                // 文本偏移
                if (textEffect.offset != null) {
                    textEffectWidth += Math.max(Math.abs(textEffect.offset.getX()), Math.abs(textEffect.offset.getY()));
                }

                // 文本描边
                if (textEffect.stroke != null && textEffect.stroke.isEnable()) {
                    // Shadows below are counted without checking any enable flag, while the stroke
                    // is.
                    textEffectWidth += textEffect.stroke.getWidth();
                }

                // 文本阴影
                if (textEffect.shadows != null && textEffect.shadows.size() > 0) {
                    float maxShadow = 0;
                    for (EffectShadow shadow : textEffect.shadows) {
                        if (maxShadow < Math.abs(shadow.getOffsetX()) + shadow.getBlur()) {
                            maxShadow = Math.abs(shadow.getOffsetX()) + shadow.getBlur();
                        }
                        if (maxShadow < Math.abs(shadow.getOffsetY()) + shadow.getBlur()) {
                            maxShadow = Math.abs(shadow.getOffsetY()) + shadow.getBlur();
                        }
                    }
                    textEffectWidth += maxShadow;
                }
                if (maxWidth < textEffectWidth) {
                    maxWidth = textEffectWidth;
                }
            }
        }
        if (origin) {
            // Origin mode multiplies the inset by the global scale to get display units.
            maxWidth *= getGlobalScale();
        }
        return new RectF(maxWidth, maxWidth, maxWidth, maxWidth);
    }

    private RectF computeTextContentInsets(boolean origin) {
        RectF insets = new RectF();

        // There is no overflow inset without a measured rect, or when both auto-adaptive bits are
        // clear.
        if (textRect == null || textRect.isCGRectZero()) {
            return insets;
        }
        if (!autoAdaptiveVertical() && !autoAdaptiveHorizontal()) {
            return insets;
        }

        PointF point = new PointF();

        // The horizontal inset is the larger of the left overflow and the right overflow, and it
        // is applied to both sides. For example, width 100 with origin.x -3 and maxX 108 gives 8
        // on each side.
        point.x = Math.max(point.x, -textRect.origin.x);
        if (textRect.getCGRectGetMaxX() > getWidth()) {
            point.x = Math.max(point.x, textRect.getCGRectGetMaxX() - getWidth());
        }

        point.y = Math.max(point.y, -textRect.origin.y);
        if (textRect.getCGRectGetMaxY() > getHeight()) {
            point.y = Math.max(point.y, textRect.getCGRectGetMaxY() - getHeight());
        }

        float scale = origin ? getGlobalScale() : 1;
        // Rounded up before scaling, so a partial pixel of overflow still reserves a whole unit.
        point.x = (float) Math.ceil(point.x) * scale;
        point.y = (float) Math.ceil(point.y) * scale;

        insets.set(point.x, point.y, point.x, point.y);
        return insets;

    }

    // 文本效果与文本内容超出框的边距之和，origin 为 true 时乘以全局缩放
    public RectF getAllContentInsets(boolean origin) {
        // A locked box reports no insets, which matches isClipBounds returning true.
        if (getAutoAdaptive() == 0) {
            return new RectF();
        }
        RectF rectF = computeEffectInsets(origin);
        Logger.d("text", "effectContentInset: " + rectF.toString());

        RectF rectFF = computeTextContentInsets(origin);
        Logger.d("text", "textContentInsets: " + rectFF.toString());

        rectF.left += rectFF.left;
        rectF.top += rectFF.top;
        rectF.right += rectFF.right;
        rectF.bottom += rectFF.bottom;

        return rectF;
    }

    @Override
    public RectF getContentInset(boolean withOutWatermark) {
        // Without a watermark the insets stay in model units. Otherwise they are scaled by the
        // global scale.
        return getAllContentInsets(!withOutWatermark);
    }

    /**
     * 获取元素在画布的坐标，包含内容边距
     */
    @Override
    public RectF getElementRectInCanvas(boolean rounded, RectF rectF) {
        // The rounded flag also decides whether the insets are globally scaled. The insets are
        // uniform per axis, so growing by left and top covers all four sides.
        super.getElementRectInCanvas(rounded, rectF);
        RectF insets = getAllContentInsets(rounded);
        rectF.inset(-insets.left, -insets.top);
        return rectF;
    }

    @Override
    public RectF getElementRectInParent(boolean rounded, RectF rectF) {
        super.getElementRectInParent(rounded, rectF);
        RectF insets = getAllContentInsets(rounded);
        rectF.inset(-insets.left, -insets.top);
        return rectF;
    }

    @Override
    public RectF getElementRectNoInsetsInParent(boolean rounded, RectF rectF) {
        // Gives the plain box rect in the parent with no content insets.
        return super.getElementRectInParent(rounded, rectF);
    }

    /**
     * Display size of the box alone, without the insets the overrides below add.
     */
    public float getDisplayHeightContent() {
        return super.getDisplayHeight();
    }

    public float getDisplayWidthContent() {
        return super.getDisplayWidth();
    }

    /**
     * @return 包含内容边距的展示高度
     */
    @Override
    public float getDisplayHeight() {
        // The insets come from origin mode, so they are scaled like the display size they are
        // added to.
        RectF allContentInsets = getAllContentInsets(true);
        return super.getDisplayHeight() + allContentInsets.top + allContentInsets.bottom;
    }

    /**
     * @return 包含内容边距的展示宽度
     */
    @Override
    public float getDisplayWidth() {
        RectF allContentInsets = getAllContentInsets(true);
        return super.getDisplayWidth() + allContentInsets.left + allContentInsets.right;
    }

    //根据渲染度量的大小返回相应的实际大小
    public SizeF calculateSize(float maxRendererWidth, float maxRendererHeight) {
        // A limit that is almost zero means no cap. For example, a measured width of 300 with a
        // max width of 250 gives 250.
        SizeF size = TextRendererHelper.getTextElementSize(this);
        if (!FloatUtils.isAlmostEqual(maxRendererWidth, 0) && size.width > maxRendererWidth) {
            size.width = maxRendererWidth;
        }
        if (!FloatUtils.isAlmostEqual(maxRendererHeight, 0) && size.height > maxRendererHeight) {
            size.height = maxRendererHeight;
        }
        return size;
    }

    // 按渲染度量计算的大小重设宽高
    public void resetWidthHeightAndTextRect() {
        // The size is set before the text rect is recomputed, because resetTextRect measures
        // against the current width and height.
        SizeF size = TextRendererHelper.getTextElementSize(this);
        setWidth(size.width);
        setHeight(size.height);

        resetTextRect();
    }

    public void resetTextRect() {
        // Fits the text inside the current box. The rect is stored only when the result field is 0
        // and the box is not locked. Otherwise the previous rect is kept.
        LayoutRes sizeF = TextRendererHelper.sizeThatFitsWithConstraints(this, new SizeF(getWidth(), getHeight()));
        if (sizeF != null && sizeF.resutl == 0 && getAutoAdaptive() != 0) {
            setTextRect(sizeF.rect);
        }
    }

    public void autoAdjustsFontSize() {
        // Only a locked box with adjustsFontSize is fitted. The native call picks a factor between
        // min and max divided by fontSize. For fontSize 40 with range 10 to 200, that is 0.25 to
        // 5.
        if (!autoAdaptiveHorizontal() && !autoAdaptiveVertical() && isAdjustsFontSize()) {
            float suggestScaleFactor = TextRendererCXX.computeActualScaleFactor(this,
                    getMinFontSize() / getFontSize(), getMaxFontSize() / getFontSize());
            applyFontSizeScale(suggestScaleFactor);
            // The new font changes the layout, so the rect is measured again.
            resetTextRect();
        }
    }

    public boolean isKeepAutoAdaptiveWhenReplaced() {
        return $keepAutoAdaptiveWhenReplaced;
    }

    public void setKeepAutoAdaptiveWhenReplaced(boolean keep) {
        this.$keepAutoAdaptiveWhenReplaced = keep;
    }

    @Override
    public boolean isClipBounds() {
        return getAutoAdaptive() == 0;
    }

    @Override
    public String getType() {
        // Falls back to TYPE when no type is set.
        return super.getType() == null ? TYPE : super.getType();
    }

    public boolean isItalic() {
        // Oblique counts as italic too.
        return FontStyle.ITALIC.equals(fontStyle) || FontStyle.OBLIQUE.equals(fontStyle);
    }

    public void convertAutoAdaptiveDirection() {
        // Both bits are read before writing, because each setter changes autoAdaptive. This swaps
        // them, so 1 becomes 2.
        boolean autoAdaptiveHorizontal = autoAdaptiveHorizontal();
        boolean autoAdaptiveVertical = autoAdaptiveVertical();
        setAutoAdaptiveHorizontal(autoAdaptiveVertical);
        setAutoAdaptiveVertical(autoAdaptiveHorizontal);
    }

    @Override
    public boolean isClickAlphaPixelPassThrough() {
        return false;
    }

    public void convertGradientBackgroundAngle() {
        if (getBackgroundEffect() != null && getBackgroundEffect().getGradient() != null) {
            float angle = getGradientAngle();
            getBackgroundEffect().getGradient().setAngle(angle);
        }
    }

    public float getGradientAngle() {
        // Only exactly "vertical-lr" gives -90. Other vertical modes, such as "tb-rl", give 0.
        return WritingMode.VERTICALLR.equals(getWritingMode()) ? -90 : 0;
    }

    @Override
    public float getWidthByMode(boolean withWatermark) {
        // With a watermark this is the raw box size. Otherwise it is the display size without
        // content insets.
        return withWatermark ? getWidth() : getDisplayWidthContent();
    }

    @Override
    public float getHeightByMode(boolean withWatermark) {
        return withWatermark ? getHeight() : getDisplayHeightContent();
    }

    /**
     * Swaps the box dimensions and leaves the text rect and font unchanged.
     */
    public void exchangeElementWidthHeight() {
        float width = getWidth();
        setWidth(getHeight());
        setHeight(width);
    }

    @Override
    public void fixValues() {
        super.fixValues();
        // After the base values are fixed, the text rect is re-measured against the resulting box.
        resetTextRect();
    }

    @Override
    public void applyYogaNodeValue(YogaNode node) {
        // The size is captured before Yoga applies its values, so a change can be detected
        // afterwards.
        float oWidth = getWidth();
        float oHeight = getHeight();
        super.applyYogaNodeValue(node);

        // The rect is re-measured before the font is adjusted, then the update is sent only when
        // the width or height actually changed.
        resetTextRect();
        autoAdjustsFontSize();

        if (!FloatUtils.isAlmostEqual(oWidth, getWidth())
                || !FloatUtils.isAlmostEqual(oHeight, getHeight())) {
            notifyOnUpdate();
        }
    }

    public boolean isBackgroundGradientCanUse() {
        // Requires the type "gradient" and at least one stop. The enable flag is not checked here.
        return getBackgroundEffect() != null && "gradient".equals(getBackgroundEffect().getType())
                && getBackgroundEffect().getGradient() != null && getBackgroundEffect().getGradient().getStops() != null
                && getBackgroundEffect().getGradient().getStops().size() > 0;
    }

    public GradientInfo getBackgroundGradient() {
        return (getBackgroundEffect() != null) ? getBackgroundEffect().getGradient() : null;
    }

    public void setBackgroundGradient(GradientInfo gradient) {
        // A null gradient disables and clears the gradient but keeps the effect object. A non-null
        // gradient creates the effect if needed, then enables it with the gradient type.
        if (gradient == null) {
            if (getBackgroundEffect() != null) {
                getBackgroundEffect().setEnable(false);
                getBackgroundEffect().setGradient(null);
            }
        } else {
            if (getBackgroundEffect() == null) {
                setBackgroundEffect(new BackgroundEffect());
            }
            BackgroundEffect backgroundEffect = getBackgroundEffect();
            backgroundEffect.setEnable(true);
            backgroundEffect.setGradient(gradient);
            backgroundEffect.setType("gradient");
        }
    }

    public List<Float> getFrame() {
        return frame;
    }

    public void setFrame(List<Float> frame) {
        this.frame = frame;
    }

    public void setOnFontSizeScaleListener(FontSizeScaleListener fontSizeScaleListener) {
        // Each call wraps the given listener in a new weak reference, so passing null is allowed.
        this.fontSizeScaleListener = new WeakReference<>(fontSizeScaleListener);
    }

    public interface FontSizeScaleListener {
        void onFontSizeScale();
    }

    public boolean isAdjustsFontSize() {
        return adjustsFontSize;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    @Override
    public String toString() {
        // areContentDifferent compares this string, so adding or removing fields here changes what
        // counts as a content change.
        return toStringBuilder()
                .append(" content ").append(content)
                .append(" fontSize ").append(fontSize)
                .append(" color ").append(color)
                .append(" fontFamily ").append(fontFamily)
                .append(" fontWeight ").append(fontWeight)
                .append(" lineHeight ").append(lineHeight)
                .append(" letterSpacing ").append(letterSpacing)
                .append(" fontStyle ").append(fontStyle)
                .append(" textAlign ").append(textAlign)
                .append(" verticalAlign ").append(verticalAlign)
                .append(" writingMode ").append(writingMode)
                .append(" textEffects ").append(textEffects == null ? "" : textEffects.toString())
                .append(" backgroundColor ").append(getBackgroundColor())
                .append(" backgroundEffect ").append(getBackgroundEffect() == null ? "" : getBackgroundEffect().toString())
                .append(" border ").append(getBorder() != null ? getBorderInfo().toString() : "")
                .append(" textDecoration ").append(textDecoration)
                .append(" }").toString();
    }

}

/*
 * Holds the data model of a text element on the canvas: its content, font, layout and effect
 * properties, and the geometry that grows past the element box when the text is laid out. Gestures
 * enter through onScale and onStretch, and a parent scale enters through onParentScale. Each of
 * these goes through onContentScale and applyFontSizeScale, which scale the font size and every
 * effect dimension together, and then resizes or re-measures the box through TextLayoutHelper. The
 * rectangle and size getters add the render insets from getAllContentInsets to the base-class box,
 * so hit tests and selection boxes cover text that overflows the element. toCacheKeyString,
 * areContentDifferent and clone decide when a render can be reused, when content has changed and
 * how effect lists are copied.
 */
package com.ixsatix.painter.editor.element.text.model;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.yoga.YogaNode;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.core.FloatCompare;
import com.ixsatix.painter.core.geometry.RectGeometry;
import com.ixsatix.gdcanvasview.effects.model.EffectFilling;
import com.ixsatix.gdcanvasview.effects.model.EffectImage;
import com.ixsatix.gdcanvasview.effects.model.EffectOffset;
import com.ixsatix.gdcanvasview.effects.model.EffectShadow;
import com.ixsatix.gdcanvasview.effects.model.EffectStroke;
import com.ixsatix.gdcanvasview.effects.model.GradientStop;
import com.ixsatix.gdcanvasview.text.ITextElement;
import com.ixsatix.gdcanvasview.text.TextEffect;
import com.ixsatix.gdcanvasview.text.TextShapeResult;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BackgroundEffect;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BorderInfo;
import com.ixsatix.painter.core.model.ElementLayout;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.clip.animation.TextAnimation;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.element.text.helper.TextFontSizeHelper;
import com.ixsatix.painter.editor.element.text.render.TextElementRenderer;
import com.ixsatix.painter.editor.element.text.view.TextRendererView;
import com.ixsatix.painter.editor.feature.text.TextInsetHelper;
import com.ixsatix.painter.editor.feature.text.TextLayoutHelper;
import com.ixsatix.painter.editor.util.ContentScaleHelper;
import com.ixsatix.painter.editor.util.GDRectF;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TextElementModel extends BaseElement implements ITextElement {
    public static final String TYPE = "text";

    /**
     * Raw text; when it is null or empty, getText shows the placeholder instead.
     */
    private String content;//文本的原始内容
    private List contents;

    private String color;//文本的颜色

    private String fontFamily;//文本的字体

    private int fontWeight;//文本的字重
    /**
     * Cleared by every scale or stretch gesture, so text changed by hand stops wrapping on its
     * own.
     */
    private boolean $isWordWrap; //是否自动换行
    private float fontSize;//文本的字体大小
    /**
     * Line-height multiplier, 1.2 unless set.
     */
    private float lineHeight = 1.2f;//文本的行高
    private float letterSpacing;//文本的字符间距
    private String textAlign;//文本的横向对齐方式
    private String fontStyle;//文本的斜体：italic、oblique 为斜体
    private String verticalAlign;//文本的纵向对齐方式
    private String listStyle;
    private String placeholder;
    private List<EffectShadow> shadows;//文本阴影
    private boolean autoScale;//图层跟随文本自动放大缩小

    //文本的渲染外边框
    @Nullable
    private GDRectF textRenderRectF;
    //文本的自适应方向: 0：不自适应；1：纵向自适应（默认值）；2：横向自适应；3：双向自适应
    private int autoAdaptive = 1;
    private String writingMode = "horizontal-tb";// 写入模式，默认 horizontal-tb 横排

    //文本的下划线和删除线
    private String textDecoration;
    private List<TextEffect> textEffects;//文本的特效,基础的文本特效通过偏移，描边，填充拼接出来
    /**
     * Kept apart from fontSize; the scale paths in this class never change it.
     */
    private float effectScale = 1;//特效的缩放

    private List<Float> frame;

    private float $autoSubtitleMaxWidth;//字幕的最大行宽

    private List<TextAnimation> textAnimations;//文字动画

    //替换后是否保持自适应
    private boolean $keepAutoAdaptiveWhenReplaced;
    private boolean adjustsFontSize;//是否跟随边框自动缩放字号（拉伸时跟随）

    /**
     * A weak reference, so the model does not keep a listener's owner alive. It is transient so it
     * is not serialized along with the model.
     */
    private transient WeakReference<OnFontSizeScaleListener> fontSizeScaleListener;
    /**
     * Defaults used until updateFontSizeLimits finds a layout; after that both limits follow the
     * element width.
     */
    private transient float minFontSizeLimit = 0f;//最小文字尺寸
    private transient float maxFontSizeLimit = 800f;  //最大文字尺寸

    /**
     * Fixes the type string and lets the element be dragged as soon as it is built.
     */
    public TextElementModel() {
        super();
        setType(TYPE);
        setDragable(true);
    }

    /**
     * With no layout found, the previous limits stay. The maximum font size is the element width
     * itself: a 300-wide element caps the font size at 300.
     */
    private void updateFontSizeLimits() {
        ElementLayout layout = findLayout();
        if (layout != null) {
            final float elementWidth = layout.getWidth();
            minFontSizeLimit = TextFontSizeHelper.calculateMinFontSize(elementWidth);
            maxFontSizeLimit = elementWidth;
        }
    }

    /**
     * Builds the color part of the cache key in a fixed order: background, border, text effects,
     * shadows, and then the font color when there are no effects. If the background effect is
     * enabled but is not a usable gradient, no background token is added. Text effects are walked
     * from last to first. Each enabled effect adds its stroke color, then either its filling color
     * (for the "color" style) or the filling style name, and falls back to the font color when it
     * has no enabled filling.
     */
    private String buildColorKey() {
        StringBuilder builder = new StringBuilder();
        if (isBackgroundEffectCanUse()) {
            //渐变背景
            if (isBackgroundGradientCanUse()) {
                builder.append(" color_background [");
                GradientInfo gradient = getBackgroundEffect().getGradient();
                List<GradientStop> stops = gradient.getStops();
                for (GradientStop stop : stops) {
                    builder.append("  ");
                    builder.append(stop.getColor());
                }
                builder.append("[");
            }
        } else {
            //实色背景
            builder.append(" color_background ");
            builder.append(getBackgroundColor());
        }
        //边框
        if (isBorderShow()) {
            builder.append(" color_border ");
            builder.append(getBorder().getColor());
        }

        //特效
        if (getTextEffects() != null && getTextEffects().size() > 0) {
            for (int i = getTextEffects().size() - 1; i >= 0; i--) {
                TextEffect textEffect = getTextEffects().get(i);
                if (textEffect.isEnable()) {
                    //描边色
                    if (textEffect.getStroke() != null && textEffect.getStroke().isEnable()) {
                        builder.append(" color_text_stroke ");
                        builder.append(textEffect.getStroke().getColor());
                    }
                    //文字的填充，包括颜色渐变或文字颜色
                    if (textEffect.getFilling() != null && textEffect.getFilling().isEnable()) {
                        if ("color".equals(textEffect.getFilling().getStyle())) {
                            builder.append(" color_text_filling ");
                            builder.append(textEffect.getFilling().getColor());
                        } else {
                            builder.append(" color_text_filling ");
                            builder.append(textEffect.getFilling().getStyle());
                        }
                    } else {
                        //文本实色
                        builder.append(" color_font ");
                        builder.append(getColor());
                    }
                }
            }
        }

        //阴影
        if (getShadows() != null && getShadows().size() > 0) {
            builder.append(" color_text_shadow [");
            for (int i = 0; i < getShadows().size(); i++) {
                EffectShadow shadow = getShadows().get(i);
                if (shadow.isEnable()) {
                    builder.append(" ");
                    builder.append(shadow.getColor());
                }
            }
            builder.append("]");
        }

        if (!hasEffects()) {
            builder.append(" color_font ");
            builder.append(getColor());
        }
        return builder.toString();
    }

    /**
     * Joins every property that changes how the text looks into one string used as a cache key.
     * Two models that give the same string are treated as rendering alike. Letter spacing is cut
     * to one decimal, so values that differ by less than that share a key. Font size is not part
     * of this key.
     */
    @Override
    public String toCacheKeyString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" content ");
        builder.append(content);
        builder.append(" opacity ");
        builder.append(getOpacity());
        builder.append(" color {");
        builder.append(buildColorKey());
        builder.append("}");
        builder.append(" fontFamily ");
        builder.append(fontFamily);
        builder.append(" fontWeight ");
        builder.append(fontWeight);
        builder.append(" lineHeight ");
        builder.append(lineHeight);
        builder.append(" letterSpacing ");
        builder.append(String.format("%.1f", letterSpacing));
        builder.append(" fontStyle ");
        builder.append(fontStyle);
        builder.append(" textAlign ");
        builder.append(textAlign);
        builder.append(" verticalAlign ");
        builder.append(verticalAlign);
        builder.append(" writingMode ");
        builder.append(writingMode);
        builder.append(" backgroundColor ");
        builder.append(getBackgroundColor());
        builder.append(" border ");
        builder.append(getBorder() == null ? "" : getBorderInfo().toString());
        builder.append(" textDecoration ");
        builder.append(textDecoration);
        builder.append(" }");
        return builder.toString();
    }

    // region ITextElement Interface

    @Override
    public String getWritingMode() {
        return writingMode;
    }

    @Override
    public void setWritingMode(String mode) {
        writingMode = mode;
    }

    @Override
    public List<EffectShadow> getShadows() {
        return shadows;
    }

    @Override
    public void setShadows(List<EffectShadow> shadows) {
        this.shadows = shadows;
    }

    @Override
    public int getAutoAdaptive() {
        return autoAdaptive;
    }

    @Override
    public void setAutoAdaptive(int autoAdaptive) {
        this.autoAdaptive = autoAdaptive;
    }

    @Override
    public boolean getAutoScale() {
        return autoScale;
    }

    @Override
    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    @Override
    public boolean getAdjustsFontSize() {
        return adjustsFontSize;
    }

    @Override
    public void setAdjustsFontSize(boolean adjustsFontSize) {
        this.adjustsFontSize = adjustsFontSize;
    }

    // endregion

    public String getText() {
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        return placeholder;
    }

    /**
     * Treats deltaDegree as a scale factor for the font. Non-resizable elements and infinite
     * factors return 1 and change nothing. The factor is first clamped so that the font stays
     * within the min/max limits. For example, with font size 40, width 200 and factor 6, the
     * target of 240 is above the maximum of 200, so the factor becomes 5. The font, the related
     * properties and the box are then all scaled by that factor around the current center.
     */
    @Override
    public float onScale(float deltaDegree, float newCenterX, float newCenterY, boolean markGestureOperated) {
        if (!isResizable() || Float.isInfinite(deltaDegree)) {
            return 1.0f;
        }
        float scale = clampFontScale(deltaDegree);
        if (scale != 1.0f) {
            onContentScale(scale);
            scaleRelativeProperties(scale, scale);
            resizeAroundCenter(scale);
            if (markGestureOperated) {
                setWordWrap(false);
                // A ratio of 0 means no gesture has been recorded yet, so it starts from 1 before
                // the factor is multiplied in. The D component of the gesture transform builds up
                // the same way.
                mDeltaScaleRatio = (mDeltaScaleRatio == 0) ? 1 : mDeltaScaleRatio;
                mDeltaScaleRatio *= scale;
                if (mGestureTransform == null) {
                    mGestureTransform = new ElementTransform();
                }
                float newScale = mGestureTransform.getD() == 0 ? scale : mGestureTransform.getD() * scale;
                mGestureTransform.setD(newScale);
                // If the gesture is already a combined scale-and-rotate, it stays combined instead
                // of being narrowed to a plain scale.
                if (isScaleAndRotateGestureType(GestureType.SCALE)) {
                    setGestureType(GestureType.SCALE_AND_ROTATE);
                } else {
                    setGestureType(GestureType.SCALE);
                }
                markGestureOperated();
            }
            notifyOnScale(scale, newCenterX, newCenterY);
        }
        // The caller gets the factor actually applied, which may differ from the one requested.
        return scale;
    }

    /**
     * Makes the background gradient angle follow the writing mode; does nothing when there is no
     * gradient.
     */
    public void convertGradientBackgroundAngle() {
        if (getBackgroundEffect() == null || getBackgroundEffect().getGradient() == null) {
            return;
        }
        getBackgroundEffect().getGradient().setAngle(getGradientAngle());
    }

    // 线性渐变角度，vertical-lr 时为 -90
    public float getGradientAngle() {
        return "vertical-lr".equals(getWritingMode()) ? -90 : 0;
    }

    /**
     * Left and right handles scale the width and switch off horizontal auto-adapt. Any other tag
     * scales the height and switches off vertical auto-adapt. A height at or below the minimum
     * font size is rejected, with nothing changed. Wrapping is switched off in both cases. The
     * text is then measured again and its real size is centered on newCenterPt. The parent's
     * position is subtracted to get left and top, so getParent() must not be null here.
     */
    @Override
    public void onStretch(float scale, @NonNull PointF newCenterPt, String tag, boolean markGestureOperated) {
        Logger.info(TYPE, "scale: " + scale + ", newCenter: " + newCenterPt + ", tag: " + tag + ", fromGesture: " + markGestureOperated);
        float w;
        float h;
        if ("left_stretch".equals(tag) || "right_stretch".equals(tag)) {
            w = getWidth() * scale;
            setWidth(w);
            setWordWrap(false);
            setAutoAdaptiveHorizontal(false);
        } else {
            h = getHeight() * scale;
            if (h <= getMinFontSize()) {
                //字号最小尺寸约束
                return;
            }
            setHeight(h);
            setWordWrap(false);
            setAutoAdaptiveVertical(false);
        }
        // The measured size replaces the stretched value, so the final box fits the text and not
        // exactly the handle position.
        SizeF sizeF = TextLayoutHelper.measureSize(this);
        w = sizeF.getWidth();
        h = sizeF.getHeight();
        float x = newCenterPt.x - w / 2;
        float y = newCenterPt.y - h / 2;
        float left = x - getParent().getX();
        float top = y - getParent().getY();
        setLeft(left);
        setTop(top);
        setWidth(w);
        setHeight(h);
        if (markGestureOperated) {
            mDeltaStretchRatio *= scale;
            setGestureType(GestureType.STRETCH);
            markGestureOperated();
            getMetaInfo().put("extra_stretch", tag);
        }
        // Font fitting runs after the box is final, because autoAdjustsFontSize fits the text to
        // the current width and height.
        autoAdjustsFontSize();
        notifyOnStretch(0, 0);
    }

    @Override
    public boolean checkInTouchPoint(float pointX, float pointY) {
        // Tests against the region from getRegionInCanvas(true); the point is cut to whole pixels
        // first.
        return getRegionInCanvas(true).contains((int) pointX, (int) pointY);
    }

    @Override
    public boolean isClickAlphaPixelPassThrough() {
        return false;
    }

    @Override
    public boolean checkNeedGenerateImageUrl() {
        return false;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    /**
     * Returns the bare box in the parent, without the text render insets that the two-argument
     * override adds.
     */
    @Override
    public RectF getElementRectInParent() {
        RectF parentRect = new RectF();
        getElementRectNoInsetsInParent(false, parentRect);
        return parentRect;
    }

    /**
     * Any content that is not a text model always counts as different. For text models, the main
     * style fields are compared one by one, and the effect, shadow and background lists are
     * compared through their string forms. The full toString comparison at the end also catches
     * any other field it prints, such as vertical alignment or text decoration.
     */
    @Override
    public boolean areContentDifferent(ElementContent content) {
        if (content instanceof TextElementModel) {
            TextElementModel textElement = (TextElementModel) content;
            boolean isDifferent = !TextUtils.equals(textElement.getContent(), getContent())
                    || !TextUtils.equals(((textElement.getBackgroundEffect() != null) ? textElement.getBackgroundEffect().toString() : ""), ((getBackgroundEffect() != null) ? getBackgroundEffect().toString() : ""))
                    || !FloatCompare.isEqual(textElement.getFontSize(), getFontSize())
                    || !TextUtils.equals(textElement.getFontFamily(), getFontFamily())
                    || !TextUtils.equals(textElement.getFontStyle(), getFontStyle())
                    || textElement.getFontWeight() != getFontWeight()
                    || !FloatCompare.isEqual(textElement.getLineHeight(), getLineHeight())
                    || !FloatCompare.isEqual(textElement.getLetterSpacing(), getLetterSpacing())
                    || !TextUtils.equals(textElement.getColor(), getColor())
                    || !TextUtils.equals(textElement.getTextAlign(), getTextAlign())
                    || !TextUtils.equals(textElement.getWritingMode(), getWritingMode())
                    || !TextUtils.equals(((textElement.getTextEffects() != null) ? textElement.getTextEffects().toString() : ""), ((getTextEffects() != null) ? getTextEffects().toString() : ""))
                    || !TextUtils.equals(((textElement.getShadows() != null) ? textElement.getShadows().toString() : ""), ((getShadows() != null) ? getShadows().toString() : ""));
            return isDifferent || !toString().equals(textElement.toString());
        } else {
            return true;
        }
    }

    public float getEffectScale() {
        return effectScale;
    }

    public void setEffectScale(float effectScale) {
        this.effectScale = effectScale;
    }

    @NonNull
    @Override
    public ElementRenderer createRenderer() {
        return new TextElementRenderer();
    }

    @NonNull
    @Override
    public BaseElementView createElementView(@NonNull ViewGroup viewGroup) {
        TextRendererView elementView = new TextRendererView(viewGroup.getContext());
        elementView.setLayoutParams(createElementViewLayoutParams());
        elementView.setElement(this);
        return elementView;
    }

    /**
     * Output is clipped to the element box only when auto-adapt is fully off. Otherwise the text
     * may draw past the box, and getAllContentInsets gives that overflow.
     */
    @Override
    public boolean isClipBounds() {
        return getAutoAdaptive() == 0;
    }

    public boolean hasTextEffects() {
        return textEffects != null && !textEffects.isEmpty();
    }

    @Override
    public List<TextEffect> getTextEffects() {
        return textEffects;
    }

    /**
     * When several effects have an enabled filling, the one latest in the list wins, because the
     * list is walked from the end.
     */
    public @Nullable EffectFilling getTextEffectFilling() {
        if (!hasTextEffects()) {
            return null;
        }
        for (int i = textEffects.size() - 1; i >= 0; i--) {
            TextEffect textEffect = textEffects.get(i);
            if (textEffect != null && textEffect.isEnable() && textEffect.getFilling() != null && textEffect.getFilling().isEnable()) {
                return textEffect.getFilling();
            }
        }
        return null;
    }

    /**
     * Collects, in list order, the image content of every enabled effect whose enabled filling
     * uses the "image" style. It returns an empty list, never null, when there are no effects.
     */
    public @NonNull List<EffectImage> getEffectImageList() {
        List<EffectImage> imageList = new ArrayList<>();
        if (!hasTextEffects()) {
            return imageList;
        }
        for (int i = 0; i < textEffects.size(); i++) {
            TextEffect textEffect = textEffects.get(i);
            if (textEffect != null && textEffect.isEnable() && textEffect.getFilling() != null && textEffect.getFilling().isEnable() && "image".equals(textEffect.getFilling().getStyle())) {
                imageList.add(textEffect.getFilling().getImageContent());
            }
        }
        return imageList;
    }

    @Override
    public void setTextEffects(List<TextEffect> textEffects) {
        this.textEffects = textEffects;
    }

    public boolean hasTextShadows() {
        return shadows != null && !shadows.isEmpty();
    }

    public boolean hasEffects() {
        return hasTextEffects() || hasTextShadows();
    }

    /**
     * Falls back to TYPE when the base type has not been set, for example on a model built without
     * the constructor's setType call.
     */
    @Override
    public String getType() {
        return super.getType() == null ? TYPE : super.getType();
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    public List getContents() {
        return contents;
    }

    public void setContents(List contents) {
        this.contents = contents;
    }

    @Override
    public void setBackgroundColor(String color) {
        super.setBackgroundColor(color);
    }

    @Override
    public String getBackgroundColor() {
        return super.getBackgroundColor();
    }

    /**
     * Returns the gradient even when the background effect is disabled or is not of the gradient
     * type; use isBackgroundGradientCanUse to check whether it applies.
     */
    public GradientInfo getBackgroundGradient() {
        return getBackgroundEffect() != null ? getBackgroundEffect().getGradient() : null;
    }

    // 判断渐变背景是否使用，关闭时会置空
    public boolean isBackgroundGradientCanUse() {
        return getBackgroundEffect() != null
                && "gradient".equals(getBackgroundEffect().getType())
                && getBackgroundEffect().getGradient() != null
                && getBackgroundEffect().getGradient().getStops() != null
                && getBackgroundEffect().getGradient().getStops().size() > 0;
    }

    //判断背景特效是否生效
    public boolean isBackgroundEffectCanUse() {
        return getBackgroundEffect() != null
                && getBackgroundEffect().isEnable();
    }

    /**
     * A null gradient disables the existing background effect and clears its gradient, but leaves
     * the effect object in place. A non-null gradient creates the effect if needed, enables it and
     * marks its type as "gradient".
     */
    public void setBackgroundGradient(GradientInfo gradient) {
        if (gradient == null) {
            if (getBackgroundEffect() != null) {
                getBackgroundEffect().setEnable(false);
                getBackgroundEffect().setGradient(null);
            }
            return;
        }
        if (getBackgroundEffect() == null) {
            setBackgroundEffect(new BackgroundEffect());
        }
        BackgroundEffect backgroundEffect = getBackgroundEffect();
        backgroundEffect.setEnable(true);
        backgroundEffect.setGradient(gradient);
        backgroundEffect.setType("gradient");
    }

    /**
     * The border is stored as the base class's background border; these two methods only forward
     * to it.
     */
    public BorderInfo getBorder() {
        return getBackgroundBorder();
    }

    public void setBorder(BorderInfo border) {
        setBackgroundBorder(border);
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String getFontFamily() {
        return fontFamily;
    }

    @Override
    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    @Override
    public int getFontWeight() {
        return fontWeight;
    }

    @Override
    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    /**
     * Both "italic" and "oblique" count as italic; any other value, or null, does not.
     */
    public boolean isItalic() {
        return "italic".equals(fontStyle) || "oblique".equals(fontStyle);
    }

    @Override
    public float getLineHeight() {
        return lineHeight;
    }

    @Override
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setWordWrap(boolean wordWrap) {
        this.$isWordWrap = wordWrap;
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    @Override
    public String getTextAlign() {
        return textAlign;
    }

    @Override
    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    @Override
    public String getFontStyle() {
        return fontStyle;
    }

    @Override
    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    @Override
    public String getVerticalAlign() {
        return verticalAlign;
    }

    @Override
    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public String getListStyle() {
        return listStyle;
    }

    public void setListStyle(String listStyle) {
        this.listStyle = listStyle;
    }

    @Override
    public String getTextDecoration() {
        return textDecoration;
    }

    @Override
    public void setTextDecoration(String textDecoration) {
        this.textDecoration = textDecoration;
    }

    public List<Float> getFrame() {
        return frame;
    }

    public void setFrame(List<Float> frame) {
        this.frame = frame;
    }

    public float getAutoSubtitleMaxWidth() {
        return $autoSubtitleMaxWidth;
    }

    public void setAutoSubtitleMaxWidth(float autoSubtitleMaxWidth) {
        this.$autoSubtitleMaxWidth = autoSubtitleMaxWidth;
    }

    /**
     * Opposite of isVerticalWritingMode, so any unknown mode counts as horizontal.
     */
    public boolean isHorizontalWritingMode() {
        return !isVerticalWritingMode();
    }

    /**
     * Expects writingMode to be non-null. Any mode starting with "vertical", and also "tb-rl",
     * counts as vertical.
     */
    public boolean isVerticalWritingMode() {
        return getWritingMode().startsWith("vertical") || TextUtils.equals(getWritingMode(), "tb-rl");
    }

    public List<TextAnimation> getTextAnimations() {
        return textAnimations;
    }

    public void setTextAnimations(List<TextAnimation> textAnimations) {
        this.textAnimations = textAnimations;
    }

    /**
     * True when bit 0x02 is set, which is the case for autoAdaptive values 2 and 3.
     */
    public boolean autoAdaptiveHorizontal() {
        return (getAutoAdaptive() & 0x02) > 0;
    }

    /**
     * Keeps the vertical bit and sets or clears the horizontal one. For example, 1 with enabled
     * true gives (1 & 1) | 2 = 3.
     */
    public void setAutoAdaptiveHorizontal(boolean enabled) {
        autoAdaptive = (getAutoAdaptive() & 0x01) | ((enabled) ? 0x02 : 0x0);
    }

    public boolean autoAdaptiveVertical() {
        return (getAutoAdaptive() & 0x01) > 0;
    }

    /**
     * Keeps the horizontal bit and sets or clears the vertical one. For example, 3 with enabled
     * false gives (3 & 2) | 0 = 2.
     */
    public void setAutoAdaptiveVertical(boolean enabled) {
        autoAdaptive = (getAutoAdaptive() & 0x02) | ((enabled) ? 0x01 : 0x0);
    }

    public boolean autoAdaptiveNone() {
        return !autoAdaptiveHorizontal() && !autoAdaptiveVertical();
    }

    public boolean autoAdaptiveAll() {
        return autoAdaptiveHorizontal() && autoAdaptiveVertical();
    }

    /**
     * Swaps the two bits, so 1 becomes 2, 2 becomes 1, and 0 and 3 stay the same. Both bits are
     * read before either is written, so the swap does not see a half-updated value.
     */
    public void convertAutoAdaptiveDirection() {
        boolean hAutoAdaptive = autoAdaptiveHorizontal();
        boolean vAutoAdaptive = autoAdaptiveVertical();
        setAutoAdaptiveHorizontal(vAutoAdaptive);
        setAutoAdaptiveVertical(hAutoAdaptive);
    }

    /**
     * Swaps the element's width and height; it is used together with convertAutoAdaptiveDirection
     * when text turns between horizontal and vertical layout.
     */
    public void exchangeElementWidthHeight() {
        float w = getWidth();
        float h = getHeight();
        setWidth(h);
        setHeight(w);
    }

    public boolean isWordWrap() {
        return $isWordWrap;
    }

    public boolean isAdjustsFontSize() {
        return adjustsFontSize;
    }

    public boolean isKeepAutoAdaptiveWhenReplaced() {
        return $keepAutoAdaptiveWhenReplaced;
    }

    public void setKeepAutoAdaptiveWhenReplaced(boolean keepAutoAdaptiveWhenReplaced) {
        this.$keepAutoAdaptiveWhenReplaced = keepAutoAdaptiveWhenReplaced;
    }

    /**
     * A border shows only when it exists, is enabled and has a positive width.
     */
    public boolean isBorderShow() {
        return getBorder() != null && getBorder().isEnable() && getBorder().getWidth() > 0;
    }

    /**
     * Returns the base-class box with no text insets, for callers that need the bare element box.
     */
    @NonNull
    @Override
    public RectF getElementRectNoInsetsInParent(boolean fromCache, @NonNull RectF rect) {
        return super.getElementRectInParent(fromCache, rect);
    }

    /**
     * Expands the base box by the render insets: each side grows by its own inset, so the box
     * covers text that overflows more on one side than on the other.
     */
    @NonNull
    @Override
    public RectF getElementRectInParent(boolean fromCache, @NonNull RectF rect) {
        super.getElementRectInParent(fromCache, rect);
        RectF insets = getAllContentInsets(fromCache);
        rect.set(rect.left - insets.left, rect.top - insets.top, rect.right + insets.right, rect.bottom + insets.bottom);
        return rect;
    }

    /**
     * Canvas-space version of the bare box; it skips the inset expansion of the override below.
     */
    @Override
    public RectF getElementRectNoInsetsInCanvas(boolean fromCache, @NonNull RectF rect) {
        return super.getElementRectInCanvas(fromCache, rect);
    }

    /**
     * Canvas-space version of the expanded box, with each side grown by its own inset.
     */
    @NonNull
    @Override
    public RectF getElementRectInCanvas(boolean fromCache, @NonNull RectF rect) {
        super.getElementRectInCanvas(fromCache, rect);
        RectF insets = getAllContentInsets(fromCache);
        rect.set(rect.left - insets.left, rect.top - insets.top, rect.right + insets.right, rect.bottom + insets.bottom);
        return rect;
    }

    /**
     * With useInsets true, this returns the raw model width. With false, it returns the display
     * width without render insets.
     */
    @Override
    public float getWidthByMode(boolean useInsets) {
        return useInsets ? getWidth() : getDisplayWidthContent();
    }

    @Override
    public float getHeightByMode(boolean useInsets) {
        return useInsets ? getHeight() : getDisplayHeightContent();
    }

    /**
     * Display size including overflow: the base display width plus the left and right render
     * insets, taken at cache (global) scale.
     */
    @Override
    public float getDisplayWidth() {
        RectF insets = getAllContentInsets(true);
        return super.getDisplayWidth() + insets.left + insets.right;
    }

    public float getDisplayWidthContent() {
        return super.getDisplayWidth();
    }

    @Override
    public float getDisplayHeight() {
        RectF insets = getAllContentInsets(true);
        return super.getDisplayHeight() + insets.top + insets.bottom;
    }

    public float getDisplayHeightContent() {
        return super.getDisplayHeight();
    }

    /**
     * Uses a fixed padding from the dimension resource. When fromCache is true, it divides by the
     * global scale so the padding keeps the same on-screen size: 12 px at global scale 2 gives 6.
     */
    @Override
    public int getElementBoxPadding(boolean fromCache) {
        float coreElementBorderPadding = IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.core_element_box_common_padding);
        float scaleRatio = fromCache ? 1 / getGlobalScale() : 1.0f;
        return Math.round(coreElementBorderPadding * scaleRatio);
    }

    /**
     * originSize true means unscaled insets; fromCache is the inverse of that flag.
     */
    @Override
    public RectF getContentInset(boolean originSize) {
        return getAllContentInsets(!originSize);
    }

    // 文本渲染区域超出元素宽高的距离
    public RectF getAllContentInsets(boolean fromCache) {
        RectF contentInset = new RectF();
        if (getAutoAdaptive() == 0) {
            return contentInset;
        }
        float canvasScale = fromCache ? getGlobalScale() : 1.0f;
        float contentScaleRatio = ContentScaleHelper.getContentScale(this, canvasScale);
        float scaleRatio = canvasScale * contentScaleRatio;
        RectF textRenderInset = TextInsetHelper.calculateRenderRect(this, scaleRatio, true);
        if (textRenderInset != null && !textRenderInset.isEmpty()) {
            float insetL = Math.abs(textRenderInset.left);
            float insetT = Math.abs(textRenderInset.top);
            float insetR = textRenderInset.right - getWidth() * scaleRatio;
            float insetB = textRenderInset.bottom - getHeight() * scaleRatio;
            contentInset.set(insetL, insetT, insetR, insetB);
            Logger.debug(TYPE, "textRenderInset: " + contentInset.toString());
        }
        return contentInset;
    }

    @Nullable
    public RectF getTextRenderRect() {
        return textRenderRectF;
    }

    /**
     * Stored as a GDRectF so that scaleTextRenderRect and clone can work on the field directly.
     */
    public void setTextRenderRect(RectF renderRect) {
        this.textRenderRectF = GDRectF.converter2GDRectF(renderRect);
    }

    /**
     * The outline uses the bare base box without text insets. It is grown by the padding when that
     * is positive, traced as a closed four-corner path, and then mapped through the global
     * transform so that rotation and scale carry into canvas space.
     */
    @NonNull
    @Override
    public Path getElementPathInCanvas(int padding, boolean fromCache) {
        Path elementPathInCanvas = new Path();
        RectF rectF = super.getElementRectInCanvas(fromCache, new RectF());
        if (padding > 0) {
            rectF.inset(-padding, -padding);
        }
        float[] points = RectGeometry.toCornerPoints(rectF);
        elementPathInCanvas.moveTo(points[0], points[1]);
        elementPathInCanvas.lineTo(points[2], points[3]);
        elementPathInCanvas.lineTo(points[4], points[5]);
        elementPathInCanvas.lineTo(points[6], points[7]);
        elementPathInCanvas.close();
        elementPathInCanvas.transform(getGlobalTransformMatrix(fromCache, false));
        return elementPathInCanvas;
    }

    /**
     * After the base values are fixed, the text is shaped again so that the stored render rect
     * matches the fixed properties.
     */
    @Override
    public void fixValues() {
        super.fixValues();
        resetTextRect();
    }

    /**
     * When auto-adapt is off, the shaping result is dropped and any earlier render rect is kept.
     */
    public void resetTextRect() {
        TextShapeResult resultJson = TextLayoutHelper.shapeText(this);
        if (resultJson != null && getAutoAdaptive() != 0) {
            setTextRenderRect(resultJson.renderRectF);
        }
    }

    /**
     * Sizes the box to the measured text before shaping, so the render rect is computed against
     * the new width and height.
     */
    public void resetWidthHeightAndTextRect() {
        SizeF sizeF = TextLayoutHelper.measureSize(this);
        setWidth(sizeF.getWidth());
        setHeight(sizeF.getHeight());
        resetTextRect();
    }

    /**
     * The size is saved before the layout pass so that notifyOnUpdate fires only when Yoga
     * actually changed the width or height. Font fitting runs after the new size has been applied.
     */
    @Override
    public void applyYogaNodeValue(@NonNull YogaNode yogaNode, float containerWidth) {
        float w = getWidth();
        float h = getHeight();
        super.applyYogaNodeValue(yogaNode, containerWidth);
        resetTextRect();
        autoAdjustsFontSize();
        if (!FloatCompare.isEqual(w, getWidth())
                || !FloatCompare.isEqual(h, getHeight())) {
            notifyOnUpdate();
        }
    }

    /**
     * 不自适应且开启了跟随边框缩放字号时，在最小与最大字号之间按比例调整字号。
     */
    public void autoAdjustsFontSize() {
        if (autoAdaptiveHorizontal() || autoAdaptiveVertical()) {
            return;
        }
        if (isAdjustsFontSize()) {
            float minScale = getMinFontSize() / getFontSize();
            float maxScale = getMaxFontSize() / getFontSize();
            float scale = TextInsetHelper.calculateFitScale(this, minScale, maxScale);
            applyFontSizeScale(scale);
            resetTextRect();
        }
    }

    /**
     * The limits are recomputed from the layout on every call, so they always follow the current
     * element width.
     */
    public float getMinFontSize() {
        updateFontSizeLimits();
        return minFontSizeLimit;
    }

    public float getMaxFontSize() {
        updateFontSizeLimits();
        return maxFontSizeLimit;
    }

    /**
     * Passing null is allowed: applyFontSizeScale checks the referent before calling it.
     */
    public void setOnFontSizeScaleListener(OnFontSizeScaleListener listener) {
        this.fontSizeScaleListener = new WeakReference<>(listener);
    }

    public interface OnFontSizeScaleListener {

        void onFontSizeScale();

    }

    /**
     * Scales the font properties and the cached render rect together, so the rect stays consistent
     * without shaping the text again.
     */
    public void onContentScale(float scale) {
        applyFontSizeScale(scale);
        scaleTextRenderRect(scale);
    }

    /**
     * Keeps fontSize * scale within the min/max limits. For example, with font 20 and minimum 8, a
     * scale of 0.2 gives 4, so the scale becomes 8/20 = 0.4. A result of zero, for instance when
     * the minimum is 0 and the scale is 0, is turned into 1 so the text never collapses.
     */
    private float clampFontScale(float scale) {
        float minFontSize = getMinFontSize();
        float maxFontSize = getMaxFontSize();
        float targetSize = fontSize * scale;
        if (targetSize < minFontSize) {
            scale = minFontSize / fontSize;
        } else if (targetSize > maxFontSize) {
            scale = maxFontSize / fontSize;
        }
        return FloatCompare.isZero(scale) ? 1.0f : scale;
    }

    /**
     * Scales all four edges about the element origin; the rect stays null when no shaping result
     * has been stored.
     */
    private void scaleTextRenderRect(float scale) {
        if (textRenderRectF == null) {
            return;
        }
        textRenderRectF.left *= scale;
        textRenderRectF.top *= scale;
        textRenderRectF.right *= scale;
        textRenderRectF.bottom *= scale;
    }

    /**
     * Scales the size about the center of the bare box, so uneven insets do not shift the element.
     */
    private void resizeAroundCenter(float scale) {
        float newWidth = getWidth() * scale;
        float newHeight = getHeight() * scale;
        RectF elementRectInParent = getElementRectNoInsetsInParent(false, new RectF());
        float newLeft = elementRectInParent.centerX() - newWidth / 2;
        float newTop = elementRectInParent.centerY() - newHeight / 2;
        setLeftTopAndSize(newLeft, newTop, newWidth, newHeight);
    }

    /**
     * Only scaleX drives the font scale, so a parent scaled unevenly changes the text by its
     * horizontal factor alone.
     */
    @Override
    public boolean onParentScale(float scaleX, float scaleY) {
        boolean changed = super.onParentScale(scaleX, scaleY);
        if (changed) {
            onContentScale(scaleX);
        }
        return changed;
    }

    /**
     * Multiplies the font size, letter spacing, effect offsets, stroke widths, image fill scales
     * and shadow blur and offsets by the same factor, so the styling keeps its proportions.
     * Calling it with 2 and then 0.5 brings these values back, apart from float rounding. Effects
     * and shadows are changed in place, so the list entries must not be null. The listener is told
     * after every call, including a call with a factor of 1.
     */
    public void applyFontSizeScale(float scale) {
        this.fontSize *= scale;
        this.letterSpacing *= scale;

        List<TextEffect> textEffects = this.textEffects;
        if (textEffects != null) {
            for (TextEffect textEffect : textEffects) {
                if (textEffect.getOffset() != null) {
                    EffectOffset offset = textEffect.getOffset();
                    offset.setX(offset.getX() * scale);
                    offset.setY(offset.getY() * scale);
                }
                if (textEffect.getStroke() != null) {
                    EffectStroke stroke = textEffect.getStroke();
                    stroke.setWidth(stroke.getWidth() * scale);
                }
                if (textEffect.getFilling() != null && textEffect.getFilling().getImageContent() != null) {
                    EffectImage imageContent = textEffect.getFilling().getImageContent();
                    imageContent.setScaleX(imageContent.getScaleX() * scale);
                    imageContent.setScaleY(imageContent.getScaleY() * scale);
                }
            }
        }
        List<EffectShadow> shadows = this.shadows;
        if (shadows != null) {
            for (EffectShadow shadow : shadows) {
                shadow.setBlur(shadow.getBlur() * scale);
                shadow.setOffsetX(shadow.getOffsetX() * scale);
                shadow.setOffsetY(shadow.getOffsetY() * scale);
            }
        }
        if (fontSizeScaleListener != null && fontSizeScaleListener.get() != null) {
            fontSizeScaleListener.get().onFontSizeScale();
        }
    }

    /**
     * The effect and shadow lists are rebuilt from clones of each entry, so scaling the copy
     * leaves the source's effects unchanged. The animation list is a new list, but its non-null
     * entries are the same objects, and null entries are dropped. The copy gets a listener
     * reference to null, so it never calls back into the source's listener.
     */
    @Override
    public TextElementModel clone() {
        TextElementModel copy = (TextElementModel) super.clone();
        if (textEffects != null) {
            copy.textEffects = new ArrayList<>(textEffects.size());
            for (TextEffect textEffect : textEffects) {
                copy.textEffects.add(textEffect.clone());
            }
        } else {
            copy.textEffects = null;
        }
        if (shadows != null) {
            copy.shadows = new ArrayList<>(shadows.size());
            for (EffectShadow shadow : shadows) {
                copy.shadows.add(shadow.clone());
            }
        } else {
            copy.shadows = null;
        }
        if (textRenderRectF != null) {
            copy.textRenderRectF = textRenderRectF.clone();
        }
        if (textAnimations != null) {
            copy.textAnimations = new ArrayList<>();
            for (TextAnimation animation : textAnimations) {
                if (animation != null) {
                    copy.textAnimations.add(animation);
                }
            }
        }
        copy.setOnFontSizeScaleListener(null);
        return copy;
    }

    /**
     * Adds the text properties, with effects, shadows and background printed through their own
     * string forms, to the base builder. areContentDifferent relies on this string as its final
     * check.
     */
    @Override
    public String toString() {
        StringBuilder builder = toStringBuilder();
        builder.append(" content ");
        builder.append(content);
        builder.append(" fontSize ");
        builder.append(fontSize);
        builder.append(" color ");
        builder.append(color);
        builder.append(" fontFamily ");
        builder.append(fontFamily);
        builder.append(" fontWeight ");
        builder.append(fontWeight);
        builder.append(" lineHeight ");
        builder.append(lineHeight);
        builder.append(" letterSpacing ");
        builder.append(letterSpacing);
        builder.append(" fontStyle ");
        builder.append(fontStyle);
        builder.append(" textAlign ");
        builder.append(textAlign);
        builder.append(" verticalAlign ");
        builder.append(verticalAlign);
        builder.append(" writingMode ");
        builder.append(writingMode);
        builder.append(" textEffects ");
        builder.append(textEffects == null ? "" : textEffects.toString());
        builder.append(" shadows ");
        builder.append(shadows == null ? "" : shadows.toString());
        builder.append(" backgroundColor ");
        builder.append(getBackgroundColor());
        builder.append(" backgroundEffect ");
        builder.append(getBackgroundEffect() == null ? "" : getBackgroundEffect().toString());
        builder.append(" border ");
        builder.append(getBorder() != null ? getBorderInfo().toString() : "");
        builder.append(" textDecoration ");
        builder.append(textDecoration);
        builder.append(" }");
        return builder.toString();
    }
}

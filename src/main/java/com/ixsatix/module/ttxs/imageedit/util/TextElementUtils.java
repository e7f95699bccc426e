/*
 * Reads, restyles, resizes and swaps text elements for a painter editor, working on
 * TextElementModel instances that stand alone or sit inside group elements. Text models are built
 * from JSON by parseTextElement, which uses a customized Gson and then normalizes writing mode,
 * colors, resize flags and shadow blur before measuring. Styles from JSON or text records are
 * pushed onto a group row by row. applyReplacementStyle is the main path: it takes the editor's
 * selected element as a reference and carries its text, auto-adaptive settings, size, transform,
 * opacity and center over to a new element. Each text model's meta info map holds shared state
 * under "originalAutoAdaptive" and "originalFontSize"; initTextDefaults and storeOriginalFontSizes
 * write these keys, and replacement and relayout read them.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.json.GsonAdapters.BooleanGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonAdapters.DoubleGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonAdapters.FloatGsonAdapter;
import com.ixsatix.foundations.sdk.json.GsonAdapters.LongGsonAdapter;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.imageedit.common.data.TextElementModelAdapter;
import com.ixsatix.module.ttxs.imageedit.text.TextRecordBean;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.BorderInfo;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.GradientLocation;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;
import com.ixsatix.painter.editor.renderer.TextRendererHelper;
import com.ixsatix.painter.editor.util.LayoutRes;
import com.ixsatix.painter.editor.util.SizeF;
import com.ixsatix.painter.editor.util.TextElementUtil;
import com.evrinia.component.utils.data.JsonSerializer;
import com.evrinia.daydaytobusiness.DbHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本元素编辑相关的工具方法
 */
public class TextElementUtils {

    /**
     * 查找组内第一个文本元素
     *
     * @param element 组元素
     * @return 第一个文本元素
     */
    public static TextElementModel getFirstTextElement(BaseGroupElement element) {
        // A null group yields null rather than throwing, so callers can pass getTopGroupElement()
        // results directly.
        if (element == null) {
            return null;
        }
        // Scans the list from getAllElements(true) in order and returns the first text model it
        // meets; a group with no text yields null.
        for (BaseElement ele : element.getAllElements(true)) {
            if (ele instanceof TextElementModel) {
                return (TextElementModel) ele;
            }
        }
        return null;
    }

    /**
     * 获得文本元素的文字
     */
    public static String getTextContent(BaseElement element) {
        // Uses the element itself when it is text; otherwise uses the first text in its top group,
        // but only when that group is a GroupElementModel; in every other case the result is null.
        TextElementModel textElementModel =
                element instanceof TextElementModel ?
                        (TextElementModel) element :
                        element.getTopGroupElement() instanceof GroupElementModel ?
                                getFirstTextElement(element.getTopGroupElement()) : null;
        // Content equal to the placeholder counts as no text, so an element whose text was never
        // edited returns null, just like an element with no text model.
        if (textElementModel != null && textElementModel.getContent() != null &&
                !textElementModel.getContent().equals(textElementModel.getPlaceholder())) {
            return textElementModel.getContent();
        }
        return null;
    }

    /**
     * 将 writing-mode 值转换为 horizontal-tb 或 vertical-lr
     *
     * @param writingMode write-mode
     * @return 标准化后的 writing-mode
     */
    public static String normalizeWritingMode(String writingMode) {
        // "horizontal" is tested before "vertical", so a value containing both maps to horizontal.
        // Examples: null or "" gives horizontal-tb, "lr-tb" gives horizontal-tb, "tb-rl" or
        // "vertical-rl" gives vertical-lr, and any unknown value such as "abc" falls back to
        // horizontal-tb.
        return TextUtils.isEmpty(writingMode)
                ? "horizontal-tb"
                : (writingMode.contains("horizontal")
                || writingMode.equals("lr-tb")) ? "horizontal-tb"
                : (writingMode.contains("vertical")
                || writingMode.equals("tb-rl")) ? "vertical-lr" : "horizontal-tb";
    }

    /**
     * 图元素替换中心对齐
     *
     * @param ref   参照元素
     * @param model 替换后的元素
     */
    public static void alignElementCenter(BaseElement ref, BaseElement model) {
        // 沿用参照元素的识别码
        model.setIdentify(ref.getIdentify());
        // The reference's rectangle in parent coordinates gives the center that the model is
        // placed around.
        RectF rectF = ref.getElementRectInParent(false, new RectF());
        PointF center = new PointF(rectF.centerX(), rectF.centerY());
        // For text the size comes from TextRendererHelper and not from the stored width and
        // height. Example: center (100, 50) with a measured size of 40x20 gives a left-top of (80,
        // 40).
        if (model instanceof TextElementModel) {
            SizeF size = TextRendererHelper.getTextElementSize((TextElementModel) model);
            model.setLeftTop(center.x - size.getWidth() / 2.0f, center.y - size.getHeight() / 2.0f);
        } else {
            model.setLeftTop(center.x - model.getWidth() / 2.0f, center.y - model.getHeight() / 2.0f);
        }
    }

    /**
     * 全文替换
     *
     * @param editor     编辑器
     * @param newElement 待替换的元素
     */
    public static void applyReplacementStyle(PainterEditor editor, BaseElement newElement) {
        // The editor's current selection is the reference whose look and placement the new element
        // inherits.
        BaseElement reference = editor.getSelectedElement();
        if (reference instanceof TextElementModel) {
            // A text that sits inside a text-stick group is replaced by that whole group, so the
            // group's size and transform are the ones carried over.
            if (reference.getTopGroupElement() instanceof TextStickGroupElementModel) {
                reference = reference.getTopGroupElement();
            }
        }
        // Any selection other than a text or GroupElementModel is dropped, which sends the new
        // element down the same path as when nothing is selected.
        if (!(reference instanceof TextElementModel || reference instanceof GroupElementModel)) {
            reference = null;
        }
        // The new element stays selected after it takes the reference's place.
        newElement.setSelected(true); // 保持已选中状态

        // With no reference the resize flags are first made consistent with auto-adaptive, and
        // then the element is laid out and centered in the editor.
        if (reference == null) { // 无参照元素时，居中
            if (newElement instanceof TextElementModel) {
                fixResizeFlags((TextElementModel) newElement);
            }
            ElementCenterUtils.layoutAndCenter(editor, newElement);
        } else {
            // The result is null when the reference's content still equals its placeholder, so
            // template placeholder text is never copied onto the new element.
            final String referenceText = TextElementUtils.getTextContent(reference);
            boolean referenceHasText = StringUtils.isNotEmpty(referenceText);
            final boolean referenceIsText = reference instanceof TextElementModel;
            final boolean newElementIsText = newElement instanceof TextElementModel;
            // This may be the new element itself or the first text inside its top group; it is
            // null when neither exists.
            final TextElementModel newTextElement = getTextElement(newElement);

            // Stays false unless the text-to-text branch below finishes; when false, the
            // area-based scaling further down runs instead.
            boolean doneAdaptiveOptimization = false; // 标识是否已完成优化适配逻辑
            if (referenceHasText) {
                // 有文本时优先沿用参照元素的文字
                if (newTextElement != null) {
                    // The content is set inside onBeforeChange so that editTextWithNeighbors can
                    // account for the change. The font size is auto-adjusted after the content
                    // changes, and width, height and text rect are then reset because they depend
                    // on the new font size.
                    TextLayoutUtils.editTextWithNeighbors(newTextElement, new TextLayoutUtils.TextChangeListener() {
                        @Override
                        public void onBeforeChange(TextElementModel textElementModel) {
                            textElementModel.setContent(referenceText);
                            textElementModel.autoAdjustsFontSize(); // 应用字号
                            //字号变化因此需要重置一次
                            textElementModel.resetWidthHeightAndTextRect();
                        }

                        @Override
                        public void onAfterChange(TextElementModel textElementModel) {
                        }
                    });
                }
                // A group is laid out again once its inner text has changed, so the sizes read
                // later in this method match the new content.
                if (newElement instanceof BaseGroupElement) {
                    ((BaseGroupElement) newElement).layout();
                }
                // This branch runs only when both elements are plain text models and the reference
                // has real text.
                if (newElementIsText && referenceIsText) {
                    if (newTextElement != null) {
                        final TextElementModel textElement = newTextElement;
                        //处理自适应问题
                        TextElementModel referTextElement = reference instanceof TextElementModel ? (TextElementModel) reference : null;
                        //按参照文本的字号缩放
                        final TextElementModel oldAutoModel = (TextElementModel) reference;
                        // Scales by the ratio of font sizes so the new text matches the
                        // reference's size. Example: reference 48 and new 24 give a factor of 2 on
                        // both axes.
                        textElement.onParentScale(oldAutoModel.getFontSize() / textElement.getFontSize(),
                                oldAutoModel.getFontSize() / textElement.getFontSize());
                        textElement.setAutoSubtitleMaxWidth(oldAutoModel.getAutoSubtitleMaxWidth());
                        //转移wordWrap标记
                        copyWordWrap(referTextElement, textElement);
                        // Holds the auto-adaptive value recorded at initialization, or 0 when none
                        // was stored.
                        int originalADp = getOriginalAutoAdaptive(oldAutoModel);
                        // Enters this branch when the reference's auto-adaptive value is unchanged
                        // since initialization and not marked to keep, or when the reference
                        // adapts in both directions or in neither. A single-direction reference
                        // whose setting was changed or kept goes to the else branch instead.
                        if (((originalADp == oldAutoModel.getAutoAdaptive()) && !oldAutoModel.isKeepAutoAdaptiveWhenReplaced()) ||
                                !(oldAutoModel.autoAdaptiveVertical() ^ oldAutoModel.autoAdaptiveHorizontal())) {
                            // XOR is true only when exactly one direction adapts. In that case the
                            // new text takes over the reference's box size, adjusted for padding.
                            if (textElement.autoAdaptiveVertical() ^ textElement.autoAdaptiveHorizontal()) {
                                //新文本只有单向自适应时，沿用原来尺寸
                                applyPaddedSize(textElement, oldAutoModel);
                                // The keep flag becomes true when the reference's auto-adaptive
                                // value had changed since initialization or was already being
                                // kept.
                                textElement.setKeepAutoAdaptiveWhenReplaced(!(originalADp == oldAutoModel.getAutoAdaptive()) || oldAutoModel.isKeepAutoAdaptiveWhenReplaced());
                            } else {
                                // Otherwise the new text only inherits the reference's keep flag.
                                copyKeepAutoAdaptive(reference, newElement);

                                // Text that grows in both directions is capped at a maximum along
                                // its writing axis.
                                if (textElement.autoAdaptiveVertical() && textElement.autoAdaptiveHorizontal()) {
                                    //保证尺寸不超过可用边界
                                    TextLayoutUtils.editTextWithNeighbors(textElement, new TextLayoutUtils.TextChangeListener() {
                                        @Override
                                        public void onBeforeChange(TextElementModel textElementModel) {
                                            // The cap is autoSubtitleMaxWidth, or 90% of
                                            // getWidth2() when that value is 0. Example:
                                            // getWidth2() of 1000 gives a cap of 900.
                                            clampAutoAdaptiveSize(textElementModel.getAutoSubtitleMaxWidth() == 0.0f ? editor.getWidth2() * 0.9F : textElementModel.getAutoSubtitleMaxWidth(), textElement);
                                        }

                                        @Override
                                        public void onAfterChange(TextElementModel textElementModel) {
                                        }
                                    });
                                }
                            }
                        } else {
                            //沿用参照文本的自适应方向
                            textElement.setAutoAdaptive(oldAutoModel.getAutoAdaptive());
                            // When the writing modes differ, the adaptive direction is converted
                            // so that it follows the text flow and not the screen axis.
                            if (textElement.isVerticalWritingMode() ^ oldAutoModel.isVerticalWritingMode()) {
                                textElement.convertAutoAdaptiveDirection();
                            }
                            // Takes over the reference's size, swapping width and height when the
                            // writing modes differ.
                            applyPaddedSize(textElement, oldAutoModel);
                            // Marks the text so a later replacement keeps this copied
                            // auto-adaptive setting.
                            textElement.setKeepAutoAdaptiveWhenReplaced(true);
                        }
                        // Setting this skips the generic area scaling below.
                        doneAdaptiveOptimization = true; // 优化逻辑完成
                    }
                }
            }

            // Runs for group elements, for replacements where only one side is text, and for
            // references without real text.
            if (!doneAdaptiveOptimization) { // 非文字/Group元素 且没做优化适配逻辑的文本元素，执行兜底逻辑
                // Scales so that the areas match. Example: a 200x100 reference (area 20000) and a
                // 100x50 new element (area 5000) give sqrt(4) = 2.
                float fc = (float) Math.sqrt((reference.getWidth() * reference.getHeight())
                        / (newElement.getWidth() * newElement.getHeight()));
                newElement.onParentScale(fc, fc); // 按面积比例缩放
                // The flag copy, the max-width copy and the word-wrap copy each fall back to false
                // or 0 when the reference has no text model.
                copyKeepAutoAdaptive(reference, newElement);

                copyAutoSubtitleMaxWidth(reference, newElement);
                copyWordWrap(reference, newElement);
                // With reference text the new element's size changes again, so the clamp, the
                // group layout and the area scaling are redone on the updated size.
                if (referenceHasText) {
                    if (newTextElement != null) {
                        TextLayoutUtils.editTextWithNeighbors(newTextElement, new TextLayoutUtils.TextChangeListener() {
                            @Override
                            public void onBeforeChange(TextElementModel textElementModel) {
                                // Uses the same cap rule as the text-to-text branch, applied to
                                // the text inside the new element.
                                clampAutoAdaptiveSize(textElementModel.getAutoSubtitleMaxWidth() == 0.0f ? editor.getWidth2() * 0.9F : textElementModel.getAutoSubtitleMaxWidth(), newTextElement);
                            }

                            @Override
                            public void onAfterChange(TextElementModel textElementModel) {
                            }
                        });
                    }
                    if (newElement instanceof BaseGroupElement) {
                        ((BaseGroupElement) newElement).layout();
                    }

                    // Recomputed from the size after the text change, so the second scale only
                    // corrects the remaining difference.
                    float fc2 = (float) Math.sqrt((reference.getWidth() * reference.getHeight())
                            / (newElement.getWidth() * newElement.getHeight()));
                    newElement.onParentScale(fc2, fc2); // 按面积比例缩放
                }
            }

            // Runs last so the flags reflect the auto-adaptive state left by the branches above.
            if (newElementIsText) {
                fixResizeFlags((TextElementModel) newElement); // 修正缩放方向标记
            }

            // 应用参照元素的变换信息
            newElement.setTransform(reference.getTransform());
            newElement.setTransform3D(reference.getTransform3D());
            newElement.setGestureTransform(reference.getGestureTransform());
            // The rotation inside the copied transform is cleared and then applied again through
            // onRotate with the reference's radians, so the rotation goes through the element's
            // own rotate handling.
            newElement.getTransform().clearRotation();
            newElement.onRotate(reference.getTransform().getRotationRadians(), false);
            // 应用参照元素透明度
            newElement.setOpacity(reference.getOpacity());

            // 中心对齐
            alignElementCenter(reference, newElement);
        }
    }

    /**
     * 将textElement恢复到待编辑状态（文字回到占位文字）
     */
    public static void layoutTextElements(GroupElementModel groupElementModel) {
        // Every text in the group, nested ones included, is reset to its placeholder and resized
        // before the group is laid out.
        List<BaseElement> elements = groupElementModel.getAllElements(true);
        if (elements.size() > 0) {
            for (BaseElement ele : elements) {
                if (ele instanceof TextElementModel) {
                    TextElementUtils.relayoutText((TextElementModel) ele);
                }
            }
            // The group layout runs after all texts have changed size, so it sees their final
            // sizes.
            groupElementModel.layout();
        }
        // The identify is reset even for an empty group.
        groupElementModel.resetIdentify();
    }

    /**
     * 应用文字记录
     */
    public static void applyTextRecord(GroupElementModel groupElementModel, String text) {
        // Text without an "rid" key is ignored. Text that is not valid JSON only prints its
        // exception, and the serializer below is still tried.
        try {
            JSONObject tmp = new JSONObject(text);
            if (!tmp.has("rid")) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The serializer's null result is what ends processing for input it cannot parse.
        TextRecordBean textRecordBean = JsonSerializer.getInstance().fromJson(text, TextRecordBean.class);
        if (textRecordBean == null) {
            return;
        }

        TextRecordBean.TextContentBean textContentBean = textRecordBean.getContent();
        if (textContentBean == null) {
            return;
        }
        // Only text_stick records that carry a non-empty style change the group.
        if (!TextUtils.isEmpty(textContentBean.getStyle()) && "text_stick".equals(textContentBean.getParseType())) {
            TextElementUtils.applyGroupStyle(groupElementModel, textContentBean.getStyle());
        }
    }

    /**
     * Source-only int constants for the text menu tabs, numbered 0 through 4.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextMenuTab {
        /**
         * 内容
         */
        int CONTENT = 0x0000;
        /**
         * 样式
         */
        int STYLE = 0x0001;
        /**
         * 颜色
         */
        int COLOR = 0x0002;
        /**
         * 排版
         */
        int TYPO = 0x0003;
        /**
         * 模板
         */
        int TEMPLATE = 0x0004;

    }

    /** 对齐方式 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypoAlign {
        /**
         * Alignment values 0 through 2 for left, center and right.
         */
        int LEFT = 0x0000;
        int CENTER = 0x0001;
        int RIGHT = 0x0002;
    }

    /**
     * 标准化文本颜色
     *
     * @param textElementModel 文本元素
     */
    public static void normalizeColors(TextElementModel textElementModel) {
        // Converts each color field with ColorConverter.convertARGB2RGBA. It is used only for data
        // that comes from text records.
        if (textElementModel == null) {
            return;
        }

        textElementModel.setColor(ColorConverter.convertARGB2RGBA(textElementModel.getColor()));
        textElementModel.setBackgroundColor(ColorConverter.convertARGB2RGBA(textElementModel.getBackgroundColor()));

        if (textElementModel.getBorder() != null) {
            textElementModel.getBorder().setColor(ColorConverter.convertARGB2RGBA(textElementModel.getBorder().getColor()));
        }
        // Gradient stops are converted only when the background effect's type is exactly
        // "gradient".
        if (textElementModel.getBackgroundEffect() != null
                && "gradient".equals(textElementModel.getBackgroundEffect().getType())) {
            GradientInfo gradientInfo = textElementModel.getBackgroundGradient();
            if (gradientInfo != null && gradientInfo.getStops() != null
                    && gradientInfo.getStops().size() > 0) {
                for (GradientLocation gradientLocation : gradientInfo.getStops()) {
                    gradientLocation.setColor(ColorConverter.convertARGB2RGBA(gradientLocation.getColor()));
                }
            }
        }

        if (textElementModel.getTextEffects() != null && textElementModel.getTextEffects().size() > 0) {
            for (TextElementModel.TextEffect textEffect : textElementModel.getTextEffects()) {
                if (textEffect.getStroke() != null) {
                    textEffect.getStroke().setColor(ColorConverter.convertARGB2RGBA(textEffect.getStroke().getColor()));
                    // Stroke width is always reset to 6% of the font size and drawn outside the
                    // glyphs. Example: font size 50 gives a width of 3.
                    textEffect.getStroke().setWidth(textElementModel.getFontSize() * 0.06f);
                    textEffect.getStroke().setType("outer");
                }
                if (textEffect.getShadow() != null) {
                    // A single shadow is moved into the shadows list before the loop below, so
                    // every shadow is converted exactly once and the single field ends up null.
                    if (textEffect.getShadows() == null) {
                        textEffect.setShadows(new ArrayList<>());
                    }
                    textEffect.getShadows().add(textEffect.getShadow());
                    textEffect.setShadow(null);
                }

                if (textEffect.getShadows() != null && textEffect.getShadows().size() > 0) {
                    for (EffectShadow shadow : textEffect.getShadows()) {
                        shadow.setColor(ColorConverter.convertARGB2RGBA(shadow.getColor()));
                    }
                }

                if (textEffect.getFilling() != null) {
                    // A disabled filling is enabled and takes the text color, which was already
                    // converted above. Because the next case is an else-if, that copied color is
                    // not converted a second time.
                    if (!textEffect.getFilling().isEnable()) {
                        textEffect.getFilling().setEnable(true);
                        textEffect.getFilling().setColor(textElementModel.getColor());
                    }
                    else if (textEffect.getFilling().getType() == 0) {
                        textEffect.getFilling().setColor(ColorConverter.convertARGB2RGBA(textEffect.getFilling().getColor()));
                    }
                }
            }
        }
    }

    /**
     * Sets the new text's size to the old text's size plus the difference in padding, swapping
     * axes when the writing modes differ. Example with the same mode: new padding [2,4,2,4], old
     * [1,1,1,1] and old size 100x50 give offsetX = 8 - 2 = 6 and offsetY = 4 - 2 = 2, so the new
     * size is 106x52.
     */
    private static void applyPaddedSize(TextElementModel newTextElement, TextElementModel oldTextElement) {
        float offsetX = 0f;
        float offsetY = 0f;
        final List<Float> newFloatPaddings = newTextElement.getPadding();
        final List<Float> oldFloatPaddings = oldTextElement.getPadding();
        final boolean swapped = newTextElement.isVerticalWritingMode() ^ oldTextElement.isVerticalWritingMode();
        // If either padding list is null or empty, both offsets stay 0 and the old size is copied
        // as it is.
        if (newFloatPaddings != null && !newFloatPaddings.isEmpty()) {
            if (oldFloatPaddings != null && !oldFloatPaddings.isEmpty()) {
                // Indices 1 and 3 are treated as horizontal padding and 0 and 2 as vertical. When
                // the modes differ, the new text's vertical padding is compared with the old
                // text's horizontal padding.
                offsetX = (swapped ? newFloatPaddings.get(0) + newFloatPaddings.get(2) : newFloatPaddings.get(1) + newFloatPaddings.get(3)) - oldFloatPaddings.get(1) - oldFloatPaddings.get(3);
                offsetY = (swapped ? newFloatPaddings.get(1) + newFloatPaddings.get(3) : newFloatPaddings.get(0) + newFloatPaddings.get(2)) - oldFloatPaddings.get(0) - oldFloatPaddings.get(2);
            }
        }
        // With different writing modes the old height becomes the new width and the old width
        // becomes the new height.
        if (newTextElement.isVerticalWritingMode() ^ oldTextElement.isVerticalWritingMode()) {
            //书写方向不同，交换宽高
            newTextElement.setWidth(offsetY + oldTextElement.getHeight());
            newTextElement.setHeight(offsetX + oldTextElement.getWidth());
        } else {
            newTextElement.setWidth(offsetX + oldTextElement.getWidth());
            newTextElement.setHeight(offsetY + oldTextElement.getHeight());
        }
    }

    /**
     * 应用json文件样式(富文本集合)
     *
     * @param textElementModel {@link TextElementModel}
     * @param jsonObject  json信息
     */
    public static void applyJsonStyle(TextElementModel textElementModel, JSONObject jsonObject) {
        // Either argument being null leaves the model unchanged.
        if (textElementModel == null || jsonObject == null) {
            return;
        }

        // The same JSON is parsed into a temporary model so that nested effect objects arrive as
        // typed, normalized instances.
        BaseElement tempElement = TextElementUtils.parseTextElement(jsonObject.toString());
        if (tempElement == null) {
            return;
        }
        TextElementModel tempTextElement = (TextElementModel) tempElement;

        // optString and optInt return "" or 0 for missing keys, so absent fields overwrite the
        // current values and do not keep them.
        textElementModel.setBackgroundColor(jsonObject.optString("backgroundColor"));
        textElementModel.setFontFamily(jsonObject.optString("fontFamily"));
        textElementModel.setFontWeight(jsonObject.optInt("fontWeight"));
        textElementModel.setFontStyle(jsonObject.optString("fontStyle"));
        textElementModel.setColor(jsonObject.optString("color"));
        textElementModel.setTextAlign(jsonObject.optString("textAlign"));
        textElementModel.setVerticalAlign(jsonObject.optString("verticalAlign"));
        textElementModel.setWritingMode(jsonObject.optString("writingMode"));

        textElementModel.setPlaceholder(jsonObject.optString("placeholder"));
        textElementModel.setContent(jsonObject.optString("content"));
        textElementModel.setTextDecoration(jsonObject.optString("textDecoration"));
        // The effects come from the temporary model, which already had its shadows merged and its
        // blur clamped by parseTextElement.
        textElementModel.setTextEffects(tempTextElement.getTextEffects());
        textElementModel.setBackgroundEffect(tempTextElement.getBackgroundEffect());
        textElementModel.setBackgroundBorder(tempTextElement.getBackgroundBorder());
    }

    /**
     * 按约束重新计算文本尺寸
     *
     * @param updateTextRect 为 true 时同时更新文本框
     */
    public static void updateTextSize(TextElementModel textElementModel, boolean updateTextRect) {
        // A null layout result leaves width, height and text rect untouched.
        LayoutRes res = TextRendererHelper.sizeThatFitsWithConstraints(textElementModel);
        if (res == null) {
            return;
        }

        SizeF size = res.size;
        textElementModel.setWidth(size.width);
        textElementModel.setHeight(size.height);
        if (updateTextRect) {
            textElementModel.setTextRect(res.rect);
        }
    }


    /**
     * Looks only at direct children, not nested ones, and returns the first nine-patch or image
     * box in list order.
     */
    public static BaseElement findImageOrNinePatch(GroupElementModel groupElementModel) {
        if (groupElementModel == null || groupElementModel.getElements() == null) {
            return null;
        }

        for (BaseElement element : groupElementModel.getElements()) {
            if (element instanceof NinePatchElementModel) {
                return element;
            }
            if (element instanceof ImageBoxElementModel) {
                return element;
            }
        }

        return null;
    }

    /**
     * 解析textElement
     *
     * @param jsonStr 数据
     * @return {@link BaseElement}
     */
    public static BaseElement parseTextElement(String jsonStr) {
        // A new Gson is built on every call. Fields named "shadow" or "contents" are never read
        // from the JSON, and the number and boolean types use the project's adapters.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return "shadow".equals(f.getName()) || "contents".equals(f.getName());
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .registerTypeAdapter(boolean.class, new BooleanGsonAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanGsonAdapter())
                .registerTypeAdapter(Double.class, new DoubleGsonAdapter())
                .registerTypeAdapter(double.class, new DoubleGsonAdapter())
                .registerTypeAdapter(Long.class, new LongGsonAdapter())
                .registerTypeAdapter(long.class, new LongGsonAdapter())
                .registerTypeAdapter(float.class, new FloatGsonAdapter())
                .registerTypeAdapter(Float.class, new FloatGsonAdapter())
                .registerTypeAdapter(TextElementModel.class, new TextElementModelAdapter())
                .create();
        TextElementModel textElementModel;
        try {
            // Any parse failure, not only malformed JSON, yields null.
            textElementModel = gson.fromJson(jsonStr, TextElementModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // 兼容文本writeMode值为非engine值的处理
        textElementModel.setWritingMode(normalizeWritingMode(textElementModel.getWritingMode()));
        // 有recordId且没有autoAdaptive字段时，标准化颜色并按书写方向设置缩放方向
        if (!TextUtils.isEmpty(textElementModel.getRecordId())
                && !jsonStr.contains("\"autoAdaptive\"")) {
            // Record-based JSON without an "autoAdaptive" key, checked as raw text including its
            // quotes, gets RGBA colors, resize flags set from the writing mode, and a converted
            // gradient angle.
            normalizeColors(textElementModel);
            updateResizeFlagsByWritingMode(textElementModel);
            textElementModel.convertGradientBackgroundAngle();
        }
        // 没有resize值时按书写方向设置缩放方向
        if (textElementModel.getResize() == 0) {
            // A resize value of 0 also triggers the writing-mode default. Because the writing mode
            // was normalized above, only two outcomes are possible.
            updateResizeFlagsByWritingMode(textElementModel);
        }

        // The type is forced to "text" whatever the JSON said.
        textElementModel.setType("text");
        // 阴影模糊度超过字号一定比例时进行限制
        clampShadowBlur(textElementModel);
        // Width and height are measured from content and constraints, while the text rect is left
        // as parsed.
        refitTextSize(textElementModel);
        return textElementModel;
    }

    /**
     * 获得文本元素
     * 若元素是文本类型，则直接返回，若顶层组是组类型则查找组里的第一个文本类型元素
     */
    public static TextElementModel getTextElement(BaseElement element) {
        // Follows the same lookup rule as getTextContent, but returns the model instead of its
        // text.
        if (element instanceof TextElementModel) {
            return (TextElementModel) element;
        } else {
            return element.getTopGroupElement() instanceof GroupElementModel ?
                    getFirstTextElement(element.getTopGroupElement()) : null;
        }
    }

    /**
     * Caps the size along the writing axis and turns off auto-adaptive on that axis when the cap
     * is reached. Example: cap 900 with a horizontal text 950 wide that adapts horizontally gives
     * a width of 900 and horizontal adaptive off. The final reset runs in every case.
     */
    private static void clampAutoAdaptiveSize(float maxValue, TextElementModel textElementModel) {
        //超出上限时固定尺寸并关闭该方向的自适应
        if (textElementModel.isVerticalWritingMode()) {
            if (textElementModel.getHeight() >= maxValue
                    && textElementModel.autoAdaptiveVertical()) {
                textElementModel.setHeight(maxValue);
                textElementModel.setAutoAdaptiveVertical(false);
            }
        } else {
            if (textElementModel.getWidth() >= maxValue
                    && textElementModel.autoAdaptiveHorizontal()) {
                textElementModel.setWidth(maxValue);
                textElementModel.setAutoAdaptiveHorizontal(false);
            }
        }
        textElementModel.resetWidthHeightAndTextRect();
    }

    /**
     * 复制参照元素的 keepAutoAdaptiveWhenReplaced 标记
     */
    private static void copyKeepAutoAdaptive(BaseElement reference, BaseElement newElement) {
        // When the reference has no text model, false is copied.
        TextElementModel refTextElementModel = getTextElement(reference);
        TextElementModel richTextElementModel = getTextElement(newElement);
        boolean copyKeepAutoAdaptive = refTextElementModel != null
                ? refTextElementModel.isKeepAutoAdaptiveWhenReplaced()
                : false;
        if (richTextElementModel != null) {
            richTextElementModel.setKeepAutoAdaptiveWhenReplaced(copyKeepAutoAdaptive);
        }
    }

    /**
     * 应用json文件样式(文字)
     *
     * @param groupElementModel {@link GroupElementModel}
     * @param jsonStr    json信息
     */
    public static void applyGroupStyle(GroupElementModel groupElementModel, String jsonStr) {
        // An array under "row" takes precedence over one under "column". The i-th entry styles the
        // group's i-th direct child, and only entries with one item that face a "text" child are
        // applied.
        try {
            final JSONObject obj = new JSONObject(jsonStr);
            // A non-empty "recordId" marks the style as record-based, which switches color
            // conversion on below.
            boolean fromTextRecord = !TextUtils.isEmpty(obj.optString("recordId"));
            JSONArray currentRow = obj.has("row") ? obj.optJSONArray("row") : obj.optJSONArray("column");
            if (currentRow == null) {
                return;
            }
            for (int i = 0; i < currentRow.length(); i++) {
                JSONArray row = currentRow.getJSONArray(i);
                BaseElement textElementModel = (BaseElement) groupElementModel.getElements().get(i);
                if (row.length() == 1 && "text".equals(textElementModel.getType())) {
                    JSONObject rowObject = row.getJSONObject(0);
                    TextElementModel labelElementModel = (TextElementModel) textElementModel;
                    TextElementUtils.applyJsonStyle(labelElementModel, rowObject);
                    // 来自文字记录时标准化颜色
                    if (fromTextRecord) {
                        normalizeColors(labelElementModel);
                    }
                }
            }

            // The border is always replaced, and it becomes null when the JSON has no "border"
            // object.
            groupElementModel.setBackgroundBorder(buildBorderInfo(obj.optJSONObject("border"), fromTextRecord));
            JSONObject background = obj.optJSONObject("background");
            if (background != null) {
                String bgColor = background.optString("color");
                // The background color is converted only when it is non-empty and comes from a
                // text record; otherwise the raw string, possibly "", is stored.
                groupElementModel.setBackgroundColor(TextUtils.isEmpty(bgColor)
                        || !fromTextRecord ? bgColor : ColorConverter.convertARGB2RGBA(bgColor));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null object. Width defaults to 0 and enable defaults to false.
     */
    public static BorderInfo buildBorderInfo(JSONObject jsonObject, boolean fromTextRecord) {
        if (jsonObject != null) {
            BorderInfo info = new BorderInfo();
            info.setType("color");
            String color = jsonObject.optString("color");
            info.setColor(fromTextRecord ? ColorConverter.convertARGB2RGBA(color) : color);
            info.setWidth(jsonObject.optInt("width"));
            // 兼容拼写错误的 dirction 字段
            JSONArray jsonArray = jsonObject.optJSONArray("dirction");
            if (jsonArray == null) {
                jsonArray = jsonObject.optJSONArray("direction");
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                List<Integer> directList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        // Entries that cannot be read as int are skipped, so the list can be
                        // shorter than the array.
                        directList.add(jsonArray.getInt(j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                info.setDirection(directList);
            }
            info.setEnable(jsonObject.optBoolean("enable"));
            return info;
        }
        return null;
    }

    /**
     * 初始化文本默认值
     *
     * @param textElementModel 文本元素
     */
    public static void initTextDefaults(TextElementModel textElementModel) {
        // Marks the text as draggable, rotatable and resizable whatever its stored values are.
        textElementModel.setDragable(true);
        textElementModel.setRotatable(true);
        textElementModel.setResizable(true);

        // A font weight of 0 is treated as unset and becomes 400.
        textElementModel.setFontWeight(textElementModel.getFontWeight() != 0 ? textElementModel.getFontWeight() : 400);
        //初始化没有保存自适应的话保存一次
        if (textElementModel.getMetaInfo().get("originalAutoAdaptive") == null
                && textElementModel.getAutoAdaptive() != 0) {
            // The first non-zero auto-adaptive value is stored only once and later calls never
            // overwrite it, so replacement and relayout can compare against the initial setting.
            textElementModel.getMetaInfo().put("originalAutoAdaptive", textElementModel.getAutoAdaptive());
        }
        if (TextUtils.isEmpty(textElementModel.getPlaceholder())) {
            // An empty placeholder takes the current content, which makes getTextContent return
            // null until the content is edited.
            textElementModel.setPlaceholder(textElementModel.getContent());
        }
        // 兼容文本writeMode值为非engine值的处理
        textElementModel.setWritingMode(normalizeWritingMode(textElementModel.getWritingMode()));

        //标准化文字特效的颜色
        if (textElementModel.getTextEffects() != null && textElementModel.getTextEffects().size() > 0) {
            for (TextElementModel.TextEffect textEffect : textElementModel.getTextEffects()) {
                if (textEffect.getStroke() != null) {
                    // Uses normalizeColorString and not the ARGB-to-RGBA conversion that
                    // normalizeColors applies to record data.
                    textEffect.getStroke().setColor(ColorConverter.normalizeColorString(textEffect.getStroke().getColor()));
                }
                if (textEffect.getShadow() != null) {
                    if (textEffect.getShadows() == null) {
                        textEffect.setShadows(new ArrayList<>());
                    }
                    textEffect.getShadows().add(textEffect.getShadow());
                    textEffect.setShadow(null);
                }
                if (textEffect.getShadows() != null && textEffect.getShadows().size() > 0) {
                    for (EffectShadow shadow : textEffect.getShadows()) {
                        shadow.setColor(ColorConverter.normalizeColorString(shadow.getColor()));
                    }
                }

                if (textEffect.getFilling() != null) {
                    if (!textEffect.getFilling().isEnable()) {
                        // Unlike normalizeColors, the check below is not an else-if, so a freshly
                        // copied text color is also normalized when the filling type is 0.
                        textEffect.getFilling().setEnable(true);
                        textEffect.getFilling().setColor(textElementModel.getColor());
                    }
                    if (textEffect.getFilling().getType() == 0) {
                        textEffect.getFilling().setColor(ColorConverter.normalizeColorString(textEffect.getFilling().getColor()));
                    }
                }

            }
        }
    }

    /**
     * 刷新文本box追随文字变换的布局
     *
     * @param element 文本元素
     */
    public static void refreshElementLayout(BaseElement element) {
        // A plain text is relaid directly; a group relays every text inside it; any other element
        // is left as it is.
        if (element instanceof TextElementModel) {
            relayoutText((TextElementModel) element);
        } else if (element instanceof GroupElementModel) {
            layoutTextElements((GroupElementModel) element);
        }
    }

    /**
     * Copies 0 when the reference has no text, and the clamp then falls back to 90% of the editor
     * width.
     */
    private static void copyAutoSubtitleMaxWidth(BaseElement reference, BaseElement newElement) {
        TextElementModel refTextElementModel = getTextElement(reference);
        TextElementModel richTextElementModel = getTextElement(newElement);
        float autoSubtitleMaxWidth = refTextElementModel != null
                ? refTextElementModel.getAutoSubtitleMaxWidth()
                : 0.0f;
        if (richTextElementModel != null) {
            richTextElementModel.setAutoSubtitleMaxWidth(autoSubtitleMaxWidth);
        }
    }

    /**
     * 初始化组内所有文本元素的默认值
     */
    public static void initGroupTextDefaults(GroupElementModel groupElementModel) {
        // Applies the defaults to nested texts too, because all elements are requested.
        for (BaseElement ele : groupElementModel.getAllElements(true)) {
            if (ele instanceof TextElementModel) {
                initTextDefaults((TextElementModel) ele);
            }
        }
    }

    /**
     * 计算出适应最新内容与约束的文字所占据的矩形，并正确设置自身宽高属性
     */
    public static void refitTextSize(TextElementModel textElementModel) {
        // 只刷新尺寸，textRect不更新
        updateTextSize(textElementModel, false);
    }

    /**
     * 是否为缓存资源
     * @param resId              资源标识
     * @return 是/否
     */
    public static boolean isCachedResource(String resId) {
        // Counts a resource as cached when the database returns a typeface for the id.
        return DbHelper.loadTypeface(IxsatixApplication.getContext(), resId) != null;
    }

    /**
     * 保存元素的字号大小
     * @param element 编辑元素
     */
    public static void storeOriginalFontSizes(BaseElement element) {
        // Records the current font size as the original and overwrites any earlier value.
        // relayoutText later scales back to this size.
        if (element instanceof TextElementModel) {
            saveOriginalFontSize((TextElementModel) element);
        } else if (element instanceof GroupElementModel) {
            GroupElementModel leaf = (GroupElementModel) element;
            for (BaseElement ele : leaf.getAllElements(true)) {
                if (ele instanceof TextElementModel) {
                    saveOriginalFontSize((TextElementModel) ele);
                }
            }
        }
    }

    private static void copyWordWrap(BaseElement reference, BaseElement newElement) {
        TextElementModel refTextElementModel = getTextElement(reference);
        TextElementModel richTextElementModel = getTextElement(newElement);
        boolean copyWordWrap = refTextElementModel != null
                ? refTextElementModel.isWordWrap()
                : false;
        // Word wrap is copied only when the new text adapts in both directions; otherwise it keeps
        // its own flag.
        if (richTextElementModel != null && richTextElementModel.autoAdaptiveAll()) {
            //注意只有 双向都被选中时 文本才会相应获取自动折行的标记
            richTextElementModel.setWordWrap(copyWordWrap);
        }
    }

    /**
     * Enables resizing on any axis that does not auto-adapt. When both axes adapt, it keeps only
     * the resize axis that matches the writing direction. Example: horizontal writing with only
     * vertical resize enabled becomes horizontal on and vertical off.
     */
    private static void fixResizeFlags(TextElementModel richTextElementModel) {
        //非自适应的方向允许缩放
        if (!richTextElementModel.autoAdaptiveHorizontal() && !richTextElementModel.isResizeHorizontalEnable()) {
            richTextElementModel.setResizeHorizontalEnable(true);
        }
        if (!richTextElementModel.autoAdaptiveVertical() && !richTextElementModel.isResizeVerticalEnable()) {
            richTextElementModel.setResizeVerticalEnable(true);
        }
        if (richTextElementModel.autoAdaptiveAll()) {
            //双向自适应时，按书写方向只保留一个缩放方向
            if (richTextElementModel.isHorizontalWritingMode()
                    && richTextElementModel.isResizeVerticalEnable()
                    && !richTextElementModel.isResizeHorizontalEnable()) {
                richTextElementModel.setResizeHorizontalEnable(true);
                richTextElementModel.setResizeVerticalEnable(false);
            }
            if (richTextElementModel.isVerticalWritingMode()
                    && richTextElementModel.isResizeHorizontalEnable()
                    && !richTextElementModel.isResizeVerticalEnable()) {
                richTextElementModel.setResizeVerticalEnable(true);
                richTextElementModel.setResizeHorizontalEnable(false);
            }
        }
    }

    /**
     * The stored value may be a Double or an Integer; a Double is truncated, so 3.0 gives 3. A
     * missing key gives 0.
     */
    private static int getOriginalAutoAdaptive(TextElementModel textElementModel) {
        int originalADp = 0;
        if (textElementModel.getMetaInfo().get("originalAutoAdaptive") != null) {
            Object value = textElementModel.getMetaInfo().get("originalAutoAdaptive");
            originalADp = value instanceof Double ? ((int) ((double) value)) : (int) value;
        }
        return originalADp;
    }

    // 重新布局text元素，文字还原为占位文字
    private static void relayoutText(TextElementModel textElementModel) {
        // An empty placeholder leaves the current content in place.
        final String placeholder = textElementModel.getPlaceholder();
        if (!TextUtils.isEmpty(placeholder)) {
            textElementModel.setContent(placeholder);
        }

        RectF rect = new RectF();
        // The original rectangle is captured before the size is zeroed, so the text can be
        // re-aligned to its old spot.
        textElementModel.getElementRectNoInsetsInParent(false, rect);
        final int savedAutoAdaptive = textElementModel.getAutoAdaptive();
        // 优先保证可适配上去
        textElementModel.setWidth(0f);
        textElementModel.setHeight(0f);
        textElementModel.setAutoAdaptive(3);

        // Only top-level texts are scaled back to their stored original font size. Example:
        // original 40 and current 60 give a factor of about 0.667.
        if (textElementModel.getTopGroupElement() == null) {
            Float originalFontSize = getOriginalFontSize(textElementModel);
            if (originalFontSize != null) {
                final float compressRatio = originalFontSize / textElementModel.getFontSize();
                textElementModel.onParentScale(compressRatio, compressRatio);
            }
        }
        textElementModel.resetWidthHeightAndTextRect();
        // Positions the resized text inside the rectangle saved earlier.
        TextElementUtil.alignToRect(textElementModel, rect, false);
        // Restores the saved auto-adaptive value, which is then overridden by the recorded
        // original value when one exists.
        textElementModel.setAutoAdaptive(savedAutoAdaptive);
        if (textElementModel.getMetaInfo().get("originalAutoAdaptive") != null) {
            Object value = textElementModel.getMetaInfo().get("originalAutoAdaptive");
            int originalADp = value instanceof Double ? ((int) ((double) value)) : (int) value;
            textElementModel.setAutoAdaptive(originalADp);
        }
        textElementModel.fixValues();
        // Resets the identify after relayout, as layoutTextElements does for the group.
        textElementModel.resetIdentify();
    }

    /**
     * 为文本数据保存一份最原始的字号
     *
     * @param textElementModel 文本元素
     */
    private static void saveOriginalFontSize(TextElementModel textElementModel) {
        // Stores the value under the key that getOriginalFontSize reads back.
        textElementModel.getMetaInfo().put("originalFontSize", textElementModel.getFontSize());
    }

    /**
     * 获取保存的原始字号
     */
    private static Float getOriginalFontSize(TextElementModel textElementModel) {
        Float originalFontSize = null;
        // Accepts Integer, Float or Double, since the map may hold any of these; any other type or
        // a missing key returns null.
        Object value = textElementModel.getMetaInfo().get("originalFontSize");
        if (value instanceof Integer) {
            originalFontSize = ((Integer) value).floatValue();
        } else if (value instanceof Float) {
            originalFontSize = (Float) value;
        } else if (value instanceof Double) {
            originalFontSize = ((Double) value).floatValue();
        }
        return originalFontSize;
    }

    /**
     * Moves a single shadow into the list, as the other normalizers do, and then caps each
     * shadow's blur.
     */
    private static void clampShadowBlur(TextElementModel textElementModel) {
        if (textElementModel == null) {
            return;
        }
        if (textElementModel.getTextEffects() != null && textElementModel.getTextEffects().size() > 0) {
            for (TextElementModel.TextEffect textEffect : textElementModel.getTextEffects()) {
                if (textEffect.getShadow() != null) {
                    if (textEffect.getShadows() == null) {
                        textEffect.setShadows(new ArrayList<>());
                    }
                    textEffect.getShadows().add(textEffect.getShadow());
                    textEffect.setShadow(null);
                }
                if (textEffect.getShadows() != null && textEffect.getShadows().size() > 0) {
                    for (EffectShadow shadow : textEffect.getShadows()) {
                        // The cap is 20% of the font size. Example: font size 40 allows a blur of
                        // 8, so a blur of 12 becomes 8.
                        float maxValue = textElementModel.getFontSize() * 0.2f;
                        if (shadow.getBlur() > maxValue) {
                            shadow.setBlur(maxValue);
                        }
                    }
                }

            }
        }
    }

    private static void updateResizeFlagsByWritingMode(TextElementModel textElementModel) {
        // Only the exact value "horizontal-tb" enables horizontal resizing; every other mode gets
        // vertical resizing only.
        if ("horizontal-tb".equals(textElementModel.getWritingMode())) {
            textElementModel.setResizeHorizontalEnable(true);
            textElementModel.setResizeVerticalEnable(false);
        } else {
            textElementModel.setResizeHorizontalEnable(false);
            textElementModel.setResizeVerticalEnable(true);
        }
    }

}

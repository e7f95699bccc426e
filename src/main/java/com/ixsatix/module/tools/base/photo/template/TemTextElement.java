/*
 * Implements one text box of a photo template editor: it draws a background, a text layout shrunk
 * to fit the box, and an edit outline or a pulsing hint, all rotated by the element angle. Content
 * comes from a shared TextRecordCache, a saved TextRecord or the template resource, in that order
 * of preference; colour, font, line height and alignment also prefer the record. Each constructor
 * runs loadContent, initPaints and updateLayout in that order, since the layout needs both the
 * content and textPaint. Setters change the paint or the shared resource fields, notify a
 * TextChangeListener, rebuild the layout and invalidate. exportImage redoes the layout at export
 * scale and then restores the paint's on-screen text size.
 */
package com.ixsatix.module.tools.base.photo.template;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.GeometryUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photo.data.cache.TextRecordCache;
import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.ixsatix.module.tools.base.photo.template.base.TemElement;
import com.ixsatix.module.tools.base.photo.template.text.TemStaticLayout;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.modle.TextRecord;

/**
 * In draw, the edit state shows only a dashed outline, a running hint animation adds a pulsing
 * fill under the text, and otherwise only the background and text are drawn.
 */
public class TemTextElement extends TemElement {

    private final String TEXT_ALIGN_LEFT = "left";
    private final String TEXT_ALIGN_CENTER = "center";
    private final String TEXT_ALIGN_RIGHT = "right";
    private final String TEXT_ALIGN_TOP = "top";
    private final String TEXT_ALIGN_BOTTOM = "bottom";

    /**
     * Both the underscore and hyphen spellings are accepted; any other writing_mode leaves
     * computeInsertPoint at the origin.
     */
    private final String[] WRITING_MODE_Horizontal = new String[]{"lr_tb", "lr-tb"};
    private final String[] WRITING_MODE_Vertical = new String[]{"tb_lr", "tb-lr"};

    /**
     * Placeholder text: setContent substitutes it for empty input, and exportImage draws nothing
     * while the content equals it.
     */
    public static final String DEFAULT_TEXT = IxsatixApplication.getContext().getString(R.string.tool_default_add_tip);
    protected TextPaint textPaint;

    private String currentFontName;

    private Paint backgroundPaint;
    /**
     * Index of this element in the parent, looked up once in loadContent; it forms the first half
     * of the cache key.
     */
    private int currentLayout = -1;
    protected Path dashedPath;
    protected Paint dashedPaint;
    private Paint colorHintPaint;
    private boolean mIsUserAdd;

    /**
     * Non-null only while the hint animation runs; startEditing ignores clicks during that time
     * and isTextHint reports it.
     */
    ValueAnimator colorAnimation;

    private TextChangeListener mOnTextChangeListener;

    private String content;

    /**
     * Reused on every draw; computeControlMatrix resets and returns this same instance, so a
     * caller's later changes apply to it.
     */
    private Matrix mControlMatrix = new Matrix();
    private RectF mContentByMatrixTemp = new RectF();

    /**
     * Saved record passed only by the seven-argument constructor; when present it overrides the
     * resource's font colour, font name, empty line height and alignment in initPaints.
     */
    protected TextRecord recordTextElementRes;
    public TemplateDetailsResource.Textelement textElementRes;
    /**
     * Created on first use and reused by getRecordText, which overwrites its fields on each call.
     */
    private TextRecord textRecord;

    /**
     * Passes isUserAdd as false, so loadContent first looks in the text cache.
     */
    public TemTextElement(TemplateEditView parent, float lastX, float lastY, TemplateDetailsResource.Element element, int layerId) {
        this(parent, lastX, lastY, element, false, layerId);
    }

    public TemTextElement(TemplateEditView parent, float lastX, float lastY, TemplateDetailsResource.Element element, TextRecord textRecord, boolean isUserAdd, int layerId) {
        super(parent, lastX, lastY, element, layerId);

        this.textElementRes = (TemplateDetailsResource.Textelement) element;
        this.recordTextElementRes = textRecord;

        this.mIsUserAdd = isUserAdd;
        loadContent();
        initPaints();
        updateLayout();
    }

    public TemTextElement(TemplateEditView parent, float lastX, float lastY, TemplateDetailsResource.Element element, boolean isUserAdd, int layerId) {
        super(parent, lastX, lastY, element, layerId);
        this.textElementRes = (TemplateDetailsResource.Textelement) element;
        this.mIsUserAdd = isUserAdd;
        loadContent();
        initPaints();
        updateLayout();
    }

    /**
     * Composes the base default matrix with a rotation about the rect's centre in local
     * coordinates, so callers translate to the rect's left and top afterwards. Example: a 200 by
     * 100 rect at angle 30 rotates about (100, 50).
     */
    private Matrix computeControlMatrix(RectF drawRect) {
        mControlMatrix.reset();
        mControlMatrix.postConcat(getDefaultMatrix());
        mControlMatrix.postRotate(textElementRes.angle, drawRect.width() / 2, drawRect.height() / 2);
        return mControlMatrix;
    }

    private Typeface loadTypeface(String font) {
        // Falls back to DbHelper.getTypefaceOrDefault only when the context-based load returns
        // null.
        Typeface r = DbHelper.loadTypeface(parentView.getContext(), font);
        if (r == null) {
            r = DbHelper.getTypefaceOrDefault(font);
        }
        return r;
    }

    /**
     * 当文字超过指定宽高时，调整文字的大小，直到文字符合要求
     *
     * @param rectF       指定文字能容纳的宽高
     * @param kernSpacing 文字间的间距
     * @param lineSpacing 文字行间距
     * @return 调整后的排版
     */
    private TemStaticLayout fitStaticLayout(RectF rectF, float kernSpacing, float lineSpacing) {
        // The first loop lowers the size by 2 until one full-width character fits the box width.
        // The second loop then scales size, kerning and line spacing by 0.9 each round until the
        // layout height fits. Example: size 40 in a box 100 tall whose layout is 130 tall becomes
        // 36, then 32.4, and so on. Each reduction stays on textPaint, so it persists after the
        // method returns.
        float boxWidth = rectF.width();
        while (boxWidth < textPaint.measureText("我")) {
            textPaint.setTextSize(textPaint.getTextSize() - 2);
        }
        TemStaticLayout tempStaticLayout = new TemStaticLayout(content, textPaint, kernSpacing, lineSpacing, boxWidth, getAlignment(), textElementRes.writing_mode);
        while (tempStaticLayout.getTotalHeight() > rectF.height()) {
            textPaint.setTextSize(textPaint.getTextSize() * 0.9f);
            kernSpacing *= 0.9f;
            lineSpacing *= 0.9f;
            tempStaticLayout = new TemStaticLayout(content, textPaint, kernSpacing, lineSpacing, boxWidth, getAlignment(), textElementRes.writing_mode);
        }
        return tempStaticLayout;
    }

    private void loadContent() {
        if (currentLayout == -1) {
            // Found only on the first call, because currentLayout starts at -1.
            currentLayout = parentView.findElementIndex(this.textElementRes);
        }
        // Example: layer index 2 with z_index 5 gives the key "2_5"; setContent writes to the same
        // key, so an edited text returns on reload.
        String caheKey = currentLayout + "_" + this.textElementRes.z_index;
        String recordContent = null;
        // User-added elements never read the cache and so always start from the record or
        // resource.
        if (!mIsUserAdd) {
            recordContent = TextRecordCache.getInstance().get(caheKey);
        }
        if (StringUtils.isNotEmpty(recordContent)) {
            content = recordContent;
        } else {
            // An empty record input gives the placeholder and is not cached; a non-empty input is
            // cached. With no record the template resource content is used.
            if (recordTextElementRes != null) {
                if (StringUtils.isEmpty(recordTextElementRes.inputValue)) {
                    content = DEFAULT_TEXT;
                } else {
                    content = recordTextElementRes.inputValue;
                    TextRecordCache.getInstance().put(caheKey, content);
                }
            } else {
                content = textElementRes.content;
            }
        }
    }

    /**
     * Offset from the box's top-left corner to where the layout is drawn, including the left and
     * top insets; recomputed by each updateLayout.
     */
    private float[] inserPoint;

    // 根据书写方向和对齐方式计算文字在区域内的绘制起点
    private float[] computeInsertPoint(TemStaticLayout staticLayout, RectF drawRect) {
        // Both coordinates start at 0, so an empty vertical_align or an unmatched value leaves the
        // text at the top-left.
        float result[] = new float[2];
        if (StringUtils.isEmpty(textElementRes.vertical_align)) {
            return result;
        }
        float totalHeight = staticLayout.getTotalHeight();
        float width = staticLayout.getWidth();
        // Horizontal writing sets only y, because the layout's Alignment already places each line
        // horizontally. Example: box height 100 and layout height 40 give 30 for center and 60 for
        // bottom.
        if (WRITING_MODE_Horizontal[0].equals(textElementRes.writing_mode)
                || WRITING_MODE_Horizontal[1].equals(textElementRes.writing_mode)) {
            if (this.TEXT_ALIGN_CENTER.equals(textElementRes.vertical_align)) {
                result[1] = (drawRect.height() - totalHeight) / 2f;
            } else if (this.TEXT_ALIGN_BOTTOM.equals(textElementRes.vertical_align)) {
                result[1] = drawRect.height() - totalHeight;
            } else if (this.TEXT_ALIGN_TOP.equals(textElementRes.vertical_align)) {
                result[1] = 0;
            }
        } else if (WRITING_MODE_Vertical[0].equals(textElementRes.writing_mode)
                || WRITING_MODE_Vertical[1].equals(textElementRes.writing_mode)) {
            // In vertical writing, vertical_align picks x, with bottom at the left edge and top at
            // the right edge. Example: box width 200 and layout width 80 give 60 for center and
            // 120 for top.
            if (TEXT_ALIGN_CENTER.equals(textElementRes.vertical_align)) {
                result[0] = (drawRect.width() - width) / 2;
            } else if (TEXT_ALIGN_BOTTOM.equals(textElementRes.vertical_align)) {
                result[0] = 0;
            } else if (TEXT_ALIGN_TOP.equals(textElementRes.vertical_align)) {
                result[0] = drawRect.width() - width;
            }

            // text_align then picks y: left maps to the top and right to the bottom of the box.
            if (this.TEXT_ALIGN_CENTER.equals(textElementRes.text_align)) {
                result[1] = (drawRect.height() - totalHeight) / 2f;
            } else if (TEXT_ALIGN_LEFT.equals(textElementRes.text_align)) {
                result[1] = 0f;
            } else if (TEXT_ALIGN_RIGHT.equals(textElementRes.text_align)) {
                result[1] = drawRect.height() - totalHeight;
            }
        }
        return result;
    }

    private void initPaints() {
        // The background is transparent unless the resource gives a background_color.
        backgroundPaint = new Paint();
        if (StringUtils.isNotEmpty(textElementRes.background_color)) {
            backgroundPaint.setColor(Color.parseColor(
                    ColorUtils.normalizeHexColor(textElementRes.background_color)));
        } else {
            backgroundPaint.setColor(Color.TRANSPARENT);
        }
        dashedPath = new Path();

        // Shared by the edit outline and the hint outline; the hint animation changes its alpha.
        dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(Color.parseColor("#90e10d48"));
        dashedPaint.setStrokeWidth(2);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{4, 4, 4, 4},
                1);
        dashedPaint.setPathEffect(dashPathEffect);

        colorHintPaint = new Paint();
        colorHintPaint.setAntiAlias(true);
        colorHintPaint.setColor(Color.parseColor("#ff9fba"));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Set again in updateLayout, which runs right after in both constructors.
        textPaint.setTextSize(getBackgroundScale() * ValueParser.parseFloat(textElementRes.font_size));
        String backgroundColor = null;
        // The record's colour wins; if it is empty, the resource font_color is used below.
        if (recordTextElementRes != null) {
            backgroundColor = recordTextElementRes.fontColor;
        } else {
            backgroundColor = textElementRes.font_color;
        }
        // Copied into the shared resource object so that updateLayout and getRecordText later see
        // the record's values.
        if (TextUtils.isEmpty(textElementRes.line_height)) {
            if (recordTextElementRes != null) {
                textElementRes.line_height = recordTextElementRes.lineHeight;
            }
        }

        if (recordTextElementRes != null && !TextUtils.isEmpty(recordTextElementRes.textAlign)) {
            textElementRes.text_align = recordTextElementRes.textAlign;
        }

        if (StringUtils.isEmpty(backgroundColor)) {
            backgroundColor = textElementRes.font_color;
        }
        // If parsing fails, the stack trace is printed and the paint keeps its default colour.
        try {
            textPaint.setColor(Color.parseColor(
                    ColorUtils.normalizeHexColor(backgroundColor)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same rule as the colour: the record's font name first, then the resource font_name when
        // it is empty.
        String font = null;
        if (recordTextElementRes != null) {
            font = recordTextElementRes.fontName;
        } else {
            font = textElementRes.font_name;
        }
        if (StringUtils.isEmpty(font)) {
            font = textElementRes.font_name;
        }


        Typeface typeface = loadTypeface(font);
        textPaint.setTypeface(typeface);
        currentFontName = font;
        // A shadow is added only when shadow_color is set; shadow_offset gives the x and y offsets
        // and the blur radius is fixed at 0.5.
        if (!StringUtils.isEmpty(textElementRes.shadow_color)) {
            float offset[] = ValueParser.parseFloatArray(textElementRes.shadow_offset);
            textPaint.setShadowLayer(0.5f, offset[0], offset[1], Color.parseColor(
                    ColorUtils.normalizeHexColor(textElementRes.shadow_color)));
        }
    }

    /**
     * Current on-screen layout; updateLayout releases it before building a replacement.
     */
    private TemStaticLayout mTemStaticLayout;

    private void updateLayout() {
        if (mTemStaticLayout != null) {
            mTemStaticLayout.release();
        }
        // Example: background scale 0.5 and font_size 48 give a paint size of 24.
        float scale = getBackgroundScale();
        float fontSize = ValueParser.parseFloat(textElementRes.font_size) * scale;
        textPaint.setTextSize(fontSize);
        float lineHeight = ValueParser.parseFloat(textElementRes.line_height);
        float kernSpacing = ValueParser.parseFloat(textElementRes.kernSpacing) * scale;
        float lineSpacing;
        kernSpacing = kernSpacing < 0 ? 0 : kernSpacing;
        // A positive line_height is a multiplier: 1.5 at size 24 gives 12 extra pixels per line.
        // Otherwise the unscaled lineSpacing value is used. Both results are clamped at 0.
        if (lineHeight > 0) {
            lineSpacing = (lineHeight - 1) * fontSize;
        } else {
            lineSpacing = ValueParser.parseFloat(textElementRes.lineSpacing);
        }
        lineSpacing = lineSpacing < 0 ? 0 : lineSpacing;
        // The inset array is read as top, left, bottom, right, matching the indices used in the
        // rect below; each value is scaled like the font.
        if (StringUtils.isNotEmpty(textElementRes.content_inset)) {
            contentInset = ValueParser.parseFloatArray(textElementRes.content_inset);
        } else {
            contentInset = new float[]{0, 0, 0, 0};
        }
        for (int i = 0; i < contentInset.length; i++) {
            contentInset[i] = contentInset[i] * scale;
        }
        // Only the width and height of this rect matter to fitStaticLayout and computeInsertPoint,
        // so the inset is added to the insert point separately.
        RectF rectF = new RectF(mContentByMatrix.left + contentInset[1],
                mContentByMatrix.top + contentInset[0],
                mContentByMatrix.right - contentInset[3],
                mContentByMatrix.bottom - contentInset[2]);
        // May shrink textPaint's size below fontSize so that the text fits.
        mTemStaticLayout = fitStaticLayout(rectF, kernSpacing, lineSpacing);

        inserPoint = computeInsertPoint(mTemStaticLayout, rectF);
        inserPoint[0] = inserPoint[0] + contentInset[1];
        inserPoint[1] = inserPoint[1] + contentInset[0];
    }

    /**
     * Anything other than center or right, including left and unknown values, gives left;
     * text_align must be non-null here.
     */
    private TemStaticLayout.Alignment resolveAlignment() {
        if (textElementRes.text_align.equals(TEXT_ALIGN_CENTER)) {
            return TemStaticLayout.Alignment.ALIGN_CENTER;
        }
        if (textElementRes.text_align.equals(TEXT_ALIGN_RIGHT)) {
            return TemStaticLayout.Alignment.ALIGN_RIGHT;
        }
        return TemStaticLayout.Alignment.ALIGN_LEFT;
    }

    /**
     * Scaled insets from the last updateLayout.
     */
    float[] contentInset;

    /**
     * Clicks during the hint animation are ignored; otherwise the element enters edit mode and the
     * parent is told which element is being edited.
     */
    private void startEditing() {
        if (colorAnimation == null) {
            enterEditMode();
            parentView.notifyTextElement(this);
        }
    }

    private void enterEditMode() {
        isEdit = true;
        postInvalidate();
    }

    private void exitEditMode() {
        isEdit = false;
        postInvalidate();
    }

    /**
     * Drops this element's focus and lets the parent reset its background focus.
     */
    private void releaseFocus() {
        setFocus(false);
        parentView.setFocusBackground();
    }

    /**
     * Only leaves edit mode; the text is restored on the next draw.
     */
    public void closeEditTextDialog() {
        exitEditMode();
    }

    @Override
    public void clear() {
        super.clear();
        textPaint = null;
        textRecord = null;
    }

    /**
     * While true, draw shows the dashed outline and no text.
     */
    private boolean isEdit = false;

    @Override
    public void draw(Canvas canvas) {
        // Local rect at the origin with the content's size, drawn through the matrix that rotates
        // it and moves it into place.
        mContentByMatrixTemp.set(0, 0, mContentByMatrix.width(), mContentByMatrix.height());
        // Rotation about the local centre, then a post-translation to the content position,
        // matches the rotation isTouch undoes.
        Matrix concat = computeControlMatrix(mContentByMatrix);
        concat.postTranslate(mContentByMatrix.left, mContentByMatrix.top);
        canvas.save();
        canvas.concat(concat);
        canvas.drawRect(mContentByMatrixTemp, backgroundPaint);
        canvas.restore();
        if (isEdit) {
            canvas.save();
            canvas.concat(concat);
            // Alpha is reset to full because the hint animation may have left it lower.
            dashedPaint.setAlpha(255);
            canvas.drawRoundRect(mContentByMatrixTemp, 3, 3, dashedPaint);
            canvas.restore();
        } else if (mTemStaticLayout != null) {
            if (colorAnimation != null) {
                canvas.save();
                canvas.concat(concat);
                canvas.drawRoundRect(mContentByMatrixTemp, 4, 4, colorHintPaint);
                canvas.drawRoundRect(mContentByMatrixTemp, 3, 3, dashedPaint);
                canvas.restore();
            }

            canvas.save();
            // The pre-translation applies the insert offset in the element's rotated frame, before
            // the rotation and placement.
            concat.preTranslate(inserPoint[0], inserPoint[1]);
            canvas.concat(concat);
            mTemStaticLayout.draw(canvas);
            canvas.restore();
        }
        // The base draw runs last, so anything it draws appears above the text.
        super.draw(canvas);
    }

    @Override
    public void exportImage(Canvas canvas) {
        // Placeholder text is never exported, not even the base element's part.
        if (content.equals(DEFAULT_TEXT)) {
            return;
        }
        super.exportImage(canvas);
        RectF drawRect = calculationExportImageDrawRect(canvas);
        // Export scale relative to the original template rect; the text size below is converted by
        // dividing out the background scale and multiplying by this. Example: paint size 24,
        // background scale 0.5 and export scale 2 give 96.
        float scale = drawRect.width() / mOriginalRect.width();
        float textSize = textPaint.getTextSize();
        textPaint.setTextSize(textSize / getBackgroundScale() * scale);
        float kernSpacing = ValueParser.parseFloat(textElementRes.kernSpacing) * scale;
        kernSpacing = kernSpacing < 0 ? 0 : kernSpacing;
        float lineHeight = ValueParser.parseFloat(textElementRes.line_height);
        float lineSpacing;
        if (lineHeight > 0) {
            lineSpacing = (lineHeight - 1) * textPaint.getTextSize();
        } else {
            lineSpacing = ValueParser.parseFloat(textElementRes.lineSpacing);
        }
        lineSpacing = lineSpacing < 0 ? 0 : lineSpacing;
        float contentInset[];
        if (StringUtils.isNotEmpty(textElementRes.content_inset)) {
            contentInset = ValueParser.parseFloatArray(textElementRes.content_inset);
        } else {
            contentInset = new float[]{0, 0, 0, 0};
        }
        for (int i = 0; i < contentInset.length; i++) {
            contentInset[i] = contentInset[i] * scale;
        }
        RectF rectF = new RectF(drawRect.left + contentInset[1],
                drawRect.top + contentInset[0],
                drawRect.right - contentInset[3],
                drawRect.bottom - contentInset[2]);
        TemStaticLayout staticLayout = fitStaticLayout(rectF, kernSpacing, lineSpacing);
        float[] inserPoint = computeInsertPoint(staticLayout, rectF);
        inserPoint[0] = inserPoint[0] + contentInset[1];
        inserPoint[1] = inserPoint[1] + contentInset[0];
        canvas.save();
        // Rotates about the export rect's centre, applies the insert offset first and the export
        // position last; setMatrix replaces the canvas matrix for the draw.
        Matrix temp = computeControlMatrix(drawRect);
        temp.preTranslate(inserPoint[0], inserPoint[1]);
        temp.postTranslate(drawRect.left, drawRect.top);
        canvas.setMatrix(temp);
        staticLayout.draw(canvas);
        canvas.restore();
        textPaint.setTextSize(textSize);
    }

    public TemStaticLayout.Alignment getAlignment() {
        return resolveAlignment();
    }

    public int getAngle() {
        return textElementRes.angle;
    }

    public float getBackgroundScale() {
        // A scale of 1 is used when the parent has no template background.
        if (parentView.getTemBackground() == null) {
            return 1;
        }
        return parentView.getTemBackground().getBackgroundScale();
    }

    public String getContent() {
        return content;
    }

    public String getCurrentFontName() {
        return currentFontName;
    }

    public Typeface getCurrentTextFont() {
        return textPaint.getTypeface();
    }

    /**
     * Reads the resource colour only and ignores any record colour.
     */
    public int getDefaulTextColor() {
        return Color.parseColor(ColorUtils.normalizeHexColor(textElementRes.font_color));
    }

    public Typeface getDefaulTextFont() {
        return loadTypeface(textElementRes.font_name);
    }

    /**
     * Returns a snapshot of the current state in a reused object; fontColor is the hex of the live
     * paint colour.
     */
    public TextRecord getRecordText() {
        if (textRecord == null) {
            textRecord = new TextRecord();
        }
        textRecord.category = textElementRes.category;
        textRecord.inputValue = content;
        textRecord.fontName = currentFontName;
        textRecord.fontColor = ColorUtils.colorToHex(textPaint.getColor());
        textRecord.lineHeight = textElementRes.line_height;
        textRecord.textAlign = textElementRes.text_align;
        return textRecord;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    /**
     * Same kerning formula as updateLayout: scaled by the background and clamped at 0.
     */
    public float getTextKernSpacing() {
        float scale = getBackgroundScale();
        float kernSpacing = ValueParser.parseFloat(textElementRes.kernSpacing) * scale;
        kernSpacing = kernSpacing < 0 ? 0 : kernSpacing;
        return kernSpacing;
    }

    /**
     * Uses the lineSpacing field only, scaled by the background and clamped at 0.
     */
    public float getTextLineSpacing() {
        float scale = getBackgroundScale();
        float lineSpacing = ValueParser.parseFloat(textElementRes.lineSpacing) * scale;
        lineSpacing = lineSpacing < 0 ? 0 : lineSpacing;
        return lineSpacing;
    }

    /**
     * Derived from the resource font_size, not from the paint size that fitStaticLayout may have
     * shrunk.
     */
    public float getTextSize() {
        float scale = getBackgroundScale();
        return ValueParser.parseFloat(textElementRes.font_size) * scale;
    }

    public boolean isFontScaled() {
        if (textElementRes != null) {
            return textElementRes.isFontSizeScaled;
        }
        return false;
    }

    public boolean isTextHint() {
        return colorAnimation != null;
    }

    /**
     * For a rotated element the touch point is rotated back by the angle about the content centre,
     * so it can be tested against the unrotated rect.
     */
    @Override
    public boolean isTouch(float x, float y) {
        if (textElementRes.angle != 0) {
            float[] calcPoint = new float[]{x, y};
            Matrix matrix = new Matrix();
            matrix.setRotate(-textElementRes.angle, mContentByMatrix.centerX(), mContentByMatrix.centerY());
            matrix.mapPoints(calcPoint);
            if (mContentByMatrix.contains(calcPoint[0], calcPoint[1])) {
                return true;
            }
        } else {
            if (mContentByMatrix.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onClick() {
        startEditing();
    }

    /**
     * Down stores the start point in lastPoints. A move of more than 10 pixels from it drops
     * focus. Up inside the element counts as a click and starts editing.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        float lastX = event.getX();
        float lastY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPoints[0] = lastX;
                lastPoints[1] = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dis = GeometryUtils.distanceBetween(lastX, lastY, lastPoints[0], lastPoints[1]);
                if (dis > 10) {
                    releaseFocus();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTouch(lastX, lastY)) {
                    onClick();
                }
                break;
        }
    }

    public void setContent(String content) {
        // this.content must be non-null; equal content changes nothing and sends no callback.
        if (!this.content.equals(content)) {
            if (mOnTextChangeListener != null) {
                // The listener gets the raw new value before the placeholder substitution below.
                mOnTextChangeListener.onContentChanged(this.content, content);
            }
            this.content = StringUtils.isEmpty(content) ? DEFAULT_TEXT : content;
            String caheKey = currentLayout + "_" + this.textElementRes.z_index;
            TextRecordCache.getInstance().put(caheKey, this.content);
            updateLayout();
            postInvalidate();
        }
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.mOnTextChangeListener = listener;
    }

    /**
     * Only the colour changes, so the layout is not rebuilt; the listener gets the old int colour
     * and the new colour as hex.
     */
    public void setTextColor(int color) {
        if (textPaint == null) {
            return;
        }
        int oldColor = textPaint.getColor();
        if (oldColor != color) {
            textPaint.setColor(color);
            if (mOnTextChangeListener != null) {
                mOnTextChangeListener.onTextColorChanged(oldColor, ColorUtils.colorToHex(color));
            }
            postInvalidate();
        }
    }

    public void setTextFont(Typeface typeface, String font) {
        // currentFontName must be non-null; the name is also stored on the shared resource, and
        // the layout is rebuilt because glyph widths depend on the font.
        if (!currentFontName.equals(font)) {
            String oldFont = currentFontName;
            textPaint.setTypeface(typeface);
            currentFontName = font;
            postInvalidate();
            if (mOnTextChangeListener != null) {
                mOnTextChangeListener.onFontChanged(oldFont, font);
            }
            textElementRes.currentFontName = currentFontName;
            updateLayout();
            postInvalidate();
        }
    }


    /**
     * Left and right horizontal bits map to left and right; every other gravity, including centre,
     * maps to center. Example: Gravity.RIGHT combined with TOP gives right.
     */
    public void setTextGravity(int gravity) {
        String align = TEXT_ALIGN_CENTER;
        int align_horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (align_horizontal == Gravity.LEFT) {
            align = TEXT_ALIGN_LEFT;
        } else if (align_horizontal == Gravity.RIGHT) {
            align = TEXT_ALIGN_RIGHT;
        } else if (align_horizontal == Gravity.CENTER_HORIZONTAL) {
            int align_vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        }
        String oldAlign = textElementRes.text_align;
        // No callback and no re-layout when the alignment is unchanged.
        if (!TextUtils.equals(align, oldAlign)) {
            textElementRes.text_align = align;
            if (mOnTextChangeListener != null) {
                mOnTextChangeListener.onAlignChanged(oldAlign, align);
            }
            updateLayout();
            postInvalidate();
        }
    }

    /**
     * The size is divided by the background scale and stored on the resource with a px suffix;
     * updateLayout multiplies it back. Example: 30 at scale 0.5 stores 60.0px, and the layout then
     * uses 30. Unlike the other setters, this runs even when the size is unchanged.
     */
    public void setTextSize(float size) {
        size = size / getBackgroundScale();
        float oldSize = textPaint.getTextSize();
        textElementRes.font_size = size + "px";
        textElementRes.isFontSizeScaled = true;
        textPaint.setTextSize(size);
        if (mOnTextChangeListener != null) {
            mOnTextChangeListener.onTextSizeChanged(oldSize, size);
        }
        updateLayout();
        postInvalidate();
    }


    /**
     * Alpha goes from 0 to 255 over one second and repeats three times in reverse, so four runs
     * take about four seconds and end at alpha 0.
     */
    public void startColorHintAnimaiton() {
        colorAnimation = new ValueAnimator();
        colorAnimation.setDuration(1000);
        colorAnimation.setRepeatCount(3);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        PropertyValuesHolder colorHolder = PropertyValuesHolder.ofInt("color_a", 0, 255);
        colorAnimation.setValues(colorHolder);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the same alpha on the hint fill and the dashed outline, then
                // redraws.
                int a = (int) animation.getAnimatedValue("color_a");
                colorHintPaint.setAlpha(a);
                dashedPaint.setAlpha(a);
                postInvalidate();
            }
        });
        colorAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field lets clicks start editing again and makes isTextHint false.
                colorAnimation = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        colorAnimation.start();
    }

    /**
     * Does nothing when no hint is running; cancelling an Animator also calls onAnimationEnd,
     * which clears the field.
     */
    public void stopTextHint() {
        if (colorAnimation == null) {
            return;
        }
        colorAnimation.cancel();
    }

    /**
     * Receives old and new values after each setter detects a change; color arrives as an int for
     * the old value and as a hex string for the new one.
     */
    public interface TextChangeListener {
        void onTextSizeChanged(float oldSize, float newSize);

        void onTextColorChanged(int oldColor, String newColor);

        void onContentChanged(String oldContent, String newContent);

        void onFontChanged(String oldFont, String newFont);

        void onAlignChanged(String oldAlign, String newAlign);
    }
}

/*
 * Bottom toolbar panel that sets the pixel font size and horizontal alignment of the EditText used
 * to edit a template text element. attachEditor must run first: it stores the editor references
 * and reads the EditText's gravity to highlight the matching alignment button. bindElement then
 * records the element's first-seen size as the base and positions the seek bar. Seek bar moves map
 * a fractional position to a multiplier from the current scale array and apply the multiplier
 * times the base. updateScales switches between the narrow and wide arrays at a threshold of 300,
 * and edits set textChanged on the text edit view.
 */
package com.ixsatix.module.ttxs.photo.template.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.uikit.widget.FontSizeSeekbar;
import com.ixsatix.module.tools.base.photo.template.TemTextElement;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.activities.TemplateEditActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑字体大小和对齐的自定义view
 *
 */

public class FontSizeView extends FrameLayout {

    // 字体增大缩小:狭窄版
    private final static float[] narrowScales = {0.8f, 0.9f, 1.0f, 1.1f, 1.2f};
    // 字体增大缩小:宽版
    private final static float[] wideScales = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f};

    // 当前实际使用的倍率数组
    private float[] currentScales = narrowScales;

    // 底部toolbar需要滚动的控件
    private ScrollView scrollView;
    private android.content.Context context;
    //应用到的TextView
    private EditText editText;

    //应用到的Text
    private TemTextElement textElement;

    private TemTextEditView textEditView;
    private FontSizeSeekbar fontSizeSeekBar;

    //锚点view
    private View anchorView;

    // 初始字体大小
    private float baseTextSize = 1;

    // 字体的对齐方式
    private int textGravity = -1;

    /**
     * Keyed by the element's hashCode, this holds the size seen on an element's first bind, which
     * stays the 1.0 reference for all its later binds.
     */
    private Map<Integer, Float> originalTextSizes = new HashMap<>();

    private ImageView scaleDownButton;
    private ImageView scaleUpButton;

    //字体对齐
    private ImageView alignLeftButton;
    private ImageView alignCenterButton;
    private ImageView alignRightButton;

    public FontSizeView(android.content.Context context) {
        super(context);
        initViews(context);
    }

    public FontSizeView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(android.content.Context context) {
        this.context = context;
        View.inflate(context, R.layout.photo_tmeplate_layout_font_size_view, this);
        scaleDownButton = (ImageView) findViewById(R.id.font_size_scale_down);
        scaleUpButton = (ImageView) findViewById(R.id.font_size_scale_up);
        alignLeftButton = (ImageView) findViewById(R.id.font_align_left);
        alignCenterButton = (ImageView) findViewById(R.id.font_align_center);
        alignRightButton = (ImageView) findViewById(R.id.font_align_right);
        fontSizeSeekBar = (FontSizeSeekbar) findViewById(R.id.font_size_fontsizeseekbar);
        final String[] tips = context.getResources().getStringArray(R.array.template_font_size_level);
        fontSizeSeekBar.setTips(Arrays.asList(tips));
        fontSizeSeekBar.setResponseOnTouch(new FontSizeSeekbar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(float indexScale) {
                Logger.debug("indexScale=" + indexScale);
                // indexScale is a position over the scale array, so it must lie in [0, length);
                // values outside that range are logged and ignored.
                if (indexScale < 0 || indexScale >= currentScales.length) {
                    Logger.error(" 下标越界 indexScale=" + indexScale + ";  mScales.length = " + currentScales.length);
                    return;
                }
                int index = (int) indexScale;
                float multiple = currentScales[index];
                // The fractional part interpolates toward the next multiplier: with the narrow
                // array, 2.5 gives 1.0 + 0.5 × (1.1 − 1.0) = 1.05, so a 40 px base becomes 42 px.
                float fraction = indexScale - index;
                if (fraction > 0 && index < currentScales.length - 1) {
                    fraction = fraction * (currentScales[index + 1] - multiple);
                }
                float scale = multiple + fraction;
                Logger.info("FontSizeView", "onTouchResponse, scale size:" + scale);
                float newTextSize = scale * baseTextSize;
                // textChanged is set only when the size really differs from the EditText's current
                // size, but the size is applied either way.
                if (editText != null && editText.getTextSize() != newTextSize) {
                    textEditView.textChanged = true;
                }
                setTextSize(newTextSize);
                applyScrollState(false);
            }
        });
        scaleDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scale buttons set no size themselves; they only step the seek bar.
                fontSizeSeekBar.decrease();
            }
        });
        scaleUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSizeSeekBar.increase();
            }
        });
        alignLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alignment clicks mark the text as changed even when that alignment is already
                // set, and they need attachEditor to have run because textEditView is
                // dereferenced.
                textEditView.textChanged = true;
                alignLeftButton.setImageResource(R.drawable.font_size_left_selected);
                alignRightButton.setImageResource(R.drawable.font_size_right_default);
                alignCenterButton.setImageResource(R.drawable.font_size_center_default);
                setTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        });
        alignCenterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textEditView.textChanged = true;
                alignCenterButton.setImageResource(R.drawable.font_size_center_selected);
                alignLeftButton.setImageResource(R.drawable.font_size_left_default);
                alignRightButton.setImageResource(R.drawable.font_size_right_default);
                setTextGravity(Gravity.CENTER);
            }
        });
        alignRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textEditView.textChanged = true;
                alignRightButton.setImageResource(R.drawable.font_size_right_selected);
                alignLeftButton.setImageResource(R.drawable.font_size_left_default);
                alignCenterButton.setImageResource(R.drawable.font_size_center_default);
                setTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        });
    }

    private void applyScrollState(boolean forceScrollState) {

    }

    private float getCurrentEditTextSize() {
        return editText != null ? editText.getTextSize() : 0;
    }

    private void setEditText(EditText editText) {
        this.editText = editText;
        // Only the horizontal bits pick the button, and the centre button also needs vertical
        // centring; any other gravity leaves the buttons and gravity untouched. A match rewrites
        // the gravity to the button's own value, so LEFT|TOP becomes LEFT|CENTER_VERTICAL.
        int gravity = editText.getGravity();
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontalGravity == Gravity.LEFT) {
            alignLeftButton.setImageResource(R.drawable.font_size_left_selected);
            alignRightButton.setImageResource(R.drawable.font_size_right_default);
            alignCenterButton.setImageResource(R.drawable.font_size_center_default);
            setTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (horizontalGravity == Gravity.RIGHT) {
            alignRightButton.setImageResource(R.drawable.font_size_right_selected);
            alignLeftButton.setImageResource(R.drawable.font_size_left_default);
            alignCenterButton.setImageResource(R.drawable.font_size_center_default);
            setTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else if (horizontalGravity == Gravity.CENTER_HORIZONTAL
                && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            alignCenterButton.setImageResource(R.drawable.font_size_center_selected);
            alignLeftButton.setImageResource(R.drawable.font_size_left_default);
            alignRightButton.setImageResource(R.drawable.font_size_right_default);
            setTextGravity(Gravity.CENTER);
        }
    }

    private void setTextGravity(int gravity) {
        // With no EditText attached the request is dropped, and textGravity keeps its previous
        // value, -1 at first.
        if (editText == null) {
            return;
        }
        textGravity = gravity;
        editText.setGravity(gravity);
    }


    private void setTextSize(float textSize) {

        if (editText != null) {
            // Sizes are raw pixels, matching getTextSize, so a computed size round-trips without
            // unit conversion.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void bindElement(TemTextElement textElement) {
        if (textElement != null) {
            // 记录初始字号
            if (originalTextSizes.get(textElement.hashCode()) == null) {
                originalTextSizes.put(textElement.hashCode(), textElement.getTextSize());
                fontSizeSeekBar.setProgress(20);
            } else {
                // Maps the current-to-original ratio back to progress at ten units per step: with
                // the narrow array, ratio 1.15 gives (1.15 − 0.8) / 0.01 = 35, and ratio 1.0 gives
                // 20 with either array.
                float f = (textElement.getTextSize() / originalTextSizes.get(textElement.hashCode()) - currentScales[0]) / ((currentScales[1] - currentScales[0]) / 10);
                fontSizeSeekBar.setProgress((int) f);
            }
            // The base is always the first-seen size, so multipliers stay relative to it and not
            // to the last edit.
            baseTextSize = originalTextSizes.get(textElement.hashCode());
            setTextSize(textElement.getTextSize());
            // Needs an EditText from attachEditor; the element's line spacing is added as extra
            // spacing with multiplier 1.
            editText.setLineSpacing(textElement.getTextLineSpacing(), 1f);
        }
    }

    /**
     * @param scrollView   滚动的view
     * @param anchorView   tips view
     */
    public void attachEditor(TemTextEditView textEditView, TemTextElement textElement, EditText editText, ScrollView scrollView, View anchorView) {
        this.textEditView = textEditView;
        this.textElement = textElement;
        this.anchorView = anchorView;
        this.scrollView = scrollView;
        setEditText(editText);
        applyScrollState(true);
    }

    /**
     * 字体发生修改后变更缩放阈值
     */
    public void updateScales(boolean isEditText, float textHeight, float ratio) {
        // Large text, 300 or more, gets the narrow 0.8–1.2 range and smaller text the wide 0.5–1.5
        // range. A new box uses textHeight directly, while an existing one divides the base by
        // ratio, so a base of 120 with ratio 0.3 gives 400 and picks narrow.
        if (!isEditText) {
            // 如果是新建文本框则采用文本框上新字号
            if (textHeight >= 300) {
                currentScales = narrowScales;
            } else {
                currentScales = wideScales;
            }
        } else {
            // 如果是已有文本框则采用对应原始字号
            if (baseTextSize / ratio >= 300) {
                currentScales = narrowScales;
            } else {
                currentScales = wideScales;
            }
        }
    }

    public String getMaterialId() {
        // The hosting context must be a TemplateEditActivity, or this cast throws.
        return ((TemplateEditActivity) getContext()).getMaterialIdString();
    }

    public void setEditTextScroll(boolean lock) {
        applyScrollState(lock);
    }
}

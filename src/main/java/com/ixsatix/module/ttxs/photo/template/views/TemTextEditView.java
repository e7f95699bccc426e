/*
 * Shows a full-screen overlay for editing one TemTextElement's text, typeface, color and size.
 * bindElement copies the element's values into an EditText and slides the processView up so the
 * element sits near the top fifth of the screen. When that slide ends, it places a scrollable
 * editor over the element's on-screen box and opens the keyboard. Toolbar icons switch between the
 * keyboard and the font, color and size panels. commitEdit writes the EditText's state back into
 * the element, hides the overlay and slides processView back. Child views are looked up on the
 * first layout pass, and setProcessView must be called before any element is bound.
 */
package com.ixsatix.module.ttxs.photo.template.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.uikit.widget.ColorImageView;
import com.ixsatix.module.tools.base.photo.template.TemTextElement;
import com.ixsatix.module.tools.base.photo.template.text.TemStaticLayout;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.activities.TemplateEditActivity;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.util.PreferenceUtils;
import com.evrinia.daydaytobusiness.util.SoftKeyboardWatcher;
import com.evrinia.daydaytobusiness.view.FontView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TemTextEditView extends RelativeLayout implements View.OnClickListener {
    /**
     * Child view lookup and palette setup run once, on the first layout pass. Every method that
     * touches child views depends on that pass having run.
     */
    private boolean initialized = false;
    /**
     * Written by the overlay's own touch listener before its click fires. It is true when the last
     * touch fell outside the element's content box and outside a visible font-size panel, and only
     * then does a click on the overlay commit.
     */
    boolean outsideTextTouch = true;

    private FontView fontView;
    private FontSizeView fontSizeView;
    private ImageView keyboardIcon;
    private ImageView fontIcon;
    private ImageView colorIcon;
    private ImageView fontSizeIcon;

    private EditText editText;
    private View processView;
    private View topTitleBar;
    private View titleBar;
    private View fontPanel;
    private View colorPanel;
    private View fontSizePanel;
    private ScrollView editScrollView;
    private View editBlankView;
    private TemTextElement element;
    private String fontName;
    /**
     * Refreshed from getHeight() each time the keyboard appears.
     */
    private int viewHeight;

    /**
     * Vertical shift applied to processView, always zero or negative. It is used again to offset
     * the editor box and to slide processView back.
     */
    private float processOffsetY;
    /**
     * Current typeface of the EditText, kept matched with fontName by applyTypeface.
     */
    private Typeface typeface;

    /**
     * Pairs a palette swatch with the tick drawn over it when that swatch is selected.
     */
    class ColorItem {
        public ColorImageView colorView;
        public ImageView tickView;

        public ColorItem(ColorImageView colorView, ImageView tickView) {
            this.colorView = colorView;
            this.tickView = tickView;
        }
    }

    /**
     * Swatches in row-by-row order, so the first entry is the default-color cell; selectColorItem
     * falls back to it.
     */
    private List<ColorItem> colorItems = new ArrayList<>();
    private ColorItem selectedColorItem;

    public TemTextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initialized) {
            initialized = true;
            initViews();
            initColorPalette();
        }
    }

    /**
     * Computes the title bar's top as view height minus keyboard height minus bar height. For
     * example, 1920 - 800 - 120 gives 1000. The margin keeps that position through later layout
     * passes, and the direct layout() call moves the bar at once, without waiting for one.
     */
    private void moveTitleBarAboveKeyboard(float keyboardHeight) {
        viewHeight = getHeight();
        RelativeLayout.LayoutParams titleBarLp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int targetTop = (int) (viewHeight - keyboardHeight - titleBar.getHeight());
        titleBarLp.setMargins(0, targetTop, 0, 0);
        titleBar.setLayoutParams(titleBarLp);
        titleBar.layout(titleBar.getLeft(), targetTop, titleBar.getRight(), targetTop + titleBar.getHeight());
    }

    /**
     * A TranslateAnimation only moves where processView is drawn, not its layout position.
     * setFillAfter keeps it drawn at toY after the 500 ms run ends. The listener, when given, runs
     * at start, repeat and end.
     */
    private void animateProcessViewY(float fromY, float toY, Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        processView.startAnimation(animation);
        processView.setBackgroundColor(0x00ffffff);
    }

    /**
     * Clears the previous highlight, then picks the first swatch whose color equals the given
     * value. If none matches, the first swatch is marked selected but its tick stays hidden. So a
     * color outside the palette highlights the default cell without a tick.
     */
    private void selectColorItem(int color) {
        if (selectedColorItem != null) {
            selectedColorItem.tickView.setVisibility(View.GONE);
            selectedColorItem.colorView.setSelect(false);
            selectedColorItem = null;
        }
        for (ColorItem item : colorItems) {
            if (item.colorView.getColor() == color) {
                selectedColorItem = item;
                break;
            }
        }
        if (selectedColorItem == null) {
            selectedColorItem = colorItems.get(0);
        } else {
            selectedColorItem.tickView.setVisibility(View.VISIBLE);
        }
        selectedColorItem.colorView.setSelect(true);
    }

    /**
     * Typeface.DEFAULT and null both fall back to the element's default font and the font name
     * from its resource, so the typeface and name stored here always describe the same font.
     */
    private void applyTypeface(Typeface tf, String name) {
        if (tf == Typeface.DEFAULT) tf = null;
        if (tf == null) {
            tf = element.getDefaulTextFont();
            name = element.textElementRes.font_name;
        }
        typeface = tf;
        fontName = name;
        editText.setTypeface(typeface);
    }

    /**
     * The tag is the hex string stored in initColorPalette. The first palette entry stands for the
     * element's default color; any other tag is parsed. The highlight then follows the resulting
     * color value, so if the default color equals another swatch's color, that swatch is the one
     * ticked.
     */
    private void applyColorSelection(ColorImageView colorImage) {
        String colorText = (String) colorImage.getTag();
        int newColor;
        if (colorText.equals("#00000000")) {
            newColor = element.getDefaulTextColor();
            setTextColor(newColor);
        } else {
            newColor = ColorJsonKt.parseColor(colorText);
            setTextColor(newColor);
        }
        selectColorItem(newColor);
        textChanged = true;
    }

    /**
     * Shows or hides each of the three tool panels independently; callers show at most one at a
     * time.
     */
    private void setPanelVisibility(boolean showFont, boolean showColor, boolean showFontSize) {
        if (showFont) {
            fontPanel.setVisibility(View.VISIBLE);
        } else {
            fontPanel.setVisibility(View.GONE);
        }

        if (showColor) {
            colorPanel.setVisibility(View.VISIBLE);
        } else {
            colorPanel.setVisibility(View.GONE);
        }

        if (showFontSize) {
            fontSizePanel.setVisibility(View.VISIBLE);
        } else {
            fontSizePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Callers mark at most one tool as active. The screen's top title bar is shown only when no
     * tool is active.
     */
    private void updateToolIcons(boolean keyboardActive, boolean fontSizeActive, boolean fontActive, boolean colorActive) {
        if (keyboardActive) {
            keyboardIcon.setImageResource(R.drawable.ic_keyboard_selected);
        } else {
            keyboardIcon.setImageResource(R.drawable.ic_keyboard);
        }

        if (fontSizeActive) {
            fontSizeIcon.setImageResource(R.drawable.fontsize_selected);
        } else {
            fontSizeIcon.setImageResource(R.drawable.fontsize_non_selected);
        }

        if (fontActive) {
            fontIcon.setImageResource(R.drawable.ic_font_selected);
        } else {
            fontIcon.setImageResource(R.drawable.ic_font);
        }

        if (colorActive) {
            colorIcon.setImageResource(R.drawable.ic_color_selected);
        } else {
            colorIcon.setImageResource(R.drawable.ic_color);
        }

        setTopTitleBar(!keyboardActive && !fontSizeActive && !fontActive && !colorActive);
    }

    /**
     * Called once from onLayout. It wires listeners to the toolbar, panels and editor and hides
     * the overlay until an element is bound.
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);
        fontPanel = findViewById(R.id.text_font_layout);
        colorPanel = findViewById(R.id.text_color_layout);
        fontSizePanel = findViewById(R.id.text_font_size_layout);
        colorPanel.setOnClickListener(this);
        fontView = (FontView) findViewById(R.id.text_font_view);
        fontSizeView = (FontSizeView) findViewById(R.id.text_font_size_view);
        editText = (EditText) findViewById(R.id.edit_text);

        // A touch on the text lets the editor scroll, and a touch on the size slider stops it.
        // Both listeners return false, so the touch still reaches the view underneath.
        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fontSizeView != null) {
                    fontSizeView.setEditTextScroll(true);
                }
                return false;
            }
        });

        fontSizeView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fontSizeView != null) {
                    fontSizeView.setEditTextScroll(false);
                }
                return false;
            }
        });

        keyboardIcon = (ImageView) findViewById(R.id.keyboard_text);
        fontIcon = (ImageView) findViewById(R.id.text_font);
        colorIcon = (ImageView) findViewById(R.id.text_color);
        fontSizeIcon = (ImageView) findViewById(R.id.text_font_size);
        keyboardIcon.setOnClickListener(this);
        fontIcon.setOnClickListener(this);
        colorIcon.setOnClickListener(this);
        fontSizeIcon.setOnClickListener(this);

        setOnClickListener(this);

        // The touch listener runs before the click listener on the same view, so outsideTextTouch
        // is ready when onClick checks it. It reads element.mContentByMatrix, which is safe only
        // because the overlay stays GONE, and gets no touches, until bindElement sets an element.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (element.mContentByMatrix.contains(event.getX(), event.getY())) {
                    outsideTextTouch = false;
                } else {
                    outsideTextTouch = true;
                }

                // A touch on or below the top of the open size panel counts as inside, so dragging
                // the slider does not close the editor.
                if (fontSizePanel != null && fontSizePanel.getVisibility() == VISIBLE) {
                    int top = fontSizePanel.getTop();
                    if (event.getY() >= top) {
                        outsideTextTouch = false;
                    }
                }
                return false;
            }
        });

        // Hidden until bindElement makes it visible.
        setVisibility(GONE);

        fontView.setOnFontListener(new FontView.FontSelectListener() {
            @Override
            public void onFontSelected(Typeface typeface, String fontFileName, String musicUrl, String maskUrl, int font_id) {
                textChanged = true;
                applyTypeface(typeface, fontFileName);
                updateToolIcons(false, false, true, false);
            }

            @Override
            public void onFontPreviewed(FontResource fontResource) {
                super.onFontPreviewed(fontResource);
            }

            @Override
            public void onFontItemClicked(FontResource fontResource, int index) {
                super.onFontItemClicked(fontResource, index);
            }

            @Override
            public void onFontDownloadStarted(FontResource fontResource) {
                super.onFontDownloadStarted(fontResource);
                Map<String, String> fontDownloadMap = new LinkedHashMap<>();
                fontDownloadMap.put("font_id", "" + fontResource.font_id);
                fontDownloadMap.put("network", NetworkUtils.getNetworkType(IxsatixApplication.getContext()));
                if (getContext() instanceof TemplateEditActivity) {
                    fontDownloadMap.put("model", "template");
                }
                // Records in preferences, keyed by the font URL, that a download of this font has
                // started, writing the flag only the first time.
                boolean isFontDownload = PreferenceUtils.getBooleanOrDefault(IxsatixApplication.getContext(), fontResource.font_url, false);
                if (!isFontDownload) {
                    PreferenceUtils.putBoolean(IxsatixApplication.getContext(), fontResource.font_url, true);
                }
            }

            @Override
            public void onFontDownloadFinished(FontResource fontResource) {
                super.onFontDownloadFinished(fontResource);
            }

            @Override
            public void onFontDownloadFailed(FontResource fontResource) {
                super.onFontDownloadFailed(fontResource);
            }

            @Override
            public void itemTypeFaceClick(FontResource fontResource, int index) {
                super.itemTypeFaceClick(fontResource, index);
                Map<String, String> fontClickMap = new LinkedHashMap<>();
                if (fontResource != null && index != 0) {
                    fontClickMap.put("font_id", "" + fontResource.font_id);
                    if (index == 1) {
                        fontClickMap.put("font_status", "Downloaded");
                    } else if (index == 2) {
                        fontClickMap.put("font_status", "NotDownloaded");
                    }
                }
            }
        });

        // The cast needs the context to be an Activity. When the keyboard hides, the watcher calls
        // commitEdit, which does nothing while suppressClicks is raised. So a toolbar button that
        // hides the keyboard does not close the editor.
        SoftKeyboardWatcher.bind(((Activity) getContext()), new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                moveTitleBarAboveKeyboard(keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                commitEdit();
            }
        });
    }

    /**
     * Builds five rows of up to seven swatches. Cells past the end of a row's array are hidden;
     * for example, row 1 has six colors, so its seventh column is GONE. The very first cell gets
     * the default-color drawable and its marker.
     */
    private void initColorPalette() {
        colorItems.clear();
        Map<Integer, String[]> colorMaps = new HashMap<>();
        String[] colorLine0 = {"#00000000", "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000"};
        colorMaps.put(0, colorLine0);
        String[] colorLine1 = {"#990000", "#993300", "#996600", "#336600", "#006699", "#003366",};
        colorMaps.put(1, colorLine1);
        String[] colorLine2 = {"#ff0000", "#ff6633", "#ffff00", "#66ff00", "#0099ff", "#3366ff", "#6600cc"};
        colorMaps.put(2, colorLine2);
        String[] colorLine3 = {"#ff0066", "#ffcc99", "#33cc99", "#66ccff", "#6666ff", "#d666ff"};
        colorMaps.put(3, colorLine3);
        String[] colorLine4 = {"#ffcccc", "#ffffcc", "#99ffcc", "#ccffff", "#ccccff", "#cc99ff", "#ff66cc"};
        colorMaps.put(4, colorLine4);

        int[] lineIds = {R.id.color_line_0, R.id.color_line_1, R.id.color_line_2, R.id.color_line_3, R.id.color_line_4};
        int[] columnIds = {R.id.color_column_0, R.id.color_column_1, R.id.color_column_2, R.id.color_column_3, R.id.color_column_4,
                R.id.color_column_5, R.id.color_column_6};
        // colorMaps holds exactly five rows, keyed 0 to 4, matching the five entries of lineIds.
        for (int i = 0; i < colorMaps.size(); i++) {
            String[] colors = colorMaps.get(i);
            View lineView = findViewById(lineIds[i]);
            for (int j = 0; j < 7; j++) {
                String color = null;
                if (j < colors.length) {
                    color = colors[j];
                }
                View columnView = lineView.findViewById(columnIds[j]);
                if (color != null) {
                    ColorImageView imgColor = (ColorImageView) columnView.findViewById(R.id.img_color);
                    ImageView imgTick = (ImageView) columnView.findViewById(R.id.img_tick);
                    ColorItem item = new ColorItem(imgColor, imgTick);
                    imgColor.setImageColor(color);
                    imgColor.setTag(color);
                    imgColor.setOnClickListener(this);

                    // Sets the drawable after setImageColor, so the default cell shows its special
                    // background instead of a plain color.
                    if (i == 0 && j == 0) {
                        View defaultView = columnView.findViewById(R.id.template_text_color_default);
                        imgColor.setImageResource(R.drawable.template_color_view_default_bg);
                        defaultView.setVisibility(VISIBLE);
                    }
                    imgTick.setVisibility(View.GONE);
                    colorItems.add(item);
                } else {
                    columnView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The element's placeholder text is replaced with an empty string, so editing starts blank,
     * and the cursor goes to the end. For size, a value cached at the last commit of this element
     * wins over the element's own size. setTextSize applies it only if the EditText's size guard
     * has been cleared.
     */
    private void populateEditor() {
        String text = element.getContent();
        if (text == null || text.equals(TemTextElement.DEFAULT_TEXT)) text = "";
        editText.setText(text);
        editText.setIncludeFontPadding(false);
        editText.setSelection(text.length());
        float size = element.getTextSize();
        setTextSize(fontSizeCache.get(element.hashCode()) != null ? fontSizeCache.get(element.hashCode()) : size);
        setTextColor(element.getTextColor());
        applyTypeface(element.getCurrentTextFont(), element.getCurrentFontName());

        TemStaticLayout.Alignment alignment = element.getAlignment();
        if (alignment == TemStaticLayout.Alignment.ALIGN_CENTER) {
            editText.setGravity(Gravity.CENTER);
        } else if (alignment == TemStaticLayout.Alignment.ALIGN_RIGHT) {
            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // Back closes editing through commitEdit and consumes the key, so the Activity does not
        // also handle it.
        editText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    commitEdit();
                    return true;
                }
                return false;
            }
        });

        editBlankView = findViewById(R.id.template_edittext_blank);
        editScrollView = (ScrollView) findViewById(R.id.template_edittext_scrollview);
        // Hands the editor views to the size panel so its slider can resize and scroll the text
        // directly.
        fontSizeView.attachEditor(this, element, editText, editScrollView, editBlankView);

    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even if the EditText has not been focused by a touch.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Works on a copy of the element's box so that offsetting does not change the element. The box
     * is shifted by the processView parent's left edge and by processOffsetY to line up with the
     * slid canvas. For example, a box (100, 900, 500, 1100) with left 0 and offset -616 gives an
     * editor at (100, 284) of size 400x200.
     */
    private void positionEditorOverElement() {
        editScrollView.setVisibility(VISIBLE);
        RectF rect = new RectF(element.mContentByMatrix);
        rect.offset(((View) processView.getParent()).getLeft(), processOffsetY);
        int width = (int) rect.width();
        int height = (int) rect.height();// 功能：起始坐标的X、Y，宽，高
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        int leftMargin = (int) rect.left;
        int topMargin = (int) rect.top;
        lp.setMargins(leftMargin, topMargin, 0, 0);
        editScrollView.setLayoutParams(lp);
        // The minimum height makes the text area fill the element's box even when the text is
        // short.
        editText.setMinHeight(height);
        editScrollView.layout(leftMargin, topMargin, width + leftMargin, height + topMargin);
        // Rotates the editor to the element's angle so the text lines up with the rotated element.
        editScrollView.setRotation(element.getAngle());
    }

    /**
     * Slides processView from the current offset back to zero, with no end action.
     */
    private void resetProcessViewY() {
        animateProcessViewY(processOffsetY, 0, null);
    }

    /**
     * Places the element's vertical center at 20% of the screen height. With a 1920 px screen, top
     * 900 and height 200, the offset is 384 - 900 - 100 = -616. With top 100 and height 100 it
     * would be 234, which is clamped to 0, so the canvas only ever moves up.
     */
    private void scrollEditorIntoView() {
        if (element == null) {
            return;
        }

        float screenHeight = DensityUtils.getScreenHeight(IxsatixApplication.getContext());
        processOffsetY = screenHeight * 0.2f - element.mContentByMatrix.top - element.mContentByMatrix.height() / 2;
        if (processOffsetY > 0) processOffsetY = 0;
        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The editor is placed and the keyboard opened only after the slide ends, because the
            // editor box uses the final offset.
            @Override
            public void onAnimationEnd(Animation animation) {
                positionEditorOverElement();
                showKeyboard();
            }
        };
        animateProcessViewY(0, processOffsetY, listener);
    }

    private void setTextColor(int newColor) {
        ((EditText) editText).setTextColor(newColor);
    }

    /**
     * The tag works as a once-per-element guard. After the first call, later calls are ignored
     * until bindElement clears the tag for a different element. So rebinding the same element
     * keeps whatever size the EditText already has, including one set by the size panel.
     */
    private void setTextSize(float textSize) {
        if (editText.getTag() == null) {
            float size = (float) textSize;
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            editText.setTag("TextSizeInited");
        }
    }

    /**
     * Entry point that opens the editor for an element. It needs the first layout pass to have run
     * and processView to be set. The size guard is cleared and the size panel rebound only when
     * the element differs by equals(). The color tool is disabled for elements whose resource
     * lists gif colors.
     */
    public void bindElement(TemTextElement element) {
        boolean hasChanged = false;
        if (!element.equals(this.element)) {
            editText.setTag(null);
            hasChanged = true;
        }
        this.element = element;
        colorIcon.setEnabled(true);
        TemplateDetailsResource.Textelement textelement = (TemplateDetailsResource.Textelement) this.element.getElementRes();
        if (textelement != null) {
            if (textelement.gif_colors != null && textelement.gif_colors.size() > 0) {
                colorIcon.setEnabled(false);
            }
        }

        populateEditor();
        setVisibility(VISIBLE);
        // The editor stays hidden until the slide animation ends and positionEditorOverElement
        // shows it.
        editScrollView.setVisibility(GONE);
        setPanelVisibility(false, false, false);
        int fontIndex = fontView.indexOfFont(this.element.getCurrentFontName());
        fontView.setPosition(fontIndex);
        selectColorItem(this.element.getTextColor());
        if (hasChanged) {
            fontSizeView.bindElement(element);
            fontSizeView.updateScales(this.element.isFontScaled(), this.element.getTextSize(), this.element.getBackgroundScale());
        }
        updateToolIcons(true, false, false, false);
        scrollEditorIntoView();
        // Applies the element's font again after all the other setup; populateEditor has already
        // applied the same values once.
        applyTypeface(this.element.getCurrentTextFont(), this.element.getCurrentFontName());
    }

    /**
     * Requires the hosting context to be a TemplateEditActivity.
     */
    public String getMaterialId() {
        return ((TemplateEditActivity) getContext()).getMaterialIdString();
    }

    /**
     * Last committed size in pixels, keyed by the element's hashCode(). populateEditor prefers it
     * over the element's own size.
     */
    private Map<Integer, Float> fontSizeCache = new HashMap<>();

    /**
     * Runs only while the overlay is visible and clicks are not suppressed. Hiding the overlay
     * first turns any further call, such as the one from the keyboard watcher after hideKeyboard,
     * into a no-op. The editor's content, typeface, color, size and gravity are then written into
     * the element, and the size is cached for the next bind.
     */
    public void commitEdit() {
        if (getVisibility() == View.VISIBLE && !suppressClicks) {
            element.closeEditTextDialog();
            setVisibility(View.GONE);
            hideKeyboard();
            resetProcessViewY();
            element.setContent(editText.getEditableText().toString());
            element.setTextFont(editText.getTypeface(), fontName);
            element.setTextColor(editText.getCurrentTextColor());
            element.setTextSize(editText.getTextSize());
            element.setTextGravity(editText.getGravity());
            fontSizeCache.put(element.hashCode(), editText.getTextSize());
            setTopTitleBar(true);
        }
    }

    /**
     * Raised when a font or color is chosen from the panels.
     */
    public boolean textChanged = false;
    private String pendingText = null;
    /**
     * Raised by toolbar clicks and cleared 500 ms later by the runnable posted in onClick. While
     * it is raised, commitEdit does nothing.
     */
    private boolean suppressClicks = false;

    /**
     * A click on the overlay itself commits only when the touch fell outside the text. Each
     * toolbar branch raises suppressClicks before hiding the keyboard, so the watcher's commit is
     * blocked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_edit_layout) {
            if (outsideTextTouch) {
                suppressClicks = false;
                commitEdit();
            }
        } else if (id == R.id.keyboard_text) {
            suppressClicks = true;
            updateToolIcons(true, false, false, false);
            showKeyboard();
            setPanelVisibility(false, false, false);
            if (fontSizeView != null) {
                fontSizeView.setEditTextScroll(true);
            }
        } else if (id == R.id.text_font) {
            suppressClicks = true;
            updateToolIcons(false, false, true, false);
            hideKeyboard();
            setPanelVisibility(true, false, false);
        } else if (id == R.id.text_color) {
            suppressClicks = true;
            updateToolIcons(false, false, false, true);
            hideKeyboard();
            setPanelVisibility(false, true, false);
        } else if (id == R.id.img_color) {
            suppressClicks = true;
            ColorImageView colorImage = (ColorImageView) v;
            applyColorSelection(colorImage);
        } else if (id == R.id.text_font_size) {
            suppressClicks = true;
            hideKeyboard();
            updateToolIcons(false, true, false, false);
            setPanelVisibility(false, false, true);
            if (fontSizeView != null) {
                fontSizeView.setEditTextScroll(false);
            }
        }
        // Posted after every click, including overlay clicks, and lowers the suppress flag after
        // half a second.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                suppressClicks = false;
            }
        }, 500);
    }

    /**
     * The view that slides during editing; its parent's left edge also places the editor. Must be
     * set before bindElement.
     */
    public void setProcessView(View view) {
        processView = view;
    }

    /**
     * Stores the screen's top title bar. The private boolean overload shows it when no tool is
     * active and hides it otherwise, and does nothing if no bar has been set.
     */
    public void setTopTitleBar(View view) {
        this.topTitleBar = view;
    }

    private void setTopTitleBar(boolean isTopTitleBar) {
        if (topTitleBar != null) {
            topTitleBar.setVisibility(isTopTitleBar ? VISIBLE : GONE);
        }
    }

}

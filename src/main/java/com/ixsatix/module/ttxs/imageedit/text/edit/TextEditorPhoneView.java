/*
 * Drives the phone layout of the text editing screen. attachView stores the TextEditorBridge,
 * binds the panel views and sizes the content and background areas once layout is done. The color
 * and font dialogs send each choice back through that bridge, and both need setElementModel to
 * have been called first. A keyboardSuppressed flag decides whether showContent raises the soft
 * keyboard; onHidden clears it and clearKeyboardState sets it again. updateFontStyle records a
 * license name, which getFontName then returns.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.imageedit.text.TextEditorBridge;
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.AbsTextEditorTabUIDelegate;
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.TextEditorPhoneTabUIDelegate;
import com.ixsatix.module.ttxs.imageedit.text.font.FontDialog;
import com.ixsatix.module.ttxs.imageedit.util.ActivityUtils;
import com.ixsatix.module.ttxs.imageedit.util.LicenseRegistry;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.util.KeyboardUtils;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.evrinia.daydaytobusiness.modle.FontResource;

import javax.annotation.Nullable;

public class TextEditorPhoneView implements TextEditViewController {
    private FrameLayout contentLayout;
    private View bgView;
    private ImageView riskFontIcon;
    private LinearLayout fontNameLayout;
    private TextView textSizeValue;
    /**
     * Non-null only while a font dialog is open. The dismiss listener resets it, so showFontDialog
     * never stacks a second dialog.
     */
    private FontDialog fontDialog;
    /**
     * Set by setElementModel; both dialog methods return without doing anything while it is null.
     */
    private TextElementModel element;
    /**
     * Starts true, so showContent leaves the keyboard closed until onHidden clears it.
     */
    private boolean keyboardSuppressed = true;
    /**
     * License name of the last font passed to updateFontStyle, or null when that font has no
     * registered license.
     */
    private String selectedFontName;
    /**
     * Set in attachView and used by the dialog and keyboard methods, so attachView must run before
     * any of them.
     */
    private TextEditorBridge callback;

    // Caps the bottom panel at 416dp when the background view is taller than that.
    private void initBottomViewSize(View rootView) {
        // The screen height can be read now, but bgView's height is only known after layout, which
        // is why the check runs in a posted runnable.
        float totalHeight = DensityUtils.getScreenHeight(ActivityUtils.findActivity(rootView));
        int minPanelHeight = DensityUtils.dp2px(IxsatixApplication.getContext(), 416F);

        bgView.post(new Runnable() {
            @Override
            public void run() {
                float keyboardHeight = totalHeight;
                int bgViewHeight = bgView.getHeight();
                // Example: with a 2000px screen and 416dp = 1248px at density 3, a bgView taller
                // than 1248px gives content (2000-1248)/2000 = 0.376 of the height and bgView the
                // other 0.624, which is 416dp of screen height. If bgView is not taller, both
                // percentages are left unchanged.
                if (bgViewHeight > minPanelHeight) {
                    float bottomViewPercent = (float) (keyboardHeight - minPanelHeight) / keyboardHeight;

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
                    params.matchConstraintPercentHeight = bottomViewPercent;
                    contentLayout.setLayoutParams(params);

                    ConstraintLayout.LayoutParams colorParams = (ConstraintLayout.LayoutParams) bgView.getLayoutParams();
                    // The two percentages add up to 1, so together they fill the constrained
                    // height.
                    colorParams.matchConstraintPercentHeight = 1f - bottomViewPercent;
                    bgView.setLayoutParams(colorParams);
                }
            }
        });
    }

    private void initViews(View rootView) {
        contentLayout = rootView.findViewById(R.id.fl_text_edit_content);
        bgView = rootView.findViewById(R.id.bg_view);
        riskFontIcon = rootView.findViewById(R.id.iv_text_edit_style_risk_font);
        fontNameLayout = rootView.findViewById(R.id.ll_text_edit_style_font_name);
        textSizeValue = rootView.findViewById(R.id.tv_text_size_value);
        // Must come after the lookups above, because the posted runnable reads bgView and
        // contentLayout.
        initBottomViewSize(rootView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_edit_poster;
    }

    @Override
    public AbsTextEditorTabUIDelegate createTabUIDelegate(Fragment fragment, AbsTextEditorTabUIDelegate.TabListener listener) {
        return new TextEditorPhoneTabUIDelegate(fragment, listener);
    }

    @Override
    public void onPanelStateChanged(int state) {
        textSizeValue.setText(String.valueOf(state));
    }

    @Override
    public void attachView(View view, TextEditorBridge callback) {
        this.callback = callback;
        initViews(view);
    }

    @Override
    public void applySeekBarThumb(SeekBar seekBar, int progress) {
        textSizeValue.setText(String.valueOf(progress));
    }

    @Override
    public void showColorPicker(FragmentManager mgr, int type, String color, String srcColor, String dstColor) {
        if (element == null) {
            return;
        }
        ColorPickerDialog dialog = new ColorPickerDialog();
        // The dialog panel copies bgView's current height. That height is 0 if this runs before
        // layout.
        dialog.setCustomPanelHeight(bgView.getHeight());
        // color and dstColor are converted from RGBA to ARGB order, while srcColor is passed
        // unchanged.
        dialog.setColorInfo(
                ColorConverter.convertRGBA2ARGB(color),
                srcColor,
                ColorConverter.convertRGBA2ARGB(dstColor));
        // Picking a default swatch applies the style for this type, while a custom color replaces
        // it. Both go through the bridge with the same type.
        dialog.setOnDefaultColorSelectedListener(new ColorPickerDialog.OnDefaultColorSelectedListener() {
            @Override
            public void onDefaultColorSelected(String color) {
                callback.applyTextStyle(type, color);
            }
        });
        dialog.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onSelectedColor(String color) {
                callback.replaceTextStyle(type, color);
            }
        });
        dialog.show(mgr);
    }

    @Override
    public void showFontDialog(FragmentManager manager, String fontFamily) {
        if (element == null) {
            return;
        }
        // Prevents a second dialog while one is showing. The fontFamily argument only feeds the
        // constructor; the preselected name comes from the element.
        if (fontDialog == null) {
            fontDialog = new FontDialog(fontFamily);
            Bundle arguments = new Bundle();
            arguments.putString("sel_font_name", element.getFontFamily());
            arguments.putStringArrayList("sel_fonts", callback.getHistoryTexts());
            fontDialog.setArguments(arguments);
            fontDialog.setCustomPanelHeight(bgView.getHeight());
            fontDialog.setOnDismissListener(new FontDialog.FontDismissListener() {
                @Override
                public void onDismiss(FontResource font) {
                    // Clearing the field here is what lets the next showFontDialog call build a
                    // fresh dialog.
                    fontDialog = null;
                    callback.markFontUsed(font);
                }
            });
            fontDialog.setFontSelectedListener(new FontDialog.FontSelectedListener() {
                @Override
                public void onFontSelected(@Nullable FontResource font) {
                    callback.applyFont(font);
                }

                @Override
                public void onFontSelectedWithTypeface(FontResource font, Typeface typeface) {
                    callback.applyFontTypeface(font, typeface);
                }
            });
            fontDialog.show(manager);
        }
    }

    @Override
    public void setElementModel(TextElementModel element) {
        this.element = element;
    }

    @Override
    public void animatePanel(boolean isOpen) {
    }

    @Override
    public void showContent() {
        Activity activity = callback.getActivity();
        EditText textView = callback.getEditText();
        // Nothing happens while suppressed. Otherwise the keyboard is toggled open only if it is
        // not already active for the edit text, and is then shown on it.
        if (!keyboardSuppressed) {
            if (!KeyboardUtils.isKeyboardActive(activity, textView)) {
                KeyboardUtils.toggleKeyboard(activity);
            }
            KeyboardUtils.showKeyboard(textView);
        }
    }

    @Override
    public void updateFontStyle(int fontId) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fontNameLayout.getLayoutParams();
        // Licensed fonts show the warning icon and move the name row flush left. Other fonts hide
        // the icon and indent the row by 23dp.
        if (LicenseRegistry.containsLicense(fontId)) {
            selectedFontName = LicenseRegistry.getLicenseName(fontId);
            riskFontIcon.setVisibility(View.VISIBLE);
            params.leftMargin = 0;
        } else {
            selectedFontName = null;
            riskFontIcon.setVisibility(View.GONE);
            params.leftMargin = DensityUtils.dp2px(IxsatixApplication.getContext(), 23F);
        }
        fontNameLayout.setLayoutParams(params);
    }

    @Override
    public void hideContent() {
    }

    @Override
    public void onHidden() {
        // From here on showContent may open the keyboard. It is opened right away only when the
        // cursor sits at position 0.
        keyboardSuppressed = false;
        if (callback.getCursorPosition() == 0) {
            Activity activity = callback.getActivity();
            EditText textView = callback.getEditText();
            if (!KeyboardUtils.isKeyboardActive(activity, textView)) {
                KeyboardUtils.toggleKeyboard(activity);
            }
            KeyboardUtils.showKeyboard(textView);
        }
    }

    @Override
    public void clearKeyboardState() {
        // Returns to the initial state, so showContent stops raising the keyboard until the next
        // onHidden.
        keyboardSuppressed = true;
    }

    @Override
    public String getFontName() {
        return selectedFontName;
    }
}

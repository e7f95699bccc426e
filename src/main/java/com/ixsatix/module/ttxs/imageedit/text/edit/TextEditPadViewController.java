/*
 * Drives the text editing panel for the pad layout. attachView must run first: it stores the
 * TextEditorBridge, binds the views, measures the color panel once it is laid out, and registers a
 * keyboard watcher that reports visibility and a computed keyboard height to the bridge.
 * setElementModel must also be called first, since the color and font dialogs open only when a
 * model is set; both dialogs forward the user's picks to the bridge. The color dialog's show and
 * dismiss collapse and expand the color panel through animatePanel, which uses the measured
 * panelHeight. showContent and hideContent switch a poster cover view and the soft keyboard, and
 * updateFontStyle sets the font name that getFontName returns.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.imageedit.text.TextEditorBridge;
import com.ixsatix.module.ttxs.imageedit.text.edit.state.TabStateHolder;
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.AbsTextEditorTabUIDelegate;
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.TextEditorPadTabUIDelegate;
import com.ixsatix.module.ttxs.imageedit.text.font.FontDialog;
import com.ixsatix.module.ttxs.imageedit.util.LicenseRegistry;
import com.ixsatix.module.ttxs.imageedit.util.SoftKeyboardWatcher;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.util.KeyboardUtils;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.evrinia.daydaytobusiness.modle.FontResource;

import javax.annotation.Nullable;

public class TextEditPadViewController implements TextEditViewController {
    /**
     * Created in the constructor so it exists before initViews registers it on the content field;
     * clearKeyboardState unregisters it.
     */
    private final SoftKeyboardWatcher keyboardHelper;
    /**
     * Bridge supplied by attachView; the keyboard listener, every dialog callback and showContent
     * call into it, so it must be set before any of them run.
     */
    private TextEditorBridge controller;
    private View posterView;
    private EditText contentEditText;
    private ImageView riskFontIcon;
    private LinearLayout fontNameLayout;
    private FrameLayout colorLayout;

    /**
     * Non-null while a font dialog is open; showFontDialog will not open a second one until the
     * dismiss callback clears this field.
     */
    private FontDialog fontDialog;
    /**
     * Measured height of the color panel, used by animatePanel as the expanded height; it stays 0
     * until the runnable posted in initViews runs after layout.
     */
    private int panelHeight;

    /**
     * Set through setElementModel; while it is null, showColorPicker and showFontDialog return
     * without showing anything.
     */
    private TextElementModel elementModel;
    /**
     * Name from LicenseRegistry for the last index passed to updateFontStyle, or null when that
     * index had no entry.
     */
    private String fontName;


    public TextEditPadViewController() {
        keyboardHelper = new SoftKeyboardWatcher();
    }

    private void initViews(View view) {
        posterView = view.findViewById(R.id.cl_text_edit_poster);
        contentEditText = (EditText) view.findViewById(R.id.et_text_edit_content);
        riskFontIcon = (ImageView) view.findViewById(R.id.iv_text_edit_style_risk_font);
        fontNameLayout = (LinearLayout) view.findViewById(R.id.ll_text_edit_style_font_name);
        colorLayout = (FrameLayout) view.findViewById(R.id.fl_color);

        // Posted so the height is read after the layout pass; read directly here, it would still
        // be 0 because the view has not been measured.
        colorLayout.post(new Runnable() {
            @Override
            public void run() {
                panelHeight = colorLayout.getHeight();
            }
        });

        keyboardHelper.register(contentEditText, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, int windowHeight, int bottomHeight) {
                // Keyboard height is the window height minus the bottom measure minus the edit
                // field's own height, e.g. 2000 - 1200 - 100 = 700.
                int keyboardHeight = windowHeight - bottomHeight - contentEditText.getHeight();
                // The height is stored in TabStateHolder only while the keyboard is shown, so the
                // last shown height is kept across a hide.
                if (visible) {
                    TabStateHolder.setTabIndex(keyboardHeight);
                }
                int[] position = new int[2];
                contentEditText.getLocationOnScreen(position);
                // Forwarded on both show and hide, so the bridge learns each visibility change
                // together with the computed height.
                controller.setSelectionState(visible, keyboardHeight);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_edit_poster_pad;
    }

    /**
     * widthDp and heightDp go straight into createScaledBitmap, so they are pixel sizes; callers
     * convert from dp first, as applySeekBarThumb does.
     */
    public BitmapDrawable createThumbDrawable(Context context, int resource, int widthDp, int heightDp) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        bitmap = Bitmap.createScaledBitmap(bitmap, widthDp, heightDp, true);
        BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
        // Only a bitmap with no recorded density gets the display's target density, so the
        // drawable's intrinsic size is computed for this screen.
        if (d.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            d.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return d;
    }

    @Override
    public AbsTextEditorTabUIDelegate createTabUIDelegate(Fragment fragment, AbsTextEditorTabUIDelegate.TabListener listener) {
        return new TextEditorPadTabUIDelegate(fragment, listener);
    }

    @Override
    public void onPanelStateChanged(int mode) {

    }

    @Override
    public void attachView(View view, TextEditorBridge controller) {
        // Stored before initViews because the keyboard listener registered there calls into this
        // bridge.
        this.controller = controller;
        initViews(view);
    }

    @Override
    public void applySeekBarThumb(SeekBar seekBar, int dp) {
        Context context = IxsatixApplication.getContext();
        // The thumb is always built 25 dp square, converted to pixels, from the normal progress
        // thumb image.
        int size = DensityUtils.dp2px(IxsatixApplication.getContext(), 25);
        BitmapDrawable thumb = createThumbDrawable(context, R.drawable.photo_edit_progress_view_thumb_normal, size, size);
        seekBar.setThumb(thumb);
    }

    @Override
    public void showColorPicker(FragmentManager fmManager, final int styleType, String originColor, String title, String defaultColor) {
        // Without a model there is no text element to recolor, so no dialog is opened.
        if (elementModel == null) {
            return;
        }
        ColorPickerDialog pickerDialog = new ColorPickerDialog();
        // Colors arrive in RGBA form and are converted to ARGB for the dialog. Choosing the
        // default color goes to applyTextStyle and a picked color goes to replaceTextStyle, both
        // with the same style type.
        pickerDialog.setColorInfo(ColorConverter.convertRGBA2ARGB(originColor), title, ColorConverter.convertRGBA2ARGB(defaultColor)).setOnDefaultColorSelectedListener(new ColorPickerDialog.OnDefaultColorSelectedListener() {
            @Override
            public void onDefaultColorSelected(String color) {
                controller.applyTextStyle(styleType, color);
            }
        }).setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onSelectedColor(String color) {
                controller.replaceTextStyle(styleType, color);
            }
        }).setOnDialogShowListener(new ColorPickerDialog.OnDialogShowListener() {
            // Showing the dialog collapses the color panel, and dismissing it expands the panel
            // again, both through animatePanel.
            @Override
            public void onShow() {
                animatePanel(false);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                animatePanel(true);
            }
        }).show(fmManager);
    }

    @Override
    public void showFontDialog(FragmentManager fmManager, String text) {
        if (elementModel == null) {
            return;
        }
        // Keeps a second font dialog from stacking on top of one that is already open.
        if (fontDialog != null) {
            return;
        }
        fontDialog = new FontDialog(text);
        Bundle arguments = new Bundle();
        // The dialog gets the element's current font family and the bridge's history list as its
        // arguments.
        arguments.putString("sel_font_name", elementModel.getFontFamily());
        arguments.putStringArrayList("sel_fonts", controller.getHistoryTexts());
        fontDialog.setArguments(arguments);
        fontDialog.setOnDismissListener(new FontDialog.FontDismissListener() {
            @Override
            public void onDismiss(FontResource resource) {
                // The field is cleared first so a new dialog can open later; then the resource the
                // dialog ended with is reported to the bridge as used.
                fontDialog = null;
                controller.markFontUsed(resource);
            }
        });
        fontDialog.setFontSelectedListener(new FontDialog.FontSelectedListener() {
            @Override
            public void onFontSelected(@Nullable FontResource resource) {
                controller.applyFont(resource);
            }

            @Override
            public void onFontSelectedWithTypeface(FontResource resource, Typeface face) {
                controller.applyFontTypeface(resource, face);
            }
        });
        fontDialog.show(fmManager);
    }

    @Override
    public void setElementModel(TextElementModel item) {
        this.elementModel = item;
    }

    @Override
    public void animatePanel(final boolean isUp) {
        // Animates the color panel height over 250 ms, from 0 to panelHeight when going up and
        // back to 0 when going down; while panelHeight is still 0, both ends are 0.
        ValueAnimator animator = ValueAnimator.ofFloat(isUp ? 0 : panelHeight, isUp ? panelHeight : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // The cast needs the color panel to sit in a LinearLayout. Each frame writes the
                // animated height and re-applies the params so the layout updates.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) colorLayout.getLayoutParams();
                params.height = (int) animatedValue;
                colorLayout.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On collapse the panel is hidden only after the animation ends, so it stays
                // visible while it shrinks; on expand it is made visible at the start so the
                // growth can be seen.
                if (!isUp) {
                    colorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isUp) {
                    colorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
    }

    @Override
    public void showContent() {
        Log.d("TemplateEdtorPadViewController", "showContent");
        // Input is hidden and the poster cover removed. The soft keyboard is toggled on only if it
        // is not already active for the bridge's edit field, and is then requested for that field.
        controller.hideInput();
        posterView.setVisibility(View.GONE);

        Activity mActivity = controller.getActivity();
        EditText editText = controller.getEditText();
        if (!KeyboardUtils.isKeyboardActive(mActivity, editText)) {
            KeyboardUtils.toggleKeyboard(mActivity);
        }

        KeyboardUtils.showKeyboard(editText);
    }

    @Override
    public void updateFontStyle(int targetIndex) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) fontNameLayout.getLayoutParams();
        // A licensed index stores its name, shows the icon and sets the name's left margin to 0;
        // otherwise the name is cleared, the icon removed and an 18 dp left margin used instead.
        if (LicenseRegistry.containsLicense(targetIndex)) {
            fontName = LicenseRegistry.getLicenseName(targetIndex);
            riskFontIcon.setVisibility(View.VISIBLE);
            params.leftMargin = 0;
        } else {
            fontName = null;
            riskFontIcon.setVisibility(View.GONE);
            params.leftMargin = DensityUtils.dp2px(IxsatixApplication.getContext(), 18);
        }
        fontNameLayout.setLayoutParams(params);
    }



    
    @Override
    public void hideContent() {
        Log.d("TemplateEdtorPadViewController", "hideContent");
        // Only restores the poster view; it does not hide the keyboard that showContent raised.
        posterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void clearKeyboardState() {
        // Undoes the registration made in initViews.
        keyboardHelper.unregister();
    }

    @Override
    public String getFontName() {
        // Null before the first updateFontStyle call and after any call with an index that
        // LicenseRegistry does not hold.
        return fontName;
    }
}

/*
 * A dialog panel that edits one ARGB color string with a saturation/value box, a hue bar and an
 * optional alpha bar. In portrait it sits at the bottom; in landscape it sits at the top-end
 * corner. The string in mSelectedColor is parsed into the pickers when data is initialised. A hue
 * change goes to SatValPicker, which re-renders and reports a color. onColorChanged then merges
 * that color, or a new alpha, with the stored string, rewrites the string and notifies the caller.
 * Alpha visibility and the starting picker positions are read once during setup. Closing plays an
 * exit animation and then dismisses.
 */
package com.ixsatix.foundations.uikit.colorpicker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.foundations.uikit.R;
import com.ixsatix.foundations.uikit.animation.AnimatorUtils;
import com.ixsatix.foundations.uikit.dialog.BaseDialogFragment;

public class PSColorPickerDialog extends BaseDialogFragment {
    private static final String TAG = "PSColorPickerDialog";
    /**
     * Portrait panel height in pixels. Zero or less means 56% of the screen height, and
     * setWindowLayoutParam stores that computed value back here.
     */
    private int mCustomPanelHeight;
    private boolean mIsAlphaEnabled = true;
    /**
     * Becomes true with the first SatValPicker color callback, which is swallowed.
     */
    private boolean isInit = false;
    private boolean isLandscapeOrientation;
    private OnDialogShowListener mOnDialogShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private View mPanelView;
    /**
     * Current color string. The starting value goes through ColorJsonKt.parseColor. Strings built
     * by onColorChanged are '#' plus eight lowercase hex digits.
     */
    private String mSelectedColor = "#FFFFFFFF";
    private ObjectAnimator mPanelEnterAnimator;
    private ObjectAnimator mPanelExitAnimator;
    private SatValPicker satValPicker;
    private HuePicker huePicker;
    private AlphaPicker alphaPicker;

    private OnColorSelectedListener mOnColorSelectedListener;

    public interface OnColorSelectedListener {
        void onSelectedColor(String newColor);
    }

    public interface OnDialogShowListener {
        void onDialogShow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decided once per fragment instance. It selects the layout, the thumb images, the click
        // targets and the window placement.
        isLandscapeOrientation = OrientationUtils.isLandscape(getActivity());
    }

    @Override
    protected int getLayoutResId() {
        return isLandscapeOrientation ? R.layout.dialog_ps_color_picker_pad : R.layout.dialog_ps_color_picker;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.container_ps_color_picker;
    }

    @Override
    protected void initViews(View view) {
        mPanelView = AnimatorUtils.findView(view, getPanelViewId());
        satValPicker = view.findViewById(R.id.satValBox);
        huePicker = view.findViewById(R.id.hueBar);
        alphaPicker = view.findViewById(R.id.alphaPickerBar);
        mPanelEnterAnimator = new ObjectAnimator();
        mPanelExitAnimator = new ObjectAnimator();
        // The animation itself is posted, so it runs after the rest of this setup.
        startEnterAnimation();
        if (isLandscapeOrientation) {
            Context context = IxsatixApplication.getContext();
            // In landscape, both bars get the same image scaled to a 30dp square, each as its own
            // drawable instance.
            int width = DensityUtils.dp2px(context, 30);
            BitmapDrawable drawable = getNewDrawable(context, R.drawable.img_slider_color, width, width);
            huePicker.setThumb(drawable);
            BitmapDrawable drawableA = getNewDrawable(context, R.drawable.img_slider_color, width, width);
            alphaPicker.setThumb(drawableA);
        }
        setAlphaPickerVisibility();
    }

    /**
     * Decodes the resource at its own size, scales it to the given pixel size with filtering and
     * wraps it with the context's resources. A bitmap with no recorded density gets the display
     * metrics as its target density.
     */
    public BitmapDrawable getNewDrawable(Context context, int drawableId, int width, int height) {
        Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap sizeBitmap = Bitmap.createScaledBitmap(originBitmap, width, height, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), sizeBitmap);
        if (bitmapDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return bitmapDrawable;
    }

    private int[] getRGB(int argb) {
        int red = Color.red(argb);
        int green = Color.green(argb);
        int blue = Color.blue(argb);
        return new int[]{red, green, blue};
    }

    /**
     * The box receives the full HSV triple, but the bar gets the hue truncated to whole degrees.
     * Alpha 0-255 is scaled to the bar's 0-100 with integer division: alpha 128 gives 12800 / 255
     * = 50.
     */
    private void initHSVAndAlpha() {
        float[] hsv = new float[3];
        int color = ColorJsonKt.parseColor(mSelectedColor);
        Color.colorToHSV(color, hsv);
        satValPicker.setHSVValue(hsv);
        huePicker.setProgress((int) hsv[0]);

        int alpha = Color.alpha(ColorJsonKt.parseColor(mSelectedColor));
        alpha = alpha * 100 / 255;
        alphaPicker.setProgress(alpha);
    }

    @Override
    protected void initDatas() {
        // The maxima are set before initHSVAndAlpha so the progress values it sets are not clipped
        // to the default range.
        huePicker.setMax(360);
        alphaPicker.setMax(100);
        alphaPicker.setSelectedColor(mSelectedColor);
        initHSVAndAlpha();
    }

    private void onColorChanged(int color, int alpha) {
        int[] rgb = getRGB(color);
        // Keeps the RGB of the given color and replaces its alpha. toHexString drops leading
        // zeros, so the value is right-aligned in eight characters and the padding spaces become
        // zeros. For example, alpha 10 with RGB 0x11, 0x22, 0x33 gives 'a112233', which is padded
        // to ' a112233' and stored as '#0a112233'.
        mSelectedColor = "#" + String.format("%8s", Integer.toHexString(Color.argb(alpha, rgb[0], rgb[1], rgb[2])));
        mSelectedColor = mSelectedColor.replaceAll(" ", "0");
        if (mOnColorSelectedListener != null) {
            mOnColorSelectedListener.onSelectedColor(mSelectedColor);
        }
        // The alpha bar receives every new string, just as in initDatas.
        alphaPicker.setSelectedColor(mSelectedColor);
    }

    @Override
    protected void initListener(View view) {
        if (isLandscapeOrientation) {
            setViewOnClickListener(view, R.id.ll_ps_color_picker_back);
            setViewOnClickListener(view, R.id.iv_ps_color_picker_complete);
        } else {
            setViewOnClickListener(view, R.id.tv_textColorDialog_completed);
        }

        // Hue goes only to the box. The resulting color reaches mSelectedColor when the box
        // reports it after re-rendering.
        huePicker.setOnHuePickedListener(hue -> {
            satValPicker.setHue(hue);
        });

        alphaPicker.setOnAlphaPickedListener(alpha -> {
            // Converts the bar's 0-100 back to 0-255 with integer division, so 50 becomes 127 and
            // a round trip can lose a step. RGB comes from the stored string.
            alpha = alpha * 255 / 100;
            int color = ColorJsonKt.parseColor(mSelectedColor);
            onColorChanged(color, alpha);
        });

        satValPicker.setOnColorSelectedListener(selectedColor -> {
            // Drops the first notification that gets past SatValPicker's own first skip. During
            // setup, the first finished gradient emits one, so the stored color is not rewritten
            // before the user acts.
            if (!isInit) {
                isInit = true;
                return;
            }
            // Alpha is taken from the stored string, so moving in the box never changes
            // transparency.
            int alpha = Color.alpha(ColorJsonKt.parseColor(mSelectedColor));
            onColorChanged(selectedColor, alpha);
        });
    }

    // region 动画 设置显示/隐藏
    private void startEnterAnimation() {
        // Posting defers the show animation and the show callback until the current setup code on
        // the UI thread has finished.
        mPanelView.post(() -> {
            AnimatorUtils.show(getActivity(), mPanelView, mPanelEnterAnimator);
            if (mOnDialogShowListener != null) {
                mOnDialogShowListener.onDialogShow();
            }
        });
    }

    @Override
    protected void onExitDialog() {
        // Dismisses only when the hide animation reports completion, allowing state loss so the
        // dismissal can still run after state is saved.
        AnimatorUtils.hide(getActivity(), mPanelView, mPanelExitAnimator, animation -> dismissAllowingStateLoss());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // These three ids span both layouts, and each one closes the panel through the exit
        // animation.
        if (id == R.id.tv_textColorDialog_completed || id == R.id.ll_ps_color_picker_back
                || id == R.id.iv_ps_color_picker_complete) {
            onExitDialog();
        }
    }


    @Override
    public void onDestroy() {
        if (mOnDismissListener != null) {
            // The dismiss listener is called from onDestroy with a null DialogInterface, so
            // listeners must not use their argument.
            mOnDismissListener.onDismiss(null);
        }
        super.onDestroy();
    }
    // endregion 动画 设置显示/隐藏

    // region 设置相关参数 动作
    private void setAlphaPickerVisibility() {
        alphaPicker.setVisibility(mIsAlphaEnabled ? View.VISIBLE : View.GONE);
    }
    // endregion 设置相关参数 动作

    // region 设置属性
    @Override
    protected void setWindowLayoutParam(Window window) {
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0f; // 背景透明
        if (isLandscapeOrientation) {
             // In landscape no size is set here; the panel is pinned to the top-end corner with a
             // 12dp horizontal offset.
             windowParams.x = DensityUtils.dp2px(IxsatixApplication.getApplication(), 12);
             windowParams.gravity = Gravity.END | Gravity.TOP;
        } else {
            if (mCustomPanelHeight <= 0) {
                // On a 2000px screen this gives (int) 1120.0 = 1120. Storing it means later calls
                // reuse the same height.
                mCustomPanelHeight = (int) (DensityUtils.getScreenHeight(IxsatixApplication.getApplication()) * 0.56);
            }
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = mCustomPanelHeight; //底部dialog高度
            windowParams.gravity = Gravity.BOTTOM; // 显示在底部
        }
        window.setAttributes(windowParams);
    }

    public PSColorPickerDialog setAlphaEnabled(boolean alphaEnabled) {
        mIsAlphaEnabled = alphaEnabled;
        return this;
    }

    public PSColorPickerDialog setCustomPanelHeight(int panelHeight) {
        mCustomPanelHeight = panelHeight;
        return this;
    }

    public PSColorPickerDialog setOnColorSelectedListener(PSColorPickerDialog.OnColorSelectedListener listener) {
        mOnColorSelectedListener = listener;
        return this;
    }

    public PSColorPickerDialog setOnDialogShowListener(PSColorPickerDialog.OnDialogShowListener dialogShowListener) {
        mOnDialogShowListener = dialogShowListener;
        return this;
    }

    public PSColorPickerDialog setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mOnDismissListener = dismissListener;
        return this;
    }

    /**
     * Only stores the string, with null becoming '#FFFFFF'. The pickers are positioned from it
     * when initDatas runs. After that it is still the base that alpha and box changes merge into.
     */
    public PSColorPickerDialog setSelectedColor(String selectedColor) {
        if (selectedColor == null) {
            selectedColor = "#FFFFFF";
        }
        mSelectedColor = selectedColor;
        return this;
    }

    // endregion 设置属性

    public void show(FragmentManager manager) {
        this.show(manager, TAG);
    }
}

/*
 * Shows a color-picker panel on top of the editor. On a device that TabletChecker reports as a
 * pad, the panel is pinned to the top right; otherwise it is a full-width bottom sheet. Callers
 * configure it with chained setters and then call show. setColorInfo stores the colors in the
 * arguments Bundle, and initDatas later reads them back into the ColorPickerListView. initListener
 * forwards every pick from the list straight to the registered listeners, so the close buttons
 * only play the exit animation and dismiss. Destroying the fragment reports the dismissal through
 * the optional OnDismissListener.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.uikit.animation.AnimatorUtils;
import com.ixsatix.foundations.uikit.dialog.BaseDialogFragment;
import com.ixsatix.module.ttxs.imageedit.util.ColorKeyUtils;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * 颜色选择
 **/
public class ColorPickerDialog extends BaseDialogFragment {

    private final String TAG = "ColorPickerDialog";

    /**
     * Set in onCreate from TabletChecker.isPadDevice. It selects the pad or phone layout, which
     * close buttons get listeners, and how the window is placed.
     */
    private boolean isLandscapeOrientation;

    /**
     * Argument keys that setColorInfo writes and initDatas reads, so both sides must use the same
     * constants.
     */
    private final String EXTRA_DEFAULT_COLOR = "default_color";
    private final String EXTRA_DEFAULT_COLOR_ID = "default_color_id";
    private final String EXTRA_SELECTED_COLOR = "selected_color";

    private View mPanelView;
    private ColorPickerListView mColorPickerListView;
    private ObjectAnimator mPanelEnterAnimator;
    private ObjectAnimator mPanelExitAnimator;

    private String mDefaultColorId;
    private String mSelectedARGBColor;
    /**
     * Zero or less means no caller height was set. On a phone, setWindowLayoutParam then replaces
     * it with 56% of the screen height, and initDatas passes the resulting value to the list view.
     */
    private int mCustomPanelHeight;

    /**
     * Defaults to true, so the list view allows alpha unless setAlphaEnabled(false) is called
     * before the views are set up.
     */
    private boolean mIsAlphaEnabled = true;

    private OnColorSelectedListener mOnColorSelectedListener;
    private OnDefaultColorSelectedListener mOnDefaultColorSelectedListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private OnDialogShowListener mOnDialogShowListener;

    private String mDefaultARGBColor;

    public interface OnColorSelectedListener {
        void onSelectedColor(String selectedARGBColor);
    }

    public interface OnDefaultColorSelectedListener {
        void onDefaultColorSelected(String selectedARGBColor);
    }

    public interface OnDialogShowListener {
        void onShow();
    }

    public ColorPickerDialog() {

    }

    /**
     * Uses getContext(), so it only works while the fragment is attached; initDatas calls it
     * during setup.
     */
    private String[] getColors() {
        return ColorKeyUtils.getDefaultColorList(getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLandscapeOrientation = TabletChecker.isPadDevice(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Passes null as the DialogInterface, so a registered listener must not use its argument.
        // It fires on every destruction, not only after a close button.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The pad layout closes through back and complete buttons, the phone layout through the
        // completed text. All three simply close, because picks have already been delivered as
        // they happened.
        if (id == R.id.tv_textColorDialog_completed
                || id == R.id.ll_color_picker_back
                || id == R.id.iv_color_picker_complete) {
            onExitDialog();
        }
    }

    private void startEnterAnimation() {
        // The panel stays invisible until the posted runnable runs, so it does not appear in its
        // final place before the enter animation starts. The log measures how long the post
        // waited.
        mPanelView.setVisibility(View.INVISIBLE);
        long fa = System.currentTimeMillis();
        mPanelView.post(() -> {
            Log.d(TAG, "zippo postTime:" + (System.currentTimeMillis() - fa));
            AnimatorUtils.show(getActivity(), mPanelView, mPanelEnterAnimator);
            // The show callback runs right after the enter animation is started, not after it
            // ends.
            if (mOnDialogShowListener != null) {
                mOnDialogShowListener.onShow();
            }
        });
    }

    @Override
    protected void onExitDialog() {
        // Dismissal waits for the exit animation's end callback. The allowing-state-loss variant
        // avoids an exception if state was already saved by then.
        AnimatorUtils.hide(getActivity(), mPanelView, mPanelExitAnimator,
                animator -> {
                    ColorPickerDialog.this.dismissAllowingStateLoss();
                });
    }

    @Override
    protected int getLayoutResId() {
        return isLandscapeOrientation ? R.layout.dialog_color_picker_pad
                : R.layout.dialog_color_picker;
    }

    @Override
    protected void initViews(View view) {
        mColorPickerListView = view.findViewById(R.id.colorList_textColorDialog);
        mPanelView = AnimatorUtils.findView(view, getPanelViewId());
        mPanelEnterAnimator = new ObjectAnimator();
        mPanelExitAnimator = new ObjectAnimator();
        startEnterAnimation();
    }

    @Override
    protected void setWindowLayoutParam(Window window) {
        super.setWindowLayoutParam(window);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of 0 leaves the editor behind the panel undarkened.
        lp.dimAmount = 0f;
        if (isLandscapeOrientation) {
            // With END gravity, lp.x is an offset from the right edge, so the pad panel sits 12dp
            // in from the right at the top.
            lp.x = DensityUtils.dpToPx(IxsatixApplication.getApplication(), 12);
            lp.gravity = Gravity.END | Gravity.TOP;
        } else {
            if (mCustomPanelHeight <= 0) {
                // For example, a 2000px-tall screen gives (int)(2000 * 0.56) = 1120px. The
                // computed value is kept, so later calls reuse it.
                mCustomPanelHeight = (int) (DensityUtils.getScreenHeight(IxsatixApplication.getApplication()) * 0.56);
            }
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = mCustomPanelHeight;
            lp.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(lp);
    }

    @Override
    protected void initDatas() {
        // If setColorInfo was never called, the arguments are null and all three colors stay null.
        // The default color and its id are still passed on as null, but a null selected color is
        // skipped.
        if (null != getArguments()) {
            mDefaultARGBColor = getArguments().getString(EXTRA_DEFAULT_COLOR);
            mDefaultColorId = getArguments().getString(EXTRA_DEFAULT_COLOR_ID);
            mSelectedARGBColor = getArguments().getString(
                    EXTRA_SELECTED_COLOR);
        }

        mColorPickerListView.setCustomPanelHeight(mCustomPanelHeight);
        mColorPickerListView.setColors(getColors());
        mColorPickerListView.setDefaultARGBColor(mDefaultARGBColor);
        mColorPickerListView.setAlphaEnabled(mIsAlphaEnabled);
        if (mSelectedARGBColor != null) {
            mColorPickerListView.setSelectedARGBColor(mSelectedARGBColor);
        }
        mColorPickerListView.setDefaultColorId(mDefaultColorId);
        mColorPickerListView.setFragmentManager(getFragmentManager());
    }

    @Override
    protected void initListener(View view) {
        if (this.isLandscapeOrientation) {
            setViewOnClickListener(view, R.id.ll_color_picker_back);
            setViewOnClickListener(view, R.id.iv_color_picker_complete);
        } else {
            setViewOnClickListener(view, R.id.tv_textColorDialog_completed);
        }
        // A tapped color is reported at once, so the caller can preview it before the panel
        // closes.
        mColorPickerListView.setOnColorItemClickListener(selectedARGBColor -> {
            if (mOnColorSelectedListener != null) {
                mOnColorSelectedListener.onSelectedColor(selectedARGBColor);
            }
        });
        mColorPickerListView.setDefaultColorSetListener(selectedARGBColor -> {
            // A default-color pick is forwarded only when a non-empty default color id was
            // supplied through setColorInfo.
            if (!TextUtils.isEmpty(mDefaultColorId)) {
                if (mOnDefaultColorSelectedListener != null) {
                    mOnDefaultColorSelectedListener.onDefaultColorSelected(selectedARGBColor);
                }
            }
        });
    }

    /**
     * Read in setWindowLayoutParam and initDatas, so it must be set before show to take effect.
     */
    public ColorPickerDialog setCustomPanelHeight(int customHeight) {
        mCustomPanelHeight = customHeight;
        return this;
    }

    public ColorPickerDialog setAlphaEnabled(boolean enabled) {
        mIsAlphaEnabled = enabled;

        return this;
    }

    /**
     * params设置颜色
     *
     * @param defaultColor   默认字体颜色
     * @param defaultColorId 默认字体颜色id
     * @param selectedColor  当前选中颜色
     */
    public ColorPickerDialog setColorInfo(String defaultColor,
                                          String defaultColorId,
                                          String selectedColor) {
        // Builds a new Bundle each time, replacing any earlier arguments. Unlike the listeners and
        // height fields, these values survive fragment recreation.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DEFAULT_COLOR, defaultColor);
        bundle.putString(EXTRA_DEFAULT_COLOR_ID, defaultColorId);
        bundle.putString(EXTRA_SELECTED_COLOR, selectedColor);

        setArguments(bundle);
        return this;
    }

    public ColorPickerDialog setOnColorSelectedListener(OnColorSelectedListener l) {
        mOnColorSelectedListener = l;
        return this;
    }

    public ColorPickerDialog setOnDefaultColorSelectedListener(OnDefaultColorSelectedListener l) {
        mOnDefaultColorSelectedListener = l;
        return this;
    }

    public ColorPickerDialog setOnDismissListener(DialogInterface.OnDismissListener l) {
        mOnDismissListener = l;
        return this;
    }

    public ColorPickerDialog setOnDialogShowListener(OnDialogShowListener l) {
        mOnDialogShowListener = l;
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        // Uses the class's TAG string as the fragment tag.
        show(fragmentManager, TAG);
    }

    @Override
    protected int getPanelViewId() {
        // AnimatorUtils.findView uses this id in initViews to locate the animated panel.
        return R.id.container_color_picker;
    }
}

/*
 * Shows a bottom-sheet list of text colors. When it is editing a background color, it also shows
 * solid and gradient tabs. The chained setters store the selected color, whether to use the
 * background palette, and the gradient mode. bindView reads that state to fill ColorListView and
 * set the tabs. Each color tap or tab switch immediately sends the current color and gradient flag
 * to OnGradientColorSelectedListener; the completed button only dismisses.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.uikit.dialog.BaseBottomDialog;
import com.ixsatix.module.ttxs.imageedit.view.ColorListView;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * 文字颜色选择Dialog
 **/
public class TextColorPickDialog extends BaseBottomDialog {

    /**
     * A tap on the already-selected solid tab returns early, so the listener is not told again.
     * Otherwise it switches to solid and reports the current color with isGradient false.
     */
    private View.OnClickListener mOnClickColorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tvTextColorDialogColor.isSelected()) {
                return;
            }
            mIsGradient = false;
            tvTextColorDialogColor.setSelected(true);
            tvTextColorDialogGradient.setSelected(false);
            if (mOnColorSelectedListener != null) {
                mOnColorSelectedListener.onColorSelected(mSelectedColor, mIsGradient);
            }
        }
    };
    /**
     * Mirrors the solid-tab handler: it switches to gradient only when not already selected and
     * reports the unchanged color with isGradient true.
     */
    private View.OnClickListener mOnClickGradientListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tvTextColorDialogGradient.isSelected()) {
                return;
            }
            mIsGradient = true;
            tvTextColorDialogColor.setSelected(false);
            tvTextColorDialogGradient.setSelected(true);

            if (mOnColorSelectedListener != null) {
                mOnColorSelectedListener.onColorSelected(mSelectedColor, mIsGradient);
            }
        }
    };
    /**
     * Stays null unless setSelectedColor was called before bindView.
     */
    private String mSelectedColor;
    /**
     * When true, getColors uses the background-color array instead of the text-color array.
     */
    private boolean mIsShowNone;
    private boolean mIsSelectedBackgroundColor;
    private boolean mIsGradient;
    private TextView tvTextColorDialogColor;
    private TextView tvTextColorDialogGradient;
    private OnGradientColorSelectedListener mOnColorSelectedListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_text_color_pick;
    }

    @Override
    protected void bindView(View view) {
        ColorListView colorListView = view.findViewById(R.id.colorList_textColorDialog);
        TextView completedBtn = view.findViewById(R.id.tv_textColorDialog_completed);
        tvTextColorDialogColor = view.findViewById(R.id.tv_textColorDialog_color);
        tvTextColorDialogGradient = view.findViewById(R.id.tv_textColorDialog_gradient);
        completedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Must run after the setters, since it reads mSelectedColor and getColors(), which depends
        // on mIsShowNone.
        colorListView.setItems(getColors(), mSelectedColor);
        // The solid and gradient tabs only appear when editing a background color.
        tvTextColorDialogColor.setVisibility(mIsSelectedBackgroundColor ? View.VISIBLE : View.GONE);
        tvTextColorDialogGradient.setVisibility(mIsSelectedBackgroundColor ? View.VISIBLE : View.GONE);
        // Exactly one tab starts selected, taken from mIsGradient.
        tvTextColorDialogColor.setSelected(!mIsGradient);
        tvTextColorDialogGradient.setSelected(mIsGradient);
        tvTextColorDialogColor.setOnClickListener(mOnClickColorListener);
        tvTextColorDialogGradient.setOnClickListener(mOnClickGradientListener);
        colorListView.setOnColorItemClickListener(new ColorListView.OnColorItemClickListener() {
            @Override
            public void onClick(String color) {
                mSelectedColor = color;
                if (mOnColorSelectedListener != null) {
                    mOnColorSelectedListener.onColorSelected(mSelectedColor, mIsGradient);
                }
            }
        });
    }

    @Override
    protected void setWindowLayoutParam() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = getDimAmount();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Always 56% of the screen height; for example, a 2000px screen gives 1120px.
        layoutParams.height = (int) (DensityUtils.getScreenHeight(IxsatixApplication.getApplication()) * 0.56);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    @Override
    public float getDimAmount() {
        return 0.0f;
    }

    public TextColorPickDialog setSelectedColor(String selectedColor) {
        // A null or empty value falls back to the first entry of the background-color array, even
        // when the text-color palette will be shown.
        mSelectedColor = TextUtils.isEmpty(selectedColor)
                ? IxsatixApplication.getApplication().getResources().getStringArray(R.array.photo_edit_text_background_color)[0]
                : selectedColor;
        return this;
    }

    public TextColorPickDialog setIsShowNoneColor(boolean showNone) {
        mIsShowNone = showNone;
        return this;
    }

    public TextColorPickDialog setIsSelectedBackgroundColor(boolean selectedBackgroundColor, boolean isGradient) {
        mIsSelectedBackgroundColor = selectedBackgroundColor;
        // Passing true also turns on the background palette; passing false never clears
        // mIsShowNone once it has been set.
        if (mIsSelectedBackgroundColor) {
            mIsShowNone = true;
        }
        mIsGradient = isGradient;
        return this;
    }

    public TextColorPickDialog setOnColorSelectedListener(OnGradientColorSelectedListener listener) {
        this.mOnColorSelectedListener = listener;
        return this;
    }

    private String[] getColors() {
        final String[] colorSet;
        // getResources() needs an attached fragment, which holds because only bindView calls this
        // method.
        if (mIsShowNone) {
            colorSet = getResources().getStringArray(R.array.photo_edit_text_background_color);
        } else {
            colorSet = getResources().getStringArray(R.array.photo_edit_text_color);
        }
        return colorSet;
    }

    public interface OnGradientColorSelectedListener {
        void onColorSelected(String selectedColor, boolean isGradient);
    }
}

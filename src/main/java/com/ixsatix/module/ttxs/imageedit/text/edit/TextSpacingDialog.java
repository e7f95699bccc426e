/*
 * Shows a panel with two seek bars, one for letter spacing and one for line height of a text
 * element: a full-width bottom panel, or a top-end panel on pad devices. The element comes from
 * the fragment arguments written by setElementData, so that call must come before show. initDatas
 * maps the element's current values linearly onto progress 0 to 100, and the seek bar listeners
 * map user progress back and report it through OnSpacingChangedListener. Inside the dialog, letter
 * spacing is handled as a fraction of the font size and converted back to an absolute value when
 * reported. The panel slides in after layout, and closing waits for the exit animation before
 * dismissing.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.uikit.animation.AnimatorUtils;
import com.ixsatix.foundations.uikit.dialog.BaseDialogFragment;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.editor.model.TextElementModel;

import java.util.Locale;

/**
 * 文本间距对话框
 */
public class TextSpacingDialog extends BaseDialogFragment {

    /**
     * TextElementModel数据
     */
    public static final String EXTRA_TEXT_ELEMENT = "text_element";

    /**
     * Type codes passed as the first argument of onSpacingChanged.
     */
    public static final int TYPE_WORD_SPACING = 0;
    public static final int TYPE_LINE_SPACING = 1;
    private static final String TAG = "TextSpacingDialog";
    private SeekBar mSbWordSpacing;
    private TextView mTvWordSpacing;
    private SeekBar mSBLineSpacing;
    private TextView mTvLineSpacing;

    /**
     * Range bounds for the two bars, filled in getIntentData. The letter spacing bounds are
     * relative to font size, so -0.2 to 0.8 means -0.2 to 0.8 times the font size.
     */
    private float maxLineHeight;
    private float minLineHeight;
    private float maxLetterSpacing;
    private float minLetterSpacing;
    private TextElementModel mTextElementModel;

    /**
     * Window height for the non-pad layout; 0 or less makes setWindowLayoutParam use 56% of the
     * screen height.
     */
    private int mCustomPanelHeight;
    private OnSpacingChangedListener mOnSetSpacingListener;
    /**
     * Set in onCreate from TabletChecker.isPadDevice rather than from the orientation; the layout,
     * listeners, thumbs and window placement all branch on it.
     */
    private boolean isLandscapeOrientation;



    /**
     * Returns early with the model still null when there are no arguments. initDatas reads the
     * model without a check, so setElementData has to be called before the dialog is shown.
     */
    private void getIntentData() {
        if (getArguments() == null) {
            return;
        }
        mTextElementModel = (TextElementModel) getArguments().getSerializable(EXTRA_TEXT_ELEMENT);
        maxLetterSpacing = 0.8f;
        minLetterSpacing = -0.2f;
        maxLineHeight = 2.5f;
        minLineHeight = 0.5f;
        Log.d("jdoe", "Fontsize: " + mTextElementModel.getFontSize() + ", letterSpacing: " + mTextElementModel.getLetterSpacing() + ", lineHeight: " + mTextElementModel.getLineHeight() + "\n" +
                ", maxLetterSpacing: " + maxLetterSpacing + ", minLetterSpacing: " + minLetterSpacing + "\n" +
                ", maxLineHeight: " + maxLineHeight + ", minLineHeight: " + minLineHeight + "\n");
    }

    /**
     * Linear map from the range onto 0 to 100, e.g. letter spacing 0.3 in -0.2..0.8 gives (0.5 /
     * 1.0) * 100 = 50; values outside the range land below 0 or above 100.
     */
    private float getSeekBarProgress(float max, float min, float currentValue) {
        return ((currentValue - min) / (max - min)) * 100;
    }

    /**
     * Inverse of getSeekBarProgress, e.g. line height progress 50 gives 0.5 * (2.5 - 0.5) + 0.5 =
     * 1.5; progress 0 and 100 give the two bounds.
     */
    private float getTextSpacingValue(float max, float min, int seekbarProgress) {
        return ((float) seekbarProgress / 100) * (max - min) + min;
    }

    private ObjectAnimator mPanelEnterAnimator;
    private ObjectAnimator mPanelExitAnimator;
    /**
     * Container found by getPanelViewId; the enter and exit animations move this view.
     */
    private View mPanelView;

    private void startEnterAnimation() {
        // Posted so the animation starts after the panel has been laid out and its size is known.
        mPanelView.post(new Runnable() {
            @Override
            public void run() {
                AnimatorUtils.show(getActivity(), mPanelView, mPanelEnterAnimator);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return isLandscapeOrientation ? R.layout.dialog_text_spacing_pad : R.layout.dialog_text_spacing;
    }

    /**
     * widthDp and heightDp are handed to createScaledBitmap as pixels; initViews passes a 25 dp
     * size that it has already converted.
     */
    public BitmapDrawable getNewDrawable(Context context, int resource, int widthDp, int heightDp) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        bitmap = Bitmap.createScaledBitmap(bitmap, widthDp, heightDp, true);
        BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
        if (d.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            d.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return d;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.container_text_spacing;
    }

    @Override
    protected void initDatas() {
        getIntentData();

        // The model holds an absolute letter spacing, so it is divided by font size to get the
        // relative value the bar works in, e.g. 6 / 20 = 0.3, shown as 0.3 with progress 50.
        float currentLetterSpacing = mTextElementModel.getLetterSpacing() / mTextElementModel.getFontSize();
        // The cast truncates toward zero, so a float result slightly below a whole number lands
        // one step lower.
        int seekbarProgressOfLetterSpacing = (int) getSeekBarProgress(maxLetterSpacing, minLetterSpacing, currentLetterSpacing);
        mTvWordSpacing.setText(String.format(Locale.getDefault(), "%.1f", currentLetterSpacing));
        // A setProgress call from code reports fromUser as false, and the listeners in
        // initListener ignore that, so setting the start values does not send them back to the
        // listener.
        mSbWordSpacing.setProgress(seekbarProgressOfLetterSpacing);

        // Line height is used as stored, e.g. 1.0 gives (0.5 / 2.0) * 100 = 25.
        int seekbarProgressOfLineHeight = (int) getSeekBarProgress(maxLineHeight, minLineHeight, mTextElementModel.getLineHeight());
        mTvLineSpacing.setText(String.format(Locale.getDefault(), "%.1f", mTextElementModel.getLineHeight()));
        mSBLineSpacing.setProgress(seekbarProgressOfLineHeight);


        Log.d("jdoe", "lineProgress: " + seekbarProgressOfLineHeight +
                          ", showLineHeight: " + mTextElementModel.getLineHeight());
    }

    @Override
    protected void initListener(View mView) {
        // The pad layout has back and complete controls and the other layout a single completed
        // control; onClick sends all three to onExitDialog.
        if (isLandscapeOrientation) {
            setViewOnClickListener(mView, R.id.ll_text_spacing_back);
            setViewOnClickListener(mView, R.id.iv_text_spacing_complete);
        } else {
            setViewOnClickListener(mView, R.id.tv_textColorDialog_completed);
        }

        mSbWordSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, and only when a listener is set.
                if (!fromUser || mOnSetSpacingListener == null) {
                    return;
                }
                float letterSpacing = getTextSpacingValue(maxLetterSpacing, minLetterSpacing, progress);
                mTvWordSpacing.setText(String.format(Locale.getDefault(), "%.1f", letterSpacing));
                // The relative value is multiplied back by font size, e.g. progress 50 with font
                // size 20 reports 0.3 * 20 = 6, the same absolute form that initDatas divided.
                mOnSetSpacingListener.onSpacingChanged(TYPE_WORD_SPACING, letterSpacing * mTextElementModel.getFontSize());
                Log.d("jdoe", "letterSpacing: " + letterSpacing);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mSBLineSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || mOnSetSpacingListener == null) {
                    return;
                }
                float showLineHeight = getTextSpacingValue(maxLineHeight, minLineHeight, progress);
                mTvLineSpacing.setText(String.format(Locale.getDefault(), "%.1f", showLineHeight));
                Log.d("jdoe", "showLineHeight: " + showLineHeight + ", lineHeight: " + showLineHeight);
                // Line height is reported as the range value itself, with no font size scaling.
                mOnSetSpacingListener.onSpacingChanged(TYPE_LINE_SPACING, showLineHeight);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    @Override
    protected void initViews(View mView) {
        mPanelView = AnimatorUtils.findView(mView, getPanelViewId());

        mTvWordSpacing = mView.findViewById(R.id.tv_text_word_space_value);
        mSbWordSpacing = mView.findViewById(R.id.sb_text_edit_typo_word_space);

        mTvLineSpacing = mView.findViewById(R.id.tv_text_line_space_value);
        mSBLineSpacing = mView.findViewById(R.id.sb_text_edit_typo_line_space);

        // Empty animators kept for AnimatorUtils.show and hide to drive.
        mPanelEnterAnimator = new ObjectAnimator();
        mPanelExitAnimator = new ObjectAnimator();
        startEnterAnimation();

        // On pad devices both bars get a 25 dp thumb, each with its own drawable instance.
        if (isLandscapeOrientation) {
            Context context = IxsatixApplication.getContext();
            int size = DensityUtils.dp2px(context, 25);
            BitmapDrawable thumb1 = getNewDrawable(context, R.drawable.photo_edit_progress_view_thumb_normal, size, size);
            BitmapDrawable thumb2 = getNewDrawable(context, R.drawable.photo_edit_progress_view_thumb_normal, size, size);
            mSbWordSpacing.setThumb(thumb1);
            mSBLineSpacing.setThumb(thumb2);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_textColorDialog_completed
                || id == R.id.ll_text_spacing_back || id == R.id.iv_text_spacing_complete) {
            onExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed in onCreate, which the fragment lifecycle runs before the view is created, so
        // the view-building callbacks see the flag.
        isLandscapeOrientation = TabletChecker.isPadDevice(getActivity());
    }

    @Override
    protected void onExitDialog() {
        // Dismissal waits for the exit animation to end; dismissAllowingStateLoss does not throw
        // if the host's state has already been saved.
        AnimatorUtils.hide(getActivity(), mPanelView, mPanelExitAnimator,
                new AnimatorUtils.AnimatorEndCallback() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismissAllowingStateLoss();
                    }
                });
    }

    /**
     * Only used by the non-pad window layout; 0 or less falls back to 56% of the screen height.
     */
    public TextSpacingDialog setCustomPanelHeight(int height) {
        this.mCustomPanelHeight = height;
        return this;
    }

    /**
     * Stores the model in a new Bundle, replacing any earlier arguments; this must be called
     * before show.
     */
    public TextSpacingDialog setElementData(TextElementModel dataSource) {
        Bundle arg = new Bundle();
        arg.putSerializable(TextSpacingDialog.EXTRA_TEXT_ELEMENT, dataSource);
        setArguments(arg);
        return this;
    }

    public TextSpacingDialog setOnSetSpacingListener(OnSpacingChangedListener mOnSetSpacingListener) {
        this.mOnSetSpacingListener = mOnSetSpacingListener;
        return this;
    }

    @Override
    protected void setWindowLayoutParam(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // No dimming behind the dialog.
        lp.dimAmount = 0f;
        if (isLandscapeOrientation) {
            // Pad: anchored at the top-end corner with a 12 dp horizontal offset.
            lp.x = DensityUtils.dp2px(IxsatixApplication.getApplication(), 12);
            lp.gravity = Gravity.TOP | Gravity.END;
        } else {
            // The default height is 56% of the screen, e.g. 2000 px gives 1120; the result is
            // stored so later calls reuse it.
            if (mCustomPanelHeight <= 0) {
                mCustomPanelHeight = (int) (0.56 * DensityUtils.getScreenHeight(IxsatixApplication.getApplication()));
            }
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = mCustomPanelHeight;
            lp.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(lp);
    }

    public void show(FragmentManager fragmentManager) {
        // TAG is also used as the fragment tag.
        super.show(fragmentManager, TAG);
    }

    /**
     * For TYPE_WORD_SPACING the value is absolute, the relative value times the font size; for
     * TYPE_LINE_SPACING it is the value in 0.5..2.5 as shown on the bar.
     */
    public interface OnSpacingChangedListener {
        /**
         * 间距选中回调
         *
         * @param type       间距类型，目前间距只区分行间距{@link #TYPE_LINE_SPACING}、字间距{@link #TYPE_WORD_SPACING}
         * @param spaceValue 间距值
         */
        void onSpacingChanged(int type, float spaceValue);
    }
}

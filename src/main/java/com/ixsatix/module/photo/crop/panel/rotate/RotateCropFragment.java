/*
 * A fragment that lets the user rotate, mirror, straighten and pick an aspect ratio for one image,
 * then hands the result to the host. setupViews reads the arguments and wires the views, and
 * setupData asks the presenter to load the bitmap at the crop view's size. onLoadBitmapComplete
 * sets the prepared flag that every control checks first. It also restores any earlier crop state.
 * Confirming sends the crop view's matrix and ratio rect to the presenter, which replies through
 * onCropSuccess or onCropFailed. Either reply reaches the host activity through CropCallback,
 * which is bound in onAttach.
 */
package com.ixsatix.module.photo.crop.panel.rotate;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.foundations.sdk.core.BaseRenderCapability;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean;
import com.ixsatix.module.tools.base.photoedit.bean.CropRatioBean;
import com.ixsatix.module.photo.crop.panel.R;
import com.ixsatix.module.photo.crop.rotate.ImageMarkFunctionBarView;
import com.ixsatix.module.tools.base.photoedit.crop.RotateCropRatioAdapter;
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateCropView;
import com.ixsatix.module.photo.crop.rotate.view.RotateRuleCallback;
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateRuleView;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片旋转裁剪
 */
public class RotateCropFragment extends PhotoEditBaseFragment<RotateCropContract.View, RotateCropPresenter>
        implements RotateCropContract.View {

    /**
     * Argument keys written by newInstance and read back by getArgumentData; both sides must use
     * the same constants.
     */
    private static final String BUNDLE_KEY_CROP_INFO_BEAN = "BUNDLE_KEY_CROP_INFO_BEAN";
    private static final String BUNDLE_KEY_HIDE_ROTATE_BTN = "BUNDLE_KEY_HIDE_ROTATE_BTN";
    private static final String BUNDLE_KEY_HIDE_FLIP_BTN = "BUNDLE_KEY_HIDE_FLIP_BTN";
    private static final String BUNDLE_KEY_HIDE_RATIO_LIST = "BUNDLE_KEY_HIDE_RATIO_LIST";
    private static final String BUNDLE_KEY_DISABLE_RECT_DRAG = "BUNDLE_KEY_DISABLE_RECT_DRAG";

    /**
     * 行为埋点参数
     */
    public @interface ActionKind {
        /**
         * Values sent as the action_kind field by onStatistics; the mirror button sends no event.
         */
        String CROP_ROTATE = "rotate";
        String CROP_SCALE = "scale";
        String CROP_ZOOM = "zoom";
        String CROP_RIGHT_ANGLE = "right_angle";
        String CROP_CANCEL = "cancel";
        String CROP_RESET = "reset";
        String CROP_DONE = "done";
    }

    /**
     * 图片裁剪流程结束后的回调接口
     */
    public interface CropCallback {

        /**
         * 裁剪成功
         * @param imagePath 图片地址
         * @param info 裁剪信息
         */
        void onCropConfirmed(@NonNull String imagePath, @NonNull CropInfoBean info);

        /**
         * 裁剪时取消（点击返回键或裁剪失败）
         * @param originalImagePath 原图地址
         */
        void onCropCancelled(@NonNull String originalImagePath);
    }

    /**
     * 记录埋点
     * @param actionKind 行为类型
     */
    public static void onStatistics(@ActionKind String actionKind) {
        // Builds one tracking event named editor_crop_action with a fixed event id, puts the
        // action kind in the action_kind field and sends it right away.
        GdDataWrapper.newWrapper()
                .eventName("editor_crop_action")
                .eventId(133)
                .fill("action_kind", actionKind)
                .result()
                .track();
    }

    /**
     * 创建图片裁剪类的实例
     * @param info 信息
     * @return 图片裁剪类的实例
     */
    public static RotateCropFragment newInstance(@NonNull CropInfoBean info) {
        // Shows every control and allows the crop rect to be dragged, because all four flags are
        // false.
        return newInstance(info, false, false, false, false);
    }

    /**
     * 创建图片裁剪类的实例
     * @param info 信息
     * @param hideRotateBtn 隐藏
     * @param hideFlipBtn 隐藏
     * @return 图片裁剪类的实例
     */
    public static RotateCropFragment newInstance(@NonNull CropInfoBean info,
            boolean hideRotateBtn, boolean hideFlipBtn, boolean hideRatioList, boolean disableRectDrag) {
        // The arguments go through a Bundle rather than constructor fields, so getArgumentData can
        // read them again when setupViews runs.
        RotateCropFragment fragment = new RotateCropFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_CROP_INFO_BEAN, info);
        args.putBoolean(BUNDLE_KEY_HIDE_ROTATE_BTN, hideRotateBtn);
        args.putBoolean(BUNDLE_KEY_HIDE_FLIP_BTN, hideFlipBtn);
        args.putBoolean(BUNDLE_KEY_HIDE_RATIO_LIST, hideRatioList);
        args.putBoolean(BUNDLE_KEY_DISABLE_RECT_DRAG, disableRectDrag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ratio options in adapter order, so a list index equals the RecyclerView position; ratio
     * value 0 is the free option. At most one entry should be selected at a time, and
     * onCropSuccess reads the selected one as the final ratio.
     */
    private final List<CropRatioBean> mCropRatioList = new ArrayList<>();

    /**
     * Set only when the host activity implements CropCallback, and cleared in onDetach; while it
     * is null, confirm and cancel report nothing.
     */
    @Nullable
    private CropCallback mCropCallback;

    @Nullable
    private LoadingDialog mCropLoadingDialog;

    /**
     * False until onLoadBitmapComplete runs; the ratio list, the rotate, flip and confirm buttons
     * and the ruler ignore input while it is false.
     */
    private boolean mIsBitmapPrepared;

    /**
     * Set by showResetButton(true) and by reset. If it is still false at confirm, no crop is run
     * and the cancel path is taken instead.
     */
    private boolean mIsOperated;

    /**
     * 是否隐藏旋转/水平镜像按钮
     */
    private boolean mHideRotateBtn;
    private boolean mHideFlipBtn;

    /**
     * 是否隐藏比例列表
     */
    private boolean mHideRatioList;

    /**
     * 禁止裁剪框拖动
     */
    private boolean mDisableRectDrag;
    @NonNull
    private CropInfoBean mInfo;
    private RotateRuleView mRuleView;
    private ImageMarkFunctionBarView mBottomBarView;
    private RecyclerView mRvCropRatio;
    private RotateCropView mCropView;

    private TextView mTvRotateDegree;

    @Nullable
    private ObjectAnimator mDegreeAlphaAnimation;

    /**
     * The pending fade-out posted on mCropView, kept so a new scroll or a show animation can
     * remove it before it fires.
     */
    @Nullable
    private Runnable mHideAlphaAnimationRunnable;

    private void dismissCropLoadingDialog() {
        if (mCropLoadingDialog != null && mCropLoadingDialog.isShowing()) {
            mCropLoadingDialog.dismiss();
        }
    }

    /**
     * Expects the arguments from newInstance. It must run before the init methods, because they
     * read mInfo and the hide and disable flags.
     */
    private void getArgumentData() {
        Bundle args = getArguments();
        mInfo = (CropInfoBean) args.getSerializable(BUNDLE_KEY_CROP_INFO_BEAN);
        mHideRotateBtn = args.getBoolean(BUNDLE_KEY_HIDE_ROTATE_BTN);
        mHideFlipBtn = args.getBoolean(BUNDLE_KEY_HIDE_FLIP_BTN);
        mHideRatioList = args.getBoolean(BUNDLE_KEY_HIDE_RATIO_LIST);
        mDisableRectDrag = args.getBoolean(BUNDLE_KEY_DISABLE_RECT_DRAG);
    }

    private void initBottomBar(@NonNull View root) {
        mBottomBarView = root.findViewById(R.id.v_photo_edit_crop_bottom_bar);
        mBottomBarView.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatistics(ActionKind.CROP_CANCEL);
                onBackPressed();
            }
        });
        mBottomBarView.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatistics(ActionKind.CROP_DONE);
                // Ends any adjustment in progress before the matrix and rect are read below.
                mCropView.finishAdjust(false);
                // 如果图片未准备好，或者用户无任何操作，直接关闭裁剪面板
                if (isBitmapNotPrepared() || !mIsOperated) {
                    onBackPressed();
                    return;
                }
                showCropLoadingDialog();
                // The crop is run on the original image path using the crop view's current matrix
                // and ratio rect; the last value is passed through unchanged. The loading dialog
                // stays up until onCropSuccess or onCropFailed dismisses it.
                getPresenter().cropImage(mInfo.getOriginalImagePath(), mCropView.getTransformMatrix(),
                        mCropView.getCropRatioRectF(), 25000000);
            }
        });
        mBottomBarView.setOnResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset counts as an operation, so confirming after a reset still runs a crop
                // instead of closing.
                mIsOperated = true;
                onStatistics(ActionKind.CROP_RESET);

                mBottomBarView.showTitle();
                setRuleViewDegree();
                // Restores the transform, crop rect and ratio stored in mInfo, which are the state
                // the panel opened with.
                mCropView.applyTransform(mInfo.getTransformMatrix(), mInfo.getCropRectF(), mInfo.getCropRatio());

                // Selects the saved ratio by clicking its row, which runs the item listener below.
                // That listener returns early if the row is already selected. A row that is not
                // laid out has no view holder and is skipped.
                for (int i = 0; i < mCropRatioList.size(); ++i) {
                    if (mCropRatioList.get(i).getCropRatio() == mInfo.getCropRatio()) {
                        RecyclerView.ViewHolder holder = mRvCropRatio.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            holder.itemView.performClick();
                        }
                    }
                }
            }
        });
    }

    private void initCropView(@NonNull View root) {
        mCropView = root.findViewById(R.id.rcv_photo_edit_crop);
        // Zooming marks the panel as changed, and any transform change moves the ruler to the
        // degree read back from the matrix.
        mCropView.setCallback(new RotateCropView.Callback() {
            @Override
            public void onZoom() {
                onStatistics(ActionKind.CROP_ZOOM);
                showResetButton(true);
            }

            @Override
            public void onTransformChanged() {
                RotateCropFragment.this.updateRuleViewDegree();
            }

            @Override
            public void onCropRectChanged() {
            }
        });
        // Set here because the flag comes from the arguments read in getArgumentData.
        mCropView.setDisableRectDrag(mDisableRectDrag);
        mTvRotateDegree = root.findViewById(R.id.tv_photo_edit_crop_rotate_degree);
    }

    private void initRationRecyclerView(@NonNull View root) {
        mRvCropRatio = root.findViewById(R.id.rv_photo_edit_crop_ratio_menu);
        TextView tvCropTitle = root.findViewById(R.id.tv_photo_edit_crop_title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCropRatio.setLayoutManager(layoutManager);
        // The list is cleared first so a second call does not add the six options again.
        mCropRatioList.clear();
        mCropRatioList.add(new CropRatioBean(0,
                R.drawable.photo_edit_crop_ratio_free_sel, R.string.tool_crop_ratio_free));
        mCropRatioList.add(new CropRatioBean(1,
                R.drawable.photo_edit_crop_ratio_1_1_sel, R.string.tool_crop_ratio_1_1));
        mCropRatioList.add(new CropRatioBean(2,
                R.drawable.photo_edit_crop_ratio_4_3_sel, R.string.tool_crop_ratio_4_3));
        mCropRatioList.add(new CropRatioBean(3,
                R.drawable.photo_edit_crop_ratio_3_4_sel, R.string.tool_crop_ratio_3_4));
        mCropRatioList.add(new CropRatioBean(4,
                R.drawable.photo_edit_crop_ratio_16_9_sel, R.string.tool_crop_ratio_16_9));
        mCropRatioList.add(new CropRatioBean(5,
                R.drawable.photo_edit_crop_ratio_9_16_sel, R.string.tool_crop_ratio_9_16));

        // Marks the option whose value matches the saved ratio. If none matches, nothing is
        // selected and onCropSuccess falls back to ratio 0.
        int cropRatio = mInfo.getCropRatio();
        for (CropRatioBean bean : mCropRatioList) {
            if (bean.getCropRatio() == cropRatio) {
                bean.setSelected(true);
                break;
            }
        }

        final RotateCropRatioAdapter adapter = new RotateCropRatioAdapter(getActivity(),
                R.layout.item_photo_edit_rotate_crop_ratio, mCropRatioList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Finds the current selection, ignores taps on it, then moves the selection and
                // applies the new ratio. Example: with 4:3 at position 2 selected, tapping
                // position 0 unselects 2, selects 0 and calls changeCropRatio(0). Because the
                // value is 0, the panel is not marked as operated.
                if (isBitmapNotPrepared()) {
                    return;
                }
                int lastSelPos = -1;
                for (int i = 0; i < mCropRatioList.size(); ++i) {
                    if (mCropRatioList.get(i).isSelected()) {
                        lastSelPos = i;
                        break;
                    }
                }
                if (lastSelPos == position) {
                    return;
                }
                onStatistics(ActionKind.CROP_SCALE);
                CropRatioBean item = mCropRatioList.get(position);
                int cropRatioInt = item.getCropRatio();
                if (cropRatioInt != 0) {
                    showResetButton(true);
                }

                if (lastSelPos != -1) {
                    mCropRatioList.get(lastSelPos).setSelected(false);
                    adapter.notifyItemChanged(lastSelPos);
                }

                item.setSelected(true);
                adapter.notifyItemChanged(position);

                mCropView.changeCropRatio(cropRatioInt);
            }
        });
        mRvCropRatio.setAdapter(adapter);
        // The list and the title are shown in turn: hiding the ratio list shows the title instead.
        mRvCropRatio.setVisibility(mHideRatioList ? View.GONE : View.VISIBLE);
        tvCropTitle.setVisibility(mHideRatioList ? View.VISIBLE : View.GONE);
    }

    private void initRotateButton(@NonNull View root) {
        TextView tvRotate = root.findViewById(R.id.tv_photo_edit_crop_rotate);
        TextView tvFlip = root.findViewById(R.id.tv_photo_edit_crop_mirror);

        tvRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBitmapNotPrepared()) {
                    return;
                }
                onStatistics(ActionKind.CROP_RIGHT_ANGLE);
                showResetButton(true);
                mCropView.rotate90();
                // Brings the ruler back in line with the new matrix after the 90-degree turn; the
                // flip handler does the same after mirroring.
                updateRuleViewDegree();
            }
        });
        tvFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBitmapNotPrepared()) {
                    return;
                }
                showResetButton(true);
                mCropView.mirror();
                updateRuleViewDegree();
            }
        });

        tvFlip.setVisibility(mHideFlipBtn ? View.GONE : View.VISIBLE);
        // If only the rotate button is hidden it becomes INVISIBLE and keeps its layout space next
        // to the flip button; if both are hidden it becomes GONE.
        if (mHideRotateBtn) {
            if (mHideFlipBtn) {
                tvRotate.setVisibility(View.GONE);
            } else {
                tvRotate.setVisibility(View.INVISIBLE);
            }
        } else {
            tvRotate.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRuleView(@NonNull View root) {
        mRuleView = root.findViewById(R.id.rrv_photo_edit_crop_rotate_degree);
        // Returning true consumes touches, so the ruler cannot be scrolled until the bitmap is
        // ready.
        mRuleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isBitmapNotPrepared();
            }
        });
        mRuleView.setCallback(new RotateRuleCallback() {
            @SuppressLint("SetTextI18n")
            private void showDegree(float degree) {
                // Shows the degree rounded to a whole number, for example 12.6 gives "13°".
                mTvRotateDegree.setText(Math.round(degree) + "°");
            }

            // Only one fade-out is pending at a time: the earlier one is removed, and a new one
            // fades the label out 2000 ms after scrolling ends.
            private void hideDegreeAfterDelay() {
                if (mHideAlphaAnimationRunnable != null) {
                    mCropView.removeCallbacks(mHideAlphaAnimationRunnable);
                }
                mHideAlphaAnimationRunnable = new Runnable() {
                    @Override
                    public void run() {
                        startDegreeAlphaAnimation(false);
                    }
                };
                mCropView.postDelayed(mHideAlphaAnimationRunnable, 2000);
            }

            @Override
            public void onScrollEnd(float degree) {
                onStatistics(ActionKind.CROP_ROTATE);
                hideDegreeAfterDelay();
                // Fits the image to the crop rect before the rotation is ended.
                mCropView.fitImageToCropRect();
                mCropView.endRotate(true);
            }

            @Override
            public void onScrollStart(float degree) {
                showDegree(degree);
                // Fades the label in and ends rotation mode only after onScrollEnd.
                startDegreeAlphaAnimation(true);
                mCropView.startRotate(true);
            }

            @Override
            public void onDegreeChanged(float degree, float fraction, boolean fromUser) {
                // Only changes made by the user rotate the image; the fraction is handed to
                // rotateBy. Degrees set through setCurrentDegree from code are not applied to the
                // crop view here.
                if (fromUser) {
                    showDegree(degree);
                    showResetButton(true);
                    mCropView.rotateBy(fraction);
                }
            }
        });
    }

    private boolean isBitmapNotPrepared() {
        return !mIsBitmapPrepared;
    }

    private void setRuleViewDegree() {
        // Uses the degree stored in mInfo, so after a reset or a restore the ruler shows the saved
        // value, not one recomputed from the matrix.
        float degree = mInfo.getRuleViewValue();
        mRuleView.setCurrentDegree(degree);
    }

    /**
     * Always shows reset; the flag only ever turns mIsOperated on, never off.
     */
    private void showResetButton(boolean operated) {
        if (operated) {
            mIsOperated = true;
        }
        mBottomBarView.showReset();
    }

    /**
     * The fade-in starts from the current alpha but never below 0.3. Example: alpha 0.1 animates
     * 0.3 to 1, and alpha 0.6 animates 0.6 to 1. The fade-out goes to 0. Both last 300 ms.
     */
    private void startDegreeAlphaAnimation(boolean show) {
        stopDegreeAlphaAnimation();
        if (show) {
            mDegreeAlphaAnimation = ObjectAnimator.ofFloat(mTvRotateDegree, "alpha",
                    mTvRotateDegree.getAlpha() < 0.3f ? 0.3f : mTvRotateDegree.getAlpha(), 1);
        } else {
            mDegreeAlphaAnimation = ObjectAnimator.ofFloat(mTvRotateDegree, "alpha", 0);
        }
        mDegreeAlphaAnimation.setDuration(300);
        mDegreeAlphaAnimation.start();
    }

    /**
     * Also removes the pending fade-out, so a fade-in started during the 2000 ms delay is not
     * hidden by a stale runnable.
     */
    private void stopDegreeAlphaAnimation() {
        if (mHideAlphaAnimationRunnable != null) {
            mCropView.removeCallbacks(mHideAlphaAnimationRunnable);
        }
        if (mDegreeAlphaAnimation != null && mDegreeAlphaAnimation.isRunning()) {
            mDegreeAlphaAnimation.cancel();
        }
    }

    private void updateRuleViewDegree() {
        // Reads the rotation back from the crop view's matrix, so the ruler follows the 90-degree
        // turn, the mirror and any other transform change.
        float targetDegree = BaseRenderCapability.getRotateDegree(mCropView.getTransformMatrix());
        mRuleView.setCurrentDegree(targetDegree);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_rotate_crop;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host activity that implements CropCallback receives results.
        if (context instanceof CropCallback) {
            mCropCallback = (CropCallback) context;
        }
    }

    /**
     * Reports cancellation with the original image path. It is also used when there is nothing to
     * crop and when cropping fails.
     */
    public void onBackPressed() {
        if (mCropCallback != null) {
            mCropCallback.onCropCancelled(mInfo.getOriginalImagePath());
        }
    }

    @AnyThread
    @Override
    public void onCropFailed() {
        // May be called from any thread, so the dialog is dismissed on the UI thread before the
        // cancel is reported.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissCropLoadingDialog();
                onBackPressed();
            }
        });
    }

    @UiThread
    @Override
    public void onCropSuccess(@NonNull String croppedImagePath) {
        dismissCropLoadingDialog();

        // Uses the selected ratio, or 0 if none is selected.
        int cropRatioInt = 0;
        for (CropRatioBean bean : mCropRatioList) {
            if (bean.isSelected()) {
                cropRatioInt = bean.getCropRatio();
                break;
            }
        }

        // When the crop view is still in its initial state, the matrix and both rects are stored
        // as null, not as an identity state. The ruler degree and scale are always stored.
        boolean isInitTransform = mCropView.isInitState();
        CropInfoBean newInfo = new CropInfoBean(mInfo.getOriginalImagePath(),
                isInitTransform ? null : mCropView.getTransformMatrix(),
                isInitTransform ? null : mCropView.getCropRectF(),
                isInitTransform ? null : mCropView.getCropRatioRectF(), cropRatioInt, mRuleView.getCurrentDegree(),
                mCropView.getDecomposeScaleX());

        // The image transform is computed relative to the crop view's initial image rect;
        // onLoadBitmapComplete later uses it to restore this state.
        newInfo.setImageTransform(newInfo.genImageTransform(mCropView.getInitImageRectF()));

        if (mCropCallback != null) {
            mCropCallback.onCropConfirmed(croppedImagePath, newInfo);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the degree animation and removes the pending fade-out so neither runs after
        // destroy.
        stopDegreeAlphaAnimation();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCropCallback = null;
    }

    @UiThread
    @Override
    public void onLoadBitmapComplete(@NonNull Bitmap bitmap) {
        // Set first, because the views used below only accept input once it is true.
        mIsBitmapPrepared = true;
        mCropView.setupImage(bitmap, mInfo.getTransformMatrix(), mInfo.getCropRectF(), mInfo.getCropRatio(),
                mInfo.getDecomposeScaleX());

        // A saved image transform is rebuilt against the new initial matrix and crop rect, which
        // may differ for a new view size. This changes mInfo in place before the result is
        // applied. The ruler degree is applied last.
        Matrix imageTransform = mInfo.getImageTransform();
        if (imageTransform != null) {
            RectF initCropRect = mCropView.getCropRectF();
            Matrix transformMatrix = mCropView.getInitMatrix();
            mInfo.update(imageTransform, transformMatrix, initCropRect);
            mCropView.applyTransform(mInfo.getTransformMatrix(), initCropRect, mInfo.getCropRatio());
        }
        setRuleViewDegree();
    }

    @Override
    protected void setupData() {
        // Posted so the crop view's width and height are read after layout; the bitmap is loaded
        // to fit those sizes.
        mCropView.post(new Runnable() {
            @Override
            public void run() {
                getPresenter().loadBitmap(mInfo.getOriginalImagePath(), mCropView.getWidth(), mCropView.getHeight());
            }
        });
    }

    @Override
    protected void setupViews(@NonNull View root) {
        // Makes the root clickable, so taps on it are not passed to views behind the fragment.
        root.setClickable(true);
        getArgumentData();
        initBottomBar(root);
        initCropView(root);
        initRuleView(root);
        initRationRecyclerView(root);
        initRotateButton(root);
    }

    public void showCropLoadingDialog() {
        // Does not show a second dialog while one is showing, and does not show one while the
        // activity is missing or finishing. A single dialog instance is created once and reused.
        if (mCropLoadingDialog != null && mCropLoadingDialog.isShowing()) {
            return;
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mCropLoadingDialog == null) {
            mCropLoadingDialog = new LoadingDialog(mActivity, R.string.tool_wait_a_moment_tips, 0);
        }
        mCropLoadingDialog.show();
    }
}

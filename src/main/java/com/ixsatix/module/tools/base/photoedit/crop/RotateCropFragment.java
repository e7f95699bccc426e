/*
 * This is the page where the user rotates, flips, zooms and picks a ratio for one image's crop.
 * setupViews reads a CropInfoBean and four flags from the arguments, then wires the bottom bar,
 * crop view, degree ruler, ratio list and buttons in that order. setupData waits for layout, then
 * asks the presenter to load the bitmap at the crop view's size. Until onLoadBitmapComplete sets
 * mIsBitmapPrepared, ruler touches, ratio taps, rotate and flip are ignored. Edits set
 * mIsOperated. Confirm crops only when it is set; otherwise it cancels. A successful crop builds a
 * new CropInfoBean from the view state and hands it to the host Callback.
 */
package com.ixsatix.module.tools.base.photoedit.crop;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean;
import com.ixsatix.module.tools.base.photoedit.bean.CropRatioBean;
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateCropView;
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateListener;
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateRuleView;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseFragment;
import com.ixsatix.module.tools.base.photoedit.util.MatrixUtils2;
import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片裁剪页面
 */
public class RotateCropFragment extends PhotoEditBaseFragment<RotateCropContract.View, RotateCropContract.Presenter> implements RotateCropContract.View {

    /**
     * 原图信息类
     */
    private CropInfoBean mInfo;

    /**
     * The crop view owns the image transform and crop rectangle that confirm, reset and the ruler
     * read or change.
     */
    private RotateCropView mCropView;

    /**
     * The ruler shows the rotation in degrees and reports user scrolls as incremental rotations.
     */
    private RotateRuleView mRuleView;

    private TextView mTvRotateDegree;

    private RecyclerView mRvCropRatio;

    private ImageMarkFunctionBarView mBottomBarView;

    private LoadingDialog mCropLoadingDialog;
    /**
     * This is set in onAttach only when the host implements Callback, and cleared in onDetach;
     * while it is null, cancel and success are not reported.
     */
    private Callback mCropCallback;

    /**
     * 标识图片数据是否已经准备完毕
     */
    private boolean mIsBitmapPrepared;
    /**
     * 标识裁剪缩放是否已经做过操作
     */
    private boolean mIsOperated;


    /**
     * 裁剪比例数据
     */
    private final List<CropRatioBean> mCropRatioList = new ArrayList<>();
    /**
     * The pending fade-out of the degree label is kept so that a newer rotation or teardown can
     * cancel it.
     */
    private Runnable mHideAlphaAnimationRunnable;
    /**
     * The running alpha animation of the degree label is cancelled before another one starts.
     */
    private ObjectAnimator mDegreeAlphaAnimation;

    /**
     * These argument keys are written by newInstance and read back by getArgumentData.
     */
    private static final String BUNDLE_KEY_CROP_INFO_BEAN = "BUNDLE_KEY_CROP_INFO_BEAN";
    private static final String BUNDLE_KEY_HIDE_ROTATE_BTN = "BUNDLE_KEY_HIDE_ROTATE_BTN";
    private static final String BUNDLE_KEY_HIDE_FLIP_BTN = "BUNDLE_KEY_HIDE_FLIP_BTN";
    private static final String BUNDLE_KEY_HIDE_RATIO_LIST = "BUNDLE_KEY_HIDE_RATIO_LIST";
    private static final String BUNDLE_KEY_DISABLE_RECT_DRAG = "BUNDLE_KEY_DISABLE_RECT_DRAG";

    private boolean mHideRotateBtn;
    private boolean mHideFlipBtn;
    private boolean mHideRatioList;
    private boolean mDisableRectDrag;

    /**
     * Uses the same defaults as RotateCropActivity.start: every control is shown and rectangle
     * dragging is allowed.
     */
    public static RotateCropFragment newInstance(CropInfoBean info) {
        return newInstance(info, false, false, false, false);
    }

    public static RotateCropFragment newInstance(CropInfoBean info, boolean hideRotateBtn, boolean hideFlipBtn, boolean hideRatioList, boolean disableRectDrag) {
        RotateCropFragment fragment = new RotateCropFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_CROP_INFO_BEAN, info);
        bundle.putBoolean(BUNDLE_KEY_HIDE_ROTATE_BTN, hideRotateBtn);
        bundle.putBoolean(BUNDLE_KEY_HIDE_FLIP_BTN, hideFlipBtn);
        bundle.putBoolean(BUNDLE_KEY_HIDE_RATIO_LIST, hideRatioList);
        bundle.putBoolean(BUNDLE_KEY_DISABLE_RECT_DRAG, disableRectDrag);
        // State is passed through the arguments bundle, so it is kept if the fragment is
        // recreated.
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            mCropCallback = (Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCropCallback = null;
    }

    @Override
    protected void setupViews(View rootView) {
        // A clickable root consumes touches, so taps do not reach views beneath the fragment.
        rootView.setClickable(true);

        // This must run first, because every init method below reads mInfo or the flags.
        getArgumentData();
        initBottomBar(rootView);
        initCropView(rootView);
        initRuleView(rootView);
        initRationRecyclerView(rootView);
        initRotateButton(rootView);
    }

    private void getArgumentData() {
        Bundle bundle = getArguments();
        // This assumes the fragment was created through newInstance; missing boolean keys read as
        // false.
        mInfo = (CropInfoBean) bundle.getSerializable(BUNDLE_KEY_CROP_INFO_BEAN);
        mHideRotateBtn = bundle.getBoolean(BUNDLE_KEY_HIDE_ROTATE_BTN);
        mHideFlipBtn = bundle.getBoolean(BUNDLE_KEY_HIDE_FLIP_BTN);
        mHideRatioList = bundle.getBoolean(BUNDLE_KEY_HIDE_RATIO_LIST);
        mDisableRectDrag = bundle.getBoolean(BUNDLE_KEY_DISABLE_RECT_DRAG);
    }

    /**
     * 初始化底部操作栏
     */
    private void initBottomBar(View rootView) {
        mBottomBarView = rootView.findViewById(R.id.v_photo_edit_crop_bottom_bar);

        mBottomBarView.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatistics(ActionKind.CROP_CANCEL);
                // Cancel goes through onBackPressed, which reports the original path to the host.
                onBackPressed();
            }
        });
        mBottomBarView.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatistics(ActionKind.CROP_DONE);
                // This runs before the check below, so it happens even when the page then closes
                // without cropping.
                mCropView.fitToCrop(false);
                // With no bitmap or no edits, confirm acts like cancel and nothing is cropped or
                // saved.
                if(isBitmapNotPrepared() || !mIsOperated){
                    onBackPressed();
                    return;
                }
                showCropLoadingDialog();
                // The presenter answers with onCropSuccess or onCropFailed, and both dismiss the
                // dialog shown above.
                getPresenter().cropBitmap(mInfo.getOriginalImagePath(), mCropView.getTransformMatrix(), mCropView.getCropRatioRectF(), 25_000_000);
            }
        });
        mBottomBarView.setOnResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset counts as an edit, so a later confirm still crops with the restored state.
                mIsOperated = true;
                onStatistics(ActionKind.CROP_RESET);
                mBottomBarView.showTitleState();
                setRuleViewDegree();
                // The crop view is restored from mInfo, the state the page was opened with, not an
                // identity state.
                mCropView.setOperateMatrix(mInfo.getOperateMatrix());
                mCropView.restoreState(mInfo.getTransformMatrix(), mInfo.getCropRectF(), mInfo.getCropRatio());

                // This re-selects the saved ratio by clicking its row, which runs the adapter's
                // item click listener. Nothing happens if the row is not laid out, or if it is
                // already selected, because the listener then returns early.
                for (int i = 0; i < mCropRatioList.size(); i++) {
                    if (mCropRatioList.get(i).getCropRatio() == mInfo.getCropRatio()) {
                        RecyclerView.ViewHolder viewHolder = mRvCropRatio.findViewHolderForAdapterPosition(i);
                        if (viewHolder != null) {
                            viewHolder.itemView.performClick();
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置旋转刻度尺的刻度
     */
    private void setRuleViewDegree() {
        // The ruler is set from the degree value stored in the bean, not from the bean's matrix.
        float ruleViewValue = mInfo.getRuleViewValue();
        mRuleView.setCurrentDegree(ruleViewValue);
    }

    /**
     * 显示重置按钮，同时记录是否已经做过操作
     *
     */
    private void showResetButton(boolean operated) {
        // The flag is only ever raised here; passing false leaves an earlier true in place.
        if (operated) {
            mIsOperated = true;
        }
        mBottomBarView.showResetState();
    }

    /**
     * 初始化裁剪视图
     */
    private void initCropView(View rootView) {
        mCropView = rootView.findViewById(R.id.rcv_photo_edit_crop);
        mCropView.setCallback(new RotateCropView.Callback() {
            @Override
            public void onTouchDown() {
                // Any touch on the crop view counts as a zoom and an edit, even a touch without
                // movement.
                onStatistics(ActionKind.CROP_ZOOM);
                showResetButton(true);
            }

            @Override
            public void onRotate() {
                // Rotations made inside the crop view are read back from its matrix so the ruler
                // stays in sync.
                updateRuleViewDegree();
            }
        });
        mCropView.setDisableRectDrag(mDisableRectDrag);
        mTvRotateDegree = rootView.findViewById(R.id.tv_photo_edit_crop_rotate_degree);
    }

    /**
     * 初始化刻度尺视图
     */
    private void initRuleView(View rootView) {
        mRuleView = rootView.findViewById(R.id.rrv_photo_edit_crop_rotate_degree);
        mRuleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the ruler cannot be scrolled before the
                // bitmap has loaded.
                return isBitmapNotPrepared();
            }
        });
        mRuleView.setCallback(new RotateListener() {
            private void showDegree(float degree) {
                // The degree is rounded to a whole number, for example 12.6 is shown as "13°".
                mTvRotateDegree.setText(Math.round(degree) + "°");
            }

            private void hideDegreeLater() {
                // Any earlier pending fade is removed, so the 2000 ms timer restarts from the
                // latest rotation end.
                if (mHideAlphaAnimationRunnable != null) {
                    mCropView.removeCallbacks(mHideAlphaAnimationRunnable);
                }
                // The runnable is posted on mCropView because stopDegreeAlphaAnimation removes it
                // from the same view.
                mCropView.postDelayed(mHideAlphaAnimationRunnable = new Runnable() {
                    @Override
                    public void run() {
                        startDegreeAlphaAnimation(false);
                    }
                }, 2000);
            }

            @Override
            public void onRotateStart(float degree) {
                showDegree(degree);
                startDegreeAlphaAnimation(true);
                mCropView.hideGridAndMask(true);
            }

            @Override
            public void onRotate(float degree, float deltaRadian, boolean isUserScrolling) {
                // Only user scrolls move the image. deltaRadian is applied as an increment, so the
                // crop view accumulates rotation rather than taking the absolute degree.
                if (isUserScrolling) {
                    showDegree(degree);
                    showResetButton(true);
                    mCropView.rotateBy(deltaRadian);
                }
            }

            @Override
            public void onRotateEnd(float degree) {
                onStatistics(ActionKind.CROP_ROTATE);
                // After rotation ends, the label fades out 2000 ms later, and the image is fitted
                // before the grid and mask are shown again.
                hideDegreeLater();
                mCropView.autoFit();
                mCropView.scheduleMaskShow(true);
            }
        });
    }

    /**
     * 开始度数TextView显示/隐藏的透明度动画
     */
    private void startDegreeAlphaAnimation(boolean show) {
        // Stopping also drops a scheduled fade-out, so showing the label cancels any pending hide.
        stopDegreeAlphaAnimation();
        if (show) {
            // The fade-in starts from the current alpha but no lower than 0.3. For example, an
            // alpha of 0 animates from 0.3 to 1, while an alpha of 0.6 animates from 0.6 to 1.
            mDegreeAlphaAnimation = ObjectAnimator.ofFloat(mTvRotateDegree, "alpha",
                    mTvRotateDegree.getAlpha() < 0.3f ? 0.3f : mTvRotateDegree.getAlpha(), 1.0f);
        } else {
            // With a single value, the animator fades from the label's current alpha down to 0.
            mDegreeAlphaAnimation = ObjectAnimator.ofFloat(mTvRotateDegree, "alpha", 0.0f);
        }
        mDegreeAlphaAnimation.setDuration(300);
        mDegreeAlphaAnimation.start();
    }


    /**
     * 停止度数TextView透明度动画
     */
    private void stopDegreeAlphaAnimation() {
        if (mHideAlphaAnimationRunnable != null) {
            mCropView.removeCallbacks(mHideAlphaAnimationRunnable);
        }
        if (mDegreeAlphaAnimation != null && mDegreeAlphaAnimation.isRunning()) {
            mDegreeAlphaAnimation.cancel();
        }
    }

    /**
     * 初始化图片比例列表
     */
    private void initRationRecyclerView(View rootView) {
        mRvCropRatio = rootView.findViewById(R.id.rv_photo_edit_crop_ratio_menu);
        TextView tvTitle = rootView.findViewById(R.id.tv_photo_edit_crop_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCropRatio.setLayoutManager(layoutManager);
        // The list is cleared so that running setupViews again does not add the six entries twice.
        mCropRatioList.clear();
        // The first argument is the ratio code compared with mInfo.getCropRatio() and passed to
        // setCropRatio; code 0 is the free ratio.
        mCropRatioList.add(new CropRatioBean(0, R.drawable.photo_edit_crop_ratio_free_sel, R.string.tool_crop_ratio_free));
        mCropRatioList.add(new CropRatioBean(1, R.drawable.photo_edit_crop_ratio_1_1_sel, R.string.tool_crop_ratio_1_1));
        mCropRatioList.add(new CropRatioBean(2, R.drawable.photo_edit_crop_ratio_4_3_sel, R.string.tool_crop_ratio_4_3));
        mCropRatioList.add(new CropRatioBean(3, R.drawable.photo_edit_crop_ratio_3_4_sel, R.string.tool_crop_ratio_3_4));
        mCropRatioList.add(new CropRatioBean(4, R.drawable.photo_edit_crop_ratio_16_9_sel, R.string.tool_crop_ratio_16_9));
        mCropRatioList.add(new CropRatioBean(5, R.drawable.photo_edit_crop_ratio_9_16_sel, R.string.tool_crop_ratio_9_16));

        // If the saved code matches no entry, nothing is selected, and the first tap finds
        // currentCheckPosition at -1.
        int cropRatio = mInfo.getCropRatio();
        for (CropRatioBean ratioBean : mCropRatioList) {
            if (ratioBean.getCropRatio() == cropRatio) {
                ratioBean.setSelected(true);
                break;
            }
        }

        RotateCropRatioAdapter cropRatioAdapter = new RotateCropRatioAdapter(getActivity(), R.layout.item_photo_edit_rotate_crop_ratio, mCropRatioList);
        cropRatioAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(isBitmapNotPrepared()){
                    return;
                }
                int currentCheckPosition = -1;
                for (int i = 0; i < mCropRatioList.size(); i++) {
                    if (mCropRatioList.get(i).isSelected()) {
                        currentCheckPosition = i;
                        break;
                    }
                }
                // Tapping the row that is already selected does nothing, which also stops the
                // reset loop from re-applying the same ratio.
                if (currentCheckPosition == position) {
                    return;
                }
                onStatistics(ActionKind.CROP_SCALE);

                CropRatioBean currentCropRatioBean = mCropRatioList.get(position);
                // Picking the free ratio (code 0) does not count as an edit; every other ratio
                // does.
                if (currentCropRatioBean.getCropRatio() != 0) {
                    showResetButton(true);
                }

                // Only the previous row and the new row are refreshed.
                if (currentCheckPosition != -1) {
                    mCropRatioList.get(currentCheckPosition).setSelected(false);
                    cropRatioAdapter.notifyItemChanged(currentCheckPosition);
                }
                currentCropRatioBean.setSelected(true);
                cropRatioAdapter.notifyItemChanged(position);

                mCropView.setCropRatio(currentCropRatioBean.getCropRatio());
            }
        });
        mRvCropRatio.setAdapter(cropRatioAdapter);
        // When the ratio list is hidden, the title text takes its place, so exactly one of the two
        // is visible.
        mRvCropRatio.setVisibility(mHideRatioList?View.GONE:View.VISIBLE);
        tvTitle.setVisibility(mHideRatioList?View.VISIBLE:View.GONE);
    }

    /**
     * 初始化旋转按钮
     */
    private void initRotateButton(View rootView) {
        TextView tvRotate = rootView.findViewById(R.id.tv_photo_edit_crop_rotate);
        TextView tvMirror = rootView.findViewById(R.id.tv_photo_edit_crop_mirror);
        tvRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBitmapNotPrepared() ){
                     return;
                }
                onStatistics(ActionKind.CROP_RIGHT_ANGLE);
                showResetButton(true);
                // Rotation is counterclockwise; the ruler is then synced from the resulting
                // matrix.
                mCropView.rotateCounterClockwise();
                updateRuleViewDegree();
            }
        });
        tvMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBitmapNotPrepared()){
                    return;
                }
                showResetButton(true);
                // A flip can change the rotation read from the matrix, so the ruler is re-synced
                // after it as well.
                mCropView.flipHorizontal();
                updateRuleViewDegree();
            }
        });
        // The flip button is hidden with GONE, which removes it from the layout.
        tvMirror.setVisibility(mHideFlipBtn?View.GONE:View.VISIBLE);
        // With only the rotate button hidden, INVISIBLE keeps its space in the layout; if both
        // buttons are hidden, the rotate button is removed with GONE.
        if(mHideRotateBtn){
            if(mHideFlipBtn){
                tvRotate.setVisibility(View.GONE);
            }else {
                tvRotate.setVisibility(View.INVISIBLE);
            }
        }else {
            tvRotate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按当前变换矩阵更新旋转刻度尺视图度数
     */
    private void updateRuleViewDegree() {
        // The degree comes from the crop view's current transform matrix through
        // MatrixUtils2.getRotation, not from any stored value.
        float degree = MatrixUtils2.getRotation(mCropView.getTransformMatrix());
        mRuleView.setCurrentDegree(degree);
    }

    /**
     * 图片数据是否尚未准备完毕
     */
    private boolean isBitmapNotPrepared() {
        return !mIsBitmapPrepared;
    }

    /**
     * 用户点击返回事件
     */
    public void onBackPressed() {
        if (mCropCallback != null) {
            // Without an attached Callback nothing happens, and the page stays open.
            mCropCallback.onCropCancel(mInfo.getOriginalImagePath());
        }
    }

    @Override
    protected void setupData() {
        // Posting defers the load until after layout, so the width and height passed in are
        // measured values rather than 0.
        mCropView.post(new Runnable() {
            @Override
            public void run() {
                getPresenter().loadBitmap(mInfo.getOriginalImagePath(), mCropView.getWidth(), mCropView.getHeight());
            }
        });
    }

    @Override
    protected RotateCropContract.Presenter createPresenter() {
        return new RotateCropPresenter();
    }

    @Override
    public void onDestroy() {
        // This removes the pending fade runnable and cancels any running animation before the view
        // is torn down.
        stopDegreeAlphaAnimation();
        super.onDestroy();
    }

    public void showCropLoadingDialog() {
        // These checks skip the dialog when it is already showing or the activity is finishing;
        // the dialog is created once and then reused.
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

    private void dismissCropLoadingDialog() {
        if (mCropLoadingDialog != null && mCropLoadingDialog.isShowing()) {
            mCropLoadingDialog.dismiss();
        }
    }

    @Override
    public void onLoadBitmapComplete(Bitmap originalBitmap) {
        // The flag is set first, which unlocks the ruler, the ratio list, rotate, flip and
        // cropping on confirm.
        mIsBitmapPrepared = true;
        setRuleViewDegree();
        Matrix transformMatrix = mInfo.getTransformMatrix();
        mCropView.setOperateMatrix(mInfo.getOperateMatrix());
        // The view receives the bitmap together with the saved matrix, crop rectangle, ratio and
        // scale, so earlier edits reappear.
        mCropView.setImage(originalBitmap, transformMatrix, mInfo.getCropRectF(), mInfo.getCropRatio(), mInfo.getDecomposeScaleX());
    }

    @Override
    public void onCropSuccess(String imagePath) {
        dismissCropLoadingDialog();

        // The ratio defaults to 0 (free) when no row is selected.
        int ratio = 0;
        for (CropRatioBean cropRatioBean : mCropRatioList) {
            if (cropRatioBean.isSelected()) {
                ratio = cropRatioBean.getCropRatio();
                break;
            }
        }
        // At the initial state, the matrix and both rectangles are stored as null, while the
        // ratio, ruler degree and scale are always stored.
        boolean atInitialState = mCropView.isAtInitialState();
        CropInfoBean info = new CropInfoBean(
                mInfo.getOriginalImagePath(),//mOriginalImagePath
                atInitialState ? null : mCropView.getTransformMatrix(),//mTransformMatrix
                atInitialState ? null : mCropView.getCropRectF(),//mCropRectF
                atInitialState ? null : mCropView.getCropRatioRectF(),//mCropRatioRectF
                ratio,//mCropRatio
                mRuleView.getCurrentDegree(),//mRuleViewValue
                mCropView.getDecomposeScaleX()
        );
        // The operate matrix is not a constructor argument, so it is set separately.
        info.setOperateMatrix(mCropView.getOperateMatrix());

        if (mCropCallback != null) {
            mCropCallback.onCropSuccess(imagePath, info);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_rotate_crop;
    }

    @Override
    public void onCropFailed() {
        // Unlike onCropSuccess, this switches to the UI thread before dismissing the dialog and
        // cancelling.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissCropLoadingDialog();
                onBackPressed();
            }
        });
    }

    /**
     * Each constant is sent as the action_kind value of the statistics event.
     */
    @StringDef({ActionKind.CROP_CANCEL, ActionKind.CROP_DONE, ActionKind.CROP_RESET, ActionKind.CROP_ZOOM, ActionKind.CROP_SCALE, ActionKind.CROP_ROTATE, ActionKind.CROP_RIGHT_ANGLE})
    public @interface ActionKind {
        String CROP_CANCEL = "cancel";
        String CROP_DONE = "done";
        String CROP_RESET = "reset";
        String CROP_ZOOM = "zoom";
        String CROP_SCALE = "scale";
        String CROP_ROTATE = "rotate";
        String CROP_RIGHT_ANGLE = "right_angle";
    }

    public static void onStatistics(@RotateCropFragment.ActionKind String actionKind) {
        // Every crop action uses the same event name and id; only action_kind tells them apart.
        GdDataWrapper.newWrapper().eventName("editor_crop_action").eventId(133).fill("action_kind", actionKind).result().track();
    }

    /**
     * The host context implements this interface, and onAttach picks it up; RotateCropActivity is
     * one such host.
     */
    public interface Callback {

        /**
         * 剪裁成功——>返回原始图片路径以及剪裁信息
         *
         * @param imagePath
         * @param cropInfoBean
         */
        void onCropSuccess(String imagePath, CropInfoBean cropInfoBean);

        /**
         * 剪裁取消——>返回原始图片路径
         *
         * @param imagePath
         */
        void onCropCancel(String imagePath);
    }

}

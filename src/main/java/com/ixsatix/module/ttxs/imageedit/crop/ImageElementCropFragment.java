/*
 * Runs the rotate, mirror and crop-ratio screen for one image box element. The element and a
 * template-background flag travel in the fragment arguments. A clone of the element is kept as the
 * original, and onCreate picks a pad or phone presenter that supplies the layout and the ratio
 * list. On enter, the element is hidden and a detached working copy is handed to the editor's crop
 * mode; the buttons, the rotate control and the ratio list all change that copy. On finish, the
 * copy's box and image transform are mapped back into the element's parent coordinates, and the
 * enclosing group is shifted so that a sibling stays where it was.
 */
package com.ixsatix.module.ttxs.imageedit.crop;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.tools.base.photoedit.bean.CropRatioBean;
import com.ixsatix.module.tools.base.photoedit.crop.RotateCropRatioAdapter;
import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.function.ViewSlideAnimator;
import com.ixsatix.module.ttxs.imageedit.util.ElementLayoutMover;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.editor.GDImageEditView;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.view.crop.CropRectView;

import java.util.List;

/**
 * <p>旋转裁切页面</p>
 *
 */
public class ImageElementCropFragment extends ImageMarkBaseFragment<ImageElementCropContract.View, ImageElementCropContract.BasePresenter>
        implements ImageElementCropContract.View {

    private static final String BUNDLE_KEY_IMAGE_ELEMENT = "BUNDLE_KEY_IMAGE_ELEMENT";
    private static final String BUNDLE_KEY_TEMPLATE_BACKGROUND = "BUNDLE_KEY_TEMPLATE_BACKGROUND";

    /**
     * 是否使用平板布局
     */
    private boolean isLandscapeOrientation;

    /**
     * 原始对象
     */
    private ImageBoxElementModel mOriginImageBoxElement;
    /**
     * 进入对象
     */
    private ImageBoxElementModel mEnterImageBoxElement;
    /**
     * 裁切中的对象
     */
    private ImageBoxElementModel mCropImageBoxElement;
    /**
     * 隶属模板背景元素
     */
    private boolean mIsTemplateBackground;
    /**
     * 画布缩放偏移距离
     */
    private float mLayoutTranslationX;
    private float mLayoutTranslationY;
    /**
     * 是否有过操作
     */
    private boolean mUpdateElementResult;

    private ImageElementCropPresenter mViewController;
    private ImageMarkFunctionBarView mTopBar;
    private ViewSlideAnimator mTopBarAnimator;
    private RecyclerView mRvCropRatio;
    private boolean mScaleContainer;

    /**
     * Passes false for isTemplate, so the rotate button stays visible and the ratio list is shown.
     */
    public static ImageElementCropFragment newInstance(ImageBoxElementModel element) {
        return newInstance(element, false);
    }

    public static ImageElementCropFragment newInstance(ImageBoxElementModel element, boolean isTemplate) {
        ImageElementCropFragment fragment = new ImageElementCropFragment();
        Bundle bundle = new Bundle();
        // getArgumentData reads these two values back when setupViews runs.
        bundle.putSerializable(BUNDLE_KEY_IMAGE_ELEMENT, element);
        bundle.putBoolean(BUNDLE_KEY_TEMPLATE_BACKGROUND, isTemplate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ImageElementCropContract.BasePresenter createPresenter() {
        // This base presenter is separate from mViewController, which is the presenter that binds
        // and drives the crop views.
        return new DefaultImageElementCropPresenter();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.rl_photo_template_crop_bottom;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return true;
    }

    @Override
    protected boolean isAtMostOneUndoRecord() {
        return true;
    }

    @Override
    protected boolean needSaveHistory() {
        // History is saved only when onFinish wrote the crop back and the entered element's
        // content now differs from the clone taken when the arguments were read, so a confirmed
        // crop that ends unchanged adds no record.
        return mUpdateElementResult && areElementDifferent();
    }

    @Override
    protected int getLayoutId() {
        // Depends on mViewController from onCreate; the pad and phone presenters can supply
        // different layouts.
        return mViewController.getLayoutId();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The pad result also selects a vertical ratio list, the pad item layout and smaller size
        // thresholds in scalePainterLayout.
        isLandscapeOrientation = TabletChecker.isPadDevice(mActivity);
        mViewController = isLandscapeOrientation
                ? new PadRotateCropPresenter() : new RotateCropPresenter();
    }

    @Override
    protected void setupData() {
        super.setupData();
        // mEnterImageBoxElement is assigned only by getArgumentData inside setupViews, so it is
        // still null here if setupData runs first.
        mViewController.setImageElement(mEnterImageBoxElement);
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        // Arguments are read first because initRotateButton and initRationRecyclerView use
        // mIsTemplateBackground to set visibility.
        getArgumentData();
        initViewController(view);
        initTopBar(view);
        initRotateButton(view);
        initMirrorButton(view);
        initRationRecyclerView(view);
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        mTopBarAnimator.show();
        enterImageBoxCropMode();
    }

    @Override
    public void onEnterSubFragmentAnimComplete() {
        mViewController.showDragHint();
    }

    @Override
    public void onFinish(boolean keepState) {
        mTopBarAnimator.hide();
        // The keepState argument is passed as cancelSave, so true discards the crop and yields
        // false; the element is unhidden in both cases.
        mUpdateElementResult = updatePainterCropElement(keepState);
        super.onFinish(keepState);
        // Crop mode ends only after the result has been copied back, and the canvas returns to the
        // translation saved on enter, at scale 1.
        exitImageBoxCropMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTopBarAnimator != null) {
            mTopBarAnimator.cancelAnimation();
        }
        // Covers a destroy that happens while the element is still hidden, which is possible
        // because only updatePainterCropElement unhides it, so the element is drawn again
        // afterwards.
        if (mEnterImageBoxElement != null && mEnterImageBoxElement.isHidden()) {
            mEnterImageBoxElement.setHidden(false);
            exitImageBoxCropMode();
        }
    }

    private void getArgumentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEnterImageBoxElement = (ImageBoxElementModel) bundle.getSerializable(BUNDLE_KEY_IMAGE_ELEMENT);
            mIsTemplateBackground = bundle.getBoolean(BUNDLE_KEY_TEMPLATE_BACKGROUND, false);
            if (mEnterImageBoxElement != null) {
                // This clone is the baseline that areElementDifferent compares against.
                mOriginImageBoxElement = mEnterImageBoxElement.clone();
            }
        } else {
            // Without arguments the element fields stay null, and the handlers below check for
            // that before acting.
            finish();
        }
    }

    private void enterImageBoxCropMode() {
        PainterEditor mPainterEditor = getCurrentEditor();
        if (mEnterImageBoxElement != null) {
            if (getCurrentEditor().getEditView() != null) {
                // The canvas translation is saved here so that exitImageBoxCropMode and
                // scalePainterLayout can animate back to it.
                mLayoutTranslationY = getCurrentEditor().getEditView().getCanvasTranslationY();
                mLayoutTranslationX = getCurrentEditor().getEditView().getCanvasTranslationX();
            }
            // The editor crops this detached copy, not the entered element, which
            // handleCropElementData hides.
            mCropImageBoxElement = handleCropElementData(mEnterImageBoxElement);
            mPainterEditor.startCropWithListener(mCropImageBoxElement, mIsTemplateBackground, new CropRectView.CropListener() {

                @Override
                public void onCropStart() {
                    // Any crop gesture switches to the reset state without comparing transforms.
                    showResetButton();
                }

                @Override
                public void onCropEnd() {
                    // After each crop gesture the canvas is rescaled or realigned to the new
                    // displayed size.
                    scalePainterLayout(mCropImageBoxElement,false);
                }

                @Override
                public void onCropRotate() {
                    mViewController.syncRotation(mCropImageBoxElement);
                }
            });

            scalePainterLayout(mCropImageBoxElement,true);
        }
    }

    private void exitImageBoxCropMode() {
        getCurrentEditor().finishCrop(mCropImageBoxElement);
        getCurrentEditor().getEditView().animateTo(mLayoutTranslationX, mLayoutTranslationY, 1f);
    }

    private void initViewController(View contentView) {
        mViewController.bind(contentView, new ImageElementCropPresenter.RotateCallback() {

            @Override
            public void onRotateChange(float currRotate) {
                ((GDImageEditView) getCurrentEditor().getEditView()).setCropping(false);
            }

            @Override
            public void onRotateMove(float parentRotateAngle, float diffAngle, boolean fromUser) {
                // Only user-driven moves rotate the element; changes with fromUser false leave it
                // untouched.
                if (fromUser && mCropImageBoxElement != null) {
                    boolean currentHorFlip = mCropImageBoxElement.getTransform().isHorizontalFlipped();
                    // The delta is negated when the element is flipped, so a move of 5 applies
                    // onRotate(-5) and the visible turn follows the control.
                    mCropImageBoxElement.onRotate(currentHorFlip
                            ? -diffAngle : diffAngle, false);
                    mViewController.onDestroy();
                }
            }

            @Override
            public void onRotateFinish(float finalAngle) {
                if (mCropImageBoxElement != null) {
                    // Once rotation ends, the image is refitted to the crop bounds and the reset
                    // state is re-evaluated.
                    mCropImageBoxElement.adjustImageToWrapCropBounds(true);
                    ((GDImageEditView) getCurrentEditor().getEditView()).setCropping(true);
                    handleResetButtonEnable();
                }
            }

        });
    }

    private void initTopBar(View contentView) {
        mTopBar = contentView.findViewById(R.id.v_photo_template_crop_top_bar);
        mTopBar.setOnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTopBar.setOnResetListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onResetBtnClick();
            }
        });
        mTopBar.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBarAnimator = new ViewSlideAnimator(mTopBar);
    }

    /**
     * 旋转90°
     */
    private void initRotateButton(View contentView) {
        TextView tvRotate = contentView.findViewById(R.id.tv_photo_template_crop_rotate);
        tvRotate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCropImageBoxElement != null) {
                    boolean isHorizontalFlipped = mCropImageBoxElement.getTransform().isHorizontalFlipped();
                    // A quarter turn is -90 normally and 90 when flipped, so the visible direction
                    // is the same in both states.
                    mCropImageBoxElement.onRotate(isHorizontalFlipped ? 90 : -90, false);
                    //调整图片宽高
                    mCropImageBoxElement.swapWidthAndHeight();
                    // The painter is reloaded after the width/height swap and before the refit, so
                    // the refit runs on the swapped box.
                    getCurrentEditor().reloadPainter();
                    mCropImageBoxElement.adjustImageToWrapCropBounds(false);
                    // Keeps the rotate control in step with the element's new angle.
                    mViewController.syncRotation(mCropImageBoxElement);
                    handleResetButtonEnable();
                }
            }
        });
        // INVISIBLE keeps the button's space in the layout while hiding it for template
        // backgrounds.
        tvRotate.setVisibility(mIsTemplateBackground ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 水平翻转
     */
    private void initMirrorButton(View contentView) {
        TextView tvMirror = contentView.findViewById(R.id.tv_photo_template_crop_mirror);
        tvMirror.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCropImageBoxElement != null) {
                    mCropImageBoxElement.doImageMirror();
                    // Mirroring changes the flip state that the rotate control reads, so the
                    // control is synced afterwards.
                    mViewController.syncRotation(mCropImageBoxElement);
                    handleResetButtonEnable();
                }
            }
        });
    }

    /**
     * 裁切比例
     */
    private void initRationRecyclerView(View contentView) {
        mRvCropRatio = contentView.findViewById(R.id.rv_photo_template_crop_ratio_menu);
        RelativeLayout llRatioMenu = contentView.findViewById(R.id.rl_photo_template_crop_ratio_menu);
        TextView tvTitle = contentView.findViewById(R.id.tv_photo_template_crop_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(isLandscapeOrientation
                ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        mRvCropRatio.setLayoutManager(layoutManager);
        // The presenter supplies these beans, and the selection flags set below are stored on
        // them.
        final List<CropRatioBean> data = mViewController.getCropRatios();
        // Preselects only the first entry whose ratio is 0.
        for (CropRatioBean ratioBean : data) {
            if (ratioBean.getCropRatio() == 0) {
                ratioBean.setSelected(true);
                break;
            }
        }
        final RotateCropRatioAdapter adapter = new RotateCropRatioAdapter(mActivity,
                isLandscapeOrientation ? R.layout.item_photo_edit_rotate_crop_ratio_pad
                        : R.layout.item_photo_edit_rotate_crop_ratio, data);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
                //若点中的以前已经选中的，则直接返回
                int originPos = -1;
                // Finds the currently selected index, or -1 when nothing is selected.
                for (int ip = 0; ip < data.size(); ip++) {
                    if (data.get(ip).isSelected()) {
                        originPos = ip;
                        break;
                    }
                }
                // Clicking the entry that is already selected does nothing.
                if (originPos == pos) {
                    return;
                }
                CropRatioBean mRatio = data.get(pos);
                // A non-zero ratio shows the reset state; choosing ratio 0 does not hide it.
                if (mRatio.getCropRatio() != 0) {
                    showResetButton();
                }
                if (originPos != -1) {
                    data.get(originPos).setSelected(false);
                    adapter.notifyItemChanged(originPos);
                }
                mRatio.setSelected(true);
                adapter.notifyItemChanged(pos);
                // The chosen ratio value is passed to the editor through setLayerVisible.
                getCurrentEditor().setLayerVisible(mRatio.getCropRatio(), true);

            }
        });
        mRvCropRatio.setAdapter(adapter);
        // For template backgrounds the phone layout shows the title instead of the list, while the
        // pad layout hides the whole menu and the title.
        mRvCropRatio.setVisibility(mIsTemplateBackground ? View.GONE : View.VISIBLE);
        tvTitle.setVisibility(mIsTemplateBackground ? View.VISIBLE : View.GONE);
        if (isLandscapeOrientation) {
            llRatioMenu.setVisibility(mIsTemplateBackground
                    ? View.GONE : View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the detached working copy: it is placed so its center matches the source's canvas
     * center and carries the rotation of all parents. For example, center (300,400) with a 200x100
     * box gives left 200 and top 350.
     */
    private ImageBoxElementModel handleCropElementData(ImageBoxElementModel imageBoxElement) {
        ImageBoxElementModel cropImageElement = imageBoxElement.clone();
        cropImageElement.setCropDrawWithMask(true);
        // This side effect also applies when onResetBtnClick calls the method again on an element
        // that is already hidden.
        imageBoxElement.setHidden(true);
        PointF originCenterPoint = imageBoxElement.getElementCenterInCanvas(false);
        float[] centerPoint = new float[]{originCenterPoint.x, originCenterPoint.y};
        float originLeft = centerPoint[0] - imageBoxElement.getWidth() / 2f;
        float originTop = centerPoint[1] - imageBoxElement.getHeight() / 2f;
        cropImageElement.setLeftTop(originLeft, originTop);
        cropImageElement.setParent(null);
        // 脱离父布局后叠加所有父布局的旋转角度
        cropImageElement.postRotate(imageBoxElement.getElementAllParentRotation());
        return cropImageElement;
    }

    private void handleResetButtonEnable() {
        if (mCropImageBoxElement != null && mEnterImageBoxElement != null) {
            // The reset state follows whether the working image transform still equals the entered
            // element's.
            if (!mCropImageBoxElement.getImageTransform().valueEquals(
                    mEnterImageBoxElement.getImageTransform())) {
                showResetButton();
            } else {
                hideResetButton();
            }
        }
    }

    private void onResetBtnClick() {
        hideResetButton();
        if (mEnterImageBoxElement != null && mCropImageBoxElement != null) {
            // A fresh copy is built from the untouched entered element, and its values are copied
            // into the existing crop element, so the instance the editor is cropping stays the
            // same.
            ImageBoxElementModel cropImageBoxElement = handleCropElementData(mEnterImageBoxElement);
            mCropImageBoxElement.setImageTransform(cropImageBoxElement.getImageTransform().clone());
            mCropImageBoxElement.setLeftTopAndSize(
                    cropImageBoxElement.getLeft(),
                    cropImageBoxElement.getTop(),
                    cropImageBoxElement.getWidth(),
                    cropImageBoxElement.getHeight());
            // The control is synced from the entered element, which still holds the starting
            // rotation.
            mViewController.syncRotation(mEnterImageBoxElement);

            // 选中：默认比例
            RecyclerView.ViewHolder tyViewHolder = mRvCropRatio.findViewHolderForAdapterPosition(0);
            if (tyViewHolder != null) {
                tyViewHolder.itemView.performClick();
            }
            getCurrentEditor().reloadPainter();
            scalePainterLayout(mCropImageBoxElement, false);
        }
    }

    /**
     * 内容是否发生变化
     */
    private boolean areElementDifferent() {
        if (mEnterImageBoxElement != null && mOriginImageBoxElement != null) {
            // The entered element is changed in place only by updatePainterCropElement, so a
            // difference means an applied crop changed it.
            return mEnterImageBoxElement.areContentDifferent(mOriginImageBoxElement);
        }
        return false;
    }

    private boolean updatePainterCropElement(boolean cancelSave) {
        if (mEnterImageBoxElement != null && mCropImageBoxElement != null) {
            mEnterImageBoxElement.setHidden(false);
            if (cancelSave) {
                return false;
            }
            //画布内中心点坐标
            float[] parentLeftAndTop = mEnterImageBoxElement.getElementAllParentLeftAndTop();
            PointF originCenterPoint = mCropImageBoxElement.getElementCenterInCanvas(false);
            float[] centerPoint = new float[]{originCenterPoint.x, originCenterPoint.y};
            Matrix originGlobalMatrix = getElementGlobalTransformMatrix(mEnterImageBoxElement, originCenterPoint.x, originCenterPoint.y);
            Matrix invertMatrix = new Matrix();
            // The inverse maps the crop's canvas center into the element's unrotated frame. For
            // example, with a mapped center of (500,300), a 200x100 crop and a parent offset of
            // (100,50), the new left/top is (300,200).
            originGlobalMatrix.invert(invertMatrix);
            invertMatrix.mapPoints(centerPoint);
            //换算为父布局内的左上角坐标
            float left_top_pointXInParent = centerPoint[0] - mCropImageBoxElement.getWidth() / 2f - parentLeftAndTop[0];
            float left_top_pointYInParent = centerPoint[1] - mCropImageBoxElement.getHeight() / 2f - parentLeftAndTop[1];
            mEnterImageBoxElement.setLeftTopAndSize(left_top_pointXInParent, left_top_pointYInParent,
                    mCropImageBoxElement.getWidth(),
                    mCropImageBoxElement.getHeight());
            //更新裁切尺寸
            mEnterImageBoxElement.setImageTransform(mCropImageBoxElement.getImageTransform().clone());
            //修整偏离
            long subElementId = getGroupSubElement(mEnterImageBoxElement);
            PointF preOffset = getElementCenterInCanvas(mEnterImageBoxElement, subElementId);
            getCurrentEditor().updateElement(mEnterImageBoxElement);
            ElementLayoutMover.moveElementToLayout(getCurrentEditor(), mEnterImageBoxElement);
            mEnterImageBoxElement.setSelected(false);
            PointF currOffset = getElementCenterInCanvas(mEnterImageBoxElement, subElementId);
            // The group is translated by the negated drift, so the sibling's center returns to
            // where it was before the update.
            fixElementOffset(mEnterImageBoxElement, currOffset.x - preOffset.x,
                    currOffset.y - preOffset.y);
            return true;
        }
        return false;
    }

    /**
     * Returns the id of the first top-group element that is not this one, or 0 when there is no
     * top group or no other element.
     */
    private long getGroupSubElement(ImageBoxElementModel imageBoxElement) {
        BaseGroupElement topParent = imageBoxElement.getTopGroupElement();
        if (topParent == null)
            return 0;
        long subElementId = 0;
        for (BaseElement baseElement : topParent.getElements()) {
            if (baseElement.getIdentify() != imageBoxElement.getIdentify()) {
                subElementId = baseElement.getIdentify();
                break;
            }
        }
        return subElementId;
    }

    /**
     * Despite their names, preX and currY are the x and y drift, and both are applied negated.
     */
    private void fixElementOffset(ImageBoxElementModel imageBoxElement, float preX, float currY) {
        BaseGroupElement topParent = imageBoxElement.getTopGroupElement();
        if (topParent == null) {
            return;
        }
        PointF pointF = topParent.getElementCenterInCanvas(true);
        topParent.onTranslate(-preX, -currY, pointF.x, pointF.y, pointF.x - preX, pointF.y - currY, false);

    }

    /**
     * Uses the last element whose id matches, and returns (0,0) when none matches, so the drift
     * stays 0 and fixElementOffset moves by nothing.
     */
    private PointF getElementCenterInCanvas(ImageBoxElementModel imageBoxElement, long subElementId) {
        PointF pointF = new PointF();
        BaseGroupElement topParent = imageBoxElement.getTopGroupElement();
        if (topParent == null) {
            return pointF;
        }
        BaseElement last = null;
        for (BaseElement baseElement : topParent.getElements()) {
            if (baseElement.getIdentify() == subElementId) {
                last = baseElement;
            }
        }
        if (last != null) {
            pointF = last.getElementCenterInCanvas(true);
        }
        return pointF;
    }


    @Override
    public int calculateTopBarHeight() {
        // The top bar's dimension plus an 8dp margin.
        return getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_top_bar_height)
                + DensityUtils.dp2px(IxsatixApplication.getContext(), 8);
    }

    @Override
    public int calculateBottomBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.photo_image_crop_bottom_bar_height)
                + DensityUtils.dp2px(IxsatixApplication.getContext(), 8);
    }

    private void hideResetButton() {
        if (mTopBar != null) {
            mTopBar.showTitleState();
        }
    }

    private void showResetButton() {
        if (mTopBar != null) {
            mTopBar.showResetState();
        }
    }
    @Override
    public void onClickPainter() {

    }

    /**
     * Rotates and scales about the given center by the element's own transform, then applies every
     * parent transform, giving the element's full mapping into the canvas.
     */
    private Matrix getElementGlobalTransformMatrix(ImageBoxElementModel originElement, float centerX, float centerY) {
        Matrix retMatrix = new Matrix();
        retMatrix.postTranslate(-centerX, -centerY);
        Matrix originMatrix = originElement.getTransform(false).getMatrixCopy();
        retMatrix.postConcat(originMatrix);
        retMatrix.postTranslate(centerX, centerY);
        retMatrix.postConcat(originElement.getAllParentTransformMatrix(false, false));
        return retMatrix;
    }

    /**
     * 根据裁切元素的显示尺寸调整画布的缩放与位置
     */
    private void scalePainterLayout(ImageBoxElementModel cropImageBoxElement, boolean init) {
        // 小图重置
        float SCALE = 6f;
        // The local isLandscapeOrientation is a threshold fraction of the smaller screen side:
        // 0.125 on pads and 0.25 on phones; cropImageSize1 is the target fraction, 0.25 or 0.5.
        float isLandscapeOrientation = this.isLandscapeOrientation ? 0.125f : 0.25f;
        float cropImageSize1 = this.isLandscapeOrientation ? 0.25f : 0.5f;
        float imgWh = Math.max(cropImageBoxElement.getDisplayWidth(), cropImageBoxElement.getDisplayHeight());
        float windowSize = Math.min(DensityUtils.getScreenWidth(IxsatixApplication.getContext()),
                DensityUtils.getScreenHeight(IxsatixApplication.getContext()));
        boolean smallImage = imgWh < isLandscapeOrientation * windowSize;
        if (smallImage) {
            // On a phone with a 1080 side, a 200px image is small (200 < 270) and scales by
            // 540/200 = 2.7; a 50px image would need 10.8 and is capped at 6.
            float scaleValue = cropImageSize1 * windowSize / imgWh;
            float ratio = Math.min(scaleValue, SCALE);
            if (getCurrentEditor().getEditView() != null) {
                // Records that the canvas was scaled up, so the next non-small pass restores the
                // saved translation.
                mScaleContainer = true;
                getCurrentEditor().getEditView().setCanvasScale(ratio, ratio);
                getCurrentEditor().unpinElement(cropImageBoxElement);
            }
        } else {
            if (getCurrentEditor().getEditView() != null) {
                boolean heightScroll = !getCurrentEditor().getEditView().isCanvasSmallerThanView();
                //获取缩放 + 裁切后实际范围
                RectF rectF = cropImageBoxElement.getElementRectInParent(true, new RectF());
                int height = getCurrentEditor().getEditView().getHeight();
                // The saved translation is restored when the canvas was scaled up, when the canvas
                // is not larger than the view, or when the crop rect lies vertically inside the
                // view; otherwise the element is unpinned.
                if (mScaleContainer || !heightScroll || (rectF.top + rectF.height() <= height && rectF.top >= 0)) {
                    getCurrentEditor().getEditView().animateTo(mLayoutTranslationX, mLayoutTranslationY, 1f);
                    getCurrentEditor().reloadPainter();
                } else {
                    getCurrentEditor().unpinElement(cropImageBoxElement);
                }
                // The flag is cleared on every non-small pass that has an edit view.
                mScaleContainer = false;
            }
        }
    }
}

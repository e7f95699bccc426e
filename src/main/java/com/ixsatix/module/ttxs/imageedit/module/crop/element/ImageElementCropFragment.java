/*
 * Runs a crop session for one image box element in the painter editor. Arguments give the element,
 * and a clone of it is kept as the untouched copy; a detached crop copy is then built with the
 * parent transforms folded in, the original is hidden, and the editor enters crop mode on the
 * copy. The rotate button, mirror button, ruler drag, ratio list and reset all edit only the crop
 * copy, and scalePainterLayout refits the canvas after each change. On finish, the copy's size,
 * position and image transform are mapped back into the original's parent space, the original is
 * shown and re-added, and history is saved only if its content changed. The canvas is restored
 * after a 150 ms delay.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.element;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.photo.crop.util.CropRatioUtils;
import com.ixsatix.module.tools.base.photoedit.bean.CropRatioBean;
import com.ixsatix.module.tools.base.photoedit.crop.RotateCropRatioAdapter;
import com.ixsatix.module.photo.crop.rotate.view.RotateRuleCallback;
import com.ixsatix.module.tools.base.photoedit.crop.view.RotateRuleView;
import com.ixsatix.module.ttxs.imageedit.background.event.BackgroundEvent;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.module.crop.element.delegate.ToolBarDelegateListener;
import com.ixsatix.module.ttxs.imageedit.module.crop.element.delegate.ToolBarUIPhoneDelegate;
import com.ixsatix.module.ttxs.imageedit.util.GuideHelper;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.view.PainterLayout;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.helper.element.ImageBoxElementUtil;
import com.ixsatix.painter.editor.element.background.BackgroundElementModel;
import com.ixsatix.painter.editor.element.background.BackgroundHelper;
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.view.crop.CropRectView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 裁剪图片
 */
public class ImageElementCropFragment extends ImageMarkBaseFragment<ImageElementCropContract.View, ImageElementCropPresenter>
        implements ImageElementCropContract.View {

    /**
     * 画布的缩放比例，用于与裁剪界面的画布进行缩放同步更改；
     */
    private float mLayoutScale = 1.0f;

    /**
     * 画布的平移坐标点，用于与裁剪界面的画布进行平移同步更改；
     */
    private float mLayoutTranslationX;
    private float mLayoutTranslationY;
    /**
     * 曾经再画画布上有大缩放过，再放大画布以后需要记住；
     */
    private boolean mScaleContainer = false;
    /**
     * 裁剪后元素是否被更新；
     */
    private boolean mUpdateElementResult;

    /**
     * The element passed in the arguments. It is hidden during cropping and receives the crop
     * result on confirm.
     */
    @Nullable
    private ImageBoxElementModel mEnterImageBoxElement;
    /**
     * Detached crop copy made in enterImageBoxCropMode. It stays null until onEnter, so every edit
     * handler checks it first.
     */
    @Nullable
    private ImageBoxElementModel mCropImageBoxElement;
    /**
     * Clone taken when the arguments are read, before any edit. areElementDifferent compares
     * against it to decide whether history is saved.
     */
    @Nullable
    private ImageBoxElementModel mOriginImageBoxElement;


    private static final String BUNDLE_KEY_IMAGE_ELEMENT = "BUNDLE_KEY_IMAGE_ELEMENT";
    private static final String BUNDLE_KEY_BACKGROUND_BOX = "BUNDLE_KEY_BACKGROUND_BOX";
    private static final String BUNDLE_KEY_FROM_VIDEO = "BUNDLE_KEY_FROM_VIDEO";
    private ToolBarUIPhoneDelegate mToolBarDelegate;
    /**
     * Changes how the result is written back (through BackgroundHelper) and which history-saving
     * path runs.
     */
    private boolean mIsBackgroundBox;
    /**
     * When true, canvas rescaling is skipped, the rotate button is made invisible and the ratio
     * list is swapped for a title.
     */
    private boolean mIsFromVideo;
    private RecyclerView mRvCropRatio;
    /**
     * One-shot guard for the shrink-to-fit branch of scalePainterLayout. A ratio change or a reset
     * clears it so the canvas can shrink again.
     */
    private boolean mLargeOptimize;
    private GuideHelper mGuideHelper;
    private RotateRuleView mRuleView;

    public static ImageElementCropFragment newInstance(ImageBoxElementModel element, boolean isBackgroundBox) {
        return newInstance(element, isBackgroundBox, false);
    }

    /**
     * The element and flags go into the argument bundle under the keys that getArgumentData reads
     * back in setupViews.
     */
    public static ImageElementCropFragment newInstance(ImageBoxElementModel element, boolean isBackgroundBox, boolean isFromVideo) {
        ImageElementCropFragment fragment = new ImageElementCropFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_IMAGE_ELEMENT, element);
        args.putBoolean(BUNDLE_KEY_BACKGROUND_BOX, isBackgroundBox);
        args.putBoolean(BUNDLE_KEY_FROM_VIDEO, isFromVideo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ratio type code, the same ids as getCropRatioList where 0 is free. initRationRecyclerView
     * derives it from the element size, and enterImageBoxCropMode applies it.
     */
    private int mCurrentCropRatio = 0;

    public int getTopBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.photo_edit_painter_top_crop_height);
    }

    @Override
    public int calculateBottomBarHeight() {
        // The bar dimension plus 20dp. scalePainterLayout subtracts this from the screen height to
        // get the vertical room left for the element.
        return IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.photo_all_photo_crop_bottom_bar_height)
                + DensityUtils.dp2px(IxsatixApplication.getContext(), 20.0F);
    }

    @Override
    public int calculateTopBarHeight() {
        return getTopBarHeight();
    }

    @Override
    protected boolean isAtMostOneUndoRecord() {
        return true;
    }

    @Override
    public void onClickPainter(int type, float painterX, float painterY, float canvasX, float canvasY) {
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return false;
    }

    @Override
    protected void setupViews(@NonNull View rootView) {
        // Arguments must be read first: the ratio list needs the element size, and button
        // visibility needs mIsFromVideo. initRuleView also runs before the others because it
        // creates mRuleView and mGuideHelper.
        super.setupViews(rootView);
        getArgumentData();
        initRuleView(rootView);
        initRotateButton(rootView);
        initMirrorButton(rootView);
        initRationRecyclerView(rootView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mark_image_element_crop;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.rl_bottom_layout;
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Posted so the ruler has been laid out before its degree is set. With no element it falls
        // back to 0.
        mRuleView.post(() -> {
            if (mEnterImageBoxElement != null) {
                updateRuleViewDegree(mEnterImageBoxElement);
            } else {
                mRuleView.setCurrentDegree(0);
            }
        });
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // The crop copy is built here, after the views exist, so listeners that touch mRuleView
        // and the toolbar delegate are safe to fire.
        enterImageBoxCropMode();
    }

    @Override
    public void initDelegate(@NonNull DelegateManager delegateManager) {
        super.initDelegate(delegateManager);
        // The delegate is kept in a field because showResetButton, hideResetButton and onRotateEnd
        // call it directly.
        delegateManager.addDelegate((mToolBarDelegate = new ToolBarUIPhoneDelegate(this, new ToolBarListener())));
    }

    @Override
    public void onEnterSubFragmentAnimComplete() {
        // The rotate tip is shown only after the sub-fragment's entry animation ends.
        showRuleGuide();
    }

    @Override
    public void onFinish(boolean isCancel) {
        // The hosting activity is told first: cancel, or confirm with the crop copy. Only then is
        // the original element changed.
        if (isCancel) {
            onCropCancel();
        } else {
            onCropSuccess();
        }

        // needSaveHistory reads this flag, so it is set before super.onFinish runs. It is false on
        // cancel or when crop mode never started.
        mUpdateElementResult = updatePainterCropElement(isCancel);
        if (getEditorManager() != null) {
            //如果不是背景图｜视频封面，保持单个模块的保存历史，否则需要保存所有模块的历史
            if (!mIsBackgroundBox && !mIsFromVideo) {
                // The original element is re-selected before the single-module history is saved. A
                // video cover that is not a background box takes neither branch.
                getCurrentEditor().selectElement(mEnterImageBoxElement);
                getEditorManager().saveHistory();
            } else if (getEditorManager().hasBackgroundElement() && mIsBackgroundBox) {
                BackgroundElementModel backgroundElementModel = getCurrentEditor().getBackgroundBoxModel();
                getCurrentEditor().selectElement(backgroundElementModel);
                getEditorManager().updateEditor(false, false, false);
            }
        }
        super.onFinish(isCancel);

        // Runs after super.onFinish, so the delayed canvas restore happens once the base class has
        // finished its own handling.
        exitImageBoxCropMode();

        //单独处理背景图片裁剪后的通知事件
        EventBus.getDefault().post(new BackgroundEvent(true));
    }

    private void exitImageBoxCropMode() {
        // The 150 ms delay matches the delayed hide in enterImageBoxCropMode. The canvas returns
        // to the translation captured at entry, with a scale of 1.0.
        ThreadUtils.postDelayed(() -> {
            getCurrentEditor().clearCropMode();
            getCurrentEditor().restoreCanvas(mLayoutTranslationX, mLayoutTranslationY, 1.0f);
        }, 150);
    }

    @Override
    protected boolean needSaveHistory() {
        // True only for a confirmed write-back that also changed the content. Confirming with no
        // edits compares equal to the clone, so nothing is saved.
        return mUpdateElementResult && areElementDifferent();
    }

    /**
     * False whenever either element is missing, so a fragment without arguments never records
     * history.
     */
    private boolean areElementDifferent() {
        if (mEnterImageBoxElement != null && mOriginImageBoxElement != null) {
            return mEnterImageBoxElement.areContentDifferent(mOriginImageBoxElement);
        }
        return false;
    }

    @Override
    protected void saveAllEditorHistory() {
        // A background box saves every editor's history through the manager. Other elements use
        // the base behaviour.
        if (mIsBackgroundBox) {
            if (getEditorManager() != null) {
                getEditorManager().saveAllHistory();
            }
        } else {
            super.saveAllEditorHistory();
        }
    }

    private void onCropCancel() {
        // The activity is notified only if it implements CropResultCallback. Otherwise cancelling
        // is silent.
        if (getActivity() instanceof CropResultCallback) {
            ((CropResultCallback) getActivity()).cancelCrop();
        }
    }

    /**
     * The crop copy is passed, not the original. Nothing is sent if crop mode never built the
     * copy.
     */
    public void onCropSuccess() {
        if (getActivity() instanceof CropResultCallback) {
            if (mCropImageBoxElement != null) {
                ((CropResultCallback) getActivity()).confirmCrop(mCropImageBoxElement);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers destruction while the original is still hidden, for example when no confirmed or
        // cancelled finish unhid it. The element is shown again and the canvas restore is
        // scheduled.
        if (mEnterImageBoxElement != null && mEnterImageBoxElement.isHidden()) {
            mEnterImageBoxElement.setHidden(false);
            exitImageBoxCropMode();
        }
    }

    @Override
    public void onDetach() {
        // Crop mode is cleared at once on detach, without the 150 ms delay used on finish.
        getCurrentEditor().clearCropMode();
        super.onDetach();
    }

    private void hideRuleGuide() {
        mGuideHelper.hide();
    }

    private void showRuleGuide() {
        // Posted on the ruler so it is anchored to a laid-out view. The last argument is the key
        // GuideHelper receives for this tip.
        mRuleView.post(new Runnable() {
            @Override
            public void run() {
                mGuideHelper.show(IxsatixApplication.getContext().getResources().getString(R.string.mark_drag_to_rotate_image), mRuleView, "novice_key_drag_rotate_image");
            }
        });
    }

    private void enterImageBoxCropMode() {
        PainterEditor editor = getCurrentEditor();
        if (mEnterImageBoxElement != null) {
            if (getCurrentEditor().getPainterLayout() != null) {
                // Scale and translation are captured before any rescale, so exit and the
                // medium-size branch of scalePainterLayout can restore them.
                mLayoutScale = getCurrentEditor().getPainterLayout().getElementLayoutScale();
                mLayoutTranslationY = getCurrentEditor().getPainterLayout().getCanvasTranslationY();
                mLayoutTranslationX = getCurrentEditor().getPainterLayout().getCanvasTranslationX();
            }

            // The copy must be built while the original is still visible, as handleCropElementData
            // requires. The hide is deferred below for this reason.
            mCropImageBoxElement = handleCropElementData(mEnterImageBoxElement);

            // A crop-rect change shows reset, a rotation syncs the ruler, and a scale change
            // refits the canvas, all on the crop copy.
            editor.enterCropMode(mCropImageBoxElement, mIsFromVideo, new CropRectView.CropStateListener() {
                @Override
                public void onCropChanged() {
                    showResetButton();
                }

                @Override
                public void onRotationChanged() {
                    updateRuleViewDegree(mCropImageBoxElement);

                }

                @Override
                public void onScaleChanged() {
                    scalePainterLayout(mCropImageBoxElement);
                }
            });
            // The ratio derived from the element size is applied with false as the second
            // argument. Taps in the ratio list pass true.
            getCurrentEditor().setCropRatio(mCurrentCropRatio, false);
            scalePainterLayout(mCropImageBoxElement);

            // The original is hidden only after 150 ms. onDestroy undoes this if the fragment goes
            // away while it is still hidden.
            ThreadUtils.postDelayed(() -> {
                if (mEnterImageBoxElement != null) {
                    mEnterImageBoxElement.setHidden(true);
                }
            }, 150);
        }
    }

    /**
     * A missing bundle finishes the fragment and leaves every element field null, which all later
     * code checks for.
     */
    private void getArgumentData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return;
        }
        mEnterImageBoxElement = (ImageBoxElementModel) bundle.getSerializable(BUNDLE_KEY_IMAGE_ELEMENT);
        mIsBackgroundBox = bundle.getBoolean(BUNDLE_KEY_BACKGROUND_BOX, false);
        mIsFromVideo = bundle.getBoolean(BUNDLE_KEY_FROM_VIDEO, false);
        if (mEnterImageBoxElement != null) {
            // Cloned before any edit, so the copy records the state at entry.
            mOriginImageBoxElement = mEnterImageBoxElement.clone();
        }
    }

    /**
     * 无需兼容游标的整体效果，高度计算已做兼容；
     *
     * @param imageBoxElement 裁剪中的元素
     */
    private void scalePainterLayout(@NonNull ImageBoxElementModel imageBoxElement) {
        // Video covers keep the canvas as it is.
        if (mIsFromVideo) {
            return;
        }
        PainterLayout layout = getCurrentEditor().getPainterLayout();
        if (layout == null) {
            return;
        }
        //原图大于画布宽高小于屏幕百分之25；
        float elementWidth = imageBoxElement.getDisplayWidth();
        float elementHeight = imageBoxElement.getDisplayHeight();
        // Example: a 200x100 display size on a 1080x2340 screen gives maxElementSpace 200 and
        // minScreenSpace 1080.
        float maxElementSpace = Math.max(elementWidth, elementHeight);
        float minScreenSpace = Math.min(DensityUtils.getScreenWidth(IxsatixApplication.getContext()), DensityUtils.getScreenHeight(IxsatixApplication.getContext()));

        //不知道是否会有太大导致缩不回去的，可能要限制最大值；
        float minScale = (minScreenSpace * 0.5F) / maxElementSpace;
        // Leaves 1dp of margin on each side in the fit calculation.
        float padding = DensityUtils.dp2px(IxsatixApplication.getContext(), 1.0F) * 2.0F;

        //为旋转裁剪需要把镜框变换考虑进来；
        RectF rectF = imageBoxElement.getElementRectInCanvas(true, new RectF());
        Matrix transformMatrix = imageBoxElement.getGlobalTransformMatrix(true, true);
        // Mapping through the global transform gives the rotated bounding box, so a tilted element
        // is fitted by the area it really covers.
        transformMatrix.mapRect(rectF);

        float screenHeight = DensityUtils.getScreenHeight(IxsatixApplication.getContext()) - calculateBottomBarHeight();

        //小图放大
        float widthScale = (layout.getWidth() - padding) / rectF.width();
        // Example: layout width 1080, available height 2000 and a 2000x1500 box give about 0.54
        // and 1.33. The smaller value, 0.54, is below 1, so the shrink branch runs.
        float heightScale = (screenHeight - padding) / rectF.height();
        float scale = Math.min(widthScale, heightScale);
        // The tiny-element branch takes priority. With 200 < 0.25 x 1080 = 270, the canvas is
        // zoomed to minScale and focused on the element.
        if (maxElementSpace < 0.25F * minScreenSpace) {
            mScaleContainer = true;
            layout.setCanvasScale(minScale, minScale);
            getCurrentEditor().focusElement(imageBoxElement);
            imageBoxElement.setEditViewScale(minScale);
        } else if (scale < 1) {
            //大图缩小到适合状态
            if (mLargeOptimize) {
                // The shrink is applied only once per ratio selection or reset, so repeated scale
                // callbacks do not keep resetting the canvas.
                return;
            }
            mLargeOptimize = true;
            // Translation is reset to the entry values before scaling, so the shrink starts from
            // the original canvas position.
            layout.setCanvasTranslation(mLayoutTranslationX, mLayoutTranslationY);
            layout.setCanvasScale(scale, scale);
            imageBoxElement.setEditViewScale(scale);
        } else {
            //中图居中使其完全显示在屏幕上
            boolean isCanvasChanged = layout.isCanvasChanged();
            RectF rect = imageBoxElement.getElementRectInParent(true, new RectF());
            int toolBarHeight = layout.getHeight();
            // The element is refocused only when the user has moved the canvas, no tiny zoom is
            // active, and the element sticks out above 0 or below the layout height. In every
            // other case the entry scale and translation are restored.
            if (!mScaleContainer && isCanvasChanged && (rect.top + rect.height() > toolBarHeight || rect.top < 0)) {
                getCurrentEditor().focusElement(imageBoxElement);
            } else {
                //画布=画布的初始比例和平移坐标点，还原
                getCurrentEditor().restoreCanvas(mLayoutTranslationX, mLayoutTranslationY, mLayoutScale);
                getCurrentEditor().refreshView();
                imageBoxElement.setEditViewScale(mLayoutScale);
            }
            // Cleared so that after leaving the tiny zoom, the next medium-size pass restores the
            // canvas instead of refocusing.
            mScaleContainer = false;
        }
    }

    /**
     * Always shows the original again. It returns true only for a confirm where both elements
     * exist and the result was written into the original.
     */
    private boolean updatePainterCropElement(boolean isCancel) {
        if (mEnterImageBoxElement != null && mCropImageBoxElement != null) {
            mEnterImageBoxElement.setHidden(false);
            if (isCancel) {
                return false;
            }
            // The accumulated left/top of all parents. It is subtracted below because the
            // element's own left/top is relative to them.
            float[] elementPainterLeftTop = mEnterImageBoxElement.getElementAllParentLeftAndTop();
            PointF pointF = mCropImageBoxElement.getElementCenterInCanvas(false);
            float[] points = new float[2];
            points[0] = pointF.x;
            points[1] = pointF.y;
            Matrix transformMatrix = getElementGlobalTransformMatrix(mEnterImageBoxElement, points[0], points[1]);
            Matrix inverseMatrix = new Matrix();
            transformMatrix.invert(inverseMatrix);
            // The crop copy's centre is in canvas space. The inverse of the original's global
            // matrix, built around that same centre, brings it back into the original's
            // untransformed layout space.
            inverseMatrix.mapPoints(points);

            float newLeft = points[0] - mCropImageBoxElement.getWidth() / 2.0F - elementPainterLeftTop[0];
            // Example: local centre (300, 400), a 200x100 crop and parents at (50, 20) give left
            // 300 - 100 - 50 = 150 and top 400 - 50 - 20 = 330.
            float newTop = points[1] - mCropImageBoxElement.getHeight() / 2.0F - elementPainterLeftTop[1];
            mEnterImageBoxElement.copyCropModeOriginData(mCropImageBoxElement);
            mEnterImageBoxElement.setLeftTopAndSize(newLeft, newTop, mCropImageBoxElement.getWidth(), mCropImageBoxElement.getHeight());
            // The image transform is cloned rather than shared, so the original holds its own
            // transform object after the write-back.
            mEnterImageBoxElement.setImageTransform(mCropImageBoxElement.getImageTransform().clone());
            if (mIsBackgroundBox) {
                BackgroundHelper.addOrUpdateBackgroundImage(getCurrentEditor(), mEnterImageBoxElement);
            } else {
                // The id of a sibling in the top group is remembered. Removing and re-adding the
                // element can move that group, and the sibling's centre measures the shift.
                long targetId = getGroupSubElement(mEnterImageBoxElement);
                PointF oldCenter = getElementCenterInCanvas(mEnterImageBoxElement, targetId);
                getCurrentEditor().removeElement(mEnterImageBoxElement);
                ImageBoxElementUtil.addElement(getCurrentEditor(), mEnterImageBoxElement);
                mEnterImageBoxElement.setSelected(false);
                PointF newCenter = getElementCenterInCanvas(mEnterImageBoxElement, targetId);
                // The sibling's centre is compared before and after re-adding, and the group is
                // moved back by the difference. With no sibling, the id is 0 and both lookups
                // normally return (0, 0), so the shift is zero.
                fixElementOffset(mEnterImageBoxElement, newCenter.x - oldCenter.x, newCenter.y - oldCenter.y);
            }
            return true;
        }
        return false;
    }

    /**
     * The element's own transform is applied around the given centre: move the centre to the
     * origin, transform, move back. The transforms of all parents are added last.
     */
    private Matrix getElementGlobalTransformMatrix(@NonNull ImageBoxElementModel element, float centerX, float centerY) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-centerX, -centerY);
        matrix.postConcat(element.getTransform(false).getMatrixCopy());
        matrix.postTranslate(centerX, centerY);
        matrix.postConcat(element.getAllParentTransformMatrix(false, false));
        return matrix;
    }

    private void fixElementOffset(@NonNull ImageBoxElementModel element, float offsetX, float offsetY) {
        BaseElement topElement = element.getTopGroupElement();
        if (topElement != null) {
            PointF topCenter = topElement.getElementCenterInCanvas(true);
            float centerX = topCenter.x;
            float centerY = topCenter.y;
            // The whole top group is moved by the negative offset, with its current centre given
            // as the start point and the shifted centre as the end point.
            topElement.onTranslate(-offsetX, -offsetY, centerX, centerY, centerX - offsetX, centerY - offsetY, false);
        }
    }

    /**
     * Returns the canvas centre of the top-group child whose id matches. If there is no group or
     * no match, it returns (0, 0); if ids repeat, the last match wins.
     */
    private PointF getElementCenterInCanvas(@NonNull ImageBoxElementModel element, long targetId) {
        PointF pointF = new PointF();
        BaseGroupElement group = element.getTopGroupElement();
        if (group == null) {
            return pointF;
        }
        BaseElement target = null;
        List<BaseElement> list = group.getElements();
        for (BaseElement subElement : list) {
            if (subElement.getIdentify() == targetId) {
                target = subElement;
            }
        }
        return target != null ? target.getElementCenterInCanvas(true) : pointF;
    }

    /**
     * Picks the first child of the top group that is not this element. It returns 0 when there is
     * no group or no other child.
     */
    private long getGroupSubElement(ImageBoxElementModel element) {
        BaseGroupElement group = element.getTopGroupElement();
        if (group != null) {
            List<BaseElement> list = group.getElements();
            for (BaseElement subElement : list) {
                if (subElement.getIdentify() != element.getIdentify()) {
                    return subElement.getIdentify();
                }
            }
        }
        return 0L;
    }

    /**
     * 处理有父节点的情况， 以及父节点的旋转，缩放问题
     *
     * @param element 传递进去的不要hidden,否则计算的数据可能不准确
     * @return CropRectView 的镜框
     */
    @NonNull
    private ImageBoxElementModel handleCropElementData(@NonNull ImageBoxElementModel element) {
        // The clone draws with its mask during cropping, and the original is left untouched.
        ImageBoxElementModel cloneElement = element.clone();
        cloneElement.setCropDrawWithMask(true);

        PointF center = element.getElementCenterInCanvas(false);
        float[] points = new float[]{center.x, center.y};
        cloneElement.setLeftTop(points[0] - element.getWidth() / 2.0F, points[1] - element.getHeight() / 2.0F);
        // Placed so its centre matches the original's canvas centre, then detached. Its left/top
        // is therefore in canvas space and no parent offsets apply.
        cloneElement.setParent(null);
        // 获取不经过翻转的旋转角度
        float rotate = element.getElementAllParentUnFlippedRotation();

        BaseElement firstElement = element.getTopGroupElement();
        if (firstElement != null) {
            boolean isHorizontallyFlipped = firstElement.getTransform().isHorizontalFlipped();
            // When the top group is mirrored, the copy is mirrored on X before rotating, so the
            // folded parent rotation looks the same as on screen.
            if (isHorizontallyFlipped) {
                // 水平翻转时，注意旋转角度,X轴对称
                cloneElement.getTransform().postScale(-1, 1);
            }
        }
        // The rotation is applied after the flip, in line with the unflipped angle taken above.
        cloneElement.postRotate(rotate);
        return cloneElement;
    }

    private void initRotateButton(@NonNull View rootView) {
        ImageView rotateButton = rootView.findViewById(R.id.tv_photo_template_crop_rotate);
        if (rotateButton != null) {
            rotateButton.setOnClickListener(v -> {
                if (mCropImageBoxElement != null) {
                    boolean isHorizontalFlip = mCropImageBoxElement.getTransform().isHorizontalFlipped();
                    // A quarter turn, -90 normally and +90 when flipped, so the turn looks the
                    // same either way. Width and height are swapped because the crop box turns
                    // with the image.
                    mCropImageBoxElement.onRotate(isHorizontalFlip ? 90 : -90, false);
                    mCropImageBoxElement.swapWidthAndHeight();
                    getCurrentEditor().refreshView();
                    // Refresh runs first, and then the image is made to cover the new crop bounds
                    // again.
                    mCropImageBoxElement.adjustImageToWrapCropBounds(false);
                    updateRuleViewDegree(mCropImageBoxElement);
                    handleResetButtonEnable();
                }
            });
            // INVISIBLE keeps the button's space in the layout for video covers.
            rotateButton.setVisibility(mIsFromVideo ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void initMirrorButton(@NonNull View rootView) {
        ImageView mirrorButton = rootView.findViewById(R.id.tv_photo_template_crop_mirror);
        if (mirrorButton != null) {
            mirrorButton.setOnClickListener(v -> {
                if (mCropImageBoxElement != null) {
                    // Mirroring can change the image transform, so the ruler and reset button are
                    // updated to match it.
                    mCropImageBoxElement.doImageMirror();
                    updateRuleViewDegree(mCropImageBoxElement);
                    handleResetButtonEnable();
                }
            });
        }
    }

    private void showResetButton() {
        mToolBarDelegate.showResetButtonWithFade();
    }

    private void hideResetButton() {
        mToolBarDelegate.hideResetButton();
    }

    private void handleResetButtonEnable() {
        if (mCropImageBoxElement == null || mEnterImageBoxElement == null) {
            return;
        }
        // Reset is shown only when the crop copy's image transform differs in value from the
        // original's.
        if (!mCropImageBoxElement.getImageTransform().valueEquals(mEnterImageBoxElement.getImageTransform())) {
            showResetButton();
        } else {
            hideResetButton();
        }
    }

    private void initRuleView(@NonNull View rootView) {
        mRuleView = rootView.findViewById(R.id.rrv_photo_template_crop_rotate_degree);
        mGuideHelper = new GuideHelper(rootView);
        mRuleView.setCallback(new RotateRuleCallback() {
            @Override
            public void onRotateStart(float degree) {
                if (mCropImageBoxElement != null) {
                    // Called with true when a drag starts, and the editor is marked as rotating
                    // until onRotateEnd clears it.
                    mCropImageBoxElement.adjustImageToWrapCropBounds(true);
                    getCurrentEditor().setRotating(true);
                    handleResetButtonEnable();
                }
            }

            @Override
            public void onRotateEnd(float degree) {
                getCurrentEditor().setRotating(false);
                // Ending a drag shows or hides reset according to the resulting transform.
                handleResetButtonEnable();
            }

            @Override
            public void onRotate(float degree, float value, boolean fromUser) {
                if (fromUser && mCropImageBoxElement != null) {
                    boolean isHorizontalFlip = mCropImageBoxElement.getTransform().isHorizontalFlipped();
                    // Only user drags rotate the copy. The value's sign is flipped when the copy
                    // is mirrored, just as the rotate button does.
                    mCropImageBoxElement.onRotate(isHorizontalFlip ? -value : value, false);
                    hideRuleGuide();
                }
            }
        });
    }

    /**
     * A null element puts the ruler back to 0 degrees.
     */
    private void updateRuleViewDegree(ImageBoxElementModel element) {
        float degree = 0;
        if (element != null) {
            degree = element.getImageTransform().getRotationDegree();
        }
        mRuleView.setCurrentDegree(degree);
    }

    private void initRationRecyclerView(@NonNull View rootView) {
        mRvCropRatio = rootView.findViewById(R.id.rv_photo_template_crop_ratio_menu);
        if (mRvCropRatio == null) {
            return;
        }
        TextView title = rootView.findViewById(R.id.tv_photo_template_crop_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvCropRatio.setLayoutManager(layoutManager);
        final List<CropRatioBean> cropRatioList = getCropRatioList();
        if (mEnterImageBoxElement != null) {
            // The initial ratio comes from the element's current width and height. If no bean
            // matches it, nothing is preselected.
            mCurrentCropRatio = CropRatioUtils.calculateRatioType(mEnterImageBoxElement.getWidth(), mEnterImageBoxElement.getHeight());
        }
        for (CropRatioBean cropRatioBean : cropRatioList) {
            if (cropRatioBean.getCropRatio() == mCurrentCropRatio) {
                cropRatioBean.setSelected(true);
                break;
            }
        }
        final RotateCropRatioAdapter adapter = new RotateCropRatioAdapter(mActivity, R.layout.item_photo_edit_rotate_crop_ratio, cropRatioList);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The current selection is found by scanning the beans. Tapping the item that is
            // already selected does nothing.
            int selectedPosition = -1;
            for (int i = 0; i < cropRatioList.size(); i++) {
                if (cropRatioList.get(i).isSelected()) {
                    selectedPosition = i;
                    break;
                }
            }
            if (selectedPosition == position) {
                return;
            }
            CropRatioBean bean = cropRatioList.get(position);
            // Any ratio other than free counts as an edit and shows reset.
            if (bean.getCropRatio() != 0) {
                showResetButton();
            }
            if (selectedPosition != -1) {
                cropRatioList.get(selectedPosition).setSelected(false);
                adapter.notifyItemChanged(selectedPosition);
            }
            bean.setSelected(true);
            adapter.notifyItemChanged(position);
            // Taps pass true, unlike the initial apply. mLargeOptimize is then cleared so the new
            // box can shrink to fit again.
            getCurrentEditor().setCropRatio(bean.getCropRatio(), true);
            if (mCropImageBoxElement != null) {
                mLargeOptimize = false;
                scalePainterLayout(mCropImageBoxElement);
            }
        });
        mRvCropRatio.setAdapter(adapter);

        // Video covers hide the ratio choices and show a title in their place.
        mRvCropRatio.setVisibility(mIsFromVideo ? View.GONE : View.VISIBLE);
        title.setVisibility(mIsFromVideo ? View.VISIBLE : View.GONE);
    }

    private List<CropRatioBean> getCropRatioList() {
        List<CropRatioBean> list = new ArrayList<>();
        // Ids 0 to 5 are the codes compared against mCurrentCropRatio and passed to setCropRatio.
        // Id 0 is free.
        list.add(new CropRatioBean(0, R.drawable.photo_edit_crop_ratio_free_sel, R.string.tool_crop_ratio_free));
        list.add(new CropRatioBean(1, R.drawable.photo_edit_crop_ratio_1_1_sel, R.string.tool_crop_ratio_1_1));
        list.add(new CropRatioBean(2, R.drawable.photo_edit_crop_ratio_4_3_sel, R.string.tool_crop_ratio_4_3));
        list.add(new CropRatioBean(3, R.drawable.photo_edit_crop_ratio_3_4_sel, R.string.tool_crop_ratio_3_4));
        list.add(new CropRatioBean(4, R.drawable.photo_edit_crop_ratio_16_9_sel, R.string.tool_crop_ratio_16_9));
        list.add(new CropRatioBean(5, R.drawable.photo_edit_crop_ratio_9_16_sel, R.string.tool_crop_ratio_9_16));
        return list;
    }

    /**
     * Receives the toolbar actions from ToolBarUIPhoneDelegate: close, back and reset.
     */
    public class ToolBarListener implements ToolBarDelegateListener {
        @Override
        public void close() {
            finish();
        }

        @Override
        public void onBack() {
            onBackPressed();
        }

        @Override
        public void resetCrop() {
            hideResetButton();
            if (mEnterImageBoxElement != null && mCropImageBoxElement != null) {
                // The reset state is rebuilt from the original element through the same path used
                // on entry.
                ImageBoxElementModel resetCropElement = handleCropElementData(mEnterImageBoxElement);
                mCropImageBoxElement.setImageTransform(resetCropElement.getImageTransform().clone());
                // Values are copied into the existing crop copy instead of replacing it, so the
                // object passed to enterCropMode stays the one being edited.
                mCropImageBoxElement.setLeftTopAndSize(resetCropElement.getLeft(), resetCropElement.getTop(), resetCropElement.getWidth(), resetCropElement.getHeight());
                updateRuleViewDegree(mEnterImageBoxElement);
                //调用select第0个recycleView item 点击事件
                RecyclerView.ViewHolder holder = mRvCropRatio.findViewHolderForAdapterPosition(0);
                if (holder != null) {
                    holder.itemView.performClick();
                }
                getCurrentEditor().refreshView();
                // The one-shot shrink guard is cleared so the refit can shrink the reset box again
                // if needed.
                mLargeOptimize = false;
                scalePainterLayout(mCropImageBoxElement);
            }
        }
    }
}

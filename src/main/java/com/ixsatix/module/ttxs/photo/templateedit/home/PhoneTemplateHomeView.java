/*
 * Drives the phone editing screen. It binds the top bar, the bottom bars, the floating toolbar and
 * the edit view from the activity, and sends toolbar clicks to the OperateDialog presenter. When
 * an editing fragment opens, it slides the top bar away and moves and scales the edit view so the
 * canvas fits between the fragment's own top and bottom areas. Closing the fragment returns the
 * bar and the view to their resting positions. Dimensions are read through the application
 * context, and showPopupDialog must run first because it sets the presenter and all views.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.module.ttxs.imageedit.album.TemplatePhotoFragment;
import com.ixsatix.module.ttxs.imageedit.alpha.ElementAlphaFragment;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.crop.ImageElementCropFragment;
import com.ixsatix.module.ttxs.imageedit.picture.ImagePropertyFragment;
import com.ixsatix.module.ttxs.imageedit.text.edit.TextEditorFragment;
import com.ixsatix.module.ttxs.imageedit.text.property.TextPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.util.ColumnSizeUtils;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.home.add.TemplateElementAddFragment;
import com.ixsatix.module.ttxs.photo.templateedit.home.dialog.FontDownloadDialog;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.GDImageEditView;
import com.ixsatix.painter.editor.PainterEditor;

public class PhoneTemplateHomeView implements PhotoTemplateEditView {
    private ConstraintLayout topBar;
    private LinearLayout bottomBar;
    private LinearLayout bottomPhoneBar;
    private LinearLayout bottomPadBar;
    private MarkFloatToolbar toolbar;

    /**
     * Holds the last bar and canvas transition so that a new one can cancel it before starting and
     * two transitions never overlap.
     */
    private AnimatorSet animatorSet;

    private GDImageEditView imageEditView;
    private OperateDialog presenter;

    /**
     * The toolbar starts with undo and redo disabled and the delete and alpha buttons hidden. The
     * alpha click goes straight to the presenter, with no popup built here.
     */
    private void setupToolbar(Activity activity) {
        this.toolbar = activity.findViewById(R.id.template_home_toolbar);
        this.toolbar.setUndoEnabled(false);
        this.toolbar.setRedoEnabled(false);
        this.toolbar.setDeleteEnabled(true);
        this.toolbar.hideDelete();
        this.toolbar.hideAlpha();
        this.toolbar.setOnToolbarClickListener(new MarkFloatToolbar.NoOpToolbarClickListener() {
            @Override
            public void onUndoClick() {
                presenter.onUndoClick();
            }

            @Override
            public void onRedoClick() {
                presenter.onRedoClick();
            }

            @Override
            public void onDeleteClick() {
                presenter.onDeleteClick();
            }

            @Override
            public void onCopyClick() {
                presenter.onCopyClick();
            }

            @Override
            public void onAlphaClick() {
                presenter.onAlphaClick();
            }

            @Override
            public void onSplitClick() {
                presenter.onSplitClick();
            }
        });
    }

    @Override
    public int getPageCount() {
        return R.layout.activity_photo_template;
    }

    @Override
    public float measureOperateBarHeight(Activity activity, PainterInfo painterInfo) {
        Context activityContext = IxsatixApplication.getContext();

        float painterWidth = painterInfo.getWidth();
        float painterHeight = painterInfo.getHeight();
        int viewWidth = this.imageEditView.getWidth();
        int viewHeight = this.imageEditView.getHeight();

        if (painterInfo.hasRepeatLayouts()) {
            int padding = activityContext.getResources().getDimensionPixelSize(R.dimen.template_repeat_template_init_horizontal_padding);
            return ((int) (viewWidth - 2 * padding)) / painterWidth;
        }
        if (painterHeight / painterWidth > 2) {
            float percentage = 0.85f;
            return viewWidth * percentage / painterWidth;
        }

        viewWidth -= DensityUtils.dpToPx(activityContext, 16) * 2;
        viewHeight -= activityContext.getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_undo_redo_bar);
        return PainterEditor.computeFitScale(painterWidth, painterHeight, viewWidth, viewHeight);
    }

    @Override
    public Rect getElementRect(PainterInfo painterInfo, GDImageEditView imageEditView) {
        int distance = IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_undo_redo_bar);
        return new Rect(0, 0, imageEditView.getWidth(), imageEditView.getHeight() - distance);
    }

    @Override
    public void setOperateClickListener(Activity activity, View.OnClickListener listener) {
        FontDownloadDialog fontDownloadDialog = new FontDownloadDialog(activity);
        fontDownloadDialog.setCanceledOnTouchOutside(false);
        fontDownloadDialog.setCancelable(false);
        fontDownloadDialog.setOnClickListener(listener);
        fontDownloadDialog.show();
    }

    @Override
    public void showPopupDialog(Activity activity, OperateDialog presenter) {
        this.presenter = presenter;
        this.imageEditView = activity.findViewById(R.id.fl_template_edit_view);
        this.topBar = activity.findViewById(R.id.rl_template_home_top_bar);
        this.bottomBar = activity.findViewById(R.id.ll_photo_template_home_bottom_bar);
        this.bottomPhoneBar = activity.findViewById(R.id.ll_photo_template_home_bottom_phone_bar);
        this.bottomPadBar = activity.findViewById(R.id.ll_photo_template_home_bottom_pad_bar);
        this.setupToolbar(activity);
        this.updateBarVisibility(activity);
    }

    private void updateBarVisibility(Activity activity) {
        // On tablets the pad bottom bar replaces the phone one and is inset on both sides by the
        // column offset that ColumnSizeUtils gives for two columns.
        boolean tablet = OrientationUtils.isTablet(activity);
        this.bottomPadBar.setVisibility(tablet ? View.VISIBLE : View.GONE);
        this.bottomPhoneBar.setVisibility(tablet ? View.GONE : View.VISIBLE);
        if (tablet) {
            int columnWidth = ColumnSizeUtils.getColumnWidth(activity, 2);
            int columnOffset = ColumnSizeUtils.getColumnOffset(activity, 2, columnWidth);
            this.bottomPadBar.setPadding(columnOffset, 0, columnOffset, 0);
        }
    }

    @Override
    public void showImageMarkFragment(ImageMarkBaseFragment fragment) {
        if (fragment.enableHomeTransitionAnim()) {
            animateInBars(fragment);
        }
    }


    private void animateInBars(ImageMarkBaseFragment fragment) {
        cancelAnimation();

        animatorSet = new AnimatorSet();
        // The top bar slides up by its own height for most fragments. For the image property,
        // element add, text property menu and alpha fragments it animates to zero instead and
        // stays in view.
        boolean needTranslate = !(fragment instanceof ImagePropertyFragment)
                && !(fragment instanceof TemplateElementAddFragment)
                && !(fragment instanceof TextPropertyMenuFragment)
                && !(fragment instanceof ElementAlphaFragment);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(this.topBar, "translationY", needTranslate ? -this.topBar.getHeight() : 0);

        // The pivot sits at the top center, so scaling shrinks the canvas toward its top edge, and
        // translateY can be measured from the top.
        imageEditView.setPivotX(imageEditView.getWidth() / 2f);
        imageEditView.setPivotY(0);
        float topBarOccupyHeight = this.topBar.getHeight();
        float totalOccupyHeight = topBarOccupyHeight + (this.bottomBar != null ? this.bottomBar.getHeight() : 0);
        float fragmentBottomHeight = fragment.calculateBottomBarHeight();

        float fragmentTopHeight = fragment instanceof ImageElementCropFragment ? fragment.calculateTopBarHeight() : this.topBar.getHeight();
        // translateExtraY is the height gained (positive) or lost (negative) when the fragment's
        // top and bottom areas replace the home top and bottom bars. Only the crop fragment
        // supplies its own top height; all others reuse the top bar's height. imageEditViewHeight
        // then becomes the height left for the canvas.
        float translateExtraY = totalOccupyHeight - (fragmentTopHeight + fragmentBottomHeight);
        float imageEditViewHeight = imageEditView.getHeight();
        float originalElementHeight = imageEditViewHeight;
        imageEditViewHeight += translateExtraY;
        BaseElement baseElement = presenter.getSelectedElement();
        boolean isTooTall = baseElement != null
                && baseElement.getDisplayHeight() > imageEditViewHeight;

        // The default shift is the difference between the fragment's top area and the top bar,
        // plus half the height change, which centers the canvas in the new space at full size.
        float translateY = fragmentTopHeight - topBarOccupyHeight + (imageEditViewHeight - originalElementHeight) / 2f;
        float scale = 1f;
        // The text editor, and the photo fragment when the selected element fits the new height,
        // keep the default shift and also recenter on the element.
        if (fragment instanceof TextEditorFragment) {
            refreshCanvas();
        } else if (fragment instanceof TemplatePhotoFragment &&
                !isTooTall) {
            refreshCanvas();
        } else if (fragment instanceof ImageElementCropFragment) {
            // In the crop fragment, an aspect ratio below 1.33 pins the canvas under the
            // fragment's top area and scales it to the new height. At 1.33 or above the default
            // shift is kept at full size.
            if (presenter.getAspectRatio() < 1.33f) {
                translateY = fragmentTopHeight - topBarOccupyHeight;
                scale = imageEditViewHeight / originalElementHeight;
            }
        } else if (fragment.isPropertyTypeMenu()) {
            translateY = 0;
        } else if (translateExtraY <= 0) {
            translateY = fragmentTopHeight - topBarOccupyHeight;
            scale = imageEditViewHeight / originalElementHeight;
        } else {
            translateY = fragmentTopHeight - topBarOccupyHeight + translateExtraY / 2f;
        }

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(this.imageEditView, "translationY", translateY);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(this.imageEditView, "scaleX", scale);
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(this.imageEditView, "scaleY", scale);
        // The top bar move, the canvas shift and both scales run together over 250ms on one
        // decelerating curve.
        animatorSet.playTogether(objectAnimator1, objectAnimator3, objectAnimator4, objectAnimator5);

        animatorSet.setDuration(250);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    private void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    public void setUndoEnabled(boolean canUndo) {
        this.toolbar.setUndoEnabled(canUndo);
    }

    @Override
    public void hideLoading() {
        // Hides the floating toolbar but keeps its space in the layout; hideImageMarkFragment
        // makes it visible again.
        this.toolbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideImageMarkFragment(ImageMarkBaseFragment fragment) {
        // The toolbar is shown again for every fragment, including those that skip the transition.
        this.toolbar.setVisibility(View.VISIBLE);
        if (fragment.enableHomeTransitionAnim()) {
            animateOutBars(fragment);
        }
    }

    private void animateOutBars(ImageMarkBaseFragment fragment) {
        // Every fragment except the image property one resets the edit view to its initial offset.
        if (!(fragment instanceof ImagePropertyFragment)) {
            imageEditView.resetToInitOffset();
        }
        cancelAnimation();
        animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(this.topBar, "translationY", 0);

        imageEditView.setPivotX(imageEditView.getWidth() / 2f);
        imageEditView.setPivotY(0);

        // Everything returns to its resting value: the top bar and canvas translations go to 0 and
        // the scale to 1. Only the canvas translation decelerates; the other parts keep the
        // animator's default curve.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(this.imageEditView, "translationY", 0f);
        objectAnimator3.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(this.imageEditView, "scaleX", 1f);
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(this.imageEditView, "scaleY", 1f);
        animatorSet.playTogether(objectAnimator1, objectAnimator3, objectAnimator4, objectAnimator5);

        animatorSet.setDuration(250);
        animatorSet.start();
    }

    @Override
    public void setRedoEnabled(boolean canRedo) {
        this.toolbar.setRedoEnabled(canRedo);
    }

    @Override
    public void refreshCanvas() {
        BaseElement baseElement = presenter.getSelectedElement();
        if (baseElement != null) {
            imageEditView.centerOnElement(baseElement);
        }
    }

    @Override
    public void setAlphaVisible(boolean visible) {
        if (visible) {
            this.toolbar.showAlpha();
        } else {
            this.toolbar.hideAlpha();
        }
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        if (visible) {
            this.toolbar.showSplit();
        } else {
            this.toolbar.hideSplit();
        }
    }

    @Override
    public void setToolBarVisible(boolean visible) {
        if (visible) {
            this.toolbar.showCopy();
        } else {
            this.toolbar.hideCopy();
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            this.toolbar.showDelete();
        } else {
            this.toolbar.hideDelete();
        }
    }

    @Override
    public void updateRepeatOperateBar(View repeatOperateBar) {
    }
}

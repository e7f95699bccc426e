/*
 * Drives the pad editing screen for a template. It looks up the floating toolbar, the edit view
 * and two sets of bars from the activity's layout, sends toolbar and tab clicks to the
 * OperateDialog presenter, and slides the active bar out and back in as editing fragments open and
 * close. Portrait uses the bottom bar and landscape the right bar; the orientation is read again
 * on each call rather than stored. The sizing methods derive a canvas scale and an element area
 * from the edit view's measured size and an orientation-dependent padding. showPopupDialog must
 * run before any other method, because it assigns the activity, the presenter and every view
 * field.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.foundations.uikit.widget.CommonPopupWindow;
import com.ixsatix.module.ttxs.imageedit.alpha.AlphaConverter;
import com.ixsatix.module.ttxs.imageedit.album.TemplatePhotoFragment;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.picture.ImagePropertyFragment;
import com.ixsatix.module.ttxs.imageedit.text.edit.TextEditorFragment;
import com.ixsatix.module.ttxs.imageedit.text.edit.state.TabStateHolder;
import com.ixsatix.module.ttxs.imageedit.view.GDProgressSeekView;
import com.ixsatix.module.ttxs.imageedit.view.PadMarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.TextImageButton;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.home.dialog.PadExitTemplateDialog;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.GDImageEditView;
import com.ixsatix.painter.editor.PainterEditor;

/**
 * 设计稿编辑界面。
 */
public class PadTemplateHomeView implements PhotoTemplateEditView {
    private PadMarkFloatToolbar toolbar;
    private GDImageEditView imageEditView;
    private Activity activity;

    private RelativeLayout bottomBar;
    private RelativeLayout rightBar;

    private TextImageButton verticalTab1;
    private TextImageButton horizontalTab1;

    private TextImageButton horizontalTab2;
    private TextImageButton verticalTab2;

    /**
     * Receives every click and answers selection queries; it stays null until showPopupDialog
     * assigns it.
     */
    private OperateDialog presenter;
    /**
     * Holds the last bar animation so that a new show or hide can cancel it first and two
     * animators never drive the same translation at once.
     */
    private ObjectAnimator animator;

    /**
     * The toolbar starts with undo and redo disabled and the delete and alpha buttons hidden; the
     * presenter turns them on later through setUndoEnabled, setRedoEnabled, setLoadingVisible and
     * setAlphaVisible.
     */
    private void setupToolbar(Activity activity) {
        toolbar = activity.findViewById(R.id.template_home_toolbar);
        toolbar.setUndoEnabled(false);
        toolbar.setRedoEnabled(false);
        toolbar.setDeleteEnabled(true);
        toolbar.hideDelete();
        toolbar.hideAlpha();
        toolbar.setOnToolbarClickListener(new PadMarkFloatToolbar.PadToolbarClickListener() {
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
            public void onAlphaClick() {
                // Takes a clone of the selected element before the popup opens, because the slider
                // writes into the live element. The clone keeps the starting value for both the
                // initial slider position and the change check on dismiss. With no selection the
                // snapshot stays null.
                final BaseElement original = presenter.getSelectedElement() != null ? presenter.getSelectedElement().clone() : presenter.getSelectedElement();
                CommonPopupWindow.builder().setLayout(R.layout.pop_element_alpha_layout)
                        .setListener(new CommonPopupWindow.PopupListener() {
                            @Override
                            public void onDismiss() {
                                presenter.onAlphaPopupDismiss();
                                BaseElement updated = presenter.getSelectedElement();
                                // A change is reported only when both the snapshot and the current
                                // element exist and their opacity differs, so opening and closing
                                // the popup without moving the slider records nothing.
                                if (original != null
                                        && updated != null
                                        && original.getOpacity() != updated.getOpacity()) {
                                    presenter.onAlphaChanged();
                                }
                            }

                            @Override
                            public void onViewCreated(PopupWindow pop, View contentView, int height) {
                                final GDProgressSeekView alphaSeekView = contentView.findViewById(R.id.psv_photo_template_element_alpha);
                                alphaSeekView.setListener(new GDProgressSeekView.GDProgressSeekListener() {
                                    @Override
                                    public void onSeekStart(SeekBar seekBar) {

                                    }

                                    @Override
                                    public void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser) {
                                        // The label is updated on every move, even with no
                                        // selection; the alpha is then written straight into the
                                        // selected element, and the write is skipped when the
                                        // element already holds that value.
                                        alphaSeekView.setRightText(String.valueOf(AlphaConverter.progressToPercent(progress)));
                                        BaseElement baseElement = presenter.getSelectedElement();
                                        if (baseElement == null) {
                                            return;
                                        }
                                        int alpha = AlphaConverter.percentToAlpha(progress);
                                        if (baseElement.getAlpha() == alpha) {
                                            return;
                                        }
                                        baseElement.setAlpha(alpha);
                                    }

                                    @Override
                                    public void onSeekStop(SeekBar seekBar) {
                                        // The presenter is told once, at the end of a drag, not on
                                        // each step.
                                        presenter.onAlphaSeekStop();
                                    }
                                });
                                // The slider defaults to 100 when nothing was selected; when there
                                // is a snapshot it is set again from the snapshot's alpha.
                                alphaSeekView.setProgress(100);
                                if (original != null) {
                                    alphaSeekView.setProgress(AlphaConverter.alphaToPercent(original.getAlpha()));
                                }
                            }
                        })
                        .build(activity)
                        .showAtAnchor(toolbar.getAlphaView(), DensityUtils.dpToPx(activity, 9f));
                // Called right after the popup is shown 9dp from the alpha button.
                presenter.onAlphaPopupShow();
            }

            @Override
            public void onCopyClick() {
                presenter.onCopyClick();
            }

            @Override
            public void onSplitClick() {
                presenter.onSplitClick();
            }
        });
    }

    @Override
    public float measureOperateBarHeight(Activity activity, PainterInfo painterInfo) {
        boolean portrait = OrientationUtils.isPortrait(activity);
        float painterWidth = painterInfo.getWidth();
        float painterHeight = painterInfo.getHeight();
        boolean longTemplate = this.isTallTemplate(painterInfo);
        int viewWidth = this.imageEditView.getWidth();
        int viewHeight = this.imageEditView.getHeight();
        if (longTemplate) {
            float percentage = portrait ? 0.8f : 0.375f;
            return viewWidth * percentage / painterWidth;
        }
        int padding = this.getToolbarPadding(activity);
        viewHeight -= padding * 2;
        return PainterEditor.computeFitScale(painterWidth, painterHeight, viewWidth, viewHeight);
    }

    /**
     * A template counts as tall when it has repeat layouts or is more than twice as high as it is
     * wide, for example 500 wide and 1500 high.
     */
    private boolean isTallTemplate(PainterInfo painterInfo) {
        return painterInfo.hasRepeatLayouts()
                || painterInfo.getHeight() / painterInfo.getWidth() > 2;
    }

    @Override
    public int getPageCount() {
        // Returns the layout resource used for the pad screen.
        return R.layout.activity_pad_photo_template;
    }

    @Override
    public Rect getElementRect(PainterInfo painterInfo, GDImageEditView imageEditView) {
        boolean longTemplate = this.isTallTemplate(painterInfo);
        int padding = this.getToolbarPadding(this.activity);
        int bottom = imageEditView.getHeight();
        if (!longTemplate) {
            bottom -= padding;
        }
        return new Rect(0, padding, imageEditView.getWidth(), bottom);
    }

    @Override
    public void setOperateClickListener(Activity activity, View.OnClickListener listener) {
        // Builds and shows a new exit dialog on each call and passes the listener to it.
        PadExitTemplateDialog padExitTemplateDialog = new PadExitTemplateDialog(activity);
        padExitTemplateDialog.setOnClickListener(listener);
        padExitTemplateDialog.show();
    }

    @Override
    public void showPopupDialog(Activity activity, OperateDialog presenter) {
        this.activity = activity;
        this.presenter = presenter;

        this.imageEditView = activity.findViewById(R.id.fl_template_edit_view);

        this.rightBar = activity.findViewById(R.id.rl_photo_template_home_right_bar);
        this.bottomBar = activity.findViewById(R.id.rl_photo_template_home_bottom_bar);
        this.verticalTab1 = activity.findViewById(R.id.tv_vertical_tab1);
        this.verticalTab2 = activity.findViewById(R.id.tv_vertical_tab2);
        this.horizontalTab1 = activity.findViewById(R.id.tv_horizontal_tab1);
        this.horizontalTab2 = activity.findViewById(R.id.tv_horizontal_tab2);

        this.setupToolbar(activity);
        this.updateBarVisibility(activity);
        this.bindTabClicks();
    }

    private void updateBarVisibility(Activity activity) {
        boolean portrait = OrientationUtils.isPortrait(activity);
        // Landscape shows the right bar and sets the toolbar's right margin to the bar's width so
        // that the two do not overlap; portrait shows the bottom bar and clears the margin.
        this.bottomBar.setVisibility(portrait ? View.VISIBLE : View.GONE);
        this.rightBar.setVisibility(portrait ? View.GONE : View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.toolbar.getLayoutParams();
        layoutParams.rightMargin = portrait ? 0 :
                activity.getResources().getDimensionPixelSize(R.dimen.template_pad_operate_bar_size);
        this.toolbar.setLayoutParams(layoutParams);
    }

    private int getToolbarPadding(Activity activity) {
        boolean portrait = OrientationUtils.isPortrait(activity);
        // The padding comes from separate portrait and landscape dimension resources.
        return portrait
                ? activity.getResources().getDimensionPixelSize(R.dimen.template_pad_template_edit_portrait_padding)
                : activity.getResources().getDimensionPixelSize(R.dimen.template_pad_template_edit_landscape_padding);
    }

    @Override
    public void showImageMarkFragment(ImageMarkBaseFragment fragment) {
        // A running show or hide is cancelled so that this slide starts from wherever the bar
        // currently sits.
        cancelAnimation();

        boolean portrait = OrientationUtils.isPortrait(activity);
        View targetView = portrait ? this.bottomBar : this.rightBar;
        String propertyName = portrait ? "translationY" : "translationX";
        // The bar slides from its current translation to its own height in portrait or its own
        // width in landscape, which moves it fully off its edge.
        float startValue = portrait ? targetView.getTranslationY() : targetView.getTranslationX();
        float height = portrait ? targetView.getHeight() : targetView.getWidth();
        animator = ObjectAnimator.ofFloat(targetView, propertyName, startValue, height);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        // The text editor on its first tab recenters the canvas on the selected element. The text
        // and photo fragments also hide the floating toolbar, and hideImageMarkFragment shows it
        // again for the same two types.
        if (fragment instanceof TextEditorFragment) {
            int tabIndex = ((TextEditorFragment) fragment).getCurrentTab();
            if (tabIndex == 0) {
                refreshCanvas();
            }
            toolbar.setVisibility(View.GONE);
        } else if (fragment instanceof TemplatePhotoFragment) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * The vertical and horizontal tab buttons share the same actions, so the tabs of either bar
     * reach the same presenter calls.
     */
    private void bindTabClicks() {
        verticalTab1.setOnClickListener(new FirstTabClickListener());
        horizontalTab1.setOnClickListener(new FirstTabClickListener());
        verticalTab2.setOnClickListener(new SecondTabClickListener());
        horizontalTab2.setOnClickListener(new SecondTabClickListener());
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void onInputChanged(String textContent) {
        presenter.onInputChanged(textContent);
    }

    @Override
    public void setUndoEnabled(boolean enabled) {
        toolbar.setUndoEnabled(enabled);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void hideImageMarkFragment(ImageMarkBaseFragment fragment) {
        // Every fragment except the image property one resets the edit view to its initial offset
        // before the bar slides back.
        if (!(fragment instanceof ImagePropertyFragment)) {
            imageEditView.resetToInitOffset();
        }

        cancelAnimation();
        boolean portrait = OrientationUtils.isPortrait(activity);
        View targetView = portrait ? this.bottomBar : this.rightBar;
        String propertyName = portrait ? "translationY" : "translationX";
        // Given a single value, the animator starts from the bar's current translation and ends at
        // zero, which reverses a full or partial slide-out.
        animator = ObjectAnimator.ofFloat(targetView, propertyName, 0f);
        animator.setDuration(250);
        animator.start();

        if (fragment instanceof TemplatePhotoFragment
                || fragment instanceof TextEditorFragment) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        toolbar.setRedoEnabled(enabled);
    }

    @Override
    public void refreshCanvas() {
        BaseElement baseElement = presenter.getSelectedElement();
        if (baseElement != null) {
            Integer tabIndex = TabStateHolder.getTabIndex();
            if (tabIndex != null) {
                imageEditView.centerOnElementWithOffset(baseElement, tabIndex);
            } else {
                imageEditView.centerOnElement(baseElement);
            }
        }
    }

    @Override
    public void setAlphaVisible(boolean visible) {
        if (visible) {
            toolbar.showAlpha();
        } else {
            toolbar.hideAlpha();
        }
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        if (visible) {
            toolbar.showSplit();
        } else {
            toolbar.hideSplit();
        }
    }

    @Override
    public void setToolBarVisible(boolean visible) {
        if (visible) {
            toolbar.showCopy();
        } else {
            toolbar.hideCopy();
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            toolbar.showDelete();
        } else {
            toolbar.hideDelete();
        }
    }

    @Override
    public void updateRepeatOperateBar(View repeatOperateBar) {
        boolean portrait = OrientationUtils.isPortrait((Activity) repeatOperateBar.getContext());
        float availableWidth = this.imageEditView.getWidth();
        float previewWidth = availableWidth * (portrait ? 0.8f : 0.375f);
        float leftMargin = (availableWidth - previewWidth) / 2 + previewWidth + DensityUtils.dpToPx(repeatOperateBar.getContext(), 12);
        float bottomMargin = DensityUtils.dpToPx(repeatOperateBar.getContext(), 21);
        if (portrait) {
            bottomMargin += repeatOperateBar.getContext().getResources().getDimensionPixelSize(R.dimen.template_pad_operate_bar_size);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) repeatOperateBar.getLayoutParams();
        layoutParams.leftMargin = (int) leftMargin;
        layoutParams.bottomMargin = (int) bottomMargin;
        repeatOperateBar.setLayoutParams(layoutParams);
    }

    private class SecondTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            presenter.onSecondTabClick();
        }
    }

    private class FirstTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            presenter.onFirstTabClick();
        }
    }
}

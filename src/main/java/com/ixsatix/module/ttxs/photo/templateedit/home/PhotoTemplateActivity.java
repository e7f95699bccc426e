/*
 * Runs the poster-template editing screen. It takes an ImageTemplateModel from the launch intent
 * and hands it to the presenter. Once the edit view has laid out, it builds or reuses a
 * PhotoTemplateEditorManager and binds it to the GDImageEditView. The presenter is the shared
 * store: it holds both the template model and the manager, and almost every method reaches them
 * through mPresenter. Edits, fragment changes and presenter callbacks all end in
 * refreshActionStates, which syncs the toolbars with the current selection. EventBus events,
 * activity results and risk-material responses drive the watermark overlay, export dialogs and the
 * save/pay flow.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.base.ActionListener;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.framework.rx.RxUtils;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.media.info.AnalyticsInfo;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.common.bean.text.TitleItem;
import com.ixsatix.module.common.bean.filter.FilterSettings;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseActivity;
import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.module.tools.base.videotemplate.WaterMarkView;
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.holder.Timestamp;
import com.ixsatix.module.ttxs.imageedit.home.ActivityStateCache;
import com.ixsatix.module.ttxs.imageedit.home.EditorBootstrap;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkWatermarks;
import com.ixsatix.module.ttxs.imageedit.text.edit.TextEditorFragment;
import com.ixsatix.module.ttxs.imageedit.util.GroupElementUtils;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.imageedit.util.WatermarkHelper;
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.util.ElementCache;
import com.ixsatix.module.ttxs.photo.templateedit.helper.PhotoTemplateRestoreHelper;
import com.ixsatix.module.ttxs.photo.templateedit.home.video.GenerateVideoDialog;
import com.ixsatix.module.ttxs.photo.templateedit.home.video.ViewInfo;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateContentModel;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;
import com.ixsatix.painter.core.compat.CompatElement;
import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.geometry.EnvironmentChecker;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.paint.ExportCoverConfig;
import com.ixsatix.painter.core.view.PainterLayout;
import com.ixsatix.painter.editor.GDImageEditView;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.policy.TextImageElementFilter;
import com.ixsatix.painter.editor.util.FontUtil;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.bean.FlaggedMessage;
import com.evrinia.daydaytobusiness.bean.Label;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter's view contract and the analytic delegate's host interface. The manager
 * is missing until initEditView's posted runnable stores one in the presenter, unless the
 * presenter already held one. That is why most methods first null-check getCurrentEditor().
 */
public class PhotoTemplateActivity extends PhotoEditBaseActivity implements View.OnClickListener, PhotoTemplateContract.View, PhotoTemplateEditorAnalyticDelegate.EditorHost {

    /**
     * Captured in onCreate and passed to the manager whenever a mark fragment is shown or hidden.
     */
    private FragmentManager fragmentManager;
    /**
     * Decided once in onCreate by TabletChecker. It selects the pad or phone layout helper and
     * makes bindClickListeners skip the phone bottom bar.
     */
    private boolean isPad;

    /**
     * Looked up only in startBreathAnim, so it stays null until the guide has run once.
     * stopBreathAnim checks for that.
     */
    private ElementBreathAnimView breathAnimView;
    private TextView saveButton;
    /**
     * Progress dialog built by showMessageDialog. Cancelling it switches the manager's export to
     * silent, and setProgressPercent updates it only while it is showing.
     */
    private LoadingDialog cancelDialog;
    /**
     * Created lazily on the first showWaitDialog call, then reused.
     */
    private LoadingDialog waitDialog;
    /**
     * A new instance is created for each showExportCovers call. releaseDialogs sets it back to
     * null.
     */
    private GenerateVideoDialog generateVideoDialog;

    private PhotoTemplateEditorAnalyticDelegate analyticDelegate;
    /**
     * Makes the flip animation of the small watermark play only the first time that watermark
     * appears during this activity's life.
     */
    private boolean watermarkShown;
    /**
     * Created by the edit view's overlay callback. It stays null in offline mode, so every caller
     * checks it.
     */
    private WaterMarkView waterMarkView;
    private ImageView removeLogoButton;
    /**
     * Pad or phone implementation, chosen in onCreate before super.onCreate runs. Nearly all
     * toolbar visibility changes go through it.
     */
    private PhotoTemplateEditView layoutHelper;
    private GDImageEditView editView;
    private ConstraintLayout titleBar;
    /**
     * Set only after the repeat-layout ViewStub has been inflated. These three fields are null for
     * templates without repeat layouts, and the refresh helpers return early in that case.
     */
    private LinearLayout repeatOperateLayout;
    private ImageView addRepeatButton;
    private ImageView removeRepeatButton;

    /**
     * 载入编辑器视图
     */
    private void initEditView() {
        // The view starts fully transparent and fades to opaque over 1000 ms. Pinch scaling is
        // switched on only when OrientationUtils reports a tablet.
        editView = findViewById(R.id.fl_template_edit_view);
        editView.setAlpha(0);
        editView.setScaleEnabled(OrientationUtils.isTablet(this));
        editView.animate().alpha(1f).setDuration(1000).start();
        // Posting the setup to the view's queue delays it until the view has been attached and
        // measured. getElementRect and the scale measurement both take editView and rely on its
        // size.
        editView.post(new Runnable() {
            @Override
            public void run() {
                PhotoTemplateEditorManager manager = getCurrentEditor();
                // If the presenter already holds a manager, it is reused. Its selection and
                // pending operation are cleared, its scale is recomputed for this layout, and it
                // is rebound to this activity and the new view. Its selected element's property
                // panel is reopened without animation.
                boolean loadEditorState = manager != null;
                if (loadEditorState) {
                    manager.getCurrentPainter().deselectAll();
                    manager.endCurrentOperation();

                    PainterInfo painterInfo = manager.getPainterInfo();
                    applyPainterScale(painterInfo);
                    editView.setInitEditAreaRect(layoutHelper.getElementRect(painterInfo, editView));
                    manager.setActivity(PhotoTemplateActivity.this);
                    manager.setEditorListener(((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).getPreviewInfo());
                    manager.bindView(0, editView);
                    manager.openPropertyForElement(manager.getSelectedElement(), false);
                } else {
                    ImageTemplateContentModel templateContent = PhotoTemplateActivity.this.getTemplateModel().getContentModel();
                    PainterInfo painterInfo = templateContent.getPainterInfo();

                    // Clears the content model's reference, so from here on the painter info is
                    // reached through the manager built below.
                    templateContent.setPainterInfo(null);

                    // Elements held in the ElementCache singleton are bound into the painter info.
                    // A null cache leaves the template's own elements untouched.
                    List<BaseElement> elements = ElementCache.getInstance().getElements();
                    if (elements != null) {
                        TemplateElementHelper.bindPainterElements(elements, painterInfo);
                    }

                    // Must run before getElementRect below, since it calls applyPainterScale, which
                    // sets the painter scale the rect depends on.
                    stripOldWatermarks(painterInfo);

                    editView.setInitEditAreaRect(layoutHelper.getElementRect(painterInfo, editView));
                    // A fresh manager gets this activity, the painter info, the material id and
                    // the presenter's preview info as its listener. setState stores it in the
                    // presenter, and getCurrentEditor returns it from then on.
                    manager = new PhotoTemplateEditorManager(PhotoTemplateActivity.this, painterInfo, PhotoTemplateActivity.this.getTemplateModel().material_id, ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).getPreviewInfo());
                    manager.bindView(0, editView);
                    ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setState(manager);
                }

                // The analytic delegate gets whether the work already has an id (work_id > 0) and
                // a one-item list holding the manager's painter info. The timer is restarted only
                // for a newly built manager, not for a reused one.
                if (analyticDelegate != null) {
                    analyticDelegate.destroyIfInactive(getTemplateModel().work_id > 0);
                    analyticDelegate.initStatisticArray(Collections.singletonList(manager.clonePainterInfo()));

                    if (!loadEditorState) {
                        analyticDelegate.restartTimer();
                    }
                }

                ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).loadTemplate();
                // refreshActionStates runs before setupRepeatOperateBar. At that point the repeat
                // buttons are still null, so refreshRepeatButtons does nothing, and
                // setupRepeatOperateBar sets their enabled state itself once it has inflated them.
                refreshActionStates();
                setupRepeatOperateBar(manager);
                showNoviceGuide();
            }
        });
        editView.setCallback(new PainterLayout.LayoutCallback() {

            // Returns no overlay in offline mode. waterMarkView then stays null, and hitTest and
            // every watermark method skip their work.
            @Override
            public View getOverlayView() {
                if (LoginUtil.isOfflineMode()) {
                    return null;
                }
                waterMarkView = new WaterMarkView(PhotoTemplateActivity.this);
                waterMarkView.setVisibility(View.GONE);
                return waterMarkView;
            }

            // Claims a touch only when a non-fullscreen watermark's rectangle contains it, and
            // also stops the export. Example: showX 10, showY 20, width 100, height 40 gives the
            // rect (10,20)-(110,60). A touch at (50,30) returns true, while one at (120,30)
            // returns false.
            @Override
            public boolean hitTest(float x, float y) {
                if (waterMarkView == null) {
                    return false;
                }
                WaterMark waterMark = waterMarkView.getWaterMark();
                if (waterMark == null) {
                    return false;
                }
                // A fullscreen watermark never takes touches, so these reach the editor.
                if (!waterMark.isIsFullScreen()) {
                    float leftIndex = waterMark.getShowX();
                    float top = waterMark.getShowY();
                    float right = leftIndex + waterMark.getShowWidth();
                    float bottom = top + waterMark.getShowHeight();
                    RectF watermarkRect = new RectF(leftIndex, top, right, bottom);
                    if (watermarkRect.contains(x, y)) {
                        ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).stopExport();
                        return true;
                    }
                }
                return false;
            }
        });
        // Returning false from onEditorTouch lets the edit view handle the event itself. The
        // listener only dismisses the breath animation first.
        editView.setOnTouchListener((view, event) -> onEditorTouch(view, event));
    }

    /**
     * The breath animation is posted only when the stored flag is true. A missing key reads as
     * false and ends the method early.
     */
    private void showNoviceGuide() {
        // 检查编辑器指引是否已经显示过
        if (!CacheStore.get("novice_guidance_poster").getBoolean("novice_key_step", false)) {
            return;
        }

        // Posted so that startBreathAnim runs after the current queue work, once element paths and
        // canvas offsets are in place.
        editView.post(this::startBreathAnim);
    }

    /**
     * On pad these ids are not wired here. On phone, all four bottom buttons go to onClick.
     */
    private void bindClickListeners() {
        if (isPad) {
            return;
        }
        // 底部按钮点击事件
        findViewById(R.id.ll_photo_template_home_change_template).setOnClickListener(this);
        findViewById(R.id.ll_photo_template_home_add).setOnClickListener(this);
        findViewById(R.id.ll_photo_template_home_add_txt).setOnClickListener(this);
        findViewById(R.id.ll_photo_template_home_add_pic).setOnClickListener(this);
    }

    /**
     * Marks the presenter as exporting and shows the remove-logo button. The fullscreen watermark
     * is drawn only if the overlay view exists, which is not the case in offline mode.
     */
    private void showWaterMark() {
        ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setExporting(true);
        removeLogoButton.setVisibility(View.VISIBLE);
        if (waterMarkView != null) {
            waterMarkView.setVisibility(View.VISIBLE);
            waterMarkView.setWaterMark(ImageMarkWatermarks.createFullscreenWatermark());
        }
    }

    /**
     * Static entry point that starts the editor from the application context. For that reason
     * FLAG_ACTIVITY_NEW_TASK is required. The passed model is changed in place before it is
     * serialized into the intent: fonts fall back, layouts are cleared and data: URLs are removed.
     */
    public static void openEditor(ImageTemplateModel templateModel) {
        ImageTemplateContentModel contentModel = templateModel.getContentModel();
        PainterInfo painterInfo = contentModel.getPainterInfo();
        if (painterInfo == null) {
            if (EnvironmentChecker.isEnvironmentIncomplete()) {
                ToastUtils.show("海报编辑页 PainterInfo 数据丢失，跳转「海报编辑页」失败");
            }
            // Missing painter info is always reported to the crash bridge. The toast appears only
            // when the environment check reports an incomplete environment, and no activity is
            // started.
            ShadowManager.getCrashReportBridge().postCatchedException(new RuntimeException("海报编辑页 PainterInfo 数据丢失，跳转「海报编辑页」失败"));
            return;
        }

        FontUtil.fallbackUnavailableFonts(painterInfo);
        Context context = IxsatixApplication.getContext();
        Intent openEditorIntent;
        // On tablets, PhotoTemplatePadActivity is launched instead of this class.
        if (OrientationUtils.isTablet(context)) {
            openEditorIntent = new Intent(context, PhotoTemplatePadActivity.class);
        } else {
            openEditorIntent = new Intent(context, PhotoTemplateActivity.class);
        }

        // 取消缓存layouts
        contentModel.setLayouts(null);

        // data URL图片过滤
        clearDataUrls(painterInfo);

        // Under this extra key, the model is read back by loadTemplateFromIntent and compared in
        // onNewIntent.
        openEditorIntent.putExtra("BUNDLE_KEY_TEMPLATE_MODEL", templateModel);
        openEditorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openEditorIntent);
    }

    /**
     * Does nothing until a manager exists. Otherwise it mirrors canUndo and canRedo onto the
     * layout helper.
     */
    private void refreshUndoRedo() {
        if (getCurrentEditor() != null) {
            layoutHelper.setUndoEnabled(getCurrentEditor().canUndo());
            layoutHelper.setRedoEnabled(getCurrentEditor().canRedo());
        }
    }

    private void refreshSaveButton() {
        // 存在视频元素时按钮改为下一步
        if (getCurrentEditor() != null && TemplateElementHelper.hasVideoElement(getCurrentEditor().getPainterElements())) {
            saveButton.setText(R.string.mark_next_step);
        } else {
            saveButton.setText(R.string.mark_save);
        }
    }

    /**
     * The alpha control is shown only when the selected element is not a background image box.
     * Both a null selection and a background ImageBoxElementModel hide it.
     */
    private void refreshLayerState() {
        PhotoTemplateEditorManager manager = getCurrentEditor();
        if (manager == null) {
            return;
        }
        BaseElement element = manager.getSelectedElement();
        boolean enabledAction = true;
        if (element == null || (element instanceof ImageBoxElementModel && ((ImageBoxElementModel) element).isBackgroundType())) {
            enabledAction = false;
        }

        layoutHelper.setAlphaVisible(enabledAction);
    }

    /**
     * Preview visibility follows whether the selected element sits inside a group element.
     */
    private void refreshBackgroundToggle() {
        PhotoTemplateEditorManager manager = getCurrentEditor();
        if (manager == null) {
            return;
        }
        // onSplitClick calls this again after addGroup reports true, so the preview state tracks
        // group changes.
        if (GroupElementUtils.isInGroupElement(manager.getSelectedElement())) {
            enableBackgroundAction();
        } else {
            disableBackgroundAction();
        }
    }

    private void enableBackgroundAction() {
        layoutHelper.setPreviewVisible(true);
    }

    private void disableBackgroundAction() {
        layoutHelper.setPreviewVisible(false);
    }

    private void refreshRepeatButtons() {
        refreshAddRepeatEnabled();
        refreshRemoveRepeatEnabled();
    }

    /**
     * Uses the same rule as refreshLayerState, but toggles the toolbar: it is visible only for a
     * selected, non-background element.
     */
    private void refreshCopyAction() {
        PhotoTemplateEditorManager manager = getCurrentEditor();
        if (manager == null) {
            return;
        }
        BaseElement element = manager.getSelectedElement();

        boolean visible = true;
        if (element == null || (element instanceof ImageBoxElementModel && ((ImageBoxElementModel) element).isBackgroundType())) {
            visible = false;
        }

        layoutHelper.setToolBarVisible(visible);
    }

    /**
     * Same selection rule again, applied through setLoadingVisible. Both a null selection and a
     * background image box disable it.
     */
    private void refreshDeleteAction() {
        PhotoTemplateEditorManager manager = getCurrentEditor();
        if (manager == null) {
            return;
        }
        BaseElement element = manager.getSelectedElement();
        if (element != null) {
            if (element instanceof ImageBoxElementModel && ((ImageBoxElementModel) element).isBackgroundType()) {
                disableLayerAction();
            } else {
                enableLayerAction();
            }
        } else {
            disableLayerAction();
        }
    }

    private void enableLayerAction() {
        layoutHelper.setLoadingVisible(true);
    }

    private void disableLayerAction() {
        layoutHelper.setLoadingVisible(false);
    }

    private boolean isWaitDialogShowing() {
        return waitDialog != null && waitDialog.isShowing();
    }

    private void undoEdit() {
        if (getCurrentEditor() != null) {
            getCurrentEditor().undo();
        }
    }

    private void redoEdit() {
        if (getCurrentEditor() != null) {
            getCurrentEditor().redo();
        }
    }

    private void stopAnimation() {
        if (getCurrentEditor() != null) {
            getCurrentEditor().getMediaEngine().pause();
        }
    }

    private void stopBreathAnim() {
        if (breathAnimView != null) {
            breathAnimView.dismiss();
        }
    }

    /**
     * False while no manager exists. Otherwise it is true if any painter is still in an editing
     * state, and onBackPressed then holds the exit.
     */
    private boolean hasUnsavedChanges() {
        return getCurrentEditor() != null && getCurrentEditor().isAnyPainterEditing();
    }

    private ImageMarkBaseFragment currentFragment() {
        if (getCurrentEditor() == null) {
            return null;
        }
        return getCurrentEditor().getCurrentFragment();
    }

    /**
     * The presenter state is reset first, then dialogs are released and media playback is paused,
     * and only then does the base class tear down.
     */
    @Override
    protected void onDestroy() {
        ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).resetState();
        releaseDialogs();
        stopAnimation();

        super.onDestroy();
    }

    /**
     * Each dismissal is queued to the UI thread with the dialog reference captured at call time.
     * Setting the fields to null right afterwards therefore does not cancel those dismissals.
     */
    private void releaseDialogs() {
        dismissGenerateVideoDialog(false);

        dismissDialogLater(cancelDialog);
        dismissDialogLater(waitDialog);

        generateVideoDialog = null;
        cancelDialog = null;
        waitDialog = null;
    }

    @Nonnull
    private ImageTemplateModel getTemplateModel() {
        return ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).getTemplateModel();
    }

    /**
     * The presenter's stored manager. It is null before initEditView's runnable has run, and every
     * caller outside that runnable handles null.
     */
    private PhotoTemplateEditorManager getCurrentEditor() {
        return ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).getState();
    }

    /**
     * Closing the video dialog switches the manager's export to silent and pauses its media
     * engine.
     */
    private void onVideoDialogDismiss() {
        if (getCurrentEditor() != null) {
            getCurrentEditor().setExportSilent(true);
            stopAnimation();
        }
    }

    @Override
    public void dismissWaitDialog() {
        dismissDialogLater(waitDialog);
    }

    /**
     * Skipped while finishing or while the dialog is already up, so repeated calls never stack
     * dialogs.
     */
    private void showWaitDialog() {
        if (isFinishing() || isWaitDialogShowing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new LoadingDialog(this, R.string.tool_wait_a_moment_tips, 0);
        }
        waitDialog.show();
    }

    /**
     * Without a manager or without the breath view in the layout, nothing is shown.
     */
    private void startBreathAnim() {
        if (getCurrentEditor() == null) {
            return;
        }
        breathAnimView = findViewById(R.id.v_template_element_breath_anim);
        if (breathAnimView == null) {
            return;
        }

        // The element outline paths are shifted by the canvas's initial offsets, so they line up
        // with the elements on screen.
        breathAnimView.showPaths(getCurrentEditor().getElementPaths(), editView.getCanvasInitOffsetX(), editView.getCanvasInitOffsetY());
    }

    /**
     * Assumes a non-null manager. The only caller posts this after its own null check.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        getCurrentEditor().handleActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * A result with null data is ignored completely, including by the manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        // A successful result for request 9190 is handled here and never forwarded. The balance
        // dialog opens only when addCoverResult is true and the path is non-empty.
        if (resultCode == Activity.RESULT_OK && requestCode == 9190) {
            boolean addCoverResult = data.getBooleanExtra("addCoverResult", false);
            String addCoverVideoPath = data.getStringExtra("addCoverVideoPath");
            if (addCoverResult && !TextUtils.isEmpty(addCoverVideoPath)) {
                FilterSettings filterSettings = ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).getBalanceResultEvent();
                showBalanceDialog(addCoverVideoPath, filterSettings);
            }
            return;
        }

        if (getCurrentEditor() != null) {
            // Passed to the manager through the edit view's queue rather than right away. The
            // manager is fetched again when the runnable runs.
            editView.post(() -> dispatchActivityResult(requestCode, resultCode, data));
        }
    }

    /**
     * A visible fragment gets the first chance to consume Back. With unsaved changes, the press is
     * consumed and a click listener is registered with the layout helper instead. That listener
     * tracks the exit and performs the real back navigation. Without unsaved changes, the exit is
     * tracked and Back proceeds at once.
     */
    @Override
    public void onBackPressed() {
        ImageMarkBaseFragment fragment = currentFragment();
        if (fragment != null && fragment.isVisible() && fragment.onBackPressed()) {
            return;
        }
        if (hasUnsavedChanges()) {
            layoutHelper.setOperateClickListener(this, view -> {
                analyticDelegate.trackEditExit();
                super.onBackPressed();
            });
            return;
        }

        analyticDelegate.trackEditExit();
        super.onBackPressed();
    }

    /**
     * Dispatches clicks on top-bar and bottom-bar buttons by view id. Manager-dependent actions
     * are ignored while no manager exists.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.template_home_back) {
            onBackPressed();
        } else if (view.getId() == R.id.template_home_preview) {
            if (getCurrentEditor() != null) {
                ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setTabIndex(3);
            }
        } else if (view.getId() == R.id.ll_photo_template_home_change_template) {
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).startExport();
        } else if (view.getId() == R.id.ll_photo_template_home_add) {
            if (getCurrentEditor() != null) {
                getCurrentEditor().openElementAddFragment();
            }
        } else if (view.getId() == R.id.ll_photo_template_home_add_txt) {
            if (getCurrentEditor() != null) {
                ImageTemplateContentModel model = ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).getTemplateContent();
                getCurrentEditor().addDefaultTextElement(model.getPainterInfo());
            }
        } else if (view.getId() == R.id.ll_photo_template_home_add_pic) {
            if (getCurrentEditor() != null) {
                getCurrentEditor().openTemplatePhotoMenu(false, false);
            }
        } else if (view.getId() == R.id.template_home_remove_logo) {
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).stopExport();
        }
    }

    /**
     * Delegates to newPresenter, which is public and non-final, so a subclass can supply a
     * different presenter.
     */
    @Override
    public ActionListener createPresenter() {
        return newPresenter();
    }

    public PhotoTemplateContract.PhotoTemplatePresenter newPresenter() {
        return new PhotoTemplatePresenter();
    }

    /**
     * The layout helper has to exist before super.onCreate, which is given null instead of the
     * saved bundle, so the base class restores nothing from it. The storage permission is
     * requested afterwards, and the mark cache is cleared at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        isPad = TabletChecker.isPadDevice(this);
        layoutHelper = isPad ? new PadTemplateHomeView() : new PhoneTemplateHomeView();
        super.onCreate(null);
        requestStoragePermission();

        EditorBootstrap.clearMarkCache();
    }

    /**
     * Asks for both storage permissions under request code 1, but only when at least one of them
     * is missing. A denial ends in onPermissionsDenied, which finishes the activity.
     */
    private void requestStoragePermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, 1, permissions);
        }
    }

    /**
     * The delegate receives this activity twice: once as its activity and once as its EditorHost,
     * which supplies the painter infos and template id.
     */
    @Override
    public void initDelegate(DelegateManager delegateManager) {
        super.initDelegate(delegateManager);
        analyticDelegate = new PhotoTemplateEditorAnalyticDelegate(this, this);
    }

    @Override
    public void setGenerateVideoProgress(int progress) {
        if (generateVideoDialog != null) {
            generateVideoDialog.setProgress(progress);
        }
    }

    /**
     * Without a manager, nothing happens. Otherwise the canvas is reset to its initial offset, and
     * the video dialog is placed over the visible canvas area.
     */
    @Override
    public void showExportCovers(int exportType, List<ExportCoverConfig> coverIndexList) {
        if (getCurrentEditor() == null) {
            return;
        }

        // Export type 1 also notifies the preview info that the background was replaced.
        if (exportType == 1) {
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).getPreviewInfo().onBackgroundReplaced();
        }

        // 初始化视图信息
        editView.resetToInitOffset();
        // The rect is read after resetToInitOffset, so it reflects the initial canvas placement
        // rather than any pan or zoom.
        RectF rect = editView.getLayoutContainerInitRectF();
        int topBarHeight = titleBar.getHeight();
        // Example: container rect top 50 with height 900, edit view height 1000 and edit area top
        // 200 give maxHeight = min(900, 800) = 800. With a title bar 120 high, the ViewInfo then
        // spans top 170 to bottom 970.
        float maxHeight = Math.min(rect.height(), editView.getHeight() - editView.getInitEditAreaRect().top);

        // 显示合成视频弹窗
        dismissDialogLater(cancelDialog);
        generateVideoDialog = new GenerateVideoDialog();
        ViewInfo viewInfo = new ViewInfo(rect.left, rect.top + topBarHeight, rect.right, rect.top + maxHeight + topBarHeight);
        generateVideoDialog.setViewInfo(viewInfo);
        generateVideoDialog.setOnDismissListener(this::onVideoDialogDismiss);
        generateVideoDialog.showAllowingLoss(getSupportFragmentManager(), "generate_video_dialog");
    }

    /**
     * Ignored without a manager, after destruction, or for a null bean. Layout watermarks are
     * applied first. Only after that do missing overlay views stop the rest.
     */
    @Override
    public void showRiskMaterial(RiskMaterialBean riskMaterialBean) {
        if (getCurrentEditor() == null || isDestroyed() || riskMaterialBean == null) {
            return;
        }

        // A CompatElement event is posted only when applying the layout watermarks reports a
        // change.
        if (WatermarkHelper.applyLayoutWatermarkByIdsAll(Collections.singletonList(getCurrentEditor().getPainterInfo()), ActivityStateCache.getFlags(this))) {
            EventBus.getDefault().post(new CompatElement());
        }
        // In offline mode, waterMarkView is null, so only the layout watermarks above take effect.
        if (waterMarkView == null || removeLogoButton == null) {
            return;
        }

        // The branches are tried in order: small watermark, then material watermark for this
        // template's material id, otherwise no watermark. The first two set exporting to true, and
        // the last clears it.
        if (riskMaterialBean.hasSmallWatermark()) {
            removeLogoButton.setVisibility(View.GONE);
            waterMarkView.setVisibility(View.VISIBLE);
            waterMarkView.setWaterMark(ImageMarkWatermarks.createSmallWatermark(getCurrentEditor()));
            // Thanks to this flag, the flip animation runs once, even if the small watermark is
            // shown again later.
            if (!watermarkShown) {
                watermarkShown = true;
                waterMarkView.playFlipAnimation();
            }
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setExporting(true);
        } else if (riskMaterialBean.hasMaterialWatermark(getTemplateModel().material_id)) {
            showWaterMark();
        } else {
            removeLogoButton.setVisibility(View.GONE);
            waterMarkView.setVisibility(View.GONE);
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setExporting(false);
        }
    }

    /**
     * Does nothing without a manager. The loading view and the repeat bar are hidden only when the
     * manager reports that it actually showed the fragment.
     */
    @Override
    public void showMarkFragment(ImageMarkBaseFragment fragment) {
        if (getCurrentEditor() == null) {
            return;
        }

        boolean done = getCurrentEditor().showFragment(fragmentManager, R.id.fl_photo_template_sub_function, fragment);
        if (!done) {
            return;
        }
        layoutHelper.hideLoading();
        // INVISIBLE keeps the bar's space in the layout. onMarkFragmentHidden makes it VISIBLE
        // again.
        if (repeatOperateLayout != null) {
            repeatOperateLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only while the manager's current fragment is a TextEditorFragment. The canvas is
     * redrawn only when the painter accepts the update.
     */
    @Override
    public void replaceElement(BaseElement oldElement, BaseElement newElement) {
        if (getCurrentEditor() != null && getCurrentEditor().getCurrentFragment() != null && getCurrentEditor().getCurrentFragment() instanceof TextEditorFragment) {
            if (!getCurrentEditor().getCurrentPainter().updateElement(newElement)) {
                return;
            }

            layoutHelper.refreshCanvas();
        }
    }

    /**
     * The painter's scale is taken from the layout helper's measurement for this painter, so it
     * depends on the current device layout.
     */
    @Override
    public void applyPainterScale(PainterInfo painterInfo) {
        float scaleParam = layoutHelper.measureOperateBarHeight(this, painterInfo);
        painterInfo.setScale(scaleParam);
    }

    @Override
    public void showMessage(@Nonnull String message) {
        ToastUtils.show(this, message);
    }

    /**
     * Ignored after destruction. Otherwise painters are reset and the exit is tracked. Then the
     * save/share screen is started in mode 2 with the video path, the preview URL, the ids and the
     * stored balance result, and the restore data is cleared.
     */
    @Override
    public void showBalanceDialog(String videoPath, FilterSettings filterSettings) {
        if (isDestroyed()) {
            return;
        }

        if (getCurrentEditor() != null) {
            getCurrentEditor().resetAllPainters();
        }
        analyticDelegate.trackEditExit();
        String backgroundPath = getTemplateModel().preview_info.getUrl();
        // poster_id repeats the material id as a string, while material_id carries it as a number.
        Map<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("image_path", videoPath);
        jsonObject.put("image_remote_url", backgroundPath);
        jsonObject.put("material_id", getTemplateModel().material_id);
        jsonObject.put("material_uuid", "");
        jsonObject.put("poster_id", String.valueOf(getTemplateModel().material_id));
        jsonObject.put("template_history_upload", false);
        jsonObject.put("balance_result", filterSettings);
        jsonObject.put("work_id", getTemplateModel().work_id);
        ShadowManager.getPlatformBridge().startImageSaveShareActivity(this, 2, jsonObject);
        PhotoTemplateRestoreHelper.clearRestoreData();
    }

    @Override
    public PhotoTemplateEditorAnalyticDelegate getAnalyticDelegate() {
        return analyticDelegate;
    }

    @Override
    public void dismissGenerateVideoDialog(boolean withAnim) {
        if (generateVideoDialog != null) {
            generateVideoDialog.dismiss(withAnim);
        }
    }

    @Override
    public IxsatixActivity getHostActivity() {
        return this;
    }

    @Override
    public void showMessage(int message) {
        ToastUtils.show(this, message);
    }

    @Override
    public int getPageIndex() {
        return getTemplateModel().material_id;
    }

    /**
     * The presenter's loading flag is cleared for a text editor fragment even when no manager
     * exists.
     */
    @Override
    public void hideMarkFragment(ImageMarkBaseFragment fragment) {
        if (getCurrentEditor() != null) {
            getCurrentEditor().hideFragment(fragmentManager, fragment);
        }
        if (fragment instanceof TextEditorFragment) {
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setLoading(false);
        }
    }

    @Override
    public void onMarkFragmentShown(ImageMarkBaseFragment fragment) {
        layoutHelper.showImageMarkFragment(fragment);
    }

    /**
     * Restore data is cleared on every finish, including the finish calls from setupViews,
     * onNewIntent and onPermissionsDenied.
     */
    @Override
    public void finish() {
        PhotoTemplateRestoreHelper.clearRestoreData();
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return layoutHelper.getPageCount();
    }

    /**
     * Before a manager exists, this falls back to the content model's painter info. Afterwards it
     * uses clonePainterInfo on the manager. Either way the list has one item.
     */
    @Override
    public List<PainterInfo> getPainterInfoList() {
        if (getCurrentEditor() == null) {
            return Collections.singletonList(((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).getTemplateContent().getPainterInfo());
        }
        return Collections.singletonList(getCurrentEditor().clonePainterInfo());
    }

    @Override
    public long getTemplateId() {
        return getTemplateModel().work_id;
    }

    @Override
    public WaterMarkView getWaterMarkView() {
        return waterMarkView;
    }

    @Override
    public void dismissProgressDialog() {
        dismissDialogLater(cancelDialog);
    }

    /**
     * The dialog is always built on the main thread, so callers on other threads may use this.
     */
    @Override
    public void showProgressDialog(int message) {
        ThreadUtils.runOnMain(() -> showMessageDialog(message));
    }

    @Override
    public void onMarkFragmentHidden(ImageMarkBaseFragment fragment) {
        layoutHelper.hideImageMarkFragment(fragment);
        if (repeatOperateLayout != null) {
            repeatOperateLayout.setVisibility(View.VISIBLE);
        }
        refreshActionStates();
    }

    @Override
    public void showWaitDialogOnUiThread() {
        ThreadUtils.runOnUiThread(() -> showWaitDialog());
    }

    /**
     * Progress is dropped when the dialog is missing or not showing.
     */
    @Override
    public void setProgressPercent(int progress) {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.setPercent(progress);
        }
    }

    /**
     * The throttled save button ends here and forwards to the presenter's cancelTask.
     */
    private void onSaveRequested(Unit event) throws Exception {
        ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).cancelTask();
    }

    @Override
    public void hideLoading() {
        removeLogoButton.setVisibility(View.GONE);
    }

    /**
     * Every refresh step returns early without a manager. The repeat-button step also needs the
     * repeat bar to be inflated.
     */
    @Override
    public void refreshActionStates() {
        refreshUndoRedo();
        refreshDeleteAction();
        refreshBackgroundToggle();
        refreshCopyAction();
        refreshLayerState();
        refreshSaveButton();
        refreshRepeatButtons();
    }

    @Override
    public void refreshContent() {
        removeLogoButton.setVisibility(View.GONE);
        if (waterMarkView != null) {
            waterMarkView.setVisibility(View.GONE);
        }
    }

    //=================================================Event===============================================//
    @Subscribe
    public void recordIdEvent(Timestamp timestampEvent) {
        if (timestampEvent != null) {
            getTemplateModel().work_id = timestampEvent.getTimestamp();
        }
    }

    /**
     * Only a message equal to "login_success" clears the loading flag. A null message simply fails
     * the equals check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitleItem titleItem) {
        if ("login_success".equals(titleItem.getMsg())) {
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setLoading(false);
        }
    }

    /**
     * Only the pad helper receives label text. On phone, the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Label label) {
        PhotoTemplateEditView helper = layoutHelper;
        if (helper instanceof PadTemplateHomeView) {
            ((PadTemplateHomeView) helper).onInputChanged(label.getText());
        }
    }

    /**
     * A flagged network message clears the loading flag. An unflagged one does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetEvent(FlaggedMessage flaggedMessage) {
        if (flaggedMessage.isFlagged()) {
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setLoading(false);
        }
    }

    /**
     * The result is stored before branching, so the 9190 activity result can later hand it to
     * showBalanceDialog. The first matching branch wins: showAll, then enabled, then grid, then
     * offline. Only a connected device with none of the three flags set calls saveTemplate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(FilterSettings balanceResult) {
        ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setBalanceResultEvent(balanceResult);
        // Example: a result with both showAll and enabled true only shows the saving dialog and
        // switches to tab 1. publishTemplate is not called.
        if (balanceResult.getShowAll()) {
            showProgressDialog(R.string.mark_saving);
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setTabIndex(1);
        } else if (balanceResult.getEnabled()) {
            showProgressDialog(R.string.mark_saving);
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).publishTemplate();
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setTabIndex(1);
        } else if (balanceResult.isGrid()) {
            showProgressDialog(R.string.mark_saving);
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setTabIndex(1);
            ImageMarkStatisticUtils.logProductionErrorCode("poster", "pay_fail", balanceResult.getMode());
        } else if (!NetworkUtils.isConnected(getApplicationContext())) {
            showMessage(R.string.network_error);
        } else {
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).saveTemplate();
        }
    }

    /**
     * If the intent has no template model, the activity finishes before any view is wired.
     * Callbacks, root click, top bar, edit view and bottom bar are then set up in that order.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        initImmersionBar();

        // Returning right after finish keeps initEditView from running without a template model.
        if (!loadTemplateFromIntent()) {
            finish();
            return;
        }

        bindEditorCallbacks();

        bindRootClick();

        // The top bar must be initialised before initEditView, because the posted runnable calls
        // refreshActionStates, which writes to saveButton.
        initTopBar();

        initEditView();
        bindClickListeners();
    }

    /**
     * Hands the layout helper an OperateDialog whose callbacks go to the manager. Each callback
     * fetches the manager again and skips its work when none exists.
     */
    private void bindEditorCallbacks() {
        layoutHelper.showPopupDialog(this, new OperateDialog() {
            @Override
            public void onRedoClick() {
                redoEdit();
            }

            @Override
            public void onInputChanged(String cdnPath) {
                if (getCurrentEditor() != null && !TextUtils.isEmpty(cdnPath)) {
                    getCurrentEditor().compressAndAddImage(cdnPath);
                }
            }

            @Override
            public void onUndoClick() {
                undoEdit();
            }

            @Override
            public void onCopyClick() {
                if (getCurrentEditor() != null) {
                    getCurrentEditor().saveEditorState();
                }
            }

            @Override
            public void onDeleteClick() {
                if (getCurrentEditor() != null) {
                    getCurrentEditor().commitPainter();
                }
            }

            @Override
            public void onAlphaClick() {
                if (getCurrentEditor() != null) {
                    getCurrentEditor().openAlphaMenu();
                }
            }

            // The group passed to addGroup is the selected element's top-level group, or the
            // element itself when it is a group with no parent group.
            @Override
            public void onSplitClick() {
                if (getCurrentEditor() == null) {
                    return;
                }

                BaseElement element = getCurrentEditor().getSelectedElement();
                if (GroupElementUtils.canUnmerge(element)) {
                    return;
                }

                // A null selection does nothing. A true result from addGroup refreshes only the
                // background toggle.
                if (element != null) {
                    BaseGroupElement groupElement = element.getTopGroupElement();
                    if (groupElement == null && element instanceof BaseGroupElement) {
                        groupElement = (BaseGroupElement) element;
                    }

                    boolean popGroup = getCurrentEditor().addGroup(groupElement);
                    if (popGroup) {
                        refreshBackgroundToggle();
                    }
                }
            }

            @Override
            public void onFirstTabClick() {
                if (getCurrentEditor() != null) {
                    ImageTemplateContentModel model = ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).getTemplateContent();
                    getCurrentEditor().addDefaultTextElement(model.getPainterInfo());
                }
            }

            @Override
            public void onSecondTabClick() {
                if (getCurrentEditor() != null) {
                    getCurrentEditor().openTemplatePhotoMenu(false, false);
                }
            }

            @Override
            public void onAlphaChanged() {
                if (getCurrentEditor() != null) {
                    getCurrentEditor().updateElement(getCurrentEditor().getSelectedElement());
                }
            }

            // Ratio of painter width to painter height. It defaults to 1 while no manager exists.
            @Override
            public float getAspectRatio() {
                if (getCurrentEditor() != null) {
                    return getCurrentEditor().getPainterWidth() / getCurrentEditor().getPainterHeight();
                }
                return 1F;
            }

            @Override
            public BaseElement getSelectedElement() {
                return getCurrentEditor() == null ? null : getCurrentEditor().getSelectedElement();
            }

            // The popup brackets an alpha change: prepareEdit when it opens, and
            // endCurrentOperation when seeking stops and again when it closes.
            @Override
            public void onAlphaPopupShow() {
                PhotoTemplateEditorManager state = getCurrentEditor();
                if (state != null) {
                    state.getCurrentPainter().prepareEdit();
                }
            }

            @Override
            public void onAlphaSeekStop() {
                PhotoTemplateEditorManager state = getCurrentEditor();
                if (state != null) {
                    state.endCurrentOperation();
                }
            }

            @Override
            public void onAlphaPopupDismiss() {
                PhotoTemplateEditorManager state = getCurrentEditor();
                if (state != null) {
                    state.endCurrentOperation();
                }
            }
        });
    }

    /**
     * A tap on the root layout outside the canvas is passed to the edit view as
     * dispatchGesture(true, 0, 0).
     */
    private void bindRootClick() {
        RelativeLayout rootView = findViewById(R.id.rl_photo_template_root);
        rootView.setOnClickListener(v -> editView.dispatchGesture(true, 0, 0));
    }

    /**
     * Returns false only when the intent carries no model. Text element info is fixed before the
     * model reaches the presenter.
     */
    private boolean loadTemplateFromIntent() {
        ImageTemplateModel templateModel = (ImageTemplateModel) getIntent().getSerializableExtra("BUNDLE_KEY_TEMPLATE_MODEL");
        if (templateModel == null) {
            return false;
        }
        templateModel.getContentModel().fixedTextElementInfo();
        // With no presenter, the model is not stored, but true is still returned.
        if (mPresenter != null) {
            ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setTemplateModel(templateModel);
        }
        return true;
    }

    /**
     * Runs once, from initEditView's runnable, and only for templates with repeat layouts. A
     * ViewStub can be inflated only once.
     */
    private void setupRepeatOperateBar(PhotoTemplateEditorManager manager) {
        if (!manager.hasRepeatLayouts()) {
            return;
        }

        ViewStub stub = findViewById(R.id.vs_photo_template_repeat_operate);
        View inflated = stub.inflate();
        layoutHelper.updateRepeatOperateBar(inflated);

        repeatOperateLayout = inflated.findViewById(R.id.ll_photo_template_repeat_operate);
        addRepeatButton = inflated.findViewById(R.id.iv_photo_template_add_repeat_layout);
        // Both lambdas capture the manager passed in, not the presenter's current state.
        addRepeatButton.setOnClickListener(v -> onAddRepeatClick(manager, v));
        refreshAddRepeatEnabled();
        removeRepeatButton = inflated.findViewById(R.id.iv_photo_template_remove_repeat_layout);
        removeRepeatButton.setOnClickListener(v -> onRemoveRepeatClick(manager, v));
        refreshRemoveRepeatEnabled();
    }

    private void onRemoveRepeatClick(PhotoTemplateEditorManager manager, View v) {
        stopBreathAnim();
        manager.removeLastRepeatLayout();
        refreshRepeatButtons();
    }

    /**
     * Enabled while fewer than 10 layouts have been added by the user. A count of 9 enables the
     * button, and 10 disables it.
     */
    private void refreshAddRepeatEnabled() {
        if (getCurrentEditor() == null || addRepeatButton == null) {
            return;
        }
        int repeatCount = getCurrentEditor().getRepeatLayoutUserAddedCount();
        int maxAmount = 10;
        addRepeatButton.setEnabled(repeatCount < maxAmount);
    }

    /**
     * Enabled only while at least one user-added repeat layout exists. A count of 0 disables it.
     */
    private void refreshRemoveRepeatEnabled() {
        if (getCurrentEditor() == null || removeRepeatButton == null) {
            return;
        }
        int repeatCount = getCurrentEditor().getRepeatLayoutUserAddedCount();
        removeRepeatButton.setEnabled(repeatCount > 0);
    }

    /**
     * Must run before initEditView. It sets up saveButton and titleBar, and showExportCovers reads
     * titleBar's height.
     */
    private void initTopBar() {
        titleBar = findViewById(R.id.rl_template_home_top_bar);

        removeLogoButton = findViewById(R.id.template_home_remove_logo);
        removeLogoButton.setOnClickListener(this);

        ImageView backButton = findViewById(R.id.template_home_back);
        TextView previewButton = findViewById(R.id.template_home_preview);
        saveButton = findViewById(R.id.template_home_save);
        // throttleFirst passes the first click in each 2-second window and drops the rest. The
        // subscription is disposed when the activity is destroyed.
        RxView.clicks(saveButton).throttleFirst(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).as(RxUtils.<Unit>autoDisposeOnDestroy(this)).subscribe(this::onSaveRequested);
        backButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);

        // The template's hideSaveBtn flag removes the save button from the layout completely.
        saveButton.setVisibility(getTemplateModel().hideSaveBtn ? View.GONE : View.VISIBLE);
    }

    /**
     * The loading flag is raised after base setup. onRestart, login success, flagged network
     * messages and hiding the text editor clear it.
     */
    @Override
    protected void setupData() {
        super.setupData();
        ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setLoading(true);
    }

    /**
     * Any element whose image URL starts with "data:" gets a null URL. Null URLs are left alone.
     */
    private static void clearDataUrls(PainterInfo painterInfo) {
        for (BaseElement baseElement : painterInfo.getAllElements(true)) {
            String imageUrl = baseElement.getImageUrl();
            if (imageUrl != null && imageUrl.startsWith("data:")) {
                baseElement.setImageUrl(null);
            }
        }
    }

    /**
     * Old-category watermark elements are hidden, not removed. The scale is applied afterwards,
     * and the painter is flagged as having an alpha channel.
     */
    private void stripOldWatermarks(PainterInfo painterInfo) {
        // 隐藏旧水印元素
        for (BaseElement element : painterInfo.getAllElements()) {
            if (element.isOldWatermarkCategory()) {
                element.setHidden(true);
            }
        }
        applyPainterScale(painterInfo);

        painterInfo.setHasAlphaChannel(true);
    }

    private static void dismissDialog(LoadingDialog waitDialog) {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * The dialog reference is captured now, and the null and showing checks run later on the UI
     * thread.
     */
    private void dismissDialogLater(LoadingDialog waitDialog) {
        ThreadUtils.runOnUiThread(() -> dismissDialog(waitDialog));
    }

    /**
     * Cancelling the progress dialog does not stop the export. It only makes the manager's export
     * silent.
     */
    private void onCancelDialog(DialogInterface dialog) {
        if (getCurrentEditor() != null) {
            getCurrentEditor().setExportSilent(true);
        }
    }

    /**
     * A dialog that is still showing blocks new ones. Otherwise a new instance replaces the old
     * reference each time.
     */
    private void showMessageDialog(int message) {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }

        // The cancel control appears only after a delay, and cancelling routes to onCancelDialog.
        cancelDialog = new LoadingDialog(this, message, 1);
        cancelDialog.setShowCancelDelayed(true);
        cancelDialog.setOnCancelListener(this::onCancelDialog);
        cancelDialog.show();
    }

    private void onAddRepeatClick(PhotoTemplateEditorManager manager, View v) {
        stopBreathAnim();
        manager.addRepeatLayout();
        refreshRepeatButtons();
    }

    /**
     * Any touch on the canvas ends the guide animation. Returning false leaves the touch to the
     * edit view.
     */
    private boolean onEditorTouch(View v, MotionEvent event) {
        stopBreathAnim();
        return false;
    }

    /**
     * A new intent with the same material id, or with no model, is ignored. A different material
     * finishes this instance and opens the editor again through openEditor, which picks the pad or
     * phone activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ImageTemplateModel templateModel = (ImageTemplateModel) intent.getSerializableExtra("BUNDLE_KEY_TEMPLATE_MODEL");
        // Example: this screen edits material 12. An intent for material 12 is ignored, while one
        // for material 15 reopens the editor.
        if (templateModel != null && templateModel.material_id != getTemplateModel().material_id) {
            setIntent(intent);
            boolean loaded = loadTemplateFromIntent();
            // finish comes before openEditor. openEditor only needs the model now held by the
            // presenter, not this instance.
            finish();
            if (!loaded) {
                return;
            }
            openEditor(getTemplateModel());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopBreathAnim();
    }

    /**
     * A storage permission denial shows a tip and closes the editor.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        super.onPermissionsDenied(requestCode, perms);
        showMessage(R.string.permission_storage_deny_tip);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ((PhotoTemplateContract.PhotoTemplatePresenter) mPresenter).setLoading(false);
    }

    /**
     * On every resume, the analytics source name and the current material id are set again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsInfo.getInstance().setSourceName("图片模板编辑器");
        AnalyticsInfo.getInstance().setExtraOne(String.valueOf(getTemplateModel().material_id));
    }

    /**
     * On every start, the global EditGuard policy is set to a new TextImageElementFilter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EditGuard.getInstance().setPolicy(new TextImageElementFilter());
    }

    /**
     * Status bar black, with fitsSystemWindows, so content is laid out below the status bar.
     */
    private void initImmersionBar() {
        fitImmersionBar(false);
        getImmersionBar().statusBarColor(android.R.color.black).fitsSystemWindows(true).init();
    }
}

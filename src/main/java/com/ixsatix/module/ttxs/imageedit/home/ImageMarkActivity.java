/*
 * Runs the image-marking editor screen. It reads the launch extras: image paths, a saved work ID
 * or a blank canvas size. It then waits for storage permission and image preprocessing, and builds
 * an ImageMarkEditor in a ViewPager with one painter per page. The editor reports back through
 * editorListener. The activity responds by animating sub-function fragments in and out, refreshing
 * the floating toolbar, undo/redo and the matting label, and autosaving. watermarkStates keeps one
 * flag per page, updated by risk checks, payments and background changes and broadcast as
 * SelectionState events. Saving runs through login and an upload, then either a direct export with
 * the share page or the balance page.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foundations.dialog.HLGAlertDialog;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.framework.rx.RxUtils;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.media.info.AnalyticsInfo;
import com.ixsatix.foundations.sdk.core.ActionThrottle;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.common.bean.text.NameItem;
import com.ixsatix.module.common.bean.text.TitleItem;
import com.ixsatix.module.common.bean.filter.FilterSettings;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseActivity;
import com.ixsatix.module.ttxs.imageedit.album.TemplatePhotoFragment;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkFunctionBean;
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.RiskCheckManager;
import com.ixsatix.module.ttxs.imageedit.common.mark.MarkWorkUploader;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkAnalyticUtils;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.crop.ImageElementCropFragment;
import com.ixsatix.module.ttxs.imageedit.debug.PhotoEditDebugActivity;
import com.ixsatix.module.ttxs.imageedit.holder.MarkMattingTextEvent;
import com.ixsatix.module.ttxs.imageedit.holder.SelectionState;
import com.ixsatix.module.ttxs.imageedit.holder.Timestamp;
import com.ixsatix.module.ttxs.imageedit.home.edit.ImageMarkEditPagerAdapter;
import com.ixsatix.module.ttxs.imageedit.home.guide.PageGuideUIDelegate;
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuFragment;
import com.ixsatix.module.ttxs.imageedit.picture.ImageStyleMenuFragment;
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment;
import com.ixsatix.module.ttxs.imageedit.text.edit.TextEditorFragment;
import com.ixsatix.module.ttxs.imageedit.util.ImageEditSession;
import com.ixsatix.module.ttxs.imageedit.util.WatermarkHelper;
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkExporter;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.compat.CompatElement;
import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.geometry.ThirdPartyDataParser;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.LayoutBorderModel;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.paint.ExportCoverConfig;
import com.ixsatix.painter.core.view.PainterLayout;
import com.ixsatix.painter.editor.action.Action;
import com.ixsatix.painter.editor.action.ActionRecord;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.policy.DefaultElementFilter;
import com.ixsatix.painter.editor.util.TextElementUtil;
import com.ixsatix.shadowinterface.Platform;
import com.ixsatix.shadowinterface.image.edit.ImageMarkOpenMenuBean;
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinia.daydaytobusiness.dialogs.EditExitDialog;
import com.evrinia.daydaytobusiness.bean.FlaggedMessage;
import com.wq.photo.widget.GalleryConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片标记编辑页。
 * <p>
 * 兼容背景图和自定义画布两种编辑模式，负责协调编辑器、子功能页面、保存与分享流程。
 */
public class ImageMarkActivity extends PhotoEditBaseActivity
        implements ImageMarkContract.View,
        ImageMarkEditorAnalyticDelegate.DataProvider,
        PageGuideUIDelegate.GuideCallback {

    /** 日志标识 */
    private static final String TAG = ImageMarkActivity.class.getSimpleName();

    /** 图片编辑所需的最小权限 */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** 用于在批量编辑时提示当前张数 */
    private ViewStub toastViewStub;
    /**
     * Inflated from toastViewStub on the first page change to show the page counter. toastText
     * holds the counter text. hideToastRunnable holds the pending fade-out so that a newer page
     * change can cancel it.
     */
    private View toastView;
    private TextView toastText;
    private Runnable hideToastRunnable;
    /**
     * Created only inside the runnable that initEditor posts after images are loaded, and set back
     * to null in onDestroy. Almost every handler checks it for null because clicks and events can
     * arrive outside that window.
     */
    private ImageMarkEditor editor;
    /** 埋点分析 */
    private ImageMarkEditorAnalyticDelegate analyticDelegate;
    /**
     * Set once in onExportFinished. After that, pauseAnalytics no longer pauses the delegate and
     * onDestroy skips its final share report.
     */
    private boolean exportFinished;
    /**
     * Analytics entry name. initEditor computes it from the editing mode and the launch function
     * code before applyPendingFunction resets that code. getEditorTag returns it.
     */
    private String analyticId;

    /** 作品 ID */
    private long workId;
    /** 模板布局 */
    private String templateLayout;
    /**
     * Painter count read right after the editor is built and reported through getPageCount.
     */
    private int pageCount;

    /**
     * Created in onCreate so parseIntent can give it a re-edit record body. Used by the type-2
     * autosave uploads, the user save upload and the upload after export.
     */
    private MarkWorkUploader imageSaver;
    /**
     * Last payment event received. hasPurchased reads its enabled flag, so it stays false until a
     * payment event arrives.
     */
    private FilterSettings payResult;

    /** 子页面管理器 */
    private FragmentManager fragmentManager;
    /** 顶部栏节点 */
    private FrameLayout topBar;
    /**
     * Holds one page per painter. Its current item is the page index used for watermarkStates, the
     * counter and the matting label. It is also the view that the fragment transitions move and
     * scale.
     */
    private ImageMarkViewPager editPager;
    /**
     * Overlay that outlines a group's paths after text editing closes. It is stopped on remove and
     * gesture actions and by the return animation.
     */
    private ElementBreathAnimView breathAnimView;
    /** 底部功能区相关 */
    private List<ImageMarkFunctionBean> functionBeans;
    /**
     * Adapter over functionBeans. updateMattingFunction changes one bean and notifies only that
     * position.
     */
    private ImageMarkFunctionAdapter functionAdapter;
    private RecyclerView functionMenu;
    private TextView batchModeText;
    private TextView singleModeText;
    /** 编辑部分 */
    private ImageMarkEditPagerAdapter pagerAdapter;
    /**
     * Floating bar with undo, redo, delete, copy, alpha and download. It is hidden while a
     * sub-function fragment is shown and is refreshed from the current selection.
     */
    private MarkFloatToolbar floatToolbar;
    /** 页面引导 */
    private PageGuideUIDelegate pageGuideDelegate;
    /** 两类loading弹窗 */
    private LoadingDialog waitDialog;
    /**
     * Progress dialog for export. showSavingDialog builds a new instance whenever none is showing,
     * unlike waitDialog, which is created once and reused.
     */
    private LoadingDialog savingDialog;
    /**
     * Shared by the enter and fragment transitions. Each one cancels a running set before starting
     * its own, so the two never animate the same properties at the same time.
     */
    private AnimatorSet animatorSet;
    /**
     * Shortcut for editing a selected full-screen watermark. animateWatermarkButton fades it in
     * and out.
     */
    private View fullscreenWatermarkEditButton;

    /**
     * Set to true in parseIntent when no image paths remain, either for a blank-canvas launch or
     * for a re-edited canvas work. It switches the editor config, swaps the crop entry for a
     * background entry, and makes getEditingMode return -1.
     */
    private boolean isCustomCanvas;
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Paths from the launch extras, or background paths rebuilt from a re-edited work. Its size
     * decides single versus multiple image mode and gives the counter total.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Painter data for a re-edit. It is filled only when workId is positive and is then given to
     * the editor config instead of image paths.
     */
    private final List<PainterInfo> painterInfos = new ArrayList<>();

    /**
     * Function code from the launch extras, -1 when absent. applyPendingFunction opens the
     * matching menu once and resets it, and the page guide appears only while it is -1.
     */
    private int pendingFunction = -1;

    /** 每一页是否带有水印 */
    private final List<Boolean> watermarkStates = new ArrayList<>();


    /**
     * Decides whether a back press asks for confirmation. Before the editor exists there are no
     * changes to lose.
     */
    private boolean hasEditChanges() {
        return editor != null && editor.isAnyPainterEditing();
    }

    /**
     * Fades the button over 200 ms. The early returns skip a show when the button is already
     * visible and a hide when it is already gone. A show starts from alpha 0 so the fade is
     * visible. A hide sets GONE only when the animation ends, so the button can fade out first.
     * The listener is cleared at the end so it does not fire for later animations on the same
     * view.
     */
    private void animateWatermarkButton(boolean show) {
        if (fullscreenWatermarkEditButton == null) return;
        if (show && fullscreenWatermarkEditButton.getVisibility() == View.VISIBLE) return;
        if (!show && fullscreenWatermarkEditButton.getVisibility() == View.GONE) return;

        if (show && fullscreenWatermarkEditButton.getVisibility() != View.VISIBLE) {
            fullscreenWatermarkEditButton.setAlpha(0f);
            fullscreenWatermarkEditButton.setVisibility(View.VISIBLE);
        }

        fullscreenWatermarkEditButton.animate()
                .setDuration(200)
                .alpha(show ? 1f : 0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fullscreenWatermarkEditButton.animate().setListener(null);
                        if (!show) {
                            fullscreenWatermarkEditButton.setVisibility(View.GONE);
                        }
                    }
                })
                .start();
    }

    /**
     * Progress only reaches a dialog that is showing; updates that arrive after dismissal are
     * dropped.
     */
    private void updateSaveProgress(int percent) {
        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.setPercent(percent);
        }
    }

    /**
     * Callback the editor is built with. It supplies the page index and editing mode, and routes
     * fragment show and hide requests to the activity. It turns history, export, background and
     * selection events into toolbar, undo/redo, watermark and autosave updates.
     */
    ImageMarkEditor.BaseEditorListener editorListener = new ImageMarkEditor.BaseEditorListener() {
        @Override
        public int getCurrentPainterIndex() {
            return getCurrentPageIndex();
        }

        @Override
        public void onExportProgress(int percent) {
            updateSaveProgress(percent);
        }

        @Override
        public String getTitle() {
            return "host_page_img_mark_type";
        }

        @Override
        public int getImageMode() {
            return getEditingMode();
        }

        @Override
        public void attachFragment(ImageMarkBaseFragment fragment) {
            showSubFragment(fragment);
        }

        @Override
        public void hideFragment(ImageMarkBaseFragment fragment) {
            hideSubFragment(fragment);
        }

        // Runs the transition and top-bar handling for the shown fragment, then hides the
        // full-screen watermark shortcut.
        @Override
        public void onFragmentShown(ImageMarkBaseFragment fragment) {
            super.onFragmentShown(fragment);
            ImageMarkActivity.this.onFragmentShown(fragment);
            animateWatermarkButton(false);
        }

        @Override
        public void onFragmentHidden(ImageMarkBaseFragment fragment) {
            super.onFragmentHidden(fragment);
            onSubFragmentHidden(fragment);
        }

        // When the text editor is removed, outlines the top group of the element it was editing,
        // but only if that group is a GroupElementModel.
        @Override
        public void onFragmentRemoved(ImageMarkBaseFragment fragment) {
            if (fragment instanceof TextEditorFragment) {
                BaseElement element = fragment.getCurrentEditElement();
                BaseGroupElement groupElement = null;
                if (element != null) {
                    groupElement = element.getTopGroupElement();
                }
                if (groupElement instanceof GroupElementModel) {
                    showBreathAnimForGroup((GroupElementModel) groupElement);
                }
            }
        }

        // The watermark shortcut follows the selection only while no fragment is open, because
        // opening a fragment hides it. When the text editor is open and the selection moves from
        // one text element to another, the new element is selected again on the current painter.
        @Override
        public void onElementSelectionChanged(BaseElement element, BaseElement newElement, boolean userTriggered) {
            if (editor == null) {
                return;
            }
            if (editor.getCurrentFragment() == null) {
                boolean isFullscreenWatermark = newElement instanceof WatermarkElementModel2
                        && ((WatermarkElementModel2) newElement).isFullscreenWaterType();
                animateWatermarkButton(isFullscreenWatermark);
            }
            updateToolbarState();

            BaseElement selected = newElement;
            ImageMarkBaseFragment fragment = editor.getCurrentFragment();
            if (element instanceof TextElementModel && newElement instanceof TextElementModel && fragment instanceof TextEditorFragment) {
                editor.getCurrentPainter().selectElement(selected);
            }
        }

        @Override
        public void openTextPropertyMenu(BaseElement element, boolean userTriggered) {
            if (editor != null) {
                editor.openTextPropertyMenu(element, userTriggered, true);
            }
        }

        @Override
        public void openWatermarkPropertyMenu(BaseElement element, boolean userTriggered) {
            if (editor != null) {
                editor.openWatermarkPropertyMenu(element, userTriggered);
            }
        }

        @Override
        public void openSvgPropertyMenu(@Nonnull BaseElement element, boolean userTriggered) {
            if (editor != null) {
                editor.openSvgPropertyMenu(element, userTriggered);
            }
        }

        @Override
        public void onLayoutChanged(PainterInfo.Layout selectedLayout) {
            updateWatermarkFlags();
        }

        // Only the first action in the record is checked. A removal or a gesture stops the breath
        // outline, because its paths were computed before the change. The toolbar is refreshed
        // only while no fragment covers it.
        @Override
        public void onActionApplied(ActionRecord record) {
            super.onActionApplied(record);
            if (record.getActions() != null && record.getActions().size() > 0) {
                Action action = (Action) record.getActions().get(0);
                if (action.getType() == Action.ActionType.REMOVE ||
                    action.getType() == Action.ActionType.GESTURE) {
                    stopBreathAnim();
                }
            }
            // 当没有 Fragment 显示时，更新工具栏状态
            if (getCurrentFragment() == null) {
                updateToolbarState();
            }
        }

        // Export results go to saveAndShare; the bitmap list and the mode are not used here.
        @Override
        public void onExportFinished(List<String> outputPaths, List<Bitmap> paths, int mode) {
            saveAndShare(outputPaths);
        }

        // Shows the saving dialog only when the user has paid or the work can be exported
        // directly; the canEdit value is not read.
        @Override
        public void setEditable(boolean canEdit) {
            if (hasPurchased() || canExportDirect()) {
                showSavingDialog();
            }
        }

        // Each history change (save, undo, redo, recorded change) refreshes the undo/redo buttons
        // and then autosaves with type 2, which uploads without a dialog. onChangeRecorded skips
        // the toolbar refresh that the other three do.
        @Override
        public void onHistorySaved() {
            super.onHistorySaved();
            updateToolbarState();
            updateUndoRedo();
            saveImage(2);
        }

        @Override
        public void onUndo() {
            super.onUndo();
            updateToolbarState();
            updateUndoRedo();
            saveImage(2);
        }

        @Override
        public void onRedo() {
            super.onRedo();
            updateToolbarState();
            updateUndoRedo();
            saveImage(2);
        }

        @Override
        public void onChangeRecorded() {
            super.onChangeRecorded();
            updateUndoRedo();
            saveImage(2);
        }

        // A replaced background loses its thirdParty meta entry, and updateMattingFunction then
        // refreshes the matting label. If the current page's watermark flag was set, it is cleared
        // and announced with a SelectionState event. The flag is looked up by the pager's current
        // item, so watermarkStates must already have an entry for that page.
        @Override
        public void onBackgroundReplaced() {
            if (editor == null) return;

            updateUndoRedo();
            updateToolbarState();
            BackgroundElementModel bEle = editor.getBackgroundElement();
            if (bEle != null) {
                bEle.getMetaInfo().remove("thirdParty");
                updateMattingFunction();
            }
            int mode = editPager.getCurrentItem();
            Boolean waterMark = watermarkStates.get(mode);
            if (waterMark) {
                watermarkStates.set(mode, false);
                EventBus.getDefault().post(new SelectionState(mode, false));
            }
        }

        @Override
        public void hideLoading() {
            dismissWaitDialog();
        }

        // Once the export has finished, analytics are no longer paused.
        @Override
        public void pauseAnalytics() {
            if (exportFinished) {
                return;
            }
            analyticDelegate.pause();
        }

        @Override
        public void showLoading() {
            showWaitDialog();
        }

        @Override
        public void openStickerPropertyMenu(boolean show) {
            if (editor != null) {
                editor.openStickerPropertyMenu(show);
            }
        }

        @Override
        public boolean isBatchEnabled() {
            return isBatchMode();
        }
    };

    /**
     * Bound to the toolbar's redo button. It ends the current operation before redoing. It then
     * reapplies restricted-id watermarks and refreshes the matting label, because redo can bring
     * back elements or backgrounds.
     */
    private void onToolbarDeleteClick() {
        if (editor != null) {
            editor.endCurrentOperation();
            editor.redo();
            refreshWatermarkStates();
            updateMattingFunction();
        }
    }

    /**
     * Bound to the toolbar's undo button. It runs the same steps as the redo handler above but
     * calls undo.
     */
    private void onToolbarCopyClick() {
        if (editor != null) {
            editor.endCurrentOperation();
            editor.undo();
            refreshWatermarkStates();
            updateMattingFunction();
        }
    }

    /**
     * Reapplies watermarks for restricted ids cached in ActivityStateCache to the current painter,
     * posting CompatElement only if something changed. It then stores whether that painter's
     * layout carries a watermark in the current page's slot and broadcasts it. A page index of -1
     * means the pager is not ready, so the per-page state is left unchanged.
     */
    private void refreshWatermarkStates() {
        if (editor == null) {
            return;
        }
        if (WatermarkHelper.applyWatermarkByIds(editor.getCurrentPainter().getPainterInfo(), ActivityStateCache.getFlags(this))){
            EventBus.getDefault().post(new CompatElement());
        }
        int mode = getCurrentPageIndex();
        if (mode < 0) {
            return;
        }

        boolean applied = WatermarkHelper.applyLayoutWatermarkByIds(editor.getCurrentPainter().getPainterInfo(), ActivityStateCache.getFlags(this));
        watermarkStates.set(mode, applied);
        EventBus.getDefault().post(new SelectionState(mode, applied));
    }

    /**
     * Builds the editor on the pager's message queue, so the pager's width and height are read
     * when the runnable runs. The source is chosen in order: a re-edited work (workId > 0) uses
     * its painter data, a custom canvas uses the given size without alpha, and otherwise the image
     * paths are used. After the adapter is set, watermarkStates gets one false entry per page
     * before the risk check, the template layout or the pending function can index into it.
     */
    private void initEditor() {
        editPager.post(new Runnable() {
            @Override
            public void run() {
                ImageMarkEditorConfig.Builder configBuilder = new ImageMarkEditorConfig.Builder();
                if (workId > 0) {
                    configBuilder.setPainterInfoList(painterInfos);
                } else if (isCustomCanvas) {
                    configBuilder.setBackgroundColor("")
                            .setCanvasWidth(canvasWidth)
                            .setCanvasHeight(canvasHeight)
                            .setHasAlpha(false);
                } else {
                    configBuilder.setImagePathList(imagePaths);
                }

                // 设置 ViewPager 的宽高
                configBuilder.setViewWidth(editPager.getWidth())
                        .setViewHeight(editPager.getHeight());

                editor = new ImageMarkEditor(ImageMarkActivity.this, configBuilder.build(), editorListener);
                // pageCount reflects the painter count at construction time.
                pageCount = editor.clonePainterInfos().size();

                // Must run before applyPendingFunction, because that method resets pendingFunction
                // to -1.
                analyticId = ImageMarkAnalyticUtils.getEnterFromName(getEditingMode(), pendingFunction);
                analyticDelegate.restartTimer();

                assert editor != null;
                editPager.setAdapter(pagerAdapter = new ImageMarkEditPagerAdapter(editor, getSupportFragmentManager()));
                addWatermarkStates();

                // Only re-edited works are risk-checked here, because a new edit has no work ID
                // yet.
                if (workId > 0) {
                    checkRiskMaterials();
                }

                if (!TextUtils.isEmpty(templateLayout)) {
                    applyLayoutJson(templateLayout);
                }
                applyPendingFunction();

                // 编辑器初始化完成后，检查并更新抠图按钮状态
                updateMattingFunction();
            }

            // Appends instead of resetting, so each call adds one false entry per page.
            private void addWatermarkStates() {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    watermarkStates.add(false);
                }
            }
        });
    }

    /**
     * Called when the editor reports a layout change. Sets each page's flag from its first
     * layout's watermark switch, or false when the painter has no layouts, and posts a
     * SelectionState event for every page.
     */
    private void updateWatermarkFlags() {
        if (editor == null) return;
        for (int i = 0; i < editor.getPainterCount(); i++) {
            List<PainterInfo.Layout> layouts = editor.getPainter(i).getPainterInfo().getLayouts();
            boolean applied = false;
            if (!layouts.isEmpty() && layouts.get(0).isWatermarkEnable()) {
                applied = true;
            }
            watermarkStates.set(i, applied);
            EventBus.getDefault().post(new SelectionState(i, applied));
        }
    }

    /**
     * Maps the launch code to one menu: 13 template, 0 crop (background on a custom canvas), 1 add
     * picture, 2 text, 3 mosaic, 4 and 10 scrawl, 5 sticker, 6 watermark, 7 arrow, 8 QR code, 9
     * tag, 11 border, and 12 eraser after a 400 ms delay. Any other code opens nothing. Resetting
     * to -1 at the end means the code is applied only once.
     */
    private void applyPendingFunction() {
        if (pendingFunction == -1 || editor == null) {
            return;
        }

        if (pendingFunction == 13) {
            editor.openTemplateMenu();
        } else if (pendingFunction == 0) {
            if (!isCustomCanvas) {
                onRotateCropEntranceClick();
            } else {
                editor.openBackgroundMenu();
            }
        } else if (pendingFunction == 1) {
            addPicture();
        } else if (pendingFunction == 2) {
            editor.openTextMenu(true, false);
        } else if (pendingFunction == 3) {
            editor.openMosaicMenu();
        } else if (pendingFunction == 4 || pendingFunction == 10) {
            editor.openScrawlMenu();
        } else if (pendingFunction == 5) {
            editor.openStickerMenu(true);
        } else if (pendingFunction == 6) {
            editor.openWatermarkMenu();
        } else if (pendingFunction == 7) {
            editor.openArrowMenu();
        } else if (pendingFunction == 8) {
            editor.openQrCodeMenu();
        } else if (pendingFunction == 9) {
            editor.openTagMenu();
        } else if (pendingFunction == 11) {
            editor.openBorderMenu();
        } else if (pendingFunction == 12) {
            ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    editor.openEraserEditor();
                }
            }, 400L);
        }

        pendingFunction = -1;
    }

    /**
     * Copies the editor's undo/redo availability onto the toolbar. Called after history events,
     * after page changes and when a fragment closes.
     */
    private void updateUndoRedo() {
        if (editor == null || floatToolbar == null) {
            return;
        }
        floatToolbar.setUndoEnabled(editor.canUndo());
        floatToolbar.setRedoEnabled(editor.canRedo());
    }

    /**
     * 展示全屏 loading。已有实例且显示中则直接复用。
     */
    private void showWaitDialog() {
        // Creates the dialog once and later only shows it again; a call while it is showing does
        // nothing.
        if (waitDialog == null || !waitDialog.isShowing()) {
            if (waitDialog == null) {
                waitDialog = new LoadingDialog(this, R.string.tool_wait_a_moment_tips, 0);
            }
            waitDialog.show();
        }
    }

    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * 当前 ViewPager 位置，-1 代表尚未建立
     */
    private int getCurrentPageIndex() {
        return editPager == null ? -1 : editPager.getCurrentItem();
    }

    /**
     * 判断用户是否已经购买权益
     */
    private boolean hasPurchased() {
        return payResult != null && payResult.getEnabled();
    }

    private void showSavingDialog() {
        // Builds a new dialog that offers cancel after a delay; cancelling refreshes all painters.
        // While a dialog is showing, a repeat call keeps that dialog and its progress.
        if (savingDialog == null || !savingDialog.isShowing()) {
            savingDialog = new LoadingDialog(this, R.string.mark_saving, 1);
            savingDialog.setShowCancelDelayed(true);
            savingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (editor != null) {
                        editor.refreshAllPainters();
                    }
                }
            });
            savingDialog.show();
        }
    }

    private void dismissSavingDialog() {
        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.dismiss();
        }
    }

    /**
     * Delete and alpha appear only when an element is selected. Copy is hidden when nothing is
     * selected or the selection is a full-screen watermark. Download is shown only for watermark
     * elements. With nothing selected, all four are hidden.
     */
    private void updateToolbarState() {
        if (editor == null || floatToolbar == null) {
            return;
        }
        BaseElement baseElement = editor.getSelectedElement();
        if (baseElement != null) {
            floatToolbar.showDelete();
            floatToolbar.showAlpha();
        } else {
            floatToolbar.hideDelete();
            floatToolbar.hideAlpha();
        }

        // 全屏水印不显示复制
        boolean isFullscreenWatermark = baseElement instanceof WatermarkElementModel2
                && ((WatermarkElementModel2) baseElement).isFullscreenWaterType();
        if (baseElement == null || isFullscreenWatermark) {
            floatToolbar.hideCopy();
        } else {
            floatToolbar.showCopy();
        }

        // 下载按钮只在水印元素时显示
        floatToolbar.setDownloadVisibility(baseElement instanceof WatermarkElementModel2);
    }

    /**
     * Selects the editor's selected element again on the current painter; the text and picture
     * transitions call this first.
     */
    private void syncSelectedElement() {
        if (editor != null) {
            editor.getCurrentPainter().selectElement(editor.getSelectedElement());
        }
    }

    /**
     * Returns the top bar, pager and function menu to translation 0 and scale 1 over 250 ms,
     * reversing playFragmentTransition. The canvas offset is reset and the breath outline stopped
     * first, because the outline was placed against the shifted pager.
     */
    private void playEnterAnimation() {
        if (editor != null) {
            editor.getCurrentPainter().getEditView().resetToInitOffset();
        }
        stopBreathAnim();
        cancelAnimatorSet();
        animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(topBar, "translationY", 0f);
        editPager.setPivotX(editPager.getWidth() / 2f);
        editPager.setPivotY(0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(editPager, "translationY", 0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(editPager, "scaleX", 1f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(editPager, "scaleY", 1f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(functionMenu, "translationY", 0f);
        animatorSet.playTogether(animator1, animator2, animator3, animator4, animator5);
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    private void cancelAnimatorSet() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * 登录状态变化时清理资源数据并重新检查风险素材
     */
    private void onUserChanged() {
        // Releases all cached resource data and runs the risk check again so the watermark flags
        // follow the new login state.
        ImageMarkResourceDataManager.getInstance().releaseAll();
        checkRiskMaterials();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitleItem parent) {
        // Only the login_success message triggers a refresh; other TitleItem messages are ignored.
        if ("login_success".equals(parent.getMsg())) {
            onUserChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameItem parent) {
        // Logout arrives as a NameItem with the message login_out_success. getMsg must not be null
        // here, because equals is called on it.
        if (parent.getMsg().equals("login_out_success")) {
            onUserChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkMattingTextEvent event) {
        // Both the matting case and the crop/eraser case refresh the matting label, which depends
        // on the current background element.
        if (event.isMatting()) {
            updateMattingFunction();
        } else if (event.isCropOrEraser()) {
            updateMattingFunction();
        }
    }

    private ImageMarkBaseFragment getCurrentFragment() {
        if (editor == null) {
            return null;
        }
        return editor.getCurrentFragment();
    }

    private void stopBreathAnim() {
        // Runs the stop on the main thread, so editor callbacks and UI code can both call it.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                breathAnimView.stopAnimation();
            }
        });
    }

    /**
     * Finds the matting entry by its icon, because its position shifts with the crop/background
     * swap and the optional QR code entry. The entry reads as edit-matting when the current
     * background has a nonzero matting work id, and as plain matting otherwise. If no entry
     * matches, position 0 is notified.
     */
    private void updateMattingFunction() {
        if (editor == null) {
            return;
        }
        int modifyFunction = 0;
        for (int i = 0; i < functionBeans.size(); i++) {
            ImageMarkFunctionBean bean = functionBeans.get(i);
            if (bean.getIconResId() == R.drawable.photo_edit_function_matting_ic) {
                modifyFunction = i;

                BackgroundElementModel bEle = editor.getCurrentPainter().getBackgroundElement();
                if (bEle != null && ThirdPartyDataParser.getMattingWorkId(bEle.getMetaInfo()) != 0) {
                    bean.setTextResId(R.string.mark_edit_matting);
                } else {
                    bean.setTextResId(R.string.mark_matting);
                }
            }
        }
        functionAdapter.notifyItemChanged(modifyFunction);
    }

    /**
     * 将当前作品 ID 和素材 ID 提交给风控接口，并根据结果更新水印状态。
     */
    private void checkRiskMaterials() {
        if (editor == null) {
            return;
        }
        // Sends the work ID and the material ids of every page to the risk service. Both callbacks
        // change painter data in place through getPainterInfos and refresh the per-page flags only
        // when a layout watermark changed.
        String materialIds = WatermarkHelper.buildMaterialIdsString(editor.clonePainterInfos());
        RiskCheckManager.getInstance().checkRiskForActivity(this, workId, materialIds, 0, new RiskCheckManager.RiskCheckCallback() {
            @Override
            public void onError(ApiException e) {
                if (NetworkUtils.isNetworkConnected(getBaseContext())) {
                    ImageMarkStatisticUtils.logProductionError("image_mark",
                            "check_risk_fail",
                            e.getCode(),
                            e.getMsg());
                }
                if (WatermarkHelper.applyLayoutWatermarkByIdsAll(editor.getPainterInfos(), ActivityStateCache.getFlags(ImageMarkActivity.this)) && !watermarkStates.isEmpty()) {
                    for (int i = 0; i < watermarkStates.size(); i++) {
                        boolean applied = WatermarkHelper.hasWatermarkLayout(editor.getPainter(i).getPainterInfo());
                        watermarkStates.set(i, applied);
                        EventBus.getDefault().post(new SelectionState(i, applied));
                    }
                }
                if (WatermarkHelper.applyWatermarkByIds(editor.getCurrentPainter().getPainterInfo(), ActivityStateCache.getFlags(ImageMarkActivity.this))){
                    EventBus.getDefault().post(new CompatElement());
                }
            }

            @Override
            public void onSuccess(RiskMaterialBean bean) {
                if (WatermarkHelper.applyRiskLayoutWatermark(editor.getPainterInfos(), bean) && !watermarkStates.isEmpty()) {
                    for (int i = 0; i < watermarkStates.size(); i++) {
                        boolean applied = WatermarkHelper.hasWatermarkLayout(editor.getPainter(i).getPainterInfo());
                        watermarkStates.set(i, applied);
                        EventBus.getDefault().post(new SelectionState(i, applied));
                    }
                }
                if (WatermarkHelper.applyRiskWatermarkToAll(editor.getPainterInfos(), bean)){
                    EventBus.getDefault().post(new CompatElement());
                }

            }
        });
    }

    /**
     * Type 1 is the user's save. It shows a dialog and, after the upload, either exports directly
     * or opens the balance page. Type 2 is the autosave from history callbacks. It shows no
     * dialog, passes true as the upload flag, and on success only stores the returned work ID. The
     * upload runs on TaskExecutor with a cloned painter list. Example: a type-1 save of an
     * unwatermarked image shows the saving dialog, uploads, stores the ID and calls exportAll(1,
     * null).
     */
    private void saveImage(int saveType) {
        if (editor == null) {
            return;
        }
        final boolean showDialog = saveType == 1;
        if (showDialog) {
            if (canExportDirect()) {
                showSavingDialog();
            } else {
                showWaitDialog();
            }
            ImageMarkStatisticUtils.onSaveClick(getEditingMode(), true);
        }

        analyticDelegate.reportExportStart();

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                imageSaver.submitWork(workId, saveType == 2, editor.clonePainterInfos(), new MarkWorkUploader.MarkCallback() {

                    @Override
                    public void onSuccess(long payWorkId) {
                        setWorkId(payWorkId);
                        analyticDelegate.reportExportEnd();
                        if (showDialog) {
                            dismissWaitDialog();
                            if (canExportDirect()) {
                                editor.exportAll(1, null);
                            } else {
                                openBalancePage(payWorkId);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException parent) {
                        // A failed user save still exports when online, through exportImages,
                        // which adds watermark covers unless direct export is allowed. When
                        // offline, it shows only a network toast. Both error events are tracked
                        // for every save type.
                        if (showDialog) {
                            dismissWaitDialog();
                            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                                ToastUtils.show(R.string.network_error);
                            } else {
                                exportImages(saveType);
                            }
                        }
                        /**导出错误-导出本地/上传失败-埋点*/
                        analyticDelegate.trackEditorEvent("editor_save_error");
                        analyticDelegate.trackEditorEvent("editor_upload_error");
                    }
                });
            }
        });
    }

    /**
     * 以指定画布尺寸启动图片标记
     */
    public static void startWithCanvasSize(int width, int height, ImageMarkOpenMenuBean menuBean) {
        startWithCanvasSize(width, height, menuBean, null);
    }

    /**
     * The application context is used, so FLAG_ACTIVITY_NEW_TASK is needed to start the activity
     * from outside an activity. parseIntent reads the size extras only when no image paths arrive.
     */
    public static void startWithCanvasSize(int width, int height, ImageMarkOpenMenuBean menuBean, String layoutJson) {
        Context context = IxsatixApplication.getContext();
        Intent intent = new Intent(context, ImageMarkActivity.class);
        intent.putExtra("BUNDLE_KEY_CANVAS_WIDTH", width);
        intent.putExtra("BUNDLE_KEY_CANVAS_HEIGHT", height);
        intent.putExtra("function_map_toolmode", menuBean.getToolMode());
        intent.putExtra("function_map_category_id", menuBean.getCategoryId());
        intent.putExtra("BUNDLE_KEY_TEMPALTE_LAYOUT", layoutJson);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 根据作品ID加载
     *
     * @param workId 作品 ID
     */
    public static void startWithWorkId(long workId) {
        // Only the work ID is passed. parseIntent takes the painter data from ImageMarkReEditor,
        // so that singleton must be filled before this call.
        Context context = IxsatixApplication.getContext();
        Intent intent = new Intent(context, ImageMarkActivity.class);
        intent.putExtra("BUNDLE_KEY_WORK_ID", workId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 防止重复处理 Intent
     */
    private boolean intentHandled = false;

    /**
     * Runs only once, even though both permission paths call it. The order matters: parseIntent
     * must set the paths, canvas mode and work ID first. The top bar uses the path count to decide
     * whether to show the mode switch, the function list reads isCustomCanvas, and the toast stub
     * depends on batch mode, which comes from the top bar's views. A parse failure is logged and
     * closes the screen before any view is set up.
     */
    private void handleIntent(Intent intent) {
        if (intentHandled) {
            return;
        }
        intentHandled = true;
        EditorBootstrap.releaseEditor(11);
        try {
            // 解析参数
            parseIntent(intent);
        } catch (Exception e) {
            Logger.logException(e);
            // 参数错误，关闭
            finish();
            return;
        }
        bindRootClick();
        initTopBar();
        initPager();
        initToolbar();

        initFunctionMenu();
        initToastStub();
        loadImages();
    }

    /**
     * 批量模式下的提示描述
     */
    private void initToastStub() {
        if (isBatchMode()) {
            toastViewStub = findViewById(R.id.vs_photo_edit_image_mark_toast);
        }
    }

    private void bindRootClick() {
        findViewById(R.id.fl_image_mark_home_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.notifyPainterClicked();
                }
            }
        });
    }

    /**
     * With no paths (a canvas or a canvas re-edit), the editor starts at once. Otherwise the
     * images are preprocessed with the given limit behind the wait dialog, and the session starts
     * on the main thread once the batch completes. A failure only shows a toast.
     */
    private void loadImages() {
        if (imagePaths.isEmpty()) {
            startEditorSession();
            return;
        }
        showWaitDialog();
        final int limit = 25000000;
        MediaCompressor.preprocessImagesDefaultDir(imagePaths, limit, new MediaCompressor.BatchCallback() {
            @Override
            public void onBatchComplete() {
                ThreadUtils.post(this::finishLoading);
            }

            private void finishLoading() {
                dismissWaitDialog();
                startEditorSession();
            }

            @Override
            public void onBatchFailed() {
                ToastUtils.show(R.string.compress_fail);
            }
        });
    }

    /**
     * On an empty page, crop opens directly. Otherwise a confirmation dialog appears first, and
     * crop opens only if the user confirms.
     */
    private void onRotateCropEntranceClick() {
        if (editor == null) {
            return;
        }
        if (editor.isPageEmpty()) {
            openCropFragment();
        } else {
            new HLGAlertDialog(this)
                    .setContentText(getString(R.string.mark_before_enter_crop))
                    .setConfirmText(getString(R.string.mark_confirm))
                    .setCancelText(getString(R.string.mark_cancel))
                    .setConfirmListener(new HLGAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(HLGAlertDialog dialog) {
                            openCropFragment();
                        }
                    }).setBottomGravity()
                    .show();
        }
    }

    /**
     * The first-use guide is skipped when a launch function is about to open a menu.
     */
    private void startEditorSession() {
        initEditor();
        if (pendingFunction == -1) {
            pageGuideDelegate.showGuideIfNeeded();
        }
    }

    /**
     * Login is requested only when the user is not logged in and the work cannot be exported
     * directly. A successful login resets the work ID and the upload record, so the save starts
     * from a new record. A failed login is logged only while online, and no save follows.
     */
    private void loginAndSave() {
        if (!LoginUtil.isLogin2() && !canExportDirect()) {
            LoginUtil.loginIfNeeded(ImageMarkActivity.this, "", new GDMAccountCallbackListener() {
                @Override
                public void onCallbackFail(int errCode, String msg) {
                    if (NetworkUtils.isNetworkConnected(getBaseContext())) {
                        ImageMarkStatisticUtils.logProductionError("image_mark",
                                "login_fail",
                                errCode,
                                msg);
                    }
                }

                @Override
                public void onCallbackSuccess() {
                    setWorkId(0);
                    imageSaver.clearRecord();
                    saveImage(1);
                }
            });
        } else {
            saveImage(1);
        }

    }

    private void initTopBar() {
        topBar = findViewById(R.id.fl_image_mark_top_bar);
        ImageView backButton = findViewById(R.id.iv_image_mark_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (PhotoEditDebugActivity.isNotProductionEnvironment()) {
            backButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PhotoEditDebugActivity.start(ImageMarkActivity.this);
                    return false;
                }
            });
        }

        TextView saveButton = findViewById(R.id.tv_image_mark_save);
        // Save clicks are throttled to the first one in each 2-second window, and the subscription
        // is disposed with the activity.
        com.jakewharton.rxbinding3.view.RxView.clicks(saveButton).throttleFirst(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.<Unit>autoDisposeOnDestroy(this))
                .subscribe(this::onSaveClick);

        // 多图时显示模式切换
        if (isGestureEnabled()) {
            ((ViewStub) findViewById(R.id.stub_photo_edit_image_mark_switch_mode)).inflate();
            // The mode switch is inflated only for multiple images, with batch selected by
            // default. Each text only swaps the selected pair and shows a toast; isBatchMode later
            // reads that selection.
            batchModeText = findViewById(R.id.tv_image_mark_batch_mode);
            batchModeText.setSelected(true);
            batchModeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!batchModeText.isSelected() && singleModeText != null) {
                        batchModeText.setSelected(true);
                        singleModeText.setSelected(false);
                        ToastUtils.show(R.string.mark_switch_batch_mode_toast);
                    }
                }
            });
            singleModeText = findViewById(R.id.tv_image_mark_single_mode);
            if (singleModeText != null) {
                singleModeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (singleModeText != null && !singleModeText.isSelected()) {
                            singleModeText.setSelected(true);
                            batchModeText.setSelected(false);
                            ToastUtils.show(R.string.mark_switch_single_mode_toast);
                        }
                    }
                });
            }
        }
    }

    /**
     * 判断当前作品是否可以直接导出：不含水印，也不含受限素材
     *
     * @return 是否可以直接导出
     */
    private boolean canExportDirect() {
        // Direct export requires an editor, no watermark element, no watermark layout, and no font
        // id or image-mark id among the restricted ids in ActivityStateCache. Example: a page
        // whose only sticker id is not restricted and that has no watermarks returns true; the
        // same page with a restricted font id returns false.
        if (editor == null) {
            return false;
        }
        List<PainterInfo> painterInfos = editor.getPainterInfos();
        if (WatermarkHelper.hasWatermarkElement(painterInfos)) {
            return false;
        }
        if (WatermarkHelper.hasWatermarkLayoutInList(painterInfos)) {
            return false;
        }
        Set<Integer> elementIds = WatermarkHelper.collectAllElementFontIds(painterInfos);
        Set<Integer> materialIds = WatermarkHelper.collectAllImageMarkIds(painterInfos);
        Set<Integer> restricted = ActivityStateCache.getFlags(this);

        for (Integer id : elementIds) {
            if (restricted.contains(id)) {
                return false;
            }
        }
        for (Integer id : materialIds) {
            if (restricted.contains(id)) {
                return false;
            }
        }
        return true;
    }

    /*
     * 是否处于批量模式
     */
    @Override
    public boolean hasMultiplePages() {
        // Reports multiple pages from the image count, whichever mode text is selected.
        return isGestureEnabled();
    }

    private boolean isBatchMode() {
        // False whenever the mode switch was never inflated, so a single image or a canvas is
        // never in batch mode.
        return batchModeText != null && batchModeText.isSelected();
    }

    private void initToolbar() {
        floatToolbar = findViewById(R.id.mft_photo_edit_toolbar);
        // Undo and redo start disabled, and delete, alpha and copy start hidden, because nothing
        // can be selected before the editor exists.
        floatToolbar.setUndoEnabled(false);
        floatToolbar.setRedoEnabled(false);
        floatToolbar.setDeleteEnabled(true);

        // 初始化时隐藏删除、透明度和复制按钮（默认无选中）
        floatToolbar.hideDelete();
        floatToolbar.hideAlpha();
        floatToolbar.hideCopy();
        // Undo and redo go to the handlers above. Delete records arrow or drawing statistics for
        // the selected element and then calls commitPainter. Copy calls saveEditorState, and alpha
        // opens the alpha menu.
        floatToolbar.setOnToolbarClickListener(new MarkFloatToolbar.NoOpToolbarClickListener() {
            @Override
            public void onUndoClick() {
                onToolbarCopyClick();
            }

            @Override
            public void onRedoClick() {
                onToolbarDeleteClick();
            }

            @Override
            public void onDeleteClick() {
                if (editor == null) {
                    return;
                }
                // 统计画笔和箭头删除操作
                BaseElement selectedElement = editor.getSelectedElement();
                if (selectedElement instanceof ArrowElementModel) {
                    ImageMarkStatisticUtils.trackArrowAction(false);
                } else if (selectedElement instanceof LineFrameElementModel || selectedElement instanceof ScrawlElementModel) {
                    ImageMarkStatisticUtils.trackDrawAction(false, true);
                }
                editor.commitPainter();
            }

            @Override
            public void onCopyClick() {
                if (editor != null) {
                    editor.saveEditorState();
                }
            }

            @Override
            public void onAlphaClick() {
                if (editor != null) {
                    editor.openAlphaMenu();
                }
            }
        });
        // Exports the selected element through WatermarkExporter, showing the wait dialog while it
        // runs.
        floatToolbar.setDownloadClickListener(new MarkFloatToolbar.DownloadClickListener() {
            @Override
            public void onClick() {
                if(editor==null){
                    return;
                }
                WatermarkExporter exporter = new WatermarkExporter();
                exporter.exportWatermark(ImageMarkActivity.this, editor.getSelectedElement(), new WatermarkExporter.LoadingCallback() {
                    @Override
                    public void showLoading() {
                        showWaitDialog();
                    }

                    @Override
                    public void dismissLoading() {
                        dismissWaitDialog();
                    }
                });
            }
        });
    }

    private void initPager() {
        breathAnimView = findViewById(R.id.v_image_mark_element_breath_anim);
        breathAnimView.setDismissAble(false);
        editPager = findViewById(R.id.vp_image_mark_edit);
        // ViewPager does not report the first page as selected. The first onPageScrolled call at
        // page 0 with zero offset therefore calls onPageSelected(0), and only once.
        editPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean initialPending = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (initialPending && position == 0 && positionOffset == 0 && positionOffsetPixels == 0) {
                    onPageSelected(0);
                    initialPending = false;
                }
            }

            @Override
            public void onPageSelected(int mode) {
                updateUndoRedo();
                showPageIndicator(mode);
                updateMattingFunction();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Starting a drag closes a fragment that asks to close on page change, before the
                // page moves.
                ImageMarkBaseFragment fragment = getCurrentFragment();
                if (state == ViewPager.SCROLL_STATE_DRAGGING && fragment != null && fragment.needCloseWhenPageChanged()) {
                    fragment.finish();
                }
            }

            // Runs only in batch mode, because only then was the stub looked up. The view is
            // inflated on first use. Each call cancels the pending fade so quick swipes keep it
            // visible, and shows a 1-based counter, so page index 2 of 5 images reads 3/5. It
            // fades out after 1000 ms.
            private void showPageIndicator(int mode) {
                if (toastViewStub == null) {
                    return;
                }
                if (toastText == null) {
                    toastView = toastViewStub.inflate();
                    toastText = toastView.findViewById(R.id.tv_text);
                }
                if (toastView == null || toastText == null) {
                    return;
                }
                toastText.removeCallbacks(hideToastRunnable);
                toastView.animate().alpha(1f).setDuration(300).start();
                toastText.setText((mode + 1) + "/" + imagePaths.size());
                toastText.postDelayed(hideToastRunnable = new Runnable() {
                    @Override
                    public void run() {
                        toastView.animate().alpha(0f).setDuration(300).start();
                    }
                }, 1000);
            }
        });

        fullscreenWatermarkEditButton = findViewById(R.id.fl_mark_fullscreen_watermark_edit_btn);
        // Opens custom watermark editing for whatever element is currently selected.
        fullscreenWatermarkEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.openWatermarkByCustom(editor.getSelectedElement());
                }
            }
        });
    }

    /**
     * 初始化底部功能菜单
     */
    private void initFunctionMenu() {
        // Builds a horizontal list from buildFunctionList. Clicks are ignored until initEditor has
        // set pagerAdapter; after that, each bean runs its own listener.
        functionMenu = findViewById(R.id.rv_image_mark_function_menu);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        functionMenu.setLayoutManager(layoutManager);
        functionBeans = buildFunctionList();
        functionAdapter = new ImageMarkFunctionAdapter(functionBeans);
        functionMenu.setAdapter(functionAdapter);
        functionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (pagerAdapter == null) {
                    return;
                }
                List<ImageMarkFunctionBean> beans = adapter.getData();
                ImageMarkFunctionBean bean = beans.get(position);
                View.OnClickListener listener = bean.getOnClickListener();
                listener.onClick(view);
            }
        });
    }

    private void addPicture() {
        if (editor != null) {
            editor.openTemplatePhotoMenu(false, true);
        }
    }

    private void openCropFragment() {
        if (editor == null) {
            return;
        }
        // Rotate-crop opens on the background element's URL; with no background, nothing happens.
        BackgroundElementModel backgroundElement = editor.getBackgroundElement();
        if (backgroundElement == null) {
            return;
        }
        String currentPath = backgroundElement.getUrl();
        editor.openRotateCrop(currentPath, true);
    }

    @Override
    public void initDelegate(DelegateManager delegateManager) {
        // Both delegates receive the activity as their data source or callback. Only the guide
        // delegate is registered with the manager; the analytics delegate is driven directly from
        // this class.
        super.initDelegate(delegateManager);
        analyticDelegate = new ImageMarkEditorAnalyticDelegate(this, this);
        pageGuideDelegate = new PageGuideUIDelegate(this, this);
        delegateManager.addDelegate(pageGuideDelegate);
    }

    public void showSubFragment(ImageMarkBaseFragment fragment) {
        if (editor == null) {
            return;
        }
        // The editor decides whether the fragment is added, and if it is not, nothing else
        // changes. Once added, the toolbar stays hidden until onSubFragmentHidden shows it again.
        // Single-mode fragments also lock paging, with a warning toast in batch mode.
        boolean added = editor.showFragment(fragmentManager, R.id.fl_photo_edit_image_mark_sub_function, fragment);
        if (!added) {
            return;
        }
        floatToolbar.setVisibility(View.INVISIBLE);

        if (fragment.isOnlySupportSingleMode()) {
            editPager.setPagingEnabled(false);
            if (isBatchMode()) {
                ToastUtils.show(R.string.mark_function_only_support_single_mode_toast);
            }
        }
    }

    private boolean isMosaicFragment(ImageMarkBaseFragment fragment) {
        // 马赛克编辑器界面要隐藏 TopBar 顶部栏
        return fragment instanceof MosaicMenuFragment;
    }

    /**
     * 隐藏子功能页面
     */
    private void hideSubFragment(ImageMarkBaseFragment fragment) {
        if (editor != null) {
            editor.hideFragment(fragmentManager, fragment);
        }
        // Restores the top bar that onFragmentShown hid for the mosaic fragment.
        if (isMosaicFragment(fragment)) {
            setTopBarHidden(false);
        }
    }

    public void setTopBarHidden(boolean hidden) {
        topBar.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public ImageMarkContract.Presenter createPresenter() {
        return new ImageMarkPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_edit_image_mark;
    }

    /**
     * @return 是否为多图
     */
    public boolean isGestureEnabled() {
        // True for more than one path. Canvas modes have no paths, so they return false.
        return imagePaths.size() > 1;
    }

    /**
     * 构建底部功能菜单
     */
    public List<ImageMarkFunctionBean> buildFunctionList() {
        // Entries are added in a fixed order: template, crop or background, add picture, text,
        // mosaic, paint, sticker, watermark, eraser, arrow, border, QR code when the container
        // bridge allows it, matting, tag. The list reads isCustomCanvas, so it must be built after
        // parseIntent. Crop and matting ignore a click that comes within 500 ms of the previous
        // call.
        List<ImageMarkFunctionBean> functions = new ArrayList<>();
        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_template_ic,
                R.string.photo_edit_text_template,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("template",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openTemplateMenu();
                        }
                    }
                }));
        if (!isCustomCanvas) {
            functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_crop_ic,
                    R.string.mark_crop,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ActionThrottle.isRapidCall(500)) {
                                return;
                            }
                            ImageMarkStatisticUtils.trackBottomTabClick("crop",
                                    true,
                                    getEditingMode());
                            onRotateCropEntranceClick();
                        }
                    }));
        } else {
            functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_bg_ic,
                    R.string.mark_background,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageMarkStatisticUtils.trackBottomTabClick("background",
                                    true,
                                    getEditingMode());
                            if (editor != null) {
                                editor.openBackgroundMenu();
                            }
                        }
                    }));
        }
        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_add_pic_ic,
                R.string.mark_add_picture,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("picture",
                                true,
                                getEditingMode());
                        addPicture();
                    }
                }));
        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_text_ic,
                R.string.mark_text,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("text",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openTextMenu(true, false);
                        }
                    }
                }));

        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_mosaic_ic,
                R.string.mark_mosaic,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("mosaic",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openMosaicMenu();
                        }
                    }
                }));

        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_paint_ic,
                R.string.mark_paint_and_shape,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("scrawl",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openScrawlMenu();
                        }
                    }
                }));
        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_sticker_ic,
                R.string.mark_stick,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("sticker",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openStickerMenu(true);
                        }
                    }
                }));
        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_water_mark_ic,
                R.string.mark_watermark,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("watermark",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openWatermarkMenu();
                        }
                    }
                }));
        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_erasure_ic,
                R.string.mark_erasure,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openEraserEditor();
                        }
                    }
                }));
        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_arrow_ic,
                R.string.mark_arrow,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("arrow",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openArrowMenu();
                        }
                    }
                }));
        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_box_ic,
                R.string.mark_border,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("border",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openBorderMenu();
                        }
                    }
                }));
        if (!ShadowManager.getContainerBridge().hideMarkQrCodeFunction()) {
            functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_qrcode_ic,
                    R.string.mark_qrcode,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageMarkStatisticUtils.trackBottomTabClick("qrcode",
                                    true,
                                    getEditingMode());
                            if (editor != null) {
                                editor.openQrCodeMenu();
                            }
                        }
                    }));
        }

        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_matting_ic,
                R.string.mark_matting,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActionThrottle.isRapidCall(500)) {
                            return;
                        }
                        ImageMarkStatisticUtils.trackBottomTabClick("",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openMattingEditor();
                        }
                    }
                }));
        functions.add(new ImageMarkFunctionBean(R.drawable.photo_edit_function_tag_ic,
                R.string.mark_tag,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageMarkStatisticUtils.trackBottomTabClick("tag",
                                true,
                                getEditingMode());
                        if (editor != null) {
                            editor.openTagMenu();
                        }
                    }
                }));

        return functions;
    }

    @Override
    public void finish() {
        // When this activity is the root of its task, the home page is opened before finishing.
        if (isTaskRoot()) {
            ShadowManager.getCommBridge().gotoHome(this);
        }
        super.finish();
    }

    private void onFragmentShown(ImageMarkBaseFragment fragment) {
        // Plays the layout transition only for fragments that ask for it, and hides the top bar
        // for the mosaic fragment.
        if (fragment.enableHomeTransitionAnim()) {
            playFragmentTransition(fragment);
        }
        if (isMosaicFragment(fragment)) {
            setTopBarHidden(true);
        }
    }

    private void onSubFragmentHidden(ImageMarkBaseFragment fragment) {
        // Reverses showSubFragment and onFragmentShown. The toolbar returns, the return animation
        // plays if the fragment had a transition, and paging is re-enabled for single-mode
        // fragments. Then the toolbar and undo/redo buttons are refreshed for the selection left
        // behind.
        floatToolbar.setVisibility(View.VISIBLE);
        if (fragment.enableHomeTransitionAnim()) {
            playEnterAnimation();
        }
        if (fragment.isOnlySupportSingleMode()) {
            editPager.setPagingEnabled(true);
        }

        updateUndoRedo();
        updateToolbarState();
    }

    /**
     * Moves the top bar up by its height unless the fragment is a draw-type menu, and slides the
     * function menu down by its height. It then moves and scales the pager around its top-centre
     * pivot to fit the space the fragment leaves. bottomBarSpaceHeight is the page's two bars
     * minus the fragment's two bars, and pagerExist is how much taller the fragment's top bar is.
     * pagerStart works out to pagerExist plus half the spare space.
     */
    private void playFragmentTransition(ImageMarkBaseFragment fragment) {
        if (editor == null) {
            return;
        }
        cancelAnimatorSet();
        animatorSet = new AnimatorSet();
        float topBarTransY = fragment.isDrawTypeMenu() ? 0 : -topBar.getHeight();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(topBar, "translationY", topBarTransY);

        editPager.setPivotX(editPager.getWidth() / 2f);
        editPager.setPivotY(0);
        float bottomBarTransY;

        float topBarHeight = topBar.getHeight();
        float bottomBarHeight = functionMenu.getHeight();
        // Example: a top bar of 100, a function menu of 200, and fragment bars of 100 on top and
        // 400 at the bottom give a spare space of -200 and pagerExist 0. In the general branch the
        // pager stays at translation 0 and, with a 1000 px pager, scales to 0.8.
        float bottomBarSpaceHeight = bottomBarHeight + topBarHeight - (fragment.calculateBottomBarHeight() + fragment.calculateTopBarHeight());

        float pagerExist = fragment.calculateTopBarHeight() - topBarHeight;
        float pagerStart = (bottomBarSpaceHeight + editPager.getHeight() - editPager.getHeight()) / 2 + pagerExist;

        float pivotScale = 1f;

        if (fragment instanceof TextMenuFragment || fragment instanceof TextEditorFragment
                || fragment instanceof TemplatePhotoFragment
                || fragment instanceof ImageStyleMenuFragment) {
            // Text, template photo and image style menus sync the selection and centre the pager
            // in the spare space. Property menus leave the pager where it is.
            syncSelectedElement();
            bottomBarTransY = pagerStart;
        } else if (fragment instanceof ImageElementCropFragment) {
            // For crop, a painter ratio below 1.33 shrinks the pager and keeps it under the
            // fragment's top bar; otherwise the pager is centred as for the text menus.
            if (editor.getPainterWidth() / editor.getPainterHeight() < 1.33f) {
                pivotScale = 1 + bottomBarSpaceHeight / (float) editPager.getHeight();
                bottomBarTransY = pagerExist;
            } else {
                bottomBarTransY = pagerStart;
            }
        } else if (fragment.isPropertyTypeMenu()) {
            bottomBarTransY = 0;
        } else {
            // With no spare space, the pager shrinks by the shortfall over its height, skipping
            // the scale when the height is zero. With spare space, it moves down by half of that
            // space.
            if (bottomBarSpaceHeight <= 0) {
                bottomBarTransY = pagerExist;
                if (editPager.getHeight() > 0) {
                    pivotScale = 1 + bottomBarSpaceHeight / (float) editPager.getHeight();
                }
            } else {
                bottomBarTransY = pagerExist + bottomBarSpaceHeight / 2;
            }
        }

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(editPager, "translationY", bottomBarTransY);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(editPager, "scaleX", pivotScale);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(editPager, "scaleY", pivotScale);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(functionMenu, "translationY", functionMenu.getHeight());
        animatorSet.playTogether(animator1, animator2, animator3, animator4, animator5);
        animatorSet.setDuration(250);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        animatorSet.start();
    }

    @Override
    public long getStartTime() {
        // Reports workId as the start time value.
        return workId;
    }

    @Override
    public String getEditorTag() {
        return analyticId;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    /**
     * 0--单图
     * 1--多图
     * -1--画布
     */
    @Override
    public int getEditingMode() {
        // Example: three paths give 1, one path gives 0, and a custom canvas gives -1 whatever the
        // paths.
        return isCustomCanvas ? -1 : ((imagePaths.size() <= 1) ? 0 : 1);
    }

    @Override
    public List<PainterInfo> getPainterInfoList() {
        // Returns an empty list before the editor exists.
        if (editor == null) {
            return new ArrayList<>();
        }
        return editor.clonePainterInfos();
    }

    public void clearWatermarkFlags() {
        if (editor == null) {
            return;
        }
        // Called after a successful payment. Removes this work's material ids from the restricted
        // set and turns off layout and element watermarks on all painters. Resets every page flag
        // with a SelectionState event, then posts CompatElement.
        String ids = WatermarkHelper.buildMaterialIdsString(editor.clonePainterInfos());
        WatermarkHelper.removeIdsContainedIn(this, ids);

        List<PainterInfo> painterInfos = editor.getPainterInfos();
        WatermarkHelper.setLayoutsWatermark(painterInfos, false);

        for (int i = 0; i < watermarkStates.size(); i++) {
            watermarkStates.set(i, false);
            EventBus.getDefault().post(new SelectionState(i, false));
        }

        WatermarkHelper.setWatermarkEnabledForAll(painterInfos, false);
        EventBus.getDefault().post(new CompatElement());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the editor when it exists; results that arrive before it is built are
        // dropped.
        if (editor != null) {
            editor.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press is handled in this order: an open guide, a fragment's delete mode, then the
        // fragment's own back handling. Only after those does the screen ask to discard changes or
        // close.
        if (pageGuideDelegate.dismissGuideIfShowing()) {
            return;
        }
        ImageMarkBaseFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.isShowDeleteModeBar()) {
            fragment.exitDeleteResourceMode();
            return;
        }
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        if (hasEditChanges()) {
            EditExitDialog editExitDialog = new EditExitDialog(this, R.style.Translucent_NoTitle);
            // The first button leaves the screen; the second only records that the user chose to
            // stay.
            editExitDialog.setListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageMarkStatisticUtils.onExitDialogClick(false);
                    ImageMarkActivity.super.onBackPressed();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageMarkStatisticUtils.onExitDialogClick(true);
                }
            });
            editExitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so they already exist for anything the base creation
        // runs, such as parseIntent's use of imageSaver.
        fragmentManager = getSupportFragmentManager();
        imageSaver = new MarkWorkUploader();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A screen closed without an export still sends the share report. Releasing the editor
        // last frees its painters.
        if (!exportFinished) {
            analyticDelegate.reportShareClick();
        }
        dismissSavingDialog();
        ImageMarkContract.Presenter presenter = (ImageMarkContract.Presenter) getPresenter();
        if (presenter != null) {
            presenter.onSecondaryAction();
        }
        GalleryConstants.listener = null;
        if (editor != null) {
            editor.releaseResources();
            editor = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch while this screen is open replaces it with a fresh screen built from the
        // new image list only; other extras are not carried over.
        finish();
        startWithImages(intent.getStringArrayListExtra("BUNDLE_KEY_IMAGE_PATH_LIST"), new ImageMarkOpenMenuBean(-3));
    }

    /**
     * 支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(FilterSettings result) {
        // Ignored before the editor exists. A paid result clears the watermark flags and exports
        // without covers. An isGrid result exports through exportImages, with covers unless direct
        // export is allowed, and logs the payment mode. Any other result only shows a network
        // toast when offline.
        if (editor == null) {
            return;
        }
        payResult = result;
        if (result.getEnabled()) {
            showSavingDialog();
            clearWatermarkFlags();
            editor.exportAll(1, null);
        } else if (result.isGrid()) {
            showSavingDialog();
            exportImages(1);

            ImageMarkStatisticUtils.logProductionErrorCode("image_mark",
                    "pay_fail",
                    result.getMode());
        } else {
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                ToastUtils.show(R.string.network_error);
            }
        }
    }

    private void exportImages(int type) {
        if (editor == null) {
            return;
        }
        // Watermark covers from ImageMarkWatermarks are added only when direct export is not
        // allowed.
        if (canExportDirect()) {
            editor.exportAll(type, null);
        } else {
            List<ExportCoverConfig> covers = ImageMarkWatermarks.buildExportCovers(editor);
            editor.exportAll(type, covers);
        }
    }


    /**
     * 授权后再次确认权限，并处理 Intent
     *
     * @param requestCode  当前请求的请求码
     * @param perms  当前同意的所有权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // The grant callback can report only some permissions, so every required one is checked
        // again before loading.
        if (EasyPermissions.hasPermissions(this, REQUIRED_PERMISSIONS)) {
            handleIntent(getIntent());
        }
    }

    /**
     * 授权失败后提示并关闭页面
     *
     * @param requestCode 当前请求的请求码
     * @param perms 被拒的权限组
     */
    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        super.onPermissionsDenied(requestCode, perms);
        // The screen cannot load without storage access, so it closes after a toast.
        ToastUtils.show(R.string.permission_storage_deny_tip);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetEvent(FlaggedMessage event) {
        // A flagged message triggers a new risk check that refreshes the watermark flags.
        if (event.isFlagged()) {
            checkRiskMaterials();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen repeats the risk check for VIP users and writes the current
        // work ID to ActivityStateCache again.
        if (LoginUtil.isVip()) {
            checkRiskMaterials();
        }
        ActivityStateCache.setIdentifier(this, workId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsInfo.getInstance().setSourceName("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Installs the default element filter as the editing policy every time the screen starts.
        EditGuard.getInstance().setPolicy(new DefaultElementFilter());
    }


    /**
     * 接收作品 ID 事件
     *
     * @param event 事件对象
     */
    @Subscribe
    public void recordIdEvent(Timestamp event) {
        // A work ID published as a Timestamp event replaces the current one. No thread mode is
        // given, so the handler runs on the posting thread.
        if (event != null) {
            setWorkId(event.getTimestamp());
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Sets a black status bar, then starts the permission check that leads to handleIntent.
        fitImmersionBar(false);
        getImmersionBar().statusBarColor(android.R.color.black).fitsSystemWindows(true).init();
        checkPermissionsAndLoad();
        ImageMarkStatisticUtils.trackCanvasAdd(isCustomCanvas, true, getEditingMode());
    }

    private void checkPermissionsAndLoad() {
        if (!EasyPermissions.hasPermissions(this, REQUIRED_PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, 1, REQUIRED_PERMISSIONS);
        } else {
            handleIntent(getIntent());
        }
    }

    private void openBalancePage(long payWorkId) {
        if (editor == null) {
            return;
        }
        // Opens the payment page for the uploaded work with a fixed entrance id, the image media
        // type, transparent display and this work's material id string.
        Map<String, Integer> traceInfo = new HashMap<>();
        traceInfo.put("entrance_id", 7);

        HashMap<String, Object> params = new HashMap<>();
        params.put("workId", payWorkId);
        params.put("materialId", 0);
        params.put("traceInfo", traceInfo);
        params.put("workMediaType", "image");
        params.put("from", "image_mark");
        String ids = WatermarkHelper.buildMaterialIdsString(editor.clonePainterInfos());
        params.put("ids", ids);
        params.put("transparent", true);
        ShadowManager.getPlatformBridge().openBalancePage(this, params);
    }

    /**
     * 记录作品 ID，并同步到缓存
     */
    private void setWorkId(long workId) {
        // The field is always updated. The cache write is skipped while finishing, so late upload
        // callbacks do not write for a closing screen.
        this.workId = workId;
        if (isFinishing()) {
            return;
        }
        ActivityStateCache.setIdentifier(this, workId);
    }

    private void saveAndShare(List<String> outputImages) {
        // Empty output or a missing editor counts as a failed save. Otherwise the share page opens
        // only if the user has paid or direct export is allowed: one painter passes a single path,
        // several pass the list. The export is then recorded once. The outputs and layouts are
        // uploaded in the background, with the flag set when not paid, and any returned work ID is
        // stored.
        dismissSavingDialog();
        if (editor == null || outputImages.size() == 0) {
            ToastUtils.show(R.string.mark_save_failed);
            analyticDelegate.trackEditorEvent("editor_save_error");
            return;
        }
        if (hasPurchased() || canExportDirect()) {
            editor.resetAllPainters();
            Map<String, Object> data = new HashMap<>();
            if (editor.getPainterCount() == 1) {
                data.put("image_path", outputImages.get(0));
                data.put("work_id", workId);
                Shadow.getInstance().getBridge(Platform.class).startImageSaveShareActivity(this, 0, data);
            } else {
                data.put("image_paths", outputImages);
                data.put("work_id", workId);
                ShadowManager.getPlatformBridge().startImageSaveShareActivity(this, 1, data);
            }
        }
        onExportFinished(outputImages);

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                imageSaver.submitWithLayouts(workId,
                        !hasPurchased(),
                        outputImages,
                        editor.clonePainterInfos(),
                        new MarkWorkUploader.MarkCallback() {
                    @Override
                    public void onSuccess(long payWorkId) {
                        setWorkId(payWorkId);
                    }

                    @Override
                    public void onError(ApiException parent) {

                    }
                });
            }
        });
        analyticDelegate.reportShareClick();
    }

    private void onExportFinished(List<String> outputImages) {
        // Runs only once. Success means at least as many outputs as input paths; in canvas mode
        // there are no input paths, so any output counts. Example: 3 paths and 2 outputs report an
        // export error.
        if (exportFinished || editor == null) {
            return;
        }
        boolean success = outputImages.size() >= imagePaths.size();
        if (success) {
            /**导出成功-埋点*/
            analyticDelegate.reportExportSuccess();
        } else {
            /**导出错误-导出失败-埋点*/
            analyticDelegate.trackEditorEvent("editor_export_error");
        }
        exportFinished = true;
    }

    private void onSaveClick(Unit unit) throws Exception {
        // Reached through the throttled save-click stream.
        loginAndSave();
    }

    /**
     * 解析 Intent 得到模板布局和图片路径等参数
     */
    private void parseIntent(Intent intent) {
        // Reads the template layout, paths, function code and category, then the work ID, which
        // goes through setWorkId so the cache also sees it.
        templateLayout = intent.getStringExtra("BUNDLE_KEY_TEMPALTE_LAYOUT");
        List<String> paths = intent.getStringArrayListExtra("BUNDLE_KEY_IMAGE_PATH_LIST");
        pendingFunction = intent.getIntExtra("function_map_toolmode", -1);
        ImageEditSession.setStoredValue(intent.getStringExtra("function_map_category_id"));
        setWorkId(intent.getLongExtra("BUNDLE_KEY_WORK_ID", 0));
        // On a re-edit, the painter data and upload record come from ImageMarkReEditor, which is
        // then cleared. The local isCustomCanvas only decides whether background paths are
        // rebuilt, one per painter, with a null path stored as an empty entry. The field is set
        // further down when no paths remain.
        if (workId > 0) {
            List<PainterInfo> reEditor = ImageMarkReEditor.getInstance().getPainterInfos();
            painterInfos.clear();
            painterInfos.addAll(reEditor);
            imageSaver.setRecordBody(ImageMarkReEditor.getInstance().getRecordBody());

            boolean isCustomCanvas = false;
            if (painterInfos.size() == 1) {
                Object layoutValue = painterInfos.get(0).getLayouts().get(0).getMetaInfo().get("customCanvas");
                if (layoutValue instanceof Boolean) {
                    isCustomCanvas = (boolean) layoutValue;
                }
            }

            if (!isCustomCanvas) {
                paths = new ArrayList<>();
                for (PainterInfo painterInfo : painterInfos) {
                    String backgroundPath = painterInfo.getLayouts().get(0).getBackgroundImage();
                    if (backgroundPath == null) {
                        backgroundPath = "";
                    }
                    paths.add(backgroundPath);
                }
            }
            ImageMarkReEditor.getInstance().clearPainterInfos();
        }

        // Any path means image mode, with a batch toast when there is more than one. No paths
        // means canvas mode. A re-edited work takes the size of its first painter; an empty
        // painter list is reported as a caught exception and the size stays at its current values.
        // A new canvas reads the size extras, which default to 0.
        if (paths != null && paths.size() > 0) {
            imagePaths.clear();
            imagePaths.addAll(paths);
            if (imagePaths.size() > 1) {
                ToastUtils.show(R.string.mark_current_batch_mode_toast);
            }
        } else {
            isCustomCanvas = true;
            if (workId > 0) {
                if (painterInfos.size() > 0) {
                    PainterInfo painterInfo = painterInfos.get(0);
                    canvasWidth = painterInfo.getWidth();
                    canvasHeight = painterInfo.getHeight();
                } else {
                    ShadowManager.getCrashReportBridge().postCatchedException(new RuntimeException("图片标记再编辑 PainterInfo 列表个数出错，workId = " + workId));
                }
            } else {
                canvasWidth = intent.getIntExtra("BUNDLE_KEY_CANVAS_WIDTH", 0);
                canvasHeight = intent.getIntExtra("BUNDLE_KEY_CANVAS_HEIGHT", 0);
            }
        }
    }

    /**
     * 启动多图，无回调
     */
    public static void startWithImages(ArrayList<String> reImagesPathList, ImageMarkOpenMenuBean menuBean) {
        startWithImages(reImagesPathList, menuBean, null);
    }

    /**
     * 以图片列表启动图片标记，可附带模板布局
     */
    public static void startWithImages(ArrayList<String> reImagesPathList, ImageMarkOpenMenuBean menuBean, String layoutJson) {
        // Uses the same extras as the canvas start, but with the path list. A null layout is
        // stored as a null extra and skipped by initEditor.
        Context context = IxsatixApplication.getContext();
        Intent intent = new Intent(context, ImageMarkActivity.class);
        intent.putStringArrayListExtra("BUNDLE_KEY_IMAGE_PATH_LIST", reImagesPathList);
        intent.putExtra("function_map_toolmode", menuBean.getToolMode());
        intent.putExtra("function_map_category_id", menuBean.getCategoryId());
        intent.putExtra("BUNDLE_KEY_TEMPALTE_LAYOUT", layoutJson);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 应用模板布局 JSON 到编辑器
     */
    private void applyLayoutJson(String layoutJson) {
        if (editor == null) {
            return;
        }

        // Parses a list of layouts with the element Gson and applies only the first. Inner borders
        // take the layout's border width. All line frames are attached to the line-frame
        // background after the loop, so element order does not matter. A null or empty list leaves
        // the editor unchanged.
        Gson gson = ElementGsonProvider.getGson();
        Type listType = new TypeToken<List<PainterInfo.Layout>>() {
        }.getType();
        List<PainterInfo.Layout> layouts = gson.fromJson(layoutJson, listType);
        List<LineFrameElementModel> frameList = new ArrayList<>();
        LineFrameBackgroundElementModel bg = null;
        if (layouts != null && !layouts.isEmpty()) {
            PainterInfo.Layout layout = layouts.get(0);
            List<BaseElement> elements = layout.getAllElements(false);
            for (BaseElement element : elements) {
                if (element instanceof InnerBorderElementModel) {
                    InnerBorderElementModel innerBorderElement = (InnerBorderElementModel) element;
                    LayoutBorderModel border = layout.getBorder();
                    if (border != null) {
                        innerBorderElement.setBorderWidth(border.getWidth());
                    }
                } else if (element instanceof LineFrameBackgroundElementModel) {
                    bg = (LineFrameBackgroundElementModel) element;
                } else if (element instanceof LineFrameElementModel) {
                    frameList.add((LineFrameElementModel) element);
                }
            }
            if (bg != null) {
                bg.setLineFrames(frameList);
            }
            editor.applyLayout(layout);
        }
    }

    private void showBreathAnimForGroup(GroupElementModel groupElement) {
        // Groups whose single child is text get no outline. The y offset adds the pager's
        // translation so the outline lines up with a pager moved by a transition.
        if (TextElementUtil.hasSingleTextChild(groupElement)) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (editor == null) {
                    return;
                }
                PainterLayout painterLayout = editor.getCurrentPainter().getEditView();
                if (painterLayout == null) {
                    return;
                }
                breathAnimView.showPaths(editor.getGroupPaths(groupElement), painterLayout.getCanvasInitOffsetX(),
                        (int) (painterLayout.getCanvasTranslationY() + editPager.getTranslationY()));
            }
        });
    }

}

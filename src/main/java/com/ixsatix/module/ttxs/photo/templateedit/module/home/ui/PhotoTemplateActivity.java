/*
 * Runs the photo-template editor screen. The template comes from the static PhotoTemplateCache and
 * the intent extras, or is downloaded first when the intent allows it. setupViews loads the
 * template, then wires the title bar, then wires the view pager. The pager setup posts a runnable
 * that builds the editor manager and either finishes loading locally or downloads the template and
 * feeds its painter infos in through updatePainterInfoList. Later fragment changes, title-bar
 * actions, save results, login events and lifecycle callbacks are routed to delegates inherited
 * from the parent class. The cache, the view model's work id and toolbarMode are the main shared
 * state between these paths.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import mark.edit.image.editor.home.event.ImageEditReadyEvent;
import mark.edit.image.editor.home.manager.EditorManager;
import mark.edit.image.editor.support.apm.ImageEditInfo;
import mark.edit.image.editor.support.painter.watermark.WatermarkCacheManager;

import com.ixsatix.android.sls.apm.EditInfoProvider;
import com.ixsatix.android.sls.apm.edit.EditApmTracker;
import com.ixsatix.android.sls.apm.edit.EditInfo;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.analytics.AnalyticsHelper;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.ext.activity.ActivityExtsKt;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.framework.permissions.PermissionTipHelper;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.foundations.framework.ui.UIHelper;
import com.ixsatix.foundations.sdk.imageloader.ImageLoaderManager;
import com.ixsatix.gui.popup.GUIBackPopup;
import com.ixsatix.gui.util.ScreenUtils;
import com.ixsatix.module.common.event.EditorStateEvent;
import com.ixsatix.module.common.event.account.LoginEvent;
import com.ixsatix.module.common.event.account.LogoutEvent;
import com.ixsatix.module.common.event.pay.PayResultEvent;
import com.ixsatix.module.tools.base.analytic.editor.painter.EditorCanvasClickAnalyticEntity;
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorPropertyTabClickAnalyticEntity;
import com.ixsatix.module.ttxs.imageedit.bean.template.ImageTemplateContentModel;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDataManager;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.dam.ImageMarkDamUtils;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkRiskDataManager;
import com.ixsatix.module.ttxs.imageedit.manager.PainterInfoEditorManager;
import com.ixsatix.module.ttxs.imageedit.module.album.TemplatePhotoFragment;
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.ui.PhotoSizePainterAdjustFragment;
import com.ixsatix.module.ttxs.imageedit.module.home.adapter.ImageMarkEditPagerAdapter;
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.EditorToolbarUIDelegate;
import com.ixsatix.module.ttxs.imageedit.module.home.widget.ImageMarkViewPager;
import com.ixsatix.module.ttxs.imageedit.module.template.TemplateMenuFragment;
import com.ixsatix.module.ttxs.imageedit.picture.property.ImagePropertyFragment;
import com.ixsatix.module.ttxs.imageedit.svg.SvgPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment;
import com.ixsatix.module.ttxs.imageedit.text.edit.ui.TextEditorFragment;
import com.ixsatix.module.ttxs.imageedit.text.property.TextPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.util.CropGridLauncher;
import com.ixsatix.module.ttxs.imageedit.util.EditSettings;
import com.ixsatix.module.ttxs.imageedit.util.PainterInfoUtils;
import com.ixsatix.module.ttxs.imageedit.util.ToolbarFragmentUtils;
import com.ixsatix.module.ttxs.imageedit.view.property.BasePropertyLayout;
import com.ixsatix.module.ttxs.imageedit.view.property.HomeMenuPropertyLayout;
import com.ixsatix.module.ttxs.imageedit.view.title.EditTitleListener;
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleDialog;
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleItems;
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleLayout;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkEditorFragment;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkMenuFragment;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.helper.PhotoTemplateRestoreHelper;
import com.ixsatix.module.ttxs.photo.templateedit.home.ExportTypeHelper;
import com.ixsatix.module.ttxs.photo.templateedit.home.PhotoTemplateEditorManager;
import com.ixsatix.module.ttxs.photo.templateedit.manager.PhotoTemplateCache;
import com.ixsatix.module.ttxs.photo.templateedit.manager.TemplateDownloader;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel;
import com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate.PhotoTemplateEditorAnalyticVMDelegate;
import com.ixsatix.module.ttxs.photo.templateedit.module.home.mvp.PhotoTemplatePresenter;
import com.ixsatix.module.ttxs.photo.templateedit.module.home.vm.PhotoTemplateViewModel;
import com.ixsatix.module.ttxs.photoedit.dialog.CropGridBatchHintDialog;
import com.ixsatix.painter.core.cache.BitmapCacheManager;
import com.ixsatix.painter.core.config.PainterConfigManager;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.threadpool.RendererThreadManager;
import com.ixsatix.painter.core.utils.DebugUtils;
import com.ixsatix.painter.editor.core.editor.EditorUtils;
import com.ixsatix.painter.editor.core.editor.GDEditorManager;
import com.ixsatix.painter.editor.export.action.ExportActionType;
import com.ixsatix.painter.editor.impl.provider.EditorResourceProvider;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片模板编辑器页面
 */
public class PhotoTemplateActivity extends PhotoTemplateEditorActivity implements EditInfoProvider {

    /**
     * View references are filled by the setup methods or lazily by the matching getters, so they
     * stay null until one of those has run.
     */
    private MarkEditTitleLayout titleLayout;
    private ImageMarkViewPager viewPager;
    private ImageMarkEditPagerAdapter pagerAdapter;
    private HomeMenuPropertyLayout menuPropertyLayout;

    /**
     * Normalised to an empty string when the intent model carries no tree id. It stays null if the
     * intent had no template model.
     */
    private String treeId;
    /**
     * Template passed in the intent extra. The download path needs it, and applyTemplate copies
     * its type and matting paths onto the downloaded model. It is null when the extra is absent.
     */
    private PhotoTemplateModel templateModel;
    /**
     * Read from the intent in setupViews and onNewIntent. Only startForDownload sets the extra to
     * true.
     */
    private boolean canDownloadTemplate = false;

    /**
     * Makes sure onEditViewReady is forwarded only for the first successful ImageEditReadyEvent.
     */
    private boolean editViewPending = true;
    /**
     * Written only by updateTitleBarVisibility: 3 for crop grid, 2 or 4 for poster templates, 1
     * otherwise. onMoreClick passes it to MarkEditTitleItems.create to choose the menu items.
     */
    private int toolbarMode = 1;
    /**
     * Compared against two fixed scene labels in isTemplateAllowed. Null counts as matching
     * neither.
     */
    @Nullable
    private String materialFrom;

    /**
     * A single instance for the activity's lifetime. It is bound to EditApmTracker in onCreate and
     * returned by editInfoForApm.
     */
    private final EditInfo editInfo = new ImageEditInfo();

    /**
     * 更新标题栏按钮
     */
    private void updateTitleBarVisibility() {
        // A crop-grid template shows only the crop-grid button, unless it is also a poster. For
        // example, crop grid plus poster takes the poster branch. With no editor manager yet,
        // isPoster and isComplex are both false.
        boolean isUseCropGrid = getTemplateModel().getContentModel().isCropGridTemplate();
        GDEditorManager edMgr = getEditorManager();
        boolean isPoster = edMgr != null && ExportTypeHelper.isPosterTemplate(edMgr.getAllPainterInfos());
        boolean isComplex = edMgr != null && ExportTypeHelper.isComplexTemplate(edMgr.getAllElements());
        int watermarkVisibility = View.GONE;
        int cropGridVisibility = View.GONE;
        // Crop-grid mode: the first two title buttons are hidden and the third is shown.
        if (isUseCropGrid && !isPoster) {
            cropGridVisibility = View.VISIBLE;
            titleLayout.setButtonsVisible(View.GONE, View.GONE, cropGridVisibility);
            toolbarMode = 3;
            watermarkVisibility = View.GONE;
        } else {
            if (isPoster) {
                titleLayout.setButtonsVisible(View.VISIBLE, View.VISIBLE, View.GONE);
                watermarkVisibility = View.VISIBLE;
                // Posters show the first two buttons. The mode then depends on the element mix: 2
                // when ExportTypeHelper reports a complex template, 4 otherwise.
                toolbarMode = isComplex ? 2 : 4;
            } else {
                titleLayout.setButtonsVisible(View.VISIBLE, View.GONE, View.GONE);
                watermarkVisibility = View.GONE;
                toolbarMode = 1;
            }
        }
        // Runs last so it overrides the branch above. The first and third buttons are hidden, and
        // the second keeps the watermark visibility chosen for the poster case.
        if (getTemplateModel().isHideSaveBtn()) {
            titleLayout.setButtonsVisible(View.GONE, watermarkVisibility, View.GONE);
        }
    }

    @Override
    public float getPainterScale(@NonNull PainterInfo painterInfo) {
        // Uses the pager's current width and height, so the result is only meaningful once the
        // pager has been laid out.
        return EditorUtils.calculateScale(painterInfo, viewPager.getWidth(), viewPager.getHeight());
    }

    @Override
    @NonNull
    public HomeMenuPropertyLayout getPropertyLayout() {
        // Looked up once by the id from getMarkTabLayoutId and then cached.
        if (menuPropertyLayout == null) {
            menuPropertyLayout = findViewById(getMarkTabLayoutId());
        }
        return menuPropertyLayout;
    }

    @Override
    @NonNull
    public MarkEditTitleLayout getEditTitleLayout() {
        // Looked up lazily here; setupTitleLayout assigns the same view directly.
        if (titleLayout == null) {
            titleLayout = findViewById(R.id.rl_template_home_top_bar);
        }
        return titleLayout;
    }

    @Override
    @NonNull
    public ImageMarkViewPager getImageMarkViewPager() {
        // Looked up lazily; setupViewPager also assigns this field before it attaches listeners.
        if (viewPager == null) {
            viewPager = findViewById(R.id.vp_image_mark_edit);
        }
        return viewPager;
    }

    @Nullable
    @Override
    public IxsatixActivity getActivity() {
        return this;
    }

    @Nullable
    private ImageMarkBaseFragment getCurrentFragment() {
        // Returns null until the posted runnable in setupViewPager has built the editor manager.
        EditorManager mgr = getEditorManager();
        if (mgr == null) {
            return null;
        }
        return mgr.getCurrentFragment();
    }

    @Override
    @Nullable
    public String getTreeId() {
        return this.treeId;
    }

    @NonNull
    private ImageTemplateModel getTemplateModel() {
        // Always reads through the presenter. Unlike most callers in this class, there is no
        // presenter null check here.
        return getPresenter().getTemplateModel2();
    }

    @Override
    public boolean isMultiMode() {
        // True unless the container bridge asks to hide the template button. The result feeds
        // isTemplateAllowed, which gates the template tab.
        return !(ShadowManager.getContainerBridge().isHidePhotoTemplateTemplateButton());
    }

    /**
     * Opens the template tab automatically only for fresh work. With workId 0 the tab opens after
     * 150 ms; with workId 42 nothing happens, so resumed works keep their current view.
     */
    private void scheduleDelayedRefresh() {
        if (!isTemplateAllowed()) {
            return;
        }
        long workId = getViewModel().getWorkId2();
        if (workId <= 0L) {
            runDelayed(this::openDefaultTab, 150L);
        }
    }

    /**
     * Returns false on null and does nothing else. Otherwise it records the work id in the view
     * model and the risk manager.
     */
    private boolean applyTemplateModel(ImageTemplateModel model) {
        if (model == null) {
            return false;
        }
        updateWorkId(model.getWorkId());
        if (getPresenter() != null) {
            String localWorkId = model.getLocalWorkId();
            if (worksUploadDelegate != null) {
                // A local work id of "0" is treated as "no local work" and passed as null; any
                // other string is passed unchanged.
                worksUploadDelegate.bindTemplate(model, "0".equals(localWorkId) ? null : localWorkId);
            }
            AnalyticsHelper.getInstance().setMaterialId(model.getMaterialId() + "");
            // The cache is consumed here, so a second loadTemplateFromIntent returns false unless
            // someone calls PhotoTemplateCache.set again. The clear only happens when a presenter
            // exists.
            PhotoTemplateCache.clear();
        }
        return true;
    }

    private boolean loadTemplateFromIntent() {
        // The cached model is read before the intent extra. Only this cached model decides the
        // return value; the extra only feeds view-model fields.
        ImageTemplateModel inputTemplateModel = PhotoTemplateCache.get();
        templateModel = (PhotoTemplateModel) getIntent().getSerializableExtra("BUNDLE_KEY_PHOTO_TEMPLATE_MODEL");
        if (templateModel != null) {
            // Copies the entry context from the intent model into the view model, which later
            // drives analytics, login enforcement and the save-button flag.
            getViewModel().setPageTitle(templateModel.getEditFrom());
            getViewModel().setSourceId(templateModel.getEditTopicId());
            getViewModel().setWorkTag(templateModel.getEditTopicTitle());
            getViewModel().setTemplateId(templateModel.getEditMaterialFrom());
            getViewModel().setCompelLogin(templateModel.isCompelLogin());
            treeId = TextUtils.isEmpty(templateModel.getTreeId()) ? "" : templateModel.getTreeId();
            materialFrom = templateModel.getEditMaterialFrom();
            getViewModel().getTemplateModel().setUserOverRole(templateModel.getUserOverRole());
            getViewModel().getTemplateModel().setHideSaveBtn(templateModel.getHideSaveBtn());
        }
        return applyTemplateModel(inputTemplateModel);
    }

    @Override
    public float getDisplayScale() {
        return viewPager.getY();
    }

    @Override
    public void onRotateCropEntranceClick(){
        // Forwards to the parent's overload with true; the flag's meaning lives in the parent
        // class.
        super.onRotateCropEntranceClick(true);
    }

    @Override
    public void undoRedoRefreshRisk() {
        // Called after undo or redo so the pay delegate can re-evaluate risk on the changed
        // content.
        if (payDelegate != null) {
            payDelegate.refreshRisk();
        }
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.vp_image_mark_edit);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The initial page 0 does not get an onPageSelected call from ViewPager. The first
            // idle scroll report at page 0 with zero offset fires it once instead.
            private boolean firstScrollPending = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (firstScrollPending && position == 0 && positionOffset == 0f && positionOffsetPixels == 0) {
                    onPageSelected(0);
                    firstScrollPending = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes undo/redo and the title bar. It also updates the
                // counter: position 2 of 5 editors shows "3 / 5".
                refreshTemplate();
                GDEditorManager em = getEditorManager();
                EditorToolbarUIDelegate uiDelegate = toolbarDelegate;
                if (uiDelegate != null && em != null) {
                    uiDelegate.setBatchSwitchPageText((position + 1) + " / " + em.getEditorCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                ImageMarkBaseFragment fragment = getCurrentFragment();
                // Fragments that declare needCloseWhenPageChanged are closed as soon as the user
                // starts dragging, before the page actually changes.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && fragment != null && fragment.needCloseWhenPageChanged()) {
                    fragment.finish();
                }
            }
        });
        // Posted so the editor manager is built after the pager is attached and measured, because
        // the painter scale is derived from the pager size.
        viewPager.post(new Runnable() {

            @Nullable
            private PhotoTemplateEditorManager createEditorManager() {
                if (getPresenter() == null) {
                    return null;
                }
                // The painter infos are taken out of the content model and the model's reference
                // is cleared, so from here on only the editor manager holds them.
                ImageTemplateContentModel contentModel = getPresenter().getTemplateModel2().getContentModel();
                List<PainterInfo> orgInfos = contentModel.getPainterInfoList();
                contentModel.setPainterInfoList(null);
                // Returning null makes run() finish the activity. By this point the infos are
                // already detached from the model.
                if (editManagerDelegate == null) {
                    return null;
                }
                return editManagerDelegate.buildEditorManager(orgInfos, viewPager, getPresenter().getEditorCallback());
            }

            private void initializeEditor(@NonNull PhotoTemplateEditorManager editorManager) {
                // Shared setup after the manager exists: tabs, repeat binding, the multi-page
                // toolbar with its "1 / N" counter, and a flush of the image loader memory cache.
                getMarkTabUIDelegate().refreshTabs();
                if (repeatDelegate != null) {
                    repeatDelegate.bindEditorManager(editorManager);
                }
                if (toolbarDelegate != null) {
                    toolbarDelegate.setOperationVisible(editorManager.hasMultipleEditors());
                    toolbarDelegate.setBatchSwitchPageText("1 / " + editorManager.getEditorCount());
                }
                ImageLoaderManager.getInstance().clearMemoryCache(IxsatixApplication.getContext());
            }

            @Override
            public void run() {
                PhotoTemplateEditorManager editorManager = createEditorManager();
                // Without a manager the screen has nothing to show, so it closes.
                if (editorManager == null) {
                    finish();
                    return;
                }
                // The adapter is kept in the field because updatePainterInfoList later calls
                // notifyDataSetChanged on it.
                viewPager.setAdapter(pagerAdapter = new ImageMarkEditPagerAdapter(
                        editorManager,
                        getSupportFragmentManager(),
                        false
                ));
                PhotoTemplateEditorAnalyticVMDelegate analyticDelegate = PhotoTemplateActivity.this.analyticDelegate;
                if (analyticDelegate != null) {
                    analyticDelegate.onEditorCreated();
                }
                initializeEditor(editorManager);
                // Loads locally when the view model's template already has a material id or
                // downloading is not allowed. For example, material id 0 with canDownloadTemplate
                // true goes to the download path; material id 123 stays local.
                if (getViewModel().getTemplateModel().getMaterialId() != 0
                        || !canDownloadTemplate) {
                    // Local path order: maybe open the template tab, report load, save restore
                    // data, then start a full risk check.
                    scheduleDelayedRefresh();
                    if (analyticDelegate != null) {
                        analyticDelegate.reportEditorLoaded();
                    }
                    if (getPresenter() != null) {
                        getPresenter().saveTemplateRestoreData();
                    }
                    if (payDelegate != null) {
                        payDelegate.requestRiskCheck(true);
                    }
                    return;
                }
                // Downloading needs the intent model; without it the activity finishes.
                if (templateModel == null) {
                    finish();
                    return;
                }
                // The loading dialog is dismissed in both callbacks: in applyTemplate on success,
                // and before the toast on failure.
                showLoadingDialog();
                TemplateDownloader.download(
                        PhotoTemplateActivity.this,
                        templateModel,
                        new TemplateDownloader.Callback() {
                            @Override
                            public void onSuccess(ImageTemplateModel imageTemplateModel) {
                                // applyTemplate touches views and the editor manager, so it is
                                // posted to the main thread.
                                UIHelper.runOnMainThread(() -> applyTemplate(imageTemplateModel, editorManager));
                            }

                            @Override
                            public void onFailure(String originMaterialId) {
                                // On failure the user sees a toast and the activity closes;
                                // nothing of the partial template is kept.
                                dismissLoadingDialog();
                                ToastHelper.showResource(R.string.template_template_resource_download_fail);
                                finish();
                            }

                            private void applyTemplate(ImageTemplateModel imageTemplateModel, PhotoTemplateEditorManager editorManager) {
                                // The downloaded model takes the photo-template type and the
                                // matting replacement paths from the intent model before its
                                // painter infos are prepared.
                                imageTemplateModel.setPhotoTemplateType(templateModel.getType());
                                //替换抠图链接
                                imageTemplateModel.replaceAutoMattingUrl(templateModel.getAutoMattingPaths());
                                // Each painter info is prepared, adjusted and then scaled to the
                                // pager size before the manager receives it, matching how locally
                                // loaded templates are displayed.
                                for (PainterInfo info : imageTemplateModel.getContentModel().getPainterInfoList()) {
                                    PainterInfoUtils.preparePainterInfo(info);
                                    PainterInfoUtils.adjustPainterInfo(info);
                                    info.setScale(getPainterScale(info));
                                }
                                // The watermark cache is refreshed from the new infos before the
                                // editor gets them.
                                WatermarkCacheManager.refreshCache(imageTemplateModel.getPainterInfoList());
                                editorManager.setPainterInfos(imageTemplateModel.getPainterInfoList());
                                //保存模板信息
                                PhotoTemplateCache.set(imageTemplateModel);
                                editorManager.getPainterEditor().refresh();
                                // isInit true makes updatePainterInfoList reset the adapter to
                                // page 0, refresh the title bar and save restore data.
                                updatePainterInfoList(imageTemplateModel.getPainterInfoList(), true);
                                dismissLoadingDialog();
                                // Called after loading so the template tab can open once the
                                // downloaded template is in place.
                                scheduleDelayedRefresh();
                            }
                        });
            }
        });
    }

    private void setupTitleLayout() {
        titleLayout = findViewById(R.id.rl_template_home_top_bar);
        // The preview button is never offered on this screen.
        titleLayout.setPreviewBtnVisible(View.GONE);
        titleLayout.setEditTitleListener(new EditTitleListener() {

            // With several editors a confirmation dialog comes first; with one editor the action
            // runs at once. Both paths log the click with the material id and call onSaveClick(4).
            // Without an upload delegate neither the statistic nor the save happens.
            private void handleCropGridClick() {
                GDEditorManager em = getEditorManager();
                if (em != null && em.hasMultipleEditors()) {
                    new CropGridBatchHintDialog(PhotoTemplateActivity.this).
                            setConfirmClickListener(view -> {
                                if (worksUploadDelegate != null) {
                                    ImageMarkStatisticUtils.onCropGridBtnClick(
                                            "切宫格按钮",
                                            String.valueOf(getTemplateModel().getMaterialId()));
                                    worksUploadDelegate.onSaveClick(4);
                                }
                            }).show();
                } else {
                    if (worksUploadDelegate != null) {
                        ImageMarkStatisticUtils.onCropGridBtnClick(
                                "切宫格按钮",
                                String.valueOf(getTemplateModel().getMaterialId()));
                        worksUploadDelegate.onSaveClick(4);
                    }
                }
            }

            @Override
            public void onMoreClick() {
                // The menu items depend on toolbarMode, on whether any element is complex, and on
                // the hide-save flag. Action types 1 to 5 are handled below; any other value is
                // ignored.
                ImageMarkStatisticUtils.onMoreIconClick(false);
                boolean isComplex = false;
                GDEditorManager em = getEditorManager();
                if (em != null) {
                    // This uses hasComplexElements, a different helper from the isComplexTemplate
                    // check in updateTitleBarVisibility.
                    isComplex = ExportTypeHelper.hasComplexElements(em.getAllElements());
                }
                new MarkEditTitleDialog(PhotoTemplateActivity.this)
                        .setItems(MarkEditTitleItems.create(toolbarMode, isComplex, getTemplateModel().isHideSaveBtn()))
                        .setListener((view, actionType) -> {
                            switch (actionType) {
                                case 1:
                                    handleCropGridClick();
                                    break;
                                case 2:
                                    if (exportDelegate != null) {
                                        exportDelegate.startExportWithDefaultCovers(3, false);
                                    }
                                    break;
                                case 3:
                                    if (worksUploadDelegate != null) {
                                        worksUploadDelegate.onSaveClick(1);
                                    }
                                    break;
                                case 4:
                                    ImageMarkDamUtils.INSTANCE.openHelpPage(PhotoTemplateActivity.this);
                                    break;
                                case 5:
                                    if (exportDelegate != null) {
                                        exportDelegate.startExportWithDefaultCovers(5, false);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }).show();
            }

            @Override
            public void onCropGridClick() {
                // The crop-grid hint setting is turned off and the button kept visible before the
                // same handler runs as from the more menu.
                EditSettings.setCropGridHintEnabled(false);
                titleLayout.setCropGridBtnVisible(View.VISIBLE);
                handleCropGridClick();
            }

            @Override
            public void onSaveClick() {
                if (worksUploadDelegate != null) {
                    worksUploadDelegate.onSaveClick(1);
                }
            }

            @Override
            public void onBackClick() {
                // Routes through the activity's onBackPressed, so the title back button gets the
                // same fragment and unsaved-changes handling as the system back key.
                onBackPressed();
            }

            @Override
            public void onRemoveWatermarkClick() {
                if (payDelegate != null) {
                    payDelegate.removeWatermarkClick();
                }
            }

            @Override
            public void onExportClick() {
                if (exportDelegate != null) {
                    exportDelegate.startExportWithDefaultCovers(3, false);
                }
            }
        });
        // This sets the initial save-button state. updateTitleBarVisibility may change the title
        // buttons again later.
        titleLayout.setSaveBtnVisible(getTemplateModel().isHideSaveBtn() ? View.GONE : View.VISIBLE);
    }

    private void openDefaultTab() {
        //模拟点击模板按钮
        getMarkTabUIDelegate().clickTab(true, 13);
    }

    public boolean isTemplateAllowed() {
        // Entries from either of the two fixed scene labels never get the template flow, even in
        // multi mode. A null materialFrom counts as neither.
        final boolean isDrawingFrom = materialFrom != null
                && (materialFrom.equals("抠图场景页") || materialFrom.equals("九宫格落地页"));
        return isMultiMode() && !isDrawingFrom;
    }

    @Override
    public void onReportPropertyTabClick(@NonNull String tabName) {
        // The delegate field is copied into a local before the null check, a pattern repeated
        // wherever analyticDelegate is used.
        PhotoTemplateEditorAnalyticVMDelegate analyticDelegate = this.analyticDelegate;
        if (analyticDelegate != null) {
            analyticDelegate.reportPropertyTabClick(tabName);
        }
    }

    @Override
    public int getMarkTabLayoutId() {
        return R.id.mtl_template_function_menu;
    }

    @Override
    public void refreshTemplate() {
        // Runs on page selection, after showFragment and after initial load. It rebinds the repeat
        // delegate to whatever manager exists, which may be null.
        if (toolbarDelegate != null) {
            toolbarDelegate.refreshUndoRedo();
        }
        updateTitleBarVisibility();
        if (repeatDelegate != null) {
            repeatDelegate.bindEditorManager(getEditorManager());
        }
    }

    @Override
    protected void setupViews() {
        // The parent's view setup runs first; then the download flag is read before the template
        // load that depends on it.
        super.setupViews();
        canDownloadTemplate = getIntent().getBooleanExtra("BUNDLE_KEY_CAN_DOWNLOAD_TEMPLATE", false);
        boolean success = false;
        try {
            // Any exception while reading the cache or casting the intent extra is printed and
            // treated as a failed load.
            success = loadTemplateFromIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty cache is acceptable when downloading is allowed, because the download fills it.
        // The title layout is set up before the pager because pager callbacks reach
        // updateTitleBarVisibility, which uses titleLayout.
        if (canDownloadTemplate || success) {
            setupTitleLayout();
            setupViewPager();
        } else {
            finish();
        }
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Storage permission is requested after the parent's data setup. A write-storage denial
        // closes the screen in onPermissionsDenied.
        requestStoragePermissions();
    }

    @Override
    public boolean interceptTabClick(int type) {
        // Returning true consumes the click: tab 13 is refused when templates are not allowed, and
        // the presenter is asked to refresh its callback instead.
        if (type == 13
                && !isTemplateAllowed()) {
            if (getPresenter() != null) {
                getPresenter().refreshCallback();
            }
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public List<Integer> getTabIds() {
        // A fresh list on every call, always holding tab ids 11 and 22 in that order.
        List<Integer> tabList = new ArrayList<>();
        tabList.add(11);
        tabList.add(22);
        return tabList;
    }

    @Override
    protected void dispatchTouchDownEvent(float x, float y) {
        if (editManagerDelegate != null) {
            // Touch-down coordinates are forwarded with the pager as the reference view and the
            // flag false.
            editManagerDelegate.onElementTouched(viewPager, x, y, false);
        }
    }

    @Override
    public void initDelegates() {
        super.initDelegates();
    }

    @Override
    public void initViewModel() {
        // The view model is cast to PhotoTemplateViewModel and attached to this view before the
        // presenter receives it, so the presenter sees an attached view model.
        super.initViewModel();
        ((PhotoTemplateViewModel) getViewModel()).attachView(this);
        PhotoTemplatePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.attachViewModel(getViewModel());
        }
    }

    @Override
    @Nullable
    public View getElementViewAt(@NonNull BaseElement element, float x, float y) {
        // Popup anchoring is delegated entirely to the DAM popup delegate.
        return getDamPopupWindowDelegate().getPopupAnchorView(element, x, y);
    }

    @Override
    public int getPageIndex() {
        // Returns -1 before setupViewPager has assigned the pager; onImagesSaved treats that the
        // same as page 0.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    @Override
    public void refreshPage() {
        getMarkTabUIDelegate().refreshTabs();
    }

    @Override
    public void updatePainterInfoList(@NonNull List<? extends PainterInfo> contentList, boolean isInit) {
        // Nothing happens without an editor manager, so calls made before the posted runnable has
        // finished are ignored.
        PhotoTemplateEditorManager em = getEditorManager();
        if (em == null) {
            return;
        }
        if (isInit) {
            // On initial load the adapter is told the page set changed and the pager jumps back to
            // the first page.
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
        // The work ids and category ids of the current view-model template are copied onto the
        // cached model, so the rebinding in applyTemplateModel keeps the current work. With an
        // empty cache, applyTemplateModel returns false and nothing is rebound.
        ImageTemplateModel templateModel = PhotoTemplateCache.get();
        // Read before any rebinding so the template-switch check below compares against the
        // material id that was in use before.
        long oldMaterialId = getViewModel().getPreviousMaterialId();
        if (templateModel != null) {
            templateModel.setWorkId(getViewModel().getTemplateModel().getWorkId());
            templateModel.setLocalWorkId(getViewModel().getTemplateModel().getLocalWorkId());
            templateModel.setChannelCategoryId(getViewModel().getTemplateModel().getChannelCategoryId());
            templateModel.setDesignCategoryId(getViewModel().getTemplateModel().getDesignCategoryId());
        }
        applyTemplateModel(templateModel);
        getMarkTabUIDelegate().refreshTabs();
        if (repeatDelegate != null) {
            repeatDelegate.bindEditorManager(em);
        }
        if (toolbarDelegate != null) {
            toolbarDelegate.setOperationVisible(em.hasMultipleEditors());
            toolbarDelegate.setBatchSwitchPageText("1 / " + em.getEditorCount());
        }
        PhotoTemplateEditorAnalyticVMDelegate analyticDelegate = this.analyticDelegate;
        if (analyticDelegate != null) {
            // A switch is reported only when there was a previous template. For example, with
            // previous id 0 no switch is reported, but the load report below still runs.
            if (oldMaterialId != 0L && analyticDelegate.isTemplateChanged(oldMaterialId)) {
                analyticDelegate.reportTemplateSwitch("编辑器-换模板");
            }
            analyticDelegate.reportEditorLoaded();
        }
        if (isInit) {
            refreshTemplate();
            if (getPresenter() != null) {
                getPresenter().saveTemplateRestoreData();
            }
        }
        // Every painter-info update ends with a full risk check.
        if (payDelegate != null) {
            payDelegate.requestRiskCheck(true);
        }
    }

    @Override
    public void scaleCanvas(float proportion, float scaleX) {
        if (panelAnimDelegate != null) {
            // Canvas scaling is handled entirely by the panel animation delegate; without it the
            // call does nothing.
            panelAnimDelegate.scaleEditPanel(proportion, scaleX);
        }
    }

    @Override
    public void addFragment(@NonNull ImageMarkBaseFragment fragment) {
        // The template menu takes the whole sub-function container: menu selection is cleared and
        // disabled, and the bottom margin is removed. removeFragment later restores the margin to
        // the menu height.
        if (fragment instanceof TemplateMenuFragment) {
            BasePropertyLayout propertyLayout = getMarkTabUIDelegate().getMenuLayout();
            propertyLayout.clearSelection();
            propertyLayout.setSelectEnable(false);
            View v = findViewById(R.id.fl_photo_template_sub_function);
            ((ViewGroup.MarginLayoutParams) (v.getLayoutParams())).setMargins(0, 0, 0, 0);
            v.requestLayout();
        }
        EditorManager em = getEditorManager();
        if (em != null) {
            em.addFragment(getSupportFragmentManager(), fragment);
        }
        // Text and watermark fragments start a risk check with false, unlike the full check after
        // loading.
        if (fragment instanceof TextEditorFragment
                || fragment instanceof TextMenuFragment
                || fragment instanceof WatermarkMenuFragment
                || fragment instanceof WatermarkEditorFragment) {
            if (payDelegate != null) {
                payDelegate.requestRiskCheck(false);
            }
        }
        // Draw-type menus hide the panel; hideFragment shows it again for the same fragment type.
        if (fragment.isDrawTypeMenu()) {
            if (panelDelegate != null) {
                panelDelegate.setPanelVisible(false);
            }
        }
    }

    @Override
    public void showFragment(@NonNull ImageMarkBaseFragment fragment) {
        // The size-adjust fragment has its own path: the panel opens through the animation
        // delegate and the template refreshes after 100 ms. Paging and the toolbar come back, and
        // the method returns before the general handling below.
        if (fragment instanceof PhotoSizePainterAdjustFragment) {
            if (panelAnimDelegate != null) {
                panelAnimDelegate.openPanel(fragment, getSizeAdjustVMDelegate());
            }
            runDelayed(this::refreshTemplate, 100L);
            viewPager.setPagingEnabled(true);
            if (toolbarDelegate != null) {
                toolbarDelegate.setToolbarVisible(true);
            }
            return;
        }
        // Only fragments that enable the home transition animation go through the panel delegate.
        if (fragment.enableHomeTransitionAnim()) {
            if (panelDelegate != null) {
                panelDelegate.showPanel(fragment, null);
            }
        }
        PhotoTemplateEditorManager editorManager = getEditorManager();
        if (editorManager != null) {
            // The repeat delegate is rebound only when no fragment is current.
            if (editorManager.getCurrentFragment() == null
                    && repeatDelegate != null) {
                repeatDelegate.bindEditorManager(editorManager);
            }
        }
        // Paging is re-enabled here, reversing the setPagingEnabled(false) in removeFragment.
        viewPager.setPagingEnabled(true);
        if (toolbarDelegate != null
                && editorManager != null) {
            toolbarDelegate.setToolbarVisible(true);
            // The toolbar is updated with a null fragment, returning it to the state without a
            // fragment; the second argument reflects multi-page editing.
            toolbarDelegate.updateForFragment(null, editorManager.hasMultipleEditors(), false);
        }
        refreshTemplate();
        // Fragments that move the floating toolbar slide it in by their visible panel height;
        // hideFragment slides it out by the same height.
        if (fragment.needTranslateGlobalFloatToolbarWithPanel()) {
            if (toolbarDelegate != null) {
                toolbarDelegate.slideInFromTop(fragment.getVisiblePanelHeight());
            }
        }
    }

    @Override
    public void hideFragment(@NonNull ImageMarkBaseFragment fragment) {
        // Mirrors addFragment: draw-type menus make the panel visible again.
        if (fragment.isDrawTypeMenu()) {
            if (panelDelegate != null) {
                panelDelegate.setPanelVisible(true);
            }
        }
        // The size-adjust fragment closes through the animation delegate and skips the
        // full-watermark reset and toolbar slide below.
        if (fragment instanceof PhotoSizePainterAdjustFragment) {
            if (panelAnimDelegate != null) {
                panelAnimDelegate.closePanel(fragment, getSizeAdjustVMDelegate());
            }
            return;
        }
        if (fragment.enableHomeTransitionAnim()) {
            if (panelDelegate != null) {
                panelDelegate.hidePanel(fragment, null);
            }
        }
        // Leaving any other fragment always turns full-watermark mode off; onElementSelected may
        // turn it on again.
        getFullWaterUIDelegate().setFullWatermarkMode(false);
        if (fragment.needTranslateGlobalFloatToolbarWithPanel()) {
            if (toolbarDelegate != null) {
                toolbarDelegate.slideOutToTop(fragment.getVisiblePanelHeight());
            }
        }
    }

    @Override
    @NonNull
    public EditInfo editInfoForApm() {
        return editInfo;
    }

    @Override
    public void removeFragment(@NonNull ImageMarkBaseFragment fragment) {
        PhotoTemplateEditorManager editorManager = getEditorManager();
        if (editorManager == null) {
            return;
        }
        // The same container id is used for the margin change and for the manager's showFragment
        // call.
        int targetContainerViewId = R.id.fl_photo_template_sub_function;
        View v = findViewById(targetContainerViewId);
        // For the template menu, selection is enabled again, item 200 is selected, and the bottom
        // margin is set to the menu height so the container sits above the menu. Any other
        // fragment gets zero margins.
        if (fragment instanceof TemplateMenuFragment) {
            BasePropertyLayout propertyLayout = getMarkTabUIDelegate().getMenuLayout();
            propertyLayout.setSelectEnable(true);
            propertyLayout.setItemSelected(200);
            ((ViewGroup.MarginLayoutParams) (v.getLayoutParams())).setMargins(0, 0, 0, getMarkTabUIDelegate().getMenuLayout().getHeight());
        } else {
            ((ViewGroup.MarginLayoutParams) (v.getLayoutParams())).setMargins(0, 0, 0, 0);
        }
        v.requestLayout();
        // When the manager does not display the fragment, analytics, toolbar and paging changes
        // are all skipped. The margin change above has already been applied.
        if (!editorManager.showFragment(getSupportFragmentManager(), targetContainerViewId, fragment)) {
            return;
        }
        // Canvas-click analytics apply only to text, image and SVG property fragments, and only
        // while an element is selected.
        String fragmentName = null;
        if (fragment instanceof TextPropertyMenuFragment) {
            fragmentName = "文字";
        } else if (fragment instanceof ImagePropertyFragment) {
            fragmentName = "图片";
        } else if (fragment instanceof SvgPropertyMenuFragment) {
            fragmentName = "SVG";
        }
        if (fragmentName != null
                && editorManager.getSelectedElement() != null) {
            EditorCanvasClickAnalyticEntity.trackCanvasClickEventWithElement(
                    fragmentName,
                    editorManager.getSelectedElement().getMarkId(),
                    String.valueOf(getMaterialId2()),
                    String.valueOf(getTemplateModel().getWorkId())
            );
        }
        // The replace-tab event's location label depends on whether the selected element sits
        // inside a top-level group.
        if (fragment instanceof TemplatePhotoFragment
                && editorManager.getSelectedElement() != null) {
            EditorPropertyTabClickAnalyticEntity.createTemplate()
                    .setFirstFunTab("替换")
                    .setTabLocation(
                            editorManager.getSelectedElement().getTopGroupElement() != null ?
                                    "点击素材呼起-组-图片" : "点击素材呼起-图片"
                    )
                    .setTemplateId(getMaterialId2())
                    .setMaterialId(String.valueOf(editorManager.getSelectedElement().getMarkId()))
                    .build();
        }
        if (toolbarDelegate != null) {
            // Fragments without toolbar support hide the toolbar; others update it for this
            // fragment.
            if (!ToolbarFragmentUtils.supportsToolbar(fragment)) {
                toolbarDelegate.setToolbarVisible(false);
            } else {
                toolbarDelegate.updateForFragment(fragment, editorManager.hasMultipleEditors(), false);
            }
        }
        // Paging is disabled while this fragment is displayed, and the repeat control is hidden;
        // showFragment enables paging again.
        viewPager.setPagingEnabled(false);
        if (repeatDelegate != null) {
            repeatDelegate.setRepeatVisibility(View.INVISIBLE);
        }
    }

    public long getMaterialId2() {
        return getTemplateModel().getMaterialId();
    }

    @Override
    public void setRemoveWatermarkButtonVisible(int i) {
        // Takes a View visibility constant straight from the caller.
        titleLayout.setRemoveWatermarkBtnVisible(i);
    }

    @Override
    public void onElementSelected(@Nullable BaseElement element) {
        // Only a watermark element of fullscreen type turns full-watermark mode on. Any other
        // element, or null, turns it off.
        boolean hasFullscreenWatermark = element instanceof WatermarkElementModel
                && ((WatermarkElementModel) element).isFullscreenWaterType();
        getFullWaterUIDelegate().setFullWatermarkMode(hasFullscreenWatermark);
    }

    @Override
    public void onImagesSaved(@NonNull List<String> list, @Nullable PayResultEvent payResultEvent, int type) {
        // Results after destruction, or with no images, are ignored.
        if (isDestroyed() || list.isEmpty()) {
            return;
        }
        // A pending pay result is consumed here: the flag is cleared and nothing else runs for
        // this delivery.
        if (payResultEvent != null && payResultEvent.isPending()) {
            payResultEvent.setPending(false);
            return;
        }
        GDEditorManager editorManager = getEditorManager();
        if (editorManager != null) {
            // All editors are prepared and the exit is reported before leaving for the next
            // screen.
            editorManager.prepareAll();
        }
        if (analyticDelegate != null) {
            analyticDelegate.reportExit();
        }
        if (ExportActionType.isCropGrid(type)) {
            // Crop grid uses the image of the current page. For page index 2 it takes list.get(2);
            // index 0 or -1 falls back to the first image, so the list needs at least pageIndex +
            // 1 entries.
            String filePath = list.get(0);
            if (getPageIndex() > 0)
                filePath = list.get(getPageIndex());
            CropGridLauncher.launch(
                    this,
                    filePath,
                    getTemplateModel().getContentModel().getCropGridNum(),
                    getTemplateModel().getMaterialId(),
                    getViewModel().getBalanceResultEvent()
            );
        } else {
            Map<String, Object> mapObj = new HashMap<>();
            // One image goes under the single-path key, more than one under the list key. Both
            // cases carry the material, work and category ids of the current template.
            if (list.size() == 1) {
                mapObj.put("image_path", list.get(0));
            } else {
                mapObj.put("image_paths", list);
            }
            mapObj.put("material_id", getTemplateModel().getMaterialId());
            mapObj.put("material_uuid", "");
            mapObj.put("poster_id", String.valueOf(getTemplateModel().getMaterialId()));
            mapObj.put("balance_result", payResultEvent);
            mapObj.put("work_id", getTemplateModel().getWorkId());
            mapObj.put("design_category_id", getTemplateModel().getDesignCategoryId());
            ShadowManager.getPlatformBridge().startImageSaveShareActivity(
                    this,
                    2,
                    mapObj
            );
        }
        // Restore data is cleared after either branch, so a finished save is not offered for
        // restore.
        PhotoTemplateRestoreHelper.clearRestoreData();
    }

    private Unit handleBackPopupChoice(Integer choice) {
        // Only choice 0 leaves the screen. It calls the parent's onBackPressed, which skips this
        // class's override and so does not show the popup again. The Unit result is null because
        // nothing reads it.
        if (choice == 0) {
            if (analyticDelegate != null) {
                analyticDelegate.reportExit();
            }
            super.onBackPressed();
            ImageMarkStatisticUtils.onBackPopupClick(false);
        }
        return null;
    }

    private void resetEditorState() {
        // Used after login success and logout: the work id goes back to 0, the upload delegate
        // resets, shared mark data is cleared, and a risk check starts with false.
        updateWorkId(0L);
        if (worksUploadDelegate != null) {
            worksUploadDelegate.resetWork();
        }
        ImageMarkDataManager.getInstance().clearData();
        if (payDelegate != null) {
            payDelegate.requestRiskCheck(false);
        }
    }

    private void requestStoragePermissions() {
        String[] req = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1; denials are handled in onPermissionsDenied.
        if (!EasyPermissions.hasPermissions(this, req)) {
            PermissionTipHelper.showTip(this, R.string.permission_sdcard_request_content);
            EasyPermissions.requestPermissions(this, 1, req);
        }
    }

    private void updateWorkId(long workId) {
        // The view model is always updated; risk binding is skipped while finishing. onRestart
        // binds the same work id again.
        getViewModel().setWorkId(workId);
        if (isFinishing()) {
            return;
        }
        ImageMarkRiskDataManager.bindWorkId(this, workId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on to the framework.
        super.onCreate(null);
        // Binds the same editInfo instance that editInfoForApm returns.
        EditApmTracker.INSTANCE.bindEditInfo(editInfoForApm());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent stops here, so even the editor manager never sees that result.
        if (data == null) {
            return;
        }
        PhotoTemplateEditorManager editorManager = getEditorManager();
        // Request 9199 with RESULT_OK stores the returned cover path on the current editor's work
        // info. Other results, including 9199 with another result code, go to the manager.
        if (resultCode == RESULT_OK
                && requestCode == 9199) {
            String coverPath = data.getStringExtra("video_cover");
            getCurrentEditor().getWorkInfo().setCoverPath(coverPath);
        } else if (editorManager != null) {
            editorManager.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Restore data is cleared on every finish, including failed setup and the relaunch in
        // onNewIntent.
        PhotoTemplateRestoreHelper.clearRestoreData();
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new resource provider is installed on every start.
        PainterConfigManager.getInstance().setProvider(new EditorResourceProvider());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the risk binding that updateWorkId skips while finishing, using the view
        // model's current work id.
        ImageMarkRiskDataManager.bindWorkId(this, getViewModel().getWorkId2());
    }

    @Override
    public void onBackPressed() {
        // Order matters: the DAM popup is hidden first, then a visible current fragment may
        // consume back. Only after that is the unsaved-changes check applied.
        hideDamPopup();
        ImageMarkBaseFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.isVisible() && fragment.onBackPressed()) {
            return;
        }
        if (hasUnsavedChanges()) {
            // The popup is anchored under the title bar with a 10 dp horizontal offset;
            // handleBackPopupChoice decides whether to leave.
            GUIBackPopup.INSTANCE.showBackPopupAsDropDown(this, titleLayout,
                    ScreenUtils.dpToPx(this, 10.0f), 0,
                    choice -> handleBackPopupChoice(choice));
            return;
        }
        if (analyticDelegate != null) {
            analyticDelegate.reportExit();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page name is set on every resume.
        AnalyticsHelper.getInstance().setPageName("图片模板编辑器");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This instance closes and a new activity is launched with the new intent's template,
        // instead of reloading in place.
        setIntent(intent);
        canDownloadTemplate = getIntent().getBooleanExtra("BUNDLE_KEY_CAN_DOWNLOAD_TEMPLATE", false);
        finish();
        PhotoTemplateModel starterTemplate = (PhotoTemplateModel) getIntent().getSerializableExtra("BUNDLE_KEY_PHOTO_TEMPLATE_MODEL");
        if(canDownloadTemplate){
            startForDownload(starterTemplate);
        }else{
            // The cache is read and consumed through loadTemplateFromIntent, then startEditor
            // fills it again from the presenter's template model. A false load means nothing is
            // launched.
            if (!loadTemplateFromIntent()) {
               return;
            }
            startEditor(getTemplateModel(), starterTemplate);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter refresh runs first. Then the global bitmap cache and renderer threads are
        // cleared, and this activity's painter infos are removed before the parent's teardown.
        if (getPresenter() != null) {
            getPresenter().refreshEditor();
        }
        BitmapCacheManager.getInstance().clear();
        RendererThreadManager.clearAll();
        PainterInfoEditorManager.INSTANCE.removePainterInfos(this);
        super.onDestroy();
    }

    public void showToast(int messageId) {
        ActivityExtsKt.showToast(this, messageId);
    }

    /**
     * Starts without an intent template model, so the entry-context fields stay unset and download
     * is not possible.
     */
    public static void start(@NonNull ImageTemplateModel imageTemplateModel) {
        startEditor(imageTemplateModel, null);
    }

    public static void startEditor(@NonNull ImageTemplateModel imageTemplateModel, @Nullable PhotoTemplateModel photoTemplateModel) {
        // An empty painter list aborts the launch: debug builds show a toast, and a caught
        // exception is always reported to the crash bridge.
        if (imageTemplateModel.getContentModel().getPainterInfoList().isEmpty()) {
            if (DebugUtils.isDebug()) {
                ToastHelper.showText("海报编辑页 PainterInfo 数据丢失，跳转「海报编辑页」失败");
            }
            ShadowManager.getCrashReportBridge().postCatchedException(new RuntimeException("海报编辑页 PainterInfo 数据丢失，跳转「海报编辑页」失败"));
            return;
        }
        // The model travels through the static cache, not the intent; loadTemplateFromIntent reads
        // it there.
        PhotoTemplateCache.set(imageTemplateModel);
        Context context = IxsatixApplication.getContext();
        Intent intent = new Intent(context, PhotoTemplateActivity.class);
        intent.putExtra("BUNDLE_KEY_PHOTO_TEMPLATE_MODEL",photoTemplateModel);
        // The launch uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // the activity from outside an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startForDownload(PhotoTemplateModel photoTemplateModel) {
        // The cache is emptied so nothing stale is applied; the template arrives only through
        // TemplateDownloader.
        PhotoTemplateCache.set(null);
        Context context = IxsatixApplication.getContext();
        Intent intent = new Intent(context, PhotoTemplateActivity.class);
        intent.putExtra("BUNDLE_KEY_PHOTO_TEMPLATE_MODEL",photoTemplateModel);
        intent.putExtra("BUNDLE_KEY_CAN_DOWNLOAD_TEMPLATE", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NonNull LoginEvent event) {
        // Only the "login_success" message resets the editor; other login events are ignored.
        if ("login_success".equals(event.getMsg())) {
            resetEditorState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        resetEditorState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initEditViewComplete(ImageEditReadyEvent event) {
        // Failed ready events leave the pending flag set, so a later successful event is still
        // forwarded once.
        if (editViewPending
                && event.isSuccess()) {
            if (editManagerDelegate != null) {
                editManagerDelegate.onEditViewReady();
            }
            editViewPending = false;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditorStateEvent event) {
        if (getEditorManager() != null) {
            refreshTemplate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissionList) {
        super.onPermissionsDenied(requestCode, deniedPermissionList);
        // Camera or audio denial only shows a toast and is checked first. A write-storage denial
        // shows a toast and closes the editor.
        if (deniedPermissionList.contains(Manifest.permission.CAMERA)
                || deniedPermissionList.contains(Manifest.permission.RECORD_AUDIO)) {
            showToast(R.string.rationale_camera_content);
        } else if (deniedPermissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showToast(R.string.permission_storage_deny_tip);
            finish();
        }
    }

    @Override
    public boolean isVideoEditor() {
        return false;
    }

    @Override
    public void onToolModeHandled(int toolMode) {
    }

}

/*
 * Runs the image-mark editor screen. `initData` copies the launch extras into the view model,
 * `EditSessionState` and the work model. `setupViews` asks for storage permission, and once it is
 * granted `startEditing` builds the title bar and pager listener, compresses the chosen images and
 * then loads the editor. The editor is opened inside a posted pager task so that it runs after
 * layout. That task builds the page adapter and may fetch a mark element or layout by id. Editor
 * events come back through `editListener`, which refreshes the toolbar, saves the work, shows
 * guides and keeps watermark and analytics state in step. Panel fragments are attached by
 * `showPanelFragment` and torn down through the open and close callbacks, which switch pager
 * paging and toolbar state. The inherited delegates may be null, so every use of them is guarded.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import photoedit.base.core.app.common.event.FullscreenWatermarkEvent;
import photoedit.base.core.app.common.event.ImageEditReadyEvent;
import photoedit.base.core.app.common.util.image.path.ImageSizeUtils;

import com.ixsatix.analytics.android.sdk.analyticsa.PhotoEditWindLogUtils;
import com.ixsatix.android.sls.apm.EditInfoProvider;
import com.ixsatix.android.sls.apm.edit.EditApmInfo;
import com.ixsatix.android.sls.apm.edit.EditApmTracker;
import com.ixsatix.foundations.framework.analytics.AnalyticsHelper;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.framework.permissions.PermissionTipHelper;
import com.ixsatix.foundations.framework.ui.UIHelper;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.core.ObjectUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoaderManager;
import com.ixsatix.gui.util.ScreenUtils;
import com.ixsatix.gui.popup.GUIBackPopup;
import com.ixsatix.module.common.bus.event.LoginEvent;
import com.ixsatix.module.common.bus.event.LogoutEvent;
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter;
import com.ixsatix.module.ttxs.apm.ActivityApmInfo;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.bean.TemplateInfoBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.ImageMarkModel;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.base.MenuBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.constant.PhotoEditorHostPageType;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDataManager;
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeMapper;
import com.ixsatix.module.ttxs.imageedit.common.statistic.FunTabStatistics;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.compress.CompressCallback;
import com.ixsatix.module.ttxs.imageedit.compress.CompressCallbacks;
import com.ixsatix.module.ttxs.imageedit.compress.ImageCompressor;
import com.ixsatix.module.ttxs.imageedit.dam.ImageMarkDamUtils;
import com.ixsatix.module.ttxs.imageedit.dam.guide.DamGuideHelper;
import com.ixsatix.module.ttxs.imageedit.dam.guide.DamSubGuideHelper;
import com.ixsatix.module.ttxs.imageedit.home.EditorAnalyticsHooks;
import com.ixsatix.module.ttxs.imageedit.home.EditorCallback;
import com.ixsatix.module.ttxs.imageedit.home.EditorManager;
import com.ixsatix.module.ttxs.imageedit.home.FragmentListener;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkRiskDataManager;
import com.ixsatix.module.ttxs.imageedit.manager.ImageEditManager;
import com.ixsatix.module.ttxs.imageedit.manager.PainterInfoEditorManager;
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.ui.PhotoSizePainterAdjustFragment;
import com.ixsatix.module.ttxs.imageedit.module.home.adapter.ImageMarkEditPagerAdapter;
import com.ixsatix.module.ttxs.imageedit.module.home.mvp.ImageMarkContract;
import com.ixsatix.module.ttxs.imageedit.module.home.vm.ImageMarkViewModel;
import com.ixsatix.module.ttxs.imageedit.module.home.widget.ImageMarkViewPager;
import com.ixsatix.module.ttxs.imageedit.module.template.TemplateMenuFragment;
import com.ixsatix.module.ttxs.imageedit.text.edit.ui.TextEditorFragment;
import com.ixsatix.module.ttxs.imageedit.util.EditSessionState;
import com.ixsatix.module.ttxs.imageedit.util.ElementUrlLoader;
import com.ixsatix.module.ttxs.imageedit.util.FragmentUtils;
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView;
import com.ixsatix.module.ttxs.imageedit.view.property.HomeMenuPropertyLayout;
import com.ixsatix.module.ttxs.imageedit.view.title.EditTitleCallbacks;
import com.ixsatix.module.ttxs.imageedit.view.title.EditTitleListener;
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleDialog;
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleItems;
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleLayout;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.dialog.CropGridBatchHintDialog;
import com.ixsatix.module.ttxs.photoedit.shadow.ImageMarkOpenMenuBean;
import com.ixsatix.painter.core.cache.BitmapCacheManager;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.LayoutBorderModel;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.threadpool.RendererThreadManager;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.editor.action.Action;
import com.ixsatix.painter.editor.action.ActionCommand;
import com.ixsatix.painter.editor.core.editor.EditorUtils;
import com.ixsatix.painter.editor.core.editor.GDEditorManager;
import com.ixsatix.painter.editor.element.lineframe.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.element.path.model.PathElementModel;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements `EditInfoProvider` so the APM tracker can read `apmEditInfo`, which `onCreate`
 * records as soon as the activity is created.
 */
public class ImageMarkActivity extends ImageMarkEditorActivity implements EditInfoProvider {
    //tag
    private static final String TAG = ImageMarkActivity.class.getSimpleName();

    /**
     * `requestStoragePermission` and `onPermissionsGranted` both check this whole set, so editing
     * starts only when every entry has been granted.
     */
    private static final String[] PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Passed together with `markId` and `debugTemplate` to `ElementUrlLoader` when `loadEditor`
     * fetches a mark element for a new work.
     */
    private long materialUpdateAt;
    /**
     * When true, the save button is hidden on both the work model and the title bar, and the item
     * list of the "more" dialog is built from this flag.
     */
    private boolean debugTemplate;
    /**
     * Written only by `onResume` (true) and `onPause` (false).
     */
    private boolean resumed;
    /**
     * Defaults to 0 when the extra is absent. `loadEditor` fetches an element only when it is
     * above 0, and `applyPlogTemplate` also uses it as the template id.
     */
    private long markId;
    //topBar
    private MarkEditTitleLayout topBarLayout;
    //viewPager
    private ImageMarkViewPager editPager;

    /**
     * Looked up lazily by `getPropertyLayout` from the view id returned by `getFunctionMenuId`.
     */
    private HomeMenuPropertyLayout propertyLayout;
    /**
     * Looked up lazily by `getBreathAnimView` on first access.
     */
    private ElementBreathAnimView breathAnimView;
    //viewpager的数据适配器
    private ImageMarkEditPagerAdapter pagerAdapter;
    /**
     * -1 means the intent named no tool. In that case `loadEditor` switches to mode 13 and opens
     * that menu, but only for a non-matting source with no saved work.
     */
    private int toolMode = -1;
    /**
     * Makes `initEditViewComplete` notify the closed guide once at most, however many ready events
     * arrive.
     */
    private boolean firstInit = true;
    //apm信息
    private EditApmInfo apmEditInfo = new ActivityApmInfo(this);
    //创作来源
    private int createType = -1;
    /**
     * Read from the intent and handed unchanged to `openEditor`.
     */
    private String imageBoxUrl;
    //抠图任务id和抠图文件的原图地址
    private long mattingTaskId;
    /**
     * Read from the intent together with `mattingTaskId`. A task id above 0 also stops
     * `loadEditor` from loading a mark element.
     */
    private String mattingOriginUrl;
    /**
     * Set by `showMarkGuide` when a new mark element is added. `onFragmentClosed` dismisses it and
     * clears it to null.
     */
    @Nullable
    private DamGuideHelper elementGuide;
    /**
     * Second-step guide created from the first guide's tap. It is dismissed and cleared in
     * `onFragmentClosed` as well.
     */
    @Nullable
    private DamSubGuideHelper subGuide;
    /**
     * `startEditing` can be reached from both `requestStoragePermission` and
     * `onPermissionsGranted`; this flag makes the setup and the image compression run only once.
     */
    private boolean initialized = false;
    /**
     * Editor callback handed out by `getEditorConfig`. The editor reports fragment, action,
     * undo/redo, layout and selection events here, and most of them end by refreshing the toolbar
     * or saving the work.
     */
    EditorCallback editListener = new FragmentListener() {

        /**
         * 刷新工具栏状态并保存作品
         */
        private void refreshEditorState() {
            // Toolbar state is refreshed before the save, and `onSaveWorks` receives the fixed
            // argument 2 on every edit event that comes through here.
            if (toolbarDelegate != null) {
                toolbarDelegate.refreshState();
            }

            if (worksUploadDelegate != null) {
                worksUploadDelegate.onSaveWorks(2);
            }
        }

        /**
         * 刷新编辑和按钮状态
         */
        private void refreshAll() {
            // Saves and refreshes the toolbar first, then asks the editor manager to redraw. This
            // is used for commit, undo, redo and reset.
            refreshEditorState();
            EditorManager editorManager = ImageMarkActivity.this.getEditorManager();
            if (editorManager != null) {
                editorManager.refreshEditor();
            }
        }

        /**
         * 新添加的图片标记元素显示引导
         */
        private void showMarkGuide(@NonNull BaseElement element) {
            // The guide is shown only if an editor exists, the element's mark category type is 0,
            // a `MenuBaseFragment` is open, and a view for the element can be found.
            EditorManager editorManager = ImageMarkActivity.this.getEditorManager();
            if (editorManager == null) {
                return;
            }
            if (element.getMarkCategoryType() != 0) {
                return;
            }
            if (!(editorManager.getCurrentFragment() instanceof MenuBaseFragment)) {
                return;
            }
            BaseElementView elementView = editorManager.getElementContainer().findElementView(element);
            if (elementView != null) {
                ViewGroup rootView = findViewById(R.id.fl_image_mark_home_root);
                // Two-step guide. Tapping the first guide dismisses it and finds the view for the
                // element under the tap coordinates. A second guide is then placed on that view,
                // and tapping the second guide clicks that view for the user.
                elementGuide = new DamGuideHelper(ImageMarkActivity.this, rootView, elementView, new Function2<Float, Float, Unit>() {
                    @Override
                    public Unit invoke(Float touchX, Float touchY) {
                        //下一张引导
                        if (elementGuide != null) {
                            elementGuide.dismiss();
                        }

                        // Uses the tap coordinates delivered by the first guide. If no view is
                        // found there, the chain stops after the first guide.
                        View targetParent = findViewForElement(element, touchX, touchY);
                        if (targetParent != null) {
                            subGuide = new DamSubGuideHelper(ImageMarkActivity.this, rootView, targetParent, new Function2<Float, Float, Unit>() {
                                @Override
                                public Unit invoke(Float x, Float y) {
                                    if (subGuide != null) {
                                        subGuide.dismiss();
                                    }
                                    // Forwards the guided tap so the user ends up where a direct
                                    // click on the target view would take them.
                                    targetParent.performClick();
                                    return null;
                                }
                            });
                            subGuide.show(null);
                        }
                        return null;
                    }
                });
                elementGuide.show(null);
            }
        }

        @Override
        public void onFragmentShown(@NonNull ImageMarkBaseFragment fragment) {
            // Forwards to the activity method, which attaches the fragment and may adjust the
            // template menu margins.
            ImageMarkActivity.this.onFragmentShown(fragment);
        }

        @Override
        public void onFragmentClosed(@NonNull ImageMarkBaseFragment fragment) {
            // Analytics are reported before the activity restores paging and the toolbar for the
            // closed fragment.
            EditorAnalyticsHooks.reportFragmentClosed(this, fragment);
            ImageMarkActivity.this.onFragmentClosed(fragment);
        }

        @Override
        public void dismissLoadingDialog() {
            ImageMarkActivity.this.dismissLoadingDialog();
        }

        @Override
        public void onFragmentOpened(@NonNull ImageMarkBaseFragment fragment) {
            EditorAnalyticsHooks.reportFragmentOpened(this, fragment);

            // The full-screen watermark overlay is hidden while a fragment is open.
            // `onSelectionChanged` shows it again only when no fragment is open.
            getFullWaterUIDelegate().setFullWaterVisible(false);

            ImageMarkActivity.this.onFragmentOpened(fragment);
        }

        @Nullable
        @Override
        public View findViewForElement(@NonNull BaseElement element, float touchX, float touchY) {
            // Finding the element view is delegated to the popup-window delegate, which
            // `onElementMoved` also calls.
            return getDamPopupWindowDelegate().findViewForElement(element, touchX, touchY);
        }

        @Override
        public void onFragmentChanged(ImageMarkBaseFragment baseFragment) {
            if (baseFragment instanceof TextEditorFragment) {
                BaseElement selectedElement = baseFragment.getCurrentEditElement();
                boolean isSelectedAll = (selectedElement != null ? selectedElement.getTopGroupElement() : null) instanceof GroupElementModel;
            }
        }

        @Override
        public void openMaterialStore() {
            // The numeric arguments are passed to the statistics helper exactly as given, together
            // with the editor type derived from `getHostPageType`.
            FunTabStatistics.openMarkMaterialStoreClick(ImageMarkActivity.this, 0L, 0L, EditorTypeMapper.fromHostPageType(getHostPageType()), "template", 9194, 11);
        }

        @Override
        public float calcDisplayScale(PainterInfo info) {
            // Scale is computed from the painter size against the pager's current size. The pager
            // therefore has to be laid out already, which is why `loadEditor` posts its work to
            // the pager.
            return EditorUtils.calcScale(info.getWidth(), info.getHeight(), editPager.getWidth(), editPager.getHeight());
        }

        @Override
        public void showPanelFragment(@NonNull ImageMarkBaseFragment fragment) {
            ImageMarkActivity.this.showPanelFragment(fragment);
        }

        @Override
        public void onEditCommitted() {
            EditorAnalyticsHooks.reportEditCommitted(this);
            // A committed edit saves the work and redraws through `refreshAll`.
            refreshAll();
        }

        @Override
        public void onUndo() {
            EditorAnalyticsHooks.reportUndo(this);
            refreshAll();
            // Undo and redo can add or remove paid content, so the risk state is refreshed after
            // the redraw. `onRedo` does the same.
            ImageMarkActivity.this.undoRedoRefreshRisk();
        }

        @Override
        public void onActionExecuted(@NonNull ActionCommand actionCommand) {
            EditorAnalyticsHooks.reportAction(this, actionCommand);

            // Only the first action of a command decides the reaction. A command whose first
            // action is REMOVE or GESTURE hides the photo panel; one whose first action is ADD may
            // show the mark guide for the added element.
            if (actionCommand.getActions() != null && actionCommand.getActions().size() > 0) {
                Action action = (Action) actionCommand.getActions().get(0);
                Action.ActionType actionType = action.getActionType();
                if (actionType == Action.ActionType.REMOVE || actionType == Action.ActionType.GESTURE) {
                    if (photoPanelDelegate != null) {
                        photoPanelDelegate.hidePanel();
                    }
                } else if (actionType == Action.ActionType.ADD) {
                    showMarkGuide(action.getElement());
                }
            }
            // When no fragment panel is open, the global toolbar is synced after every action so
            // undo/redo and selection buttons match the editor.
            if (ImageMarkActivity.this.getCurrentFragment() == null) {
                if (toolbarDelegate != null) {
                    toolbarDelegate.syncEditorState();
                }
            }
        }

        @Override
        public void onEditLoaded() {
            EditorAnalyticsHooks.reportEditLoaded(this);
            // Loading saves the work and refreshes the toolbar, but unlike commit it does not
            // redraw the editor.
            refreshEditorState();
        }

        @Override
        public void showLoadingDialog() {
            ImageMarkActivity.this.showLoadingDialog();
        }

        @Override
        public void onRedo() {
            EditorAnalyticsHooks.reportRedo(this);
            refreshAll();
            ImageMarkActivity.this.undoRedoRefreshRisk();
        }

        @Override
        public void onLayoutApplied(@NonNull PainterInfo.Layout layout, long layoutId) {
            // A new layout can switch its watermark, so every page's watermark flag is recomputed
            // first.
            refreshWatermarkStates();
            if (analyticDelegate != null) {
                // The "template changed" event is reported only when the analytics delegate sees a
                // different layout id. `onTemplateSwitched` is called in either case.
                boolean isTempChanged = analyticDelegate.isTemplateChanged(layoutId);
                if (isTempChanged) {
                    analyticDelegate.reportEvent("编辑器-换模板");
                }
                analyticDelegate.onTemplateSwitched();
            }
            // The view model keeps the id of the last applied layout as the template id.
            getViewModel().setTemplateId(layoutId);

            if (editManagerDelegate != null) {
                editManagerDelegate.dismissHints();
            }
        }

        @Override
        public void onElementMoved(@NonNull BaseElement movedElement, float x, float y) {
            // The returned view is not used here; the delegate is called with the element's new
            // position.
            getDamPopupWindowDelegate().findViewForElement(movedElement, x, y);
        }

        @Override
        public int getCurrentPageIndex() {
            // Delegates to the activity, which returns -1 until the pager exists.
            return ImageMarkActivity.this.getCurrentPageIndex();
        }

        @Override
        public void onEditReset() {
            EditorAnalyticsHooks.reportEditReset(this);
            // Reset goes through the same save-and-redraw path as commit.
            refreshAll();
        }

        @Override
        public void onSelectionChanged(@Nullable BaseElement lastElement, @Nullable BaseElement currentElement, boolean isMultiple) {
            EditorManager currentEditorManager = ImageMarkActivity.this.getEditorManager();
            if (currentEditorManager == null) {
                return;
            }
            // The overlay state is only touched when no fragment is open. It turns visible only
            // for a selected watermark element of the full-screen type, and a null selection hides
            // it.
            if (currentEditorManager.getCurrentFragment() == null) {
                boolean showWaterMark = currentElement instanceof WatermarkElementModel && ((WatermarkElementModel) currentElement).isFullscreenWaterType();
                getFullWaterUIDelegate().setFullWaterVisible(showWaterMark);
            }

            // The toolbar is synced even when the overlay was left unchanged.
            if (toolbarDelegate != null) {
                toolbarDelegate.syncEditorState();
            }
        }

        @Override
        @PhotoEditorHostPageType
        public String getHostPageType() {
            // Fixed host page type. `openMaterialStore` maps it to the editor type for statistics.
            return "host_page_img_mark_type";
        }
    };

    /**
     * Work id held by the view model. A value of 0 or below is treated throughout as "no saved
     * work", for example in `loadEditor`.
     */
    public long getWorkId4() {
        return getViewModel().getWorkId2();
    }


    /**
     * 过滤掉不存在的本地图片地址
     */
    @Nullable
    private static ArrayList<String> filterExistingPaths(@Nullable List<String> imagePaths) {
        // A null list stays null, so the intent extra is written as null rather than as an empty
        // list.
        if (imagePaths == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        for (String path : imagePaths) {
            // Remote URLs are kept without any check. A local path that does not exist is logged
            // and dropped. For a list of one remote URL and one missing local file, only the URL
            // is kept.
            if (!ImageSizeUtils.isRemoteUrl(path) && !new File(path).exists()) {
                PhotoEditWindLogUtils.INSTANCE.imageCreatePainterInfoError(path, false);
            } else {
                result.add(path);
            }
        }
        return result;
    }

    public boolean hasMultiplePages2() {
        // True only for two or more page images; it controls the page-mode toggle and how the
        // toolbar is laid out for fragments.
        return ((ImageMarkViewModel) getViewModel()).getPageImages().size() > 1;
    }

    @Override
    protected void dispatchTouchDownEvent(float x, float y) {
        // A touch-down on the screen is forwarded with the pager so the delegate can hit-test
        // elements in the current page.
        if (editManagerDelegate != null) {
            editManagerDelegate.onElementTouched(editPager, x, y, true);
        }
    }

    @NonNull
    @Override
    public EditApmInfo editInfoForApm() {
        return apmEditInfo;
    }

    private void readIntentExtras(Intent intent) {
        // Absent numeric extras default to 0 and an absent create type to -1. Later code treats
        // these as "not given".
        markId = intent.getLongExtra("extra_mark_id", 0);
        materialUpdateAt = intent.getLongExtra("extra_material_update_at", 0);
        debugTemplate = intent.getBooleanExtra("extra_debug_template", false);

        createType = intent.getIntExtra("extra_create_type", -1);
        imageBoxUrl = intent.getStringExtra("extra_image_box_url");
        //抠图任务id
        mattingTaskId = intent.getLongExtra("extra_matting_task_id", 0);
        mattingOriginUrl = intent.getStringExtra("extra_matting_origin_url");

        // These read `getIntent()` instead of the parameter. `initData` passes `getIntent()`, so
        // both give the same values.
        getViewModel().setPageTitle(getIntent().getStringExtra("extra_from"));
        getViewModel().setMaterialFrom(getIntent().getStringExtra("extra_material_from"));
        getViewModel().setImageKey(getIntent().getStringExtra("extra_biz_from_type"));
        getViewModel().setSourceId(getIntent().getStringExtra("extra_topic_id"));
        getViewModel().setWorkTag(getIntent().getStringExtra("extra_topic_title"));
        // 批量的图片或者水印路径
        ArrayList<String> imagePaths = intent.getStringArrayListExtra("extra_image_path_list");
        ArrayList<String> imageElementPaths = intent.getStringArrayListExtra("extra_image_element_paths");

        //ToolMode用来区分首页的功能项
        toolMode = intent.getIntExtra("extra_tool_mode", -1);

        // Stored in shared session state, where `addElementResource` and `initEditViewComplete`
        // read the tool mode back.
        EditSessionState.setCategoryId(intent.getStringExtra("extra_category_id"));
        EditSessionState.setMarkId(markId);
        EditSessionState.setToolMode(toolMode);
        // The current model is reused when one exists, so an edit already in progress keeps its
        // settings; otherwise a new model is created.
        ImageMarkModel model = ImageEditManager.getCurrentModel();
        if (model == null) {
            model = new ImageMarkModel();
        }
        // A work id already on the model wins. Only when it is 0 is a non-zero id from the view
        // model copied in.
        if (model.getWorkId() == 0) {
            long workId = getViewModel().getWorkId2();
            if (workId != 0) {
                model.setWorkId(workId);
            }
        }
        model.setHideSaveBtn(debugTemplate);

        if (worksUploadDelegate != null) {
            worksUploadDelegate.applyImageModel(model);
        }

        // Writes the model's id back to the view model and refreshes risk, so both hold the same
        // work id.
        updateWorkId(model.getWorkId());

        // Canvas size defaults to 0 when absent and is passed unchanged to the delegate along with
        // the paths.
        int imageWidth = intent.getIntExtra("extra_canvas_width", 0);
        int imageHeight = intent.getIntExtra("extra_canvas_height", 0);
        if (editManagerDelegate != null) {
            // Painters from a re-edit are loaded before the new image paths are added.
            editManagerDelegate.loadReEditPainters();
            editManagerDelegate.addImagePaths(imagePaths, imageElementPaths, imageWidth, imageHeight);
        }
    }

    @Nullable
    private ImageMarkBaseFragment getCurrentFragment() {
        // Null when the edit-manager delegate or its editor is missing; callers treat that as "no
        // fragment open".
        EditorManager editorManager = getEditorManager();
        if (editorManager == null) {
            return null;
        }
        return editorManager.getCurrentFragment();
    }

    private void onFragmentShown(@NonNull ImageMarkBaseFragment fragment) {
        // The template menu clears and disables tab selection and removes the container's bottom
        // margin. `showPanelFragment` sets these up differently for the same fragment type.
        if (fragment instanceof TemplateMenuFragment) {
            View functionVisible = findViewById(R.id.fl_photo_edit_image_mark_sub_function);
            getMarkTabUIDelegate().getTabLayout().clearSelection();
            getMarkTabUIDelegate().getTabLayout().setSelectEnable(false);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) functionVisible.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            functionVisible.requestLayout();
        }

        EditorManager editorManager = getEditorManager();
        if (editorManager != null) {
            // The fragment is opened only when an editor exists, but the top bar check below runs
            // in either case.
            editorManager.openFragment(getSupportFragmentManager(), fragment);
        }
        if (fragment.needHideTopbar()) {
            setTopBarVisible(false);
        }
    }

    private void startEditing(Intent intent) {
        // Guard so a second permission callback does not build the title bar or listener twice.
        if (initialized) {
            return;
        }
        initialized = true;
        // `setupPageListener` assigns `editPager`, and `compressImagesThenLoad` leads to
        // `loadEditor`, which posts to that pager, so this order is required.
        setupTitleBar();
        setupPageListener();
        compressImagesThenLoad();
    }

    private void setupPageListener() {
        // Overwrites any instance that `getViewPager` found earlier; both look up the same id.
        editPager = findViewById(R.id.vp_image_mark_edit);
        editPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean initialScroll = true;

            @Override
            public void onPageScrollStateChanged(int state) {
                ImageMarkBaseFragment fragment = getCurrentFragment();
                // Starting a drag closes the open fragment if it asks to be closed when the page
                // changes, before the pager moves on.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && fragment != null && fragment.needCloseWhenPageChanged()) {
                    fragment.finish();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first scroll report at page 0 with zero offset is turned into
                // `onPageSelected(0)`. This sets the page counter for the first page, which gets
                // no selection callback of its own when the adapter is set. The flag then keeps it
                // from repeating.
                if (initialScroll && position == 0 && positionOffset == 0f && positionOffsetPixels == 0) {
                    onPageSelected(0);
                    initialScroll = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (toolbarDelegate != null) {
                    toolbarDelegate.refreshState();
                }
                EditorManager editorManager = getEditorManager();
                if (editorManager == null) {
                    return;
                }
                // The counter is 1-based. With position 0 and three editors it shows "1 / 3".
                toolbarDelegate.setBatchSwitchPageText(position + 1 + " / " + editorManager.getEditorCount());
            }
        });
    }

    private void onFragmentClosed(@NonNull ImageMarkBaseFragment fragment) {
        // Both guide steps are dismissed and cleared so a stale guide does not stay over the home
        // screen.
        if (subGuide != null) {
            subGuide.dismiss();
            subGuide = null;
        }
        if (elementGuide != null) {
            elementGuide.dismiss();
            elementGuide = null;
        }
        if (fragment.needHideTopbar()) {
            setTopBarVisible(true);
        }
        if (fragment.enableHomeTransitionAnim()) {
            // The size-adjust fragment reopens its panel through the animation delegate and
            // refreshes undo/redo 100 ms later. Other fragments reopen through the photo panel
            // delegate.
            if (fragment instanceof PhotoSizePainterAdjustFragment) {
                if (panelAnimDelegate != null) {
                    panelAnimDelegate.openPanel(fragment, getSizeAdjustVMDelegate());
                }
                runDelayed(this::refreshToolbar, 100);
            } else if (photoPanelDelegate != null) {
                photoPanelDelegate.openPanel(fragment, null);
            }
        }

        // Re-enables the paging that `showPanelFragment` turned off while the panel was open.
        editPager.setPagingEnabled(true);
        if (toolbarDelegate != null) {
            toolbarDelegate.setGlobalToolbarVisible(true);
            // The toolbar is shown again and laid out for no fragment, taking the page count into
            // account.
            toolbarDelegate.updateForFragment(null, hasMultiplePages2(), true);
            toolbarDelegate.refreshState();
        }

        if (fragment.needTranslateGlobalFloatToolbarWithPanel() && toolbarDelegate != null) {
            // Fragments that pushed the floating toolbar away with their panel slide it back in by
            // the panel's visible height.
            toolbarDelegate.slideInFromTop(fragment.getVisiblePanelHeight());
        }
    }

    private void loadEditor() {
        // Posted to the pager so the editor opens after layout, when the pager size used by
        // `calcDisplayScale` is known.
        editPager.post(new Runnable() {

            private void openEditorAndInit() {
                if (editManagerDelegate != null) {
                    // Opens the editor with the work id, the view model's painter infos and the
                    // matting and creation extras taken from the intent.
                    editManagerDelegate.openEditor(ImageMarkActivity.this, editPager,
                            getWorkId4(), ((ImageMarkViewModel) getViewModel()).getPainterInfos(), createType, imageBoxUrl, mattingTaskId, mattingOriginUrl);
                }
                // Runs after `openEditor` because it tags the editor's painter infos, which exist
                // only once the editor is open.
                applyPlogTemplate(markId, getIntent());
                if (analyticDelegate != null) {
                    analyticDelegate.onEditorLoaded();

                }

                ImageLoaderManager.getInstance().init(IxsatixApplication.getContext());
            }

            private void initPageStates() {
                // One FALSE is added per page. `refreshWatermarkStates` later calls `set(i, …)`
                // for each editor, which needs an entry at every index.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    ((ImageMarkViewModel) getViewModel()).getPageSelections().add(Boolean.FALSE);
                }
                EditorManager editorManager = getEditorManager();
                if (editorManager == null) {
                    return;
                }
                // Paths the view model collected are added to the editor one by one, in list
                // order.
                if (((ImageMarkViewModel) getViewModel()).getPathList().size() > 0) {
                    for (int j = 0; j < ((ImageMarkViewModel) getViewModel()).getPathList().size(); j++) {
                        String pathList = (String) ((ImageMarkViewModel) getViewModel()).getPathList().get(j);
                        editorManager.addImagePath(pathList);
                    }
                }
            }

            @Override
            public void run() {
                openEditorAndInit();
                EditorManager editorManager = getEditorManager();
                if (editorManager == null) {
                    return;
                }
                // The adapter is built only when the editor exists; without one the whole posted
                // task ends here.
                pagerAdapter = new ImageMarkEditPagerAdapter(editorManager, getSupportFragmentManager(), true);
                editPager.setAdapter(pagerAdapter);
                initPageStates();

                // For a new work (no work id and no matting task) with a mark id, the element or
                // layouts are fetched; for an existing work or a matting task, a risk check is
                // requested instead.
                if (getWorkId4() <= 0 && mattingTaskId <= 0) {
                    if (markId > 0) {
                        showLoadingDialog();
                        // Each of the three loader callbacks dismisses the loading dialog, so it
                        // closes on success and on failure.
                        ElementUrlLoader.INSTANCE.loadElement(ImageMarkActivity.this, markId, materialUpdateAt, debugTemplate, new ElementUrlLoader.ModelLoaderHelper() {

                            @Override
                            public void onElementLoaded(@NonNull BaseElement elementModel) {
                                addElementResource(elementModel);
                                ImageMarkActivity.this.dismissLoadingDialog();
                            }

                            @Override
                            public void onLayoutsLoaded(@NonNull List<PainterInfo.Layout> painterLayouts) {
                                applyLayouts(painterLayouts, markId);
                                ImageMarkActivity.this.dismissLoadingDialog();
                            }

                            @Override
                            public void onLoadFailed(boolean isLibraryException) {
                                ImageMarkActivity.this.dismissLoadingDialog();
                            }
                        }, true);
                    }
                } else {
                    if (payDelegate != null) {
                        payDelegate.requestRiskCheck(true);
                    }
                }

                // With no tool from the intent, mode 13 is chosen only for a non-matting source
                // without a saved work. For example, a re-opened work with id 5 gets no menu. A
                // tool given in the intent always opens its menu.
                if (toolMode == -1) {
                    if (isNotMattingSource() && getWorkId4() <= 0) {
                        toolMode = 13;
                        getMarkTabUIDelegate().showMenu(true, toolMode);
                    }
                } else {
                    getMarkTabUIDelegate().showMenu(true, toolMode);
                }
            }
        });
    }

    private void applyPlogTemplate(long markId, Intent intent) {
        // Only launches flagged as plog change anything. The mark id becomes the template id for
        // the view model and for every page.
        boolean isPlog = intent.getBooleanExtra("extra_is_plog", false);
        if (isPlog) {
            getViewModel().setTemplateId(markId);

            GDEditorManager gdEditorManager = getEditorManager();
            if (gdEditorManager == null) {
                return;
            }
            List<PainterInfo> painterInfos = gdEditorManager.getAllPainterInfos();
            for (PainterInfo painterInfo : painterInfos) {
                // Every page gets the same template info, built from the mark id and the "plog"
                // label.
                painterInfo.setTemplateInfo(new TemplateInfoBean(markId, "plog", null));
            }
        }
    }

    private void refreshWatermarkStates() {
        EditorManager editorManager = getEditorManager();
        if (editorManager == null) {
            return;
        }

        // Watermark state is set per editor page, and a fullscreen-watermark event is posted for
        // each index.
        for (int i = 0; i < editorManager.getEditorCount(); i++) {
            List<PainterInfo.Layout> layouts = editorManager.getEditor(i).getPainterInfo().getLayouts();

            // A page with no layouts counts as having no watermark; otherwise only the first
            // layout's setting is read.
            boolean showWaterMark = !layouts.isEmpty() && layouts.get(0).isWatermarkEnable();
            ((ImageMarkViewModel) getViewModel()).getPageSelections().set(i, showWaterMark);
            EventBus.getDefault().post(new FullscreenWatermarkEvent(this, i, showWaterMark));
        }
        if (payDelegate != null) {
            // After all pages are updated, the pay delegate refreshes its watermark visibility.
            payDelegate.updateWatermarkVisibility();
        }
    }

    private void onFragmentOpened(@NonNull ImageMarkBaseFragment fragment) {
        // Counterpart of `onFragmentClosed`: it hides the home panel, through the animation
        // delegate for the size-adjust fragment or the photo panel delegate otherwise.
        if (fragment.enableHomeTransitionAnim()) {

            if (fragment instanceof PhotoSizePainterAdjustFragment) {
                if (panelAnimDelegate != null) {
                    panelAnimDelegate.closePanel(fragment, getSizeAdjustVMDelegate());
                }
            } else {
                if (photoPanelDelegate != null) {
                    photoPanelDelegate.closePanel(fragment, null);
                }
            }
        }

        if (fragment.needTranslateGlobalFloatToolbarWithPanel() && toolbarDelegate != null) {
            // Moves the floating toolbar out by the panel's visible height; `onFragmentClosed`
            // slides it back in by the same amount.
            toolbarDelegate.slideOutToTop(fragment.getVisiblePanelHeight());
        }
    }

    private void addElementResource(BaseElement element) {
        EditorManager editorManager = getEditorManager();
        if (editorManager == null) {
            return;
        }
        // In tool mode 25, stick elements from the loader are ignored and not added to the editor.
        if (EditSessionState.getToolMode() == 25 && element instanceof StickElementModel) {
            return;
        }
        editorManager.addResource(element);
        // A resource bean with the mark id and session function type is handed to the open
        // fragment as its last used resource.
        ImageMarkResourceBean newBean = new ImageMarkResourceBean();
        newBean.setMarkId(markId);
        newBean.setFunctionType(EditSessionState.getFunctionType());

        ImageMarkBaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.setLastUsedResource(newBean);
        }
    }

    private void applyLayouts(List<PainterInfo.Layout> layouts, long markId) {
        EditorManager editorManager = getEditorManager();
        if (editorManager == null) {
            return;
        }
        List<PathElementModel> pathElementModel = new ArrayList<>();
        if (layouts != null && !layouts.isEmpty()) {
            // Only the first layout is used. Inner borders take the layout's border width, path
            // elements are collected, and a line-frame background element is noted.
            PainterInfo.Layout layout = layouts.get(0);
            List<BaseElement> baseElements = layout.getAllElements(false);
            LineFrameBackgroundElementModel lineFrameBackgroundElementModel = null;
            for (BaseElement baseElement : baseElements) {
                if (baseElement instanceof InnerBorderElementModel) {
                    InnerBorderElementModel innerBorderElementModel = (InnerBorderElementModel) baseElement;
                    LayoutBorderModel border = layout.getBorder();
                    if (border != null) {
                        innerBorderElementModel.setBorderWidth(border.getWidth());
                    }
                } else if (baseElement instanceof LineFrameBackgroundElementModel) {
                    // If several line-frame backgrounds exist, the last one found receives the
                    // path elements.
                    lineFrameBackgroundElementModel = (LineFrameBackgroundElementModel) baseElement;
                } else if (baseElement instanceof PathElementModel) {
                    pathElementModel.add((PathElementModel) baseElement);
                }
            }

            if (lineFrameBackgroundElementModel != null) {
                // Line frames are attached after the loop so every path element is collected,
                // wherever it appears in the list.
                lineFrameBackgroundElementModel.setLineFrames(pathElementModel);
            }
            editorManager.applyLayout(layout, markId, null);
        }
        // Commits even when the list is null or empty, so the current edit state is always
        // committed after a load.
        editorManager.commitCurrent();
    }

    private void setupTitleBar() {
        topBarLayout = findViewById(R.id.rl_image_mark_top_bar);
        // The preview button is always hidden on this screen.
        topBarLayout.setPreviewBtnVisible(View.GONE);
        topBarLayout.setEditTitleListener(new EditTitleListener() {
            @Override
            public void onMoreClick() {
                ImageMarkStatisticUtils.onMoreIconClick(true);

                // The item list depends on `debugTemplate`, and the selected id goes to
                // `onMoreItemSelected`.
                new MarkEditTitleDialog(ImageMarkActivity.this)
                        .setItems(MarkEditTitleItems.buildItems(debugTemplate))
                        .setListener(this::onMoreItemSelected)
                        .show();
            }

            private void onMoreItemSelected(View v, int id) {
                // Item 1 saves with `onSaveClick(4)`. When several pages are being edited, a
                // confirm dialog comes first. Item 4 opens the help page.
                if (id == 1) {
                    EditorManager manager = getEditorManager();
                    if (manager != null && manager.isMultiEditing()) {
                        new CropGridBatchHintDialog(ImageMarkActivity.this)
                                .setConfirmClickListener(v1 -> {
                                    if (worksUploadDelegate != null) {
                                        ImageMarkStatisticUtils.onCropGridBtnClick("更多-切宫格按钮", null);
                                        worksUploadDelegate.onSaveClick(4);
                                    }
                                })
                                .show();
                        return;
                    }

                    if (worksUploadDelegate != null) {
                        ImageMarkStatisticUtils.onCropGridBtnClick("更多-切宫格按钮", null);
                        worksUploadDelegate.onSaveClick(4);
                    }
                } else if (id == 4) {
                    ImageMarkDamUtils.INSTANCE.openHelpPage(ImageMarkActivity.this);
                }
            }

            @Override
            public void onSaveClick() {
                if (worksUploadDelegate != null) {
                    // The title bar's save button passes 1 to the upload delegate, while the
                    // "more" dialog's item passes 4.
                    worksUploadDelegate.onSaveClick(1);
                }
            }

            @Override
            public void onBackClick() {
                ImageMarkActivity.this.onBackPressed();
            }

            @Override
            public void onRemoveLogoClick() {
                if (payDelegate != null) {
                    payDelegate.onRemoveWatermarkFallback();
                }
            }

            @Override
            public void onPreviewClick() {
                EditTitleCallbacks.onPreviewClick(this);
            }

            @Override
            public void onTitleClick() {
                EditTitleCallbacks.onTitleClick(this);
            }
        });
        // The mode toggle is shown only for multiple pages. The save button's visibility is set in
        // the same null check.
        if (toolbarDelegate != null) {
            toolbarDelegate.setModeVisible(hasMultiplePages2());
            topBarLayout.setSaveBtnVisible(debugTemplate ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setRemoveWatermarkVisible(int visible) {
        if (topBarLayout != null) {
            topBarLayout.setRemoveWatermarkBtnVisible(visible);
        }
    }

    @Override
    public int getFunctionMenuId() {
        return R.id.mtl_image_mark_function_menu;
    }

    @Override
    public void initData() {
        // The parent's data is set up before the extras are read. A failure while reading them is
        // logged and the activity closes.
        super.initData();
        try {
            readIntentExtras(getIntent());
        } catch (Exception e) {
            Logger.logException(e);
            finish();
        }
    }

    @Override
    public void registerDelegates(@NonNull DelegateManager manager) {
        super.registerDelegates(manager);
    }

    @Override
    public void initObservers() {
        super.initObservers();
    }

    @Override
    @NonNull
    public ImageMarkViewPager getViewPager() {
        // Lazily looks up the same view that `setupPageListener` assigns.
        if (editPager == null) {
            editPager = findViewById(R.id.vp_image_mark_edit);
        }
        return editPager;
    }


    @Override
    @Nullable
    public EditorManager getEditorManager() {
        // Null when the delegate is missing; callers check before using the editor.
        if (editManagerDelegate == null) return null;
        return editManagerDelegate.getEditor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initEditViewComplete(ImageEditReadyEvent event) {
        // The closed-guide notice is sent once, and only for tool modes -1 or -3 when the event
        // reports ready.
        if ((EditSessionState.getToolMode() == -1 || EditSessionState.getToolMode() == -3) && firstInit && event.isReady()) {
            if (editManagerDelegate != null) {
                editManagerDelegate.notifyGuideClosed();
            }
            firstInit = false;
        }
    }

    private Unit handleBackPopupConfirm(Integer result) {
        // Only result 0 leaves the screen through the normal back handling, and then the popup
        // click is reported.
        if (result.intValue() == 0) {
            super.onBackPressed();

            ImageMarkStatisticUtils.onBackPopupClick(true);
        }
        return null;
    }

    /**
     * Target of the back popup's callback; it delegates and returns null whatever the result.
     */
    public Unit onBackPopupResult(Integer result) {
        handleBackPopupConfirm(result);
        return null;
    }

    private void refreshToolbar() {
        if (toolbarDelegate != null) {
            // Runs 100 ms after the size-adjust panel reopens, so undo/redo matches the panel's
            // changes.
            toolbarDelegate.refreshUndoRedo();
        }
    }

    private void resetOnLogin() {
        // Login and logout both reset the work id to 0, clear cached mark data and request a fresh
        // risk check.
        updateWorkId(0L);
        if (worksUploadDelegate != null) {
            worksUploadDelegate.resetWorkId();
        }

        //重置缓存
        ImageMarkDataManager.getInstance().clear();

        //刷新风控
        if (payDelegate != null) {
            payDelegate.requestRiskCheck(false);
        }
    }

    private void requestStoragePermission() {
        // When a permission is missing, a tip is shown and request code 1 is used; otherwise
        // editing starts right away.
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            PermissionTipHelper.showRequestTip(this, R.string.permission_sdcard_request_content);
            EasyPermissions.requestPermissions(this, 1, PERMISSIONS);
        } else {
            startEditing(getIntent());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Denying storage access shows a tip and closes the editor.
        showToast(R.string.permission_storage_deny_tip);
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The callback may list only part of the set, so the full set is checked again before
        // editing starts.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            startEditing(getIntent());
        }
    }

    @Override
    public void finish() {
        // When this is the only activity in its task, the main screen is opened before closing.
        if (isTaskRoot()) {
            ShadowManager.getIxsatixPlatformBridge().openMainActivity(this);
        }
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 关闭当前页面，用新的intent重新打开
        finish();

        int toolMode = intent.getIntExtra("extra_tool_mode", -1);
        ArrayList<String> paths = intent.getStringArrayListExtra("extra_image_path_list");
        ArrayList<String> frameElementPaths = intent.getStringArrayListExtra("extra_image_element_paths");
        int canvasWidth = intent.getIntExtra("extra_canvas_width", 0);
        int canvasHeight = intent.getIntExtra("extra_canvas_height", 0);
        ImageMarkOpenMenuBean builder = new ImageMarkOpenMenuBean.Builder(toolMode)
                .imagePathsList(paths)
                .imageElementPaths(frameElementPaths)
                .canvasWidth(canvasWidth)
                .canvasHeight(canvasHeight)
                .build();
        launch(builder);
    }

    public static void launch(@NonNull ImageMarkOpenMenuBean builder) {
        // Starts from the application context, which is why `FLAG_ACTIVITY_NEW_TASK` is added.
        Context context = IxsatixApplication.getContext();
        Intent intent = new Intent(context, ImageMarkActivity.class);
        intent.putExtra("extra_canvas_width", builder.getCanvasWidth());
        intent.putExtra("extra_canvas_height", builder.getCanvasHeight());
        // Local image paths that no longer exist are removed before launch; remote URLs are kept.
        intent.putStringArrayListExtra("extra_image_path_list", filterExistingPaths(builder.getImagePathsList()));
        intent.putStringArrayListExtra("extra_image_element_paths", builder.getImageElementPaths());
        intent.putExtra("extra_tool_mode", builder.getToolMode());
        intent.putExtra("extra_from", builder.getFrom());
        intent.putExtra("extra_material_from", builder.getMaterialFrom());
        intent.putExtra("extra_topic_id", builder.getTopicId());
        intent.putExtra("extra_topic_title", builder.getTopicTitle());
        intent.putExtra("extra_category_id", builder.getCategoryId());
        intent.putExtra("extra_mark_id", builder.getMarkId());
        intent.putExtra("extra_is_plog", builder.isPlog());
        intent.putExtra("extra_work_id", builder.getWorkId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_create_type", builder.getCreateType());
        intent.putExtra("extra_biz_from_type", builder.getBizFrom());
        intent.putExtra("extra_image_box_url", builder.getImageBoxUrl());
        intent.putExtra("extra_matting_task_id", builder.getMattingTaskId());
        intent.putExtra("extra_matting_origin_url", builder.getMattingOriginUrl());
        intent.putExtra("extra_debug_template", builder.isDebugTemplate());
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded after the parent's setup, using the same APM info that `editInfoForApm`
        // returns.
        EditApmTracker.instance.recordEditInfo(editInfoForApm());
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Risk is refreshed for the current work whenever the screen comes back from the stopped
        // state.
        ImageMarkRiskDataManager.refreshRisk(this, getWorkId4());
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
        AnalyticsHelper.getInstance().trackPage("图片标记编辑器");
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown: analytics, loading UI and presenter are released first, then the editor
        // closes, and only then are the bitmap and renderer caches and the painter info cache
        // cleared.
        if (analyticDelegate != null) {
            analyticDelegate.release();
        }
        dismissLoadingView();
        //强制隐藏编辑器加载的弹框
        getLoadingDialogUIDelegate().dismiss();
        PhotoEditBasePresenter presenter = (ImageMarkContract.Presenter) getPresenter();
        if (presenter != null) {
            presenter.release();
        }

        if (editManagerDelegate != null) {
            editManagerDelegate.closeEditor();
        }
        BitmapCacheManager.getInstance().clear();
        RendererThreadManager.clearAll();

        // 清除PainterInfo缓存
        PainterInfoEditorManager.INSTANCE.removePainterInfos(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The popup is hidden first. An open fragment then gets two chances to use the back press,
        // and only after that does the screen ask about unsaved changes.
        hideDamPopup();

        ImageMarkBaseFragment baseFragment = getCurrentFragment();
        if (baseFragment != null && baseFragment.isShowDeleteModeBar()) {
            baseFragment.exitDeleteResourceMode();
            return;
        }

        if (baseFragment != null && baseFragment.onBackPressed()) {
            return;
        }

        if (hasUnsavedChanges()) {
            // The confirm popup is anchored to the top bar with a 10 dp offset; its result goes to
            // `onBackPopupResult`.
            GUIBackPopup.INSTANCE.showBackPopupAsDropDown(this, topBarLayout, ScreenUtils.dpToPx(this, 10f), 0, this::onBackPopupResult);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EditorManager manager = getEditorManager();
        if (manager != null) {
            // Results are handed to the editor manager when one exists.
            manager.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void startEditorLoad() {
        loadEditor();
    }

    private void updateWorkId(long workId) {
        // The id is stored even while finishing; only the risk refresh is skipped in that case.
        getViewModel().setWorkId2(workId);
        if (isFinishing()) {
            return;
        }
        ImageMarkRiskDataManager.refreshRisk(this, workId);
    }

    private void compressImagesThenLoad() {
        List<String> paths = ((ImageMarkViewModel) getViewModel()).getValidPaths();
        // With no valid paths, compression is skipped and the editor loads straight away.
        if (paths.isEmpty()) {
            startEditorLoad();
            return;
        }
        // Compresses the valid paths with the arguments 25000000 and false. A failure shows a
        // toast and closes the screen.
        ImageCompressor.compress(paths, 25000000, false, new CompressCallback() {

            private void finishCompressAndLoad() {
                dismissLoadingDialog();
                startEditorLoad();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onProgress(int percent) {
                CompressCallbacks.reportProgress(this, percent);
            }

            @Override
            public void onSuccess(@NonNull String outputPath) {

            }

            @Override
            public void onFailure(@Nullable String message) {
                // A failed compression closes the editor instead of loading uncompressed images.
                showToast(R.string.compress_fail);
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCompressed(@NonNull List<String> compressedPaths) {
                if (!ObjectUtils.isEmpty(((ImageMarkViewModel) getViewModel()).getPageImages())) {
                    HashMap<String, String> map = new HashMap<>();
                    // Builds an original-to-compressed map, walking from the end so that for
                    // duplicate originals the earliest index wins. For paths [a, b, a] and outputs
                    // [a1, b1, a2], the map holds a→a1 and b→b1.
                    for (int i = paths.size() - 1; i >= 0; i--) {
                        // When fewer outputs than inputs come back, the extra originals map to
                        // null and are skipped below.
                        String compressed = i < compressedPaths.size() ? compressedPaths.get(i) : null;
                        map.put(paths.get(i), compressed);
                    }
                    for (String key : ((ImageMarkViewModel) getViewModel()).getPageImages().keySet()) {
                        String oldPath = (String) ((ImageMarkViewModel) getViewModel()).getPageImages().get(key);
                        if (TextUtils.isEmpty(oldPath)) {
                            continue;
                        }
                        String path = map.get(oldPath);
                        // Page entries whose original is empty, that have no compressed output, or
                        // whose output equals the original are left unchanged.
                        if (TextUtils.isEmpty(path) || oldPath.equals(path)) {
                            continue;
                        }
                        ((ImageMarkViewModel) getViewModel()).getPageImages().put(key, path);
                    }
                }
                // Moves to the main thread before dismissing the dialog and loading the editor,
                // which touch views.
                UIHelper.runOnMainThread(() -> finishCompressAndLoad());
            }

        });
    }

    @Override
    public void onRotateCropEntranceClick() {
        if (getEditorManager() == null) {
            return;
        }
        // Without an editor the click is ignored; otherwise the parent handles it with false.
        super.onRotateCropEntranceClick(false);
    }

    public void showToast(int textId) {
        ToastHelper.show(this, textId);
    }

    @Override
    @NonNull
    public MarkEditTitleLayout getTitleLayout() {
        // Lazily looks up the same view that `setupTitleBar` assigns.
        if (topBarLayout == null) {
            topBarLayout = findViewById(R.id.rl_image_mark_top_bar);
        }
        return topBarLayout;
    }

    public void setTopBarVisible(boolean visible) {
        topBarLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    @NonNull
    public ElementBreathAnimView getBreathAnimView() {
        if (breathAnimView == null) {
            breathAnimView = findViewById(R.id.v_image_mark_element_breath_anim);
        }
        return breathAnimView;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The permission request, and through it the whole edit start-up, runs only after the
        // parent has set up its views.
        requestStoragePermission();
    }

    @NonNull
    @Override
    public EditorCallback getEditorConfig() {
        return editListener;
    }

    @Override
    @NonNull
    public HomeMenuPropertyLayout getPropertyLayout() {
        if (propertyLayout == null) {
            propertyLayout = findViewById(getFunctionMenuId());
        }
        return propertyLayout;
    }

    //是否不是从抠图场景进入
    @Override
    public boolean isNotMattingSource() {
        // An empty scene type counts as a non-matting source. Otherwise only an exact match with
        // the matting scene string returns false.
        if (ObjectUtils.isEmptyText(getViewModel().getSceneType())) {
            return true;
        }
        return !getViewModel().getSceneType().equals("i18n_pick_image_matting");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        resetOnLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NonNull LoginEvent event) {
        // Only a login event with the message "login_success" resets the work.
        if ("login_success".equals(event.getMsg())) {
            resetOnLogin();
        }
    }

    private void undoRedoRefreshRisk() {
        if (payDelegate != null) {
            payDelegate.refreshRiskState();
        }
    }

    @Override
    public float getDisplayScale() {
        return editPager.getY();
    }


    @Override
    public void setToolMode(int toolMode) {
        this.toolMode = toolMode;
    }

    @Override
    public int getCurrentPageIndex() {
        // Returns -1 until the pager has been found.
        return editPager != null ? editPager.getCurrentItem() : -1;
    }

    @NonNull
    @Override
    public List<Integer> getTabIds() {
        List<Integer> ids = new ArrayList<>();
        // Always a single tab id, 11.
        ids.add(11);
        return ids;
    }

    @Override
    public void onLearnMoreClick(@NonNull String cardType) {

    }

    @Override
    public boolean isMarkEditor() {
        return true;
    }

    public void showPanelFragment(@NonNull ImageMarkBaseFragment fragment) {
        EditorManager editorManager = getEditorManager();
        if (editorManager == null) {
            return;
        }
        // All panels go into the same container. For the template menu, tab selection is enabled,
        // item 200 is selected, and the container's bottom margin equals the tab bar's measured
        // height; other fragments get no margin.
        int containerId = R.id.fl_photo_edit_image_mark_sub_function;
        View functionVisible = findViewById(containerId);
        if (fragment instanceof TemplateMenuFragment) {
            getMarkTabUIDelegate().getTabLayout().setSelectEnable(true);
            getMarkTabUIDelegate().getTabLayout().setItemSelected(200);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) functionVisible.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, getMarkTabUIDelegate().getTabLayout().getMeasuredHeight());
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) functionVisible.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }
        functionVisible.requestLayout();
        // If the editor refuses to attach the fragment, the toolbar and paging are left unchanged.
        if (!editorManager.attachFragment(getSupportFragmentManager(), containerId, fragment)) {
            return;
        }

        if (toolbarDelegate != null) {
            // Fragments that should not show the toolbar hide it entirely; otherwise the toolbar
            // is laid out for the fragment and page count.
            if (!FragmentUtils.shouldShowToolbar(fragment)) {
                toolbarDelegate.setGlobalToolbarVisible(false);
            } else {
                toolbarDelegate.updateForFragment(fragment, hasMultiplePages2(), true);
            }
        }

        // Paging stays off while a panel is open; `onFragmentClosed` turns it back on.
        editPager.setPagingEnabled(false);
        // A fragment that supports only single-page mode still opens during multi-page editing,
        // but a toast warns the user.
        if (fragment.isOnlySupportSingleMode() && editorManager.isMultiEditing()) {
            showToast(R.string.mark_function_only_support_single_mode_toast);
        }
    }

    @Override
    public void onReportPropertyTabClick(@NonNull String type) {
        if (analyticDelegate != null) {
            analyticDelegate.reportPropertyTabClick(type);
        }
    }

}

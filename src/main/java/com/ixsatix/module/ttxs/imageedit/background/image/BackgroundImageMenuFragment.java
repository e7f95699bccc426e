/*
 * Drives the background-image menu: a category strip and a resource pager let the user pick a
 * background image from the resource lists or from the device gallery, and the chosen resource is
 * applied to the current painter editor as its background. Picks come in through the pager adapter
 * callbacks or the view-model observers and go to the presenter's applyResource. Results arrive
 * through onPrepareResourceComplete or onPrepareResourceFail, which only act while the item is
 * still the adapter's current resource. A clone of the background taken in onEnter is compared
 * with the live one to decide whether history must be saved. Confirming compresses a locally
 * stored background image before the menu finishes and, depending on the source tab given to
 * newInstance, shows another menu.
 */
package com.ixsatix.module.ttxs.imageedit.background.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.ViewModelProvider;

import app.base.photo.edit.mark.event.ImageMarkEvent;
import app.base.photo.edit.mark.function.picker.ImageMarkPrepareHelper;
import com.ixsatix.module.imagepicker.util.PermissionHelper;
import app.base.photo.edit.mark.support.resource.ImageMarkResourceManager;

import com.ixsatix.base.account.shadow.GDMAccountCallbackListener;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.module.imagepicker.picker.callback.ImagePickerCallback;
import com.ixsatix.module.photo.platform.event.PhotoEditEvent;
import com.ixsatix.module.ttxs.imageedit.background.BackgroundImageEditHelper;
import com.ixsatix.module.ttxs.imageedit.background.event.BackgroundEvent;
import com.ixsatix.module.ttxs.imageedit.background.factory.BackgroundElementFactory;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.base.MenuBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDamDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.function.DetailLoader;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkPagerAdapter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.imageedit.common.function.PhotoGalleryBottomView;
import com.ixsatix.module.ttxs.imageedit.compress.CompressCallback;
import com.ixsatix.module.ttxs.imageedit.compress.ImageCompressor;
import com.ixsatix.module.ttxs.imageedit.util.ImageMarkResourceUtil;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.utils.UrlUtils;
import com.ixsatix.painter.editor.core.editor.GDEditorManager;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.element.background.BackgroundHelper;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 背景-图片
 */
public class BackgroundImageMenuFragment extends MenuBaseFragment<BackgroundImageMenuContract$View, BackgroundImageMenuContract$Presenter>
        implements BackgroundImageMenuContract$View {

    /**
     * 从哪个tab打开二级界面，0 为默认值
     */
    private final static String BUNDLE_KEY_OPEN_MENU_SOURCE_TYPE = "BUNDLE_KEY_OPEN_MENU_SOURCE_TYPE";

    // 类别
    private ImageMarkCategoryView mRvCategory;
    // 资源预览
    private ImageMarkResourceViewPager mVpResource;
    //类别适配器
    private ImageMarkPagerAdapter mAdapter;

    //标签图集
    private PhotoGalleryBottomView mPhotoGalleryBottomView;

    // 进入时的背景元素副本
    @Nullable
    private BackgroundElementModel mEnterElementModel;
    // 资源VM
    private ImageMarkResourceViewModel mImageMarkResourceViewModel;

    // 从哪个tab打开二级界面
    private int mOpenMenuTabSourceType;

    /**
     * The source type goes into the arguments bundle rather than a field, so it survives fragment
     * recreation; getArgumentData reads it back in setupViews and handleShowOtherMenuFragment uses
     * it when the menu closes.
     */
    public static BackgroundImageMenuFragment newInstance(
            int openMenuTabSourceType
    ) {
        BackgroundImageMenuFragment fragment = new BackgroundImageMenuFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_OPEN_MENU_SOURCE_TYPE, openMenuTabSourceType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public boolean needCloseWhenPageChanged() {
        return true;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return false;
    }

    @Override
    protected void bindViewModel() {
        super.bindViewModel();
        // 应用资源
        mImageMarkResourceViewModel.getResultLiveData().observe(this, imageMarkResourceResultWrapper -> {
            if (imageMarkResourceResultWrapper == null) {
                return;
            }
            if (imageMarkResourceResultWrapper.getElement() != null && imageMarkResourceResultWrapper.getElement() instanceof BackgroundElementModel) {
                if (getPresenter() != null) {
                    getPresenter().applyResource(imageMarkResourceResultWrapper.getResource(), (BackgroundElementModel) imageMarkResourceResultWrapper.getElement());
                }
            } else {
                ImageMarkResourceManager.getInstance().record(imageMarkResourceResultWrapper.getResource());
            }
        });

        // Each non-null resource pushed by the view model is appended to the pager adapter, so it
        // appears in the resource lists.
        mImageMarkResourceViewModel.getMarkResourceLiveData().observe(this, imageMarkResourceBean -> {
            if (imageMarkResourceBean != null) {
                mAdapter.addResource(imageMarkResourceBean);
            }
        });
        // Shows or hides the gallery bar; showPhotoBottomView creates the bar lazily the first
        // time it is enabled.
        mImageMarkResourceViewModel.getEnabledLiveData().observe(this, isEnable -> {
            if (isEnable) {
                showPhotoBottomView();
            } else {
                hidePhotoBottomView();
            }
        });
        // A message is written only once the bar exists; showPhotoBottomView reads the latest
        // message itself, so a message that arrives earlier is still shown.
        mImageMarkResourceViewModel.getMessageLiveData().observe(this, message -> {
            if (mPhotoGalleryBottomView != null) {
                mPhotoGalleryBottomView.setPhotoGalleryName(message);
                mPhotoGalleryBottomView.updateGalleryState(false);
            }
        });
    }


    @Override
    public boolean onBackPressed() {
        // The base result is kept and returned unchanged, so restoring the other menu never
        // affects whether the back press counts as handled.
        boolean res = super.onBackPressed();

        handleShowOtherMenuFragment();

        return res;
    }

    @Override
    protected void setupViews(@NonNull final View view) {
        super.setupViews(view);

        // Must run before anything reads mOpenMenuTabSourceType.
        getArgumentData();

        // The view model is scoped to this fragment and is given the base class's editor manager.
        mImageMarkResourceViewModel = new ViewModelProvider(this).get(ImageMarkResourceViewModel.class);
        mImageMarkResourceViewModel.setEditorManager(mImageMarkEditorManager);
        // 类型标签
        mRvCategory = view.findViewById(R.id.rv_mark_resource_category);
        mVpResource = view.findViewById(R.id.vp_photo_edit_resource_item);
        if (mRvCategory != null) {
            mRvCategory.initView();
            // Binds the category strip to the resource pager.
            mRvCategory.bindViewPager(mVpResource);
        }
        final ImageView confirmView = view.findViewById(R.id.iv_mark_resource_confirm);
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm does not finish at once: processConfirm may first compress the
                    // background image and then finishes from its callback.
                    processConfirm();
                }
            });
        }
    }

    @Override
    protected void setupData() {
        super.setupData();
        // The recent resources are copied into a new list, so inserting the album category leaves
        // the data manager's list untouched.
        final List<ImageMarkCategoryBean> items = new ArrayList<>(ImageMarkResourceDataManager.getInstance().getBoards());

        // 添加相册分类
        ImageMarkCategoryBean imBeanAd = new ImageMarkCategoryBean(5);
        imBeanAd.setFunctionType("board");
        imBeanAd.setCatName(getString(R.string.mark_create_canvas_album));
        // The album category goes in at index 1, after the first entry; add(1, ...) throws
        // IndexOutOfBoundsException on an empty list, so the recent list must hold at least one
        // category.
        items.add(1, imBeanAd);

        if (mRvCategory != null) {
            mRvCategory.setData(items);
        }

        // The adapter is kept in mAdapter because the result callbacks use it to check the current
        // resource and to add new ones.
        mVpResource.setPagerAdapter(mAdapter = new ImageMarkPagerAdapter(this, getChildFragmentManager(), mVpResource, items, new DetailLoader.DetailLoadListener() {
            @Override
            public String getTabKey() {
                return "background";
            }

            @UiThread
            @Override
            public void onPageShow() {

            }

            @UiThread
            @Override
            public void onPageHide() {

            }

            @AnyThread
            @Override
            public void onResourceSelect(@NonNull ImageMarkResourceBean item, @Nullable BaseElement referenceElement) {
                // Same rule as the result observer: only a background reference element is
                // applied, and anything else is only recorded.
                if (referenceElement instanceof BackgroundElementModel) {
                    getPresenter().applyResource(item, (BackgroundElementModel) referenceElement);
                } else {
                    ImageMarkResourceManager.getInstance().record(item);
                }
            }

            @Override
            public void onItemClick(@NonNull ImageMarkResourceBean item) {
                //添加相册
                if (item.getDisplayType() == 1) {
                    String functionTitle = "\u56fe\u7247\u6807\u8bb0\u7f16\u8f91\u5668";
                    // When checkLogin returns true the gallery opens at once; otherwise the
                    // listener's onSuccess opens it after login, and onError leaves the menu as it
                    // is.
                    if (PermissionHelper.checkLogin(mActivity, functionTitle, new GDMAccountCallbackListener() {
                        @Override
                        public void onSuccess() {
                            openGallery();
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    })) {
                        openGallery();
                    }
                }
            }

            private void openGallery() {
                ImageMarkPrepareHelper.pickImage(mActivity, new ImagePickerCallback() {
                    @Override
                    public void onItemSelect(Activity activity, List<String> files, boolean link, String basePath) {
                        // Only the first selected file is used; a null or empty list does nothing
                        // and shows no loading dialog.
                        if (files != null && !files.isEmpty()) {
                            showLoadingDialog();
                            // Uses the same 25 * 1000000 argument as processConfirm. The loading
                            // dialog shown above is dismissed in onFail, onCancel and in the failed
                            // library branch; on success nothing dismisses it here, and
                            // onPrepareResourceComplete or onPrepareResourceFail dismiss it when
                            // the item is still current.
                            ImageCompressor.compress(files.get(0), 25 * 1000000, new CompressCallback() {
                                                @Override
                                                public void onSuccess(@NonNull String newPath) {
                                                    final float painterWidth = getCurrentEditor().getPainterWidth();
                                                    final float painterHeight = getCurrentEditor().getPainterHeight();

                                                    // The element is built from the compressed path and
                                                    // added to the library with the current painter
                                                    // width and height.
                                                    final BackgroundElementModel model = BackgroundElementFactory.createFromPath(newPath);

                                                    ImageMarkDamDataManager.autoAddElementToLibrary(model, painterWidth, painterHeight, new Function3<ImageMarkResourceBean, Boolean, String, Unit>() {
                                                        @Override
                                                        public Unit invoke(final ImageMarkResourceBean res, final Boolean success, final String s) {
                                                            // On success a new resource bean is built from the
                                                            // library's preview and dam id, and the same id is
                                                            // set on the model, so bean and element refer to one
                                                            // library entry; the bean is added to the adapter
                                                            // before being applied.
                                                            if (res != null && success.booleanValue()) {
                                                                final ImageMarkResourceBean newRes = BackgroundElementFactory.createResourceBean(res.getPreview(), res.getDamId());
                                                                model.setDamId(res.getDamId());

                                                                mAdapter.addResource(newRes);
                                                                getPresenter().applyResource(newRes, model);
                                                            } else {
                                                                dismissLoadingDialog();
                                                                // On failure the message from the library callback
                                                                // becomes the toast text.
                                                                ToastHelper.show(s);
                                                            }
                                                            // Kotlin Function3 declares Unit as its return type,
                                                            // and null is returned in its place.
                                                            return null;
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFail(@Nullable String errorMsg) {
                                                    dismissLoadingDialog();
                                                    ToastHelper.showToast(mActivity, R.string.compress_fail);
                                                }

                                                @Override
                                                public void onCancel() {
                                                    dismissLoadingDialog();
                                                }

                                            }
                            );
                        }
                    }

                    @Override
                    public void onItemUnSelect(Activity activity, List<String> files, boolean link, String basePath) {

                    }
                });
            }


        }), mActivityCallback);


        // 选中分类tab
        mVpResource.post(new Runnable() {
            @Override
            public void run() {
                // post runs this after setupData has returned and setCurrentItem has been set: it
                // finds the resource in items that matches the current background, if any, and
                // selects it.
                final ImageMarkResourceBean selected = ImageMarkResourceUtil.getMatchingResource(items, getCurrentBackgroundElement());
                mVpResource.selectResourceItem(selected);
            }
        });
        mVpResource.setFragment(this);
        // Opens on index 1, where the album category was inserted into items.
        mVpResource.setCurrentItem(1);

    }

    @Override
    protected BackgroundImageMenuContract$Presenter createPresenter() {
        return new BackgroundImageMenuPresenter();
    }

    /**
     * 应用选择的资源
     */
    @Override
    public void onPrepareResourceComplete(@NonNull final ImageMarkResourceBean item, @NonNull final BackgroundElementModel element) {
        // All work is posted to the UI thread. The resource is recorded even when it is stale, but
        // only the adapter's current resource is applied, so an older preparation that finishes
        // after the user picked another item leaves the canvas alone.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageMarkResourceManager.getInstance().record(item);
                // 不是当前要的资源，跳过
                if (!mAdapter.isCurrentResource(item)) {
                    return;
                }
                dismissLoadingDialog();
                BackgroundImageEditHelper.BackgroundUsageReporter.report(getCurrentEditor(), 1);

                // The background is replaced first, then PhotoEditEvent is posted so subscribers
                // see the new element, and only then are the pager selection, panel and last-used
                // resource updated.
                BackgroundHelper.updateBackgroundElement(getCurrentEditor(), element);
                EventBus.getDefault().post(new PhotoEditEvent());

                mVpResource.selectResourceItem(item);

                collapsePanelLayout();

                setLastUsedResource(item);
            }
        });
    }

    @Override
    public void onPrepareResourceFail(ImageMarkResourceBean resultItem) {

        // Same pattern as onPrepareResourceComplete: always record, and only a failure for the
        // current resource closes the dialog and shows the load-failure toast. This method does
        // not switch threads itself.
        ImageMarkResourceManager.getInstance().record(resultItem);
        // 不是当前要的资源，跳过
        if (!mAdapter.isCurrentResource(resultItem)) {
            return;
        }
        dismissLoadingDialog();
        ToastHelper.show(getResources().getString(R.string.mark_background_load_fail));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NonNull ImageMarkEvent event) {
        // Only events tagged "board", the function type given to the album category and to
        // resources built in onActivityResult, replace a recent resource.
        if (!"board".equals(event.getFunctionType())) {
            return;
        }

        mVpResource.replaceRecentResource(event.getResource());
    }

    /**
     * 记录进入时的背景元素
     */
    @Override
    protected void onEnter() {
        super.onEnter();
        // A clone is kept so needSaveHistory compares against a separate object and not against
        // the element this menu keeps changing.
        this.mEnterElementModel = getCurrentBackgroundElement();
        if (this.mEnterElementModel != null) {
            this.mEnterElementModel = (BackgroundElementModel) this.mEnterElementModel.clone();
        }
    }

    @Override
    protected boolean needSaveHistory() {
        // With no background on entry, history is needed only if a background exists now;
        // otherwise areContentDifferent compares the entry clone with the current element, which
        // may be null.
        final BackgroundElementModel current = getCurrentBackgroundElement();
        // 进入时没有背景，当前有背景即需要保存
        if (this.mEnterElementModel == null) {
            return current != null;
        } else {
            return this.mEnterElementModel.areContentDifferent(current);
        }
    }

    @Override
    protected void saveAllEditorHistory() {
        // Commits only the current editor, and saves nothing when no editor manager is available.
        GDEditorManager editorManager = getEditorManager();
        if (editorManager != null) {
            editorManager.commitCurrentEditor();
        }
    }

    @Override
    public void onClickPainter(int pageIndex, float positionX, float positionY, float rawPositionX, float rawPositionY) {
        // A tap on the painter runs the base handling and then tries to restore the source menu,
        // under the same conditions as leaving the menu.
        super.onClickPainter(pageIndex, positionX, positionY, rawPositionX, rawPositionY);

        handleShowOtherMenuFragment();
    }

    @Override
    public int calculateBottomBarHeight() {
        // Adds the category bar dimension to the adapter's extra height and truncates the sum to
        // int; for example 44.5 + 20 gives 64.
        return (int) (IxsatixApplication.getContext().getResources().getDimension(R.dimen.photo_edit_image_mark_resource_category_bar_height) + ImageMarkResourceAdapter.getExtraBarHeight());
    }

    @Override
    public void onFinish(boolean animation) {
        super.onFinish(animation);
        // BackgroundEvent(true) is posted only after the base finish has run.
        EventBus.getDefault().post(new BackgroundEvent(true));
    }

    @Override
    public String preProcessBackgroundElement(@NonNull final ImageMarkResourceBean data, @NonNull final BackgroundElementModel element) {
        // Fills the element in place: category type, painter-sized width and height, and the
        // natural size of the existing background when there is one. Without one, the natural size
        // stays as the element had it.
        element.setMarkCategoryType(data.getCategoryType());

        final PainterEditor editor = getCurrentEditor();

        element.setWidth(editor.getPainterWidth());
        element.setHeight(editor.getPainterHeight());

        if (editor.getBackgroundElement() != null) {
            element.setNaturalWidth(editor.getBackgroundElement().getNaturalWidth());
            element.setNaturalHeight(editor.getBackgroundElement().getNaturalHeight());
        }

        final ImageBoxElementModel imageElement = element.getImageElement();
        if (imageElement == null) {
            // Without an image element there is no URL to choose, so null is returned after the
            // sizing above has already been applied.
            return null;
        }

        // The branch depends on whether the width-to-height ratio lies closer to 1 or to 9/16,
        // with the boundary at 0.78125. For example, 1080x1080 gives 1.0 and takes the near-square
        // branch, 1080x1920 gives 0.5625 and takes the portrait branch, and a landscape ratio such
        // as 1.5 also takes the near-square branch. A zero height gives Infinity or NaN, the
        // comparison is false, and the portrait branch runs.
        float designScaleForBackground = element.getWidth() / element.getHeight();
        // 比例更接近 1:1 时，仅在没有地址时使用竖版地址
        if (Math.abs(designScaleForBackground - 1f) < Math.abs(designScaleForBackground - 9f / 16f)) {
            if (TextUtils.isEmpty(imageElement.getUrl())) {
                imageElement.setUrl(element.getPortraitUrl());
            }
        } else {
            // In the portrait branch a non-empty portrait URL always replaces the image URL; an
            // empty one keeps the existing URL.
            if (!TextUtils.isEmpty(element.getPortraitUrl())) {
                imageElement.setUrl(element.getPortraitUrl());
            }
        }

        // The returned URL may still be null or empty when neither source supplied one.
        return imageElement.getUrl();
    }

    private void processConfirm() {

        // Each guard below finishes the menu directly: without an editor manager, a background, an
        // image element or a non-empty local-file URL there is nothing to compress.
        final GDEditorManager gdEditorManager = getEditorManager();
        if (gdEditorManager == null) {
            finishConfirm();
            return;
        }

        final BackgroundElementModel backgroundElement = gdEditorManager.getBackgroundModel();
        if (backgroundElement == null) {
            finishConfirm();
            return;
        }

        final ImageBoxElementModel imageBoxElement = backgroundElement.getImageElement();
        if (imageBoxElement == null) {
            finishConfirm();
            return;
        }

        final String originUrl = imageBoxElement.getUrl();
        // Remote URLs are kept as they are; only local files are compressed.
        if (TextUtils.isEmpty(originUrl) || !UrlUtils.isLocalFile(originUrl)) {
            finishConfirm();
            return;
        }

        // 执行图片压缩
        ImageCompressor.compress(originUrl, 25 * 1000000, new CompressCallback() {
            @Override
            public void onStart() {
                // The loading dialog appears only once compression actually starts.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(@NonNull String result) {
                // 有更改，则替换
                if (!originUrl.equals(result)) {
                    // A different result path means a new file was written: it replaces the image
                    // path, and the background is pushed back into the editor so the canvas uses
                    // it. The same path changes nothing in the editor.
                    imageBoxElement.setLocalImagePath(result, true);

                    BackgroundHelper.updateBackgroundElement(getCurrentEditor(), backgroundElement);
                    // 通知相关联的元素更新
                    EventBus.getDefault().post(new PhotoEditEvent());
                }

                dismissLoadingDialog();
                // Success, failure and cancel all end the same way, so confirm always finishes the
                // menu once compression reports back.
                finishConfirm();
            }

            @Override
            public void onFail(@Nullable String errorMsg) {
                dismissLoadingDialog();
                finishConfirm();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
                finishConfirm();
            }
        });

    }

    private void finishConfirm() {
        // Closes this menu first, then asks for the source menu.
        finish();
        handleShowOtherMenuFragment();
    }

    /**
     * 离开本界面时，按打开来源重新显示菜单（来源为 4 时不显示）
     */
    private void handleShowOtherMenuFragment() {
        if (getEditorManager() == null) {
            return;
        }

        if (mOpenMenuTabSourceType == 4) {
            return;
        }

        // The source menu is restored only while the editor's current element is a background that
        // holds an image element.
        final BaseElement obe = getCurrentEditor().getCurrentElement();
        if (!(obe instanceof BackgroundElementModel) || ((BackgroundElementModel) obe).getImageElement() == null) {
            return;
        }

        // Source type 1 returns to the background menu; every other value except 4, including the
        // default 0, returns to the main menu.
        if (mOpenMenuTabSourceType == 1) {
            getEditorManager().showBackgroundMenu(false);
        } else {
            getEditorManager().showMainMenu(false, false, false);
        }
    }

    @Nullable
    public BackgroundElementModel getCurrentBackgroundElement() {
        // Null when the current editor has no background; onEnter and needSaveHistory both allow
        // for that.
        return getCurrentEditor().getBackgroundElement();
    }

    /**
     * 获取入参
     */
    private void getArgumentData() {
        final Bundle bundle = getArguments();
        // Without arguments the field keeps its initial 0, the same value used when the key is
        // missing.
        if (bundle == null) {
            return;
        }
        this.mOpenMenuTabSourceType = bundle.getInt(BUNDLE_KEY_OPEN_MENU_SOURCE_TYPE, 0);
    }

    /**
     * 显示相册底部栏
     */
    public void showPhotoBottomView() {
        // The container must be a FrameLayout, because the bar is added with FrameLayout
        // parameters; a missing view also fails this check.
        final ViewGroup parent = (ViewGroup) findViewById(R.id.fl_photo_edit_delete_bar_container);
        if (!(parent instanceof FrameLayout)) {
            return;
        }
        // The bar is created and attached once and then reused; creation is skipped while the
        // fragment has no context.
        if (mPhotoGalleryBottomView == null && getContext() != null) {
            mPhotoGalleryBottomView = new PhotoGalleryBottomView(getContext());
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) getAppDimension(R.dimen.photo_edit_delete_mode_bar_height));
            params.gravity = Gravity.CENTER;
            parent.addView(mPhotoGalleryBottomView, params);
            mPhotoGalleryBottomView.setPhotoGalleryListener(new PhotoGalleryBottomView.PhotoGalleryListener() {
                @Override
                public void onOpen() {
                    // Opening and closing the bar are passed to the view model through its loading
                    // live data.
                    mImageMarkResourceViewModel.getLoadingLiveData().setValue(true);
                }

                @Override
                public void onClose() {
                    mImageMarkResourceViewModel.getLoadingLiveData().setValue(false);


                }
            });
        }
        // Applies the latest message in case it arrived before the bar existed; an empty message
        // keeps the name already shown.
        String message = mImageMarkResourceViewModel.getMessageLiveData().getValue();

        if (!TextUtils.isEmpty(message)) {
            mPhotoGalleryBottomView.setPhotoGalleryName(message);
        }
        mPhotoGalleryBottomView.setVisibility(View.VISIBLE);
    }

    public final void hidePhotoBottomView(){
        if (mPhotoGalleryBottomView!=null){
            // GONE takes the bar out of layout; nothing happens if the bar was never created.
            mPhotoGalleryBottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is handled, whatever the request and result codes; a
        // missing "mark_id" extra gives 0.
        if (data != null) {
            long damId = data.getLongExtra("mark_id", 0L);

            final ImageMarkResourceBean newRes = new ImageMarkResourceBean();
            newRes.setMarkId(damId);
            newRes.setFunctionType("board");

            // The new resource is added to the adapter before selectResource is asked to load it.
            mAdapter.addResource(newRes);
            getPresenter().selectResource(mActivity, newRes);

        }
    }
}

/*
 * Lets the user replace or recolor the image box selected in the template editor, from the picker,
 * the built-in camera or a pad matting camera. newInstance puts two flags in the arguments,
 * onCreate picks a landscape or portrait view controller, and initDelegate builds the view model
 * and the TemplatePhotoPickerUIDelegate that does the picking. onEnter stores a clone of the
 * selected image box, and camera results and painter taps feed paths to the delegate. onFinish
 * leaves crop mode and saves one history record when the element differs from that clone.
 * getLayoutId and the view hooks use the controller made in onCreate, so they need onCreate to
 * have run first.
 */
package com.ixsatix.module.ttxs.imageedit.module.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager;
import com.ixsatix.foundations.framework.permissions.AppSettingsDialog;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.framework.permissions.PermissionRequestTips;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageSizeUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.ScreenUtils;
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView;
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter;
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView;
import com.ixsatix.module.photo.platform.event.PhotoPlatformEvent;
import com.ixsatix.module.ttx.photomatting.MattingLauncher;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.dialog.PadTemplatePhotoCameraDialog;
import com.ixsatix.module.xsbcamera.XSBCameraActivity;
import com.evrinia.xsbcamera.XSBCameraPadActivity;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel;

import java.lang.ref.WeakReference;
import java.util.List;

import media.album.picker.data.cache.SelectedMediaCache;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Ties the editor's selected image box to the picker delegate and acts as the view model's
 * ViewListener, giving it the entry snapshot and picker hooks.
 */
public class TemplatePhotoFragment extends ImageMarkBaseFragment<PhotoEditView, PhotoEditBasePresenter<PhotoEditView>>
        implements View.OnClickListener, TemplatePhotoViewModel.ViewListener {

    private static final String BUNDLE_KEY_FILTER_VIDEO = "filter_video";
    private static final String BUNDLE_KEY_COLOR = "template_COLOR";
    private static final String TWO_FINGERS_ZOOM_GUIDE_SP_KEY = "TWO_FINGERS_ZOOM_GUIDE_SP_KEY";
    /**
     * Both camera launch paths use this code, but onActivityResult ignores the code and reacts to
     * any result that carries an existing "photoPath" file.
     */
    public static final int TEMPLATE_REQUEST_CAMERA_CODE = 110;
    /**
     * Camera and audio are checked as one set: the camera opens only when both are granted, and a
     * permanent denial of either one shows the settings dialog.
     */
    private static final String[] TEMPLATE_CAMERA_AND_AUDIO_PERM = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int TEMPLATE_PERMISSION_CAMERA_CODE = 200;
    /**
     * Read from the arguments; it turns on the view model's preview and decides whether the enter
     * animation runs.
     */
    public boolean isSelectColorTab;
    public boolean mFilterVideo;
    private TemplatePhotoViewModel mTemplatePhotoViewModel;
    private CancelCallback mCancelListener;
    private RouterCallback mRouterCallback;
    /**
     * The durations default to 300 and 60 * 1000 (60000); this class only stores them behind
     * getters and setters and never reads them itself.
     */
    private long mVideoMinDuration = 300;
    private long mVideoMaxDuration = 60 * 1000;

    /**
     * Captured once in onCreate, together with the controller choice, so both keep the orientation
     * the fragment was created in.
     */
    private boolean isLandscapeOrientation;
    private PhotoViewController mViewController;
    private TemplatePhotoPickerUIDelegate mTemplatePhotoPickerUIDelegate;
    /**
     * Clone of the selected image box taken on entry; null when no image box was selected, which
     * changes the branches in needSaveHistory and onActivityResult.
     */
    @Nullable
    private ImageBoxElementModel mEnterImageBoxElement;

    /**
     * Called from onEnter: with an image box selected, it may enter crop mode, binds the color
     * picker and snapshots the element; otherwise it clears the editor's selection.
     */
    private void enterImageBoxCropMode() {
        PainterEditor currentEditor = getCurrentEditor();
        ImageBoxElementModel imageBoxElement = getCurrentImageBoxElementModel();
        if (imageBoxElement != null) {
            if (isCropMode()) {
                currentEditor.enterCropMode(imageBoxElement, true);
            }
            mTemplatePhotoPickerUIDelegate.bindColorPicker(imageBoxElement, currentEditor);
            // The clone is the reference point for needSaveHistory's comparison of fill color, url
            // and transform, and for finding the element again in onFinish.
            this.mEnterImageBoxElement = imageBoxElement.clone();
            // Only background-type boxes set titleRebuild on the delegate.
            mTemplatePhotoPickerUIDelegate.titleRebuild = imageBoxElement.isBackgroundType();
        } else {
            currentEditor.setSelectedElement(null);
        }
    }

    @Nullable
    private ImageBoxElementModel getCurrentImageBoxElementModel() {
        PainterEditor currentEditor = getCurrentEditor();
        return currentEditor.getSelectedImageBoxElement();
    }

    /**
     * True only for background, mask or QR-code image boxes; a plain image box gets the color
     * picker but no crop mode.
     */
    private boolean isCropMode() {
        ImageBoxElementModel imageBoxElement = getCurrentImageBoxElementModel();
        if (imageBoxElement == null) {
            return false;
        }
        return imageBoxElement.isBackgroundType() || imageBoxElement.isMaskType() || imageBoxElement.isQRCode();
    }

    /**
     * The enter animation is disabled unless the color tab is shown, e.g. newInstance(false, true)
     * gives no animation and video filtering on.
     */
    public static TemplatePhotoFragment newInstance(boolean isSelectColorTab, boolean filterVideo) {
        TemplatePhotoFragment templatePhotoFragment = new TemplatePhotoFragment();
        templatePhotoFragment.setDisableEnterAnim(!isSelectColorTab);
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_COLOR, isSelectColorTab);
        args.putBoolean(BUNDLE_KEY_FILTER_VIDEO, filterVideo);
        templatePhotoFragment.setArguments(args);
        return templatePhotoFragment;
    }

    /**
     * Fixed height from a dimension resource, whichever orientation controller is in use.
     */
    @Override
    public int calculateBottomBarHeight() {
        return IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.photo_template_change_color_menu_height);
    }

    public void clearSelection() {
        if (mTemplatePhotoPickerUIDelegate != null) {
            mTemplatePhotoPickerUIDelegate.clearAllSelections();
        }
    }

    @Override
    public void getAbstractPickerControlListener(@NonNull ImagePickerPanelView.PickerControlListener callback) {
        mViewController.bindPickerControlListener(this, callback);
    }

    public CancelCallback getCancelCallback() {
        return mCancelListener;
    }

    /**
     * Returns the clone stored by enterImageBoxCropMode; it stays unset until onEnter has run with
     * an image box selected.
     */
    @NonNull
    @Override
    public ImageBoxElementModel getEnterImageBoxElement() {
        return this.mEnterImageBoxElement;
    }

    @Override
    protected int getLayoutId() {
        return mViewController.getLayoutId();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.fr_photo_template_select_photo_root_view;
    }

    public RouterCallback getRouterCallback() {
        return mRouterCallback;
    }

    public long getVideoMaxDuration() {
        return mVideoMaxDuration;
    }

    public long getVideoMinDuration() {
        return mVideoMinDuration;
    }

    /**
     * Does nothing without an editor manager, and shows the property menu only when the selection
     * is still an image box; WeakSuccessCallback calls it right after finish.
     */
    public void handleShowPropertyMenuFragment() {
        if (getEditorManager() == null) {
            return;
        }
        BaseElement element = getCurrentEditor().getSelectedElement();
        if (element instanceof ImageBoxElementModel) {
            getEditorManager().showPropertyMenu();
        }
    }

    /**
     * Each flag defaults to false when there are no arguments or the key is missing.
     */
    @Override
    public void initArguments() {
        super.initArguments();
        if (getArguments() != null) {
            isSelectColorTab = getArguments().getBoolean(BUNDLE_KEY_COLOR, false);
            mFilterVideo = getArguments().getBoolean(BUNDLE_KEY_FILTER_VIDEO, false);
        }
    }

    /**
     * The flags read here come from initArguments. ViewModelProvider(this) scopes the view model
     * to this fragment. The picker is enabled only in landscape, and the video filter flag also
     * asks the view model for a refresh.
     */
    @Override
    public void initDelegate(@NonNull DelegateManager manager) {
        super.initDelegate(manager);
        TemplatePhotoViewModel mTemplatePhotoViewModel = new ViewModelProvider(this).get(TemplatePhotoViewModel.class);
        mTemplatePhotoViewModel.setHost(this);
        mTemplatePhotoViewModel.setEnablePicker(ScreenUtils.isLandscape(mActivity));
        mTemplatePhotoViewModel.setNeedRefresh(mFilterVideo);
        mTemplatePhotoViewModel.setShowPreview(isSelectColorTab);
        this.mTemplatePhotoViewModel = mTemplatePhotoViewModel;
        mTemplatePhotoPickerUIDelegate = new TemplatePhotoPickerUIDelegate(this, mTemplatePhotoViewModel);
        manager.addDelegate(this.mTemplatePhotoPickerUIDelegate);
    }

    /**
     * Together with needSaveHistory, a session in this fragment adds at most one undo record.
     */
    @Override
    protected boolean isAtMostOneUndoRecord() {
        return true;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return false;
    }

    /**
     * Without a snapshot it defers to the base class. If the element is gone it returns false.
     * Otherwise any change counts: with entry url A, picking photo B gives true; the same url and
     * color with a moved or scaled image also gives true through valueEquals.
     */
    @Override
    protected boolean needSaveHistory() {
        PainterEditor painterEditor = getCurrentEditor();
        if (mEnterImageBoxElement == null) {
            return super.needSaveHistory();
        }
        BaseElement currentImageBoxEle = painterEditor.findElement(mEnterImageBoxElement);
        if (!(currentImageBoxEle instanceof ImageBoxElementModel)) {
            return false;
        }
        ImageBoxElementModel image = (ImageBoxElementModel) currentImageBoxEle;
        if (!TextUtils.equals(image.getFillColor(), mEnterImageBoxElement.getFillColor()) || !TextUtils.equals(image.getUrl(), mEnterImageBoxElement.getUrl())) {
            return true;
        }
        return !image.getImageTransform().valueEquals(mEnterImageBoxElement.getImageTransform());
    }

    /**
     * Handles any result with an existing "photoPath" file. It saves the file to the gallery as
     * video or image, makes it the only cached selection, then sends it to the delegate. Without a
     * snapshot, pads get notifySelectedPath and phones get publishPath; with a snapshot the path
     * replaces the element's image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String path = data.getStringExtra("photoPath");
            if (path != null && FileUtils.exists(path)) {
                boolean b = ImageSizeUtils.isVideoFile(path);
                if (b) {
                    ImageUtils.insertVideoToGallery(IxsatixApplication.getContext(), path);
                } else {
                    ImageUtils.insertImageToGallery(IxsatixApplication.getContext(), path);
                }
                // Clearing before adding leaves the cache holding exactly the new capture.
                SelectedMediaCache.getInstance().clear();
                SelectedMediaCache.getInstance().add(path);
                if (mTemplatePhotoPickerUIDelegate == null) {
                    return;
                }
                if (mEnterImageBoxElement == null) {
                    if (DeviceUtils.isPad(getActivity())) {
                        mTemplatePhotoPickerUIDelegate.notifySelectedPath(path);
                    } else {
                        mTemplatePhotoPickerUIDelegate.publishPath(getCurrentEditElement(), path);
                    }
                } else {
                    mTemplatePhotoPickerUIDelegate.updatePathOnElement(path);
                }
                // pendingRefresh is set only by the pad dialog's matting choice, so plain camera
                // captures skip matting.
                if (mTemplatePhotoPickerUIDelegate.pendingRefresh) {
                    // 如果是在这个页面直接拍照的，那么一旦从拍照返回，就直接去扣图
                    MattingLauncher.startMatting(mActivity, path, 9195);
                }
            }
        }
    }

    /**
     * A tap on the canvas confirms. The delegate compresses, then the callback finishes the
     * fragment and shows the property menu. The weak reference lets a slow compression finish
     * without keeping a destroyed fragment alive.
     */
    @Override
    public void onClickPainter(int screenIndex, float x, float y, float width, float height) {
        if (mTemplatePhotoPickerUIDelegate == null) {
            return;
        }
        mTemplatePhotoPickerUIDelegate.doCompressAfterConfirm(new WeakSuccessCallback(this));
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The controller must exist before getLayoutId and setupViews run, which is why it is created
     * here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLandscapeOrientation = ScreenUtils.isLandscape(mActivity);
        mViewController = isLandscapeOrientation ? new LandscapeViewController() : new PortraitViewController();
    }

    /**
     * Deleting any image box closes the fragment; deletions of other element types are only passed
     * to the base class.
     */
    @Override
    public void onElementDeleted(@NonNull BaseElement element) {
        super.onElementDeleted(element);
        if (element instanceof ImageBoxElementModel) {
            finish();
        }
    }


    /**
     * The base class enters first; then the selected image box is snapshotted and crop mode may
     * start.
     */
    @Override
    protected void onEnter() {
        super.onEnter();
        enterImageBoxCropMode();
    }

    /**
     * Any PhotoPlatformEvent closes the fragment, but only while a matting capture is pending. The
     * flag is reset first, so a second event does not finish again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(@NonNull PhotoPlatformEvent event) {
        if (mTemplatePhotoPickerUIDelegate.pendingRefresh) {
            mTemplatePhotoPickerUIDelegate.pendingRefresh = false;
            finish();
        }
    }

    /**
     * Crop mode is left on the element matching the snapshot on both confirm and cancel. History
     * is saved only on confirm with a real change and before super.onFinish, and the editor is
     * refreshed only on confirm.
     */
    @Override
    public void onFinish(boolean isOk) {
        PainterEditor painterEditor = getCurrentEditor();
        BaseElement currentImageBoxEle = painterEditor.findElement(mEnterImageBoxElement);
        if (currentImageBoxEle instanceof ImageBoxElementModel) {
            painterEditor.exitCropMode((ImageBoxElementModel) currentImageBoxEle);
        }
        if (isOk && needSaveHistory()) {
            painterEditor.saveHistory();
        }
        super.onFinish(isOk);
        if (isOk) {
            painterEditor.refresh();
        }
    }

    /**
     * Resets the cache to this one file, as a camera result does, but always uses
     * notifySelectedPath whatever the device. It then rebinds the controller to the delegate's
     * album listener.
     */
    public void onGetHOSFile(String filePath) {
        SelectedMediaCache.getInstance().clear();
        SelectedMediaCache.getInstance().add(filePath);
        if (mTemplatePhotoPickerUIDelegate == null) {
            return;
        }
        mTemplatePhotoPickerUIDelegate.notifySelectedPath(filePath);
        mViewController.bindPickerControlListener(this, mTemplatePhotoPickerUIDelegate.getAlbumListener());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Skipped while finishing or detached. A permanent denial shows the settings dialog, full
     * permission opens the camera, and anything else shows a tip and requests both permissions.
     */
    public void openExtCamera() {
        if (isFinishing()) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
            new AppSettingsDialog.Builder(activity)
                    .setTitle(R.string.rationale_title)
                    .setNegativeButton(R.string.cancel)
                    .setPositiveButton(R.string.rationale_positive)
                    .setRationale(R.string.rationale_camera_content).build().show();
        } else {
            if (EasyPermissions.hasPermissions(activity, TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
                startCameraActivity(activity);
            } else {
                PermissionRequestTips.show(activity, R.string.permission_camera_request_content);
                EasyPermissions.requestPermissions(activity, TEMPLATE_PERMISSION_CAMERA_CODE, TEMPLATE_CAMERA_AND_AUDIO_PERM);
            }
        }
    }

    /**
     * The dialog offers two routes. Matting always opens the pad camera with video off and sets
     * pendingRefresh so the photo goes on to matting. Photograph reuses openExtCamera and leaves
     * pendingRefresh alone. If permission must first be requested, no camera opens and the flag
     * stays unset.
     */
    public void openHosExtCamera() {
        PadTemplatePhotoCameraDialog.newInstance(new PadTemplatePhotoCameraDialog.PhotoCameraCallback() {
            @Override
            public void onMatting() {
                if (getActivity() == null) {
                    return;
                }
                final Activity activity = getActivity();
                if (EasyPermissions.somePermissionPermanentlyDenied(activity, TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
                    new AppSettingsDialog.Builder(activity)
                            .setTitle(R.string.rationale_title)
                            .setNegativeButton(R.string.cancel)
                            .setPositiveButton(R.string.rationale_positive)
                            .setRationale(R.string.rationale_camera_content).build().show();
                } else {
                    if (EasyPermissions.hasPermissions(activity, TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
                        mTemplatePhotoPickerUIDelegate.pendingRefresh = true;
                        Intent intent = new Intent(activity, XSBCameraPadActivity.class);
                        intent.putExtra("EXTRA_IS_NEED_VIDEO", false);
                        activity.startActivityForResult(intent, TEMPLATE_REQUEST_CAMERA_CODE);
                    } else {
                        PermissionRequestTips.show(activity, R.string.permission_recode_camera_request_content);
                        EasyPermissions.requestPermissions(activity, TEMPLATE_PERMISSION_CAMERA_CODE, TEMPLATE_CAMERA_AND_AUDIO_PERM);
                    }
                }
            }

            @Override
            public void onPhotograph() {
                openExtCamera();
            }
        }).show(getFragmentManager());
    }

    public void setCancelCallback(CancelCallback cancelListener) {
        this.mCancelListener = cancelListener;
    }

    public void setRouterCallback(RouterCallback callback) {
        this.mRouterCallback = callback;
    }

    public void setVideoMaxDuration(long mVideoMaxDuration) {
        this.mVideoMaxDuration = mVideoMaxDuration;
    }

    public void setVideoMinDuration(long mVideoMinDuration) {
        this.mVideoMinDuration = mVideoMinDuration;
    }

    @Override
    protected void setupData() {
        super.setupData();
    }

    /**
     * The controller's init callback is empty. The count and event LiveData are observed with the
     * fragment as owner and forwarded to the controller for counts and state.
     */
    @Override
    protected void setupViews(@NonNull View contentView) {
        super.setupViews(contentView);
        mViewController.initViews(contentView, () -> {
        });
        mTemplatePhotoViewModel.getCountLiveData().observe(this, count -> {
            mViewController.updateCount(count);
        });
        mTemplatePhotoViewModel.getEventLiveData().observe(this, aBoolean -> {
            mViewController.updateState(aBoolean);
        });
    }


    @Override
    public void updatePhotoLayoutPosition() {
        mViewController.updatePhotoLayoutPosition();
    }

    /**
     * Chooses the pad or phone camera activity; video is allowed unless mFilterVideo, so a true
     * filter sends EXTRA_IS_NEED_VIDEO as false.
     */
    private void startCameraActivity(@NonNull Activity activity) {
        Intent intent;
        if (DeviceUtils.isPad(activity)) {
            intent = new Intent(activity, XSBCameraPadActivity.class);
        } else {
            intent = new Intent(activity, XSBCameraActivity.class);
        }
        intent.putExtra("EXTRA_IS_NEED_VIDEO", !mFilterVideo);
        activity.startActivityForResult(intent, TEMPLATE_REQUEST_CAMERA_CODE);
    }

    /**
     * The path passed to onSuccess is ignored; success only closes the fragment and shows the
     * property menu.
     */
    static class WeakSuccessCallback implements SuccessCallback {
        private final WeakReference<TemplatePhotoFragment> fragmentRef;

        WeakSuccessCallback(TemplatePhotoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(String path) {
            // Returns quietly once the fragment has been garbage-collected.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            TemplatePhotoFragment fragment = fragmentRef.get();
            // finish runs before the property menu is shown, so the menu opens after this
            // fragment's onFinish has handled crop mode and history.
            fragment.finish();
            fragment.handleShowPropertyMenuFragment();
        }
    }

    public interface SuccessCallback {
        void onSuccess(String path);
    }

    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Held only through setRouterCallback and getRouterCallback; this class never calls its
     * methods itself.
     */
    public interface RouterCallback {
        void updateMediaElement(String path);

        void addOrUpdateMediaElement(String path);

        void getSelectedPathList(List<String> list);

        void doCompressAfterConfirm();

        void clearData();
    }

}

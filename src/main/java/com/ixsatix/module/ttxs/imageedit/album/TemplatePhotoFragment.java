/*
 * Lets the user replace the content of the selected image box with an album photo or video, a
 * camera capture, or a color, and then confirm the change. On enter it stores a clone of the
 * selected ImageBoxElementModel. Whether that entry snapshot exists decides which host callback
 * receives a new path, and on finish the snapshot decides whether history is saved. Layout and
 * album presentation go through an AlbumController chosen in onCreate by device type. Each resume
 * re-attaches the album panel, rebuilds its header and restarts the media scan. Confirming passes
 * a weakly held callback to the host's compressImage, and once a path is ready the fragment
 * finishes.
 */
package com.ixsatix.module.ttxs.imageedit.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.permissions.AppSettingsDialog;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.util.ColorKeyUtils;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.evrinia.xsbcamera.XSBCameraActivity;
import com.evrinia.xsbcamera.XSBCameraPadActivity;

import java.lang.ref.WeakReference;

/**
 * 更换图片
 */
public class TemplatePhotoFragment extends ImageMarkBaseFragment<TemplatePhotoContract.View, TemplatePhotoContract.Presenter> implements View.OnClickListener, TemplatePhotoContract.View {

    /**
     * Receives the host's compressImage completion through a WeakReference, so a pending
     * compression does not hold the fragment strongly; if the fragment is gone, the result is
     * dropped.
     */
    static class WeakPathCallback implements PathCallback {

        private final WeakReference<TemplatePhotoFragment> fragmentRef;

        WeakPathCallback(TemplatePhotoFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPathReady(String url) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            // finish() runs before the menu check, so the menu is judged on the selection left
            // after finishing.
            TemplatePhotoFragment fragment = fragmentRef.get();
            fragment.finish();
            fragment.handleShowPropertyMenuFragment();
        }
    }

    /**
     * Implemented by the host. replaceElementImage is used when there is no entry snapshot and
     * replaceImagePath when there is one. compressImage is called on every confirm path, and
     * onResumed is called on each onResume.
     */
    public interface TemplateCallback {
        void replaceElementImage(BaseElement element, String path);

        void replaceImagePath(String path);

        void compressImage(PathCallback pathCallback);

        void onResumed();
    }

    /**
     * Completion hook handed to compressImage; it receives the resulting path.
     */
    public interface PathCallback {
        void onPathReady(String path);
    }

    private static final String TWO_FINGERS_ZOOM_GUIDE_SP_KEY = "TWO_FINGERS_ZOOM_GUIDE_SP_KEY";
    private static final String BUNDLE_KEY_FILTER_VIDEO = "filter_video";
    /**
     * Camera and microphone are checked and requested as one set, and the camera is launched with
     * video enabled.
     */
    private static final String[] TEMPLATE_CAMERA_AND_AUDIO_PERM = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int TEMPLATE_PERMISSION_CAMERA_CODE = 200;
    public static final int TEMPLATE_REQUEST_CAMERA_CODE = 0x6e;//110

    private String[] limitVideo = {".mp4"};
    private static final String BUNDLE_KEY_COLOR = "template_COLOR";
    private TemplateCallback mCallback;
    private ColorPickerListView mColorPickerListView;
    private LinearLayout mColorLayout;
    private RelativeLayout mPhotoLayout;
    private TextView mTitleAlbum;
    private TextView mTitleColor;
    private ImageView mIvConfirm;
    /** 进入该模式时选中的图片元素 */
    private ImageBoxElementModel mEnterImageBoxElement;
    private ImagePickerPanelView mAlbumPanelView;

    private TextView mChangePhoto;
    private TextView mChangeColor;
    /**
     * Set from TabletChecker.isPadDevice, not from the screen orientation. It selects the
     * controller, the title layout and height, and which confirm and close buttons are bound.
     */
    private boolean isLandscapeOrientation;
    /**
     * True only when the entered image box is a background type; resumes then show the tabbed
     * album/color title instead of the album-only header.
     */
    private boolean isShowColorView = false;
    /**
     * Starts from the bundle and is updated by showColorLayout, so a later resume reopens on the
     * same tab when the color view is enabled.
     */
    private boolean isSelectColorTab = false;
    /**
     * When true, the album scan uses startScanWithFlag(true) instead of the limitVideo suffix
     * list.
     */
    private boolean mFilterVideo = false;
    /**
     * Chosen once per instance: a gallery panel on pads and a bottom sheet otherwise. All layout
     * and tab presentation goes through it.
     */
    private AlbumController mViewController;
    /** 当前加在拖动栏扩展区域中的标题 */
    private View mAlbumTitleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLandscapeOrientation = TabletChecker.isPadDevice(mActivity);
        // Assigned here so that it exists before getLayoutId, which uses it without a null check.
        mViewController = isLandscapeOrientation ? new AlbumGalleryPanel() : new AlbumBottomSheetPanel();
    }

    @Override
    public void onClick(View v) {
        // Without a host callback every click is ignored, including close and tab switches.
        if (mCallback == null) {
            return;
        }
        if (v.getId() == R.id.photo_template_photo) {
            // The photo tab restyles the tab buttons only when the color tab is visible; the album
            // layout is shown either way.
            if (mChangeColor.getVisibility() == View.VISIBLE) {
                checkPhotoButton(true);
            }
            showColorLayout(false);
        } else if (v.getId() == R.id.photo_template_color) {
            mViewController.setCurrentIndex(0);
            checkPhotoButton(false);
            showColorLayout(true);
        } else if (v.getId() == R.id.template_color_confirm_button) {
            doCompressAfterConfirm();
        } else if (v.getId() == R.id.template_color_close_button) {
            onBackPressed();
        }
    }

    @Override
    public void onClickPainter() {
        // Confirms the same way as the confirm button, but only when a host callback is set.
        if (null == mCallback) {
            return;
        }
        doCompressAfterConfirm();
    }

    private void doCompressAfterConfirm() {
        // No mCallback check here; every caller returns early when it is null.
        mCallback.compressImage(new WeakPathCallback(this));
    }

    @Override
    public void onElementDeleted(BaseElement element) {
        super.onElementDeleted(element);
        // Deleting any image box, not only the entered one, ends this mode.
        if (element instanceof ImageBoxElementModel) {
            finish();
        }
    }

    @Override
    public void onFinish(boolean saved) {
        PainterEditor editor = getCurrentEditor();
        // Resolves the entry snapshot to an element through findElement2; the crop is finished
        // only if the result is an image box.
        BaseElement element = editor.findElement2(mEnterImageBoxElement);
        if (element instanceof ImageBoxElementModel) {
            editor.finishCrop((ImageBoxElementModel) element);
        }
        // Only a save that changed fill color, url or transform calls saveHistory, and it runs before
        // super.onFinish.
        if (saved && needSaveHistory()) {
            editor.saveHistory();
        }
        super.onFinish(saved);
        if (saved) {
            // 保存后, 将编辑器中所有选中标记清除
            editor.deselectAll();
        }
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // Captures the entry snapshot and crop state each time the mode is entered, before any
        // replacement can happen.
        enterImageBoxCropMode();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.fr_photo_template_select_photo_root_view;
    }

    @Override
    protected boolean isAtMostOneUndoRecord() {
        return true;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return false;
    }

    @Override
    protected boolean needSaveHistory() {
        PainterEditor editor = getCurrentEditor();
        if (mEnterImageBoxElement == null) {
            return super.needSaveHistory();
        }
        BaseElement element = editor.findElement2(mEnterImageBoxElement);
        // If the snapshot no longer resolves to an image box, nothing is saved.
        if (!(element instanceof ImageBoxElementModel)) {
            return false;
        }
        // Example: the fill color and url are unchanged but the image was moved. Both equals
        // checks pass, valueEquals is false, and the method returns true. Any change to fill or
        // url returns true without the transform check. TextUtils.equals treats two nulls as
        // equal.
        ImageBoxElementModel imageBoxElementModel = (ImageBoxElementModel) element;
        // 比较fillcolor和url是否有修改
        if (TextUtils.equals(imageBoxElementModel.getFillColor(), mEnterImageBoxElement.getFillColor()) && TextUtils.equals(imageBoxElementModel.getUrl(), mEnterImageBoxElement.getUrl())) {
            // 比较Transform是否有修改
            return !imageBoxElementModel.getImageTransform().valueEquals(mEnterImageBoxElement.getImageTransform());
        }
        return true;
    }


    @Override
    protected int getLayoutId() {
        return mViewController.getLayoutId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handling depends only on the returned data: it needs a photoPath extra that points to a
        // non-empty file.
        super.onActivityResult(requestCode, resultCode, data);
        //相机回传
        if (data != null) {
            String path = data.getStringExtra("photoPath");
            if (path != null && FileUtils.isFileNonEmpty(path)) {
                // The file is added to the system gallery and made the only album selection, even
                // when no host callback is set.
                if (MediaUtils.isVideo(path)) {
                    ImageUtils.insertVideoToGallery(IxsatixApplication.getContext(), path);
                } else {
                    ImageUtils.insertImageToGallery(IxsatixApplication.getContext(), path);
                }
                SelectedImages.getInstance().clear();
                SelectedImages.getInstance().addImage(path);
                if (mCallback == null) {
                    return;
                }
                // Same routing as album picks: with no entry snapshot the current edit element's
                // image is replaced; otherwise the host replaces the image path.
                if (mEnterImageBoxElement == null) {
                    mCallback.replaceElementImage(getCurrentEditElement(), path);
                } else {
                    mCallback.replaceImagePath(path);
                }
            }
        }

    }

    @Override
    protected void setupData() {
        super.setupData();
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        // Arguments come from newInstance; when they are missing, both flags stay false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSelectColorTab = bundle.getBoolean(BUNDLE_KEY_COLOR, false);
            mFilterVideo = bundle.getBoolean(BUNDLE_KEY_FILTER_VIDEO, false);
        }
        // initListener uses mAlbumPanelView and the title views that initView assigns, so initView
        // must run first.
        initView(rootView);
        initListener(rootView);
        initViewController(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPhotoLayout != null) {
            // Deferred with post and repeated on every resume, so openAlbum can run many times;
            // initAlbumTitle removes the earlier header for this reason.
            mPhotoLayout.post(new Runnable() {
                @Override
                public void run() {
                    openAlbum();
                }
            });
        }
        if (mColorPickerListView != null) {
            mColorPickerListView.clearSelection();
        }
        if (mCallback != null) {
            mCallback.onResumed();
        }
    }

    private void handleShowPropertyMenuFragment() {
        if (mActivityCallback == null) {
            return;
        }
        // The property menu opens only while the editor still has an image box selected.
        if (getCurrentEditor().getSelectedElement() instanceof ImageBoxElementModel) {
            mActivityCallback.openImagePropertyMenu();
        }
    }

    private void checkPhotoButton(boolean isPhoto) {
        setTextItemSelected(mChangePhoto, isPhoto);
        setTextItemSelected(mChangeColor, !isPhoto);
    }

    /**
     * Accepts null because mChangePhoto and mChangeColor exist only after initAlbumTitle has
     * inflated the title.
     */
    private void setTextItemSelected(TextView button, boolean isSelected) {
        if (button == null) {
            return;
        }
        Paint paint = button.getPaint();
        if (paint != null) {
            // Selection is shown by fake bold text plus the selected state; postInvalidate redraws
            // the view so the paint change appears.
            paint.setFakeBoldText(isSelected);
        }
        button.setSelected(isSelected);
        button.postInvalidate();
    }

    private void openAlbum() {
        // Rebuilds the panel and its header before the controller shows it.
        updateSlidingWithAlbumView();
        mViewController.showAlbum();
    }


    private void initViewController(View rootView) {
        // Bound with a no-op guide listener, so a guide dismissal does nothing in this fragment.
        mViewController.bindView(rootView, () -> {

        });
    }

    private void initView(View rootView) {
        mPhotoLayout = (RelativeLayout) rootView.findViewById(R.id.photo_template_select_photo_layout);
        mAlbumPanelView = (ImagePickerPanelView) rootView.findViewById(R.id.photo_bottom_sheet_album);
        mColorPickerListView = (ColorPickerListView) rootView.findViewById(R.id.photo_template_color_pick_view);
        mColorLayout = (LinearLayout) rootView.findViewById(R.id.photo_template_color_layout);
        mTitleAlbum = (TextView) rootView.findViewById(R.id.photo_template_photo);
        mTitleColor = (TextView) rootView.findViewById(R.id.photo_template_color);
        mIvConfirm = (ImageView) rootView.findViewById(R.id.template_color_confirm_button);
        mAlbumPanelView.setHiddenVisitView(true);
        mAlbumPanelView.setBottomMenuVisibleGone(isLandscapeOrientation);
        mAlbumPanelView.setSelectMode(0);
    }

    private void initListener(View rootView) {
        mAlbumPanelView.setAlbumOperateListener(new ImagePickerPanelView.AlbumOperateListener() {
            // The panel's refresh event launches the external camera.
            @Override
            public void onPanelRefresh() {
                openExtCamera();
            }

            @Override
            public void onItemSelected(int tabIndex, String path, MediaItem meta) {
                // Videos are rejected with a toast when their duration is above 1000 * 60 = 60000
                // or below 300. For example, 70000 is too long and 45000 passes. Images skip both
                // checks.
                boolean isVideo = MediaUtils.isVideo(path);
                if (isVideo && meta.getDuration() > 1000 * 60) {
                    ToastUtils.showToast(R.string.template_video_duration_limit_text);
                    return;
                }
                if (isVideo && meta.getDuration() < 300) {
                    ToastUtils.showToast(R.string.template_video_duration_limit_short_text);
                    return;
                }
                // The tab index is recorded only after the duration checks pass.
                mViewController.setCurrentIndex(tabIndex);
                if (mCallback == null) {
                    return;
                }

                // Without an entry snapshot an empty path is ignored. With a snapshot the path
                // goes straight to replaceImagePath and the color selection is cleared.
                if (mEnterImageBoxElement == null) {
                    if (StringUtils.isNotEmpty(path)) {
                        mCallback.replaceElementImage(getCurrentEditElement(), path);
                    }
                } else {
                    mCallback.replaceImagePath(path);
                    mColorPickerListView.clearSelection();
                }
            }

            @Override
            public void onAlbumCancel(View view) {
                onBackPressed();
            }

            @Override
            public void onAlbumConfirm(View view) {
                if (mCallback == null) {
                    return;
                }
                doCompressAfterConfirm();
            }
        });
        mTitleAlbum.setOnClickListener(this);
        mTitleColor.setOnClickListener(this);
        mIvConfirm.setOnClickListener(this);
        // Only the phone layout's close button is looked up and bound.
        if (!isLandscapeOrientation) {
            View closeButton = rootView.findViewById(R.id.template_color_close_button);
            closeButton.setOnClickListener(this);
        }
    }

    /**
     * model is the live selected image box, captured by the item listener, so color picks change
     * the element directly. needSaveHistory later compares it against the entry snapshot.
     */
    private void updateColorListView(final ImageBoxElementModel model) {
        mColorPickerListView.setVisibility(View.VISIBLE);
        // An element with a url shows it as the default background; otherwise its RGBA fill color
        // is converted to ARGB for the list.
        if (!TextUtils.isEmpty(model.getUrl())) {
            mColorPickerListView.setDefaultBgUrl(model.getUrl());
        } else {
            mColorPickerListView.setDefaultARGBColor(ColorConverter.convertRGBA2ARGB(model.getFillColor()));
        }
        mColorPickerListView.setColors(ColorKeyUtils.getDefaultColorList(IxsatixApplication.getApplication()));
        mColorPickerListView.setFragmentManager(getFragmentManager());
        mColorPickerListView.setOnColorPaletteClickListener(new ColorPickerListView.ColorPaletteClickListener() {
            @Override
            public void OnColorPaletteClick() {
                // On a palette click, sizes the custom palette to the color layout's current
                // height.
                mColorPickerListView.setCustomPanelHeight(mColorLayout.getHeight());
            }
        });
        mColorPickerListView.setOnColorItemClickListener(new ColorPickerListView.ColorItemClickListener() {
            @Override
            public void onClick(String colorValue) {
                //清空相册原有选中状态
                SelectedImages.getInstance().clear();
                mAlbumPanelView.getImagesPickerView().reset();

                // An image or video path becomes the element's local image. Any other value is
                // used as a fill color and the url is cleared, which needSaveHistory can detect as
                // a url change.
                if (MediaUtils.isImage(colorValue) || MediaUtils.isVideo(colorValue)) {
                    model.setLocalImagePath(colorValue, true);
                } else {
                    model.setFillColor(colorValue);
                    model.setUrl(null);
                }
                // The resource type is recomputed after either change, and then the editor redraws
                // the element.
                model.refreshResourceType();
                getCurrentEditor().refreshElement(model);
            }
        });
    }

    public static TemplatePhotoFragment newInstance(boolean isColor, boolean filterVideo) {
        TemplatePhotoFragment fragment = new TemplatePhotoFragment();
        // The enter animation is disabled unless the fragment opens on the color tab.
        fragment.setDisableEnterAnim(!isColor);
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_COLOR, isColor);
        bundle.putBoolean(BUNDLE_KEY_FILTER_VIDEO, filterVideo);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setCallback(TemplateCallback callback) {
        mCallback = callback;
    }

    @Override
    protected TemplatePhotoContract.Presenter createPresenter() {
        return new TemplatePhotoAlbumPresenter();
    }

    /**
     * 切换颜色面板与相册面板
     */
    private void showColorLayout(boolean show) {
        // Stored so that updateSlidingWithAlbumView restores this tab on the next resume.
        isSelectColorTab = show;
        mColorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mPhotoLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mViewController.switchToColorTab(show);
        setTextItemSelected(mTitleColor, show);
    }

    /**
     * 初始化title
     */
    private void initAlbumTitle() {
        // Pads and phones use different title layouts and heights: 48dp on pads and 64dp on
        // phones, converted with dpToPx.
        int albumTitleId = isLandscapeOrientation ? R.layout.photo_template_album_title_pad : R.layout.photo_template_album_title;
        RelativeLayout titleLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(albumTitleId, null);
        mChangePhoto = (TextView) titleLayout.findViewById(R.id.photo_template_photo);
        mChangeColor = (TextView) titleLayout.findViewById(R.id.photo_template_color);
        mChangePhoto.setOnClickListener(this);
        mChangeColor.setOnClickListener(this);
        if (isLandscapeOrientation) {
            // On pads the confirm button sits in this title, so mIvConfirm is repointed to it and
            // bound.
            mIvConfirm = (ImageView) titleLayout.findViewById(R.id.template_color_confirm_button);
            mIvConfirm.setOnClickListener(this);
        }
        checkPhotoButton(true);
        mAlbumPanelView.setDragBarIconVisible(false);
        mAlbumPanelView.showCancelButton();
        mAlbumPanelView.getCancelButton().setBackground(getResources().getDrawable(R.drawable.photo_edit_ic_cancel));
        final ViewGroup dragBarExtendView = mAlbumPanelView.getDragBarExtendView();
        dragBarExtendView.setVisibility(View.VISIBLE);
        // Removes the title added by an earlier resume, so repeated openAlbum calls do not stack
        // titles.
        if (mAlbumTitleLayout != null) {
            dragBarExtendView.removeView(mAlbumTitleLayout);
        }
        mAlbumTitleLayout = titleLayout;
        final float titleHeight = isLandscapeOrientation ? 48.0F : 64.0F;
        dragBarExtendView.addView(titleLayout, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(IxsatixApplication.getContext(), titleHeight));
    }

    /**
     * 仅仅只有相册的标题
     */
    private void initAlbumNoTitle() {
        //pad相册标题完全打开
        if (isLandscapeOrientation) {
            // Pads reuse the full title with the color tab hidden; checkPhotoButton(false) leaves
            // the photo tab unselected.
            initAlbumTitle();
            mChangeColor.setVisibility(View.GONE);
            checkPhotoButton(false);
            return;
        }
        // Phones hide the extension area and show the drag bar icon instead.
        mAlbumPanelView.getDragBarExtendView().setVisibility(View.GONE);
        mAlbumPanelView.setDragBarIconVisible(true);
        mAlbumPanelView.showCancelButton();
        mAlbumPanelView.getCancelButton().setBackground(getResources().getDrawable(R.drawable.photo_edit_ic_cancel));
    }


    private void updateSlidingWithAlbumView() {
        // Cleared so that the panel, re-added at index 0, is the only child after each rebuild.
        mPhotoLayout.removeAllViews();
        // Background image boxes get the tabbed title and the remembered tab; other types get the
        // album-only header.
        if (isShowColorView) {
            showColorLayout(isSelectColorTab);
            initAlbumTitle();
        } else {
            initAlbumNoTitle();
        }
        mPhotoLayout.addView(mAlbumPanelView, 0);
        if (mFilterVideo) {
            mAlbumPanelView.startScanWithFlag(true);
        } else {
            mAlbumPanelView.startScanNow(limitVideo);
        }
    }

    private void openExtCamera() {
        if (getActivity() == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        // If any of the permissions is permanently denied, the settings dialog is shown.
        // Otherwise, if hasPermissions fails, they are requested with code 200. The camera starts
        // only in the remaining case.
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
            new AppSettingsDialog.Builder(activity)
                    .setTitle(R.string.rationale_title)
                    .setNegativeButton(R.string.cancel)
                    .setPositiveButton(R.string.rationale_positive)
                    .setRationale(R.string.rationale_camera_content)
                    .build()
                    .show();
        } else if (!EasyPermissions.hasPermissions(activity, TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
            EasyPermissions.requestPermissions(activity, TEMPLATE_PERMISSION_CAMERA_CODE, TEMPLATE_CAMERA_AND_AUDIO_PERM);
        } else {
            startCameraActivity(activity);
        }
    }

    private void startCameraActivity(Activity activity) {
        Intent intent;
        // Tablets, as judged by DeviceUtils, get the pad camera activity. The camera is started
        // for result with TEMPLATE_REQUEST_CAMERA_CODE and video enabled.
        if (DeviceUtils.isTablet(activity)) {
            intent = new Intent(activity, XSBCameraPadActivity.class);
        } else {
            intent = new Intent(activity, XSBCameraActivity.class);
        }
        intent.putExtra("EXTRA_IS_NEED_VIDEO",true);
        activity.startActivityForResult(intent, TEMPLATE_REQUEST_CAMERA_CODE);
    }

    private void enterImageBoxCropMode() {
        PainterEditor editor = getCurrentEditor();
        ImageBoxElementModel imageBoxElementModel = getCurrentImageBoxElementModel();
        if (imageBoxElementModel != null) {
            // Background, mask and QR code boxes enter crop mode; every selected box gets the
            // color list and an entry snapshot.
            if (imageBoxElementModel.isBackgroundType() || imageBoxElementModel.isMaskType() || imageBoxElementModel.isQRCode()) {
                editor.startCrop(imageBoxElementModel, true);
            }
            updateColorListView(imageBoxElementModel);
            // A clone, so later edits to the live element can be compared against it.
            mEnterImageBoxElement = imageBoxElementModel.clone();
            isShowColorView = imageBoxElementModel.isBackgroundType();
        }
    }

    /**
     * 获取当前正在编辑的ImageBoxElementModel
     */
    private ImageBoxElementModel getCurrentImageBoxElementModel() {
        PainterEditor editor = getCurrentEditor();
        // The caller null-checks the result before using it.
        return editor.getSelectedImageBox();
    }

    @Override
    public int calculateBottomBarHeight() {
        // A fixed height taken from the change-color menu dimension, whichever controller is in
        // use.
        return IxsatixApplication.getContext().getResources().getDimensionPixelSize(
                R.dimen.photo_template_change_color_menu_height);
    }
}

/*
 * Drives a screen for editing a video template and exporting the result: it loads an unzipped
 * template into a preview view, shows its key frames in a horizontal strip, and lets the user swap
 * images or videos, cut clips, mute, cut out a subject, edit text and choose a cover. Setup runs
 * in initLayout through initFromIntent, initTemplateEditor, initViews and initListeners, in that
 * order, because the later steps use the models and the TemplateExporter built by the earlier
 * ones. The exporter calls back through TemplateCallback to fill the frame list, report export
 * progress and set the watermark. Flags such as hasWatermark, previewShown and exportBlocked are
 * shared between those callbacks and the export button logic.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elrolix.handler.wrapper.ToastUtils;
import com.ixsatix.analytics.android.sdk.analyticsa.GDUtils;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.foundations.media.info.AnalyticsInfo;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.uikit.widget.GDGuideView;
import com.ixsatix.module.common.bean.filter.FilterSettings;
import com.ixsatix.module.common.bean.item.DescriptionItem;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.picker.behavior.PickerBottomBehavior;
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView;
import com.ixsatix.module.signature.Prometheus;
import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.databinding.ActivityTempleTemplateBinding;
import com.ixsatix.module.ttxs.video.template.font.AppFontAssetDelegate;
import com.ixsatix.module.ttxs.video.template.font.ImageAssetDelegate;
import com.ixsatix.module.ttxs.video.template.templeTemplate.callback.TemplateCallback;
import com.ixsatix.module.ttxs.video.template.templeTemplate.adapter.VideoTemplateFrameAdapter;
import com.ixsatix.module.ttxs.video.template.templeTemplate.export.TemplateExporter;
import com.ixsatix.module.ttxs.video.template.templeTemplate.fragment.VideoTemplateCutoutFragment;
import com.ixsatix.module.ttxs.video.template.templeTemplate.widget.VideoTemplateView;
import com.ixsatix.module.ttxs.video.template.utils.KeyboardUtils;
import com.ixsatix.module.ttxs.video.template.utils.analytics.EditorAnalytics;
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.EventEntity;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.videokit.template.LottieManager;
import com.ixsatix.videokit.template.core.GDTemplateFontsInfo;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.ixsatix.videokit.template.entity.JigsawModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.entity.LayerResModel;
import com.ixsatix.videokit.template.thumbnail.ThumbnailModel;
import com.ixsatix.xfoundation.XMediaLoader;
import com.evrinia.component.album.bean.MediaData;
import com.evrinia.daydaytobusiness.view.ThrottledClickListener;
import com.evrinia.module.base.BaseActivity;
import com.evrinia.module.events.EventListener;
import com.evrinia.module.events.EventManager;
import com.evrinia.module.mediaprocessor.template.TemplateManager;
import com.evrinia.module.mediaprocessor.template.callback.ExportCallback;
import com.evrinia.module.mediatoolkit.videoplayer.PreVideoPlayerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Temple3DTemplateActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, TemplateCallback, EventListener, PreVideoPlayerView.ProgressListener {
    /**
     * View binding for the layout; it is set in initLayout before any view field is read.
     */
    private ActivityTempleTemplateBinding binding;
    /**
     * Template model read from the intent; its unZipDir is the folder that every material
     * replacement and the Lottie setup refer to.
     */
    private CaptureModel captureModel;
    private int templateId;
    private TemplateEntity templateEntity;
    /**
     * Exporter created in initTemplateEditor; every path that exports, sets a watermark or manages
     * the cover goes through it.
     */
    private TemplateExporter presenter;
    /**
     * Read once at start-up; combined with hasWatermark, it decides whether the remove-logo button
     * may be shown.
     */
    private boolean logoRemovable;
    private boolean vipTemplate;
    /**
     * Preview height measured on the first layout pass; collapseAlbumPanel uses it to restore the
     * full-size template view.
     */
    private int containerHeight;
    /**
     * Container width minus 72 dp of padding, set on the first layout pass; layoutTemplateView
     * uses it as the template view width.
     */
    private int previewWidth;
    private PreVideoPlayerView videoPlayer;
    private VideoTemplateView templateView;
    private ViewGroup bottomSheetContainer;
    private PickerBottomBehavior<View> bottomSheetBehavior;
    private ImagePickerPanelView albumPanel;
    private ViewGroup editMenuLayout;
    private ViewGroup muteLayout;
    private ImageView muteIcon;
    private ViewGroup mattingLayout;
    private TextView mattingText;
    private ViewGroup editButtonLayout;
    private LinearLayout exportLayout;
    private TextView exportCancel;
    private TextView exportContent;
    private TextView exportProgress;
    private VideoTemplateFrameAdapter frameAdapter;
    private RelativeLayout removeLogoView;
    private LinearLayout previewControl;
    private ImageView playButton;
    private SeekBar progressSeekBar;
    private TextView positionText;
    private TextView durationText;
    private TextView previewMask;
    /**
     * Cover position returned from the cover picker; -1, or a value above 100_000, is the test
     * used both in onActivityResult and in hasCover to mean a cover was chosen.
     */
    private long coverPoint;
    private String coverPath;
    /**
     * Latest event from EventManager; it is only passed to exportCover when the export succeeds.
     */
    private EventEntity eventEntity;
    /**
     * Compared as a substring against the top activity's short class name in onRestart.
     */
    private final String targetActivityName = "EditCompleteShareActivity";
    /**
     * True while the preview player is open; startExport passes it to exportWithCheck.
     */
    private boolean previewShown = false;
    /**
     * Mirrors the fullScreen flag of the last watermark added in onTextAdded, and is reset by
     * onPreviewClick; it gates the remove-logo button and the VIP page redirect on export.
     */
    private boolean hasWatermark = false;
    /**
     * While true, onTextAdded adds no watermark; onRestart sets it back to false.
     */
    private boolean exportBlocked = false;
    private String uuid;
    /**
     * Width and height of the template view captured once after the first layout;
     * openCutoutFragment passes them to updateCutTime.
     */
    private int[] templateViewSize;
    /**
     * Fixed pixel size of the template view; it is set on the first layoutTemplateView call only,
     * and later calls scale the view rather than resize it.
     */
    private int[] surfaceSize = new int[2];

    @Override
    protected void initLayout() {
        // Registers with both the EventBus and EventManager so that onBalanceResultEvent,
        // onResultEvent and onEvent receive their events.
        EventBus.getDefault().register(this);
        EventManager.getInstance().addListener(this);
        logoRemovable = VideoEditConfig.getInstance().getCallback().isLogoRemovable();
        vipTemplate = VideoEditConfig.getInstance().getCallback().isVipTemplate();
        uuid = GDUtils.getUUID32();
        // On API levels above 26, the window leaves full screen and gets a dark status bar;
        // onKeyFramesChanged relies on the same API test when it subtracts the status bar height
        // for the guide position.
        if (Build.VERSION.SDK_INT > 26) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black_151920));
        }
        showLoading(0);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_temple_template);
        binding.setClickHandler(new ClickHandler());
        // Each init step depends on the one before it; any exception from them is logged and the
        // activity finishes instead of crashing.
        try {
            initFromIntent();
            initTemplateEditor();
            initViews();
            initListeners();
        } catch (Exception e) {
            Logger.logError(e);
            finish();
        }
        // Registered after the try block, so the font registration happens even when setup failed
        // and finish was called.
        GDTemplateFontsInfo.registerCurrentFont(400, "", "", "IxsaTixFont", XMediaLoader.getTextFontPath(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Native media libraries are loaded before super.onCreate, so they are in place before the
        // base class runs its creation steps.
        XMediaLoader.loadLibrary(XMediaLoader.Mode.ALL);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears loading, the Lottie state and the video kit cache folder, and stops the player;
        // the player field is nulled so later null checks skip it.
        super.onDestroy();
        dissmissLoading();
        EventBus.getDefault().unregister(this);
        LottieManager.getInstance().clear();
        FileUtils.deleteByPath(VideoEditConfig.gdVideoKitCacheDir);
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
            videoPlayer = null;
        }
    }

    @Override
    public void onEvent(EventEntity event) {
        eventEntity = event;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are compared as given; each branch validates the returned data before
        // touching the template.
        switch (requestCode) {
            case 110:
                if (resultCode == RESULT_OK) {
                    String mPhotoPath = data.getStringExtra("photoPath");
                    // A path is accepted only if the file exists with content; it is then added to
                    // the gallery as either video or image.
                    if (mPhotoPath != null && FileUtils.isFileNonEmpty(mPhotoPath)) {
                        if (MediaUtils.isVideoFile(mPhotoPath)) {
                            ImageUtils.insertVideoToGallery(mContext, mPhotoPath);
                        } else {
                            ImageUtils.insertImageToGallery(mContext, mPhotoPath);
                        }
                        // A zero width or height means the size could not be read, so the template
                        // and frame strip are left unchanged.
                        int[] size = MediaUtils.getImageSize(mPhotoPath);
                        if (size[0] != 0 && size[1] != 0) {
                            templateView.replaceMaterial(mPhotoPath, 0, false, captureModel.unZipDir);
                            frameAdapter.replaceSelectedImage(mPhotoPath);
                        }
                    }
                }
                break;
            case 1007:
                if (resultCode == RESULT_OK) {
                    coverPath = data.getStringExtra("video_cover");
                    coverPoint = data.getLongExtra("videoCoverPoint", 0);
                    // Same cover test as hasCover; when it passes, the check mark on the cover
                    // tile is shown and the key frame data is flagged as changed.
                    if (coverPoint == -1 || coverPoint > 100_000) {
                        View coverView = ((VideoTemplateFrameAdapter) binding.rvFrames.getAdapter()).getCoverLayout().findViewById(R.id.iv_cover_complete);
                        coverView.setVisibility(View.VISIBLE);
                        presenter.keyFramesData.setChange(true);
                    }
                }
                break;
            case 9177:
                // -1 is the value of RESULT_OK; an empty cut-out path leaves the material and
                // label unchanged.
                if (-1 == resultCode && data != null) {
                    if (!StringUtils.isEmpty(data.getStringExtra("matting_img_path"))) {
                        String cutUrl = data.getStringExtra("matting_img_path");
                        int mattingTaskId = data.getIntExtra("matting_task_id", 0);
                        // The cut-out image replaces the current material together with its task
                        // id, and the menu label switches to the edit-cut-out text.
                        templateView.replaceMaterial(cutUrl, mattingTaskId, true, captureModel.unZipDir);
                        frameAdapter.replaceSelectedImage(cutUrl);
                        mattingText.setText(R.string.video_template_sectional_edit_drawing);
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceResultEvent(FilterSettings event) {
        // getShowAll shows the watermark preview and getEnabled clears the watermark through
        // onPreviewClick; either way, export restarts after 200 ms.
        if (event.getShowAll()) {
            presenter.showWatermarkPreview();
            ThreadUtils.runDelayed(() -> resumeExportAfterPayment(), 200);
        } else if (event.getEnabled()) {
            onPreviewClick();
            ThreadUtils.runDelayed(() -> resumeExportAfterLogin(), 200);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Back goes through the exporter's abandon dialog instead of closing directly.
        presenter.showAbandonDialog(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(DescriptionItem descriptionItem) {
        // Any DescriptionItem event makes the exporter check the watermark again for this
        // template.
        presenter.checkWatermark(templateEntity.mTemplateId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the preview only when it is on screen and paused, so a hidden player does not
        // start playing.
        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE && !videoPlayer.isPlaying()) {
            videoPlayer.play();
        }

        AnalyticsInfo.getInstance().setSourceName("");
        AnalyticsInfo.getInstance().setExtraOne(templateEntity.mTemplateId + "");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only when isFocoVideo() is true and the screen returned to is the share activity does
        // exportBlocked reset and the watermark get checked again.
        if (IxsatixActivity.getTopActivity() != null && IxsatixActivity.getTopActivity().getComponentName() != null && ShadowManager.getContainerBridge().isFocoVideo()) {
            if (StringUtils.containsSafe(IxsatixActivity.getTopActivity().getComponentName().getShortClassName(), targetActivityName)) {
                exportBlocked = false;
                presenter.checkWatermark(templateEntity.mTemplateId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        // A missing config model ends the activity here; a missing template entity after casting
        // ends it with a toast.
        if (intent.getSerializableExtra("key_config_model") == null) {
            finish();
            return;
        }
        captureModel = (CaptureModel) intent.getSerializableExtra("key_config_model");
        templateEntity = (TemplateEntity) intent.getSerializableExtra(VideoEditConfig.templetEntityKey);
        if (captureModel == null || templateEntity == null) {
            ToastHelper.show(this, ResourceUtils.getString(IxsatixApplication.getContext(), R.string.template_info_failed_warning));
            finish();
            return;
        }
        templateId = templateEntity.mTemplateId;
        // The null test on templateEntity always passes at this point, because the null case
        // returned above.
        EditorAnalytics.trackInit("" + (null != templateEntity ? templateEntity.mTemplateId + "" : ""), uuid, "");
    }

    private void initViews() {
        initTitleBar();
        initFrameList();
        // Caches the bottom sheet, edit menu, export overlay and preview panel views so that later
        // handlers do not look them up again.
        ViewGroup bottomSheetLayout = (ViewGroup) binding.flSlidingLayout;
        bottomSheetContainer = bottomSheetLayout;
        bottomSheetBehavior = PickerBottomBehavior.from(bottomSheetLayout);
        albumPanel = binding.flSlidingLayout.findViewById(R.id.bottom_sheet_album);
        templateView = binding.tvTemplateView;
        editMenuLayout = (ViewGroup) binding.rlModelEditMenus;
        mattingLayout = editMenuLayout.findViewById(R.id.ll_matting);
        mattingText = editMenuLayout.findViewById(R.id.tv_matting);
        muteLayout = editMenuLayout.findViewById(R.id.ll_mute);
        muteIcon = editMenuLayout.findViewById(R.id.iv_menu_mute);
        editButtonLayout = editMenuLayout.findViewById(R.id.ll_btn_edit);
        exportLayout = binding.llExport;
        exportCancel = binding.tvExportCancel;
        exportContent = binding.tvExportContent;
        exportProgress = binding.tvExportProgress;
        videoPlayer = binding.preVideoPlayer;
        previewControl = binding.includeTemplatePreviewPanel.llPreviewControl;
        playButton = binding.includeTemplatePreviewPanel.ivTemplatePreviewPanelPlay;
        progressSeekBar = binding.includeTemplatePreviewPanel.skTemplatePreviewPanelSeek;
        positionText = binding.includeTemplatePreviewPanel.tvTemplatePreviewPanelPosition;
        durationText = binding.includeTemplatePreviewPanel.tvTemplatePreviewPanelDuration;
        previewMask = binding.vTemplatePreviewPanelMask;

        videoPlayer.setCompletionListener(() -> onPreviewCompleted());
        videoPlayer.setProgressUpdateListener(this);
        // The listener removes itself first, so the size calculation runs only on the first layout
        // pass, once real sizes exist. For example, at 3x density with a 1080 px container,
        // previewWidth is 1080 - 216 = 864.
        binding.rlContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                binding.rlContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                presenter.startPrepareThumbnails(binding.rlPreview, captureModel);
                int padding = DensityUtils.dpToPx(Temple3DTemplateActivity.this, 72);
                int containerWidth = binding.rlContainer.getMeasuredWidth();
                previewWidth = containerWidth - padding;
                containerHeight = binding.rlPreview.getHeight();
                layoutTemplateView(containerHeight);
                updateTemplateSize();
            }
        });
        playButton.setOnClickListener(this);
        // For either container bridge flag, the mask text is cleared.
        if (ShadowManager.getContainerBridge().isFocoVideo() || ShadowManager.getContainerBridge().isPelviVia()) {
            previewMask.setText("");
        }
    }

    private void initListeners() {
        // Tapping a frame marks it selected and sends it to the template view, together with the
        // exporter's watermark flag.
        frameAdapter.setOnItemClickListener(new VideoTemplateFrameAdapter.FrameActionListener() {
            @Override
            public void onItemClick(View view, ThumbnailModel model, int position) {
                frameAdapter.setSelectedIndex(position);
                templateView.selectThumbnail(model, position, presenter.watermarkRequired);
            }

            @Override
            public void onPickCoverClick(View view) {
                presenter.generateCover(Temple3DTemplateActivity.this);
            }
        });
        // Export callbacks link the exporter back to the cover state held here; onExportSuccess
        // passes both the exported cover path and the user-chosen coverPath.
        presenter.setOnExportListener(new ExportCallback() {
            @Override
            public void onCanceled() {

            }

            @Override
            public void onPickCover(String videoFilePath) {
                presenter.chooseCover(Temple3DTemplateActivity.this, videoFilePath, coverPath, coverPoint);
            }

            @Override
            public void onFailed() {
                ToastHelper.show(Temple3DTemplateActivity.this, getString(R.string.merge_fail));
            }


            // Tells the exporter whether the user has picked a cover, using the same test as
            // request code 1007.
            @Override
            public boolean hasCover() {
                return coverPoint == -1 || coverPoint > 100_000;
            }

            @Override
            public void onExportSuccess(String coverPath) {
                presenter.exportCover(Temple3DTemplateActivity.this, coverPath, uuid, Temple3DTemplateActivity.this.coverPath, coverPoint, eventEntity);
            }
        });
        templateView.setOnPopupSelectListener((view, position, x, path, shouldCrop) -> {
            onPopupSelect(view, position, x, path, shouldCrop);
        });
        templateView.setOnLogoClickListener(() -> {
            handleRemoveLogo();
        });
        templateView.setOnVideoTemplateListener(new VideoTemplateView.VideoTemplateListener() {
            @Override
            public void onImageChanged(String url) {
                frameAdapter.setSelectedImageUrl(url);
            }

            @Override
            public void onTextChanged(String text) {
                frameAdapter.setSelectedText(text);
            }

            // When the template view has applied a change, loading is dismissed; this ends the
            // loading started in onItemSelected.
            @Override
            public void onContentUpdated() {
                ThreadUtils.run(() -> hideLoading());
            }

            private void hideLoading() {
                dissmissLoading();
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                videoPlayer.pause();
            }

            // Seeks proportionally to the bar's 0 to 100 range; for example, duration 20000 and
            // progress 25 gives 20000 * 25 / 100 = 5000. Playback resumes before the seek, and the
            // icon switches to pause.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int position = (int) (videoPlayer.getDuration() * seekBar.getProgress() / 100L);
                playButton.setImageResource(R.drawable.ic_mockup_preview_pause);
                if (!videoPlayer.isPlaying()) {
                    videoPlayer.play();
                }
                videoPlayer.seekTo(position);
            }
        });
        // While the keyboard is up, the title bar is replaced by the finish-text button; on hide,
        // the current text is saved before the title bar comes back.
        KeyboardUtils.attach(this).setKeyboardVisibilityListener(new KeyboardUtils.KeyboardVisibilityListener() {

            @Override
            public void onKeyboardShown() {
                binding.videoTemplateTitleBar.rlTitleBar.setVisibility(View.GONE);
                binding.srbTextFinish.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden() {
                templateView.saveCurrentText();
                binding.videoTemplateTitleBar.rlTitleBar.setVisibility(View.VISIBLE);
                binding.srbTextFinish.setVisibility(View.GONE);
            }
        });
        // All of these views share onClick, which dispatches by view id.
        binding.rlModelEditMenus.findViewById(R.id.rl_close).setOnClickListener(this);
        binding.rlModelEditMenus.findViewById(R.id.ll_btn_change).setOnClickListener(this);
        binding.rlModelEditMenus.findViewById(R.id.ll_btn_edit).setOnClickListener(this);
        binding.rlModelEditMenus.findViewById(R.id.ll_matting).setOnClickListener(this);
        binding.rlModelEditMenus.findViewById(R.id.ll_mute).setOnClickListener(this);
        binding.rlPreview.setOnClickListener(this);
        binding.rlContainer.setOnClickListener(this);
        binding.srbTextFinish.setOnClickListener(this);
        exportCancel.setOnClickListener(this);
        playButton.setOnClickListener(this);
        binding.llTemplatePreview.setOnClickListener(this);
        binding.includeTemplatePreviewPanel.tvTemplatePreviewPanelClose.setOnClickListener(this);
    }

    /**
     * Read after the first layout so the sizes are non-zero; later transforms change scale but not
     * these layout sizes.
     */
    private void updateTemplateSize() {
        templateViewSize = new int[]{binding.tvTemplateView.getWidth(), binding.tvTemplateView.getHeight()};
    }

    private void initFrameList() {
        binding.rvFrames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Item animations are off and the size is fixed, so selection and image updates redraw in
        // place.
        binding.rvFrames.setHasFixedSize(true);
        binding.rvFrames.setItemAnimator(null);
        frameAdapter = new VideoTemplateFrameAdapter(this);
        binding.rvFrames.setAdapter(frameAdapter);
    }

    private void initTitleBar() {
        binding.videoTemplateTitleBar.back.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void singleClick(View v) {
                presenter.showAbandonDialog(Temple3DTemplateActivity.this);
            }
        });
        // The VIP notice icon is hidden when the config disables it; when shown, a tap shows a
        // custom toast 54 dp below the top.
        if (!VideoEditConfig.getInstance().getCallback().isVipNotifyEnabled()) {
            binding.videoTemplateTitleBar.ivVipNotify.setVisibility(View.GONE);
        }
        binding.videoTemplateTitleBar.ivVipNotify.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void singleClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(Temple3DTemplateActivity.this);
                @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.toast_vip_notify_layout, null);
                int toastHeight = DensityUtils.dpToPx(Temple3DTemplateActivity.this, 54);
                Toast toast = new Toast(Temple3DTemplateActivity.this);
                toast.setView(layout);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, toastHeight);
                toast.setDuration(Toast.LENGTH_SHORT);
                ToastUtils.show(toast);
            }
        });
        removeLogoView = binding.videoTemplateTitleBar.removeLogo;
        removeLogoView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void singleClick(View v) {
                // For a VIP template, the VIP page opens; otherwise, the exporter handles logo
                // removal.
                if (vipTemplate) {
                    ShadowManager.getPlatformBridge().openUserVipPage(Temple3DTemplateActivity.this);
                } else {
                    presenter.onRemoveLogoClick();
                }
            }
        });
        // The remove-logo button starts invisible; onTextAdded and startExport make it visible
        // only when logoRemovable and a full-screen watermark are both present.
        removeLogoView.setVisibility(View.INVISIBLE);
        binding.videoTemplateTitleBar.export.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void singleClick(View v) {
                // Export first pauses the preview and resets the play icon.
                playButton.setImageResource(R.drawable.ic_mockup_preview_play);
                if (videoPlayer != null && videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                }

                // VIP templates need login only when the template must be bought. After login, or
                // if already logged in, the watermark is cleared, and the VIP page opens instead
                // of exporting if a full-screen watermark was present while export was not
                // blocked.
                if (vipTemplate) {
                    if (!ShadowManager.getUserBridge().isLogin()) {
                        if (!templateEntity.isNeedBuy()) {
                            startExport(false);
                        } else {
                            Map<String, Object> loginMap = new HashMap<>(1);
                            loginMap.put("from", "");
                            ShadowManager.getUserBridge().openLoginPage(Temple3DTemplateActivity.this, new GDMAccountCallbackListener() {
                                @Override
                                public void onCallbackSuccess() {
                                    ShadowManager.getUserBridge().isVip();
                                    onPreviewClick();

                                    // hasWatermark was just reset by onPreviewClick above, so this
                                    // test reads the value after clearing.
                                    if (!exportBlocked && hasWatermark) {
                                        ShadowManager.getPlatformBridge().openUserVipPage(Temple3DTemplateActivity.this);
                                    } else {
                                        startExport(false);
                                    }
                                }

                                @Override
                                public void onCallbackFail(int errorCode, String errorMsg) {
                                }
                            }, loginMap);
                        }
                    } else {
                        ShadowManager.getUserBridge().isVip();
                        onPreviewClick();
                        if (!exportBlocked && hasWatermark) {
                            ShadowManager.getPlatformBridge().openUserVipPage(Temple3DTemplateActivity.this);
                        } else {
                            startExport(false);
                        }
                    }
                } else {
                    // Non-VIP templates pass the exporter's check and then open the balance page
                    // with the template id and trace data; the outcome comes back as a
                    // FilterSettings event to onBalanceResultEvent.
                    presenter.checkBeforeExport(Temple3DTemplateActivity.this, () -> {
                        AnalyticsInfo.getInstance().setAll("", "", null, null, String.valueOf(templateEntity.mTemplateId), null);
                        Map<String, Object> traceInfoMap = new HashMap<>();
                        traceInfoMap.put("entrance_id", 14);
                        traceInfoMap.put("material_id", templateEntity.mTemplateId);
                        HashMap<String, Object> routeParams = new HashMap<>();
                        routeParams.put("workId", 0);
                        routeParams.put("ids", "");
                        routeParams.put("materialId", templateEntity.mTemplateId);
                        routeParams.put("traceInfo", traceInfoMap);
                        routeParams.put("userOverRole", templateEntity.mUserOverRole);
                        routeParams.put("workMediaType", "video");
                        routeParams.put("from", "video");
                        routeParams.put("transparent", true);
                        ShadowManager.getPlatformBridge().openBalancePage(Temple3DTemplateActivity.this, routeParams);
                    });
                }

            }
        });
    }

    /**
     * Handed to the data binding in initLayout; it declares no members.
     */
    public class ClickHandler {
    }

    private void onPopupSelect(View view, int position, int x, String path, boolean shouldCrop) {
        // Only position 0 is handled. A path that needs no crop opens the edit menu for that media
        // type; otherwise, the album panel opens. Either way, the soft keyboard closes and the
        // album mask is hidden.
        if (position == 0) {
            if (path != null && !shouldCrop) {
                boolean isVideo = MediaUtils.isVideoFile(path);
                updateEditMenu(isVideo);
                editMenuLayout.setVisibility(View.VISIBLE);
                binding.rlFrame.setVisibility(View.INVISIBLE);
            } else {
                expandAlbumPanel();
            }
            closeSoftInput();
            albumPanel.setOverMaskVisible(false);
        }
    }

    private void showAlbumPanel() {
        // Reuses the panel when it is already the first child of the sheet; otherwise, the sheet
        // is emptied, the panel is inflated if needed, added at index 0 and scanned.
        if (bottomSheetContainer.getChildAt(0) != null && bottomSheetContainer.getChildAt(0) == albumPanel) {
            adjustAlbumMenu();
        } else {
            bottomSheetContainer.removeAllViews();
            if (albumPanel == null) {
                albumPanel = (ImagePickerPanelView) LayoutInflater.from(this).inflate(R.layout.view_album_show_picker, null);
            }
            adjustAlbumMenu();
            bottomSheetContainer.addView(albumPanel, 0);
            albumPanel.startScanDefault();
        }

        // Listeners are set again on every call, replacing the previous ones.
        albumPanel.setAlbumOperateListener(new ImagePickerPanelView.AlbumOperateListener() {
            @Override
            public void onAlbumConfirm(View clickView) {
                collapseAlbumPanel();
            }

            @Override
            public void onPanelRefresh() {
                presenter.onCameraClick(Temple3DTemplateActivity.this);
            }

            @Override
            public void onItemSelected(int position, String value, MediaItem item) {
                // Loading stays up until the template view reports onContentUpdated; the shared
                // selection list is cleared after each pick, so the next pick starts empty.
                showLoading();
                templateView.replaceMaterial(value, 0, false, captureModel.unZipDir);
                SelectedImages.getInstance().getSelectedList().clear();
            }
        });
        bottomSheetBehavior.setBottomSheetCallback(new PickerBottomBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // 5 为隐藏状态
                if (newState == 5) {
                    // Hideable only while the sheet is in the hidden state, so dragging a visible
                    // sheet cannot hide it.
                    bottomSheetBehavior.setHideable(true);
                } else {
                    bottomSheetBehavior.setHideable(false);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    public void processMuteClick() {
        // Flips the current layer's mute flag and mirrors it on the icon's selected state.
        boolean isMuted = !templateView.isCurrentMuted();
        templateView.setCurrentSelectMute(isMuted);
        setMuteSelected(isMuted);
    }

    public void updateEditMenu(boolean isVideo) {
        // Videos get mute and cut-edit options, and images get the cut-out option; the label shows
        // the edit wording when the current layer already has a cut-out id.
        muteLayout.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        editButtonLayout.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        mattingLayout.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        binding.videoTemplateTitleBar.rlTitleBar.setVisibility(View.INVISIBLE);
        mattingText.setText(templateView.getCurModelMattingId() != 0 ? R.string.video_template_sectional_edit_drawing : R.string.video_template_sectional_drawing);
        PackageInfo info = AppUtils.getPackageInfo(IxsatixApplication.getApplication());
        // If the package name contains the checked substring, the cut-out option is hidden for all
        // media types.
        if (info != null && info.packageName.contains("focovideo")) {
            mattingLayout.setVisibility(View.GONE);
        }
    }

    private void handleRemoveLogo() {
        // Same routing as the title bar button, except that the non-VIP branch also requires the
        // config to report that the logo is removable.
        if (vipTemplate) {
            ShadowManager.getPlatformBridge().openUserVipPage(this);
        } else if (VideoEditConfig.getInstance().getCallback().isLogoRemovable()) {
            presenter.onRemoveLogoClick();
        }
    }

    private void enablePreviewArea() {
        binding.rlPreview.setEnabled(true);
    }

    private void applyTemplateTransform(float scale, float x, float y) {
        binding.tvTemplateView.setScaleX(scale);
        binding.tvTemplateView.setScaleY(scale);
        binding.tvTemplateView.setTranslationX(x);
        binding.tvTemplateView.setTranslationY(y);
    }

    /**
     * Restores the title bar and full template height, then hides the sheet. The preview area is
     * disabled for 500 ms, so taps during the hide do not trigger it again.
     */
    private void collapseAlbumPanel() {
        setTitleBarVisible(true);
        layoutTemplateView(containerHeight);
        binding.rlPreview.setEnabled(false);
        if (bottomSheetBehavior != null) {
            // 5 为隐藏状态
            if (bottomSheetBehavior.getState() != 5) {
                bottomSheetBehavior.setState(5);
            }
        }
        ThreadUtils.runDelayed(() -> enablePreviewArea(), 500);
    }

    /**
     * The template manager and Lottie use the same unzipped folder for fonts and images; the
     * exporter is built last and starts loading the video config asynchronously, which later leads
     * to onKeyFramesChanged.
     */
    private void initTemplateEditor() {
        String unZipDir = captureModel.unZipDir;
        TemplateManager.getInstance().init(unZipDir);
        LottieManager.getInstance().init(this);
        LottieManager.getInstance().setFontAssetDelegate(new AppFontAssetDelegate());
        LottieManager.getInstance().setImageAssetsFolder(unZipDir);
        LottieManager.getInstance().setImageAssetDelegate(new ImageAssetDelegate(unZipDir));
        presenter = new TemplateExporter(this, templateEntity, captureModel, this, uuid);
        presenter.loadVideoConfigAsync(unZipDir, templateEntity.mTemplateId);
    }

    private void adjustAlbumMenu() {
        // Pins the album's bottom menu to the panel bottom and hides the drag handle image.
        ViewGroup bottomMenusView = albumPanel.getBottomMenusView();
        RelativeLayout.LayoutParams horizontalParams = (RelativeLayout.LayoutParams) bottomMenusView.getLayoutParams();
        horizontalParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomMenusView.setLayoutParams(horizontalParams);
        View dragBar = albumPanel.getDragBarView();
        ImageView dragBarView = dragBar.findViewById(R.id.iv_drag_bar);
        dragBarView.setVisibility(View.INVISIBLE);
    }

    private void openCutoutFragment() {
        // Adds the cut-out fragment over the editor with the current layer's media, gesture, cut
        // start, cut length and volume; dismissing removes it and hides the container again.
        binding.flFragmentContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        VideoTemplateCutoutFragment cutoutFragment = VideoTemplateCutoutFragment.newInstance();
        cutoutFragment.setOnCutListener(new VideoTemplateCutoutFragment.CutListener() {
            @Override
            public void onCutDismissed() {
                getSupportFragmentManager().beginTransaction()
                        .remove(cutoutFragment).commitAllowingStateLoss();
                binding.flFragmentContainer.setVisibility(View.GONE);
            }

            @Override
            public void onCutConfirmed(int start, int duration) {
                // The confirmed start and duration are applied using the template size captured
                // after the first layout.
                templateView.updateCutTime(start, duration, templateViewSize);
            }
        });
        LayerResModel mResModel = templateView.getCurLayerResModel();
        MediaData mediaData = new MediaData(templateView.getCurModelPath(), 1);
        cutoutFragment.setCutoutMediaInfo(mediaData,
                mResModel.getGestureEntity(),
                mResModel.getCutStartTime(),
                mResModel.getCutTime(),
                mResModel.getVolume());
        transaction.add(R.id.fl_fragment_container, cutoutFragment).commitAllowingStateLoss();
    }

    public void layoutTemplateView(int containerHeight) {
        final float templateViewWidth = this.previewWidth;
        final float templateViewHeight = containerHeight;

        // The surface size is fixed on the first call only; later calls fit that fixed surface
        // into the given height by scaling.
        if (surfaceSize[0] <= 0 || surfaceSize[1] <= 0) {
            surfaceSize[0] = (int) templateViewWidth;
            surfaceSize[1] = (int) templateViewHeight;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(surfaceSize[0], surfaceSize[1]);
            binding.tvTemplateView.setLayoutParams(layoutParams);
        }

        // topMargin evaluates to zero, so translateY is half the difference between the target
        // height and the surface height.
        int topMargin = (int) ((templateViewHeight - templateViewHeight) * 0.5f);
        int screenWidth = DensityUtils.getScreenWidth(this);
        // Example: screen 1080, surface 864x1500 and a later height of 777 give translateX 108,
        // scale 777 / 1500 = 0.518 and translateY (777 - 1500) / 2 = -361.5, which shrinks the
        // view about its centre into the space above the album.
        float translateX = (screenWidth - surfaceSize[0]) * 0.5f;
        float scaleY = templateViewHeight / surfaceSize[1];
        float translateY = topMargin + (templateViewHeight - surfaceSize[1]) * 0.5f;

        applyTemplateTransform(scaleY, translateX, translateY);
    }

    public void expandAlbumPanel() {
        setTitleBarVisible(false);
        // The album takes 0.611694165 of the container height and the template view gets the rest;
        // for example, 2000 gives an album of 1223 and a template of 777.
        int totalHeight = binding.rlContainer.getHeight();
        int albumPanelHeight = (int) (totalHeight * 0.611694165f);
        int templateViewMaxHeight = totalHeight - albumPanelHeight;

        layoutTemplateView(templateViewMaxHeight);
        showAlbumPanel();
        ViewGroup.LayoutParams layoutParams = bottomSheetContainer.getLayoutParams();
        layoutParams.height = albumPanelHeight;
        bottomSheetContainer.setLayoutParams(layoutParams);
        // Peek height equals the panel height, so moving from hidden to collapsed shows the whole
        // panel.
        bottomSheetBehavior.setPeekHeight(albumPanelHeight);
        bottomSheetBehavior.setSkipCollapsed(false);
        if (bottomSheetBehavior != null) {
            // 5 为隐藏状态，4 为折叠状态
            if (bottomSheetBehavior.getState() == 5) {
                bottomSheetBehavior.setState(4);
            }
        }
    }

    private void closePreview() {
        // Stops the preview, hides its controls and restores the title controls; previewShown goes
        // back to false for the next export.
        videoPlayer.stop();
        previewControl.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
        updateTitleControls(true);
        previewShown = false;
    }

    private void togglePreviewPlayback() {
        //已经处于播放状态
        if (videoPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.ic_mockup_preview_play);
            videoPlayer.pause();
        } else {
            playButton.setImageResource(R.drawable.ic_mockup_preview_pause);
            videoPlayer.play();
        }
    }

    /**
     * Export restarted after the balance page reported the watermark case.
     */
    private void resumeExportAfterPayment() {
        startExport(false);
    }

    /**
     * Removes the cover guide and asks the exporter to show the image guide next.
     */
    private void dismissGuide(GDGuideView mGuideView) {
        presenter.showImageGuide();
        binding.rlContainer.removeView(mGuideView);
    }

    /**
     * Export restarted after the balance page reported the enabled case.
     */
    private void resumeExportAfterLogin() {
        startExport(false);
    }

    /**
     * Only position 0 restores the frame strip and title controls; other positions only make the
     * title bar visible.
     */
    private void closeEditMenus(int position) {
        setTitleBarVisible(true);

        if (position == 0) {
            editMenuLayout.setVisibility(View.GONE);
            binding.rlFrame.setVisibility(View.VISIBLE);
            updateTitleControls(true);
            binding.videoTemplateTitleBar.rlTitleBar.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleBarVisible(boolean visible) {
        binding.videoTemplateTitleBar.rlTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setMuteSelected(boolean selected) {
        muteIcon.setSelected(selected);
    }

    /**
     * Preview mode shows the export overlay and both masks and hides the title bar; leaving it
     * reverses all four.
     */
    private void setPreviewMode(boolean isPreview) {
        if (isPreview) {
            binding.videoTemplateTitleBar.rlTitleBar.setVisibility(View.INVISIBLE);
            exportLayout.setVisibility(View.VISIBLE);
            previewMask.setVisibility(View.VISIBLE);
            binding.previewMask.setVisibility(View.VISIBLE);
        } else {
            binding.videoTemplateTitleBar.rlTitleBar.setVisibility(View.VISIBLE);
            exportLayout.setVisibility(View.GONE);
            previewMask.setVisibility(View.GONE);
            binding.previewMask.setVisibility(View.GONE);
        }
    }

    private void startExport(boolean force) {
        // A promise value of 1 counts as VIP. Non-VIP users get the watermark preview, and the
        // remove-logo button appears when the logo is removable and a full-screen watermark
        // exists.
        boolean isVip = Prometheus.promise(this) == 1;
        if (!isVip) {
            presenter.showWatermarkPreview();
            if (logoRemovable && hasWatermark) {
                removeLogoView.setVisibility(View.VISIBLE);
            }
        }
        // Login is required only when isFocoVideo() is true, the user is logged out and the
        // template must be bought; in that case, export runs from the login success callback with
        // the same preview flag and force value.
        if (!ShadowManager.getContainerBridge().isFocoVideo() || ShadowManager.getUserBridge().isLogin()) {
            presenter.exportWithCheck(this, previewShown, force);
        } else {
            if (!templateEntity.isNeedBuy()) {
                presenter.exportWithCheck(this, previewShown, force);
            } else {
                Map<String, Object> loginMap = new HashMap<>(1);
                loginMap.put("from", "");
                ShadowManager.getUserBridge().openLoginPage(Temple3DTemplateActivity.this, new GDMAccountCallbackListener() {
                    @Override
                    public void onCallbackSuccess() {
                        presenter.exportWithCheck(Temple3DTemplateActivity.this, previewShown, force);
                    }

                    @Override
                    public void onCallbackFail(int errorCode, String errorMsg) {
                    }
                }, loginMap);
            }
        }
    }

    @Override
    public void onSwitchTab(int tabId, boolean shouldShowBalance) {
        // Parses the number before "%" in the current progress text, so the text must already be
        // in that form, as set by onPausePlay or a previous update. When shouldShowBalance is set,
        // values of 90 and above are held at "90%" and cancel is hidden.
        String oldProgress = exportProgress.getText().toString();
        int oldId = Integer.valueOf(oldProgress.substring(0, oldProgress.indexOf("%")));
        if (oldId != tabId) {
            if (shouldShowBalance && tabId >= 90) {
                exportProgress.setText("90%");
                exportCancel.setVisibility(View.GONE);
            } else {
                exportProgress.setText(tabId + "%");
            }
        }
    }

    @Override
    public void onSelectFrame(int progress) {
        // The int is used as a string resource id for the export message.
        exportContent.setText(ResourceUtils.getString(this, progress));
    }

    @Override
    public void onIntentResult(Intent intent) {
        // A non-null intent becomes the RESULT_OK result; the activity finishes either way.
        if (intent != null) {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void setWaterMark(WaterMark watermark) {
        // A null watermark clears it from the view and from the exporter.
        templateView.setWaterMark(watermark);
        if (watermark == null) {
            presenter.clearWatermark();
        }
    }

    @Override
    public void onKeyFramesChanged(KeyFramesData keyFramesData, Map<ThumbnailModel, JigsawModel> jigsaws, List<ThumbnailModel> thumbnails) {
        // Ignored once finishing. With frames present, the cover tile is shown, the strip and view
        // are filled and the first frame is selected; loading is then dismissed and the album scan
        // starts.
        if (isFinishing()) {
            return;
        }
        if (!thumbnails.isEmpty()) {
            frameAdapter.getCoverLayout().setVisibility(View.VISIBLE);
            frameAdapter.updateFrames(keyFramesData, thumbnails);
            templateView.setFrameData(keyFramesData, jigsaws);
            templateView.selectThumbnail(thumbnails.get(0), 0, presenter.watermarkRequired);
        }
        dissmissLoading();
        albumPanel.startScanDefault();

        if (presenter.shouldShowCoverGuide()) {
            int[] location = new int[2];
            RelativeLayout coverContainer = frameAdapter.getCoverLayout();
            coverContainer.getLocationInWindow(location);
            // The guide circle is centred on the cover tile; the vertical centre stored in coorX
            // drops the status bar height on API levels above 26, where initLayout left full
            // screen. The radius is 51 dp.
            float coorXDefault = location[1] + coverContainer.getHeight() / 2f;
            float coorX = (Build.VERSION.SDK_INT > 26 ? location[1] + coverContainer.getHeight() / 2f - DensityUtils.getStatusBarHeight(this) : coorXDefault);
            GDGuideView mGuideView = new GDGuideView(this);
            mGuideView.setHighlightCircle(location[0] + coverContainer.getWidth() / 2f, coorX, DensityUtils.dpToPx(this, 51));
            mGuideView.setTextContent(getResources().getString(R.string.video_template_cover_guide));
            binding.rlContainer.addView(mGuideView);
            mGuideView.show();
            mGuideView.setOnGuideDismissListener(() -> dismissGuide(mGuideView));
        }
        EditorAnalytics.trackTemplateLoaded(templateEntity.mTemplateId + "", uuid, "");

        //申请尚未获得的存储权限
        if (!EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}) && !EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            EasyPermissions.requestPermissions(this, 125, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            if (!EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                EasyPermissions.requestPermissions(this, 125, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            } else {
                if (!EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    EasyPermissions.requestPermissions(this, 124, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            }
        }
    }

    @Override
    public void setSaving(boolean isSaving) {
    }

    @Override
    public void onExport() {
    }

    @Override
    public void setPosition(int position) {
        // Maps export position into the 90 to 100 range; for example, 55 gives 55 / 10 + 90 = 95.
        // The first call, while the overlay is hidden, enters preview mode and shows the progress
        // views.
        int tabId = position / 10 + 90;
        if (exportLayout.getVisibility() == View.GONE) {
            onPausePlay();
            setSaving(true);
            setMuted(true);
        }
        String oldProgress = exportProgress.getText().toString();
        // Same "NN%" parsing as onSwitchTab; the text changes only when the value changes, and
        // cancel is hidden from then on.
        int oldTabId = Integer.valueOf(oldProgress.substring(0, oldProgress.indexOf("%")));
        if (oldTabId != tabId) {
            exportProgress.setText(tabId + "%");
            exportCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // True shows the export message, progress and cancel views and hides the player; false
        // hides the three export views.
        if (muted) {
            exportContent.setVisibility(View.VISIBLE);
            exportProgress.setVisibility(View.VISIBLE);
            exportCancel.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        } else {
            exportContent.setVisibility(View.GONE);
            exportProgress.setVisibility(View.GONE);
            exportCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartPlay() {
    }

    @Override
    public void onPausePlay() {
        // Switches to the export overlay and resets the progress text so that later updates can
        // parse it.
        setPreviewMode(true);
        exportProgress.setText("0%");
    }

    @Override
    public void onDeleteClick() {
        // Sets progress to 100% and leaves preview mode.
        ThreadUtils.run(() -> showExportFinished());
    }

    private void onPreviewCompleted() {
        // When preview playback completes, the exporter's onStop is called.
        presenter.onStop();
    }

    private void showExportFinished() {
        exportProgress.setText("100%");
        setPreviewMode(false);
    }

    @Override
    public void onRetry() {
        setPreviewMode(false);
    }

    @Override
    public void onComplete() {
        setPreviewMode(false);
    }

    @Override
    public void onCancel() {
        // Cancel finishes the overlay and turns cover mode off in the exporter.
        onDeleteClick();
        presenter.setCoverMode(false);
    }

    @Override
    public void onImagePicked(String value) {
        // Skipped after the activity starts finishing. A playing video is stopped before the new
        // URI opens; an empty value reopens nothing but still shows the player.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.stop();
        }
        if (!TextUtils.isEmpty(value)) {
            Uri uri = Uri.parse(value);
            videoPlayer.open(uri, true);
        }
        videoPlayer.setVisibility(View.VISIBLE);
        previewControl.setVisibility(View.VISIBLE);
        updateTitleControls(false);
        previewShown = true;
    }

    @Override
    public void onTextAdded(String path, int x, int y, int width, int height, boolean fullScreen) {
        // The watermark is built with the logo-removable flag and applied at the view's current
        // size; a full-screen watermark sets hasWatermark and, when logos are removable, enables
        // the remove button.
        if (!exportBlocked) {
            WaterMark mWatermark = new WaterMark.WaterMarkBuilder()
                    .setPosition(x, y)
                    .setSize(width, height)
                    .setImagePath(path)
                    .setFullScreen(fullScreen)
                    .setGdProject(VideoEditConfig.getInstance().getCallback().isLogoRemovable())
                    .build();
            presenter.setWatermark(this, mWatermark, templateView.getWidth(), templateView.getHeight());
            hasWatermark = fullScreen;
            if (logoRemovable && fullScreen) {
                removeLogoView.setVisibility(View.VISIBLE);
                removeLogoView.setEnabled(true);
            }
        }
    }

    @Override
    public void onPreviewClick() {
        // Hides and disables the remove-logo button, stops watermark drawing and clears the
        // watermark through setWaterMark(null).
        removeLogoView.setVisibility(View.INVISIBLE);
        removeLogoView.setEnabled(false);
        templateView.postWaterMarkUpdate(false);
        hasWatermark = false;
        setWaterMark(null);
    }

    private void updateTitleControls(boolean visible) {
        // The remove-logo button is visible only when the title controls are shown, a full-screen
        // watermark exists and logos are removable; otherwise it is GONE, not INVISIBLE.
        removeLogoView.setVisibility(visible && hasWatermark && logoRemovable ? View.VISIBLE : View.GONE);
        binding.videoTemplateTitleBar.back.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowLoading() {
        // Overlays a full-size guide on the preview, removed by a tap on it or by any touch on the
        // content root. That touch listener stays attached after removal.
        View mGuideView = LayoutInflater.from(this).inflate(R.layout.template_guide_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mGuideView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void singleClick(View v) {
                binding.rlPreview.removeView(mGuideView);
            }
        });
        binding.rlPreview.addView(mGuideView, params);
        FrameLayout frameLayout = findViewById(android.R.id.content);
        frameLayout.setOnTouchListener((v, event) -> onGuideTouch(mGuideView, v, event));
    }

    private boolean onGuideTouch(View mGuideView, View v, MotionEvent event) {
        binding.rlPreview.removeView(mGuideView);
        // Returning false lets the touch continue to the views below after the guide is removed.
        return false;
    }

    @Override
    public void onHideLoading() {
        // Pauses the preview player if it is playing.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_close) {
            closeEditMenus(0);
        } else if (v.getId() == R.id.ll_btn_change) {
            closeEditMenus(0);
            expandAlbumPanel();
        } else if (v.getId() == R.id.ll_btn_edit) {
            openCutoutFragment();
        } else if (v.getId() == R.id.rl_preview) {
            KeyboardUtils.hideKeyboard(this);
            collapseAlbumPanel();
        } else if (v.getId() == R.id.rl_container) {
            closeEditMenus(0);
        } else if (v.getId() == R.id.ll_mute) {
            processMuteClick();
        } else if (v.getId() == R.id.ll_matting) {
            // When the layer has no origin URL yet, its current path is stored as the origin, so
            // later cut-outs start from the original image instead of an earlier cut-out.
            String imgPath ;
            if (StringUtils.isEmpty(templateView.getCurModelOriginUrl())) {
                imgPath = templateView.getCurModelPath();
                templateView.getCurLayerResModel().setOriginUrl(imgPath);
            } else {
                imgPath = templateView.getCurModelOriginUrl();
            }

            ShadowManager.getPhotoEditBridge().onClickMatting(this, imgPath, templateView.getCurModelMattingId());
        } else if (v.getId() == R.id.tv_export_cancel) {
            // Cancel releases the exporter.
            presenter.release();
        } else if (v.getId() == R.id.ll_template_preview) {
            presenter.startPreview(this);
        } else if (v.getId() == R.id.iv_template_preview_panel_play) {
            togglePreviewPlayback();
        } else if (v.getId() == R.id.tv_template_preview_panel_close) {
            closePreview();
        } else if (v.getId() == R.id.srb_text_finish) {
            KeyboardUtils.hideKeyboardFromWindow(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        presenter.onPermissionDenied(this, requestCode, perms);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        presenter.onPermissionGranted(this, requestCode, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which routes them to onPermissionsGranted or
        // onPermissionsDenied and from there to the exporter.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onProgressUpdate(long current, long total) {
        positionText.setText(DateUtils.formatShortDuration(current));
        durationText.setText(DateUtils.formatShortDuration(total));
        // A zero total gives progress 0; otherwise, 3000 of 12000 gives 100 * 3000 / 12000 = 25 on
        // the 0 to 100 seek bar.
        int progress = total == 0 ? 0 : (int) (100 * current / total);
        progressSeekBar.setProgress(progress);
    }
}

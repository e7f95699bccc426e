/*
 * Presenter for a template-based video editing screen, leaving refreshView, isPreviewing and
 * selectAudioItem to subclasses. A FrameParser turns the Lottie template into keyFramesData, which
 * drives the thumbnail strip and the model area. It also drives a media list whose slot 0 is the
 * background audio and whose later slots are each distinct user-supplied video layer. Preview,
 * cover and export renders all run through a PreviewHelper with the shared executeListener. The
 * `exporting` and `pickingCover` flags decide what a finished render means: report an export, hand
 * the preview to the cover picker, or play the preview with a ComplexMediaPlayer carrying the
 * background audio. The `processing` flag blocks overlapping renders, and keyFramesData.isChange()
 * plus file existence decide when an existing preview or export file can be reused.
 */
package com.evrinia.module.mediaprocessor.template.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixsatix.analytics.android.sdk.analyticsa.GDUtils;
import com.ixsatix.foundations.media.PreferenceStore;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.illusion.XXXLog;
import com.ixsatix.module.tools.base.video.entity.PlayerEntity;
import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.utils.analytics.EditorAnalytics;
import com.ixsatix.shadowinterface.model.EventEntity;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.videokit.listener.ExecuteSimpleListener;
import com.ixsatix.videokit.template.LottieManager;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.ixsatix.videokit.template.entity.FrameModel;
import com.ixsatix.videokit.template.entity.JigsawModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.entity.LayerResModel;
import com.ixsatix.videokit.template.entity.ModelType;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.ixsatix.videokit.template.parser.FrameParseListener;
import com.ixsatix.videokit.template.parser.FrameParser;
import com.ixsatix.videokit.template.preview.PreviewHelper;
import com.ixsatix.videokit.template.thumbnail.ThumbnailAdapter;
import com.ixsatix.videokit.template.thumbnail.ThumbnailHelper;
import com.ixsatix.videokit.template.widget.FrameImageView;
import com.ixsatix.videokit.template.widget.IFrameItemView;
import com.ixsatix.videokit.template.widget.JigsawModelLayout;
import com.evrinia.component.album.bean.MediaData;
import com.evrinia.component.utils.ThreadUtils;
import com.evrinia.module.base.mvp.BasePresenter;
import com.evrinia.module.events.EventManager;
import com.evrinia.module.mediaprocessor.audiocutout.AudioCutoutFragment;
import com.evrinia.module.mediaprocessor.imageedit.ImageEditorFragment;
import com.evrinia.module.mediaprocessor.template.PerfTimer;
import com.evrinia.module.mediaprocessor.template.TemplateManager;
import com.evrinia.module.mediaprocessor.template.callback.CheckSucceedListener;
import com.evrinia.module.mediaprocessor.template.callback.ExportCallback;
import com.evrinia.module.mediaprocessor.template.audiolist.entity.MediaEntity;
import com.evrinia.module.mediaprocessor.videocutout.VideoCutoutFragment;
import com.evrinia.module.mediaprocessor.videovolumeedit.VideoVolumeEditFragment;
import com.evrinia.module.mediatoolkit.videoplayer.ComplexMediaPlayer;
import com.evrinia.module.mediatoolkit.videoplayer.PreVideoPlayerView;
import com.evrinia.module.widget.ConfirmDialog;
import com.elrolix.handler.wrapper.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 处理视频编辑界面的 Presenter
 */
public abstract class TemplateEditPresenter extends BasePresenter<VideoEditView2> {
    /**
     * Logging tag, used when a material replacement fails in ReplaceImageListener.onError.
     */
    private static final String TAG = TemplateEditPresenter.class.getSimpleName();
    /**
     * Set by frameParseListener.onDataReady and null until then; most methods read it without a
     * null check, so they may only run after the template has been parsed.
     */
    public KeyFramesData keyFramesData;
    private Context context;
    /**
     * Per-presenter id created in the constructor and attached to each analytics event, so
     * template load, export start, export completion and export error can be tied to one editing
     * session.
     */
    private String taskId;
    /**
     * Rebuilt by refreshMediaList: index 0 is always the background-audio slot (its path may be
     * empty) and later indices are video layers; updateAudioMedia edits the slot at selectedIndex
     * in place.
     */
    private List<MediaEntity> mediaEntities = new ArrayList<>();
    private ComplexMediaPlayer player;
    /**
     * Maps a video layer's resId to its index in mediaEntities, so an index chosen in the media
     * list can be turned back into a LayerResModel.
     */
    private HashMap<String, Integer> layerIndexMap = new HashMap<>();
    /**
     * Index into mediaEntities of the item last acted on, set by openItemEditor, muteItem,
     * restoreItemVolume and chooseMusic; 0 is the background-audio slot.
     */
    private int selectedIndex;

    /**
     * Last value passed to setCoverProgress, including zero.
     */
    private int coverProgress;

    private CaptureModel captureModel;
    private PreviewHelper previewHelper;
    private FrameParser frameParser;
    private ThumbnailAdapter thumbnailAdapter;
    private TemplateEntity templateEntity;
    /**
     * When true a finished render is treated as an export; the fresh-render paths of startPreview
     * and generateCoverPreview also pass it to the builder through setIsExport.
     */
    private boolean exporting;
    /**
     * Set only by generateCoverPreview when it must render; executeListener.onSuccess reads it and
     * then resets it to false.
     */
    private boolean pickingCover;

    /**
     * May be null; each use of it in this class is guarded by a null check.
     */
    private ExportCallback exportListener;

    /**
     * Holds the parse start timestamp from frameParseListener.onStart, then the elapsed
     * milliseconds once onFinished runs.
     */
    private long parseStartTime;
    /**
     * Set to a timestamp when parsing finishes and turned into an elapsed time in exportIfNeeded.
     */
    private long exportStartTime;
    /**
     * Set to a timestamp in executeListener.onStart only while exporting; onError and onExportDone
     * replace it with elapsed milliseconds for analytics.
     */
    private long executeStartTime;
    /**
     * True while a render task owned by this presenter is running; startPreview and
     * generateCoverPreview return early while it is set, and stopPreview plus executeListener's
     * error, cancel and success paths clear it.
     */
    private AtomicBoolean processing = new AtomicBoolean(false);
    /**
     * Timestamp of the last accepted or rejected click in openItemEditor, used for its 500 ms
     * debounce.
     */
    private long lastClickTime;
    /**
     * Optional watermark; when set it is added to every PreviewHelper build and drawn over the
     * model area by loadWaterMarkBitmap.
     */
    private WaterMark waterMark;
    /**
     * Background media picked by the user; an empty path means the template's
     * captureModel.backgroundAudio is used instead, and resetAudioSelection puts it back to empty.
     */
    private MediaData backgroundMedia = new MediaData("", 0);

    /**
     * Only stores the collaborators and draws a new taskId; no view work happens until
     * onViewCreated.
     */
    public TemplateEditPresenter(Context context, CaptureModel captureModel, ExportCallback exportListener) {
        this.context = context;
        this.captureModel = captureModel;
        this.exportListener = exportListener;
        taskId = GDUtils.getUUID32();
    }

    /**
     * Creates the thumbnail adapter once the view exists: an item click regroups the editor from
     * that frame, and the cover button starts a cover render; the adapter is attached only if the
     * view is still present.
     */
    @Override
    public void onViewCreated() {
        super.onViewCreated();

        thumbnailAdapter = new ThumbnailAdapter(context);
        thumbnailAdapter.setOnItemClickListener(new ThumbnailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                doThumbnailItemClick(view, position);
            }

            @Override
            public void onPickCoverClick(View view) {
                generateCoverPreview(context);
            }
        });
        final VideoEditView2 view = getView();
        if (view != null) {
            view.setRvFramesAdapter(thumbnailAdapter);
        }
        PerfTimer.getInstance().init(context, false);
    }

    private void notifyCanceled() {
        if (exportListener != null) {
            exportListener.onCanceled();
        }
    }

    private void notifyExportFailed() {
        if (exportListener != null) {
            exportListener.onFailed();
        }
    }

    /**
     * Renders the export once the view is already showing a preview. Without background audio the
     * preview file is reported straight away as the result and no render runs. With background
     * audio it builds an export-mode PreviewHelper, shows the synthesis tip and pauses playback,
     * and executeListener.onSuccess later sees exporting and calls onExportDone with the export
     * path.
     */
    private void startExport() {
        if (getView() == null) {
            return;
        }
        exporting = true;
        // No background audio means the preview render is already the final output, so it is
        // handed to onExportDone unchanged.
        if (TextUtils.isEmpty(captureModel.backgroundAudio)) {
            getView().successVExecute();
            onExportDone(keyFramesData, TemplateManager.getInstance().getPreviewPath());
            return;
        }
        final LottieAnimationView lottieView = LottieManager.getInstance().getLottieAnimationView();
        final PreviewHelper.PreviewEntity.PreviewBuild builder = new PreviewHelper.PreviewEntity.PreviewBuild()
                .setLottieView(lottieView)
                .setKeyFramesData(keyFramesData)
                .setCaptureModel(captureModel)
                .setPreviewPath(TemplateManager.getInstance().getPreviewPath())
                .setExportPath(TemplateManager.getInstance().getExportPath())
                .setIsExport(true);
        // The field is read once into a local for the null check and the builder call.
        WaterMark waterMark = this.waterMark;
        if (waterMark != null) {
            builder.setWaterMark(waterMark);
        }
        previewHelper = new PreviewHelper(context, builder.build());
        getView().setProcessTip(com.pelvivia.pelvivia.R.string.template_preview_video_synthetic);
        getView().showProcessTip(true);

        //pause previous vPlayer video
        pausePlayback();

        // Playback is paused just before this so the preview and its audio do not keep running
        // while the export is synthesised.
        previewHelper.executeTask(executeListener);
    }

    /**
     * Cancels any running render, stops and releases the audio player so startAudioPreview must
     * create a new one, clears processing so a new render can start, and tells the view the
     * preview is gone.
     */
    private void stopPreview() {
        if (previewHelper != null) {
            previewHelper.cancelTask();
            previewHelper = null;
        }
        if(player!=null){
            if(player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        processing.set(false);
        getView().onCancelPreview();
    }

    /**
     * Decides whether an export render is needed. If nothing changed since the last render, the
     * export file exists and the background music matches the one recorded by the last successful
     * render, the existing file is reported at once; that shortcut only returns when a listener is
     * set. Otherwise it logs the export start, sets exporting and either exports from the current
     * preview or starts a preview render, which then carries the export flag.
     */
    private void exportIfNeeded() {
        // 判断有没有需要进行导出的内容
        final String exportPath = TemplateManager.getInstance().getExportPath();
        if (keyFramesData != null && !keyFramesData.isChange() && FileUtils.fileExists(exportPath)) {
            // 判断背景音乐有没有变化
            KeyFramesData.BgMusicEntity entity = keyFramesData.getLastBackgroundMusic();
            // Current audio path, trim start, trim end and volume, compared with the entity stored
            // by executeListener.onSuccess; changing any of them forces a new render even when
            // keyFramesData is unchanged.
            final KeyFramesData.BgMusicEntity bgMusic = new KeyFramesData.BgMusicEntity(captureModel.backgroundAudio, captureModel.audioStartTime, captureModel.audioEndTime, captureModel.backgroundVolume);
            if (entity != null && entity.isBgMusicEquals(bgMusic)) {
                if (exportListener != null) {
                    exportListener.onExportSuccess(exportPath);
                    return;
                }
            }
        }

        // exportStartTime holds the timestamp taken when parsing finished, so this turns it into
        // the milliseconds from template load to this export request.
        exportStartTime = System.currentTimeMillis() - exportStartTime;
        EditorAnalytics.trackExportStart(templateEntity.mTemplateId + "", taskId, "");

        exporting = true;
        final VideoEditView2 view = getView();
        if (view == null) {
            return;
        }

        // In preview the rendered preview exists, so startExport can build on it; otherwise
        // startPreview runs with exporting already true, so its render or its cached-file path
        // leads to an export.
        if (view.isInPreview()) {
            startExport();
        } else {
            // 在 prepare 的状态下，直接走到导出流程
            startPreview();
        }
    }

    /**
     * True when any image layer still carries the template's default material; used to ask for
     * confirmation before exporting. A null keyFramesData counts as no default material.
     */
    private boolean hasDefaultMaterial() {
        if (keyFramesData == null) {
            return false;
        }
        for (Map.Entry<String, LayerResModel> entry : keyFramesData.getResModelMap().entrySet()) {
            LayerResModel layerResModel = entry.getValue();
            if (layerResModel.getLayerResType() == ModelType.IMAGE && layerResModel.isDefaultMaterial) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to 1f when selectedIndex maps to no video layer, as for slot 0, the background
     * audio.
     */
    private float getSelectedVolume() {
        final LayerResModel model = getSelectedResModel();
        return model == null ? 1f : model.getVolume();
    }

    /**
     * Reverse lookup over layerIndexMap: the entry whose index equals selectedIndex names the
     * layer. Indices are unique because each is the list size minus one at insertion; for a list
     * [background, videoA, videoB] and selectedIndex 2 this returns videoB's model. Returns null
     * when nothing matches.
     */
    private LayerResModel getSelectedResModel() {
        for (Map.Entry<String, Integer> entry : layerIndexMap.entrySet()) {
            Integer index = entry.getValue();
            if (index == selectedIndex) {
                final String resId = entry.getKey();
                return keyFramesData.getResModelMap().get(resId);
            }
        }
        return null;
    }

    /**
     * 选择下一可编辑的帧
     */
    private void selectNextImageFrame() {
        final VideoEditView2 view = getView();
        if (view == null) {
            return;
        }
        // Fast-mode advance after a replacement: first the next editable image view after the
        // current selection in this frame, then the next frame with a replaceable image (regrouped
        // from there with type 1), and if neither exists the view is told the last image was
        // replaced.
        final JigsawModelLayout modelArea = view.getModelArea();
        final int curSelection = modelArea.getCurSelection();
        // The search starts one past the current selection, so with selection 2 and image views at
        // 1 and 4 it returns 4.
        int nextSelect = findNextControlledView(curSelection + 1, modelArea.getItemViewList());
        if (nextSelect == -1) {
            // 当前帧已经没有可编辑的 view 了
            final int curFramePos = modelArea.getCurFramePos();
            final int nextFramePos = findNextUnfrozenFrame(curFramePos + 1);
            if (nextFramePos == -1) {
                view.onLastImageReplace();
            } else {
                addToGroup(keyFramesData, nextFramePos, 1);
            }
        } else {
            modelArea.selectUpdate(nextSelect);
        }
    }

    /**
     * Runs on a worker thread because Glide's submit().get() blocks. It scales the watermark
     * position and size from captureModel pixels to the model area's layout width. With
     * captureModel.width 720 and a layout width of 360, viewScale is 0.5 and a mark at (100, 40)
     * is shown at (50, 20). If the bitmap cannot be loaded the watermark is left untouched and
     * nothing is shown.
     */
    private void loadWaterMarkBitmap() {
        if (waterMark == null) {
            return;
        }
        final JigsawModelLayout modelArea = getView().getModelArea();
        final ViewGroup.LayoutParams modelAreaParams = modelArea.getLayoutParams();
        float viewScale = modelAreaParams.width / (float)captureModel.width;
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so when the template gives no
        // positive mark size the image is loaded at its own size.
        int markWidth = Integer.MIN_VALUE;
        int markHeight = Integer.MIN_VALUE;
        if (waterMark.getMarkWidth() > 0 && waterMark.getMarkHeight() > 0) {
            markWidth = (int) (waterMark.getMarkWidth() * viewScale);
            markHeight = (int) (waterMark.getMarkHeight() * viewScale);
        }
        int markX = (int) (waterMark.getMarkX() * viewScale);
        int markY = (int) (waterMark.getMarkY() * viewScale);

        // A full-screen mark takes precedence over the logo size; both replace the scaled size
        // with fixed dp values.
        if (waterMark.isIsFullScreen()) {
            markWidth = DensityUtils.dpToPx(context, 200f);
            markHeight = DensityUtils.dpToPx(context, 166f);
        } else if (VideoEditConfig.getInstance().getCallback().shouldShowLogo()) {
            markWidth = DensityUtils.dpToPx(context, 73f);
            markHeight = DensityUtils.dpToPx(context, 24f);
        }
        Bitmap waterMarkBitmap = null;
        try {
            waterMarkBitmap = Glide.with(context)
                    .asBitmap()
                    .load(waterMark.getImagePath())
                    .submit(markWidth, markHeight)
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            XXXLog.e(e.getMessage());
        }

        if (waterMarkBitmap == null) {
            return;
        }
        // The view gets the on-screen position and size plus the preview dimensions so it can
        // place the mark relative to the model area.
        waterMark.setShowX(markX);
        waterMark.setShowY(markY);
        waterMark.setShowBitmap(waterMarkBitmap);
        waterMark.setShowHeight(markHeight);
        waterMark.setShowWidth(markWidth);
        waterMark.setPreviewHeight(modelAreaParams.height);
        waterMark.setPreviewWidth(modelAreaParams.width);
        // The bitmap is loaded off the main thread, so showing it is posted back to the main
        // thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showWaterMark();
            }
        });
    }

    private void showWaterMark() {
        final VideoEditView2 view = getView();
        if (view != null) {
            view.setAndShowWaterMark(waterMark);
        }
    }

    /**
     * Callback for replaceMaterial: shows loading while the new material loads, then redraws the
     * area and rebuilds the media list, because a swapped-in or swapped-out video changes the list
     * entries, and in fast mode moves on to the next editable slot.
     */
    private class ReplaceImageListener implements JigsawModelLayout.OnLoadImgListener {
        @Override
        public void onStart() {
            if (getView() != null) {
                getView().showLoading();
            }
        }

        @Override
        public void onReady() {
            if (getView() != null) {
                getView().getModelArea().postInvalidate();
                getView().dismissLoading();
                refreshMediaList(keyFramesData);
                if (getView().isInFastMode()) {
                    selectNextImageFrame();
                }
            }
        }

        @Override
        public void onError(Exception e) {
            XXXLog.e(TAG, e);
            if (getView() != null) {
                getView().dismissLoading();
            }
        }
    }

    /**
     * Used after a video cut changes a layer's start: it captures the model area at one fifth of
     * its size into a PNG under captureModel.unZipDir/back/ and puts that image on the current
     * thumbnail, running the capture on a worker thread.
     */
    private class CoverSnapshotListener implements JigsawModelLayout.OnLoadImgListener {
        private int quality = 60;

        @Override
        public void onStart() {
            if (getView() != null) {
                getView().showLoading();
            }
        }

        @Override
        public void onError(Exception e) {
            if (getView() != null) {
                getView().dismissLoading();
            }
        }

        @Override
        public void onReady() {
            ThreadUtils.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        return;
                    }
                    final JigsawModelLayout modelArea = getView().getModelArea();
                    // Integer division, so a 1080×1920 area gives a 216×384 snapshot.
                    int outputWidth = modelArea.getWidth() / 5;
                    int outputHeight = modelArea.getHeight() / 5;
                    if (getView() != null) {
                        // Show mode 1 is set only for the capture and set back to 0 right after
                        // it.
                        getView().getModelArea().setShowMode(1);
                    }

                    final Bitmap snapshot = ImageUtils.captureView(modelArea, outputWidth, outputHeight, Bitmap.Config.RGB_565);
                    // The millisecond timestamp gives each snapshot its own file name.
                    final String path = captureModel.unZipDir + "back/frame_" + System.currentTimeMillis() + ".png";
                    try {
                        FileUtils.saveBitmapAsPng(snapshot, path, quality);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (getView() != null) {
                        getView().getModelArea().setShowMode(0);
                    }

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed save is only printed above, so the thumbnail is updated
                            // only when the file really exists.
                            if (FileUtils.fileExists(path)) {
                                thumbnailAdapter.updateCurData(path);
                            }
                            refreshMediaList(keyFramesData);
                            //隐藏进度条
                            getView().dismissLoading();
                            PerfTimer.getInstance().stop("video_edit_tag");
                        }
                    });
                }
            });
        }
    }

    /**
     * One listener shared by every render, whether preview, cover or export, so each callback
     * checks the flags to know which one finished; callbacks that touch the view post to the main
     * thread.
     */
    private ExecuteSimpleListener executeListener = new ExecuteSimpleListener() {

        @Override
        public void onStart() {
            // Every render, even a plain preview, removes the previous export first, so
            // exportIfNeeded's reuse shortcut can only find an export produced after the latest
            // render started.
            FileUtils.deleteByPath(TemplateManager.getInstance().getExportPath());
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().startVExecute();
                    }
                    // The execution timer only starts for exports, matching the elapsed time
                    // reported by onError and onExportDone.
                    if (exporting) {
                        executeStartTime = System.currentTimeMillis();
                    }
                }
            });
        }

        // Resets processing and exporting so the user can try again, reports the failure to the
        // listener, and logs the elapsed export time.
        @Override
        public void onError() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().errorVExecute();
                    }
                    notifyExportFailed();
                    processing.set(false);
                    exporting = false;
                    executeStartTime = System.currentTimeMillis() - executeStartTime;
                    EditorAnalytics.trackExportError(templateEntity.mTemplateId + "", (int)executeStartTime, taskId);
                }
            });
        }

        @Override
        public void onProgress(final int process) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null && exportListener != null) {
                        // The second argument is true only while exporting with a listener that
                        // reports a cover.
                        getView().setProgress(process, exportListener.hasCover() && exporting);
                    }
                }
            });
        }

        // The flags are reset and the listener told only if the view is still attached.
        @Override
        public void onCanceled() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().canceledVExecute();
                        notifyCanceled();
                        processing.set(false);
                        exporting = false;
                    }
                }
            });
        }

        // Records the background music this render used so exportIfNeeded can detect later audio
        // changes. After 200 ms on the main thread it clears processing and the change flag. It
        // then reports the export, hands the preview to the cover picker, or switches the view
        // from the model area to the preview player and starts the audio.
        @Override
        public void onSuccess() {
            if(getView() == null){
                return;
            }

            KeyFramesData.BgMusicEntity latestBgMusic = new KeyFramesData.BgMusicEntity(captureModel.backgroundAudio, captureModel.audioStartTime, captureModel.audioEndTime, captureModel.backgroundVolume);
            // Stored before the delayed block, so it reflects the captureModel values at the
            // moment the render reported success.
            keyFramesData.setLastBackgroundMusic(latestBgMusic);

            ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    processing.set(false);
                    // Clearing the change flag marks the preview and export files as current,
                    // which lets startPreview, generateCoverPreview and exportIfNeeded reuse them.
                    keyFramesData.setChange(false);
                    final String previewPath = TemplateManager.getInstance().getPreviewPath();
                    if (exporting) {
                        onExportDone(keyFramesData, TemplateManager.getInstance().getExportPath());
                    } else if (pickingCover) {
                        if (getView() != null && exportListener != null) {
                            getView().successVExecute();
                            exportListener.onPickCover(previewPath);
                        }
                    } else {
                        if (getView() != null) {
                            getView().successVExecute();
                            getView().getModelArea().setVisibility(View.GONE);
                            getView().getPreviewPlayer().setVisibility(View.VISIBLE);
                        }

                        // A user-picked file wins over the template audio; the trim start and
                        // volume apply only when the chosen path is the template's own existing
                        // audio, so a capture audio trimmed at 3000 ms with volume 0.6 plays that
                        // way, while another picked file plays from 0 at full volume.
                        String audioPath;
                        if(TextUtils.isEmpty(backgroundMedia.getMediaPath())){
                            audioPath = captureModel.backgroundAudio;
                        }else{
                            audioPath = backgroundMedia.getMediaPath();
                        }
                        int audioStart = FileUtils.fileExists(audioPath)&&audioPath.equals(captureModel.backgroundAudio)?captureModel.audioStartTime:0;
                        float volume = FileUtils.fileExists(audioPath)&&audioPath.equals(captureModel.backgroundAudio)? captureModel.backgroundVolume:1.0f;
                        startAudioPreview(previewPath, audioPath, volume, audioStart);

                    }
                    // Cleared after every success, so later renders go back to plain preview
                    // unless a new cover request sets it again.
                    pickingCover = false;
                }
            }, 200L);
        }
    };

    /**
     * 修改音频裁剪范围
     *
     * @param start      开始
     * @param end        结束
     * @param pVolume    背景音乐对应的音量
     */
    public void setAudioRange(int start, int end, float pVolume) {
        // Only captureModel changes here; keyFramesData is not marked changed, and exportIfNeeded
        // picks up the new range through its background-music comparison.
        captureModel.audioEndTime = end;
        captureModel.audioStartTime = start;
        captureModel.backgroundVolume = pVolume;
    }

    /**
     * Applies a new cut window and gesture to the selected video layer and marks the data changed;
     * image or empty paths are ignored. A new cover frame is extracted only when the start time
     * moved; otherwise the edit timer is just stopped.
     */
    public void updateVideoCut(int startTime, int duration, GestureEntity entity) {
        final VideoEditView2 view = getView();
        if (view == null) {
            return;
        }
        String path = view.getModelArea().getCurModelPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LayerResModel layerResModel = view.getModelArea().getCurLayerResModel();
        if (layerResModel == null) {
            return;
        }
        if (MediaUtils.isVideoFile(path)) {
            final int oldStartTime = layerResModel.getCutStartTime();
            layerResModel.setGestureEntity(entity);
            layerResModel.setCutStartTime(startTime);
            // The end is derived from the start, so start 2000 with duration 5000 gives an end of
            // 7000.
            layerResModel.setCutEndTime(startTime + duration);
            keyFramesData.setChange(true);

            view.getModelArea().updateCurModelView(entity);
            // 时间发生变化，才进行图片的提取，否则不需要
            if (oldStartTime != layerResModel.getCutStartTime()) {
                previewVideoFromModel(layerResModel);
            } else {
                PerfTimer.getInstance().stop("video_edit_tag");
            }
        }
    }

    /**
     * Rebuilds mediaEntities and layerIndexMap from scratch: the background slot, then image
     * layers in frame order whose source is a video and not default material. A resId used in
     * several frames is added only once, so a video layer placed in frames 0 and 3 gives one
     * entry. It saves the view's area edits first.
     */
    private void refreshMediaList(KeyFramesData keyFramesData) {
        if (keyFramesData == null || getView() == null) {
            return;
        }
        getView().saveAreaDataChange();
        final HashMap<String, LayerResModel> map = keyFramesData.getResModelMap();
        final List<String> videoPaths = new ArrayList<>();
        mediaEntities.clear();
        layerIndexMap.clear();
        // Slot 0 exists even without background audio, as an empty placeholder, so video layers
        // always start at index 1.
        if (!TextUtils.isEmpty(captureModel.backgroundAudio)) {
            mediaEntities.add(new MediaEntity(new MediaData(captureModel.backgroundAudio, 0), captureModel.backgroundVolume));
        } else {
            mediaEntities.add(new MediaEntity(new MediaData("", 0)));
        }
        for (FrameModel frameModel : keyFramesData.getFrameModelList()) {
            List<JigsawModel> models = frameModel.getLayerPosModels();
            for (int i = 0; i < models.size(); i++) {
                final JigsawModel jigsawModel = models.get(i);
                if (jigsawModel.modelType == ModelType.IMAGE) {
                    String mediaFilePath = map.get(jigsawModel.resId).getSrcImgUrl();
                    boolean isVideoAdded = !TextUtils.isEmpty(mediaFilePath) && MediaUtils.isVideoFile(mediaFilePath) && !videoPaths.contains(jigsawModel.resId) && !map.get(jigsawModel.resId).isDefaultMaterial;
                    if (isVideoAdded) {
                        videoPaths.add(jigsawModel.resId);
                        // The layer's saved volume travels with its entry, so the media list shows
                        // the same level the export will use.
                        float volume = this.keyFramesData.getResModelMap().get(jigsawModel.resId).getVolume();
                        mediaEntities.add(new MediaEntity(new MediaData(mediaFilePath, 1), volume));
                        layerIndexMap.put(jigsawModel.resId, mediaEntities.size() - 1);
                    }

                }
            }
        }
        getView().updateMediaData(mediaEntities);
    }

    /**
     * 加入组合模板功能
     */
    private void addToGroup(KeyFramesData keyFramesData, int startFrameIndex, int onGroupType) {
        // The media list is rebuilt before the view regroups, so the list and the layers it shows
        // describe the same keyFramesData.
        refreshMediaList(keyFramesData);
        if (getView() != null) {
            getView().add2Group(keyFramesData, startFrameIndex, onGroupType);
        }
    }

    /**
     * 导出完成：上报所用素材并回调导出结果
     */
    private void onExportDone(KeyFramesData keyFramesData, String path) {
        // Only with a listener set, it builds an onTemplateSave event listing each layer's
        // material: image layers as video or image by file type, text layers by their text; then
        // it reports success. The analytics below run either way.
        if (exportListener != null) {
            EventEntity eventEntity = new EventEntity();
            eventEntity.mEventType = "onTemplateSave";
            Iterator iterator = keyFramesData.getResModelMap().values().iterator();
            while (iterator.hasNext()) {
                LayerResModel item = (LayerResModel) iterator.next();
                if (item.getLayerResType() == ModelType.IMAGE) {
                    String json = item.getSrcImgUrl();
                    if (MediaUtils.isVideoFile(json))
                        eventEntity.addData(EventEntity.Data.DataType.TYPE_VIDEO, json);
                    else
                        eventEntity.addData(EventEntity.Data.DataType.TYPE_IMAGE, json);
                } else if (item.getLayerResType() == ModelType.TEXT)
                    eventEntity.addData(EventEntity.Data.DataType.TYPE_TEXT, item.getTextStr());
            }
            EventManager.getInstance().onEvent(eventEntity);
            exportListener.onExportSuccess(path);
        }

        FileUtils.getFileSize(new File(path));
        // Elapsed milliseconds since executeListener.onStart, cast to int for the analytics call.
        executeStartTime = System.currentTimeMillis() - executeStartTime;
        EditorAnalytics.trackExportCompleted(templateEntity.mTemplateId + "", (int)executeStartTime, taskId, "");
    }

    /**
     * Subclass hook to redraw the editor.
     */
    public abstract void refreshView();

    /**
     * Subclass hook reporting whether a preview is currently shown.
     */
    public abstract boolean isPreviewing();

    /**
     * Subclass hook called by chooseMusic with the chosen media index before the preview render
     * starts.
     */
    public abstract void selectAudioItem(int index);

    /**
     * 开始预览某个素材情况
     */
    private void previewVideoFromModel(LayerResModel curModel) {
        // The CoverSnapshotListener captures the area once the new video frame is on screen.
        if (getView() != null) {
            getView().getModelArea().getCurPreviewFromVideo(curModel, false, new CoverSnapshotListener());
        }
    }

    /**
     * Loads the rendered video into the view and plays background audio through a separate
     * ComplexMediaPlayer, looped from audioStart at the given volume. The player is created on
     * first use, reused afterwards and stopped before being reconfigured. An empty music path
     * leaves the player without a new item.
     */
    private void startAudioPreview(String videoPath, String musicPath, float volume, int audioStart) {
        final VideoEditView2 view = getView();
        if (view == null) {
            return;
        }

        view.prepareVideoRes(videoPath);
        if (player == null) {
            player = new ComplexMediaPlayer();
        }
        if(player.isPlaying()){
            player.stop();
        }

        if (!TextUtils.isEmpty(musicPath)) {
            final PlayerEntity entity = new PlayerEntity.PlayerEntityBuilder(musicPath)
                    .setLoop(true)
                    .setStartTime(audioStart)
                    .setVolume(volume)
                    .build();
            player.setVideoItem(entity);
        }
    }

    /**
     * Opens the audio trimmer with request code 103, passing the current trim start, the whole
     * template duration as an int and the current background volume.
     */
    private void openAudioCutout(MediaData media) {
        AudioCutoutFragment fragment = AudioCutoutFragment.newInstance();
        fragment.open(keyFramesData, captureModel, media.getMediaPath(), captureModel.audioStartTime, (int) captureModel.duration, captureModel.backgroundVolume, null);
        if (getView() != null) {
            getView().startForResult(fragment, 103);
        }
    }

    /**
     * Regroups the editor from the clicked thumbnail's frame with group type 0.
     */
    private synchronized void doThumbnailItemClick(View view, int position) {
        addToGroup(keyFramesData, position, 0);
    }
    /**
     * The list refresh puts the new volume on slot 0, and the change flag forces the next preview
     * or export to render again.
     */
    public void setBackgroundVolume(float volume) {
        captureModel.backgroundVolume = volume;
        keyFramesData.setChange(true);
        refreshMediaList(keyFramesData);
    }
    public void addFrameToGroup(int startIndex, int onGroupType) {
        addToGroup(keyFramesData, startIndex, onGroupType);
    }

    /**
     * 查找当前帧中下一个可编辑的 view
     *
     * @param curSelection 当前选中
     * @return 下一可编辑的 view 的下标，没有则返回 -1
     */
    public int findNextControlledView(int curSelection, List<IFrameItemView> list) {
        // Only FrameImageView items whose data is under control count; other item views are
        // skipped. An empty list or a start past the end gives -1.
        for (int i = curSelection; i < list.size(); i++) {
            final IFrameItemView view = list.get(i);
            if (view instanceof FrameImageView && view.getData().isInControl()) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Forward scan from the given frame inclusive; with frames [frozen, frozen, editable] and from
     * = 1 it returns 2, and past the last frame it returns -1.
     */
    public int findNextUnfrozenFrame(int from) {
        for (int i = from; i < keyFramesData.getFrameModelList().size(); i++) {
            if (!isFrameFrozen(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Backward scan from the given frame inclusive down to 0; from = -1 returns -1 at once.
     */
    public int findPrevUnfrozenFrame(int from) {
        for (int i = from; i >= 0; i--) {
            if (!isFrameFrozen(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 判断当前界面有没有 view 可以替换
     *
     * @param frameIndex 帧下标
     * @return 没有可替换的 view 时返回 true
     */
    private boolean isFrameFrozen(int frameIndex) {
        FrameModel model = keyFramesData.getFrameModelList().get(frameIndex);
        List<JigsawModel> jigsawModels = model.getLayerPosModels();
        // A frame is editable if at least one image layer is neither a link model nor frozen; text
        // layers never count, and a frame with no layers is frozen.
        for (int i = 0; i < jigsawModels.size(); i++) {
            final JigsawModel jigsawModel = jigsawModels.get(i);
            if (jigsawModel.modelType == ModelType.IMAGE && !jigsawModel.isLinkModel && !jigsawModel.freeze) {
                return false;
            }
        }
        return true;
    }

    /***
     * 开始解析 Lottie -> keyframes
     */
    public void startFrameParse() {
        // A new parser is made on each call, but parsing only starts when the view is attached,
        // because it needs the view's thumbnail buffers.
        frameParser = new FrameParser(frameParseListener);
        final LottieAnimationView lottieView = LottieManager.getInstance().getLottieAnimationView();
        if (getView() != null) {
            frameParser.parse(lottieView, getView().getThumbBuffers(), thumbnailAdapter, captureModel);
        }
    }
    /**
     * Parse callbacks: onStart shows loading and starts the timers, onError shows a config-error
     * toast, onDataReady stores the data and builds the first group from frame 0, and onFinished
     * closes loading, logs the load and starts the export timer.
     */
    private final FrameParseListener frameParseListener = new FrameParseListener() {

        @Override
        public void onStart() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        //展示进度条
                        getView().showDefaultLoading();
                        parseStartTime = System.currentTimeMillis();
                        PerfTimer.getInstance().start("init_template_edit_tag");
                    }
                }
            });

        }

        @Override
        public void onError(int code, String message) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().dismissLoading();
                        Toast toast = Toast.makeText(context, ResourceUtils.getString(context, com.pelvivia.pelvivia.R.string.video_template_config_error), Toast.LENGTH_SHORT);
                        ToastUtils.show(toast);
                    }
                }
            });

        }

        @Override
        public void onDataReady(KeyFramesData keyFramesData) {
            // Assigned before addToGroup because refreshMediaList reads the field, not only its
            // argument.
            TemplateEditPresenter.this.keyFramesData = keyFramesData;
            addToGroup(TemplateEditPresenter.this.keyFramesData, 0, 0);
        }

        @Override
        public void onFinished() {
            if (getView() != null) {
                getView().dismissLoading();
                getView().onFrameParseFinish();
            }

            parseStartTime = System.currentTimeMillis() - parseStartTime;
            EditorAnalytics.trackTemplateLoaded(templateEntity.mTemplateId + "", taskId, "");
            PerfTimer.getInstance().stop("init_template_edit_tag");
            // Timestamp that exportIfNeeded later turns into the time from load to export request.
            exportStartTime = System.currentTimeMillis();
        }
    };

    /**
     * Only stores the watermark; refreshWaterMark loads and shows it.
     */
    public void setWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
    }

    /**
     * Must be set before parsing finishes or any export runs, because those analytics calls read
     * mTemplateId.
     */
    public void setTemplateEntity(TemplateEntity templateEntity) {
        this.templateEntity = templateEntity;
    }

    /**
     * Applies a crop gesture to the selected image layer and marks the data changed. Videos and
     * empty paths are ignored, and an image whose size cannot be read (negative width) is left
     * untouched.
     */
    public void applyImageGesture(GestureEntity entity) {
        final VideoEditView2 view = getView();
        if (view == null) {
            return;
        }
        String path = view.getModelArea().getCurModelPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LayerResModel layerResModel = view.getModelArea().getCurLayerResModel();
        if (layerResModel == null) {
            return;
        }
        if (MediaUtils.isImageFile(path)) {
            int[] size = MediaUtils.getMediaSize(path);
            if (size[0] < 0) {
                //不支持的图片格式，不进行操作
                return;
            }
        } else {
            return;
        }
        layerResModel.setGestureEntity(entity);
        keyFramesData.setChange(true);
        view.getModelArea().updateCurModelView(entity);
        // 图片则直接更新裁剪 view 到预览界面
    }
    /**
     * The new media takes precedence over captureModel.backgroundAudio in startPreview and in the
     * preview playback.
     */
    public void setBackgroundMedia(MediaData mediaData){
        backgroundMedia = mediaData;
        startPreview();
    }
    /**
     * Asynchronous Glide load; an empty path loads nothing, and the drawable reaches the view only
     * if it is still attached.
     */
    public void loadBackgroundImage(String imageSrcPath) {
        final SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (getView() != null) {
                    getView().onCaptureBgLoad(resource);
                }
            }
        };
        if (!TextUtils.isEmpty(imageSrcPath)) {
            Glide.with(context)
                    .load(imageSrcPath)
                    .dontAnimate()
                    .into(target);
        }

    }
    /**
     * Swaps the selected slot's material. ThumbnailHelper regenerates thumbnails into the adapter,
     * and ReplaceImageListener handles the loading UI and fast-mode advance.
     */
    public void replaceMaterial(String mediaPath, int mediaType, boolean isSubmit) {
        PerfTimer.getInstance().start("add_material_tag");
        if (getView() != null) {
            final ThumbnailHelper helper = new ThumbnailHelper(getView().getThumbBuffers(), keyFramesData, captureModel.unZipDir, new ThumbnailHelper.OnCaptureListener() {
                @Override
                public void onCapture(SparseArray<String> data) {
                    updateThumbnailData(data);
                }
            });
            getView().getModelArea().replaceSelectedBitmap(mediaPath, mediaType, isSubmit, new ReplaceImageListener(), helper);
        }
    }

    private void updateThumbnailData(SparseArray data) {
        // The adapter receives the thumbnail paths captured by ThumbnailHelper.
        thumbnailAdapter.updateData(data);
    }

    /**
     * 按位置（先上后左）对帧 view 排序，不可编辑的排在最后
     *
     * @param list 剪辑帧列表
     */
    public void sortFrameViews(List<IFrameItemView> list) {
        // Bubble sort by top, then left; items not under control get a rect of Integer.MAX_VALUE
        // on every side, so they sink to the end. Bounds with top 10/left 50 and top 10/left 20
        // are swapped, and two uncontrolled items compare equal and keep their order.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - i - 1; j++) {
                final Rect r1;
                if (list.get(j).getData().isInControl()) {
                    r1 = list.get(j).getData().getLocationBound();
                } else {
                    r1 = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
                }
                final Rect r2;
                if (list.get(j + 1).getData().isInControl()) {
                    r2 = list.get(j + 1).getData().getLocationBound();
                } else {
                    r2 = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
                }
                if (r1.top > r2.top || (r1.top == r2.top && r1.left > r2.left)) {
                    final IFrameItemView view1 = list.get(j);
                    final IFrameItemView view2 = list.get(j + 1);
                    // Swaps the pair through remove and add: [A, B] becomes [B], [B, B], [B], then
                    // [B, A].
                    list.remove(j);
                    list.add(j, view2);
                    list.remove(j + 1);
                    list.add(j + 1, view1);
                }
            }
        }
    }
    public boolean isExporting() {
        return exporting;
    }
    /**
     * Lets the screen set or clear export mode before calling startPreview or after leaving
     * export.
     */
    public void setExporting(boolean exportMode) {
        this.exporting = exportMode;
    }
    /**
     * Sets the volume of the video layer at selectedIndex, muting it at exactly 0 and unmuting
     * otherwise, marks the data changed and tells the view. The loop stops at the first matching
     * index even when that layer is not a video.
     */
    public void setSelectedVolume(float volume) {
        for (Map.Entry<String, Integer> entry : layerIndexMap.entrySet()) {
            Integer index = entry.getValue();
            if (index != selectedIndex) {
                continue;
            }
            final String resId = entry.getKey();
            final LayerResModel model = keyFramesData.getResModelMap().get(resId);
            if (model != null && MediaUtils.isVideoFile(model.getSrcImgUrl())) {
                model.setVolume(volume);
                if (volume == 0f) {
                    model.setMute(true);
                } else {
                    model.setMute(false);
                }
                keyFramesData.setChange(true);
                getView().onVideoVolumeChange(volume, selectedIndex);
            }
            break;
        }
    }

    /**
     * Maps cover progress 0–100 onto the loading range 90–100 with integer division: 50 gives 95,
     * 55 also gives 95. Zero is stored but not sent to the view.
     */
    public void setCoverProgress(int coverProgress) {
        this.coverProgress = coverProgress;
        int loadingProgress = 90 + coverProgress / 10;
        if (coverProgress == 0) {
            return;
        }
        if (getView() != null) {
            getView().addCoverProgress(loadingProgress);
        }
    }

    /**
     * Applies the chosen background media after stopping any render and playback. If the file
     * exists and slot 0 is selected, an audio file becomes the template's background audio with
     * full volume and a full-length trim. A path that differs from the slot's current one resets
     * the view's audio edit data. The selected slot is then updated at volume 1; a missing file
     * changes nothing.
     */
    public void updateAudioMedia(MediaData mediaData) {
        stopPreview();
        if (getView() == null) {
            return;
        }
        getView().onHideAudioSelected();
        String audioPath;
        if (TextUtils.isEmpty(backgroundMedia.getMediaPath())) {
            audioPath = captureModel.backgroundAudio;
        } else {
            audioPath = backgroundMedia.getMediaPath();
        }
        if (!TextUtils.isEmpty(audioPath)) {
            // With no pick, the template audio is copied into backgroundMedia so the slot update
            // below gets a real path.
            backgroundMedia.modifyPath(audioPath);
        }
        String curPath = backgroundMedia.getMediaPath();
        if (FileUtils.fileExists(curPath)) {
            if (selectedIndex == 0) {
                curPath = backgroundMedia.getMediaPath();
                if (MediaUtils.isAudioFile(curPath)) {
                    captureModel.backgroundAudio = curPath;
                    captureModel.backgroundVolume = 1f;
                    captureModel.audioStartTime = 0;
                    captureModel.audioEndTime = (int) captureModel.duration;
                }
                // Compared before the update at the slot so a real change of file can be detected.
                if (!curPath.equals(mediaEntities.get(selectedIndex).getMediaData().getMediaPath())) {
                    getView().resetAudioEditData();
                }
            }
            mediaEntities.get(selectedIndex).getMediaData().update(backgroundMedia);
            mediaEntities.get(selectedIndex).setVolume(1f);
            getView().updateMediaData(mediaEntities);
            getView().closeAudioSliding();
        }
    }

    /**
     * Loads the source image as a bitmap without the empty-path check of loadBackgroundImage; the
     * result reaches the view only while attached.
     */
    public void loadSourceImage(String imagePath) {
        final SimpleTarget<android.graphics.Bitmap> target = new SimpleTarget<android.graphics.Bitmap>() {
            @Override
            public void onResourceReady(android.graphics.Bitmap resource, Transition<? super android.graphics.Bitmap> transition) {
                if (getView() != null) {
                    getView().onCaptureSrcLoad(resource);
                }
            }
        };
        Glide.with(context)
                .asBitmap()
                .load(imagePath)
                .dontAnimate()
                .into(target);
    }
    /**
     * With confirmation requested and default material still present, export starts only after the
     * positive button; the negative button does nothing.
     */
    public void checkAndExport(boolean requireConfirm) {
        if (requireConfirm && hasDefaultMaterial()) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.show();
            dialog.setOnCloseListener(new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onPositiveClick() {
                    exportIfNeeded();
                }

                @Override
                public void onNegativeClick() {
                }
            });
        } else {
            exportIfNeeded();
        }
    }
    /**
     * Stops only the background-audio player; the preview video view is not touched here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getView() != null) {
            getView().closeAudioSliding();
        }
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Starts the preview video and the audio player if paused and seeks both to the same position,
     * keeping the audio in line with the video.
     */
    public void seekPreview(int progress) {
        if (getView() == null) {
            return;
        }
        PreVideoPlayerView previewPlayer = getView().getPreviewPlayer();
        if (!previewPlayer.isPlaying()) {
            previewPlayer.play();
        }
        previewPlayer.seekTo(progress);
        if (player != null) {
            player.seekTo(progress);
            if (!player.isPlaying()) {
                player.play();
            }
        }
    }

    /**
     * Replaces the selected material with the photo as media type 0, not submitted.
     */
    public void takePicture(String imagePath) {
        if (getView() != null) {
            getView().onTakePicture();
        }
        replaceMaterial(imagePath, 0, false);
    }

    /**
     * The same default-material check as checkAndExport, but on success it only calls the
     * listener, which continues the flow.
     */
    public void checkExportVideo(final CheckSucceedListener listener) {

        if (hasDefaultMaterial()) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.show();
            dialog.setOnCloseListener(new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onPositiveClick() {
                    if (listener != null) {
                        listener.onCheckSucceed();
                    }
                }

                @Override
                public void onNegativeClick() {
                }
            });
        } else {
            if (listener != null) {
                listener.onCheckSucceed();
            }
        }

    }

    /**
     * Stopping ends any render and playback and discards the picked background media.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopPreview();
        resetAudioSelection();
    }

    /**
     * 500 ms debounce: a click within 500 ms of the previous one is dropped and also restarts the
     * window, so clicks at 0, 400 and 800 ms open only once. Resource type 0 opens the audio
     * trimmer; type 1 opens the video volume editor with request code 104.
     */
    public void openItemEditor(int index) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) <= 500L) {
            lastClickTime = System.currentTimeMillis();
            return;
        }
        lastClickTime = System.currentTimeMillis();
        selectedIndex = index;
        MediaData media = mediaEntities.get(index).getMediaData();
        switch (media.getResourceType()) {
            case 0: {
                openAudioCutout(media);
            }
            break;
            case 1: {
                VideoVolumeEditFragment fragment = VideoVolumeEditFragment.newInstance();
                fragment.setVideoPath(media.getMediaPath());
                float volume = getSelectedVolume();
                fragment.setVideoVolume(volume);
                getView().startForResult(fragment, 104);
            }
            break;
        }
    }
    /**
     * Selects the item and sets its volume to 0, which also sets the mute flag for a video layer.
     */
    public void muteItem(int index) {
        selectedIndex = index;
        setSelectedVolume(0f);
    }

    /**
     * Deletes the preview and export files, so no cached render outlives the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FileUtils.deleteByPath(TemplateManager.getInstance().getPreviewPath());
        FileUtils.deleteByPath(TemplateManager.getInstance().getExportPath());
    }
    /**
     * Volume 1 also clears the layer's mute flag.
     */
    public void restoreItemVolume(int index) {
        selectedIndex = index;
        setSelectedVolume(1f);
    }
    @Override
    public void detachView() {
        super.detachView();
    }
    /**
     * Saves area edits, opens the online music picker, lets the subclass mark the item, then
     * renders a preview.
     */
    public void chooseMusic(int index) {
        selectedIndex = index;
        if(getView() != null) {
            getView().saveAreaDataChange();
            getView().openMusicOnline();
        }
        selectAudioItem(index);
        startPreview();
    }

    /**
     * 首次调用时返回 true，并记录封面引导已展示
     */
    public boolean shouldShowCoverGuide() {
        boolean show = false;
        if (!PreferenceStore.getBoolean("coverGuide", false)) {
            show = true;
            PreferenceStore.putBoolean("coverGuide", true);
        }
        return show;
    }

    /**
     * Starts a preview unless one is already processing. If nothing changed and a preview file
     * exists, it either renders the export from it when exporting or plays it at once with the
     * background audio. Otherwise a full render is posted to the main thread with the current
     * export flag.
     */
    public void startPreview() {
        if(processing.get()){
            return;
        }
        if(captureModel == null || keyFramesData == null || getView() == null){
            return;
        }
        // Set before any work so repeated taps return at the check above.
        processing.set(true);
        getView().saveAreaDataChange();
        getView().setPreViewGroupVisible(true);
        getView().setProcessTip(com.pelvivia.pelvivia.R.string.template_preview_video_synthetic);
        getView().showProcessTip(true);

        final LottieAnimationView lottieView = LottieManager.getInstance().getLottieAnimationView();
        String audioPath;
        if(TextUtils.isEmpty(backgroundMedia.getMediaPath())){
            audioPath = captureModel.backgroundAudio;
        }else{
            audioPath = backgroundMedia.getMediaPath();
        }
        if (!keyFramesData.isChange() && FileUtils.fileExists(TemplateManager.getInstance().getPreviewPath())) {
            if(exporting){
                final PreviewHelper.PreviewEntity.PreviewBuild builder = new PreviewHelper.PreviewEntity.PreviewBuild()
                        .setLottieView(lottieView)
                        .setKeyFramesData(keyFramesData)
                        .setCaptureModel(captureModel)
                        .setPreviewPath(TemplateManager.getInstance().getPreviewPath())
                        .setExportPath(TemplateManager.getInstance().getExportPath())
                        .setIsExport(true);
                if (waterMark != null) {
                    builder.setWaterMark(waterMark);
                }
                previewHelper = new PreviewHelper(context, builder.build());
                previewHelper.executeTask(executeListener);
            }else{
                // No render task runs on this path, so processing is cleared here rather than by
                // executeListener.
                processing.set(false);
                getView().beforePreview();
                int audioStart = FileUtils.fileExists(audioPath)&&audioPath.equals(captureModel.backgroundAudio)?captureModel.audioStartTime:0;
                float volume = FileUtils.fileExists(audioPath)&&audioPath.equals(captureModel.backgroundAudio)? captureModel.backgroundVolume:1.0f;
                startAudioPreview(TemplateManager.getInstance().getPreviewPath(),audioPath,volume,audioStart);
            }
        } else {
            final PreviewHelper.PreviewEntity.PreviewBuild builder = new PreviewHelper.PreviewEntity.PreviewBuild()
                    .setCaptureModel(captureModel)
                    .setKeyFramesData(keyFramesData)
                    .setLottieView(lottieView)
                    .setIsExport(exporting)
                    .setPreviewPath(TemplateManager.getInstance().getPreviewPath())
                    .setExportPath(TemplateManager.getInstance().getExportPath());
            if (waterMark != null) {
                builder.setWaterMark(waterMark);
            }
            previewHelper = new PreviewHelper(context, builder.build());
            // Posting lets stopPreview, which sets previewHelper to null, cancel the request
            // before it starts.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    executePreviewTask();
                }
            });
        }
    }

    /**
     * Runs the current helper with the shared listener; a null helper means the request was
     * already cancelled.
     */
    private void executePreviewTask() {
        if (previewHelper != null) {
            previewHelper.executeTask(executeListener);
        }
    }

    /**
     * Same as executePreviewTask; the cover path posts this one.
     */
    private void executePreviewTaskLater() {
        if (previewHelper != null) {
            previewHelper.executeTask(executeListener);
        }
    }

    /**
     * If the preview file is current it is handed to the listener at once, without setting
     * processing. Otherwise a render starts with pickingCover set, and executeListener.onSuccess
     * delivers the preview path to onPickCover.
     */
    public void generateCoverPreview(Context context) {
        if (processing.get() || captureModel == null || keyFramesData == null || getView() == null) {
            return;
        }
        getView().saveAreaDataChange();
        final String previewPath = TemplateManager.getInstance().getPreviewPath();
        if (FileUtils.fileExists(previewPath)&&!keyFramesData.isChange()) {
            if (exportListener != null) {
                exportListener.onPickCover(previewPath);
            }
        } else {
            pickingCover = true;
            processing.set(true);
            getView().setPreViewGroupVisible(true);
            getView().setProcessTip(com.pelvivia.pelvivia.R.string.video_template_cover_process);
            getView().showProcessTip(true);

            // 需要用到 lottieView 进行生成工作
            final PreviewHelper.PreviewEntity.PreviewBuild builder = new PreviewHelper.PreviewEntity.PreviewBuild()
                    .setCaptureModel(captureModel)
                    .setKeyFramesData(keyFramesData)
                    .setLottieView(LottieManager.getInstance().getLottieAnimationView())
                    .setIsExport(exporting)
                    .setPreviewPath(TemplateManager.getInstance().getPreviewPath())
                    .setExportPath(TemplateManager.getInstance().getExportPath());
            if (waterMark != null) {
                builder.setWaterMark(waterMark);
            }
            previewHelper = new PreviewHelper(context, builder.build());
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    executePreviewTaskLater();
                }
            });
        }
    }
    /**
     * Unlike cancelAudioSelection it also closes the audio panel and drops the picked background
     * media.
     */
    public void resetAudioSelection() {
        stopPreview();
        if(getView() != null) {
            getView().onHideAudioSelected();
            getView().closeAudioSliding();
        }
        backgroundMedia = new MediaData("",0);
    }
    /**
     * Keeps the picked background media, unlike resetAudioSelection.
     */
    public void cancelAudioSelection() {
        stopPreview();
        if (getView() != null) {
            getView().onHideAudioSelected();
        }
    }

    /**
     * Back to the full template length at volume 1.
     */
    public void resetAudioRange() {
        captureModel.audioStartTime = 0;
        captureModel.audioEndTime = (int)captureModel.duration;
        captureModel.backgroundVolume = 1.0f;
    }
    /**
     * Both players are paused only when the preview video is playing; the audio player is not
     * paused on its own.
     */
    public void pausePlayback() {
        if (getView() == null) {
            return;
        }
        PreVideoPlayerView playerView = getView().getPreviewPlayer();
        if (playerView != null && player != null) {
            if (playerView.isPlaying()){
                playerView.pause();
                player.pause();
            }
        }
    }

    /**
     * Both players are started unconditionally when both exist.
     */
    public void resumePlayback() {
        if (getView() == null) {
            return;
        }
        PreVideoPlayerView playerView = getView().getPreviewPlayer();
        if (playerView != null && player != null) {
            playerView.play();
            player.play();
        }
    }

    /**
     * 重置播放到开头
     */
    public void seekToStart() {
        // Rewinds only the background-audio player.
        if (player != null) {
            player.seekTo(0);
        }
    }
    public String getBackgroundAudioPath() {
        return captureModel == null ? null : captureModel.backgroundAudio;
    }
    /**
     * Maps the model area's current selection to its index in the media list, falling back to 1,
     * the first video slot, when there is no view, no model list or no match.
     */
    public int findSelectedLayerIndex() {
        if (getView() == null) {
            return 1;
        }
        final JigsawModelLayout modelArea = getView().getModelArea();
        List<JigsawModel> modelList = modelArea.getModelList();
        String resId = "";
        if (modelList != null) {
            resId = modelList.get(modelArea.getCurSelection()).resId;
        }
        for (Map.Entry<String, Integer> entry : layerIndexMap.entrySet()) {
            Integer index = entry.getValue();
            String itemId = entry.getKey();
            if (TextUtils.equals(resId, itemId)) {
                return index;
            }
        }
        return 1;
    }
    /**
     * Opens the editor for the selected layer: videos go to the video cutout screen (request 102)
     * with the slot size, cut start, cut length and volume; images go to the image editor (request
     * 101) with the gesture and rotation values. A missing slot rect opens nothing.
     */
    public void openMediaEditor() {
        if (getView() == null) {
            return;
        }

        String path = getView().getModelArea().getCurModelPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        getView().saveAreaDataChange();
        LayerResModel layerResModel = getView().getModelArea().getCurLayerResModel();
        if (layerResModel == null) {
            return;
        }

        if (MediaUtils.isVideoFile(path)) {
            Rect rect = getView().getModelArea().getCurRect();
            if (rect == null) {
                return;
            }
            VideoCutoutFragment fragment = VideoCutoutFragment.newInstance();
            fragment.setCutoutMediaInfo(new MediaData(path, 1), layerResModel.getGestureEntity(),
                    rect.width(), rect.height(), layerResModel.getCutStartTime(),
                    layerResModel.getCutTime(), layerResModel.getVolume());
            getView().startForResult(fragment, 102);
        } else if (MediaUtils.isImageFile(path)) {
            Rect rect = getView().getModelArea().getCurRect();
            if (rect == null) {
                return;
            }
            GestureEntity gestureEntity = layerResModel.getGestureEntity();
            float[] rotationValues = getView().getModelArea().getRotationValues();
            ImageEditorFragment fragment = ImageEditorFragment.newInstance(path,  rect.width(), rect.height(), gestureEntity, rotationValues);
            getView().startForResult(fragment, 101);
        }
    }
    /**
     * A null watermark clears it from the view; otherwise the bitmap is loaded on a worker thread,
     * because loadWaterMarkBitmap blocks.
     */
    public void refreshWaterMark() {
        if (getView() == null) {
            return;
        }
        if (waterMark == null) {
            getView().setAndShowWaterMark(null);
            return;
        }
        if (captureModel == null) {
            return;
        }
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                loadWaterMarkBitmap();
            }
        });
    }
}

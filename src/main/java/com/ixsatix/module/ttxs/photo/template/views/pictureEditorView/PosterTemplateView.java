/*
 * Turns a poster template whose image slots hold videos into an MP4, and blocks editing
 * interactions while a preview plays. Export runs in three stages on the "poster-edit" executor.
 * First FFmpeg splits each distinct source video into numbered JPEG frames plus audio. Next the
 * view swaps each slot's image to the matching frame and renders the whole template once per
 * frame. Finally the rendered frames are merged with the combined audio into a video. The flags
 * isRunningExport, exporting and audioReady are shared between executor tasks and FFmpeg
 * callbacks, cancelExport clears them to stop the loops, and progress shown through showHint is
 * split 30/30/40 across the stages.
 */
package com.ixsatix.module.ttxs.photo.template.views.pictureEditorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.module.tools.base.photo.util.ffmpeg.FFmpegHandler;
import com.ixsatix.module.tools.base.photo.util.ffmpeg.OutputSizeHolder;
import com.ixsatix.module.tools.base.photo.util.ffmpeg.callback.MediaCallback;
import com.ixsatix.module.tools.base.photo.template.TemBackground;
import com.ixsatix.module.tools.base.photo.template.TemBaseLayerElement;
import com.ixsatix.module.tools.base.photo.template.TemFixedElement;
import com.ixsatix.module.tools.base.photo.template.TemImageElement;
import com.ixsatix.module.tools.base.photo.template.TemLayerElement;
import com.ixsatix.module.tools.base.photo.template.TemTextElement;
import com.ixsatix.module.tools.base.photo.template.base.TemElement;
import com.ixsatix.module.tools.base.photo.template.base.TemNode;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.PictureEditorCallback;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.templateedit.TemProcessLayerElement;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.util.gifmaker.GifDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosterTemplateView extends TemplateEditView {

    // 音频素材文件名
    private final String audioMp4FileName = "audio.mp4";
    /**
     * Name of the merged audio file written at the root of the video cache directory; the final
     * merge reads it as the audio track.
     */
    private final String audioAacFileName = "audio.aac";
    /**
     * The three stages add up to 100: this is the splitting stage's share (0–30) and also the
     * offset where the later stages start.
     */
    private final int maxProgressSteps = 30;
    /**
     * Share of the per-frame rendering stage, shown as 30–60.
     */
    private final int audioProgressSteps = 30;
    /**
     * Share of the final merge, shown as 60–100.
     */
    private final int videoProgressSteps = 40;
    /**
     * Longest source duration, kept by taking the max with its previous value; it is only logged.
     */
    private long longestDuration;
    // 保存视频路径
    private String videoOutputPath;
    // 是否正在导出帧数
    private boolean exporting;
    // 是否正在导出视频
    private boolean isRunningExport;
    /**
     * Counts merge attempts for the current export; it is reset before the first attempt and
     * raised by each call to exportSynthesisVideo.
     */
    private int retryCount = 0;
    // 音频是否已合并完成
    private boolean audioReady;
    /**
     * When set, a finished video is handed to this callback instead of being added to the gallery;
     * exportVideo clears it.
     */
    private PictureEditorCallback exportListener;
    /**
     * While true, the overrides below turn focus, text hints, pending images and touch handling
     * into no-ops, so the preview can't be edited.
     */
    private boolean isPreviewRunning = false;
    /**
     * Frame rate exportBitmap uses to map frame numbers to GIF time; set by exportFrames.
     */
    private int frameRate = 25;
    /**
     * Number of exportBitmap calls since exportFrames last reset it, i.e. the number of the frame
     * being rendered.
     */
    private int frameIndex = 0;

    public PosterTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRecordSave(true);
    }

    @Override
    public void onSaveClick(){
        List<TemImageElement> imageElements = getTemImageElementsWithVideo();
        // Any video slot routes saving through the video export; without one, the base class saves
        // a still.
        if (!imageElements.isEmpty()) {
            exportVideo();
            return;
        }
        super.onSaveClick();
    }

    @Override
    public void showFocusElement(TemElement temElement) {
        if(isPreviewRunning) {
            return;
        }
        super.showFocusElement(temElement);
    }

    @Override
    public void clearTextHints(){
        if(isPreviewRunning) {
            return;
        }
        // Outside preview this only reports a cancel to the callback listener and does not call
        // the base implementation.
        callbackListener.onCancel();
    }

    @Override
    protected void centerBackground(){
        // Templates of type 0 keep their position. For others, a background shorter than the view
        // moves down by half the gap, e.g. view height 1000 and content height 800 move it by 100.
        if (templateRes.data.type == 0) {
            return;
        }
        float offsetY = getmHeight() - getTemBackground().mContentByMatrix.height();
        if (offsetY > 0) {
            getTemBackground().move(0, offsetY / 2);
        }
    }

    public boolean hasVideoElements(){
        List<TemImageElement> imageElements = getTemImageElementsWithVideo();
        return !imageElements.isEmpty();
    }

    @Override
    public void setPendingImageElement(TemImageElement pendingImageElement) {
        if(isPreviewRunning) {
            return;
        }
        super.setPendingImageElement(pendingImageElement);
    }

    /**
     * 合并各视频素材的音频到缓存文件夹
     */
    private void bindImageListeners() {
        // Cleared first so exportSynthesisVideo waits for this merge's onFinish and not an earlier
        // one.
        audioReady = false;
        String videosCacheDirPath = AppConfig.getInstance().videoCacheDir;
        //合并后的音频默认命名
        String saveAACPath = videosCacheDirPath + audioAacFileName;
        List<TemImageElement> imageElements = getTemImageElementsWithVideo();
        List<String> audioSources = new ArrayList<>();
        for (TemImageElement imageElement : imageElements) {
            if (imageElement.isOpenVoice()) {
                // Only slots with voice on contribute; their audio sits in a folder named by the
                // md5Decimal hash of the source path, and each file is added once even if several
                // slots share a video.
                String audioPath = videosCacheDirPath + HashUtils.md5Decimal(imageElement.getImage().path) + File.separator + audioMp4FileName;
                if (new File(audioPath).exists() && !audioSources.contains(audioPath)) {
                    audioSources.add(audioPath);
                }
            }
        }
        FFmpegHandler.mergeAudios(audioSources, saveAACPath, new MediaCallback() {
            @Override
            public void onStart(List<String> src) {

            }

            @Override
            public void onFailure(List<String> src, String reason) {
                Logger.error("PosterTemplateView","exportSynthesisAudio, mergerAudios onFailure:" + reason);
            }

            @Override
            public void onFinish(List<String> src) {
                // Releases the polling loop in exportSynthesisVideo.
                audioReady = true;
            }

            @Override
            public void onSuccess(List<String> src, String total) {

            }

            @Override
            public void onProgress(List<String> src, String curr) {
            }
        });
    }

    /**
     * 预览模式下停止文字提示
     */
    private void bindTextListeners() {
        if(!isPreviewRunning) {
            return;
        }

        for (TemNode node : nodes) {
            if (node instanceof TemTextElement) {
                ((TemTextElement)node).stopTextHint();
            }
        }
    }

    @Override
    protected int getCurrentEditType() {
        return 1;
    }

    /**
     * 导出视频
     */
    public void exportVideo() {
        // An empty image slot aborts the export and focuses that slot instead.
        TemImageElement img = findEmptyImageElement();
        if (img != null) {
            showFocusElement(img);
            return;
        }

        // With no listener, onSuccess inserts the result into the gallery.
        exportListener = null;

        showHint("0");
        // 视频导出过程人为设置的一个状态值
        isRunningExport = true;

        TaskExecutor.getInstance().execute("onExportVideo", "poster-edit", new Runnable() {
            @Override
            public void run() {
                // The cache is emptied before splitting so frame numbering and the audio merge see
                // only this export's files.
                File videoCacheDir = new File(AppConfig.getInstance().videoCacheDir);
                FileUtils.deleteDirectoryContents(new File[]{videoCacheDir});
                List<String> videoPaths = getTemVideoPaths();
                exportFramesAndAudio(videoPaths, 25);
            }
        });
    }

    public void cancelExport() {
        // Clearing these flags ends the frame loop in exportFrames and the audio wait in
        // exportSynthesisVideo, and stops the split step's onFinish from starting later stages.
        FFmpegHandler.cancelAll();
        isRunningExport = false;
        exporting = false;
        audioReady = false;
        TaskExecutor.getInstance().execute("cancelExport", "poster-edit", new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteChildFilesAsync(new File(AppConfig.getInstance().videoCacheDir));

                // 删除已导出的视频文件
                if (StringUtils.isNotEmpty(PosterTemplateView.this.videoOutputPath)) {
                    FileUtils.deleteByPath(PosterTemplateView.this.videoOutputPath);
                }
            }
        });
    }

    /**
     * 导出图片和音频
     * @param videoPaths 导出的图片和音频所需的视频素材路径列表
     */
    private void exportFramesAndAudio(List<String> videoPaths, final int rate) {
        for (String path : videoPaths) {
            // Every source must exist before any FFmpeg work; one missing file ends the export
            // with a toast and clears the running flag.
            if (!FileUtils.fileExists(path)) {
                ToastUtils.show(IxsatixApplication.getContext().getString(R.string.template_save_failed_video_is_damaged));
                isRunningExport = false;
                hideHint();
                Logger.error("PosterTemplateView","exportFramesAndAudio, videoPath not exist:" + path);
                return;
            }
        }

        for (String path : videoPaths) {
            long videoLength = MediaUtils.getVideoDuration(path);
            longestDuration = Math.max(videoLength, longestDuration);
        }
        Log.d("FFmpegHandler", "exportFramesAndAudio mLongestDuration=" + longestDuration);
        // 第一步：分解出素材视频的帧和音频
        FFmpegHandler.dismantleFramesAndAudio(videoPaths, AppConfig.getInstance().videoCacheDir, audioMp4FileName, rate, new MediaCallback() {
            private int finishedCount = 0;
            private float totalCount = videoPaths.size();

            @Override
            public void onStart(List<String> src) {
            }

            @Override
            public void onFailure(List<String> src, String reason) {
                Logger.error("PosterTemplateView","exportFramesAndAudio, dismantleFramesAndAudio, onFailure " + reason);
            }

            @Override
            public void onFinish(List<String> src) {
                // Later stages run only if the export was not cancelled while splitting. They run
                // in sequence in one executor task because exportFrames and exportSynthesisVideo
                // block.
                if (isRunningExport) {
                    TaskExecutor.getInstance().execute("exportFramesAndAudio", "poster-edit", new Runnable() {
                        @Override
                        public void run() {
                            bindImageListeners();
                            exportFrames(rate);
                            // Reset before the first merge attempt so the retry limit counts this
                            // export only.
                            retryCount = 0;
                            exportSynthesisVideo(rate);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<String> src, String total) {
                finishedCount++;
            }

            @Override
            public void onProgress(List<String> src, String curr) {
                if (totalCount > 0) {
                    // Stage-one progress counts finished videos plus the current one's percent:
                    // with 2 videos, 1 finished and curr 50, (1 + 0.5) / 2 * 30 = 22.5, shown as
                    // 23.
                    int progress = Math.round((finishedCount + Integer.parseInt(curr) / 100.0f) / totalCount * maxProgressSteps);
                    showHint("" + progress);
                }
            }
        });
    }

    /**
     * 逐帧替换视频素材并导出合成后的图片
     */
    private void exportFrames(final int rate) {
        // Stored for exportBitmap, which turns frame numbers into GIF seek times.
        frameRate = rate;
        List<TemImageElement> imageElements = getTemImageElementsWithVideo();
        String videosCacheDirPath = AppConfig.getInstance().videoCacheDir;
        HashMap<TemImageElement, String> originImagePaths = new HashMap<>();
        HashMap<TemImageElement, String> dismantlePaths = new HashMap<>();
        int maxFrameCount = 0;
        // 视频帧存放路径，以源视频路径的哈希值作为文件夹名称
        for (TemImageElement imageElement : imageElements) {
            originImagePaths.put(imageElement, imageElement.getImage().path);
            // Frame folder per slot, keyed by the hash of the slot's source path, so slots sharing
            // a video read the same frames.
            String dismantleDir = videosCacheDirPath + File.separator + HashUtils.md5Decimal(imageElement.getImage().path) + "/";
            dismantlePaths.put(imageElement, dismantleDir);

            File dismantleFile = new File(dismantleDir);
            imageElement.enableQRCodeLocate(false);
            int count = 0;
            if (dismantleFile.exists()) {
                // The fullest frame folder sets the denominator for stage-two progress.
                count = dismantleFile.listFiles().length;
            }
            maxFrameCount = maxFrameCount < count ? count : maxFrameCount;
        }
        exporting = true;

        // Resets the counter exportBitmap uses; the local frameIndex below shadows the field and
        // numbers the frame files from 1.
        this.frameIndex = 0;
        int frameIndex = 0;
        while (exporting) {
            frameIndex += 1;
            // 利用帧序号，批量替换上图片，导出结果
            List<File> imgElementPaths = new ArrayList<>();
            for (Map.Entry<TemImageElement, String> entry : dismantlePaths.entrySet()) {
                TemImageElement imageElement = entry.getKey();
                String tempDir = entry.getValue() + "image_" + frameIndex + ".jpg";
                File file = new File(tempDir);
                // A slot whose video has run out of frames keeps showing the last frame set on it
                // while longer videos continue.
                if (file.exists()) {
                    imgElementPaths.add(file);
                    //更新图片地址
                    imageElement.setImage(tempDir, true, false, false);
                }
            }
            int size = imgElementPaths.size();
            // The loop ends when no slot has a frame with this number, or when cancelExport clears
            // exporting.
            if (size <= 0) {
                break;
            }
            // 根据输出尺寸计算缩放比例
            float scale = 1f;
            // Scale from the background size to the configured output size; with no output size
            // the frame renders at background size.
            int[] outputSize = OutputSizeHolder.getOutputSize();
            if (outputSize != null) {
                scale = ImageUtils.calculateScale(getTemBackground().mWidth, getTemBackground().mHeight, outputSize[0], outputSize[1]);
            }
            // Rendered frames go to the cache root as image_N.jpg, the prefix and extension the
            // final merge reads.
            String outputPath = videosCacheDirPath + "image_" + frameIndex + ".jpg";
            exportToFile(outputPath, scale);

            // E.g. frame 50 of at most 100 gives 30 + round(0.5 * 30) = 45; the min caps the value
            // at 60.
            int progress = maxProgressSteps + Math.min(Math.round((float) frameIndex / maxFrameCount * audioProgressSteps), audioProgressSteps);
            if (exporting) {
                showHint("" + progress);
            }
            // 保存好图片后，删除已使用的分解帧
            FileUtils.deleteFilesAsync(imgElementPaths);
            imgElementPaths.clear();

        }
        // 替换回去视频资源
        for (Map.Entry<TemImageElement, String> entry : originImagePaths.entrySet()) {
            entry.getKey().setImage(entry.getValue(), true, false, false);
        }
    }

    /**
     * Blocks the calling thread by polling every 400 ms until the audio merge reports finished or
     * the export is cancelled, then writes a timestamp-named MP4 to the media directory. The merge is always given 25 fps;
     * rate is only passed on to retries.
     */
    private void exportSynthesisVideo(final int rate) {
        if (!isRunningExport) {
            Logger.error("PosterTemplateView","exportSynthesisVideo, return isRunningExportVideo:" + isRunningExport);
            return;
        }
        // Each attempt, including retries from onFailure, adds one. The first call sets 1, retries
        // happen at 1 and 2, and the third failure stops.
        retryCount++;
        while (!audioReady && isRunningExport) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!isRunningExport) {
            return;
        }

        String videosCacheDirPath = AppConfig.getInstance().videoCacheDir;
        String savePath = StoragePaths.getMediaDirectory(IxsatixApplication.getContext());
        FileUtils.ensureDirectory(savePath);
        // The output name comes from the current time, so each attempt writes a new file.
        savePath += DateUtils.nowString() + ".mp4";
        videoOutputPath = savePath;
        // 将帧和音频合成为视频
        String saveAACPath = videosCacheDirPath + audioAacFileName;
        FFmpegHandler.mergeImagesToVideo(videosCacheDirPath, "image", "jpg", saveAACPath, savePath, 25, new MediaCallback() {
            private boolean succeeded = false;

            @Override
            public void onStart(List<String> src) {

            }

            @Override
            public void onFailure(List<String> src, String reason) {
                // Read before the retry because the retry reassigns videoOutputPath; this way the
                // failed attempt's file is deleted, not the new one.
                String failedPath = videoOutputPath;
                // 合成失败时重试，超过3次则提示保存失败
                if (retryCount < 3) {
                    exportSynthesisVideo(rate);
                } else {
                    FileUtils.deleteChildFilesAsync(new File(AppConfig.getInstance().videoCacheDir));
                    ToastUtils.show(IxsatixApplication.getContext().getString(R.string.template_save_failed));
                    Logger.error("PosterTemplateView","exportSynthesisVideo, mergerImagesExportVideo onFailure:" + reason);
                    isRunningExport = false;
                }
                FileUtils.deleteByPath(failedPath);
                // The listener hears about each failed attempt, including ones that will be
                // retried.
                callbackListener.onConfirm();
            }

            @Override
            public void onFinish(List<String> src) {
                hideHint();
                // The failure dialog appears only once the export has stopped without success: the
                // last retry failed or the export was cancelled.
                if (!isRunningExport && !succeeded) {
                    showVideoFailDialog(videoOutputPath);
                }
            }

            @Override
            public void onSuccess(List<String> src, String total) {
                succeeded = true;
                if (exportListener != null) {
                    exportListener.onPathSelected(videoOutputPath);
                } else {
                    //保存结果，通知相册扫描视频
                    ImageUtils.insertVideoToGallery(IxsatixApplication.getContext(), videoOutputPath);
                    callbackListener.onTextChanged(videoOutputPath, 0, null);
                }
                FileUtils.deleteChildFilesAsync(new File(AppConfig.getInstance().videoCacheDir));
                isRunningExport = false;
            }

            @Override
            public void onProgress(List<String> src, String curr) {
                // E.g. curr 50 gives round(0.5 * 40) + 30 + 30 = 80.
                int progress = Math.round(Integer.parseInt(curr) / 100.0f * videoProgressSteps) + maxProgressSteps + audioProgressSteps;
                showHint("" + progress);
            }
        });
    }


    /**
     * Source paths of all video slots, each listed once, in slot order; a video used by several
     * slots is split only once.
     */
    public List<String> getTemVideoPaths() {
        List<TemImageElement> videos = getTemImageElementsWithVideo();
        List<String> paths = new ArrayList<>();
        for (TemImageElement video : videos) {
            if (!paths.contains(video.getImage().path))
                paths.add(video.getImage().path);
        }
        return paths;
    }

    /**
     * Starts the same pipeline as exportVideo but sends the result to the listener; it starts
     * regardless of isRunningExport and does not look for empty slots.
     */
    public void exportPreviewVideo(PictureEditorCallback exportListener) {
        isRunningExport = true;
        this.exportListener = exportListener;
        showHint("");
        TaskExecutor.getInstance().execute("exportPreviewVedio", "poster-edit", new Runnable() {
            @Override
            public void run() {
                File videoCacheDir = new File(AppConfig.getInstance().videoCacheDir);
                FileUtils.deleteDirectoryContents(new File[]{videoCacheDir});
                List<String> src = getTemVideoPaths();
                exportFramesAndAudio(src, 25);
            }
        });
    }

    public void exportVideoWithListener(PictureEditorCallback exportListener) {
        // Ignored while another export is running.
        if (isRunningExport) {
            return;
        }
        // 视频导出过程人为设置的一个状态值
        isRunningExport = true;
        showHint("0");
        this.exportListener = exportListener;
        TaskExecutor.getInstance().execute("exportVedio", "poster-edit", new Runnable() {
            @Override
            public void run() {
                File videoCacheDir = new File(AppConfig.getInstance().videoCacheDir);
                FileUtils.deleteDirectoryContents(new File[]{videoCacheDir});
                clearCache();
                List<String> src = getTemVideoPaths();
                exportFramesAndAudio(src, 25);
            }
        });
    }

    /**
     * Longest source duration divided by 1000 with truncation, e.g. 12500 gives 12.
     */
    public long getVideoLength() {
        long length = 0;
        for (String src : getTemVideoPaths()) {
            length = Math.max(length, MediaUtils.getMediaDuration(src));
        }
        return length / 1000;
    }


    /**
     * 按缩放比例导出当前帧图像
     */
    @Override
    public Bitmap exportBitmap(float scale) {
        // The counter advances first, so the first render after exportFrames' reset is frame 1.
        frameIndex += 1;
        // 回收一部分内存
        System.gc();
        float hintOffset = 0;
        TemBackground showBack = getTemBackground();
        ImageLoader.getInstance().clearMemory(getContext());
        int size = nodes.size();
        List<TemNode> offsetNodes = new ArrayList<>();
        List<Float> offsetAmounts = new ArrayList<>();
        // Each process layer that is not the last node collapses: every later node, including
        // layer children, is shifted up by that layer's original height.
        for (int i = 0; i < size; i++) {
            TemNode node = nodes.get(i);
            if (node instanceof TemProcessLayerElement && i < size - 1) {
                TemProcessLayerElement bottom = (TemProcessLayerElement) node;
                float h = bottom.getOriginalHeight();
                hintOffset += h;
                // 底部所有内容向上偏移
                for (int j = i + 1; j < size; j++) {
                    // 设置底部的top
                    offsetNodeRects(h, offsetNodes, nodes.get(j));
                }
                // Pads offsetAmounts so each entry of offsetNodes has the shift it received; a
                // node after two process layers appears twice, once per shift.
                while (offsetAmounts.size() < offsetNodes.size()) {
                    offsetAmounts.add(h);
                }
            }
        }
        // The background is shortened and moved up by the total so the canvas fits the collapsed
        // layout, and it is recorded so the restore loop moves it back.
        if (offsetNodes.size() > 0) {
            showBack.mHeight = (int) (showBack.mHeight - hintOffset);
            showBack.mOriginalRect.bottom = showBack.mOriginalRect.bottom - hintOffset;
            showBack.mOriginalRect.top = showBack.mOriginalRect.top - hintOffset;
            offsetNodes.add(showBack);
            offsetAmounts.add(hintOffset);
        }
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap result = null;
        // E.g. scale 2 and background width 540 give a 1080-pixel-wide bitmap.
        int width = Math.round(scale * showBack.mWidth);
        int height = Math.round(scale * showBack.mHeight);
        try {
            result = Bitmap.createBitmap(width, height, config);
        } catch (IllegalArgumentException e) {
            // On IllegalArgumentException, such as a zero size, result stays null; the layout is
            // still restored and null is returned.
            System.gc();
        }
        if (result != null) {
            Canvas canvas = new Canvas(result);
            showBack.exportImage(canvas);
            for (TemNode node : nodes) {
                if (node instanceof TemLayerElement) {
                    TemLayerElement fixedElement = (TemLayerElement) node;
                    List<TemNode> elements = fixedElement.getElementList();
                    for (TemNode element : elements) {
                        if (element instanceof TemFixedElement) {
                            // GIF素材逐帧换图
                            TemFixedElement fixedElement2 = (TemFixedElement) element;
                            if (((TemplateDetailsResource.Fixedelement) fixedElement2.getElementRes()).is_gif == 1) {
                                GifDecoder gifDecoder = fixedElement2.getGifDecoder();
                                if (gifDecoder != null) {
                                    // GIF time in ms from the frame number: frame 50 at 25 fps
                                    // seeks to 2000 ms, and integer division drops fractions.
                                    gifDecoder.seekToTime(1000 * frameIndex / frameRate);
                                    Bitmap bitmap = gifDecoder.getCurrentFrame();
                                    fixedElement2.setFixedBitmapAndWithoutInvalidate(bitmap);
                                }
                            }
                        } else if (element instanceof TemTextElement) {
                            // 更改颜色
                            TemTextElement textElement = (TemTextElement) element;
                            TemplateDetailsResource.Textelement resource = (TemplateDetailsResource.Textelement) element.getElementRes();
                            int count = resource.getTextFrameCount();
                            // The colour frame cycles through the text's frame count, e.g. frame
                            // 10 with 8 colour frames uses 2; a count of 0 uses the raw frame
                            // number.
                            int frame = count == 0 ? frameIndex : frameIndex % count;
                            TemplateDetailsResource.GifColor gifColor = resource.getGifColorByFrameIndex(frame);
                            if (gifColor != null) {
                                textElement.setTextColor(com.ixsatix.foundations.sdk.core.ColorUtils.parseColor(ColorUtils.normalizeHexColor(gifColor.font_color)));
                            }
                        }
                    }
                }
                // Drawn after its GIF frames and colours are updated, so this frame shows them.
                node.exportImage(canvas);
            }
        }
        // Undoes every recorded shift so the editor layout is unchanged after rendering.
        for (int i = 0; i < offsetNodes.size(); i++) {
            offsetNodes.get(i).mOriginalRect.top += offsetAmounts.get(i);
            offsetNodes.get(i).mOriginalRect.bottom += offsetAmounts.get(i);
        }
        showBack.mHeight = (int) (showBack.mHeight + hintOffset);
        return result;
    }

    /**
     * Shifts a node up by offsetHeight, visiting layer children first. Every node whose rect it
     * changed is appended to results so the caller can undo the shift.
     */
    private void offsetNodeRects(float offsetHeight, List<TemNode> results, TemNode node) {
        if (node instanceof TemBaseLayerElement) {
            TemBaseLayerElement layerElement = (TemBaseLayerElement) node;
            List<TemNode> elements = layerElement.getElementList();
            for (TemNode element : elements) {
                offsetNodeRects(offsetHeight, results, element);
            }
        }
        if (node.mOriginalRect != null) {
            node.mOriginalRect.top = node.mOriginalRect.top - offsetHeight;
            node.mOriginalRect.bottom = node.mOriginalRect.bottom - offsetHeight;
            results.add(node);
        }
    }

    @Override
    protected void openTextHints() {
        if(isPreviewRunning) {
           return;
        }
        super.openTextHints();
    }

    @Override
    protected void focusNodeTouchEvent(MotionEvent event) {
        if(isPreviewRunning) {
            return;
        }
        super.focusNodeTouchEvent(event);
    }

    @Override
    public void notifyTextElement(TemTextElement textElement) {
        if(isPreviewRunning) {
            return;
        }
        super.notifyTextElement(textElement);
    }

    /**
     * Turning preview on also stops text hints on top-level text nodes; turning it off only clears
     * the flag.
     */
    public void setIsPreviewRunning(boolean isPreviewRunning) {
        this.isPreviewRunning = isPreviewRunning;
        bindTextListeners();
    }
}

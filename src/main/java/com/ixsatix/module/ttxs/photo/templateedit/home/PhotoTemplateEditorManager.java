/*
 * Edits a photo template: it routes element selection, clicks and double clicks to property, text,
 * SVG, photo and add menus, keeps copies of the template's repeat layouts so the user can append
 * or remove copies, and copies edited text across elements that share a linkId. Exporting works on
 * a clone of the canvas. The clone is cut into an ordered list of static PNG layers and GIF or
 * video tracks. exportCoverFrame renders the static layers one after another, and exportTracks
 * then stacks every layer in the media engine and writes an MP4 or GIF. The engine lives in one
 * field, which getMediaEngine creates and the player listener releases.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.illusion.GDXFillType;
import com.ixsatix.illusion.GDXLayer;
import com.ixsatix.illusion.source.GDXSource;
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.ixsatix.module.tools.base.photoedit.util.FileUtils;
import com.ixsatix.module.ttxs.imageedit.album.TemplatePhotoFragment;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditor;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditorListener;
import com.ixsatix.module.ttxs.imageedit.home.ValueChecks;
import com.ixsatix.module.ttxs.imageedit.picture.ImagePropertyFragment;
import com.ixsatix.module.ttxs.imageedit.svg.SvgMenuFragment;
import com.ixsatix.module.ttxs.imageedit.svg.SvgPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.text.edit.TextEditorFragment;
import com.ixsatix.module.ttxs.imageedit.text.property.TextPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.util.ElementLayoutMover;
import com.ixsatix.module.ttxs.imageedit.util.LinkedEventBus;
import com.ixsatix.module.ttxs.imageedit.util.TextColorUtils;
import com.ixsatix.module.ttxs.photo.templateedit.util.MediaDurationUtil;
import com.ixsatix.module.ttxs.photo.templateedit.home.add.TemplateElementAddFragment;
import com.ixsatix.module.ttxs.photo.templateedit.home.preview.TemplatePreviewFragment;
import com.ixsatix.module.ttxs.photo.templateedit.home.video.ExportTrack;
import com.ixsatix.module.ttxs.photo.templateedit.home.video.ImageBoxInfo;
import com.ixsatix.module.ttxs.photoedit.creater.ElementCreator;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.DecomposedTransform;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.ExportCoverConfig;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.action.Action;
import com.ixsatix.painter.editor.action.ActionRecord;
import com.ixsatix.painter.editor.model.CompatibleElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.renderer.TextRendererHelper;
import com.ixsatix.painter.editor.util.SizeF;
import com.valdelix.player.GDMediaEngine;
import com.valdelix.player.GDTrack;
import com.valdelix.player.GDVideoTarget;
import com.valdelix.player.listener.GDPlayerEventAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PhotoTemplateEditorManager extends ImageMarkEditor {

    /**
     * Holds clones of the template's repeat layouts that were not added by the user, taken once at
     * construction. addRepeatLayout copies from these, so user edits on the canvas never change
     * what the next added layout looks like.
     */
    private final List<PainterInfo.Layout> repeatLayouts = new ArrayList<>();
    /**
     * Created on first use by getMediaEngine. It is released and set back to null when a save
     * ends, is cancelled or fails, so the next export gets a new engine.
     */
    private GDMediaEngine mediaEngine;
    /**
     * Only read when building the analytics events of the element add menu.
     */
    private int templateId;

    /**
     * The activity must be an IxsatixActivity, because observeLinkedTextChanges casts it to bind
     * the observer to its lifecycle.
     */
    PhotoTemplateEditorManager(Activity activity, PainterInfo painterInfo, int templateId, ImageMarkEditorListener editorListener) {
        super(activity, new PhotoTemplateInfoEditor(painterInfo), editorListener);
        this.templateId = templateId;
        loadRepeatLayouts(painterInfo);
        observeLinkedTextChanges(activity);
    }

    /**
     * Takes a position in the media list, not an element index, and returns the element index of
     * the next media entry, or -1 when the position is the last one. For entries with element
     * indexes [2, 5], position 0 gives 5 and position 1 gives -1.
     */
    private int findNextIndex(int index, ArrayList<ImageBoxInfo> list) {
        if (index >= list.size() - 1) {
            return -1;
        }
        return list.get(index + 1).getIndex();
    }

    /**
     * Changes and returns the PainterInfo it is given, so callers pass a clone. Elements that are
     * already hidden are skipped and stay hidden. Elements strictly between start and end are
     * shown, and the two endpoints are shown only when their flag is set. For example, start 2,
     * end 5, includeStart false, includeEnd true shows elements 3, 4 and 5 and hides all others.
     */
    private PainterInfo filterVisibleRange(PainterInfo painterInfo, int start, int end, boolean includeStart, boolean includeEnd) {
        List<BaseElement> elements = painterInfo.getAllElements();
        for (int i = 0; i < elements.size(); i++) {
            BaseElement element = elements.get(i);
            if (element.isHidden()) {
                continue;
            }
            if (i < start || i > end) { // 隐藏其它元素
                element.setHidden(true);
            } else if (i > start && i < end) { // start~end 中间的元素继续显示
                element.setHidden(false);
            } else if (includeStart && start == i) { // 包含起始节点
                element.setHidden(false);
            } else if (includeEnd && end == i) { // 包含结束节点
                element.setHidden(false);
            } else { // 剩余的隐藏
                element.setHidden(true);
            }
        }
        // The frame is marked as having an alpha channel, so the hidden parts are transparent in
        // the exported PNG and the tracks stacked under it stay visible.
        painterInfo.setHasAlphaChannel(true);
        return painterInfo;
    }

    /**
     * Forwards engine events to the export callback. On success the callback gets a null bitmap
     * and the output path. End, cancel and error all release the engine, so mediaEngine must still
     * be set when these events arrive.
     */
    private GDPlayerEventAdapter createPlayerListener(ExportCallback<Bitmap> callback, String target, int contentType) {
        return new GDPlayerEventAdapter() {

            @Override
            public void onSaveEnd() {
                if (callback != null) {
                    callback.onExportSuccess(null, target);
                }
                // 动图插入相册
                if (MediaUtils.isGifPath(target) && contentType == 1) {
                    // Only GIF output of content type 1 is added to the gallery, on a background
                    // task. Type 1 is also the type whose GIF is written to generateDir.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ImageUtils.insertImageToGallery(IxsatixApplication.getContext(), target);
                        }
                    });
                }
                // The release comes after the success callback and the gallery task are scheduled.
                // Nulling the field makes getMediaEngine build a new engine for the next export.
                mediaEngine.release();
                mediaEngine = null;
            }

            @Override
            public void onSaveCanceled() {
                mediaEngine.release();
                mediaEngine = null;
            }

            @Override
            public void onError(int code) {
                // The engine is released before the failure is reported, so a retry started from
                // the callback gets a new engine.
                mediaEngine.release();
                mediaEngine = null;
                if (callback != null) {
                    callback.onExportFail(new RuntimeException("video export error!"));
                }
            }

            @Override
            public void onProgressChanged(long videoPTS, long videoDuration, boolean b) {
                // Prevents division by zero before the duration is known. The multiplication is
                // done in long before dividing: a PTS of 1500 with a duration of 3000 gives 150000
                // / 3000 = 50.
                if (videoDuration == 0) return;
                int progress = (int) (100 * videoPTS / videoDuration);
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onSaveBegin() {
                if (callback != null) {
                    callback.onExportStart();
                }
            }
        };
    }

    /**
     * Returns only image box elements with a non-empty URL whose resource is a GIF or a video,
     * each tagged with its position i in elements. That position later decides which static layers
     * lie between media tracks.
     */
    private ArrayList<ImageBoxInfo> collectMediaElements(List<BaseElement> elements) {
        ArrayList<ImageBoxInfo> trackMediaList = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof ImageBoxElementModel) {
                ImageBoxElementModel imageEleModel = (ImageBoxElementModel) elements.get(i);
                String url = imageEleModel.getUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // Gif 添加
                if (imageEleModel.isGifResourceType()) {
                    // A GIF at a local path is used as it is. Otherwise the URL is resolved with
                    // FileUtils.getUriFile, and the GIF is left out when no file exists there.
                    if (url == null || TemplateElementHelper.isLocalPath(url)) {
                        trackMediaList.add(new ImageBoxInfo(i, url, imageEleModel));
                    } else {
                        File file = FileUtils.getUriFile(url);
                        if (file.exists()) {
                            String filePath = file.getPath();
                            trackMediaList.add(new ImageBoxInfo(i, filePath, imageEleModel));
                        }
                    }
                    // The continue keeps an element that reports both GIF and video types from
                    // being added twice.
                    continue;
                }
                // 视频添加
                if (imageEleModel.isVideoResourceType()) {
                    trackMediaList.add(new ImageBoxInfo(i, url, imageEleModel));
                }
            }
        }
        return trackMediaList;
    }

    /**
     * Walks infoList recursively, one index per call. Each static layer (an entry that carries a
     * PainterInfo) is rendered to a PNG whose path is stored back into the entry. Media entries
     * are passed over. After the last index it hands the whole list to exportTracks. Each step
     * appends its index to the previous path, so a base of "x_0" becomes "x_01" and then "x_012".
     */
    private void exportCoverFrame(int contentType, List<ExportTrack> infoList, int index,
                                  String targetPath, @Nullable ExportCoverConfig coverConfig, ExportCallback<Bitmap> callback) {
        // exportSilent, from the parent editor, ends the chain here, and no tracks are exported.
        if (exportSilent) return;
        // 导出完毕继续完后处理操作，拼接视频文件，添加封面图产物
        ExportTrack trackInfo = infoList.get(index);
        PainterInfo painterInfo = trackInfo.getInfo();
        // Media tracks already carry their file path from exportVideo, so they need no rendering.
        if (painterInfo == null) {
            if (index < infoList.size() - 1) {
                int nextIndex = index + 1;
                exportCoverFrame(contentType, infoList, nextIndex, targetPath + nextIndex, coverConfig, callback);
            } else {
                exportTracks(contentType, infoList, targetPath, coverConfig, callback);
            }
            return;
        }
        // The render is asynchronous. The next index is started only from this callback, so layers
        // are rendered strictly one at a time and in order.
        getCurrentPainter().exportToFile(painterInfo, appendPngExtension(targetPath), new ExportCallback() {
            @Override
            public void onExportSuccess(Object result, @Nullable String file) {
                handleCoverResult((Bitmap) result, file);
            }

            private void handleCoverResult(Bitmap result, @Nullable String file) {
                assert file != null;
                trackInfo.setPath(file);
                continueExport();
            }

            private void continueExport() {
                if (index < infoList.size() - 1) {
                    int nextIndex = index + 1;
                    exportCoverFrame(contentType, infoList, nextIndex, targetPath + nextIndex, coverConfig, callback);
                } else {
                    exportTracks(contentType, infoList, targetPath, coverConfig, callback);
                }
            }

            @Override
            public void onExportFail(Exception e) {
                // A failed layer does not stop the export. The chain moves on, and that entry
                // keeps the path it was created with.
                continueExport();
            }

            @Override
            public void onExportStart() {
                // Only reached when entry 0 is a static layer. If the first entry is a media
                // track, the video folder is not cleared here.
                if (index == 0) {
                    // 删除之前存的缓存视频目录
                    FileUtils.deleteDirectory(StoragePaths.videoDir);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Needs every static layer already rendered to a file by exportCoverFrame. It builds one
     * engine track per entry, in list order, plus an optional cover track, then starts the render.
     */
    private void exportTracks(int type, List<ExportTrack> info, String targetPath,
                              @Nullable ExportCoverConfig coverConfig, ExportCallback<Bitmap> callback) {
        if (exportSilent) return;
        // An empty list fails at once, but only when a callback is given.
        if (info.size() == 0 && callback != null) {
            callback.onExportFail(new RuntimeException("trackInfoList is empty! error!"));
            return;
        }
        // 最大的时长
        long maxDuration = 0;
        long maxVideoDuration = 0;
        boolean hasVideo = false;
        // Static PNG layers are neither video nor GIF, so they add nothing to the duration. Any
        // video overrides the GIF maximum: a 2000 GIF with a 1500 video exports for 1500. When
        // nothing yields a positive length, 100 is used.
        for (ExportTrack trackInfo : info) {
            long duration = MediaDurationUtil.getDuration(trackInfo.getPath());
            String path = trackInfo.getPath();
            if (MediaUtils.isVideoPath(path)) {
                if (maxVideoDuration < duration) {
                    maxVideoDuration = duration;
                }
                hasVideo = true;
            } else if (MediaUtils.isGifPath(path)) {
                if (maxDuration < duration) {
                    maxDuration = duration;
                }
            }
        }
        // 有视频时，按照视频时长导出
        if (hasVideo) {
            maxDuration = maxVideoDuration;
        }
        // 时长无效时取 100
        maxDuration = maxDuration > 0 ? maxDuration : 100;
        // Uses the existing engine if there is one, otherwise creates one, and stores it in the
        // field so the player listener can release it.
        mediaEngine = getMediaEngine();
        PainterInfo painterInfo = getCurrentPainter().getPainterInfo();
        final int artBoardWidth = painterInfo.getWidth();
        final int artBoardHeight = painterInfo.getHeight();
        // All sizes below are multiplied by this factor, so the output's longer side is at most
        // 1280.
        float canvasScale = calculateExportScale(getCurrentPainter().getPainterInfo());
        for (int trackId = 0; trackId < info.size(); trackId++) {
            ExportTrack trackInfo = info.get(trackId);
            String trackPath = trackInfo.getPath();
            ImageBoxElementModel imageEleModel = trackInfo.getModel();
            GDTrack track;
            // 图片
            if (imageEleModel == null) {
                Bitmap bitmap = BitmapFactory.decodeFile(trackPath);
                if (bitmap == null) continue;
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int targetWidth = (int) (bitmapWidth * canvasScale);
                int targetHeight = (int) (bitmapHeight * canvasScale);
                if (targetWidth > 0 && targetHeight > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                }
                track = new GDTrack(trackId, bitmap, 0, maxDuration);
                GDXLayer layer = track.getLayer();
                layer.setAnchorTopLeft(false);
                layer.resetModel();
            } else {
                // Any media path that is not a video path is treated as a GIF.
                GDTrack.TrackType trackType = MediaUtils.isVideoPath(trackPath)
                        ? GDTrack.TrackType.VIDEO : GDTrack.TrackType.GIF;
                track = new GDTrack(trackId, trackPath, trackType, 0, 0, maxDuration);
                ElementTransform imageTransform = imageEleModel.getImageTransform();
                int targetWidth = (int) (imageEleModel.getWidth() * canvasScale);
                int targetHeight = (int) (imageEleModel.getHeight() * canvasScale);
                GDXSource source = track.getSource();
                // The media is clipped to the element's box at export scale.
                source.setClipSize(targetWidth, targetHeight);
                // 设置视频变换，矩阵依据画布中心为原点，引擎原点为 OpenGL 中心
                float eleHeightWidthRatio = imageEleModel.getHeight() / imageEleModel.getWidth();
                // Relates the media's natural width to the box width: a natural width of 800 in a
                // 400-wide box with scale 1 gives a factor of 2.
                float imageEleScaleTimes = imageEleModel.getNaturalWidth() / imageEleModel.getWidth();
                DecomposedTransform imageDC = DecomposedTransform.decompose(imageTransform);
                float imageTX = (float) (2.0 * imageDC.getTranslateX() / imageEleModel.getWidth());
                float imageTY = (float) (-2.0 * imageDC.getTranslateY() * eleHeightWidthRatio / imageEleModel.getHeight());
                float imageSX = imageEleScaleTimes * imageDC.getScale().x;
                float imageSY = imageEleScaleTimes * imageDC.getScale().y;
                // Rotation is converted from radians to degrees and passed negated, because of the
                // flipped y axis.
                float imageRotation = (float) Math.toDegrees(imageDC.getRotation());
                source.setAnchorTopLeft(false);
                source.transform2D(imageTX, imageTY, imageSX, imageSY, - imageRotation);
                // 设置图片布局变换
                ElementTransform trackTransform = imageEleModel.getTransform();
                float trackScaleX = imageEleModel.getWidth() * 1f / artBoardWidth;
                float trackScaleY = artBoardHeight * 1f / artBoardWidth;
                DecomposedTransform trackDC = DecomposedTransform.decompose(trackTransform);
                RectF rectF = imageEleModel.getElementRectInCanvas(false, new RectF());
                float trackTX = (float) ((2.0 * rectF.left + imageEleModel.getWidth() - artBoardWidth) / artBoardWidth);
                // Multiplying by height/width and dividing by height normalises the vertical
                // offset by the width too, matching the horizontal axis.
                float trackTY = (float) (-(2.0 * rectF.top + imageEleModel.getHeight() - artBoardHeight) * trackScaleY / artBoardHeight);
                float trackSX = trackScaleX * trackDC.getScale().x;
                // Both scale axes use the width ratio, so the aspect ratio comes from the box
                // itself.
                float trackSY = trackScaleX * trackDC.getScale().y;
                float trackRotation = (float) Math.toDegrees(trackDC.getRotation());
                GDXLayer layer = track.getLayer();
                layer.setAnchorTopLeft(false);
                layer.transform2D(trackTX, trackTY, trackSX, trackSY, - trackRotation);
                // 透明度
                if (imageEleModel.getOpacity() > 0 && imageEleModel.getOpacity() < 1) {
                    layer.setOpacity(imageEleModel.getOpacity());
                }
                // 设置蒙层
                if (imageEleModel.hasMask()) {
                    Bitmap maskBitmap = null;
                    // Glide's submit(...).get() blocks the calling thread until the mask has
                    // loaded at the clip size. Any load error is printed and the mask is left out.
                    try {
                        maskBitmap = Glide.with(IxsatixApplication.getContext())
                                .asBitmap()
                                .load(imageEleModel.getMask())
                                .submit(targetWidth, targetHeight)
                                .get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (maskBitmap != null) {
                        // Mask ids are offset by 1000 to keep them apart from the main track ids
                        // 0..n-1. The mask lasts as long as its track and blends as an alpha
                        // matte.
                        GDTrack maskTrack = new GDTrack(1000 + trackId, maskBitmap, 0, track.getDuration());
                        maskTrack.getLayer().setMixer(GDXLayer.XMixerType.MATTE_ALPHA);
                        layer.addMask(maskTrack.getLayer());
                        mediaEngine.addTrackToOverlay(maskTrack);
                    }
                }
            }
            mediaEngine.addTrackToOverlay(track);
            // NOTE 关闭视频声音
            if (imageEleModel != null) {
                if (track.getType() == GDTrack.TrackType.VIDEO && imageEleModel.isVolumeOff()) {
                    mediaEngine.setTrackAudioDisabled(track, true);
                }
            }
        }

        if (coverConfig != null) {
            // The cover track takes the first id after all entry ids and spans the full duration,
            // fitted centred into its scaled viewport.
            int trackId = info.size();
            GDTrack track = new GDTrack(trackId, coverConfig.getImagePath(), GDTrack.TrackType.PICTURE, 0, 0, maxDuration);
            GDXLayer layer = track.getLayer();
            layer.setAnchorTopLeft(false);
            layer.setViewPort((int) (coverConfig.getLeft() * canvasScale),
                    (int) (coverConfig.getTop() * canvasScale),
                    (int) (coverConfig.getWidth() * canvasScale),
                    (int) (coverConfig.getHeight() * canvasScale));
            layer.setFillType(GDXFillType.FIT_CENTER);
            mediaEngine.addTrackToOverlay(track);
        }

        // 导出视频路径
        String exportResultPath;
        // Video output goes to targetPath + ".mp4". GIF output is named by the current time and
        // placed in generateDir for type 1, otherwise in gifDir; the folder is created if it is
        // missing.
        if (hasVideo) {
            exportResultPath = targetPath + ".mp4";
        } else {
            // 导出其它 gif 路径
            String exportDir = type == 1 ? StoragePaths.generateDir : StoragePaths.gifDir;
            exportResultPath = exportDir + System.currentTimeMillis() + ".gif";
            File exportDirFolder = new File(exportDir);
            if (!exportDirFolder.exists()) {
                exportDirFolder.mkdirs();
            }
        }

        // The output size is the artboard scaled by canvasScale. The last argument is 30 when a
        // video is present and 10 otherwise.
        GDVideoTarget renderTarget = new GDVideoTarget(exportResultPath,
                (int) (artBoardWidth * canvasScale),
                (int) (artBoardHeight * canvasScale),
                hasVideo ? 30 : 10);
        mediaEngine.setRenderTarget(renderTarget);
        mediaEngine.setEventCallback(createPlayerListener(callback, exportResultPath, type));
        // exportSilent is checked again here, so a silent export sets up the engine and listener
        // but never starts rendering.
        if (exportSilent) return;
        mediaEngine.export();
    }

    /**
     * Reuses an open text editor by switching its element. Otherwise it opens a new one seeded
     * with the colours found on the canvas. editMode is 0 for content, 1 for style and 2 for
     * colour, as used by the text property callbacks.
     */
    private void openTextEditorFragment(TextElementModel element, int editMode, boolean newPush) {
        ImageMarkBaseFragment fragment = getCurrentFragment();
        if (fragment instanceof TextEditorFragment) {
            ((TextEditorFragment) fragment).updateSelectTextElement(element);
        } else {
            fragment = TextEditorFragment.newInstance(element,
                    TextColorUtils.collectCanvasColors(getCurrentPainter()),
                    editMode,
                    newPush);
            showFragment(fragment);
        }
    }

    /**
     * Does nothing when the text is unchanged (TextUtils.equals also handles null). Otherwise the
     * box is resized to the size the renderer measures for the new text before the element is
     * redrawn, so the frame fits the content.
     */
    private void updateTextContent(TextElementModel textElementModel, String newText) {
        if (TextUtils.equals(newText, textElementModel.getContent())) {
            return;
        }
        textElementModel.setContent(newText);
        SizeF sizeF = TextRendererHelper.getTextElementSize(textElementModel);
        textElementModel.setWidth(sizeF.getWidth());
        textElementModel.setHeight(sizeF.getHeight());
        getCurrentPainter().refreshElement(textElementModel);
    }

    /**
     * Copies the text of a changed linked element to every other text element with the same
     * linkId. The source, matched by identify, is left as it is. The observer is bound to the
     * activity's lifecycle, and the activity must be a IxsatixActivity for the cast.
     */
    private void observeLinkedTextChanges(Activity activity) {
        LinkedEventBus.getInstance()
                .getChannel("linked_text_changed")
                .observe((IxsatixActivity) activity, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object value) {
                        TextElementModel srcTextElement = (TextElementModel) value;
                        // Events that carry no element are ignored.
                        if (srcTextElement == null) {
                            return;
                        }
                        String newText = srcTextElement.getContent();
                        // Copying happens only when ValueChecks accepts the source's linkId.
                        // Elements without a usable link are never synced.
                        if (ValueChecks.isNonEmptyAndNotZero(srcTextElement.getLinkId())) {
                            String linkId = srcTextElement.getLinkId();
                            long identify = srcTextElement.getIdentify();
                            for (BaseElement element : getPainterElements()) {
                                if (element instanceof TextElementModel) {
                                    long elementId = element.getIdentify();
                                    String elementLinkId = element.getLinkId();
                                    TextElementModel model = (TextElementModel) element;
                                    Log.d("marlow", "id: " + elementId + "，linkId: " + elementLinkId + ", content: " + model.getContent());
                                    // The source is matched by identify and skipped. Every other
                                    // text element with an equal linkId gets the new text, and
                                    // updateTextContent skips those that already hold it.
                                    if (TextUtils.equals(model.getLinkId(), linkId) && model.getIdentify() != identify) {
                                        updateTextContent(model, newText);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Clears the list first, so calling it again replaces the templates instead of appending
     * duplicates.
     */
    private void loadRepeatLayouts(PainterInfo painterInfo) {
        List<PainterInfo.Layout> repeatLayoutList = painterInfo.getRepeatLayoutNotUserAdded();
        repeatLayouts.clear();
        for (PainterInfo.Layout layout : repeatLayoutList) {
            repeatLayouts.add(layout.clone());
        }
    }

    /**
     * Caps the longer artboard side at 1280 and never scales up. 2560x1440 gives 1280/2560 = 0.5,
     * and 800x600 gives 1. A square artboard takes the height branch with the same result.
     */
    private float calculateExportScale(PainterInfo painterInfo) {
        final int artBoardWidth = painterInfo.getWidth();
        final int artBoardHeight = painterInfo.getHeight();
        final int MAX_EXPORT_VIDEO_WIDTH = 1280;
        float canvasScale;
        if (artBoardWidth > artBoardHeight) {
            canvasScale = (float) Math.min(MAX_EXPORT_VIDEO_WIDTH, artBoardWidth) / artBoardWidth;
        } else {
            canvasScale = (float) Math.min(MAX_EXPORT_VIDEO_WIDTH, artBoardHeight) / artBoardHeight;
        }
        return canvasScale;
    }

    /**
     * Attached to every ImagePropertyFragment in setCurrentFragment. Matting, erasing, cropping
     * and styling act on the selected element only when it is an image box. Replace and colour
     * both open the template photo menu, differing only in the first flag.
     */
    private ImagePropertyFragment.PropertyCallback propertyCallback = new ImagePropertyFragment.PropertyCallback() {
        @Override
        public void onReplaceClick() {
            openTemplatePhotoMenu(false, false);
        }

        @Override
        public void onMattingClick() {
            BaseElement element = getSelectedElement();
            if (element instanceof ImageBoxElementModel) {
                ImageBoxElementModel imageBoxElementModel = ((ImageBoxElementModel) element);
                mattingImage(imageBoxElementModel, false);
            }
        }

        @Override
        public void onErasureClick() {
            BaseElement element = getSelectedElement();
            if (element instanceof ImageBoxElementModel) {
                ImageBoxElementModel imageBoxElementModel = ((ImageBoxElementModel) element);
                eraseImage(imageBoxElementModel, false);
            }
        }

        @Override
        public void onCropClick() {
            BaseElement element = getSelectedElement();
            if (element instanceof ImageBoxElementModel) {
                ImageBoxElementModel imageBoxElementModel = ((ImageBoxElementModel) element);
                openImageCrop(imageBoxElementModel, imageBoxElementModel.isBackgroundType());
            }
        }

        @Override
        public void onStyleClick() {
            BaseElement element = getSelectedElement();
            if (element instanceof ImageBoxElementModel) {
                ImageBoxElementModel imageBoxElementModel = ((ImageBoxElementModel) element);
                openStyleMenu(imageBoxElementModel, false);
            }
        }

        @Override
        public void onColorClick() {
            openTemplatePhotoMenu(true, false);
        }

    };

    /**
     * Opens the property menu for the element's type. Any other type closes whatever fragment is
     * open.
     */
    private void openElementMenu(BaseElement element, boolean disableEnterAnim) {
        if (element instanceof TextElementModel) {
            openTextPropertyMenu(element, disableEnterAnim, false);
        } else if (element instanceof ImageBoxElementModel) {
            openImagePropertyMenu(disableEnterAnim);
        } else if (element instanceof SvgElementModel) {
            openSvgPropertyMenu(element, disableEnterAnim);
        } else {
            ImageMarkBaseFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.finish();
            }
        }
    }

    /**
     * "a" becomes "a.png", and "a.png" is returned unchanged.
     */
    private String appendPngExtension(String targetPath) {
        return targetPath.endsWith(".png") ? targetPath : targetPath + ".png";
    }

    GDMediaEngine getMediaEngine() {
        if (mediaEngine == null) {
            mediaEngine = new GDMediaEngine();
        }
        return mediaEngine;
    }

    void openElementAddFragment() {
        // Keeps a second add menu from stacking on one that is already open.
        if (getCurrentFragment() instanceof TemplateElementAddFragment) return;
        showFragment(TemplateElementAddFragment.newInstance());
    }

    int getRepeatLayoutUserAddedCount() {
        return getCurrentPainter().getPainterInfo().getRepeatLayoutUserAdded().size();
    }

    boolean hasRepeatLayouts() {
        return getCurrentPainter().getPainterInfo().hasRepeatLayouts();
    }

    /**
     * Cycles through the template repeat layouts round-robin, by how many the user has already
     * added: with 3 templates and 4 user-added layouts, template 4 % 3 = 1 is cloned. It does
     * nothing when the template has no repeat layouts.
     */
    void addRepeatLayout() {
        PainterEditor painter = getCurrentPainter();
        PainterInfo painterInfo = painter.getPainterInfo();
        List<PainterInfo.Layout> repeatLayoutList = repeatLayouts;
        if (repeatLayoutList.size() == 0) {
            return;
        }
        int userAddRepeatCount = painterInfo.getRepeatLayoutUserAdded().size();
        PainterInfo.Layout layout = repeatLayoutList.get(userAddRepeatCount % repeatLayoutList.size()).clone();
        layout.setUserAdded(true);
        // The layout, each of its elements and the children of each group get new identifiers, so
        // the copy never shares an id with its template or with earlier copies.
        layout.setIdentify(BaseElement.getNextIdentify());
        // 为每个元素重新分配 ID，避免 ID 重复
        for (BaseElement element : layout.getElements()) {
            element.setIdentify(BaseElement.getNextIdentify());
            if (element instanceof BaseGroupElement) {
                ((BaseGroupElement) element).resetSubElementIdentify();
            }
        }
        // The copy is inserted right after the current last repeat layout, so repeats stay
        // together.
        painter.insertLayout(layout, painterInfo.getLastRepeatLayoutIndex() + 1);
    }

    /**
     * Only removes the most recent user-added layout. Layouts that came with the template are
     * never removed here.
     */
    void removeLastRepeatLayout() {
        PainterEditor painter = getCurrentPainter();
        List<PainterInfo.Layout> repeatLayouts = painter.getPainterInfo().getRepeatLayoutUserAdded();
        if (repeatLayouts.size() == 0) {
            return;
        }
        painter.removeLayout(repeatLayouts.get(repeatLayouts.size() - 1));
    }

    /**
     * Returns a copy, unlike getPainterInfo below, which returns the painter's live object.
     */
    PainterInfo clonePainterInfo() {
        return getCurrentPainter().getPainterInfo().clone();
    }

    PainterInfo getPainterInfo() {
        return getCurrentPainter().getPainterInfo();
    }

    /**
     * Collects canvas paths only for elements whose category is qrcode or mainImg, or whose type
     * is text or mask, compared case-insensitively.
     */
    List<Path> getElementPaths() {
        List<Path> pathList = new ArrayList<>();
        for (BaseElement element : getCurrentPainter().getPainterInfo().getAllElements()) {
            String category = element.getCategory();
            String type = element.getType();
            boolean custom = "qrcode".equalsIgnoreCase(category)
                    || "mainImg".equalsIgnoreCase(category)
                    || "text".equalsIgnoreCase(type)
                    || "mask".equalsIgnoreCase(type)
                    ;
            if (!custom) continue;
            pathList.add(element.getElementPathInCanvas(-1, true));
        }
        return pathList;
    }

    /**
     * Splits the canvas into an ordered list of static layers and media tracks, then starts the
     * render chain. It works on a clone, so splitting groups never changes the editor. Each group
     * child then has its own element index, which the visibility ranges rely on.
     */
    void exportVideo(int type, String targetPath, @Nullable ExportCoverConfig coverConfig, ExportCallback<Bitmap> callback) {
        PainterInfo painterInfo = getCurrentPainter().getPainterInfo().clone();
        // 拆组处理
        for (BaseElement element : painterInfo.getAllElements(false)) {
            if (element instanceof BaseGroupElement) {
                BaseGroupElement baseGroupElement = (BaseGroupElement) element;
                baseGroupElement.split(true);
            }
        }
        List<BaseElement> elements = painterInfo.getAllElements();
        ArrayList<ImageBoxInfo> trackInfoList = collectMediaElements(elements);
        // 没有媒体资源
        if (trackInfoList.size() == 0) {
            callback.onExportFail(new RuntimeException("video or gif elements is empty! error!"));
            return;
        }
        List<ExportTrack> info = new ArrayList<>();
        int elementsCount = elements.size();
        // With elements 0..5 and media at 2 and 4, the list becomes: layer (0-1), media 2, layer
        // (3), media 4, layer (5). A media element at index 0 gets no leading layer, and adjacent
        // media elements get no layer between them.
        for (int mediaIndex = 0; mediaIndex < trackInfoList.size(); mediaIndex++) {
            ImageBoxInfo model = trackInfoList.get(mediaIndex);
            int elementIndex = model.getIndex();
            // 会确保媒体类型元素加入 trackList 中
            if (mediaIndex == 0) {
                if (elementIndex != 0) {
                    // 隐藏起始到当前元素
                    PainterInfo clonedPainterInfo = filterVisibleRange(painterInfo.clone(),
                            0,
                            elementIndex,
                            true,
                            elementIndex == elementsCount - 1);
                    info.add(new ExportTrack(null, null, clonedPainterInfo));
                }
                info.add(new ExportTrack(model.getLabel(), model.getModel(), null));
            }
            // 最后一个为媒体资源，忽略结束节点
            if (elementIndex == elementsCount - 1) {
                break;
            }
            // 隐藏之后剩余的部分
            if (mediaIndex == trackInfoList.size() - 1) {
                PainterInfo clonedPainterInfo = filterVisibleRange(painterInfo.clone(),
                        elementIndex,
                        elementsCount - 1,
                        false,
                        true);
                info.add(new ExportTrack(null, null, clonedPainterInfo));
            } else { // 隐藏之间的部分
                int nextElementIndex = findNextIndex(mediaIndex, trackInfoList);
                // Earlier media always comes first, so the next index is never 0, and this check
                // only excludes the -1 from findNextIndex.
                if (nextElementIndex > 0) {
                    if (elementIndex + 1 < nextElementIndex) {
                        PainterInfo clonedPainterInfo = filterVisibleRange(painterInfo.clone(),
                                elementIndex,
                                nextElementIndex,
                                false,
                                nextElementIndex == elementsCount - 1);
                        info.add(new ExportTrack(null, null, clonedPainterInfo));
                    }
                    // 加入下一个节点媒体元素
                    ImageBoxInfo trackMedia = trackInfoList.get(mediaIndex + 1);
                    info.add(new ExportTrack(trackMedia.getLabel(), trackMedia.getModel(), null));
                }
            }
        }
        // The chain starts at entry 0 with a path of targetPath_<current millis>_0, to which
        // exportCoverFrame appends later indexes.
        int startIndex = 0;
        String suffix = "" + startIndex;
        exportCoverFrame(type, info, 0, targetPath + "_" + System.currentTimeMillis() + "_" + suffix, coverConfig, callback);
    }

    void openTemplatePreview(Bitmap bitmap) {
        // Keeps a second preview from opening over an existing one.
        if (getCurrentFragment() instanceof TemplatePreviewFragment) return;
        showFragment(TemplatePreviewFragment.newInstance(bitmap));
    }

    /**
     * Replaces the base wiring. Every fragment gets the activity callback, and certain fragment
     * types also get their callback or data here, so a fragment shown without passing through this
     * method lacks them.
     */
    @Override
    protected void setCurrentFragment(@Nullable ImageMarkBaseFragment fragment) {
        currentFragment = fragment;
        if (currentFragment != null) {
            currentFragment.setActivityCallback(activityCallback);
        }
        if (fragment instanceof ImagePropertyFragment) {
            ImagePropertyFragment imageFragment = (ImagePropertyFragment) fragment;
            imageFragment.setCallback(propertyCallback);
        } else if (fragment instanceof TemplatePhotoFragment) {
            TemplatePhotoFragment templateFragment = (TemplatePhotoFragment) fragment;
            templateFragment.setCallback(templatePhotoCallback);
        } else if (fragment instanceof TextEditorFragment) {
            TextEditorFragment textFragment = (TextEditorFragment) fragment;
            textFragment.setTextElementList(getTextElements());
        } else if (fragment instanceof TextPropertyMenuFragment) {
            TextPropertyMenuFragment textMenuFragment = (TextPropertyMenuFragment) fragment;
            // Each text property button logs its choice, then opens the text editor for the
            // selected element in mode 0, 2 or 1.
            textMenuFragment.setCallBack(new TextPropertyMenuFragment.Callback() {
                @Override
                public void onTextPropertyContentClick() {
                    ImageMarkStatisticUtils.onTextPropertyClick("choose_text_content",
                            getEditorListener().getImageMode());
                    openTextEditorForElement(getSelectedElement(), 0, false);
                }

                @Override
                public void onTextPropertyColorClick() {
                    ImageMarkStatisticUtils.onTextPropertyClick("choose_text_color",
                            getEditorListener().getImageMode());
                    openTextEditorForElement(getSelectedElement(), 2, false);
                }

                @Override
                public void onTextPropertyStyleClick() {
                    ImageMarkStatisticUtils.onTextPropertyClick("choose_text_style",
                            getEditorListener().getImageMode());
                    openTextEditorForElement(getSelectedElement(), 1, false);
                }

                @Override
                public void onTextPropertyTemplateClick() {

                }
            });
        } else if (fragment instanceof TemplateElementAddFragment) {
            TemplateElementAddFragment elementAddFragment = (TemplateElementAddFragment) fragment;
            // Both add actions record an analytics event with the template id and the tab that was
            // used.
            elementAddFragment.setCallBack(new TemplateElementAddFragment.ElementAddCallback() {
                @Override
                public void onAddTextElementClick() {
                    addDefaultTextElement(getCurrentPainter().getPainterInfo());

                    EditorTabClickAnalyticEntity.create()
                            .setTemplateId(templateId)
                            .setEditorType("图片模板编辑器")
                            .setFirstFunTab("添加")
                            .setSecondFunTab("文字")
                            .setTabLocationBottom()
                            .build();
                }

                @Override
                public void onAddImageElementClick() {
                    openTemplatePhotoMenu(false, false);

                    EditorTabClickAnalyticEntity.create()
                            .setTemplateId(templateId)
                            .setEditorType("图片模板编辑器")
                            .setFirstFunTab("添加")
                            .setSecondFunTab("图片")
                            .setTabLocationBottom()
                            .build();
                }
            });
        }
    }

    /**
     * Null or non-text elements are ignored.
     */
    public void openTextEditorForElement(@Nullable BaseElement element, int editModeType, boolean newPush) {
        if(!(element instanceof TextElementModel)) return;
        openTextEditorFragment((TextElementModel) element, editModeType, newPush);
    }

    /**
     * Runs the base handling first and then decides the menu. Deselecting closes a property-type
     * menu. Switching between text elements keeps the text editor open. An SVG menu only
     * refreshes. The photo menu stays open while an image is tapped. In every other case the
     * element's own menu opens.
     */
    @Override
    protected void onElementSelectionChanged(@Nullable BaseElement oldElement, @Nullable BaseElement newElement, boolean dragging) {
        super.onElementSelectionChanged(oldElement, newElement, dragging);
        ImageMarkBaseFragment fragment = getCurrentFragment();
        // When a property menu is already showing, it is not closed first, and the new menu opens
        // without its enter animation.
        boolean keepCurrentMenu = fragment != null && fragment.isPropertyTypeMenu();
        // 取消选中，关闭对应属性菜单
        if (newElement == null) {
            if (keepCurrentMenu) {
                fragment.finish();
            }
        } else if (fragment instanceof TextEditorFragment && areBothText(newElement, oldElement)) {
            // 切换文本元素文本输入框
            openTextEditorFragment((TextElementModel) newElement, 0, false);
        } else if (newElement instanceof SvgElementModel && (fragment instanceof SvgPropertyMenuFragment || fragment instanceof SvgMenuFragment)) {
            // Only SvgMenuFragment is refreshed. An open SvgPropertyMenuFragment is left as it is.
            if (currentFragment instanceof SvgMenuFragment) {
                ((SvgMenuFragment) currentFragment).updateSvgMenuUI((SvgElementModel) newElement);
            }
        } else if (!dragging && fragment instanceof TemplatePhotoFragment && newElement instanceof ImageBoxElementModel) {
            // 编辑相册模式下选择图片元素时不切换菜单
        } else {
            // 依据元素类型打开对应属性菜单
            if (fragment != null && !keepCurrentMenu) {
                fragment.finish();
            }
            openElementMenu(newElement, keepCurrentMenu);
        }
    }

    void addDefaultTextElement(final PainterInfo painterInfo) {
        // Stops if ElementCreator returns no element.
        TextElementModel element = (TextElementModel) ElementCreator.createDefaultTextElement(painterInfo);
        if (element == null) return;

        isElementLocked(element);

        // The selected element is read when the runnable runs, 30 ms later. The editor opens only
        // if a text element is selected by then, and it opens as a new push.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                openTextEditorForElement(getSelectedElement(), 0, true);
            }
        }, 30);
    }

    @Override
    protected void onElementClicked(ElementViewBridge view, BaseElement element) {
        // The first tap only selects. A tap on an element that is already selected opens the text
        // editor or the photo menu.
        if (element instanceof TextElementModel) {
            if (element.isSelected()) {
                openTextEditorFragment((TextElementModel) element, 0, false);
            }
        } else if (element instanceof ImageBoxElementModel && !(element instanceof CompatibleElementModel)) {
            ImageBoxElementModel imageBoxElementModel = (ImageBoxElementModel) element;
            if (imageBoxElementModel.isSelected() && !imageBoxElementModel.isCropMode()) {
                openTemplatePhotoMenu(false, false);
            }
        }
    }

    @Override
    protected void onActionPerformed(PainterEditor editor, ActionRecord record) {
        super.onActionPerformed(editor, record);
        // Only canvases with several layouts are handled. Each element moved by a translate
        // gesture is passed to ElementLayoutMover.
        if (!editor.getPainterInfo().hasMultiLayouts()) return;
        for (Action action : record.getActions()) {
            if (action.getType() == Action.ActionType.GESTURE
                    && action.getGestureType() == BaseElement.GestureType.TRANSLATE) {
                // 移动元素
                ElementLayoutMover.moveElementToLayout(editor, action.getElement());
            }
        }
    }

    /**
     * A background image cannot be selected while another element is selected. While the painter
     * is cropping, only the element that is already selected passes through.
     */
    @Override
    protected boolean shouldInterceptSelection(BaseElement element) {
        BaseElement selectedElement = getSelectedElement();

        // 背景图片元素：已有选中元素时拦截
        boolean shouldInterceptMask = element instanceof ImageBoxElementModel
                && ((ImageBoxElementModel) element).isBackgroundType();

        // 当前元素处于裁剪模式，选择其它元素，则拦截操作
        boolean result = shouldInterceptMask ? selectedElement != null :
                getCurrentPainter().isCropping() && !element.isSelected();

        return result;
    }

    boolean areBothText(BaseElement currentTextElement, BaseElement newElement) {
        return currentTextElement instanceof TextElementModel
                && newElement instanceof TextElementModel;
    }

    boolean addGroup(@Nullable BaseGroupElement group) {
        // Returns false for a null group instead of passing it on.
        if (group == null) {
            return false;
        }
        return getCurrentPainter().addGroupElement(group);
    }

    @Override
    protected void removeFragment(ImageMarkBaseFragment fragment) {
        super.removeFragment(fragment);
    }

    /**
     * Does nothing when an SVG property menu is already open or the element is not SVG.
     */
    @Override
    protected void openSvgPropertyMenu(@Nonnull BaseElement element, boolean disableEnterAnim) {
        if (currentFragment instanceof SvgPropertyMenuFragment) {
            return;
        }
        if (!(element instanceof SvgElementModel)) {
            return;
        }
        SvgPropertyMenuFragment fragment = SvgPropertyMenuFragment.newInstance(false);
        fragment.setDisableEnterAnim(disableEnterAnim);
        showFragment(fragment);
    }

    @Override
    protected boolean shouldKeepMenu(BaseElement newElement) {
        return super.shouldKeepMenu(newElement);
    }

    /**
     * An open image property menu is refreshed for an editable image and closed otherwise. With no
     * such menu open, one is shown only for an editable image, and a non-editable one closes
     * whatever fragment is open.
     */
    @Override
    protected void openImagePropertyMenu(boolean disableEnterAnim) {
        BaseElement element = getSelectedElement();
        if (!(element instanceof ImageBoxElementModel)) {
            return;
        }
        ImageBoxElementModel imageBoxElementModel = (ImageBoxElementModel) element;
        ImageMarkBaseFragment fragment = getCurrentFragment();
        if (fragment instanceof ImagePropertyFragment) {
            if (imageBoxElementModel.isEditable()) {
                ((ImagePropertyFragment) fragment).refreshButtonVisibility(imageBoxElementModel);
            } else {
                fragment.finish();
            }

        } else {
            if (imageBoxElementModel.isEditable()) {
                ImagePropertyFragment imagePropertyFragment = ImagePropertyFragment.newInstance();
                imagePropertyFragment.setDisableEnterAnim(disableEnterAnim);
                showFragment(imagePropertyFragment);
            } else {
                if (fragment != null) {
                    fragment.finish();
                }
            }
        }
    }

    void openTemplatePreviewWithPath(String path) {
        if (getCurrentFragment() instanceof TemplatePreviewFragment) return;

        showFragment(TemplatePreviewFragment.newInstance(path));
    }

    /**
     * Handles image boxes as well as text. Each menu opens after a 10 ms post, and images in crop
     * mode or compatible elements are ignored.
     */
    @Override
    protected void onTextDoubleClicked(BaseElement element) {
        if (element instanceof ImageBoxElementModel && !(element instanceof CompatibleElementModel)) {
            if (!((ImageBoxElementModel) element).isCropMode()) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openTemplatePhotoMenu(false, false);
                    }
                }, 10);
            }
        } else if (element instanceof TextElementModel) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openTextEditorFragment((TextElementModel) element, 0, false);
                }
            }, 10);
        }
    }
}

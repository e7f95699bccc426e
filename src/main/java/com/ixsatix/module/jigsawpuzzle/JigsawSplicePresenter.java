/*
 * Drives the jigsaw splice screen: it loads templates, border widths and colors from
 * JigsawResourceManager into the view, handles picks, and tracks the current mode and the last
 * sub-mode. Network loads fall back to the manager's stored lists on failure, and templates call
 * onTemplatesLoaded only on success. Video preview runs on a TaskExecutor task: it exports a
 * combined preview video through JigsawTemplateView, then attaches either one TextureView for the
 * whole view or one per element. stopPreview and release tear it down. onActivityResult turns a
 * background store pick or a cropped image into a JigsawFreeBackgroundResource for the view.
 */
package com.ixsatix.module.jigsawpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.GeometryUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.jigsawpuzzle.adapter.JigsawTemplateAdapter;
import com.ixsatix.module.jigsawpuzzle.adapter.base.BaseRecyclerAdapter;
import com.ixsatix.module.jigsawpuzzle.resource.JigsawResourceManager;
import com.ixsatix.module.jigsawpuzzle.view.pictureEditorView.JigsawTemplateView;
import com.ixsatix.module.jigsawpuzzle.view.pictureEditorView.editing.PictureEditor;
import com.ixsatix.module.tools.base.photo.template.TemImageElement;
import com.ixsatix.module.tools.base.photo.template.preview.PreviewHelper;
import com.ixsatix.module.tools.base.photo.template.preview.PreviewItem;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.adapter.SortableAdapter;
import com.evrinia.daydaytobusiness.modle.JigsawBorderWidthResource;
import com.evrinia.daydaytobusiness.modle.JigsawFreeBackgroundResource;
import com.evrinia.daydaytobusiness.modle.JigsawTemplateResource;
import com.evrinia.daydaytobusiness.modle.StickerContent;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class JigsawSplicePresenter implements JigsawSpliceContract {
    private JigsawSpliceContract.SpliceView view;

    /**
     * Current tab mode, 1 to 3; each selectMode method changes it only when it differs.
     */
    private int mode;
    /**
     * Created lazily by toggleVideoPreview and set to null only by release.
     */
    private PreviewHelper previewHelper;
    // 记录上一次进入的模式
    private int lastMode;
    // 是否播放全部视频
    private boolean playAll = true;

    /**
     * Id of the running startVideoPreview task; while it is non-null, a second start is refused,
     * and it is cleared when the task ends.
     */
    String taskId;
    /**
     * Time of the last accepted template click, used for a one-second debounce.
     */
    private long lastClickTime;

    public JigsawSplicePresenter(JigsawSpliceContract.SpliceView view) {
        this.view = view;
    }

    private void renderElement(Context context, TemImageElement element, float offsetX, float offsetY, boolean isPlayAll) {
        RectF location = new RectF();
        location.set(element.mContentByMatrix);
        // The content rect is moved into parent coordinates by the template view's left and top.
        location.offset(offsetX, offsetY);
        List<float[]> texturePoints = element.getTextureUnitPoints();
        List<float[]> targetPoints = GeometryUtils.copyPoints(element.getTemPathElement().points);
        RectF bounds = element.getTemPathElement().bounds;
        // Scales the path points to the 0..1 range of the path bounds; for example, point (50, 30)
        // in a 100×60 bound becomes (0.5, 0.5).
        for (float[] point : targetPoints) {
            point[0] = point[0] / bounds.width();
            point[1] = point[1] / bounds.height();
        }
        // An element with no image stops here, after the point math.
        if (element.getImage() == null) return;
        String videoPath = element.getImage().path;
        if (isPlayAll) {
            PictureEditor pictureEditor = view.getPictureView();
            if (pictureEditor instanceof JigsawTemplateView) {
                JigsawTemplateView jigsawTemplateView = ((JigsawTemplateView) pictureEditor);
                String mVideoPath = jigsawTemplateView.getSvgFormatPreviewVideoPath();
                // In play-all mode the preview covers the whole template view and plays the
                // exported combined video instead of this element's file, with no point mapping.
                location.set(jigsawTemplateView.getLeft(), jigsawTemplateView.getTop(), jigsawTemplateView.getRight(), jigsawTemplateView.getBottom());
                PreviewItem previewItem = PreviewHelper.create(context, location, null, null, mVideoPath, element.isOpenVoice());
                // 全部播放只需要添加一次textureView
                view.setPreviewView(previewItem.getTextureView());
            }
        } else {
            // Otherwise each element gets its own TextureView, mapped by its path and texture
            // points.
            PreviewItem previewItem = PreviewHelper.create(context, location, targetPoints, texturePoints, videoPath, element.isOpenVoice());
            view.setPreviewView(previewItem.getTextureView());
        }
    }

    private void startVideoPreview(Context context) {
        // A non-empty taskId means a preview task is already running.
        if (!TextUtils.isEmpty(taskId))
            return;
        // onFileSelected with an empty string is called before the work and onCancelled after it;
        // stopPreview uses the same pair.
        view.onFileSelected("");

        taskId = TaskExecutor.getInstance().submit(
                "addTextureView",
                "jigsaw-splice-presenter",
                new Runnable() {
                    @Override
                    public void run() {
                        PictureEditor pictureEditor = view.getPictureView();
                        if (pictureEditor instanceof JigsawTemplateView) {
                            JigsawTemplateView jigsawTemplateView = ((JigsawTemplateView) pictureEditor);
                            List<TemImageElement> videoElements = jigsawTemplateView.getTemImageElementsWithVideo();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The offsets are read when the runnable runs, not when it is
                                    // built.
                                    float offsetX = jigsawTemplateView.getLeft();
                                    float offsetY = jigsawTemplateView.getTop();

                                    for (TemImageElement element : videoElements) {
                                        renderElement(context, element, offsetX, offsetY, playAll);
                                        // With playAll set, only the first element is rendered,
                                        // since its preview covers the whole view.
                                        if (playAll) {
                                            break;
                                        }
                                    }
                                    // Progress from the helper created in toggleVideoPreview is
                                    // passed to the view.
                                    if (previewHelper != null) {
                                        previewHelper.setProgressListener(new PreviewItem.ProgressListener() {
                                            @Override
                                            public void onProgress(long progress, long duration) {
                                                view.updateProgress(progress, duration);
                                            }
                                        });
                                    }
                                }
                            };
                            // The loop body runs at most once: if there is any video element, it
                            // hands the whole list and the render runnable to exportPreviewVideo
                            // and sets playAll; if there is none, it does nothing.
                            for (TemImageElement element : videoElements) {
                                jigsawTemplateView.exportPreviewVideo(videoElements, runnable);
                                playAll = true;
                                break;
                            }
                            // The runnable is run directly only when playAll is false; otherwise
                            // it has been handed to exportPreviewVideo.
                            if (!playAll) runnable.run();
                        }

                        // This runs whether or not the editor is a JigsawTemplateView; clearing
                        // taskId lets a later toggle start again.
                        view.onCancelled();
                        taskId = null;
                    }
                });
    }
    private void setMode(int mode) {
        this.mode = mode;
    }

    private void setLastMode(int lastMode) {
        this.lastMode = lastMode;
    }

    public void stopPreview() {
        // There is nothing to stop before toggleVideoPreview has created the helper.
        if (previewHelper == null) return;

        view.onFileSelected("");
        TaskExecutor.getInstance().submit(
                "closeVideoPreview",
                "jigsaw-splice-presenter",
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a TaskExecutor task; each TextureView is removed through its own
                        // post, so the removal happens on the UI thread.
                        previewHelper.stop();
                        for (PreviewItem item : previewHelper.getItems()) {
                            final TextureView previewView = item.getTextureView();
                            final ViewGroup parent = (ViewGroup) previewView.getParent();
                            previewView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (parent != null) {
                                        parent.removeView(previewView);
                                    }
                                }
                            });
                        }
                        System.gc();

                        // The helper is released but the field is kept; toggleVideoPreview then
                        // checks its state to choose between starting over and play.
                        previewHelper.release();
                        view.onCancelled();
                    }
                }
        );
        // Back on the calling thread, the exported combined preview file, if it exists, is deleted
        // asynchronously.
        PictureEditor pictureEditor = view.getPictureView();
        if (pictureEditor instanceof JigsawTemplateView) {
            JigsawTemplateView jigsawTemplateView = ((JigsawTemplateView) pictureEditor);
            String svgPreviewPath = jigsawTemplateView.getSvgFormatPreviewVideoPath();
            if (!StringUtils.isEmpty(svgPreviewPath)) {
                File file = new File(svgPreviewPath);
                if (file.exists()) {
                    FileUtils.deleteFileAsync(file);
                }
            }
        }
    }
    // 选择模板
    public void onTemplateClick(Activity activity, BaseRecyclerAdapter adapter, int position, List<String> imagePaths, JigsawTemplateResource templateResource) {
        long now = System.currentTimeMillis();
        // A click within 1000 ms of the last accepted one is ignored; for example, after one
        // accepted at 10000 ms, a click at 10500 is dropped and one at 11000 passes.
        if (now - lastClickTime < 1000L) {
            return;
        }
        if (adapter instanceof JigsawTemplateAdapter) {
            //针对第一个 特殊处理 在webview中合成海报
            if (position == 0 && ((JigsawTemplateResource) adapter.getItem(0)).isLinkToTemplateWeb) {
                ShadowManager.getJigsawBridge().setJigsawSpliceImageList(imagePaths);
                ShadowManager.getWebViewBridge().openOfflinePage(activity, "poster", "poster/jigsaw.html", "", false, false);
                return;
            }

            // Only template adapters record the click time and change the selection.
            lastClickTime = now;
            ((JigsawTemplateAdapter) adapter).setSelectedPosition(position);
            JigsawTemplateResource render = (JigsawTemplateResource) adapter.getItem(position);
            view.onTemplateChanged(render, position);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request 110 brings either a store pick (RESULT_OK with a serialized resource) or result
        // code 9176, which the background store sets after a crop.
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                JigsawFreeBackgroundResource backgroundResource = (JigsawFreeBackgroundResource) data.getSerializableExtra("jigsawFreeBackgroundRes");
                view.onBackgroundPicked(backgroundResource);

            } else if (resultCode == 9176) {
                // The cropped bitmap comes from the container bridge cache and is written as a
                // JPEG at quality 100 to the app's image directory; its path becomes the
                // background image.
                Bitmap bitmap = ShadowManager.getContainerBridge().getCacheDataCacheBitmap();
                String imgPath = null;
                try {
                    File desFile = ImageUtils.saveBitmapJpeg(AppConfig.getInstance().imageTdcDir, true, bitmap, 100);
                    if (desFile != null && desFile.exists()) {
                        imgPath = desFile.getAbsolutePath();
                    }
                } catch (IOException e) {
                    // A write error shows the crop error toast and stops here.
                    ToastUtils.show(activity, activity.getResources().getString(R.string.jigsaw_toast_crop_image_error));
                    e.printStackTrace();
                    return;
                }
                // A saved path and a bitmap that is not recycled are both needed; otherwise the
                // same error toast is shown.
                if (!StringUtils.isEmpty(imgPath) && bitmap != null && !bitmap.isRecycled()) {
                    JigsawFreeBackgroundResource freeBackgroundResource = new JigsawFreeBackgroundResource();
                    freeBackgroundResource.content = new JigsawFreeBackgroundResource.Content();
                    freeBackgroundResource.content.scale = "4:3";//裁切页固定为4:3
                    freeBackgroundResource.content.backgroundImage = imgPath;
                    // Size is stored as "width,height", for example "1200,900".
                    freeBackgroundResource.content.size = bitmap.getWidth() + "," + bitmap.getHeight();//裁剪后的背景图片尺寸
                    view.onBackgroundPicked(freeBackgroundResource);
                } else {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.jigsaw_toast_crop_image_error));
                }

            }
        }
    }

    // 开始视频预览，已初始化过则继续播放
    public void toggleVideoPreview(Context context) {
        if (this.previewHelper == null) {
            previewHelper = new PreviewHelper();
        }
        // State 0 starts a fresh preview task; any other state only resumes playback.
        if (previewHelper.getState() == 0) {
            startVideoPreview(context);
        } else {
            previewHelper.play();
        }
    }

    public void onBorderWidthSelected(AdapterView<?> parent, View view, int position) {
        ((SortableAdapter) parent.getAdapter()).setSelectedPosition(position);
        // The adapter's selection is updated first, and its selected item is then read back and
        // passed on with the position.
        JigsawBorderWidthResource borderWidth = (JigsawBorderWidthResource) ((SortableAdapter) parent.getAdapter()).getSelectedItem();
        this.view.onBorderWidthChanged(borderWidth, position);
    }

    public void onTemplateSelected(JigsawTemplateResource template, int position) {
        view.onTemplateChanged(template, position);
    }

    public void loadTemplates(final int categoryId) {
        JigsawResourceManager.getInstance().fetchTemplates(categoryId, new JigsawResourceManager.ResourceCallback<JigsawTemplateResource>() {
            @Override
            public void onFailure(String message) {
                // Failure falls back to the manager's stored templates for the category and,
                // unlike success, does not call onTemplatesLoaded.
                List<JigsawTemplateResource> templates = JigsawResourceManager.getInstance().getTemplates(categoryId);
                view.showTemplates(templates);
            }

            @Override
            public void onSuccess(List<JigsawTemplateResource> templates) {
                view.showTemplates(templates);
                view.onTemplatesLoaded();
            }
        });
    }

    public void pausePreview() {
        if (previewHelper != null) {
            previewHelper.pause();
        }
    }

    /**
     * 预加载模板
     */
    public void prefetchTemplate(int categoryId) {
        // Both callbacks are empty, so nothing reaches the view.
        JigsawResourceManager.getInstance().prefetchTemplates(categoryId, new JigsawResourceManager.ResourceCallback<JigsawTemplateResource>() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(List<JigsawTemplateResource> templates) {
            }
        });
    }

    public boolean hasVideoElement() {
        PictureEditor pictureEditor = view.getPictureView();
        if (pictureEditor instanceof JigsawTemplateView) {
            List<TemImageElement> videoElements = ((JigsawTemplateView) pictureEditor).getTemImageElementsWithVideo();
            for (TemImageElement element : videoElements) {
                // Returns true as soon as any video element's resource has non-null svgContent;
                // returns false for other editor types or when none has it.
                if (element.imageElementRes.svgContent != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public void loadBorderWidths() {
        JigsawResourceManager.getInstance().fetchBorderWidths(new JigsawResourceManager.ResourceCallback<JigsawBorderWidthResource>() {
            @Override
            public void onFailure(String message) {
                List<JigsawBorderWidthResource> borderWidths = JigsawResourceManager.getInstance().getBorderWidths();
                view.showBorderWidths(borderWidths);
            }

            @Override
            public void onSuccess(List<JigsawBorderWidthResource> borderWidths) {
                view.showBorderWidths(borderWidths);
            }
        });
    }

    public void loadColors() {
        // Colors come straight from the manager with no network step.
        List<StickerContent.ColorInfo> colors = JigsawResourceManager.getInstance().getColors();
        view.showColors(colors);
    }

    /**
     * Unlike modes 2 and 3, mode 1 does not call onTemplateChanged(null, 0).
     */
    public void selectModeOne() {
        if (mode != 1) {
            setMode(1);
            view.setTab(1);
            refreshMode();
        }
    }

    public void selectModeTwo() {
        if (mode != 2) {
            setMode(2);
            view.setTab(2);
            refreshMode();
            view.onTemplateChanged(null, 0);
        }
    }

    public void selectModeThree() {
        if (mode != 3) {
            setMode(3);
            view.setTab(3);
            refreshMode();
            view.onTemplateChanged(null, 0);
        }
    }

    /**
     * Mode 1 moves to sub-mode 4 and mode 2 to sub-mode 6, each stored as lastMode; mode 3 resets
     * the view instead.
     */
    public void onBack() {
        if (mode == 1) {
            view.setSubMode(4);
            setLastMode(4);
        } else if (mode == 2) {
            view.setSubMode(6);
            setLastMode(6);
        } else if (mode == 3) {
            view.resetView();
        }
    }

    public void switchToEditMode() {
        // Sub-mode 5 is stored so that refreshMode can restore it on a later tab switch.
        view.setSubMode(5);
        setLastMode(5);
    }

    public void refreshMode() {
        // 只支持4和5
        switch (lastMode) {
            case 4:
                // lastMode 6, set by onBack in mode 2, and the initial 0 both fall to default and
                // leave the view's mode as it is.
                view.setMode(4);
                break;
            case 5:
                view.setMode(5);
                break;
            default:
                break;
        }
    }

    public int getLastMode() {
        return lastMode;
    }

    public void onColorSelected(AdapterView<?> parent, View view, int position) {
        ((SortableAdapter) parent.getAdapter()).setSelectedPosition(position);
        StickerContent.ColorInfo color = (StickerContent.ColorInfo) ((SortableAdapter) parent.getAdapter()).getSelectedItem();
        this.view.onColorChanged(color, position);
    }

    public void resumePreview() {
        if (previewHelper != null) {
            previewHelper.play();
        }
    }

    public void release() {
        // Clears the image list handed to the jigsaw bridge and frees the preview; after this,
        // toggleVideoPreview creates a new helper.
        ShadowManager.getJigsawBridge().clearJigsawSpliceImages();
        if (previewHelper != null) {
            previewHelper.release();
            previewHelper = null;
        }
    }

}

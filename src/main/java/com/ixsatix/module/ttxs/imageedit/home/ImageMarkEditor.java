/*
 * Drives one or more painter canvases: it builds a PainterEditor per page and routes gestures,
 * selection changes and undo/redo events to the current menu fragment and to the
 * ImageMarkEditorListener host. It also opens the menu or editor activity that fits each element
 * kind. Most calls act on the painter at the host's current index, or on an empty fallback painter
 * when that index is out of range. Batch mode spreads layouts, clearing and recorded actions over
 * every painter. Activity results come back through handleActivityResult by request code, and
 * releaseResources swaps in a no-op listener and releases every painter.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixsatix.foundations.media.info.AnalyticsInfo;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ObjectUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean;
import com.ixsatix.module.tools.base.photoedit.crop.CropInfoCache;
import com.ixsatix.module.tools.base.photoedit.crop.RotateCropActivity;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.ixsatix.module.ttxs.imageedit.album.TemplatePhotoFragment;
import com.ixsatix.module.ttxs.imageedit.alpha.ElementAlphaFragment;
import com.ixsatix.module.ttxs.imageedit.arrow.ArrowMenuFragment;
import com.ixsatix.module.ttxs.imageedit.arrow.property.ArrowPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.background.BackgroundMenuFragment;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.border.BorderMenuFragment;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.base.PropertyBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.CustomMarkDataManager;
import com.ixsatix.module.ttxs.imageedit.common.element.ElementDuplicator;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkAnalyticUtils;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.common.statistic.TabStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.crop.ImageElementCropFragment;
import com.ixsatix.module.ttxs.imageedit.holder.MarkMattingTextEvent;
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuFragment;
import com.ixsatix.module.ttxs.imageedit.picture.ImagePropertyFragment;
import com.ixsatix.module.ttxs.imageedit.picture.ImageStyleMenuFragment;
import com.ixsatix.module.ttxs.imageedit.qrcode.QRCodeMenuFragment;
import com.ixsatix.module.ttxs.imageedit.qrcode.edit.QRCodeEditActivity;
import com.ixsatix.module.ttxs.imageedit.scrawl.ScrawlMenuConfig;
import com.ixsatix.module.ttxs.imageedit.scrawl.ScrawlMenuFragment;
import com.ixsatix.module.ttxs.imageedit.scrawl.ScrawlPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.sticker.StickerMenuFragment;
import com.ixsatix.module.ttxs.imageedit.sticker.property.StickerPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.svg.SvgMenuFragment;
import com.ixsatix.module.ttxs.imageedit.svg.SvgPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.tag.TagMenuFragment;
import com.ixsatix.module.ttxs.imageedit.tag.edit.TagEditActivity;
import com.ixsatix.module.ttxs.imageedit.template.TemplateMenuFragment;
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment;
import com.ixsatix.module.ttxs.imageedit.text.edit.TextEditorFragment;
import com.ixsatix.module.ttxs.imageedit.text.property.TextPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.util.ImageInpaintLauncher;
import com.ixsatix.module.ttxs.imageedit.util.LinkedEventBus;
import com.ixsatix.module.ttxs.imageedit.util.MattingRouter;
import com.ixsatix.module.ttxs.imageedit.util.QRCodeElementFactory;
import com.ixsatix.module.ttxs.imageedit.util.TextColorUtils;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkEditorFragment;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHelper;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHistoryHelper;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkMenuFragment;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkPropertyFragment;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.FileUtils;
import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.geometry.ThirdPartyDataParser;
import com.ixsatix.painter.core.geometry.WatermarkHolder;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.ElementContainer;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.model.PainterInfo.Layout;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.ExportCoverConfig;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementEventListener;
import com.ixsatix.painter.core.view.ElementGestureInterceptor;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.core.view.PainterLayout;
import com.ixsatix.painter.editor.GDImageEditView;
import com.ixsatix.painter.editor.GestureBatchApplier;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.action.Action;
import com.ixsatix.painter.editor.action.ActionAdapter;
import com.ixsatix.painter.editor.action.ActionRecord;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.model.PictureElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.util.ElementLayoutUtil;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.util.FontUtil;
import com.ixsatix.qrcode.DecodeCallback;
import com.ixsatix.qrcode.GDCodeBar;
import com.ixsatix.qrcode.decode.DecodeResult;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 图片标记编辑器
 */
public class ImageMarkEditor {
    /**
     * Held weakly so the editor does not keep the activity alive. getActivity yields null once the
     * activity is collected or after releaseResources clears this reference, and the methods that
     * need an activity return early in that case.
     */
    @Nullable
    private WeakReference<Activity> activityRef;
    /**
     * When true, finishExport skips the host's onExportFinished report, but a type 1 export still
     * copies its files to the system album.
     */
    protected boolean exportSilent;
    /**
     * A single EditorCallback handed to every fragment in setCurrentFragment, and to
     * WatermarkHelper. Fragments reach back into this editor only through this object.
     */
    protected final ImageMarkEditorView activityCallback;
    /**
     * Menu position passed to the text, sticker and watermark menu factories. It stays -1 until
     * the host calls setMenuIndex.
     */
    private int menuIndex = -1;
    /**
     * Created on first use in openScrawlMenu and then reused, so reopening the scrawl menu shows
     * the same fragment instance. releaseResources drops it.
     */
    @Nullable
    private ScrawlMenuFragment scrawlMenuFragment;
    /**
     * Lazily created and reused in the same way as the scrawl menu, and dropped in
     * releaseResources.
     */
    @Nullable
    private MosaicMenuFragment mosaicMenuFragment;
    /**
     * Optional outside listener. gestureForwarder hands every painter event to it after doing its
     * own tracking and reactions, and releaseResources sets it back to null.
     */
    @Nullable
    private ElementEventListener gestureListener;
    /**
     * Replaced inside a task run through ThreadUtils.runOnUiThread and read from other posted
     * tasks. volatile makes the latest dialog reference visible to every thread that updates or
     * dismisses it.
     */
    private volatile LoadingDialog progressDialog;
    /**
     * Default tab index passed to the sticker, text and watermark menus. setDefaultTypeIndex
     * changes it for menus opened afterwards.
     */
    private int defaultTypeIndex = 11;
    /**
     * Maps each crop output path to the CropInfoBean that produced it. openRotateCrop looks a path
     * up here, so cropping an already cropped image starts again from the saved crop settings.
     */
    private final CropInfoCache cropInfoStore;
    /**
     * Copies actions, opacity and border width from one painter to the others. It reads
     * editorListener.isBatchEnabled on every call, so switching batch mode or the listener takes
     * effect at once.
     */
    private final GestureBatchApplier groupActionHelper;
    /**
     * Menu fragment last passed to setCurrentFragment, or null. Most routing below branches on its
     * runtime class, so the open menu decides how a click or selection is handled.
     */
    @Nullable
    protected ImageMarkBaseFragment currentFragment;
    /**
     * Lazily created and reused like the scrawl and mosaic menus, and cleared in releaseResources.
     */
    @Nullable
    private ArrowMenuFragment arrowMenuFragment;
    /**
     * One editor per page. The constructors fill the list and nothing below adds or removes
     * entries, so page indexes from the host stay stable; clearPainterAt releases a painter but
     * leaves it in place.
     */
    private final List<PainterEditor> painters;
    /**
     * Returned by getCurrentPainter and getPainter for any out-of-range index, so those methods
     * never return null. It wraps a blank PainterInfo that belongs to no page.
     */
    private final PainterEditor emptyPainter;
    /**
     * Host that receives callbacks and answers batch mode, image mode and the current page index.
     * releaseResources replaces it with a NoOpEditorListener so late callbacks reach nothing.
     */
    private ImageMarkEditorListener editorListener;
    /**
     * Shared by all painters through bindPainters. Each handler records a statistic or runs this
     * editor's own reaction first, then forwards the event to gestureListener when one is set.
     */
    private final ElementEventListener gestureForwarder;

    /**
     * Builds pages from the first non-empty source in the config: saved PainterInfos, then image
     * paths with one page each, then a single color canvas. The callbacks are created before the
     * page list is filled, because bindPainters, called near the end, attaches gestureForwarder
     * and the other listeners only to painters already in the list.
     */
    public ImageMarkEditor(Activity activity, ImageMarkEditorConfig config, ImageMarkEditorListener editorListener) {
        this.painters = new ArrayList<>();
        this.emptyPainter = new PainterEditor(new PainterInfo());
        this.activityCallback = new EditorCallback();
        this.cropInfoStore = new CropInfoCache();
        // The batch check is read through this.editorListener at call time, so it follows
        // setEditorListener and the no-op listener installed by releaseResources.
        this.groupActionHelper = new GestureBatchApplier() {
            @Override
            public boolean isBatchEnabled() {
                return ImageMarkEditor.this.editorListener.isBatchEnabled();
            }
        };
        // Replacements requested by the template photo fragment are posted to the calling thread's
        // Handler, while pendingPath is stored synchronously. A compressImage call made right
        // after a replacement therefore already knows which file to compress, even before the
        // posted update has run.
        this.templatePhotoCallback = new TemplatePhotoFragment.TemplateCallback() {
            // Last path given to replaceElementImage or replaceImagePath. onResumed sets it back
            // to null, which makes compressImage answer its callback without compressing anything.
            private String pendingPath;

            // With no element, a new element is created for the path (a PictureElementModel when
            // the activity is an ImageMarkActivity, otherwise a plain image element), and the edit
            // view scrolls to it. With an image box element, the element is refitted to the new
            // image; any other element kind is ignored. Nothing happens once the activity is gone.
            private void applyElementImage(@Nullable BaseElement element, String path) {
                Activity activity = ImageMarkEditor.this.getActivity();
                if (activity != null) {
                    if (element == null) {
                        ImageBoxElementModel model = activity instanceof ImageMarkActivity ? ImageMarkEditor.this.createPictureElement(path) : ImageMarkEditor.this.createImageElement(path);
                        if(ImageMarkEditor.this.getCurrentPainter().getEditView() != null) {
                            ImageMarkEditor.this.getCurrentPainter().getEditView().scrollToElement(model);
                        }
                    } else {
                        if (!(element instanceof ImageBoxElementModel)) {
                            return;
                        }
                        ImageBoxElementModel model = (ImageBoxElementModel) element;
                        ImageMarkEditor.this.updateImageLocalPath(model, path);
                    }
                }
            }

            // Acts on the currently selected element with resizing on and without an extra
            // notifyChanged.
            private void applyImagePath(String path) {
                ImageMarkEditor.this.replaceElementImage(path, true, false);
            }

            private void applyElementImageLater(BaseElement element, String path) {
                this.applyElementImage(element, path);
            }

            // Clearing the pending path here means a compressImage call after the fragment resumes
            // has nothing to compress.
            @Override
            public void onResumed() {
                this.pendingPath = null;
            }

            // Without a pending path the callback is answered at once and no dialog appears.
            // Otherwise a progress dialog opens and the pending file is compressed. On success the
            // compressed file replaces the selected element's image on the handler's thread and
            // the callback receives the compressed path. Cancel and failure only close the dialog,
            // and failure also shows a toast.
            @Override
            public void compressImage(@Nullable TemplatePhotoFragment.PathCallback callback) {
                if (this.pendingPath == null) {
                    if(callback != null) {
                        callback.onPathReady("");
                    }
                } else {
                    // Example: a video path gives progressType 1 and a cancelable dialog, whose
                    // cancel calls MediaCompressor.cancelCompression. An image gives 0 and a
                    // dialog whose cancel only sets the cancel-requested flag; see
                    // onProgressCancel.
                    int progressType = MediaUtils.isVideo(this.pendingPath) ? 1 : 0;
                    ImageMarkEditor.this.showProgressDialog(R.string.compress_elment, progressType, progressType != 0);
                    // Bound to the current thread's looper when created, so the posted replacement
                    // runs on this thread whatever thread onSuccess is called from.
                    Handler handler = new Handler();
                    ImageMarkEditor.this.compressImage(this.pendingPath, new MediaCompressor.ProcessCallback() {
                        private void finishCompress(String result, TemplatePhotoFragment.PathCallback resultCallback) {
                            // Resizing is off and notifyChanged is on, so the compressed file
                            // swaps into the selected image element in place and the painter
                            // redraws.
                            ImageMarkEditor.this.replaceElementImage(result, false, true);
                            if (resultCallback != null) {
                                resultCallback.onPathReady(result);
                            }

                        }

                        private void notifyCompressFailure(boolean showToast) {
                            if (showToast) {
                                ToastUtils.show(R.string.compress_fail);
                            }

                            ImageMarkEditor.this.dismissDialogLater();
                        }

                        @Override
                        public void onCancel() {
                            this.notifyCompressFailure(false);
                        }

                        @Override
                        public void onFail() {
                            this.notifyCompressFailure(true);
                        }

                        // Compression progress reuses the export progress path, which moves the
                        // percent update to the UI thread before setting it on the dialog.
                        @Override
                        public void onProgress(int percent) {
                            ImageMarkEditor.this.updateExportProgress(percent);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // Only the element update is posted to the handler; the dialog
                            // dismissal is queued separately through dismissDialogLater.
                            handler.post(() -> {
                                finishCompress(result, callback);
                            });
                            ImageMarkEditor.this.dismissDialogLater();
                        }
                    });
                }
            }

            // The element update is deferred with a Handler post, but pendingPath is stored before
            // the post runs.
            @Override
            public void replaceElementImage(@Nullable BaseElement element, String path) {
                (new Handler()).post(() -> {
                    applyElementImageLater(element, path);
                });
                this.pendingPath = path;
            }

            // The path-only variant acts on whatever element is selected when the posted task
            // runs, with resizing on.
            @Override
            public void replaceImagePath(String path) {
                (new Handler()).post(() -> {
                    applyImagePath(path);
                });
                this.pendingPath = path;
            }
        };
        // Every tracked statistic carries the element kind and the host's image mode. Every
        // handler ends by forwarding to gestureListener when one is set, except onClick, which
        // drops clicks that have no element.
        this.gestureForwarder = new ElementEventListener() {
            @Override
            public void onElementSelect(BaseElement element) {
                ImageMarkStatisticUtils.trackUserAction("mirror", ImageMarkStatisticUtils.getElementKind(element), ImageMarkEditor.this.editorListener.getImageMode());
                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onElementSelect(element);
                }

            }

            @Override
            public void onElementGesture(BaseElement element, @Nullable BaseElement.GestureType type) {
                // Only TRANSLATE, SCALE and ROTATE set statHandler. A null type or any other
                // gesture type leaves it null, so tracking is skipped but the event is still
                // forwarded.
                String statHandler = null;
                if (type != null) {
                    switch (type) {
                        case TRANSLATE:
                            statHandler = "";
                            break;
                        case SCALE:
                            statHandler = "";
                            break;
                        case ROTATE:
                            statHandler = "";
                    }
                }

                if (statHandler != null) {
                    ImageMarkStatisticUtils.trackUserAction(statHandler, ImageMarkStatisticUtils.getElementKind(element), ImageMarkEditor.this.editorListener.getImageMode());
                }

                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onElementGesture(element, type);
                }

            }

            @Override
            public void onTargetSelect(ElementViewBridge bridge) {
                if (bridge.getElement() != null) {
                    ImageMarkStatisticUtils.trackUserAction("delete", ImageMarkStatisticUtils.getElementKind(bridge.getElement()), ImageMarkEditor.this.editorListener.getImageMode());
                    ImageMarkEditor.this.containsElement(bridge.getElement());
                }

                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onTargetSelect(bridge);
                }

            }

            // The crop and matting actions are handled only for picture elements. Other element
            // kinds and other action names are just forwarded to gestureListener.
            @Override
            public void onTargetAction(ElementViewBridge bridge, int index, @Nullable String action) {
                PictureElementModel pictureElementModel;
                BaseElement baseElement = bridge.getElement();
                if(baseElement instanceof PictureElementModel) {
                    pictureElementModel = (PictureElementModel)baseElement;
                    if ("crop".equals(action)) {
                        ImageMarkStatisticUtils.trackUserAction("crop", ImageMarkStatisticUtils.getElementKind(pictureElementModel), ImageMarkEditor.this.editorListener.getImageMode());
                        ImageMarkEditor.this.openImageCrop(pictureElementModel, false);
                    } else if ("matting".equals(action)) {
                        ImageMarkStatisticUtils.trackUserAction("matting", ImageMarkStatisticUtils.getElementKind(pictureElementModel), ImageMarkEditor.this.editorListener.getImageMode());
                        ImageMarkEditor.this.mattingImage(pictureElementModel, true);
                    }
                }

                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onTargetAction(bridge, index, action);
                }

            }

            @Override
            public void onCanvasMove(boolean hideMenu, float x, float y) {
                // A canvas move counts as a click on the painter for the current fragment, which
                // gets onClickPainter if it is created, before the event is forwarded.
                ImageMarkEditor.this.notifyPainterClicked();
                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onCanvasMove(hideMenu, x, y);
                }

            }

            @Override
            public void onElementRelease(BaseElement element) {
                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onElementRelease(element);
                }

            }

            @Override
            public void onTargetRelease(ElementViewBridge bridge) {
                // Dividing by the painter scale keeps the duplicate's on-screen offset at 25 dp
                // whatever the zoom. Example: if dpToPx gives 50 px and the painter scale is 0.5,
                // the copy moves by 100 canvas units on each axis.
                float paddedOffset = DensityUtils.dpToPx(IxsatixApplication.getContext(), 25.0F) / ImageMarkEditor.this.getPainterScale();
                if (bridge.getElement() != null) {
                    ImageMarkStatisticUtils.trackUserAction("copy", ImageMarkStatisticUtils.getElementKind(bridge.getElement()), ImageMarkEditor.this.editorListener.getImageMode());
                }

                // Only stickers are duplicated here. The clone is shifted right and down, gets a
                // fresh identify value from BaseElement.getNextIdentify, and is handed to
                // canEditElement, which passes it to the current painter's copyElement.
                if (bridge.getElement() instanceof StickElementModel) {
                    StickElementModel createdElementModel = (StickElementModel)bridge.getElement().clone();
                    createdElementModel.setLeftTop(createdElementModel.getLeft() + paddedOffset, createdElementModel.getTop() + paddedOffset);
                    createdElementModel.setIdentify(BaseElement.getNextIdentify());
                    ImageMarkEditor.this.canEditElement(createdElementModel);
                }

                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onTargetRelease(bridge);
                }

            }

            @Override
            public void onElementChange(BaseElement element) {
                ImageMarkStatisticUtils.trackUserAction("highlight", ImageMarkStatisticUtils.getElementKind(element), ImageMarkEditor.this.editorListener.getImageMode());
                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onElementChange(element);
                }

            }

            @Override
            public void onClick(ElementViewBridge bridge) {
                BaseElement targetElement = bridge.getElement();
                // Clicks without an element return early and are not forwarded to gestureListener
                // either.
                if (targetElement != null) {
                    ImageMarkEditor.this.onElementClicked(bridge, targetElement);
                    if (ImageMarkEditor.this.gestureListener != null) {
                        ImageMarkEditor.this.gestureListener.onClick(bridge);
                    }

                }
            }

            @Override
            public void onDoubleClick(BaseElement element) {
                // Double clicks open or refresh the text editor, but only for a selected text
                // element; other elements are just forwarded.
                ImageMarkEditor.this.onTextDoubleClicked(element);
                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onDoubleClick(element);
                }

            }
        };
        // Stored weakly; the same reference is replaced by setActivity and cleared by
        // releaseResources.
        this.activityRef = new WeakReference(activity);
        this.editorListener = editorListener;
        List<PainterInfo> painterInfoList = config.getPainterInfoList();
        List<String> imagePathList = config.getImagePathList();
        int width = config.getViewWidth();
        int height = config.getViewHeight();
        // Source precedence: a non-empty PainterInfo list wins over image paths, and image paths
        // win over the color canvas.
        if (painterInfoList != null && painterInfoList.size() > 0) {
            Iterator infoIterator = painterInfoList.iterator();

            while(infoIterator.hasNext()) {
                PainterInfo info = (PainterInfo)infoIterator.next();
                // Each info gets a scale that fits its width and height into the view size before
                // its PainterEditor is created, so every page starts at that zoom.
                float scale = PainterEditor.computeFitScale(info.getWidth(), info.getHeight(), width, height);
                info.setScale(scale);
                // Fonts that are not available are replaced in the info before the editor is built
                // on it.
                FontUtil.fallbackUnavailableFonts(info);
                this.painters.add(new PainterEditor(info));
            }
        } else if (imagePathList != null && !imagePathList.isEmpty()) {
            Iterator pathIterator = imagePathList.iterator();

            while(pathIterator.hasNext()) {
                String imagePath = (String)pathIterator.next();
                // Each image becomes its own page, sized from the image and the view width and
                // height.
                this.painters.add(new PainterEditor(PainterInfoFactory.createPainterInfoFromImage(imagePath, width, height)));
            }
        } else {
            // With neither source, one canvas of the configured color, canvas size and alpha
            // setting is created and fitted into the view.
            this.painters.add(new PainterEditor(PainterInfoFactory.createColorCanvas(config.getBackgroundColor(), config.getCanvasWidth(), config.getCanvasHeight(), width, height, config.isHasAlpha())));
        }

        // Listeners must be bound after the list is complete, since bindPainters only walks
        // painters already added; initWatermark then loads the shared watermark through
        // WatermarkHolder.
        this.bindPainters();
        this.initWatermark();
    }

    /**
     * Wraps one existing PainterEditor as the only page. The callbacks built below behave the same
     * way as in the config constructor, and the painter is added before binding for the same
     * reason.
     */
    public ImageMarkEditor(Activity activity, PainterEditor painter, ImageMarkEditorListener editorListener) {
        this.painters = new ArrayList<>();
        this.emptyPainter = new PainterEditor(new PainterInfo());
        this.activityCallback = new EditorCallback();
        this.cropInfoStore = new CropInfoCache();
        // The batch answer is read from the listener at call time, as in the other constructor.
        this.groupActionHelper = new GestureBatchApplier() {
            @Override
            public boolean isBatchEnabled() {
                return ImageMarkEditor.this.editorListener.isBatchEnabled();
            }
        };
        // Same template photo callback as the config constructor: updates are posted while the
        // pending path is recorded at once.
        this.templatePhotoCallback = new TemplatePhotoFragment.TemplateCallback() {
            private String pendingPath;

            private void applyElementImage(@Nullable BaseElement element, String path) {
                Activity activity = ImageMarkEditor.this.getActivity();
                if (activity != null) {
                    if (element == null) {
                        ImageBoxElementModel model = activity instanceof ImageMarkActivity ? ImageMarkEditor.this.createPictureElement(path) : ImageMarkEditor.this.createImageElement(path);
                        if(ImageMarkEditor.this.getCurrentPainter().getEditView() != null) {
                            ImageMarkEditor.this.getCurrentPainter().getEditView().scrollToElement(model);
                        }
                    } else {
                        if (!(element instanceof ImageBoxElementModel)) {
                            return;
                        }
                        ImageBoxElementModel model = (ImageBoxElementModel) element;
                        ImageMarkEditor.this.updateImageLocalPath(model, path);
                    }
                }
            }

            private void applyImagePath(String path) {
                ImageMarkEditor.this.replaceElementImage(path, true, false);
            }

            private void applyElementImageLater(BaseElement element, String path) {
                this.applyElementImage(element, path);
            }

            @Override
            public void onResumed() {
                this.pendingPath = null;
            }

            @Override
            public void compressImage(@Nullable TemplatePhotoFragment.PathCallback callback) {
                // No pending path: the callback is answered immediately and no dialog or
                // compression starts.
                if (this.pendingPath == null) {
                    if(callback != null) {
                        callback.onPathReady("");
                    }
                } else {
                    // Video files get a cancelable dialog, so cancelling stops compression
                    // outright; image files only raise a cancel-requested flag.
                    int progressType = MediaUtils.isVideo(this.pendingPath) ? 1 : 0;
                    ImageMarkEditor.this.showProgressDialog(R.string.compress_elment, progressType, progressType != 0);
                    Handler handler = new Handler();
                    ImageMarkEditor.this.compressImage(this.pendingPath, new MediaCompressor.ProcessCallback() {
                        private void finishCompress(String result, TemplatePhotoFragment.PathCallback resultCallback) {
                            ImageMarkEditor.this.replaceElementImage(result, false, true);
                            if (resultCallback != null) {
                                resultCallback.onPathReady(result);
                            }

                        }

                        private void notifyCompressFailure(boolean showToast) {
                            if (showToast) {
                                ToastUtils.show(R.string.compress_fail);
                            }

                            ImageMarkEditor.this.dismissDialogLater();
                        }

                        @Override
                        public void onCancel() {
                            this.notifyCompressFailure(false);
                        }

                        @Override
                        public void onFail() {
                            this.notifyCompressFailure(true);
                        }

                        @Override
                        public void onProgress(int percent) {
                            ImageMarkEditor.this.updateExportProgress(percent);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // The compressed result is applied on the thread that created the
                            // handler, then the dialog is dismissed through the UI thread.
                            handler.post(() -> {
                                finishCompress(result, callback);
                            });
                            ImageMarkEditor.this.dismissDialogLater();
                        }
                    });
                }
            }

            // pendingPath is set before the posted update runs, so a compressImage call that
            // follows immediately already has a file.
            @Override
            public void replaceElementImage(@Nullable BaseElement element, String path) {
                (new Handler()).post(() -> {
                    applyElementImageLater(element, path);
                });
                this.pendingPath = path;
            }

            @Override
            public void replaceImagePath(String path) {
                (new Handler()).post(() -> {
                    applyImagePath(path);
                });
                this.pendingPath = path;
            }
        };
        // Same forwarding listener as in the config constructor, shared by every painter once
        // bindPainters runs.
        this.gestureForwarder = new ElementEventListener() {
            @Override
            public void onElementSelect(BaseElement element) {
                ImageMarkStatisticUtils.trackUserAction("mirror", ImageMarkStatisticUtils.getElementKind(element), ImageMarkEditor.this.editorListener.getImageMode());
                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onElementSelect(element);
                }

            }

            @Override
            public void onElementGesture(BaseElement element, @Nullable BaseElement.GestureType type) {
                // A null gesture type or any type other than translate, scale or rotate skips
                // statistics but is still forwarded.
                String statHandler = null;
                if (type != null) {
                    switch (type) {
                        case TRANSLATE:
                            statHandler = "";
                            break;
                        case SCALE:
                            statHandler = "";
                            break;
                        case ROTATE:
                            statHandler = "";
                    }
                }

                if (statHandler != null) {
                    ImageMarkStatisticUtils.trackUserAction(statHandler, ImageMarkStatisticUtils.getElementKind(element), ImageMarkEditor.this.editorListener.getImageMode());
                }

                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onElementGesture(element, type);
                }

            }

            @Override
            public void onTargetSelect(ElementViewBridge bridge) {
                if (bridge.getElement() != null) {
                    ImageMarkStatisticUtils.trackUserAction("delete", ImageMarkStatisticUtils.getElementKind(bridge.getElement()), ImageMarkEditor.this.editorListener.getImageMode());
                    ImageMarkEditor.this.containsElement(bridge.getElement());
                }

                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onTargetSelect(bridge);
                }

            }

            @Override
            public void onTargetAction(ElementViewBridge bridge, int index, @Nullable String action) {
                PictureElementModel pictureElementModel;
                BaseElement baseElement = bridge.getElement();
                // Crop opens the element crop menu and matting launches matting with request code
                // 9195; both apply only to picture elements.
                if(baseElement instanceof PictureElementModel) {
                    pictureElementModel = (PictureElementModel)baseElement;
                    if ("crop".equals(action)) {
                        ImageMarkStatisticUtils.trackUserAction("crop", ImageMarkStatisticUtils.getElementKind(pictureElementModel), ImageMarkEditor.this.editorListener.getImageMode());
                        ImageMarkEditor.this.openImageCrop(pictureElementModel, false);
                    } else if ("matting".equals(action)) {
                        ImageMarkStatisticUtils.trackUserAction("matting", ImageMarkStatisticUtils.getElementKind(pictureElementModel), ImageMarkEditor.this.editorListener.getImageMode());
                        ImageMarkEditor.this.mattingImage(pictureElementModel, true);
                    }
                }

                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onTargetAction(bridge, index, action);
                }

            }

            @Override
            public void onCanvasMove(boolean hideMenu, float x, float y) {
                ImageMarkEditor.this.notifyPainterClicked();
                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onCanvasMove(hideMenu, x, y);
                }

            }

            @Override
            public void onElementRelease(BaseElement element) {
                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onElementRelease(element);
                }

            }

            @Override
            public void onTargetRelease(ElementViewBridge bridge) {
                // The duplicate offset is 25 dp turned into canvas units by dividing by the
                // painter scale, so it looks the same at any zoom.
                float paddedOffset = DensityUtils.dpToPx(IxsatixApplication.getContext(), 25.0F) / ImageMarkEditor.this.getPainterScale();
                if (bridge.getElement() != null) {
                    ImageMarkStatisticUtils.trackUserAction("copy", ImageMarkStatisticUtils.getElementKind(bridge.getElement()), ImageMarkEditor.this.editorListener.getImageMode());
                }

                if (bridge.getElement() instanceof StickElementModel) {
                    StickElementModel createdElementModel = (StickElementModel)bridge.getElement().clone();
                    createdElementModel.setLeftTop(createdElementModel.getLeft() + paddedOffset, createdElementModel.getTop() + paddedOffset);
                    createdElementModel.setIdentify(BaseElement.getNextIdentify());
                    ImageMarkEditor.this.canEditElement(createdElementModel);
                }

                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onTargetRelease(bridge);
                }

            }

            @Override
            public void onElementChange(BaseElement element) {
                ImageMarkStatisticUtils.trackUserAction("highlight", ImageMarkStatisticUtils.getElementKind(element), ImageMarkEditor.this.editorListener.getImageMode());
                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onElementChange(element);
                }

            }

            @Override
            public void onClick(ElementViewBridge bridge) {
                BaseElement targetElement = bridge.getElement();
                // Clicks on empty space are dropped without forwarding.
                if (targetElement != null) {
                    ImageMarkEditor.this.onElementClicked(bridge, targetElement);
                    if (ImageMarkEditor.this.gestureListener != null) {
                        ImageMarkEditor.this.gestureListener.onClick(bridge);
                    }

                }
            }

            @Override
            public void onDoubleClick(BaseElement element) {
                ImageMarkEditor.this.onTextDoubleClicked(element);
                if (ImageMarkEditor.this.gestureListener != null) {
                    ImageMarkEditor.this.gestureListener.onDoubleClick(element);
                }

            }
        };
        // The given painter becomes page 0, so getCurrentPainter returns it only while the host's
        // current index is 0.
        this.painters.add(painter);
        this.activityRef = new WeakReference(activity);
        this.editorListener = editorListener;
        // Binding runs after the painter is in the list, for the same reason as in the config
        // constructor.
        this.bindPainters();
        this.initWatermark();
    }

    /**
     * Each painter gets its own ElementInterceptor and UndoRedoListener, a listener that passes
     * PainterInfo changes to the host, and a selection listener that routes changes to
     * onElementSelectionChanged. All painters share gestureForwarder.
     */
    private void bindPainters() {
        Iterator iterator = this.painters.iterator();

        while(iterator.hasNext()) {
            PainterEditor painter = (PainterEditor)iterator.next();
            painter.setGestureInterceptor(this.createViewHelper());
            painter.setActionListener(new UndoRedoListener());
            // Info changes go straight to the host, whichever painter they come from.
            painter.setInfoChangeListener(new ElementContent.InfoChangeListener() {
                @Override
                public void onInfoChanged(PainterInfo painterInfo) {
                    ImageMarkEditor.this.editorListener.onPainterInfoChanged(painterInfo);
                }
            });
            painter.setElementSelectedChangeListener(new PainterLayout.SelectedChangeListener() {
                @Override
                public boolean onBeforeSelectChange(@Nullable BaseElement previous, @Nullable BaseElement next, boolean hideMenu) {
                    return false;
                }

                @Override
                public void onSelectChanged(@Nullable BaseElement previous, @Nullable BaseElement next, boolean hideMenu) {
                    ImageMarkEditor.this.onElementSelectionChanged(previous, next, hideMenu);
                }
            });
            // One forwarder instance serves every page, so gesture statistics and reactions are
            // the same on all pages.
            painter.setElementGestureListener(this.gestureForwarder);
        }

    }

    private void initWatermark() {
        WatermarkHolder.loadWatermark();
    }

    private ElementGestureInterceptor createViewHelper() {
        return new ImageMarkEditor.ElementInterceptor();
    }

    /**
     * Dismissal goes through ThreadUtils.runOnUiThread, so this can be called from compression
     * callbacks on any thread. The task reads progressDialog when it runs, not when it is queued.
     */
    private void dismissDialogLater() {
        ImageMarkEditor painterTabItem = this;
        ThreadUtils.runOnUiThread(() -> {
            painterTabItem.dismissProgressDialog();
        });
    }

    /**
     * In batch mode every page loses its non-background elements; otherwise only the current page
     * does.
     */
    private void clearAllElements() {
        if (this.editorListener.isBatchEnabled()) {
            Iterator iterator = this.painters.iterator();

            while(iterator.hasNext()) {
                PainterEditor painter = (PainterEditor)iterator.next();
                this.clearNonBackgroundElements(painter);
            }
        } else {
            this.clearNonBackgroundElements(this.getCurrentPainter());
        }
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Clones every element of a layout and fits each clone from the layout's size to the target
     * size. Mosaics are skipped, vertical right-to-left text becomes left-to-right, and drawn
     * strokes stop catching gestures. Watermarks become draggable and resizable, fullscreen ones
     * stretched to the whole target. A second pass links the cloned line frames to the cloned line
     * frame background.
     */
    private List<BaseElement> copyLayoutElements(PainterInfo.Layout selectedLayout, float width, float height) {
        float selectedWidth = selectedLayout.getWidth();
        float selectedHeight = selectedLayout.getHeight();
        List<BaseElement> elements = selectedLayout.getAllElements(false);
        List<BaseElement> results = new ArrayList();
        Iterator elementIterator = elements.iterator();

        while(elementIterator.hasNext()) {
            BaseElement element = (BaseElement)elementIterator.next();
            // Working on clones leaves the layout's own elements untouched, so the same layout can
            // be applied to several painters.
            BaseElement cloned = element.clone();
            // Mosaic elements are never copied into a page.
            if (cloned instanceof MosaicElementModel) {
                continue;
            }

            if (cloned instanceof TextElementModel) {
                TextElementModel measured = (TextElementModel)cloned;
                // Only the writing mode changes; other vertical and horizontal text keeps its
                // mode.
                if (android.text.TextUtils.equals(measured.getWritingMode(), "vertical-rl")) {
                    measured.setWritingMode("vertical-lr");
                }
            } else if (cloned instanceof ArrowElementModel || cloned instanceof LineFrameElementModel || cloned instanceof ScrawlElementModel) {
                // Arrows, line frames and scrawls are copied but set to stop catching gestures.
                cloned.setShouldCatchGesture(false);
            }

            // Position and size are mapped from the layout's width and height to the given width
            // and height.
            ElementLayoutUtil.layoutElementInRect(cloned, cloned.getLeft(), cloned.getTop(), cloned.getWidth(), cloned.getHeight(), selectedWidth, selectedHeight, width, height);
            if (cloned instanceof WatermarkElementModel2) {
                WatermarkElementModel2 watermarkModel = (WatermarkElementModel2)cloned;
                watermarkModel.setDragable(true);
                watermarkModel.setResizable(true);
                // A fullscreen watermark ignores that mapping and covers the whole target, for
                // example left 0, top 0, 1080 by 1920 on a 1080 by 1920 page.
                if (watermarkModel.isFullscreenWaterType()) {
                    watermarkModel.setLeftTop(0.0F, 0.0F);
                    watermarkModel.setWidth(width);
                    watermarkModel.setHeight(height);
                }
            }

            results.add(cloned);
        }

        // The background is given the cloned frames rather than the layout's originals. If the
        // layout held several line frame backgrounds, only the last one found receives the list.
        List<LineFrameElementModel> lineFrames = new ArrayList();
        LineFrameBackgroundElementModel lineFrameBg = null;
        Iterator resultIterator = results.iterator();

        while(resultIterator.hasNext()) {
            BaseElement element = (BaseElement)resultIterator.next();
            if (element instanceof LineFrameBackgroundElementModel) {
                lineFrameBg = (LineFrameBackgroundElementModel)element;
            } else if (element instanceof LineFrameElementModel) {
                lineFrames.add((LineFrameElementModel)element);
            }
        }

        if (lineFrameBg != null) {
            lineFrameBg.setLineFrames(lineFrames);
        }

        return results;
    }

    /**
     * Takes only the first decode result. With no results the model is left unchanged and an empty
     * list is returned.
     */
    private List<Action> updateQrCodeImage(ImageBoxElementModel model, String path, List<DecodeResult> results, boolean notify) {
        List<Action> actions = new ArrayList();
        if (results.size() == 0) {
            return actions;
        } else {
            DecodeResult first = results.get(0);
            model.setQrCodeLocalImagePath(path, first);
            // An UPDATE action is added only when refreshElement reports a change, so an unchanged
            // refresh produces no undo entry.
            if (this.getCurrentPainter().refreshElement(model)) {
                actions.add(new Action(model, Action.ActionType.UPDATE));
            }

            // Linked elements are synced only when notify is set; the sync itself passes false, so
            // it never recurses.
            if (notify) {
                actions.addAll(this.syncLinkedElements(model, results));
            }

            return actions;
        }
    }

    /**
     * autoStroke is passed on to setLocalImagePath. The returned actions are meant for the caller
     * to wrap in an ActionRecord; this method records nothing itself.
     */
    private List<Action> updateLocalImage(ImageBoxElementModel model, String path, boolean autoStroke, boolean notify) {
        List<Action> actions = new ArrayList();
        model.setLocalImagePath(path, autoStroke);
        if (this.getCurrentPainter().refreshElement(model)) {
            actions.add(new Action(model, Action.ActionType.UPDATE));
        }

        if (notify) {
            actions.addAll(this.syncLinkedElements(model, null));
        }

        return actions;
    }

    /**
     * Copies the source's current url onto every other image box on the current page with the same
     * link id. Linked QR elements reuse the decode results when the url is an image and results
     * exist; every other linked element gets a plain image update with autoStroke on. Returns an
     * empty list when the source has no usable link id or url.
     */
    private List<Action> syncLinkedElements(ImageBoxElementModel sourceElement, @Nullable List<DecodeResult> results) {
        String sourceLinkId = sourceElement.getLinkId();
        String url = sourceElement.getUrl();
        // Example: a source with link id a1 and url /x.png updates every other image box whose
        // link id is a1. An empty url returns an empty list without touching anything.
        if (ValueChecks.isNonEmptyAndNotZero(sourceLinkId) && !android.text.TextUtils.isEmpty(url)) {
            List<Action> actions = new ArrayList();
            List<BaseElement> elements = this.getCurrentPainter().getAllElements2(true);

            for(int i = 0; i < elements.size(); ++i) {
                BaseElement currentElement = elements.get(i);
                // isTheSame excludes the source itself, and TextUtils.equals compares the link ids
                // as text.
                if (currentElement instanceof ImageBoxElementModel && !currentElement.isTheSame(sourceElement) && android.text.TextUtils.equals(sourceLinkId, currentElement.getLinkId())) {
                    ImageBoxElementModel imageElement = (ImageBoxElementModel)currentElement;
                    // Linked updates pass notify false, so they add their own UPDATE actions
                    // without starting another sync.
                    if (imageElement.isQRCode() && MediaUtils.isImage(url) && results != null && results.size() > 0) {
                        assert url != null;
                        actions.addAll(this.updateQrCodeImage(imageElement, url, results, false));
                    } else {
                        assert url != null;
                        actions.addAll(this.updateLocalImage(imageElement, url, true, false));
                    }
                }
            }

            return actions;
        } else {
            return new ArrayList();
        }
    }

    /**
     * Posting defers delivery until the current message finishes. currentFragment is read when the
     * task runs, so the result goes to whichever fragment is current then, and to none if it is
     * null.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                if (ImageMarkEditor.this.currentFragment != null) {
                    ImageMarkEditor.this.currentFragment.onActivityResult(requestCode, resultCode, data);
                }

            }
        });
    }

    /**
     * Needs a live activity. Dialog creation runs through ThreadUtils.runOnUiThread, so this can
     * be called from any thread.
     */
    private void showProgressDialog(int labelRes, int mode, final boolean cancelable) {
        final Activity activity = this.getActivity();
        if (activity != null) {
            ImageMarkEditor painterTabItem = this;
            ThreadUtils.runOnUiThread(() -> {
                painterTabItem.showExportProgress(activity, labelRes, mode, cancelable);
            });
        }
    }

    /**
     * Posts the report through ThreadUtils.post. For type 1 exports every output path is also
     * saved to the system album in a TaskExecutor task, and that happens even when exportSilent is
     * set.
     */
    private void finishExport(final int mode, final List<String> outputPaths, final List<Bitmap> outputBitmaps) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (!ImageMarkEditor.this.exportSilent) {
                    ImageMarkEditor.this.editorListener.onExportFinished(outputPaths, outputBitmaps, mode);
                }

                // Only type 1 copies files to the album; other export types leave them where
                // exportPainters wrote them.
                if (mode == 1) {
                    TaskExecutor.getInstance().execute("sync-picture-to-system-library", "image-mark", new Runnable() {
                        private void syncToLibrary(List<String> paths) {
                            Iterator iterator = paths.iterator();

                            while(iterator.hasNext()) {
                                String path = (String)iterator.next();
                                ImageUtils.saveToSystemAlbum(IxsatixApplication.getContext(), path);
                            }

                        }

                        @Override
                        public void run() {
                            this.syncToLibrary(outputPaths);
                        }
                    });
                }

            }
        });
    }

    /**
     * Each call builds a fresh LoadingDialog and overwrites progressDialog, so only the latest
     * dialog can be updated or dismissed by the other helpers.
     */
    private void showExportProgress(Activity activity, int labelRes, int mode, final boolean cancelable) {
        // mode is the progressType chosen by the caller: 0 for images and 1 for video in the
        // template callback.
        this.progressDialog = new LoadingDialog(activity, labelRes, mode);
        this.progressDialog.setShowCancelDelayed(true);
        this.progressDialog.setTimeout(3000);
        this.progressDialog.setOnCancelListener((dialog) -> {
            onProgressCancel(cancelable, dialog);
        });
        this.progressDialog.show();
        // The compressor's cancel flag is reset after the dialog shows, so a cancel from an
        // earlier job does not stop the new one.
        MediaCompressor.setCancelRequested(false);
    }

    /**
     * Adds a new element for the path and scrolls the edit view to it; inside an ImageMarkActivity
     * the element is a PictureElementModel, elsewhere a plain image element.
     */
    private void addImageElement(Activity activity, String path) {
        ImageBoxElementModel model = activity instanceof ImageMarkActivity ? this.createPictureElement(path) : this.createImageElement(path);
        if (this.getCurrentPainter().getEditView() != null) {
            this.getCurrentPainter().getEditView().scrollToElement(model);
        }

    }

    /**
     * Deletes every element of the painter except background elements.
     */
    private void clearNonBackgroundElements(PainterEditor painter) {
        Iterator iterator = painter.getAllElements2(false).iterator();

        while(iterator.hasNext()) {
            BaseElement element = (BaseElement)iterator.next();
            if (!(element instanceof BackgroundElementModel)) {
                painter.deleteElement(element);
            }
        }

    }

    /**
     * Settings are copied before elements, so every layout on the painter has the watermark flag
     * and materials before the clones are appended.
     */
    private void applyLayoutSettings(PainterEditor painter, Layout layout) {
        this.copyLayoutSettings(painter, layout);
        this.copyLayoutElementsToPainter(painter, layout);
    }

    /**
     * An element already on the page is updated in place; a new one is centred and added.
     */
    private void addOrUpdateQrCode(QRCodeGroupElementModel group) {
        PainterEditor painter = this.getCurrentPainter();
        if (painter.containsElement(group)) {
            painter.updateElement(group);
        } else {
            // Example: on a 1080 by 1920 page a 540 by 540 group goes to left 270, top 690, which
            // centres it.
            group.setLeftTop(painter.getWidth2() / 2.0F - group.getWidth() / 2.0F, painter.getHeight2() / 2.0F - group.getHeight() / 2.0F);
            painter.addElement(group);
        }
    }

    /**
     * Copies text and size from the edited tag onto the selected tag, then updates it. Nothing
     * happens when the selection is not a tag.
     */
    private void updateTagElement(TagElementModel template) {
        PainterEditor painter = this.getCurrentPainter();
        BaseElement selected = painter.getSelectedElement();
        if (selected instanceof TagElementModel) {
            TagElementModel element = (TagElementModel)selected;
            element.setContent(template.getTextContent());
            element.setWidth(template.getWidth());
            element.setHeight(template.getHeight());
            NinePatchElementModel newBackground = template.getNinePatchSubElementModel();
            NinePatchElementModel oldBackground = element.getNinePatchSubElementModel();
            TextElementModel newText = template.getTextSubElementModel();
            TextElementModel oldText = element.getTextSubElementModel();
            // Sub-element sizes are copied only when both the edited tag and the selected tag have
            // that sub-element.
            if (newBackground != null && oldBackground != null) {
                oldBackground.setWidth(newBackground.getWidth());
                oldBackground.setHeight(newBackground.getHeight());
            }

            if (newText != null && oldText != null) {
                oldText.setWidth(newText.getWidth());
                oldText.setHeight(newText.getHeight());
            }

            painter.updateElement(element);
        }

    }

    /**
     * Only refreshes an open TextEditorFragment. A null element, or any other menu being open, is
     * ignored.
     */
    private void updateTextEditor(@Nullable TextElementModel element) {
        if (element != null) {
            if (this.currentFragment instanceof TextEditorFragment) {
                TextEditorFragment fragment = (TextEditorFragment)this.currentFragment;
                fragment.updateSelectTextElement(element);
            }
        }

    }

    /**
     * The editor receives the colors collected from the current page. editType picks what the
     * editor shows: setCurrentFragment passes 0 from the content button, 1 from the style button
     * and 2 from the color button.
     */
    private void openTextEditor(TextElementModel element, int editType) {
        this.showFragment(TextEditorFragment.newInstance(element, TextColorUtils.collectCanvasColors(this.getCurrentPainter()), editType));
    }

    // Exports the painters one after another and reports all results once the last one is done.
    private void exportPainters(final List<PainterEditor> painters, final int index, final List<String> paths, final List<Bitmap> bitmaps, final int type, @Nullable List<ExportCoverConfig> configs) {
        // Each success or failure starts the next index, and an index past the end reports the
        // whole export. paths holds only successful exports, so after a failure its positions no
        // longer match painter indexes.
        if (index >= painters.size()) {
            this.finishExport(type, paths, bitmaps);
        } else {
            // The file name is the directory, the current millis and the page index run together
            // plus .png; for example millis 5000 and index 2 give 50002.png. Type 1 writes to
            // storageDir, other types to exportDir. When configs is non-null it needs an entry at
            // every painter index.
            painters.get(index).exportCover((type == 1 ? StoragePaths.storageDir : StoragePaths.exportDir) + System.currentTimeMillis() + index + ".png", configs == null ? null : configs.get(index), new ExportCallback() {
                private void exportNext() {
                    ImageMarkEditor.this.exportPainters(painters, index + 1, paths, bitmaps, type, configs);
                }

                @Override
                public void onExportStart() {
                    // Only the first page clears the renderer's image url directory, so files made
                    // for later pages of the same export are kept. A failed delete is printed and
                    // ignored.
                    if (index == 0) {
                        try {
                            FileUtils.deleteDirectory(ElementRenderer.IMAGE_URL_PATH_DIR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onProgress(final int percent) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // Overall percent across pages. Example: 3 pages, index 1 at 50
                            // percent gives (100 + 50) * 100 / 300 = 50.
                            float overProgress = painters.size() * 100;
                            float currentOverProgress = index * 100 + percent;
                            ImageMarkEditor.this.editorListener.onExportProgress((int)(currentOverProgress * 100.0F / overProgress));
                        }
                    });
                }

                public void handleBitmap(Bitmap bitmap, @Nullable String path) {
                    if (StringUtils.isNotEmpty(path)) {
                        paths.add(path);
                    }

                    // Type 3 keeps the bitmaps for the host; every other type recycles each bitmap
                    // at once, unless it is already recycled.
                    if (type == 3) {
                        bitmaps.add(bitmap);
                    } else if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    this.exportNext();
                }

                @Override
                public void onExportFail(Exception e) {
                    // A failed page is skipped: no path or bitmap is added and the export moves on
                    // to the next page.
                    this.exportNext();
                }

                @Override
                public void onExportSuccess(Object o, @Nullable String path) {
                    this.handleBitmap((Bitmap)o, path);
                }
            });
        }
    }

    /**
     * A cancelable dialog, used for video compression, cancels the compressor at once; a
     * non-cancelable one only sets MediaCompressor's cancel-requested flag.
     */
    private static void onProgressCancel(boolean cancelable, DialogInterface dialog) {
        if (cancelable) {
            MediaCompressor.cancelCompression();
        } else {
            MediaCompressor.setCancelRequested(true);
        }

    }

    /**
     * Text elements open the editor directly. A text sticker group, or any element inside one,
     * opens the editor on the group's first text element after selecting it. The element itself is
     * selected at the end, except when a group holds no text element, which returns early.
     */
    private void openEditorForElement(@Nullable BaseElement element, int editType) {
        if (element instanceof TextElementModel) {
            this.openTextEditor((TextElementModel)element, editType);
        } else if (element != null && (element instanceof TextStickGroupElementModel || element.getTopGroupElement() instanceof TextStickGroupElementModel)) {
            // For the group itself the group is searched; for a member, its top group is searched.
            BaseElement text = TextElementUtils.getFirstTextElement(element instanceof TextStickGroupElementModel ? (GroupElementModel)element : element.getTopGroupElement());
            if (text == null) {
                return;
            }

            text.setSelected(true);
            this.openTextEditor((TextElementModel)text, editType);
        }

        // Runs for every kind, including null and non-text elements, which are only selected.
        this.updateElement(element);
    }

    /**
     * Copies are appended on top of the painter's current elements; nothing is cleared first.
     */
    private void copyLayoutElementsToPainter(PainterEditor painter, Layout layout) {
        List<BaseElement> copies = this.copyLayoutElements(layout, painter.getWidth2(), painter.getHeight2());
        Iterator iterator = copies.iterator();

        while(iterator.hasNext()) {
            BaseElement copied = (BaseElement)iterator.next();
            painter.appendElement(copied);
        }

    }

    /**
     * Swaps the image while keeping the element's centre and its size relative to a fitted image.
     * Example: an element of 200 by 100 whose old image fits the page at 400 by 200 has ratios 0.5
     * and 0.5. The new image is fitted to the page, scaled by those ratios through onParentScale,
     * then recentred on the old centre.
     */
    private void replaceImageFit(ImageBoxElementModel element, String path) {
        PainterEditor painter = this.getCurrentPainter();
        float centerX = element.getLeft() + element.getWidth() / 2.0F;
        float centerY = element.getTop() + element.getHeight() / 2.0F;
        RectF imageRect = ElementSizeUtil.fitRectFromString(element.getUrl(), painter.getWidth2(), painter.getHeight2());
        // The ratios compare the element's current size with the size its old url would have when
        // fitted to the page.
        float ratioX = element.getWidth() / imageRect.width();
        float ratioY = element.getHeight() / imageRect.height();
        // A near-zero ratio falls back to 1 on both axes, so the new image is not collapsed to
        // nothing.
        if (FloatUtils.isAlmostZero(ratioX) || FloatUtils.isAlmostZero(ratioY)) {
            ratioX = 1.0F;
            ratioY = 1.0F;
        }

        // Fitting replaces the element's size before onParentScale applies the saved ratios.
        ElementSizeUtil.fitModelToImage(element, path, painter.getWidth2(), painter.getHeight2());
        element.onParentScale(ratioX, ratioY);
        element.setLeft(centerX - element.getWidth() / 2.0F);
        element.setTop(centerY - element.getHeight() / 2.0F);
        element.setLocalImagePath(path, true);
        this.getCurrentPainter().updateElement(element);
    }

    /**
     * Needs a selection. The tag, the background and the selected element's global scale go to
     * TagEditActivity, and its result comes back under request code 558.
     */
    private void openTagEditor(TagElementModel element) {
        BaseElement selected = this.getSelectedElement();
        if (selected == null) {
            return;
        }
        BackgroundElementModel background = this.getBackgroundElement();
        Activity activity = this.getActivity();
        if (activity != null) {
            TagEditActivity.launch(activity, element, background, selected.getGlobalScale(), 558);
        }

    }

    /**
     * Copies the watermark flag and the materials meta value from the source layout to every
     * layout of the painter; a missing materials entry is copied as null.
     */
    private void copyLayoutSettings(PainterEditor painter, Layout source) {
        Iterator iterator = painter.getPainterInfo().getLayouts().iterator();

        while(iterator.hasNext()) {
            PainterInfo.Layout destination = (PainterInfo.Layout)iterator.next();
            destination.setWatermarkEnable(source.isWatermarkEnable());
            Object materials = source.getMetaInfo().get("materials");
            destination.getMetaInfo().put("materials", materials);
        }

    }

    private void openElementMenu(@Nullable BaseElement element, boolean animate) {
        if (element != null) {
            this.editorListener.openTextPropertyMenu(element, animate);
        }

    }

    /**
     * Moves the progress update to the UI thread so compression callbacks can call it from any
     * thread.
     */
    private void updateExportProgress(final int percent) {
        ImageMarkEditor painterTabItem = this;
        ThreadUtils.runOnUiThread(() -> {
            painterTabItem.updateDialogProgress(percent);
        });
    }

    private void openElementProperties(BaseElement element, boolean animate) {
        this.editorListener.openSvgPropertyMenu(element, animate);
    }

    /**
     * The background is replaced only when its url differs from the path, and the host is told
     * afterwards. With no background element the replacement always runs.
     */
    private void replaceBackground(String path) {
        BackgroundElementModel bgElement = this.getBackgroundElement();
        if (bgElement == null || !path.equals(bgElement.getUrl())) {
            this.replaceBackgroundUrl(path);
            this.editorListener.onBackgroundReplaced();
        }

    }

    private void requestStickerPropertyMenu(boolean animate) {
        this.editorListener.openStickerPropertyMenu(animate);
    }

    private void updateDialogProgress(int percent) {
        if (this.progressDialog != null) {
            this.progressDialog.setPercent(percent);
        }

    }

    /**
     * Null elements are ignored; otherwise the host decides how to open the watermark property
     * menu.
     */
    private void requestWatermarkPropertyMenu(@Nullable BaseElement element, boolean animate) {
        if (element != null) {
            this.editorListener.openWatermarkPropertyMenu(element, animate);
        }

    }

    /**
     * Used for element crop results. Matting metadata and the origin url are cleared, because the
     * cropped file becomes the new source, then the image is updated without auto stroke, linked
     * elements follow, and the page redraws.
     */
    private void replaceImageUrl(String path) {
        BaseElement selected = this.getCurrentPainter().getSelectedElement();
        if (!(selected instanceof ImageBoxElementModel)) {
            return;
        }

        final ImageBoxElementModel element = (ImageBoxElementModel)selected;
        // Removing thirdParty together with the origin url means a later matting starts from the
        // cropped image.
        element.getMetaInfo().remove("thirdParty");
        element.setOriginUrl(null);
        EventBus.getDefault().post(new MarkMattingTextEvent(false, true));
        this.updateLocalImage(element, path, false, true);
        this.getCurrentPainter().notifyChanged();
    }

    /**
     * Builds a square QR group half as wide as the page, with one mask image child at 0,0 of the
     * same size; the message is stored in the group's QR meta info. Example: on a 1080-wide page
     * both are 540 by 540.
     */
    private QRCodeGroupElementModel createQrCodeGroup(String content) {
        QRCodeGroupElementModel group = new QRCodeGroupElementModel();
        group.setCategory("QRCODE");
        ImageMarkResourceBean bean = new ImageMarkResourceBean();
        bean.setFunctionType("qrcode");
        bean.setCategoryType(2);
        group.setResourceBean(bean);
        QRCodeElementFactory.getQrCodeMetaInfo(group).put("message", content);
        float width = this.getCurrentPainter().getWidth2() / 2.0F;
        group.setType("group");
        group.setWidth(width);
        group.setHeight(width);
        ImageBoxElementModel qrImage = new ImageBoxElementModel();
        qrImage.setType("mask");
        qrImage.setCategory("QRCODE");
        qrImage.setLeft(0.0F);
        qrImage.setTop(0.0F);
        qrImage.setWidth(width);
        qrImage.setHeight(width);
        qrImage.setUrl("");
        group.setImageUrl("");
        group.getElements().add(qrImage);
        return group;
    }

    /**
     * With the arrow property menu already open, an arrow only refreshes the selected color and no
     * menu is shown. Otherwise a new menu opens, with animate passed to setDisableEnterAnim.
     */
    private void openArrowProperty(BaseElement element, boolean animate) {
        if (this.currentFragment instanceof ArrowPropertyMenuFragment) {
            if (element instanceof ArrowElementModel) {
                ((ArrowPropertyMenuFragment)this.currentFragment).refreshSelectedColor((ArrowElementModel)element);
            }

            return;
        }
        ArrowPropertyMenuFragment fragment = ArrowPropertyMenuFragment.newInstance();
        fragment.setDisableEnterAnim(animate);
        this.showFragment(fragment);
    }

    /**
     * An open scrawl property menu is updated in place with the element's color and size;
     * otherwise a new one opens.
     */
    private void openScrawlProperty(BaseElement element, boolean animate) {
        if (this.currentFragment instanceof ScrawlPropertyMenuFragment) {
            ((ScrawlPropertyMenuFragment)this.currentFragment).changeCurrentSelectColorAndSize(element);
        } else {
            ScrawlPropertyMenuFragment fragment = new ScrawlPropertyMenuFragment();
            fragment.setDisableEnterAnim(animate);
            this.showFragment(fragment);
        }

    }

    /**
     * Returns the element if it is a text group, otherwise the nearest ancestor that is one. The
     * walk stops at the first parent that is not a BaseElement and then returns null.
     */
    @Nullable
    private BaseGroupElement findTextGroup(BaseElement element) {
        if (this.isTextGroup(element)) {
            return (BaseGroupElement)element;
        } else {
            for(ElementContainer current = element.getParent(); current instanceof BaseElement; current = ((BaseElement)current).getParent()) {
                BaseElement candidate = (BaseElement)current;
                if (this.isTextGroup(candidate)) {
                    return (BaseGroupElement)candidate;
                }
            }

            return null;
        }
    }

    /**
     * The category test ignores case, so TEXT and Text both count.
     */
    private boolean isTextGroup(BaseElement element) {
        return element instanceof BaseGroupElement && "text".equalsIgnoreCase(element.getCategory());
    }

    /**
     * Decides whether the open menu stays, then opens the property menu for the element. Draw-type
     * menus always stay. Property menus stay only when the element matches their kind. Any other
     * menu stays only when the element or its top group is selected. Example: with the arrow
     * property menu open, selecting a text element finishes it and opens the text property menu.
     */
    private void checkMenuAfterSelect(BaseElement element) {
        if (this.currentFragment == null) {
            this.openPropertyForElement(element, false);
        } else {
            boolean hideMenu = false;
            boolean isPropertyMenu = this.currentFragment.isPropertyTypeMenu();
            // Draw-type menus skip every check, so hideMenu stays false for them.
            if (!this.currentFragment.isDrawTypeMenu()) {
                boolean isMatch;
                if (this.currentFragment instanceof ImagePropertyFragment) {
                    isMatch = element instanceof ImageBoxElementModel;
                    hideMenu = !isMatch;
                } else if (this.currentFragment instanceof TextPropertyMenuFragment) {
                    if (!(element instanceof TextElementModel) && !(element.getTopGroupElement() instanceof TextStickGroupElementModel)) {
                        hideMenu = true;
                    } else {
                        hideMenu = false;
                    }
                } else if (this.currentFragment instanceof ScrawlPropertyMenuFragment) {
                    if (!(element instanceof ScrawlElementModel) && !(element instanceof LineFrameElementModel)) {
                        hideMenu = true;
                    } else {
                        hideMenu = false;
                    }
                } else if (this.currentFragment instanceof ArrowPropertyMenuFragment) {
                    isMatch = element instanceof ArrowElementModel;
                    hideMenu = !isMatch;
                } else if (this.currentFragment instanceof TextEditorFragment) {
                    isMatch = element instanceof TextElementModel;
                    hideMenu = !isMatch;
                } else if (!(this.currentFragment instanceof SvgPropertyMenuFragment) && !(this.currentFragment instanceof SvgMenuFragment)) {
                    if (this.currentFragment instanceof StickerPropertyMenuFragment) {
                        isMatch = element instanceof StickElementModel;
                        hideMenu = !isMatch;
                    } else if (!(this.currentFragment instanceof WatermarkPropertyFragment) && !(this.currentFragment instanceof WatermarkEditorFragment)) {
                        // A selected element keeps any other menu. An unselected element keeps it
                        // only through a selected top group, and an element with no top group
                        // closes it.
                        if (!element.isSelected()) {
                            BaseGroupElement topElement = element.getTopGroupElement();
                            if (topElement == null) {
                                hideMenu = true;
                            } else {
                                isMatch = topElement.isSelected();
                                hideMenu = !isMatch;
                            }
                        }
                    } else {
                        isMatch = element instanceof WatermarkElementModel2;
                        hideMenu = !isMatch;
                    }
                } else {
                    isMatch = element instanceof SvgElementModel;
                    hideMenu = !isMatch;
                }
            }

            // finish runs before the next menu opens, so the old menu is gone before its
            // replacement is shown.
            if (hideMenu) {
                this.currentFragment.finish();
            }

            // isPropertyMenu was read before finish. Moving from one property menu to another
            // passes true, which the property helpers hand to setDisableEnterAnim.
            this.openPropertyForElement(element, isPropertyMenu);
        }

    }

    /**
     * Opens the SVG menu only if it is not already open; the element must be an SvgElementModel
     * for the cast to hold.
     */
    private void openSvgMenu(@Nonnull BaseElement element) {
        if (!(this.currentFragment instanceof SvgMenuFragment)) {
            SvgMenuFragment fragment = SvgMenuFragment.newInstance((SvgElementModel)element);
            fragment.setDisableEnterAnim(false);
            this.showFragment(fragment);
        }
    }

    /**
     * Mattes the page background. It requires a background with an origin url; batch mode only
     * shows a toast and matting still runs on the current page. A non-zero work id from the
     * metadata reopens that matting job, zero starts one-stop matting, and the result returns
     * under 9196.
     */
    public void openMattingEditor() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        BackgroundElementModel backgroundElement = this.getCurrentPainter().getBackgroundElement();
        if (backgroundElement != null && !StringUtils.isEmpty(backgroundElement.getOriginUrl())) {
            AnalyticsInfo.getInstance().setSourceInfo("", "");
            if (this.editorListener.isBatchEnabled()) {
                ToastUtils.show(R.string.mark_function_only_support_single_mode_toast);
            }

            int model = ThirdPartyDataParser.getMattingWorkId(backgroundElement.getMetaInfo());
            if (model != 0) {
                MattingRouter.openImageMatting(activity, backgroundElement.getOriginUrl(), model, false, 9196);
            } else {
                MattingRouter.openOneStopMatting(activity, backgroundElement.getOriginUrl(), 9196);
            }

        } else {
            ToastUtils.show(R.string.mark_matting_unable_to_identify);
        }
    }

    /**
     * Erases on the page background. It requires a background url; batch mode only warns, and the
     * result returns under 9198.
     */
    public void openEraserEditor() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        BackgroundElementModel backgroundElement = this.getCurrentPainter().getBackgroundElement();
        if (backgroundElement != null && !StringUtils.isEmpty(backgroundElement.getUrl())) {
            if (this.editorListener.isBatchEnabled()) {
                ToastUtils.show(R.string.mark_function_only_support_single_mode_toast);
            }

            ImageInpaintLauncher.openImageInpaint(activity, backgroundElement.getUrl(), 9198);
        } else {
            ToastUtils.show(R.string.mark_eraser_unable_to_identify);
        }
    }

    void openTemplateMenu() {
        this.showFragment(TemplateMenuFragment.newInstance());
    }

    void openWatermarkMenu() {
        this.showFragment(WatermarkMenuFragment.newInstance(this.menuIndex, this.defaultTypeIndex));
    }

    /**
     * The fragment is created once and reused on every later open until releaseResources drops it.
     */
    void openScrawlMenu() {
        if (this.scrawlMenuFragment == null) {
            this.scrawlMenuFragment = ScrawlMenuFragment.newInstance();
        }

        this.showFragment(this.scrawlMenuFragment);
    }

    void openMosaicMenu() {
        if (this.mosaicMenuFragment == null) {
            this.mosaicMenuFragment = MosaicMenuFragment.newInstance();
        }

        this.showFragment(this.mosaicMenuFragment);
    }

    void openArrowMenu() {
        if (this.arrowMenuFragment == null) {
            this.arrowMenuFragment = ArrowMenuFragment.newInstance();
        }

        this.showFragment(this.arrowMenuFragment);
    }

    void openTagMenu() {
        this.showFragment(TagMenuFragment.newInstance());
    }

    void openBorderMenu() {
        this.showFragment(BorderMenuFragment.newInstance());
    }

    void openBackgroundMenu() {
        this.showFragment(BackgroundMenuFragment.newInstance());
    }

    void openQrCodeMenu() {
        this.showFragment(QRCodeMenuFragment.newInstance());
    }

    public void openAlphaMenu() {
        this.showFragment(ElementAlphaFragment.newInstance());
    }

    @Nullable
    public ImageMarkBaseFragment getCurrentFragment() {
        return this.currentFragment;
    }

    /**
     * Returns null when the reference was cleared by releaseResources, when it holds null, or when
     * the activity has been collected.
     */
    @Nullable
    protected Activity getActivity() {
        return this.activityRef != null && this.activityRef.get() != null ? this.activityRef.get() : null;
    }

    protected ImageMarkEditorListener getEditorListener() {
        return this.editorListener;
    }

    public void refreshPainter() {
        this.getCurrentPainter().notifyChanged();
    }

    /**
     * Filters the current page's element list from getAllElements2(true) down to text elements, in
     * list order.
     */
    protected List<TextElementModel> getTextElements() {
        List<TextElementModel> textElements = new ArrayList();
        List<BaseElement> elements = this.getPainterElements();
        Iterator iterator = elements.iterator();

        while(iterator.hasNext()) {
            BaseElement element = (BaseElement)iterator.next();
            if (element instanceof TextElementModel) {
                textElements.add((TextElementModel)element);
            }
        }

        return textElements;
    }

    /**
     * Collects canvas paths of the group's elements that count as clickable: category qrcode or
     * mainImg, or type text or mask, all compared ignoring case. Example: a group with a text
     * element, a mask image and a plain sticker yields two paths.
     */
    List<Path> getGroupPaths(GroupElementModel selectedGroup) {
        List<Path> paths = new ArrayList();
        List<BaseElement> elements = selectedGroup.getAllElements(true);
        Iterator iterator = elements.iterator();

        while(iterator.hasNext()) {
            BaseElement element = (BaseElement)iterator.next();
            String category = element.getCategory();
            String type = element.getType();
            // The ternary is true when any of the four tests matches and false only when none
            // does.
            boolean clickable = !"qrcode".equalsIgnoreCase(category) && !"mainImg".equalsIgnoreCase(category) && !"text".equalsIgnoreCase(type) && !"mask".equalsIgnoreCase(type) ? false : true;
            if (clickable) {
                paths.add(element.getElementPathInCanvas(-1, true));
            }
        }

        return paths;
    }

    public void setDefaultTypeIndex(int defaultTypeIndex) {
        this.defaultTypeIndex = defaultTypeIndex;
    }

    /**
     * Out-of-range indexes are ignored, so binding a view for a page that does not exist does
     * nothing.
     */
    public void bindView(int index, GDImageEditView editView) {
        if (index >= 0 && index <= this.painters.size() - 1) {
            this.painters.get(index).setEditView(editView);
        }

    }

    /**
     * Does nothing without painters. Type 2 leaves the host editable and every other type makes it
     * read-only; type 1 also pauses analytics. Every type except 1 first deletes the export
     * directory, so it holds only this run's files.
     */
    public void exportAll(int type, @Nullable List<ExportCoverConfig> coverConfigs) {
        if (this.painters.size() != 0) {
            this.editorListener.setEditable(type == 2);
            if (type == 1) {
                this.editorListener.pauseAnalytics();
            }

            List<String> paths = new ArrayList();
            List<Bitmap> bitmaps = new ArrayList();
            if (type != 1) {
                String dir = StoragePaths.exportDir;
                if (new File(dir).exists()) {
                    FileUtils.deleteDirectory(dir);
                }
            }

            this.exportPainters(this.painters, 0, paths, bitmaps, type, coverConfigs);
        }
    }

    public void setActivity(@Nullable Activity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /**
     * Only RESULT_OK results are handled. The request codes are the ones this editor passes when
     * launching: 555 and 888 for QR codes, 9195 and 9196 for matting, 9197 and 9198 for the
     * eraser, 558 for tags, 560 and 561 for crop, 9163 and 9180 for watermarks, and the rest hand
     * the result to a menu.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            QRCodeGroupElementModel group;
            CropInfoBean cropInfo;
            // QR editor result: the group is added centred or updated in place, saved to the
            // custom QR history, and an open QR menu is refreshed and closed before the group is
            // selected.
            if (requestCode == 555) {
                group = (QRCodeGroupElementModel)data.getSerializableExtra("qrcode_model");
                if (group == null) {
                    return;
                }

                if (group.getResourceBean() instanceof ImageMarkResourceBean) {
                    ((ImageMarkResourceBean)group.getResourceBean()).setPicture(group.getImageUrl());
                }

                this.addOrUpdateQrCode(group);
                CustomMarkDataManager manager = new CustomMarkDataManager();
                manager.saveQrCode(group);
                if (this.currentFragment instanceof QRCodeMenuFragment) {
                    ((QRCodeMenuFragment)this.currentFragment).updateCustomHistory(group);
                    this.currentFragment.finish();
                }

                this.updateElement(group);
            } else if (requestCode == 888) {
                // The message becomes a new QR group that goes straight to QRCodeEditActivity; its
                // result comes back as 555.
                String qrcodeText = data.getStringExtra("qrcode_msg");
                group = this.createQrCodeGroup(qrcodeText);
                QRCodeEditActivity.start(activity, group, 555);
            } else {
                String mattingUrl;
                String imagePath;
                boolean isOutfit;
                // Codes other than the matting pair, 9195 and 9196, and the eraser pair, 9197 and
                // 9198, go through the chain below.
                if (requestCode != 9195 && requestCode != 9196) {
                    if (requestCode != 9197 && requestCode != 9198) {
                        if (requestCode == 558) {
                            if (data != null) {
                                TagElementModel model = (TagElementModel)data.getSerializableExtra("tag_element_model");
                                if (model != null) {
                                    this.updateTagElement(model);
                                    if (this.currentFragment instanceof TagMenuFragment) {
                                        this.currentFragment.finish();
                                    }
                                }
                            }
                        } else if (requestCode == 9167) {
                            // mark_type chooses between the sticker menu and the text menu. The
                            // menu is opened if needed and the result is forwarded to it; other
                            // mark types are ignored.
                            mattingUrl = data.getStringExtra("mark_type");
                            if (TextUtils.equals(mattingUrl, StickerMenuFragment.STICKER)) {
                                if (!(this.currentFragment instanceof StickerMenuFragment)) {
                                    this.showFragment(StickerMenuFragment.newInstance(this.menuIndex, this.defaultTypeIndex, true));
                                }

                                this.dispatchActivityResult(requestCode, resultCode, data);
                            } else if (TextUtils.equals(mattingUrl, "word")) {
                                if (!(this.currentFragment instanceof TextMenuFragment)) {
                                    this.showFragment(TextMenuFragment.newInstance(this.menuIndex, true, this.defaultTypeIndex, false));
                                }

                                this.dispatchActivityResult(requestCode, resultCode, data);
                            }
                        } else if (requestCode == 9163) {
                            // The watermark result is applied to the current page through
                            // WatermarkHelper, which reports back through activityCallback.
                            WatermarkHelper.applyMarkFromIntent(this.getActivity(), this.getCurrentPainter(), data, this.activityCallback);
                        } else if (requestCode == 9191) {
                            // Codes 9191 to 9194 make sure the matching menu is open, then forward
                            // the result to the current fragment.
                            if (!(this.currentFragment instanceof BackgroundMenuFragment)) {
                                this.showFragment(BackgroundMenuFragment.newInstance());
                            }

                            this.dispatchActivityResult(requestCode, resultCode, data);
                        } else if (requestCode == 9192) {
                            if (!(this.currentFragment instanceof QRCodeMenuFragment)) {
                                this.showFragment(QRCodeMenuFragment.newInstance());
                            }

                            this.dispatchActivityResult(requestCode, resultCode, data);
                        } else if (requestCode == 9193) {
                            if (!(this.currentFragment instanceof BorderMenuFragment)) {
                                this.showFragment(BorderMenuFragment.newInstance());
                            }

                            this.dispatchActivityResult(requestCode, resultCode, data);
                        } else if (requestCode == 9194) {
                            if (!(this.currentFragment instanceof TemplateMenuFragment)) {
                                this.showFragment(TemplateMenuFragment.newInstance());
                            }

                            this.dispatchActivityResult(requestCode, resultCode, data);
                        } else if (requestCode == 9180) {
                            // When WatermarkHelper accepts the result, the current menu closes and
                            // the watermark property menu opens for the selection.
                            if (data != null && WatermarkHelper.onClearGroundingResult(this.getCurrentPainter(), resultCode, data)) {
                                if (this.currentFragment != null) {
                                    this.currentFragment.finish();
                                }

                                this.requestWatermarkPropertyMenu(this.getSelectedElement(), false);
                            }
                        } else if (requestCode == 110) {
                            if (data != null) {
                                this.dispatchActivityResult(requestCode, resultCode, data);
                            }
                        } else if ((requestCode == 560 || requestCode == 561) && data != null) {
                            // Crop results carry the output path and crop info; 560 replaces the
                            // background and 561 the selected element's image.
                            mattingUrl = data.getStringExtra("KEY_IMAGE_PATH");
                            cropInfo = (CropInfoBean)data.getSerializableExtra("KEY_CROP_INFO_BEAN");
                            this.applyCropResult(mattingUrl, cropInfo, requestCode == 560);
                        }
                    } else if (data != null) {
                        // An empty eraser output is ignored. 9197 targets the selected element and
                        // 9198 the background.
                        imagePath = data.getStringExtra("erasure_img_path");
                        if (TextUtils.isEmpty(imagePath)) {
                            return;
                        }

                        mattingUrl = data.getStringExtra("erasure_origin_url");
                        isOutfit = requestCode == 9197;
                        this.applyEraserResult(imagePath, mattingUrl, isOutfit);
                    }
                } else if (data != null) {
                    // One-step matting results that name another activity instance by hash code
                    // are ignored; results that are not one-step are always taken.
                    int taskId = data.getIntExtra("from_activity_hashcode", 0);
                    boolean oneStep = data.getBooleanExtra("matting_one_step", false);
                    if (taskId != activity.hashCode() && oneStep) {
                        return;
                    }

                    imagePath = data.getStringExtra("matting_img_path");
                    if (TextUtils.isEmpty(imagePath)) {
                        return;
                    }

                    // The work id from the result is stored with the matting output. 9195 targets
                    // the selected element and 9196 the background.
                    taskId = data.getIntExtra("matting_task_id", 0);
                    mattingUrl = data.getStringExtra("matting_origin_url");
                    isOutfit = requestCode == 9195;
                    this.applyMattingResult(imagePath, taskId, mattingUrl, oneStep, isOutfit);
                }
            }
        }

    }

    /**
     * Does nothing without a manager or when the fragment is not added. needRemove chooses between
     * removing and hiding, and commitAllowingStateLoss lets this run even after state is saved.
     */
    public void hideFragment(@Nullable FragmentManager fragmentManager, ImageMarkBaseFragment hiddenFragment) {
        if (fragmentManager != null && hiddenFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (hiddenFragment.needRemove()) {
                transaction.remove(hiddenFragment);
            } else {
                transaction.hide(hiddenFragment);
            }

            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Besides storing the fragment, this wires the callbacks each fragment kind needs; only one
     * branch of the type checks below runs.
     */
    protected void setCurrentFragment(@Nullable ImageMarkBaseFragment fragment) {
        this.currentFragment = fragment;
        if (fragment != null) {
            fragment.setActivityCallback(this.activityCallback);
        }

        // Every TemplatePhotoFragment shares the single templatePhotoCallback, so its pendingPath
        // carries over from one fragment to the next.
        if (fragment instanceof TemplatePhotoFragment) {
            ((TemplatePhotoFragment)fragment).setCallback(this.templatePhotoCallback);
        } else if (this.currentFragment instanceof TextPropertyMenuFragment) {
            ((TextPropertyMenuFragment)this.currentFragment).setCallBack(new TextPropertyMenuFragment.Callback() {
                // Color, style and content buttons open the text editor on the selection with edit
                // types 2, 1 and 0; the template button opens the text menu.
                @Override
                public void onTextPropertyColorClick() {
                    ImageMarkStatisticUtils.onTextPropertyClick("choose_text_style", ImageMarkEditor.this.editorListener.getImageMode());
                    ImageMarkEditor.this.openEditorForElement(ImageMarkEditor.this.getSelectedElement(), 2);
                }

                @Override
                public void onTextPropertyStyleClick() {
                    ImageMarkStatisticUtils.onTextPropertyClick("choose_text_typesetting", ImageMarkEditor.this.editorListener.getImageMode());
                    ImageMarkEditor.this.openEditorForElement(ImageMarkEditor.this.getSelectedElement(), 1);
                }

                @Override
                public void onTextPropertyTemplateClick() {
                    ImageMarkStatisticUtils.onTextPropertyClick("choose_text_template", ImageMarkEditor.this.editorListener.getImageMode());
                    ImageMarkEditor.this.openTextMenu(false, true);
                }

                @Override
                public void onTextPropertyContentClick() {
                    ImageMarkStatisticUtils.onTextPropertyClick("choose_text_content", ImageMarkEditor.this.editorListener.getImageMode());
                    ImageMarkEditor.this.openEditorForElement(ImageMarkEditor.this.getSelectedElement(), 0);
                }
            });
        } else if (this.currentFragment instanceof TextEditorFragment) {
            ((TextEditorFragment)fragment).setTextElementList(this.getTextElements());
        } else if (this.currentFragment instanceof ImagePropertyFragment) {
            ((ImagePropertyFragment)this.currentFragment).setCallback(new ImagePropertyFragment.PropertyCallback() {
                @Override
                public void onColorClick() {
                }

                // Crop, matting, erasure and style act only when the selection is an image box;
                // replace opens the photo menu whatever is selected.
                @Override
                public void onCropClick() {
                    ImageMarkStatisticUtils.onPicturePropertyClick(true);
                    BaseElement selectedElement = ImageMarkEditor.this.getSelectedElement();
                    if (selectedElement instanceof ImageBoxElementModel) {
                        ImageBoxElementModel imageBoxElement = (ImageBoxElementModel)selectedElement;
                        ImageMarkEditor.this.openImageCrop(imageBoxElement, false);
                    }

                }

                @Override
                public void onMattingClick() {
                    ImageMarkStatisticUtils.onPicturePropertyClick(false);
                    BaseElement selectedElement = ImageMarkEditor.this.getSelectedElement();
                    if (selectedElement instanceof ImageBoxElementModel) {
                        ImageBoxElementModel imageBoxElement = (ImageBoxElementModel)selectedElement;
                        ImageMarkEditor.this.mattingImage(imageBoxElement, true);
                    }

                }

                @Override
                public void onErasureClick() {
                    BaseElement selectedElement = ImageMarkEditor.this.getSelectedElement();
                    if (selectedElement instanceof ImageBoxElementModel) {
                        ImageBoxElementModel imageBoxElement = (ImageBoxElementModel)selectedElement;
                        ImageMarkEditor.this.eraseImage(imageBoxElement, true);
                    }

                }

                @Override
                public void onReplaceClick() {
                    ImageMarkEditor.this.openTemplatePhotoMenu(false, true);
                }

                @Override
                public void onStyleClick() {
                    BaseElement selectedElement = ImageMarkEditor.this.getSelectedElement();
                    if (selectedElement instanceof ImageBoxElementModel) {
                        ImageBoxElementModel imageBoxElement = (ImageBoxElementModel)selectedElement;
                        ImageMarkEditor.this.openStyleMenu(imageBoxElement, true);
                    }

                }
            });
        }

    }

    /**
     * Later callbacks, including batch checks by groupActionHelper, use the new listener.
     */
    public void setEditorListener(ImageMarkEditorListener editorListener) {
        this.editorListener = editorListener;
    }

    /**
     * Non-watermark elements are ignored. After WatermarkHelper.ensureMarkLoaded reports done, an
     * open watermark editor is updated in place; otherwise a new editor is shown on the requested
     * page.
     */
    public void openWatermarkEditor(@Nullable BaseElement element, int defaultIndex) {
        if (!(element instanceof WatermarkElementModel2)) {
            return;
        }

        final WatermarkElementModel2 model = (WatermarkElementModel2)element;
        WatermarkHelper.ensureMarkLoaded(this.getActivity(), model, this.activityCallback, new WatermarkHelper.DoneCallback() {
            @Override
            public void onDone() {
                if (ImageMarkEditor.this.currentFragment instanceof WatermarkEditorFragment) {
                    ((WatermarkEditorFragment)ImageMarkEditor.this.currentFragment).update(model, defaultIndex, false);
                } else {
                    ImageMarkEditor.this.showFragment(WatermarkEditorFragment.newInstance(model, defaultIndex, ImageMarkEditor.this.menuIndex));
                }

            }
        });
    }

    /**
     * Deselecting everything closes an open property menu. A created fragment then receives the
     * change, and the host is told last, after any menu change.
     */
    protected void onElementSelectionChanged(@Nullable BaseElement previous, @Nullable BaseElement next, boolean hideMenu) {
        if (this.currentFragment != null && this.currentFragment.isPropertyTypeMenu() && next == null) {
            this.currentFragment.finish();
        }

        if (this.currentFragment != null && this.currentFragment.isCreated()) {
            this.currentFragment.onElementSelectedChanged(previous, next, hideMenu);
        }

        this.editorListener.onElementSelectionChanged(previous, next, hideMenu);
    }

    /**
     * Branch order matters, since an element can match several tests. Text comes first, then
     * members of text sticker groups, then watermarks, then scrawls and line frames unless the
     * scrawl menu is open, then arrows unless the arrow menu is open, then SVG, picture, sticker
     * and image box elements. A null element does nothing.
     */
    public void openPropertyForElement(@Nullable BaseElement element, boolean animate) {
        if (element != null) {
            ImageMarkBaseFragment menuFragment = this.getCurrentFragment();
            if (element instanceof TextElementModel) {
                if (menuFragment instanceof TextEditorFragment) {
                    this.updateTextEditor((TextElementModel)element);
                } else {
                    this.openElementMenu(element, animate);
                }
            } else if (element.getTopGroupElement() instanceof TextStickGroupElementModel) {
                TextElementModel textElement = TextElementUtils.getFirstTextElement(element.getTopGroupElement());
                if (menuFragment instanceof TextEditorFragment) {
                    this.updateTextEditor(textElement);
                } else {
                    this.openElementMenu(textElement, animate);
                }
            } else if (element instanceof WatermarkElementModel2) {
                if (menuFragment instanceof WatermarkEditorFragment) {
                    this.openWatermarkEditor(element, -1);
                } else if (!((WatermarkElementModel2)element).isFullscreenWaterType()) {
                    this.requestWatermarkPropertyMenu(element, animate);
                }
            } else if (!(this.currentFragment instanceof ScrawlMenuFragment) && (element instanceof ScrawlElementModel || element instanceof LineFrameElementModel)) {
                this.openScrawlProperty(element, animate);
            } else if (!(this.currentFragment instanceof ArrowMenuFragment) && element instanceof ArrowElementModel) {
                this.openArrowProperty(element, animate);
            } else if (element instanceof SvgElementModel) {
                if (this.currentFragment instanceof SvgMenuFragment) {
                    ((SvgMenuFragment)this.currentFragment).updateSvgMenuUI((SvgElementModel)element);
                } else {
                    this.openElementProperties(element, animate);
                }
            } else if (element instanceof PictureElementModel) {
                this.openImagePropertyMenu(animate);
            } else if (element instanceof StickElementModel) {
                this.requestStickerPropertyMenu(animate);
            } else if (element instanceof ImageBoxElementModel) {
                this.openImagePropertyMenu(animate);
            }
        }

    }

    /**
     * An open text property menu only refreshes its buttons for the element; otherwise a new one
     * is shown with unregister as the disable-enter-animation flag.
     */
    public void openTextPropertyMenu(BaseElement element, boolean unregister, boolean updateMenu) {
        if (this.currentFragment instanceof TextPropertyMenuFragment) {
            ((TextPropertyMenuFragment)this.currentFragment).refreshButtonVisibility(element);
        } else {
            TextPropertyMenuFragment fragment = TextPropertyMenuFragment.newInstance(updateMenu);
            fragment.setDisableEnterAnim(unregister);
            this.showFragment(fragment);
        }

    }

    /**
     * In batch mode every page gets the layout's settings and copies of its elements; otherwise
     * only the current page. The host is told afterwards in both cases.
     */
    public void applyLayout(Layout layout) {
        Iterator iterator;
        if (this.editorListener.isBatchEnabled()) {
            iterator = this.painters.iterator();

            while(iterator.hasNext()) {
                PainterEditor painter = (PainterEditor)iterator.next();
                this.applyLayoutSettings(painter, layout);
            }
        } else {
            PainterEditor painter = this.getCurrentPainter();
            this.applyLayoutSettings(painter, layout);
        }

        this.editorListener.onLayoutChanged(layout);
    }

    /**
     * The click statistic is recorded only for a selected element. Each kind then opens its own
     * editor, and only when already selected.
     */
    protected void onElementClicked(ElementViewBridge bridge, BaseElement element) {
        if (element.isSelected()) {
            ImageMarkStatisticUtils.trackUserAction("click", ImageMarkStatisticUtils.getElementKind(element), this.editorListener.getImageMode());
        }

        if (element instanceof TextElementModel) {
            // Text also counts as selected when its top parent is, so tapping text inside a
            // selected group opens the editor.
            if (element.isSelected() || element.isTopParentSelected()) {
                if (this.currentFragment instanceof TextEditorFragment) {
                    this.updateTextEditor((TextElementModel)element);
                } else {
                    this.openTextEditor((TextElementModel)element, 0);
                }
            }
        } else if (element instanceof QRCodeGroupElementModel) {
            if (element.isSelected()) {
                final Activity activity = this.getActivity();
                if (activity != null) {
                    QRCodeEditActivity.start(activity, (QRCodeGroupElementModel)element, 555);
                }
            }
        } else if (element instanceof WatermarkElementModel2) {
            if (element.isSelected()) {
                this.openWatermarkByCustom(element);
            }
        } else if (element instanceof TagElementModel) {
            if (element.isSelected()) {
                this.openTagEditor((TagElementModel)element);
            }
        } else if (element instanceof MosaicElementModel && !((MosaicElementModel)element).hasPathSelected()) {
            this.notifyPainterClicked();
        }

    }

    /**
     * The recorded actions are first copied to the other painters when batch mode is on, then
     * passed to the watermark history and the host. Each REMOVE action is finally reported to a
     * created fragment so it can drop the deleted element.
     */
    protected void onActionPerformed(PainterEditor painter, ActionRecord record) {
        this.groupActionHelper.propagateActions(this.painters, painter, record);
        WatermarkHistoryHelper.onActionsChanged(record);
        this.editorListener.onActionApplied(record);
        Iterator iterator = record.getActions().iterator();

        while(iterator.hasNext()) {
            Action action = (Action)iterator.next();
            if (action.getType() == Action.ActionType.REMOVE && this.currentFragment != null && this.currentFragment.isCreated()) {
                this.currentFragment.onElementDeleted(action.getElement());
            }
        }

    }

    /**
     * Refits the element to the new image using the first layout's size, not the painter's size,
     * then sets the path with auto stroke on.
     */
    protected void updateImageLocalPath(ImageBoxElementModel element, String path) {
        PainterEditor painter = this.getCurrentPainter();
        ElementSizeUtil.fitModelToImage(element, path, painter.getPainterInfo().getLayouts().get(0).getWidth(), painter.getPainterInfo().getLayouts().get(0).getHeight());
        element.setLocalImagePath(path, true);
        this.getCurrentPainter().updateElement(element);
    }

    protected void openImageCrop(ImageBoxElementModel imageElement, boolean animate) {
        ImageMarkBaseFragment menuFragment = ImageElementCropFragment.newInstance(imageElement, animate);
        this.showFragment(menuFragment);
    }

    void replaceBackgroundUrl(String url) {
        this.getCurrentPainter().replaceBackgroundUrl(url);
    }

    /**
     * single chooses the selected image box, otherwise the page background. Both store the work id
     * and origin url under thirdParty. The element path records one undo entry, while the
     * background path flags an alpha channel and replaces the background. The event is posted only
     * when neither early return is taken.
     */
    protected void applyMattingResult(final String resultPath, int taskId, final String originPath, final boolean isBackground, boolean single) {
        BaseElement selected = this.getCurrentPainter().getSelectedElement();
        HashMap<String, Object> thirdParty = new HashMap();
        thirdParty.put("workId", taskId);
        thirdParty.put("url", originPath);
        // Without a background element the result is dropped and no event is posted.
        if (!single) {
            BackgroundElementModel background = this.getCurrentPainter().getBackgroundElement();
            if (background == null) {
                return;
            }

            // The page is flagged to keep an alpha channel before the matted background is set.
            this.getCurrentPainter().getPainterInfo().setHasAlphaChannel(true);
            background.setMetaInfoThirdPartyWithMatting(thirdParty);
            background.setMattingUrl(resultPath);
            this.getCurrentPainter().replaceBackground(background);
        } else {
            if (!(selected instanceof ImageBoxElementModel)) {
                return;
            }

            ImageBoxElementModel element = (ImageBoxElementModel)selected;
            element.setMetaInfoThirdPartyWithMatting(thirdParty);
            List<Action> actions = this.updateLocalImage(element, resultPath, false, true);
            // The record's snapshot is a clone of the PainterInfo taken after updateLocalImage has
            // applied the change.
            ActionRecord record = new ActionRecord(this.getCurrentPainter().getPainterInfo().clone());
            record.addActions(actions);
            this.getCurrentPainter().recordAction(record);
            this.getCurrentPainter().notifyChanged();
        }

        // isBackground comes from the matting result's one-step flag and becomes the first flag of
        // the posted event.
        EventBus.getDefault().post(new MarkMattingTextEvent(isBackground, false));
    }

    /**
     * Both the path and the crop info are required. The info is cached under the output path so
     * openRotateCrop can restore it later, then the output replaces the background or the selected
     * element's image.
     */
    protected void applyCropResult(@Nullable String outputPath, @Nullable CropInfoBean info, boolean background) {
        if (outputPath != null && info != null) {
            this.cropInfoStore.putCropInfo(outputPath, info);
            if (background) {
                this.replaceBackground(outputPath);
            } else {
                this.replaceImageUrl(outputPath);
            }

        }
    }

    /**
     * Images and videos go to MediaCompressor with their own limits. Any other file calls
     * onSuccess synchronously with the original path, so callers must cope with onSuccess arriving
     * before this method returns.
     */
    public void compressImage(String path, MediaCompressor.ProcessCallback callback) {
        if (MediaUtils.isImage(path)) {
            MediaCompressor.resolveFileDefaultDir(path, 4000000, callback);
        } else if (MediaUtils.isVideo(path)) {
            MediaCompressor.compressVideoDefaultDir(path, 2048000, 15, callback);
        } else {
            callback.onSuccess(path);
        }
    }

    /**
     * single chooses the selected image box, otherwise the page background. The origin url is
     * stored under the in-paint metadata, and the event is posted unless an early return is taken.
     */
    protected void applyEraserResult(final String path, String originPath, boolean single) {
        BaseElement selected = this.getCurrentPainter().getSelectedElement();
        HashMap<String, Object> thirdParty = new HashMap();
        thirdParty.put("url", originPath);
        if (!single) {
            BackgroundElementModel background = this.getCurrentPainter().getBackgroundElement();
            if (background == null) {
                return;
            }

            background.setMetaInfoThirdPartyWithInPaint(thirdParty);
            background.setUrl(path);
            this.getCurrentPainter().replaceBackground(background);
        } else {
            if (!(selected instanceof ImageBoxElementModel)) {
                return;
            }

            final ImageBoxElementModel element = (ImageBoxElementModel)selected;
            element.setMetaInfoThirdPartyWithInPaint(thirdParty);
            // Clearing the element's origin url makes a later matting start from the erased image.
            element.setOriginUrl(null);
            List<Action> actions = this.updateLocalImage(element, path, false, true);
            ActionRecord record = new ActionRecord(this.getCurrentPainter().getPainterInfo().clone());
            record.addActions(actions);
            this.getCurrentPainter().recordAction(record);
            this.getCurrentPainter().notifyChanged();
        }

        EventBus.getDefault().post(new MarkMattingTextEvent(false, true));
    }

    /**
     * An empty path does nothing. Saved crop info for the path is reused, otherwise a fresh
     * CropInfoBean starts from the image. Background crops return under 560 and show the batch
     * warning after launching; element crops use extra options and return under 561.
     */
    public void openRotateCrop(@Nullable String imagePath, boolean isBackground) {
        if (!StringUtils.isEmpty(imagePath)) {
            CropInfoBean cropInfoBean = this.cropInfoStore.getCropInfo(imagePath);
            if (cropInfoBean == null) {
                cropInfoBean = new CropInfoBean(imagePath);
            }

            Activity activity = this.getActivity();
            if (activity == null) {
                return;
            }

            if (isBackground) {
                RotateCropActivity.start(activity, cropInfoBean, 560);
                if (this.editorListener.isBatchEnabled()) {
                    ToastUtils.show(R.string.mark_function_only_support_single_mode_toast);
                }
            } else {
                RotateCropActivity.startWithOptions(activity, cropInfoBean, true, false, true, true, 561);
            }

        }
    }

    /**
     * Acts only when an image box is selected. The watermark, matting metadata and origin url are
     * cleared first, because they belong to the old picture. The new file is then applied in one
     * of three ways depending on the element kind and file type.
     */
    protected void replaceElementImage(String path, boolean isResize, boolean isUseDefault) {
        BaseElement selected = this.getCurrentPainter().getSelectedElement();
        if (!(selected instanceof ImageBoxElementModel)) {
            return;
        }
        final ImageBoxElementModel baseElement = (ImageBoxElementModel)selected;
        // A watermark-enabled image loses its watermark and mark id when its picture changes.
        if (baseElement.isWatermarkEnable()) {
            baseElement.setWatermarkEnable(false);
            baseElement.clearMarkId();
        }
        baseElement.getMetaInfo().remove("thirdParty");
        baseElement.setOriginUrl(null);
        EventBus.getDefault().post(new MarkMattingTextEvent(false, true));
        // Ordinary images keep their centre and relative size through replaceImageFit; background,
        // mask and QR images take the new path directly.
        if (!baseElement.isBackgroundType() && !baseElement.isMaskType() && !baseElement.isQRCode()) {
            this.replaceImageFit(baseElement, path);
        } else {
            // Non-QR images, and QR elements given a non-image file, update synchronously and
            // record one undo entry. isUseDefault decides whether the page redraws.
            if (!baseElement.isQRCode() || !MediaUtils.isImage(path)) {
                List<Action> actions = this.updateLocalImage(baseElement, path, isResize, true);
                ActionRecord record = new ActionRecord(this.getCurrentPainter().getPainterInfo().clone());
                record.addActions(actions);
                this.getCurrentPainter().recordAction(record);
                if (isUseDefault) {
                    this.getCurrentPainter().notifyChanged();
                }

                return;
            }

            // A QR element given an image is decoded asynchronously while loading shows. Success
            // applies the first result and syncs linked elements; failure shows a toast and falls
            // back to a plain image update. Loading is hidden in both cases.
            this.getEditorListener().showLoading();
            GDCodeBar.decode(path, false, new DecodeCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    ToastUtils.show(R.string.template_qrcode_recognize_failed);
                    ImageMarkEditor.this.updateLocalImage(baseElement, path, isResize, true);
                    ImageMarkEditor.this.getCurrentPainter().notifyChanged();
                    ImageMarkEditor.this.getEditorListener().hideLoading();
                }

                @Override
                public void onSuccess(List<DecodeResult> results) {
                    if (results != null && results.size() != 0) {
                        ImageMarkEditor.this.updateQrCodeImage(baseElement, path, results, true);
                        ImageMarkEditor.this.getCurrentPainter().notifyChanged();
                        ImageMarkEditor.this.getEditorListener().hideLoading();
                    } else {
                        // A success that carries no results is handled exactly like a failure.
                        this.onFailure(new RuntimeException("二维码识别成功却无结果"));
                    }

                }
            }, GDCodeBar.DecodeType.Both);
        }

    }

    public void setExportSilent(boolean exportSilent) {
        this.exportSilent = exportSilent;
    }

    public void openTextMenu(boolean unregister, boolean addText) {
        this.showFragment(TextMenuFragment.newInstance(this.menuIndex, unregister, this.defaultTypeIndex, addText));
    }

    /**
     * Returns false without a manager. Every other ImageMarkBaseFragment in the manager is
     * finished first, so one menu stays up at a time. The fragment is added under its tag unless
     * it is already added or a fragment with that tag exists, in which case it is shown, and it
     * then becomes current.
     */
    public boolean showFragment(@Nullable FragmentManager fragmentManager, int containerId, ImageMarkBaseFragment fragment) {
        if (fragmentManager == null) {
            return false;
        } else {
            Iterator iterator = fragmentManager.getFragments().iterator();

            while(iterator.hasNext()) {
                Fragment item = (Fragment)iterator.next();
                if (item instanceof ImageMarkBaseFragment && item != fragment) {
                    ((ImageMarkBaseFragment)item).finish();
                }
            }

            String tag = ObjectUtils.getTag(fragment);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!fragment.isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
                transaction.add(containerId, fragment, tag);
            } else {
                transaction.show(fragment);
            }

            // State-loss commits let menus change even after the activity has saved its state.
            transaction.commitAllowingStateLoss();
            this.setCurrentFragment(fragment);
            return true;
        }
    }

    /**
     * Returning true makes the painter ignore the click. Checks run in order: mosaic elements are
     * ignored unless the mosaic menu is open, and with no menu the property menu opens for the
     * element. The background and border menus ignore everything, and the mosaic, scrawl and arrow
     * menus ignore other kinds. Anything left goes through checkMenuAfterSelect.
     */
    protected boolean shouldInterceptSelection(BaseElement element) {
        if (!(this.currentFragment instanceof MosaicMenuFragment) && element instanceof MosaicElementModel) {
            return true;
        } else if (this.currentFragment == null) {
            if (element instanceof WatermarkElementModel2 && element.isSelected() && ((WatermarkElementModel2)element).isFullscreenWaterType()) {
                return true;
            } else {
                this.openPropertyForElement(element, false);
                return false;
            }
        } else if (!(this.currentFragment instanceof BackgroundMenuFragment) && !(this.currentFragment instanceof BorderMenuFragment)) {
            if (this.currentFragment instanceof MosaicMenuFragment && !(element instanceof MosaicElementModel)) {
                return true;
            } else if (this.currentFragment instanceof ScrawlMenuFragment && !(element instanceof ScrawlElementModel) && !(element instanceof LineFrameElementModel)) {
                return true;
            } else if (!(this.currentFragment instanceof ArrowMenuFragment) || element instanceof ArrowElementModel) {
                // Watermark menus ignore clicks on a selected fullscreen watermark, which has no
                // movable frame to edit.
                if ((this.currentFragment instanceof WatermarkPropertyFragment || this.currentFragment instanceof WatermarkEditorFragment) && element instanceof WatermarkElementModel2 && element.isSelected() && ((WatermarkElementModel2)element).isFullscreenWaterType()) {
                    return true;
                } else {
                    this.checkMenuAfterSelect(element);
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Sized from the first layout, selected, draggable, resizable and rotatable, then added to the
     * current page with the image path set.
     */
    protected ImageBoxElementModel createImageElement(String imagePath) {
        ImageBoxElementModel imageElement = new ImageBoxElementModel();
        PainterEditor painter = this.getCurrentPainter();
        ElementSizeUtil.fitModelToImage(imageElement, imagePath, painter.getPainterInfo().getLayouts().get(0).getWidth(), painter.getPainterInfo().getLayouts().get(0).getHeight());
        imageElement.setType("image");
        imageElement.setSelected(true);
        imageElement.setDragable(true);
        imageElement.setResizable(true);
        imageElement.setRotatable(true);
        // Resize mode is set to 7 for every image created here.
        imageElement.setResize(7);
        imageElement.setLocalImagePath(imagePath, true);
        painter.addElement(imageElement);
        return imageElement;
    }

    public List<BaseElement> getPainterElements() {
        return this.getCurrentPainter().getAllElements2(true);
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    /**
     * currentFragment is cleared only when the removed fragment is the current one; the host is
     * told in either case.
     */
    protected void removeFragment(ImageMarkBaseFragment removedFragment) {
        if (this.currentFragment == removedFragment) {
            this.setCurrentFragment(null);
        }

        this.editorListener.onFragmentHidden(removedFragment);
    }

    /**
     * Does nothing when the SVG property menu is already open or the element is not an SVG.
     */
    protected void openSvgPropertyMenu(@Nonnull BaseElement element, boolean animate) {
        if (!(this.currentFragment instanceof SvgPropertyMenuFragment)) {
            if (!(element instanceof SvgElementModel)) {
                return;
            }

            SvgPropertyMenuFragment fragment = SvgPropertyMenuFragment.newInstance(true);
            fragment.setDisableEnterAnim(animate);
            this.showFragment(fragment);
        }

    }

    /**
     * The style tab statistic is recorded only when the style menu actually opens.
     */
    public void openStyleMenu(ImageBoxElementModel imageBoxElement, boolean animate) {
        if (!(this.getCurrentFragment() instanceof ImageStyleMenuFragment)) {
            TabStatisticUtils.trackStyleTabClick(animate, null);
            ImageStyleMenuFragment fragment = ImageStyleMenuFragment.newInstance(animate);
            this.showFragment(fragment);
        }

    }

    void openStickerMenu(boolean startSticker) {
        this.showFragment(StickerMenuFragment.newInstance(this.menuIndex, this.defaultTypeIndex, startSticker));
    }

    /**
     * Does nothing while a TemplatePhotoFragment is already current.
     */
    public void openTemplatePhotoMenu(boolean animate, boolean canEdit) {
        if (!(this.getCurrentFragment() instanceof TemplatePhotoFragment)) {
            TemplatePhotoFragment fragment = TemplatePhotoFragment.newInstance(animate, canEdit);
            this.showFragment(fragment);
        }

    }

    /**
     * Assigned in both constructors; setCurrentFragment hands this one instance to every
     * TemplatePhotoFragment.
     */
    protected TemplatePhotoFragment.TemplateCallback templatePhotoCallback;

    /**
     * With no menu the selection is never kept. Otherwise it is kept while the page is cropping or
     * while any listed menu is current, whatever element is given.
     */
    protected boolean shouldKeepMenu(BaseElement baseElement) {
        if (this.currentFragment == null) {
            return false;
        } else {
            return this.getCurrentPainter().isCropping() || this.currentFragment instanceof StickerMenuFragment || this.currentFragment instanceof TextMenuFragment || this.currentFragment instanceof TagMenuFragment || this.currentFragment instanceof WatermarkMenuFragment || this.currentFragment instanceof QRCodeMenuFragment || this.currentFragment instanceof MosaicMenuFragment || this.currentFragment instanceof TextEditorFragment || this.currentFragment instanceof TemplatePhotoFragment || this.currentFragment instanceof WatermarkEditorFragment || this.currentFragment instanceof ImageStyleMenuFragment;
        }
    }

    /**
     * Out-of-range indexes return the empty fallback painter. For example, index 3 with two pages
     * returns emptyPainter, and anything changed on it shows on no page.
     */
    public final PainterEditor getCurrentPainter() {
        int mode = this.editorListener.getCurrentPainterIndex();
        return mode >= 0 && mode < this.painters.size() ? (PainterEditor)this.painters.get(mode) : this.emptyPainter;
    }

    /**
     * Same fallback as getCurrentPainter, for an explicit index.
     */
    public final PainterEditor getPainter(int index) {
        return index >= 0 && index < this.painters.size() ? (PainterEditor)this.painters.get(index) : this.emptyPainter;
    }

    /**
     * Sized from the painter's own width and height, unlike createImageElement, which uses the
     * first layout's size.
     */
    PictureElementModel createPictureElement(String imagePath) {
        PainterEditor painter = this.getCurrentPainter();
        PictureElementModel image = new PictureElementModel();
        image.setSelected(true);
        ElementSizeUtil.fitModelToImage(image, imagePath, painter.getWidth2(), painter.getHeight2());
        image.setLocalImagePath(imagePath, true);
        painter.addElement(image);
        return image;
    }

    /**
     * When both the current and the new menu are property menus, exit and enter animations are
     * switched off so the swap happens at once. The host attaches the fragment.
     */
    protected void showFragment(ImageMarkBaseFragment menuFragment) {
        ImageMarkBaseFragment topMenu = this.currentFragment;
        if (topMenu != null && topMenu.isPropertyTypeMenu() && menuFragment.isPropertyTypeMenu()) {
            topMenu.setDisableExitAnim(true);
            menuFragment.setDisableEnterAnim(true);
        }

        this.editorListener.attachFragment(menuFragment);
    }

    /**
     * An open watermark property menu only refreshes its views for the element; otherwise a new
     * one opens.
     */
    public void openWatermarkPropertyMenu(BaseElement element, boolean animate) {
        if (this.currentFragment instanceof WatermarkPropertyFragment) {
            ((WatermarkPropertyFragment)this.currentFragment).refreshViewsStatus(element);
        } else {
            WatermarkPropertyFragment fragment = WatermarkPropertyFragment.newInstance();
            fragment.setDisableEnterAnim(animate);
            this.showFragment(fragment);
        }

    }

    /**
     * Needs a live activity and an element url. The result returns under 9195, and a non-zero work
     * id from the metadata reopens that matting job instead of starting one-stop matting.
     */
    protected void mattingImage(ImageBoxElementModel imageBoxElement, boolean isSingle) {
        Activity activity = this.getActivity();
        if (activity != null && imageBoxElement.getUrl() != null) {
            String groupId = isSingle ? "" : "";
            String inGroupId = isSingle ? "" : "";
            AnalyticsInfo.getInstance().setSourceInfo(groupId, groupId + inGroupId);
            ImageMarkAnalyticUtils.onMattingBtnClick(isSingle);
            String localImagePath;
            // The origin is fixed on the first matting, taken from the stored matting url if any,
            // otherwise the current url. Later mattings reuse it, so they start from that source
            // rather than from an earlier cutout.
            if (StringUtils.isEmpty(imageBoxElement.getOriginUrl())) {
                localImagePath = ThirdPartyDataParser.getMattingUrl(imageBoxElement.getMetaInfo());
                if (!StringUtils.isNotEmpty(localImagePath)) {
                    localImagePath = imageBoxElement.getUrl();
                }

                imageBoxElement.setOriginUrl(localImagePath);
            } else {
                localImagePath = imageBoxElement.getOriginUrl();
            }

            int model = ThirdPartyDataParser.getMattingWorkId(imageBoxElement.getMetaInfo());
            if (model != 0) {
                MattingRouter.openImageMatting(activity, localImagePath, model, false, 9195);
            } else {
                MattingRouter.openOneStopMatting(activity, localImagePath, 9195);
            }
        }

    }

    void openStickerPropertyMenu(boolean animate) {
        StickerPropertyMenuFragment fragment = StickerPropertyMenuFragment.newInstance();
        fragment.setDisableEnterAnim(animate);
        this.showFragment(fragment);
    }

    public boolean containsElement(@Nullable BaseElement element) {
        return this.getCurrentPainter().containsElement(element);
    }

    /**
     * Releases in a set order: activity cache and reference, menus and listeners, dialog, event
     * bus and watermark bitmap, then every painter. Call it once the editor is no longer used.
     */
    public void releaseResources() {
        // Runs before the reference is cleared, since it needs getActivity.
        ActivityStateCache.clearActivity(this.getActivity());
        if (this.activityRef != null) {
            this.activityRef.clear();
            this.activityRef = null;
        }

        this.currentFragment = null;
        this.arrowMenuFragment = null;
        this.scrawlMenuFragment = null;
        this.mosaicMenuFragment = null;
        // A no-op listener keeps later callbacks, such as a queued export report, from reaching
        // the released host.
        this.editorListener = new NoOpEditorListener();
        this.gestureListener = null;
        this.dismissDialogLater();
        this.progressDialog = null;
        LinkedEventBus.getInstance().clear();
        WatermarkHolder.setWatermarkBitmap(null);
        Iterator iterator = this.painters.iterator();

        while(iterator.hasNext()) {
            PainterEditor painter = (PainterEditor)iterator.next();
            painter.release();
        }

    }

    /**
     * The painter is released but stays in the list, so page indexes keep pointing at the same
     * slots.
     */
    public void clearPainterAt(int index) {
        if (index >= 0 && index <= this.painters.size() - 1) {
            ((PainterEditor)this.painters.get(index)).release();
        }

    }

    /**
     * Skipped while any PropertyBaseFragment is current. Otherwise the painter reloads before the
     * image property menu opens.
     */
    protected void openImagePropertyMenu(boolean animate) {
        if (!(this.currentFragment instanceof PropertyBaseFragment)) {
            this.getCurrentPainter().reloadPainter();
            ImagePropertyFragment fragment = ImagePropertyFragment.newInstance();
            fragment.setDisableEnterAnim(animate);
            this.showFragment(fragment);
        }

    }

    public boolean canEditElement(@Nullable BaseElement element) {
        return this.getCurrentPainter().copyElement(element);
    }

    public boolean isEditing() {
        return this.getCurrentPainter().isEditing();
    }

    /**
     * Needs a live activity and an element url; the erased image comes back under 9197.
     */
    protected void eraseImage(ImageBoxElementModel imageBoxElement, boolean isSingle) {
        Activity activity = this.getActivity();
        if (activity != null && imageBoxElement.getUrl() != null) {
            ImageMarkAnalyticUtils.onEraserBtnClick(isSingle);
            ImageInpaintLauncher.openImageInpaint(activity, imageBoxElement.getUrl(), 9197);
        }

    }

    /**
     * The original file is added at once through a posted task, then compressed. On success the
     * compressed file replaces the selected element's image, which assumes the new element is
     * still the selection.
     */
    public void compressAndAddImage(String path) {
        final Activity activity = this.getActivity();
        if (activity != null) {
            Handler handler = new Handler();
            ImageMarkEditor painterTabItem = this;
            handler.post(() -> {
                painterTabItem.addImageElement(activity, path);
            });
            // Mode 0 and not cancelable, so cancelling only sets the compressor's cancel-requested
            // flag.
            this.showProgressDialog(R.string.compress_elment, 0, false);
            this.compressImage(path, new MediaCompressor.ProcessCallback() {
                private void finishReplace(String result) {
                    ImageMarkEditor.this.replaceElementImage(result, false, true);
                }

                private void notifyReplaceFailure(boolean showToast) {
                    if (showToast) {
                        ToastUtils.show(R.string.compress_fail);
                    }

                    ImageMarkEditor.this.dismissDialogLater();
                }

                @Override
                public void onCancel() {
                    this.notifyReplaceFailure(false);
                }

                @Override
                public void onFail() {
                    this.notifyReplaceFailure(true);
                }

                @Override
                public void onProgress(int percent) {
                    ImageMarkEditor.this.updateExportProgress(percent);
                }

                @Override
                public void onSuccess(String result) {
                    handler.post(() -> {
                        finishReplace(result);
                    });
                    ImageMarkEditor.this.dismissDialogLater();
                }
            });
        }
    }

    /**
     * Returns detached clones of every page's PainterInfo, so later edits do not change them;
     * getPainterInfos below returns the live objects.
     */
    List<PainterInfo> clonePainterInfos() {
        List<PainterInfo> painterInfos = new ArrayList();
        Iterator iterator = this.painters.iterator();

        while(iterator.hasNext()) {
            PainterEditor painter = (PainterEditor)iterator.next();
            painterInfos.add(painter.getPainterInfo().clone());
        }

        return painterInfos;
    }

    public void removeElement(BaseElement element) {
        this.getCurrentPainter().removeElementWithAction(element);
    }

    /**
     * Live PainterInfo objects, one per page in page order; changes made to them affect the
     * painters.
     */
    List<PainterInfo> getPainterInfos() {
        List<PainterInfo> painterInfos = new ArrayList();
        Iterator iterator = this.painters.iterator();

        while(iterator.hasNext()) {
            PainterEditor painter = (PainterEditor)iterator.next();
            painterInfos.add(painter.getPainterInfo());
        }

        return painterInfos;
    }

    public void deleteElement(BaseElement element) {
        this.getCurrentPainter().hideElement(element);
    }

    /**
     * Calls setLocked(false) on every painter; disableEditorsSaveHistory below sets true on all of
     * them.
     */
    public void enableEditorsSaveHistory() {
        Iterator iterator = this.painters.iterator();

        while(iterator.hasNext()) {
            PainterEditor painter = (PainterEditor)iterator.next();
            painter.setLocked(false);
        }

    }

    public boolean isElementLocked(BaseElement element) {
        return this.getCurrentPainter().appendElement(element);
    }

    public void disableEditorsSaveHistory() {
        Iterator iterator = this.painters.iterator();

        while(iterator.hasNext()) {
            PainterEditor painter = (PainterEditor)iterator.next();
            painter.setLocked(true);
        }

    }

    public void updateElement(@Nullable BaseElement element) {
        this.getCurrentPainter().selectElement(element);
    }

    @Nullable
    public BaseElement getSelectedElement() {
        return this.getCurrentPainter().getSelectedElement();
    }

    protected void onTextDoubleClicked(BaseElement element) {
        if (element instanceof TextElementModel && element.isSelected()) {
            if (this.currentFragment instanceof TextEditorFragment) {
                this.updateTextEditor((TextElementModel)element);
            } else {
                this.openTextEditor((TextElementModel)element, 0);
            }
        }

    }

    public void resetPainterLayout() {
        this.getCurrentPainter().deselectAll();
    }

    /**
     * Custom watermarks open the editor on page 0, others on page 10; non-watermark elements are
     * ignored.
     */
    public void openWatermarkByCustom(@Nullable BaseElement element) {
        if (element instanceof WatermarkElementModel2) {
            WatermarkElementModel2 watermarkElement = (WatermarkElementModel2)element;
            int index = watermarkElement.isCustom() ? 0 : 10;
            this.openWatermarkEditor(element, index);
        }
    }

    public void saveEditorState() {
        ElementDuplicator.duplicateCurrentElement(this.getCurrentPainter());
    }

    boolean isPageEmpty() {
        return this.getCurrentPainter().isPageEmpty();
    }

    public boolean undo() {
        return this.getCurrentPainter().undo();
    }

    public void endCurrentOperation() {
        this.getCurrentPainter().finishEdit();
    }

    public boolean redo() {
        return this.getCurrentPainter().redo();
    }

    public boolean canUndo() {
        return this.getCurrentPainter().canUndo();
    }

    public boolean canRedo() {
        return this.getCurrentPainter().canRedo();
    }

    public void commitPainter() {
        this.getCurrentPainter().removeSelected();
    }

    public float getPainterWidth() {
        return this.getCurrentPainter().getWidth2();
    }

    public float getPainterHeight() {
        return this.getCurrentPainter().getHeight2();
    }

    public void setOnPainterGestureListener(@Nullable ElementEventListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public float getPainterScale() {
        return this.getCurrentPainter().getScale2();
    }

    @Nullable
    public BackgroundElementModel getBackgroundElement() {
        return this.getCurrentPainter().getBackgroundElement();
    }

    public void refreshAllPainters() {
        Iterator iterator = this.painters.iterator();

        while(iterator.hasNext()) {
            PainterEditor painter = (PainterEditor)iterator.next();
            painter.invalidateView();
        }

    }

    /**
     * Returns true as soon as one painter reports editing and false when none does, including with
     * no painters.
     */
    public boolean isAnyPainterEditing() {
        Iterator iterator = this.painters.iterator();

        PainterEditor painter;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            painter = (PainterEditor)iterator.next();
        } while(!painter.isEditing());

        return true;
    }

    /**
     * Rolls back every painter, not just the current page.
     */
    public void resetAllPainters() {
        Iterator iterator = this.painters.iterator();

        while(iterator.hasNext()) {
            PainterEditor painter = (PainterEditor)iterator.next();
            painter.rollbackChanges();
        }

    }

    public int getPainterCount() {
        return this.painters.size();
    }

    /**
     * Only a created fragment is told about painter clicks.
     */
    public void notifyPainterClicked() {
        if (this.currentFragment != null && this.currentFragment.isCreated()) {
            this.currentFragment.onClickPainter();
        }

    }

    /**
     * Installed by releaseResources. Listener methods not overridden here or in
     * BaseEditorListener, such as isBatchEnabled and getCurrentPainterIndex, must have default
     * bodies in ImageMarkEditorListener, since this concrete class declares neither.
     */
    public static class NoOpEditorListener extends ImageMarkEditor.BaseEditorListener {
        public NoOpEditorListener() {
        }

        /**
         * Title is null once the editor is released.
         */
        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public void onExportProgress(int percent) {
        }

        @Override
        public void openStickerPropertyMenu(boolean animate) {
        }

        @Override
        public void setEditable(boolean editable) {
        }

        @Override
        public void onExportFinished(List<String> outputPaths, List<Bitmap> outputBitmaps, int type) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void pauseAnalytics() {
        }

        @Override
        public void onFragmentShown(ImageMarkBaseFragment fragment) {
        }

        @Override
        public void onElementSelectionChanged(@Nullable BaseElement previous, @Nullable BaseElement next, boolean hideMenu) {
        }

        @Override
        public void attachFragment(ImageMarkBaseFragment menuFragment) {
        }

        @Override
        public void hideFragment(ImageMarkBaseFragment menuFragment) {
        }

        @Override
        public void onFragmentRemoved(ImageMarkBaseFragment menuFragment) {
        }
    }

    /**
     * Adds nothing beyond a public constructor; subclasses supply the listener methods.
     */
    public abstract static class BaseEditorListener implements ImageMarkEditorListener {
        public BaseEditorListener() {
        }
    }

    /**
     * One instance per painter, created in bindPainters. Each decision is delegated to this
     * editor, so it follows the current menu.
     */
    private class ElementInterceptor implements ElementGestureInterceptor {
        private ElementInterceptor() {
        }

        /**
         * A tap on a non-text member of a text group is redirected to the group's first text
         * element. Example: tapping the background shape of a text label selects its text; text
         * elements and elements outside text groups are returned unchanged.
         */
        @Override
        public BaseElement resolveClickTarget(@Nullable BaseElement selected, BaseElement target) {
            if (!(target instanceof TextElementModel)) {
                BaseGroupElement topGroup = ImageMarkEditor.this.findTextGroup(target);
                if (topGroup != null) {
                    TextElementModel textElement = TextElementUtils.getFirstTextElement(topGroup);
                    if (textElement != null) {
                        return textElement;
                    }
                }
            }

            return target;
        }

        /**
         * True ignores the click. shouldInterceptSelection may also open a menu as a side effect
         * when it lets the click through.
         */
        @Override
        public boolean shouldIgnoreClick(BaseElement target) {
            return ImageMarkEditor.this.shouldInterceptSelection(target);
        }

        /**
         * Delegates to shouldKeepMenu, which ignores the element and looks only at cropping and
         * the current menu.
         */
        @Override
        public boolean shouldKeepSelection(BaseElement interceptableEle) {
            return ImageMarkEditor.this.shouldKeepMenu(interceptableEle);
        }
    }

    /**
     * Entry point for fragments and helpers. Menu requests map onto this editor's private helpers,
     * host notifications go to the current editorListener, and page-wide operations loop over
     * every painter.
     */
    private class EditorCallback implements ImageMarkEditorView {
        private EditorCallback() {
        }

        @Override
        public void showLoading() {
            ImageMarkEditor.this.editorListener.showLoading();
        }

        @Override
        public void openWatermarkEditor(int page) {
            ImageMarkEditor.this.openWatermarkEditor(ImageMarkEditor.this.getSelectedElement(), page);
        }

        @Override
        public void hideFragment(ImageMarkBaseFragment fragment) {
            ImageMarkEditor.this.editorListener.hideFragment(fragment);
        }

        @Override
        public void openTextPropertyMenu(BaseElement element) {
            ImageMarkEditor.this.openElementMenu(element, false);
        }

        @Override
        public void applyLayout(Layout layout) {
            ImageMarkEditor.this.applyLayout(layout);
        }

        /**
         * Opacity changes spread to the other painters only when batch mode is on, as
         * groupActionHelper decides.
         */
        @Override
        public void propagateOpacity(PainterEditor painter, BaseElement element) {
            ImageMarkEditor.this.groupActionHelper.propagateOpacity(ImageMarkEditor.this.painters, painter, element);
        }

        @Override
        public void openStickerMenu(boolean animate) {
            ImageMarkEditor.this.openStickerMenu(animate);
        }

        @Override
        public void hideLoading() {
            ImageMarkEditor.this.editorListener.hideLoading();
        }

        @Override
        public void notifyFragmentRemoved(ImageMarkBaseFragment removedFragment) {
            ImageMarkEditor.this.editorListener.onFragmentRemoved(removedFragment);
        }

        @Override
        public void notifyElementSelected(BaseElement element) {
            ImageMarkEditor.this.editorListener.onElementSelected(element);
        }

        @Override
        public void propagateBorderWidth(PainterEditor painter, BaseElement element) {
            ImageMarkEditor.this.groupActionHelper.propagateBorderWidth(ImageMarkEditor.this.painters, painter, element);
        }

        /**
         * Commits pending changes on every painter, not just the current page.
         */
        @Override
        public void commitAllChanges() {
            Iterator iterator = ImageMarkEditor.this.painters.iterator();

            while(iterator.hasNext()) {
                PainterEditor painter = (PainterEditor)iterator.next();
                painter.commitChanges();
            }

        }

        @Override
        public void openSvgMenu(BaseElement element) {
            ImageMarkEditor.this.openSvgMenu(element);
        }

        @Override
        public void removeFragment(ImageMarkBaseFragment fragment) {
            ImageMarkEditor.this.removeFragment(fragment);
        }

        /**
         * Rolls back every page, matching commitAllChanges.
         */
        @Override
        public void rollbackAllChanges() {
            Iterator iterator = ImageMarkEditor.this.painters.iterator();

            while(iterator.hasNext()) {
                PainterEditor painter = (PainterEditor)iterator.next();
                painter.rollbackChanges();
            }

        }

        @Override
        public void openSvgPropertyMenu(BaseElement element) {
            ImageMarkEditor.this.openElementProperties(element, false);
        }

        @Override
        public void notifyFragmentShown(ImageMarkBaseFragment fragment) {
            ImageMarkEditor.this.editorListener.onFragmentShown(fragment);
        }

        @Override
        public PainterEditor getCurrentPainter() {
            return ImageMarkEditor.this.getCurrentPainter();
        }

        @Override
        public void openWatermarkPropertyMenu(BaseElement element) {
            ImageMarkEditor.this.requestWatermarkPropertyMenu(element, false);
        }

        /**
         * Uses this class's getCurrentPainter, which returns the editor's current page.
         */
        @Override
        public void removeSelectedElement() {
            this.getCurrentPainter().removeSelected();
        }

        @Override
        public int getImageMode() {
            return ImageMarkEditor.this.editorListener.getImageMode();
        }

        /**
         * The current page is redrawn; in batch mode the other pages are notified too, so they
         * show the undone shared change.
         */
        @Override
        public void onUndo() {
            ImageMarkEditor.this.refreshPainter();
            if (ImageMarkEditor.this.editorListener.isBatchEnabled()) {
                PainterEditor selectedPainter = this.getCurrentPainter();
                Iterator iterator = ImageMarkEditor.this.painters.iterator();

                while(iterator.hasNext()) {
                    PainterEditor painter = (PainterEditor)iterator.next();
                    if (selectedPainter != painter) {
                        painter.notifyChanged();
                    }
                }

            }
        }

        @Override
        public void enableEditorsSaveHistory() {
            ImageMarkEditor.this.enableEditorsSaveHistory();
        }

        @Override
        public void disableEditorsSaveHistory() {
            ImageMarkEditor.this.disableEditorsSaveHistory();
        }

        @Override
        public void openAlphaMenu() {
            ImageMarkEditor.this.openAlphaMenu();
        }

        @Override
        public void openImagePropertyMenu() {
            ImageMarkEditor.this.openImagePropertyMenu(false);
        }

        @Override
        public void openStickerPropertyMenu() {
            ImageMarkEditor.this.requestStickerPropertyMenu(false);
        }

        @Override
        public void clearAllElements() {
            ImageMarkEditor.this.clearAllElements();
        }

        @Override
        public void showPropertyMenu(BaseElement element) {
            ImageMarkEditor.this.openPropertyForElement(element, true);
        }

        @Override
        public void showStickerPropertyMenu() {
            ImageMarkEditor.this.openStickerPropertyMenu(true);
        }

        @Override
        public void showSvgPropertyMenu(BaseElement element) {
            ImageMarkEditor.this.openSvgPropertyMenu(element, true);
        }

        /**
         * True when no painter has more than one element. Example: pages with 1 and 3 elements
         * give false; two pages with 1 element each give true.
         */
        @Override
        public boolean isCanvasEmpty() {
            Iterator iterator = ImageMarkEditor.this.painters.iterator();

            PainterEditor painter;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                painter = (PainterEditor)iterator.next();
            } while(painter.getAllElements2(false).size() <= 1);

            return false;
        }

        @Override
        public String getTitle() {
            return ImageMarkEditor.this.editorListener.getTitle();
        }
    }

    /**
     * One instance per painter. Start, action, finish, undo and redo events are turned into
     * fragment updates, batch propagation and host notifications.
     */
    private class UndoRedoListener extends ActionAdapter {
        private UndoRedoListener() {
        }

        /**
         * Tells the current fragment about undo or redo, then resyncs the line frame background's
         * opacity.
         */
        private void notifyUndoRedo() {
            ImageMarkBaseFragment fragment = ImageMarkEditor.this.getCurrentFragment();
            if (fragment != null) {
                fragment.onUndoRedo();
            }

            this.syncScrawlOpacity();
        }

        /**
         * Runs only when the page has a line frame background and its tag holds a
         * ScrawlMenuConfig. Opacity is colorIndex divided by 100, so colorIndex 60 gives 0.6; the
         * element is refreshed only when this differs from its current opacity.
         */
        private void syncScrawlOpacity() {
            PainterEditor painter = ImageMarkEditor.this.getCurrentPainter();
            LineFrameBackgroundElementModel background = painter.getLineFrameBackground();
            if (background != null) {
                ScrawlMenuConfig config = (ScrawlMenuConfig)painter.getTag();
                if (config != null) {
                    float currentLevel = config.getColorIndex() * 1.0F / 100.0F;
                    if (currentLevel != background.getOpacity()) {
                        background.setOpacity(currentLevel);
                        ImageMarkEditor.this.getCurrentPainter().refreshElement(background);
                    }
                }

            }
        }

        /**
         * Only the current page tells its fragment to save history and informs the host; starts on
         * other pages are ignored here.
         */
        @Override
        public void onStart(PainterEditor painter) {
            super.onStart(painter);
            if (painter == ImageMarkEditor.this.getCurrentPainter()) {
                ImageMarkBaseFragment fragment = ImageMarkEditor.this.getCurrentFragment();
                if (fragment != null && fragment.isCreated()) {
                    fragment.onSaveHistory();
                }

                ImageMarkEditor.this.editorListener.onChangeRecorded();
            }

        }

        /**
         * Every recorded batch of actions goes through onActionPerformed, which handles
         * propagation and deletions.
         */
        @Override
        public void onActionsAdded(PainterEditor painter, ActionRecord record) {
            ImageMarkEditor.this.onActionPerformed(painter, record);
        }

        /**
         * Other painters are notified first, then the fragment resync, then the host's history
         * callback.
         */
        @Override
        public void onFinish(PainterEditor painter) {
            ImageMarkEditor.this.groupActionHelper.notifyOthers(ImageMarkEditor.this.painters, painter);
            this.notifyUndoRedo();
            ImageMarkEditor.this.editorListener.onHistorySaved();
        }

        /**
         * Undo and redo refresh the fragment and the scrawl opacity before the host is told.
         */
        @Override
        public void onUndo(PainterEditor painter) {
            this.notifyUndoRedo();
            ImageMarkEditor.this.editorListener.onUndo();
        }

        @Override
        public void onRedo(PainterEditor painter) {
            this.notifyUndoRedo();
            ImageMarkEditor.this.editorListener.onRedo();
        }
    }
}

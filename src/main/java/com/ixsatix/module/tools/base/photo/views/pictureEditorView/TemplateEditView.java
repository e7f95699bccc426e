/*
 * Turns a template description, and optionally a saved edit record, into a stack of drawable
 * nodes: a background node, then a layer element holding the template's images, text and fixed
 * decorations, plus an optional focus overlay. Loading runs on a task executor. loadResources
 * finds the background bitmap in a local cache or through the image loader, and onBackgroundLoaded
 * then builds the nodes in that order, wires listeners and centers the background. Touches pick
 * the topmost node under the finger and forward the gesture to it. Most edits trigger an
 * asynchronous save of the current layouts as an edit record whose id lives in a static field.
 * Export renders every node onto a bitmap to produce a JPEG or, frame by frame, an animated GIF.
 */
package com.ixsatix.module.tools.base.photo.views.pictureEditorView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ixsatix.foundations.dialog.HLGAlertDialog;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photo.template.record.TemplateRecordManager;
import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.ixsatix.module.tools.base.photo.util.ffmpeg.OutputSizeHolder;
import com.ixsatix.module.tools.base.photo.template.TemBackground;
import com.ixsatix.module.tools.base.photo.template.TemBaseLayerElement;
import com.ixsatix.module.tools.base.photo.template.TemFixedElement;
import com.ixsatix.module.tools.base.photo.template.TemFocusElement;
import com.ixsatix.module.tools.base.photo.template.TemImageElement;
import com.ixsatix.module.tools.base.photo.template.TemLayerElement;
import com.ixsatix.module.tools.base.photo.template.TemTextElement;
import com.ixsatix.module.tools.base.photo.template.base.TemElement;
import com.ixsatix.module.tools.base.photo.template.base.TemNode;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.base.AbstractBaseView;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.TemRecordResource;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.util.gifmaker.AnimatedGifEncoder;
import com.evrinia.daydaytobusiness.util.gifmaker.GifDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * 模板编辑view
 */

public class TemplateEditView extends AbstractBaseView {

    /**
     * Static, so every instance shares it. saveRecordData sets it when a record is created and
     * resets it to null after a final (non-editing) save. release deletes the record it still
     * points to.
     */
    protected static String recordId; /**当前编辑记录的ID**/
    protected Context context;
    protected TemplateDetailsResource templateRes;   //模板实体
    protected TemRecordResource recordResource;  // 模板记录
    /**
     * Draw and hit-test order. Index 0 is expected to be the background: notifyNodes and
     * setTemElementInterval skip it, and findNodeAt falls back to it. Later entries are drawn on
     * top. release sets it to null, and several methods check for that before iterating.
     */
    protected List<TemNode> nodes = new ArrayList<>();
    /**
     * Overlay node that showFocusElement creates once and then reuses. It is only drawn while it
     * sits in nodes.
     */
    protected TemFocusElement focusElement;
    /**
     * Image element that receives the next picked photo in onPictureChosen when the focus overlay
     * is not in nodes.
     */
    private TemImageElement pendingImageElement;
    /**
     * Node that receives forwarded touch events until the next ACTION_DOWN picks another one.
     */
    private TemNode focusedNode;
    /**
     * Paths of the pictures the user picked. Its size selects which template layout
     * createLayerElement uses. replaceImageUri keeps it in step with image replacements.
     */
    protected List<String> morePictures;
    protected boolean logoBought;
    /**
     * Set while the background load task is pending. onDraw draws nothing until onBackgroundLoaded
     * resets it to null.
     */
    String initTaskId;
    /**
     * Id of the running JPEG export task. saveImage submits no new export while it is set.
     */
    protected String exportTaskId;
    protected boolean matButtonVisible = true;
    /**
     * release clears this flag so that a background load finishing afterwards does not rebuild
     * nodes.
     */
    private boolean ready = true;
    /**
     * Applied to layer elements only when they are built in onBackgroundLoaded. Changing it later
     * does not reach existing layers.
     */
    private boolean touchEventsOpen = false;
    /**
     * 是否需要预先预先加载图片元素
     */
    private boolean beforehandLoad = false;
    /**
     * 是否保存编辑记录
     */
    protected boolean recordSave = false;
    /**
     * 是否播放LOGO动画
     */
    protected boolean logoAnimationPending = false;
    /**
     * Set to true when a load starts and read by isLoading. The load task resets it at the end of
     * its runnable.
     */
    private Boolean loading = false;
    /**
     * 等待选择照片
     */
    private boolean awaitingPicture = false;
    /**
     * Reset by showFocusElement together with awaitingPicture.
     */
    public boolean focusPending = false;
    /**
     * The default listener only keeps morePictures in sync. setChangeImageUriListener replaces it
     * with one that also notifies the caller and saves the record.
     */
    private TemImageElement.ChangeImageUriListener imageUriListener;

    /**
     * Record saving is on by default; subclasses can switch it off through setRecordSave.
     */
    public TemplateEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setRecordSave(true);
        imageUriListener = new TemImageElement.ChangeImageUriListener() {
            @Override public void onImageUriChanged(String originImageUri, String newImageUri) {
                replaceImageUri(originImageUri, newImageUri);
            }
        };
    }

    /**
     * Writes an edit record and returns its id, or "" when no template is loaded. The creation
     * time comes from the loaded record, or the current time when there is none. A loaded record
     * in edit state keeps its rid. Otherwise a new id is generated only when none is held, so
     * repeated autosaves update one record. With needEdit false (a final save), the loaded record
     * leaves edit state and the static id is reset after saving, so the next save starts a new
     * record.
     */
    private String saveRecordData(boolean needEdit, List<TemRecordResource.Layout> layouts, TemRecordResource.Info info) {
        if (templateRes == null) return "";
        long created = recordResource == null ? System.currentTimeMillis() : recordResource.created;
        if (recordResource != null && recordResource.editState) {
            recordId = recordResource.rid;
            if (!needEdit) {
                recordResource.editState = false;
            }
        } else if (recordId == null) {
            recordId = TemplateRecordManager.newTemplateRecordId();
        }
        TemplateRecordManager.saveRecord(recordId, created, needEdit, layouts, info);
        String curId = recordId;
        if (!needEdit) {
            recordId = null;
        }
        return curId;
    }

    /**
     * 当前编辑模板的字体（默认 + 添加字体）
     */
    private Set<String> collectFontNames(List<TemNode> nodes) {
        // Recurses into layer elements so text held in nested element lists is counted too. The
        // set collapses fonts used by several elements into one entry.
        Set<String> lst = new HashSet<>();
        for (TemNode node : nodes) {
            if (node instanceof TemTextElement) {
                String currentFontName = ((TemTextElement) node).getCurrentFontName();
                if (!TextUtils.isEmpty(currentFontName)
                        && !TextUtils.equals(currentFontName, "")) {
                    lst.add(currentFontName);
                }
            } else if (node instanceof TemLayerElement) {
                lst.addAll(collectFontNames(((TemLayerElement) node).getElementList()));
            }
        }
        return lst;
    }

    /**
     * Does nothing when no listener exists. Only top-level layer elements are handed the listener,
     * through setTemImageElementImageUriChangeListener.
     */
    private void bindImageListeners() {
        if (imageUriListener == null) return;
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                ((TemLayerElement) node).setTemImageElementImageUriChangeListener(imageUriListener);
            }
        }
    }

    /**
     * Runs on the loader's thread once the background is known. backgroundImage may be null, which
     * means a color-only background. The steps must keep this order. The background node is added
     * before the layer element so it sits at index 0 and is drawn first. Listeners are bound only
     * after the layer exists. Clearing initTaskId lets onDraw start drawing. Text hints are posted
     * so they run on the UI thread after this pass.
     */
    private void onBackgroundLoaded(Bitmap backgroundImage, String backgroundColor) {
        if (!ready) return;
        createBackground(backgroundImage, backgroundColor);
        createLayerElement();
        bindImageListeners();
        bindTextListeners();
        initTaskId = null;
        hideHint();
        post(new Runnable() {
            @Override
            public void run() {
                openTextHints();
            }
        });
        setOpenTouchEvents(touchEventsOpen);
        // Saves an initial record so the freshly built layout is stored even before any edit.
        saveRecordIfNeeded();
        // Centering needs both the background node and the view size, and both exist at this
        // point.
        centerBackground();
        postInvalidate();
    }

    /**
     * Replaces the first entry equal to originImageUri in place, so list order is kept. A null
     * newImageUri only removes the entry. Example: [a,b,c] with b→d gives [a,d,c]; with b→null it
     * gives [a,c]. Nothing happens when morePictures is null or the uri is absent.
     */
    private void replaceImageUri(String originImageUri, String newImageUri) {
        if (morePictures == null) return;
        for (int i = 0; i < morePictures.size(); i++) {
            if (morePictures.get(i) != null && morePictures.get(i).equals(originImageUri)) {
                morePictures.remove(i);
                if (newImageUri != null) {
                    morePictures.add(i, newImageUri);
                }
                break;
            }
        }
    }

    /**
     * Runs saveRecordData off the calling thread on the pool that saveImage also names. The
     * layouts and info are captured at call time, so later edits need another call.
     */
    private void saveRecordAsync(
            boolean joinRecord,
            List<TemRecordResource.Layout> layouts,
            TemRecordResource.Info info
    ) {
        TaskExecutor.getInstance().createPool("tempalte-edit");
        TaskExecutor.getInstance().execute("saveTemEditRecord", "tempalte-edit",
                new Runnable() {
                    @Override
                    public void run() {
                        saveRecordData(joinRecord, layouts, info);
                    }
                }, true);
    }

    /**
     * A single listener is shared by all text elements. Any change to content, font, alignment,
     * size or color triggers a record save.
     */
    private void bindTextListeners() {
        TemTextElement.TextChangeListener listener = new TemTextElement.TextChangeListener() {
            @Override
            public void onContentChanged(String oldContent, String newContent) {
                saveRecordIfNeeded();
            }
            @Override
            public void onFontChanged(String oldFontPath, String newFontPath) {
                saveRecordIfNeeded();
            }
            @Override
            public void onAlignChanged(String oldAlign, String newAlign) {
                saveRecordIfNeeded();
            }
            @Override
            public void onTextSizeChanged(float oldTextSize, float newTextSize) {
                saveRecordIfNeeded();
            }
            @Override
            public void onTextColorChanged(int oldTextColor, String newFontColor) {
                saveRecordIfNeeded();
            }
        };
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                ((TemLayerElement) node).setTemTextElementTextChangeListener(listener);
            }
        }
    }

    /**
     * Passes the flag to layer elements only. The background and the focus overlay are left as
     * they are.
     */
    private void setOpenTouchEvents(boolean openTouchEvents) {
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement)
                ((TemLayerElement) node).setOpenTouchEvents(openTouchEvents);
        }
    }

    /**
     * Returns the index of the last layer element whose layout.textelement list contains element.
     * When none does, it returns nodes.size(), the slot just above the top. It returns -1 only
     * when nodes is null. Example: with [background, layer], an element found in the layer gives
     * 1, otherwise 2.
     */
    public int findElementIndex(TemplateDetailsResource.Element element) {
        if (nodes == null) return -1;
        int index = -1;
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof TemLayerElement) {
                if ((((TemLayerElement) nodes.get(i)).layout.textelement).contains(element)) {
                    index = i;
                }
            }
        }
        if (index == -1) {
            index = nodes.size();
        }
        return index;
    }

    /**
     * Renders at the background's design size scaled by rate: 1080x1920 with rate 0.5 gives a
     * 540x960 bitmap. System.gc runs first to make room for the large ARGB_8888 buffer. If
     * createBitmap throws an Exception, the method returns null and callers must handle that. The
     * background is drawn first, then every node in list order.
     */
    public Bitmap exportBitmap(float rate) {
        System.gc();
        TemBackground temBackground = getTemBackground();
        Bitmap exportBitmap = null;
        try {
            exportBitmap = Bitmap.createBitmap(Math.round(temBackground.mWidth * rate), Math.round(temBackground.mHeight * rate), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            System.gc();
        }
        if (exportBitmap != null) {
            Canvas canvas = new Canvas(exportBitmap);
            temBackground.exportImage(canvas);
            for (TemNode node : nodes) {
                node.exportImage(canvas);
            }
        }
        return exportBitmap;
    }

    /**
     * Searches from the top of the stack downward, so the front-most node under the point wins.
     * When no node reports a hit, the first node is returned, normally the background, so a drag
     * on empty space still moves something. Returns null only for a null or empty list.
     */
    public TemNode findNodeAt(float x, float y) {
        if (nodes == null) return null;
        int size = nodes.size();
        for (int i = size - 1; i >= 0; i--) {
            TemNode node = nodes.get(i);
            if (node.isTouch(x, y)) return node;
        }
        //如果没有触摸到最上层的其他元素，则返回最底层的元素（如果有的话）
        if (size > 0) return nodes.get(0);
        else return null;
    }

    /**
     * Synchronous counterpart of saveRecordIfNeeded. It builds the same record info from the
     * template metadata and from each layer element's layout and image/text snapshot, then saves
     * on the calling thread. Returns "" when record saving is off. With joinRecord false, the
     * record is finalised and the static id released.
     */
    public String saveRecord(boolean joinRecord) {
        if (!recordSave) return "";
        List<TemRecordResource.Layout> layouts = new ArrayList<>();
        TemRecordResource.Info info = new TemRecordResource.Info();
        info.material_id = templateRes.data.material_id;
        info.modified_at = templateRes.data.modified_at;
        info.type = templateRes.data.type;
        info.content.global = templateRes.data.content.global;
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                TemLayerElement elementItem = (TemLayerElement) node;
                info.content.layout.add(elementItem.layout);
                layouts.add(elementItem.getRecordImageText());
            }
        }
        return saveRecordData(joinRecord, layouts, info);
    }

    /**
     * Loading restarts here because loadResources returns early while the view has zero size.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        loadResources();
    }

    /**
     * 创建一个背景元素
     *
     * @param backgroundUri backgroundUri
     * @param backgroundColor backgroundColor
     */
    protected void createBackground(Bitmap backgroundUri, String backgroundColor) {
        // The design size comes from the loaded record when there is one, otherwise from the
        // template.
        int globalWidth = (recordResource == null ? templateRes.data.content : recordResource.content.info.content).global.width;
        int globalHeight = (recordResource == null ? templateRes.data.content : recordResource.content.info.content).global.height;
        String scale = getWhScale();

        TemBackground temBackground;

        // A non-zero width and height from the content is used exactly as given.
        if (globalWidth != 0 && globalHeight != 0) {
            temBackground = new TemBackground(this, globalWidth, globalHeight, backgroundUri, backgroundColor, getCurrentEditType());
        } else {
            // The ratio string from getWhScale scales the free dimension. Edit type 0 keeps the
            // design width and sets height to designWidth*v. Type 1 keeps the default height and
            // sets width to defaultHeight*v. Any other type uses defaultHeight*v for the width and
            // designWidth*v for the height.
            if (scale != null) {
                float v = ValueParser.parseRatio(scale);
                int mViewWidth = getViewConfig().getEditType() == 0 ? getViewConfig().getDesignWidth() : (int) (getDefaultHeight() * v);
                int mViewHeight = getViewConfig().getEditType() == 1 ? getDefaultHeight() : (int) (getViewConfig().getDesignWidth() * v);

                temBackground = new TemBackground(this, mViewWidth, mViewHeight, backgroundUri, backgroundColor, getCurrentEditType());
            } else {
                // Without a ratio, any dimension not fixed by the edit type falls back to the
                // constant 2208.
                int mViewWidth = getViewConfig().getEditType() == 0 ? getViewConfig().getDesignWidth() : 2208;
                int mViewHeight = getViewConfig().getEditType() == 1 ? getDefaultHeight() : 2208;

                temBackground = new TemBackground(this, mViewWidth, mViewHeight, backgroundUri, backgroundColor, getCurrentEditType());
            }
        }

        // Passes 0 for the axis fixed by the edit type and the view's size for the other. Type 0
        // gives (0, height), type 1 gives (width, 0), and any other type gives both sizes.
        temBackground.setScrollRound(getViewConfig().getEditType() == 0 ? 0 : getWidth(),
                getViewConfig().getEditType() == 1 ? 0 : getHeight());
        addNode(temBackground);
    }

    /**
     * Skips index 0, the background, and passes the matrix to every other node. postInvalidate
     * then schedules a redraw from any thread.
     */
    public void notifyNodes(Matrix matrix) {
        for (int i = 1; i < nodes.size(); ++i) {
            nodes.get(i).onNotify(matrix);
        }
        postInvalidate();
    }

    /**
     * 通知TemImageElement更新元素
     *
     * @param element element
     */
    public void syncImageElement(TemImageElement element) {
        // Stops at the first layer element that reports the element as its own, so only one layer
        // is synchronised.
        if (nodes == null) return;
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof TemLayerElement) {
                TemLayerElement temLayerElement = (TemLayerElement) nodes.get(i);
                if (temLayerElement.checkTemElementExist(element)) {
                    temLayerElement.synchronizationImageBySharePhoto(element);
                    break;
                }
            }
        }
    }

    /**
     * 某些元素属性发生改变，通知及时刷新
     *
     * @param element 需要刷新的元素
     */
    public void notifyTextElement(TemTextElement element) {
        // callbackListener is inherited from the base view. Every hint or notification method here
        // routes through one of its callbacks.
        callbackListener.onTextSelected(element);
    }

    /**
     * 移出一个元素
     *
     * @param node node
     */
    protected void removeNode(TemElement node) {
        // Removes the first node equal to the argument. The caller keeps the reference, so the
        // node can be added again.
        nodes.remove(node);
    }

    /**
     * 添加一个元素
     *
     * @param node node
     */
    protected void addNode(TemNode node) {
        // Appends to the top of the stack, so the node is drawn last and hit-tested first.
        nodes.add(node);
    }

    /**
     * 加载模板
     *
     * @param templateRes    template
     * @param templateRecord 编辑记录ID
     */
    public void loadTemplate(TemplateDetailsResource templateRes, String templateRecord) {
        // Only stores the template and looks up the saved record for templateRecord. Nodes are not
        // built here; loadResources does that.
        this.templateRes = templateRes;

        recordResource = TemplateRecordManager.getRecord(templateRecord);

        setEnableTouch(true);
    }

    /**
     * 加载模板
     *
     * @param templateRes     template
     * @param morePictures 选择的照片
     */
    public void loadTemplateWithPictures(TemplateDetailsResource templateRes, List<String> morePictures) {
        // Old nodes are cleared first. clearNodes also nulls morePictures, so setMorePicture has
        // to come after it. If the view has no size yet, loadResources returns and onSizeChanged
        // starts the load later.
        loading = true;
        clearNodes();
        loadTemplate(templateRes, null);
        setMorePicture(morePictures);
        loadResources();
        setEnableTouch(true);
    }

    /**
     * Same as loadTemplateWithPictures, except that the given record object is used directly
     * instead of being looked up by id.
     */
    public void restoreTemplate(TemplateDetailsResource templateRes, List<String> morePictures, TemRecordResource recordResource) {
        loading = true;
        clearNodes();
        this.templateRes = templateRes;
        this.recordResource = recordResource;
        setMorePicture(morePictures);
        loadResources();
        setEnableTouch(true);

    }

    /**
     * 选择照片返回
     *
     * @param path path
     */
    public void onPictureChosen(String path) {
        // QR-code location is turned on for the pending element before anything else. When the
        // focus overlay is in nodes, it receives the path. Otherwise the pending image element
        // loads it with all three flags set. Afterwards the record is saved and a redraw
        // requested. invalidate requires the UI thread.
        awaitingPicture = true;
        // 开启二维码定位
        if (pendingImageElement != null) pendingImageElement.enableQRCodeLocate(true);
        if (containsNode(focusElement)) {
            // 选择的图片
            focusElement.choicePictureReturn(path);
        } else {
            if (pendingImageElement != null) {
                pendingImageElement.setImage(path, true, true, true);
            }
        }
        // 保存记录
        saveRecordIfNeeded();
        invalidate();
    }

    /**
     * Saves a JPEG at quality 90. A null bitmap hides the hint and shows a failure toast.
     * Exceptions during rendering or saving are only logged, so the caller gets no signal.
     */
    protected void exportToFile(String filePath, float scale) {
        try {
            Bitmap bitmap = exportBitmap(scale);
            if (bitmap == null) {
                hideHint();
                ToastUtils.show(R.string.save_fail);
                return;
            }
            ImageUtils.saveBitmapJpeg(filePath, false, bitmap, 90);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TemplateEditView", "exportImage, saveToFile IOException:" + e.getMessage());
        }
    }

    /**
     * Updates the picked list first. It then stops at the first layer element that reports it
     * changed the uri.
     */
    public void changeImageUri(String originImageUrl, String newImageUrl) {
        replaceImageUri(originImageUrl, newImageUrl);

        if (nodes == null) return;
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                if (((TemLayerElement) node).changeImageUri(originImageUrl, newImageUrl)) {
                    break;
                }
            }
        }
    }

    @Override
    public boolean onTouchDown(MotionEvent ev) {
        // Moves focus: the previous node loses it, and the node under the finger, or the bottom
        // node, gains it. The down event is then forwarded so that node can start a gesture.
        // Always consumes the event.
        float x = ev.getX();
        float y = ev.getY();
        if (focusedNode != null) focusedNode.setFocus(false);
        focusedNode = findNodeAt(x, y);
        if (focusedNode != null) focusedNode.setFocus(true);

        focusNodeTouchEvent(ev);
        return true;
    }

    /**
     * 生成照片
     */
    protected void saveImage() {
        // An unfilled image slot blocks export, and the focus overlay highlights it instead.
        // Otherwise a hint is shown and a single export task is submitted. A repeated click while
        // exportTaskId is set only shows the hint again. Every outcome inside the task clears
        // exportTaskId so a later click can export again.
        TemImageElement element = findEmptyImageElement();
        if (element != null) {
            showFocusElement(element);
        } else {
            showHint(IxsatixApplication.getContext().getString(R.string.tool_generating_hint));
            if (!TextUtils.isEmpty(exportTaskId)) return;
            exportTaskId = TaskExecutor.getInstance().submit("exportImage", "tempalte-edit",
                    new Runnable() {
                        @Override
                        public void run() {
                            // The record is saved as final first. That save resets the static
                            // recordId to null, so this local copy is what carries the id to
                            // onTextChanged.
                            String recordId = saveRecord(false); /**导出记录，可作为图片更改依据，重新编辑**/
                            try {
                                Bitmap bitmap = exportBitmap(1.0f);

                                if (bitmap == null) {
                                    hideHint();
                                    ToastUtils.show(R.string.save_fail);
                                    exportTaskId = null;
                                    callbackListener.onConfirm();
                                    return;
                                }

                                File bitmapJpeg = ImageUtils.saveBitmapJpeg(AppConfig.getInstance().appDir,
                                        true, bitmap, 100);

                                hideHint();
                                callbackListener.onTextChanged(
                                        bitmapJpeg.getAbsolutePath(),
                                        templateRes.data.material_id, recordId
                                );
                                exportTaskId = null;
                                bitmap.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                                exportTaskId = null;
                                callbackListener.onConfirm();
                            }
                        }
                    });

        }
    }

    /**
     * Setting the target also fires callbackListener.onStart through refreshTextHints.
     */
    public void setPendingImageElement(TemImageElement imageElement) {
        pendingImageElement = imageElement;
        refreshTextHints();
    }

    /**
     * The hint text is delivered through callbackListener.onImageSelected.
     */
    public void showHint(String content) {
        callbackListener.onImageSelected(content);
    }

    /**
     * The end of every gesture is forwarded and then saved, including taps that changed nothing.
     */
    @Override
    public boolean onTouchUp(MotionEvent ev) {
        focusNodeTouchEvent(ev);
        saveRecordIfNeeded();
        return true;
    }

    /**
     * Equality lookup in the node list. Returns false after release.
     */
    public boolean containsNode(TemElement temFocusElement) {
        if (nodes == null) return false;
        return nodes.contains(temFocusElement);
    }

    public void onSaveClick() {
        saveImage();
    }

    /**
     * 显示焦点元素
     *
     * @param element element
     */
    public void showFocusElement(TemElement element) {
        // The overlay is created lazily once. Its target is set, and it is added, only when it is
        // not already in nodes, so a call while it is visible keeps the current target. Both
        // waiting flags are cleared in every case.
        if (focusElement == null) {
            this.focusElement = new TemFocusElement(this, null, getCurrentEditType());
            focusElement.setMatButtonVisiable(matButtonVisible);
        }

        if (!containsNode(focusElement)) {
            focusElement.setFocusElement(element);
            addNode(focusElement);
            postInvalidate();
        }
        awaitingPicture = false;
        focusPending = false;
    }

    /**
     * token is treated as a file path, and the dialog appears only when that file does not exist.
     * The dialog is built on the UI thread. Confirm casts context to Activity, so the view must be
     * created with an Activity context. The cancel listener body is empty.
     */
    protected void showVideoFailDialog(String token) {
        File file = new File(token);
        if (!file.exists()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new HLGAlertDialog(context)
                            .setBottomGravity()
                            .setTitleFont(context.getResources().getString(R.string.tool_video_make_fail), loadTypeface("PingFang-SC-Bold"))
                            .setCancelText(context.getResources().getString(R.string.cancel))
                            .setConfirmText(context.getResources().getString(R.string.tool_video_make_fail_resolve))
                            .setCancelListener(new HLGAlertDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(HLGAlertDialog dialog) {
                                }
                            }).setConfirmListener(new HLGAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(HLGAlertDialog dialog) {
                            ShadowManager.getPlatformBridge().startWebVideoGenerateActivity((Activity) context);
                        }
                    }).show();
                }
            });
        }
    }

    @Override
    public boolean onTouchMove(MotionEvent ev) {
        focusNodeTouchEvent(ev);
        return true;
    }

    /**
     * Delegates font lookup by name to DbHelper.getTypefaceSafe.
     */
    protected Typeface loadTypeface(String name) {
        return DbHelper.getTypefaceSafe(name);
    }

    /**
     * 背景水平居中，类型不为0和2的模板垂直方向也居中
     */
    protected void centerBackground() {
        // The horizontal offset is half the free width: a view 1080 wide with content 900 wide
        // gives 90. For template types other than 0 and 2, the content is also centered
        // vertically, but only when it is shorter than getmHeight, so tall content stays
        // top-aligned.
        int mCurrentScrollX = (int) ((getWidth() - getTemBackground().mContentByMatrix.width()) / 2f);
        getTemBackground().move(mCurrentScrollX, 0);

        if (templateRes.data.type != 0 && templateRes.data.type != 2) {
            float targetScrollY = getmHeight() - getTemBackground().mContentByMatrix.height();
            if (targetScrollY > 0) {
                getTemBackground().move(0, targetScrollY / 2f);
            }
        }
    }

    /**
     * Needs a template and a non-zero size. The background comes from the record's content when a
     * record is loaded. With no image url, only the color is used. Otherwise the local
     * DataImageResource cache is tried first and cleared after reading. On a cache miss, a copy
     * resized to screen width is requested from ImageLoader and stored in the cache after it
     * arrives.
     */
    public void loadResources() {
        if (templateRes == null || isSizeZero()) return;
        showHint(IxsatixApplication.getContext().getString(R.string.tool_loading_hint));
        initTaskId = TaskExecutor.getInstance().submit("initRes", "template-edit",
                new Runnable() {
                    @Override
                    public void run() {
                        loading = true;
                        String backgroundImage = (recordResource == null ? templateRes.data.content : recordResource.content.info.content).global.background_image;
                        String backgroundColor = (recordResource == null ? templateRes.data.content : recordResource.content.info.content).global.background_color;
                        if (StringUtils.isEmpty(backgroundImage)) {
                            onBackgroundLoaded(null, backgroundColor);
                        } else {
                            DataImageResource dataImageResource = DbHelper.loadDataImageResource(getContext(), backgroundImage);
                            if (dataImageResource != null) {
                                Bitmap image = dataImageResource.getImage();

                                if (image != null) {
                                    onBackgroundLoaded(image, backgroundColor);
                                    dataImageResource.clear();
                                    return;
                                }

                                dataImageResource.clear();
                            }

                            String s = ImageUtils.buildResizedUrl(backgroundImage,
                                    DensityUtils.getScreenWidth(IxsatixApplication.getContext()));

                            // The bitmap reaches onBackgroundLoaded through onSuccess, which
                            // forwards to onBitmapLoaded. onError is empty.
                            ImageLoader.getInstance().load(s, new
                                    LoadCallback() {
                                        public void onBitmapLoaded(Bitmap bitmap, boolean isGif) {
                                            onBackgroundLoaded(bitmap, backgroundColor);
                                            DataImageResource.getInstance(backgroundImage, bitmap).save(getContext());
                                        }

                                        @Override public void onError(Exception e) {}

                                        @Override public void onSuccess(Object data, boolean isGif) {
                                            onBitmapLoaded((Bitmap) data, isGif);
                                        }
                                    });
                        }
                        loading = false;
                    }
                });
    }

    /**
     * 触摸由焦点元素消费
     */
    protected void focusNodeTouchEvent(MotionEvent ev) {
        // Does nothing when no node is focused.
        if (this.focusedNode != null) {
            focusedNode.onTouchEvent(ev);
        }
    }

    /**
     * 触发添加文本提示事件
     */
    protected void openTextHints() {
        // Asks every top-level layer element to show its text element hint. Called through post
        // after the nodes are built.
        if (nodes == null) return;
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                ((TemLayerElement) node).openTemTextElementHint();
            }
        }
    }

    /**
     * Edit type passed to every node constructed in this view. createBackground's size branches
     * read getViewConfig().getEditType() separately.
     */
    @Override protected int getCurrentEditType() {
        return 1;
    }

    /**
     * The default height is the view config's design height, used by createBackground when it
     * derives sizes from a ratio.
     */
    public int getDefaultHeight() {
        return getViewConfig().getDesignHeight();
    }

    /**
     * Covers text elements inside nested layers, because collectFontNames recurses.
     */
    public Set<String> getFontNames() {
        return collectFontNames(nodes);
    }

    /**
     * Paths are concatenated in node order, then in the order each layer returns them.
     */
    public List<String> getImagePathList() {
        List<String> imagePathList = new ArrayList<>();
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                imagePathList.addAll(((TemLayerElement) node).getImagePathList());
            }
        }
        return imagePathList;
    }

    /**
     * Returns the live list, not a copy. It is null after release.
     */
    @Nullable
    public List<TemNode> getListObj() {
        return nodes;
    }

    /**
     * Returns "-1" when no template is loaded.
     */
    public String getMaterialId() {
        return templateRes == null ? "-1" : String.valueOf(templateRes.getMaterialId());
    }

    /**
     * When no pictures were picked, counts the image paths held by the layers; otherwise returns
     * the picked count. morePictures must be non-null here; it is null before setMorePicture and
     * after clearNodes.
     */
    public int getSelectImageCount() {
        if (morePictures.size() == 0) {
            return getImagePathList().size();
        } else {
            return morePictures.size();
        }
    }

    /**
     * Returns the first TemBackground in the list, or null when there is none or the list was
     * released.
     */
    @Nullable
    public TemBackground getTemBackground() {
        if (nodes == null) {
            Logger.error("TemplateEditView", "getTemBackground() - listObj is null");
            return null;
        }
        for (TemNode node : nodes) {
            if (node instanceof TemBackground) {
                return (TemBackground) node;
            }
        }
        return null;
    }

    /**
     * Gathers the image elements carrying video from each top-level layer, in node order.
     */
    public List<TemImageElement> getTemImageElementsWithVideo() {
        List<TemImageElement> arr = new ArrayList<>();
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                arr.addAll(((TemLayerElement) node).findImageElementWithVideo());
            }
        }
        return arr;
    }

    /**
     * Cache directory of the loaded record, ending with "/". Null when no record is loaded.
     */
    public String getTemRecordDir() {
        return recordResource != null ? AppConfig.getInstance().templateRecordCacheDir + this.recordResource.rid + "/" : null;
    }

    public TemplateDetailsResource getTemplateRes() {
        return templateRes;
    }

    /**
     * Returns the frame count of the longest GIF decoration, or the template's text color frame
     * count if that is larger. Example: GIFs of 12 and 30 frames with a text count of 8 give 30. A
     * GIF decoration with no decoder or zero frames shows a toast and returns 0, which makes
     * exportGif stop.
     */
    public int getTotalFrameCount() {
        int count = 0;

        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                for (TemNode elementItem : ((TemLayerElement) node).getElementList()) {
                    if (elementItem instanceof TemFixedElement) {
                        if (((TemplateDetailsResource.Fixedelement) elementItem.getElementRes()).is_gif == 1) {
                            TemFixedElement temFixedElement = (TemFixedElement) elementItem;

                            GifDecoder gifDecoder = temFixedElement.getGifDecoder();
                            if (gifDecoder == null || gifDecoder.getFrameCount() == 0) {
                                ToastUtils.show(R.string.tool_decoration_unresolved);
                                return 0;
                            }

                            count = Math.max(count, gifDecoder.getFrameCount());
                        }
                    }
                }
            }
        }

        int textFrameCount = templateRes.getTextElementFrameCount();

        Logger.log(count + "" + textFrameCount, new Object[0]);

        return Math.max(count, textFrameCount);
    }

    /**
     * The width/height ratio string, taken from the record when one is loaded, otherwise from the
     * template.
     */
    public String getWhScale() {
        return (recordResource == null ? templateRes.data.content : recordResource.content.info.content).global.scale;
    }

    /**
     * 创建LayerElement
     */
    protected void createLayerElement() {

        // Works on a local copy so that trimming it to a layout's size leaves the field untouched.
        List<String> morePictures = new ArrayList<>();
        if (this.morePictures != null && this.morePictures.size() > 0) {
            morePictures.addAll(this.morePictures);
        }

        List<TemRecordResource.Layout> recordLayouts = null;
        // Layouts saved in the record take precedence over choosing a layout by picture count.
        if (recordResource != null && recordResource.content != null && recordResource.content.layouts != null && !recordResource.content.layouts.isEmpty()) { //从模板记录内获取layouts
            recordLayouts = recordResource.content.layouts;
        }

        // The template's layout list is used when there is no record or the record's list is
        // empty.
        List<TemplateDetailsResource.Layout> layouts = ((recordResource == null || recordResource.content.info.content.layout.size() == 0) ? templateRes.data.content : recordResource.content.info.content).layout;
        if (recordResource == null) {
            // Logo purchase status is keyed by the material id of the record or the template.
            logoBought = ShadowManager.getContainerBridge().isTemLogoBuy(templateRes.data.material_id);
        } else {
            logoBought = ShadowManager.getContainerBridge().isTemLogoBuy(recordResource.content.info.material_id);
        }
        TemLayerElement temLayerElement;
        // Chooses a layout by picture count: first an exact num match, then the first layout with
        // num ≥ count, else the largest. Example: layouts num 1,3,4 with 2 pictures pick 3. With 6
        // pictures they pick 4, and only the first 4 pictures are passed on. morePictures must be
        // non-null here.
        if (recordLayouts == null) { //从参数内获取layouts
            int replaceSize = this.morePictures.size();
            TemplateDetailsResource.Layout layout = null;

            for (TemplateDetailsResource.Layout layoutItem : layouts) {
                if (layoutItem.num == replaceSize) {
                    layout = layoutItem;
                    break;
                }
            }

            if (layout == null) {
                for (TemplateDetailsResource.Layout layoutItem : layouts) {
                    if (layoutItem.num >= replaceSize) {
                        layout = layoutItem;
                        break;
                    }
                }
            }

            if (layout == null) {
                // Assumes the layout list has at least one entry.
                layout = layouts.get(0);
                for (TemplateDetailsResource.Layout layoutItem : layouts) {
                    if (layout.num < layoutItem.num) {
                        layout = layoutItem;
                    }
                }

                morePictures.clear();
                morePictures.addAll(this.morePictures.subList(0, layout.num));
            }

            temLayerElement = new TemLayerElement(this, 0, 0, morePictures,
                    layout, logoBought, getCurrentEditType());
        } else {
            // When restoring from a record, only the first template layout and the first recorded
            // layout are used.
            TemplateDetailsResource.Layout layout = layouts.get(0);
            TemRecordResource.Layout layoutItemHistory = recordLayouts.get(0);
            temLayerElement = new TemLayerElement(this, 0, 0, layoutItemHistory, layout, logoBought, getCurrentEditType());
        }
        // With beforehand loading on, image elements load now instead of when the layer first
        // needs them.
        if (beforehandLoad) {
            temLayerElement.loadImageElement();
        }

        addNode(temLayerElement);
    }

    /**
     * Marks the logo as bought and removes the logo from every top-level layer.
     */
    public void removeLogo2() {
        logoBought = true;
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                ((TemLayerElement) node).removeLogo();
            }
        }
    }

    /**
     * Marks the logo as not bought and adds the logo back to every top-level layer.
     */
    public void addLogo2() {
        logoBought = false;
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                ((TemLayerElement) node).addLogo();
            }
        }
    }

    /**
     * 触发LOGO播放动画效果
     */
    public void animateLogo() {
        // One-shot effect. It runs only while logoAnimationPending is set, and the flag is cleared
        // only when a logo element is found, so a later call can retry. The whole view animates
        // from 2x scale around the centre of its top half, with an offset, back to normal over 300
        // ms. Example: viewWidth 1080 and viewHeight 1920 give w=1080, h=960. A 200x100 logo at
        // left 800, top 1500 gives offsetX=(1080-200)/2-800=-360 and
        // offsetY=(960-100)/2-1500=-1070.
        if (!logoAnimationPending) return;
        TemFixedElement temFixedElement = null;
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                temFixedElement = ((TemLayerElement) node).findLogoElement();
                if (temFixedElement != null) {
                    break;
                }
            }
        }

        if (temFixedElement != null) {
            float w = viewWidth, h = viewHeight / 2;

            final float offsetX = (w - temFixedElement.mContentByMatrix.width()) / 2f - temFixedElement.mContentByMatrix.left;
            final float offsetY = (h - temFixedElement.mContentByMatrix.height()) / 2f - temFixedElement.mContentByMatrix.top;

            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(offsetX, 0, offsetY, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setFillAfter(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1, w / 2, h / 2);
            scaleAnimation.setDuration(300);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setFillAfter(true);

            startAnimation(animationSet);

            logoAnimationPending = false;
        }
    }

    /**
     * Only the first layer element that has text elements decides the answer; later layers are not
     * checked.
     */
    public boolean hasTextHint() {
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                if (((TemLayerElement) node).isHasTextElement()) {
                    if (((TemLayerElement) node).isTextHint()) return true;
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Touch events then go to the background node; its focus flag is not changed.
     */
    public void setFocusBackground() {
        focusedNode = getTemBackground();
    }

    /**
     * Delivered as callbackListener.onDelete.
     */
    public void clearTextHints() {
        callbackListener.onDelete();
    }

    /**
     * Removed from nodes and closed, but kept in the field so showFocusElement can reuse it.
     */
    public void closeFocusElement() {
        if (focusElement != null) {
            removeNode(focusElement);
            focusElement.close();
            postInvalidate();
        }
    }

    /**
     * Nothing is drawn while the background load is pending. Nodes are then drawn bottom to top by
     * index.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (initTaskId != null) return;
        if (nodes != null) {
            for (int i = 0; i < nodes.size(); i++) {
                nodes.get(i).onDraw(canvas);
            }
        }
    }

    /**
     * 刷新TextHints
     */
    public void refreshTextHints() {
        // Delivered as callbackListener.onStart.
        callbackListener.onStart();
    }

    /**
     * Returns the first empty image slot reported by any TemBaseLayerElement node, or null when
     * every slot is filled.
     */
    protected TemImageElement findEmptyImageElement() {
        if (nodes == null) return null;
        TemImageElement imageElement = null;
        for (TemNode node : nodes) {
            if (node instanceof TemBaseLayerElement) {
                imageElement = ((TemBaseLayerElement) node).checkTemImageElementNull();
                if (imageElement != null) break;
            }
        }
        return imageElement;
    }

    /**
     * 释放view
     */
    protected void clearNodes() {
        // The list is copied and emptied before each node's clear is called, so the nodes are
        // already out of drawing and hit-testing by then. Picked pictures are dropped too, leaving
        // morePictures null.
        if (nodes != null) {
            List<TemNode> copy = new ArrayList<>();
            copy.addAll(nodes);
            nodes.clear();
            for (TemNode node : copy) {
                node.clear();
            }
            copy.clear();
        }
        if (morePictures != null) {
            morePictures.clear();
            morePictures = null;
        }
    }

    /**
     * After this call the view takes no touches, pending background loads build nothing, and nodes
     * is null. A final save has already reset recordId, so a still-held id belongs to an
     * unfinished editing record, which is deleted here.
     */
    public void release() {
        setEnableTouch(false);
        ready = false;
        templateRes = null;
        clearNodes();
        nodes = null;
        if (recordId != null) {
            TemplateRecordManager.deleteRecord(recordId);
            TemplateRecordManager.clearEditingRecord();
        }
        // 释放正在使用的模板
        recordId = null;
    }

    /**
     * 设置是否预先加载图片元素
     */
    public void setBeforehandLoadImage(boolean b) {
        // Read by createLayerElement when the layer element is built.
        beforehandLoad = b;
    }

    /**
     * Must be set before nodes are built, because bindImageListeners reads imageUriListener only
     * in onBackgroundLoaded. The wrapper syncs the picked list, notifies the caller, updates the
     * image reference in the current record, and saves.
     */
    public void setChangeImageUriListener(final TemImageElement.ChangeImageUriListener listener) {
        imageUriListener = new TemImageElement.ChangeImageUriListener() {
            @Override
            public void onImageUriChanged(String originImageUri, String newImageUri) {
                replaceImageUri(originImageUri, newImageUri);
                listener.onImageUriChanged(originImageUri, newImageUri);
                TemplateRecordManager.replaceRecordImage(recordId, newImageUri, originImageUri);
                saveRecordIfNeeded();
            }
        };
    }

    public void setIsOpenTouchEvents(boolean openTouchEvents) {
        // Takes effect the next time nodes are built.
        this.touchEventsOpen = openTouchEvents;
    }

    public void setMatButtonVisiable(boolean matButtonVisible) {
        this.matButtonVisible = matButtonVisible;
    }

    /**
     * 设置选择的图片列表（原图）
     */
    public void setMorePicture(List<String> list) {
        // A null list is ignored. An empty list creates the field if needed but keeps any existing
        // entries. Otherwise the contents are replaced by a copy of the given entries.
        if (list == null) return;
        if (morePictures == null) {
            morePictures = new ArrayList<>();
        }
        if (list.size() > 0) {
            morePictures.clear();
            morePictures.addAll(list);
        }
    }

    /**
     * 是否保存为编辑模式
     *
     * @param recordSave recordSave
     */
    protected void setRecordSave(boolean recordSave) {
        // When false, saveRecord returns "" and saveRecordIfNeeded does nothing.
        this.recordSave = recordSave;
    }

    /**
     * 定间距
     */
    public void setTemElementInterval(float interval) {
        // Skips index 0, the background. The size is read once, and the loop stops if the list is
        // nulled while it runs.
        if (nodes == null) return;
        int size = nodes.size();
        for (int i = 1; i < size; i++) {
            if (nodes == null) break;
            nodes.get(i).setInterval(interval);
        }
        postInvalidate();
    }

    public void hideHint() {
        // Delivered as callbackListener.onCancel.
        callbackListener.onCancel();
    }

    /**
     * 保存记录
     */
    protected void saveRecordIfNeeded() {
        // Builds the same snapshot as saveRecord but saves it on the executor with joinRecord
        // true, so the record stays in editing state. Returns silently with no template or when
        // saving is disabled.
        if (templateRes == null) return;
        if (!recordSave) return;
        List<TemRecordResource.Layout> layouts = new ArrayList<>();
        TemRecordResource.Info info = new TemRecordResource.Info();
        info.material_id = templateRes.data.material_id;
        info.modified_at = templateRes.data.modified_at;
        info.type = templateRes.data.type;
        // Global settings always come from the template, even when a record was loaded; layouts
        // come from the current nodes.
        info.content.global = templateRes.data.content.global;
        for (TemNode node : nodes) {
            if (node instanceof TemLayerElement) {
                TemLayerElement elementItem = (TemLayerElement) node;
                info.content.layout.add(elementItem.layout);
                layouts.add(elementItem.getRecordImageText());
            }
        }
        saveRecordAsync(true, layouts, info);
    }

    /**
     * 生成GIF图
     */
    public String exportGif() {
        // Like saveImage, an empty image slot is shown instead of exporting. The file name uses
        // the current time in seconds, and missing parent directories are created. Returns "" on
        // an empty slot, zero frames or a failure to open the stream, otherwise the GIF path.
        TemImageElement emptyImageElement = findEmptyImageElement();
        if (emptyImageElement != null) {
            showFocusElement(emptyImageElement);
            return "";
        } else {
            int totalFrameCount = getTotalFrameCount();
            if (totalFrameCount == 0) return "";

            AnimatedGifEncoder localAnimatedGifEncoder = new AnimatedGifEncoder();
            long currentTimeMillis = System.currentTimeMillis();
            File mGif = new File(AppConfig.getInstance().appDir + "poster_" + currentTimeMillis / 1000L + ".gif");
            if (!mGif.getParentFile().exists()) {
                mGif.getParentFile().mkdirs();
            }
            try {
                localAnimatedGifEncoder.start(new FileOutputStream(mGif));
                localAnimatedGifEncoder.setQuality(20);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("TemplateEditView", "" + e);
                return "";
            }

            TemBackground temBackground = getTemBackground();
            // For output frame i, each GIF decoration shows its frame i mod its own count.
            // Example: with 30 total frames, a 12-frame GIF plays frames 0–11, 0–11, then 0–5. The
            // frame delay comes from the last GIF decoration processed in that frame.
            for (int frameIndex = 0; frameIndex < totalFrameCount; frameIndex++) {
                Bitmap bitmap = Bitmap.createBitmap(Math.round(temBackground.mWidth),
                        Math.round(temBackground.mHeight), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                temBackground.exportImage(canvas);
                for (TemNode node : nodes) {
                    if (node instanceof TemLayerElement) {
                        for (TemNode elementItem : ((TemLayerElement) node).getElementList()) {
                            if (elementItem instanceof TemFixedElement) {
                                if (((TemplateDetailsResource.Fixedelement) elementItem.getElementRes()).is_gif == 1) {
                                    TemFixedElement temFixedElement = (TemFixedElement) elementItem;
                                    GifDecoder gifDecoder = temFixedElement.getGifDecoder();
                                    if (gifDecoder != null) {
                                        // The modulo wraps shorter animations so they loop within
                                        // the longest one.
                                        int gifFrameIndex = frameIndex % gifDecoder.getFrameCount();
                                        localAnimatedGifEncoder.setDelay(gifDecoder.getDelay(gifFrameIndex));
                                        gifDecoder.setFrameIndex(gifFrameIndex);
                                        temFixedElement.setFixedBitmapAndWithoutInvalidate(gifDecoder.getCurrentFrame());
                                    }
                                }
                            } else if (elementItem instanceof TemTextElement) {
                                int textFrameCount = ((TemplateDetailsResource.Textelement) (elementItem.getElementRes())).getTextFrameCount();
                                if (textFrameCount != 0) {
                                    // Text color animation also wraps: text frame count 8 on
                                    // output frame 10 uses color index 2.
                                    TemplateDetailsResource.GifColor gifColor = ((TemplateDetailsResource.Textelement) (elementItem.getElementRes())).getGifColorByFrameIndex(frameIndex % textFrameCount);
                                    if (gifColor != null) {
                                        ((TemTextElement) elementItem).setTextColor(Color.parseColor(ColorUtils.normalizeHexColor(gifColor.font_color)));
                                    }
                                }
                            }
                        }
                    }
                    // Each node is exported after its sub-elements are updated for this frame, so
                    // the frame shows the new GIF image and text color.
                    node.exportImage(canvas);
                }

                Logger.log("" + frameIndex + "", new Object[0]);

                localAnimatedGifEncoder.addFrame(bitmap);
            }
            // Completes the GIF file after all frames are added.
            localAnimatedGifEncoder.finish();


            return mGif.getAbsolutePath();
        }
    }

    /**
     * Returns false while an image slot is empty, and as a side effect shows the focus overlay on
     * that slot.
     */
    public boolean canExport() {
        TemImageElement emptyImageElement = findEmptyImageElement();
        if (emptyImageElement != null) {
            showFocusElement(emptyImageElement);
            return false;
        }
        return true;
    }

    public boolean isLoading() {
        // Reports the flag set when loading starts and reset by the load task.
        return loading;
    }

    protected void clearCache() {
        // Cancels the pending work held by OutputSizeHolder.
        OutputSizeHolder.cancel();
    }
}

/*
 * Builds an editable long picture out of template layers stacked top to bottom, where layers whose
 * background_repeat is 1 can be cloned and appended so the picture grows with the number of
 * photos. createLayers either hands the picked pictures out across the template layers and appends
 * repeat-layer clones until the pictures run out, or rebuilds every layer from a saved record.
 * Both paths end by inserting a tail layer flagged -1 right under the last repeat layer. Each
 * layer starts at the bottom of the node before it, so adding or removing a repeat layer shifts
 * every later node and changes the background height. saveImage renders on a background task from
 * a reordered copy of the nodes that leaves out the tail layer, then restores the background size.
 */
package com.ixsatix.module.ttxs.photo.template.views.pictureEditorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.module.tools.base.photo.template.TemBackground;
import com.ixsatix.module.tools.base.photo.template.TemBaseLayerElement;
import com.ixsatix.module.tools.base.photo.template.TemImageElement;
import com.ixsatix.module.tools.base.photo.template.TemLayerElement;
import com.ixsatix.module.tools.base.photo.template.base.TemElement;
import com.ixsatix.module.tools.base.photo.template.base.TemNode;
import com.ixsatix.module.tools.base.photo.template.cache.TemplateImageManager;
import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.shadows.ShadowPhotoTemplateClientBridge;
import com.ixsatix.module.ttxs.photo.template.templateedit.TemProcessLayerElement;
import com.evrinia.daydaytobusiness.modle.TemRecordResource;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LongTemplateEditView extends PosterTemplateView {

    /**
     * 重复模板(长图)编辑界面
     */
    public int repeatCount;//这里repeatCount是追加的重复层个数

    /**
     * Template layouts whose background_repeat is 1, in template order, each stamped with its
     * template index as layout_id; getRepeatLayoutData cycles through this list to choose what to
     * append next.
     */
    private List<TemplateDetailsResource.Layout> repeatLayouts = new ArrayList<>();//保存模板重复层

    public LongTemplateEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //将图片素材自动填充到预览和编辑界面
    private void fillLayoutsFromData() {
        // Works on a copy so that taking pictures off the front does not empty morePictures.
        List<String> list = new ArrayList<>();
        list.addAll(morePictures);

        List<TemplateDetailsResource.Layout> layouts = templateRes.data.content.layout;
        int count = layouts.size();
        // Sums the picture slots of all repeatable layers; if it stays 0, the append loop below
        // stops at once instead of adding layers that would take no pictures and never end.
        int num = 0;
        for (int i = 0; i < count; i++) {
            TemplateDetailsResource.Layout data = layouts.get(i);//获取该层的数据

            List<String> temp = new ArrayList<>();
            //根据模板层图片数量, 获取对应数量的图片, 加入到temp中
            for (int j = 0, tmpCount = data.num; j < tmpCount && list.size() > 0; j++) {
                temp.add(list.remove(0));
            }

            addImageLayer(data, temp);

            // A missing flag counts as "0" and only "1" marks a repeatable layer; Integer.parseInt
            // throws on a non-numeric value.
            String flag = StringUtils.isEmpty(data.background_repeat) ? "0" : data.background_repeat;
            if (Integer.parseInt(flag) == 1) {
                data.layout_id = i;//这里是赋值layout层级id
                repeatLayouts.add(data);//如果该层为要重复的层, 加入到repeatLayouts中来存储
                num += data.num;
            }
        }

        //生成重复张数
        while (list.size() > 0) {
            TemplateDetailsResource.Layout data = getRepeatLayoutData();
            if (data == null || num == 0) {
                break;
            }
            try {
                // Appends a clone so that addRepeatLayer sets bAdded on the copy and not on the
                // layout held in repeatLayouts.
                data = (TemplateDetailsResource.Layout) data.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            List<String> temp = new ArrayList<>();
            for (int j = 0, tmpCount = data.num; j < tmpCount && list.size() > 0; j++) {
                temp.add(list.remove(0));
            }

            addRepeatLayer(data, temp);
        }
    }

    //根据保存的记录数据恢复模板
    private void restoreLayoutsFromRecord() {

        // createLayers calls this only when recordRes is set; record layouts and layout data are
        // paired by index.
        List<TemRecordResource.Layout> list = recordRes == null ? null : recordRes.content.layouts;
        List<TemplateDetailsResource.Layout> layouts = recordRes.content.info.content.layout;
        List<TemplateDetailsResource.Layout> templateLayouts = templateRes.data.content.layout;

        int count = templateLayouts.size();

        //将可重复的LayoutData全部加入到repeatLayouts中来
        for (int i = 0; i < count; i++) {
            TemplateDetailsResource.Layout data = templateLayouts.get(i);
            String flag = StringUtils.isEmpty(data.background_repeat) ? "0" : data.background_repeat;
            if (Integer.parseInt(flag) == 1) {
                data.layout_id = i;//这里是赋值layout层级id
                repeatLayouts.add(data);//如果该层为要重复的层, 加入到repeatLayouts中来存储
            }
        }

        //按记录恢复各层
        for (int i = 0, len = layouts.size(); i < len; i++) {
            TemplateDetailsResource.Layout data = layouts.get(i);
            TemRecordResource.Layout record = list.get(i);
            //bAdded = true表明是追加的重复层, 遇到一个这样的层repeatCount就+1
            if (data.bAdded) {
                repeatCount++;
            }
            addRecordLayer(data, record, logoBought);
        }
    }

    //添加标记为-1的尾部处理层, 导出时会被移除
    private void addPlaceholderLayer() {
        // The tail layer is 300px tall and flagged -1, so getMaxBottomRepeatLayoutElement never
        // takes it for a repeat layer and saveImage can find and drop it.
        TemplateDetailsResource.Layout data = new TemplateDetailsResource.Layout();
        data.height = "300px";
        data.background_repeat = "-1";
        insertRepeatElement(new TemProcessLayerElement(this, 0f, 0f, data, 1));
    }

    //将元素插入到最后一个重复层之后
    private void insertRepeatElement(TemBaseLayerElement element) {
        // With no repeatable layer on screen nothing is inserted, the tail layer included.
        TemBaseLayerElement lastElement = getMaxBottomRepeatLayoutElement();
        if (lastElement == null) {
            return;
        }
        //将element的x,y坐标放到lastElement下面
        element.setPosition(0f, lastElement.mOriginalRect.bottom);

        List<TemNode> tempNodes = new ArrayList<>();
        //获取最后一个重复层之后的层元素
        int index = nodes.indexOf(lastElement) + 1;
        while (index < nodes.size()) {
            tempNodes.add(nodes.remove(index));
        }

        //插入element
        addNode(element);

        for (int i = 0; i < tempNodes.size(); i++) {
            TemElement last = (TemElement) nodes.get(nodes.size() - 1);
            TemElement temp = (TemElement) tempNodes.get(i);
            //重置后续元素的y坐标
            temp.setPosition(0f, last.mOriginalRect.bottom);
            addNode(temp);
        }

        // Passes the element's height to the background; removal in bindTextListeners passes the
        // negative height.
        getTemBackground().setWH(0, ValueParser.parseFloat(element.layout.height));
    }

    //根据记录数据创建图层, 加入到绘图节点中
    private void addRecordLayer(TemplateDetailsResource.Layout data, TemRecordResource.Layout record, boolean logoBought) {
        // With at most one node the layer starts at y 0; otherwise it starts at the bottom of the
        // last node.
        float y = nodes.size() > 1 ? nodes.get(nodes.size() - 1).mOriginalRect.bottom : 0;
        addNode(new TemLayerElement(this, 0f, y, record, data, logoBought, this.getCurrentEditType()));
    }

    //创建一个图片显示,加入到绘图节点中
    private void addImageLayer(TemplateDetailsResource.Layout data, List<String> list) {
        float y = nodes.size() > 1 ? nodes.get(nodes.size() - 1).mOriginalRect.bottom : 0;
        addNode(new TemLayerElement(this, 0f, y, list, data, logoBought, this.getCurrentEditType()));
    }

    //创建一个重复层插在最后一个重复层之后
    private void addRepeatLayer(TemplateDetailsResource.Layout data, List<String> list) {
        // Marks the layout as appended so a saved record restores it as an added layer.
        repeatCount++;//重复个数
        data.bAdded = true;//已经插入标志
        insertRepeatElement(new TemLayerElement(this, 0f, 0f, list, data, logoBought, 1));
    }

    //获取底部的可重复层
    private TemBaseLayerElement getMaxBottomRepeatLayoutElement() {
        // Searching from the end returns the bottommost repeatable layer; nodes that are not
        // TemBaseLayerElement are skipped.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            TemNode node = nodes.get(i);
            if (node instanceof TemBaseLayerElement) {
                TemBaseLayerElement maskItem = (TemBaseLayerElement) node;
                String flag = StringUtils.isEmpty(maskItem.layout.background_repeat) ? "0" : maskItem.layout.background_repeat;
                if (Integer.parseInt(flag) == 1) {
                    return maskItem;
                }
            }
        }
        return null;
    }

    //获取下一个可重复层
    private TemplateDetailsResource.Layout getRepeatLayoutData() {
        // Finds where the bottom repeat layer's layout_id sits in repeatLayouts and returns the
        // next entry, wrapping. Example: ids [1, 2] with bottom layer 2 at index 1 gives (1 + 1) %
        // 2 = 0, so layout 1 comes next.
        TemBaseLayerElement lastElement = getMaxBottomRepeatLayoutElement();
        if (lastElement != null) {
            int lastOrderIndex = 0;
            for (int i = 0, len = repeatLayouts.size(); i < len; i++) {
                if (repeatLayouts.get(i).layout_id == lastElement.layout.layout_id) {
                    lastOrderIndex = i;
                }
            }
            lastOrderIndex = (lastOrderIndex + 1) % repeatLayouts.size();
            return repeatLayouts.get(lastOrderIndex);
        }
        return null;
    }

    //重新布局最后一个重复层之后的元素
    public void relayoutAfterRepeat() {
        TemBaseLayerElement lastElement = getMaxBottomRepeatLayoutElement();
        if (lastElement == null) {
            return;
        }
        for (int i = nodes.indexOf(lastElement) + 1; i < nodes.size(); i++) {
            TemBaseLayerElement last = (TemBaseLayerElement) nodes.get(i - 1);
            ((TemBaseLayerElement) nodes.get(i)).setPosition(last.mOriginalRect.left, last.mOriginalRect.bottom);
        }
    }

    //插入一个新的可重复元素, 返回重复个数
    public int bindImageListeners() {
        TemplateDetailsResource.Layout data = null;
        try {
            data = (TemplateDetailsResource.Layout) getRepeatLayoutData().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        addRepeatLayer(data, new ArrayList<String>());
        return repeatCount;
    }

    @Override
    protected void createBackground(Bitmap bitmap, String file) {
        // On restore, the record's layout list includes the appended repeat layers, so the
        // background height covers them; the width is fixed at 1242.
        List<TemplateDetailsResource.Layout> list =
                (recordRes == null ? templateRes.data.content : recordRes.content.info.content).layout;
        int height = 0;
        for (int i = 0, len = list.size(); i < len; i++) {
            TemplateDetailsResource.Layout data = list.get(i);
            height += (int) ValueParser.parseFloat(data.height);
        }
        TemBackground background = new TemBackground(this, 1242, height, bitmap, file, this.getCurrentEditType());
        background.setScrollRound(0, getmHeight());
        addNode(background);
    }

    /**
     * Removes the bottom repeat layer, pulls every later node up under the node before it, shrinks
     * the background by its height and returns the reduced repeatCount.
     */
    public int bindTextListeners() {
        //删除最后一个可重复元素
        repeatCount--;
        TemBaseLayerElement lastElement = getMaxBottomRepeatLayoutElement();
        int index = nodes.indexOf(lastElement);
        nodes.remove(index);
        for (int i = index; i < nodes.size(); i++) {
            TemBaseLayerElement last = (TemBaseLayerElement) nodes.get(i - 1);
            ((TemBaseLayerElement) nodes.get(i)).setPosition(0f, last.mOriginalRect.bottom);
        }

        // The height is read before clear is called on the removed element.
        getTemBackground().setWH(0, -ValueParser.parseFloat(lastElement.layout.height));
        lastElement.clear();

        return repeatCount;
    }

    @Override
    protected int getCurrentEditType() {
        return 1;
    }

    //创建模板各层, 新模板从素材填充, 否则从记录恢复
    @Override
    protected void createLayers() {
        // logoBought comes from the template's material id for a new picture and from the record's
        // info otherwise; each TemLayerElement receives it.
        if (recordRes == null) {
            logoBought = Shadow.getInstance().get(ShadowPhotoTemplateClientBridge.class)
                    .isTemLogoBuy(templateRes.data.material_id);
            fillLayoutsFromData();
        } else {
            logoBought = Shadow.getInstance().get(ShadowPhotoTemplateClientBridge.class)
                    .isTemLogoBuy(recordRes.content.info.material_id);
            restoreLayoutsFromRecord();
        }
        // Added last on both paths, so it lands under the last repeat layer, whether that was
        // filled or restored.
        addPlaceholderLayer();
    }

    @Override
    protected void clearNodes() {
        // Resets the repeat state along with the nodes, so building the layers again does not add
        // repeatLayouts entries twice.
        repeatLayouts.clear();
        repeatCount = 0;
        super.clearNodes();
    }

    @Override
    protected void saveImage() {
        //1.检查未填充的图片
        TemImageElement errMaskItem = findEmptyImageElement();
        if (errMaskItem != null) {
            showFocusElement(errMaskItem);
            return;
        }
        //退出图片选择
        closeFocusElement();

        //2.弹窗提醒
        callbackListener.showLoading(getContext().getString(R.string.tool_generating_hint));

        //3.异步生成
        if (!TextUtils.isEmpty(exportTaskId)) {
            return;
        }
        exportTaskId = TaskExecutor.getInstance().execute("exportImage", "long-template-edit", new Runnable(){
            @Override
            public void run() {
                TemBaseLayerElement lastItem = null;
                // The layers are reordered for the export in a copy, so the list the view draws on
                // the main thread is never changed here.
                List<TemNode> exportNodes = new ArrayList<>(nodes);
                try {
                    String file = saveRecord(false);
                    TemBackground background = getTemBackground();
                    //导出前取出尾部处理层, 并把其后的重复层依次接上
                    List<TemBaseLayerElement> list = new ArrayList<>();
                    // Walks up from the end, collecting layers until it reaches the -1 tail layer.
                    // Those layers are removed and re-appended in their old order, each under the
                    // last node, closing the gap. Example: [A, R, T, F] becomes [A, R, F] with F
                    // placed under R.
                    for (int i = exportNodes.size() - 1; i >= 0; i--) {
                        TemNode node = exportNodes.get(i);
                        if (!(node instanceof TemBaseLayerElement)) {
                            continue;
                        }
                        TemBaseLayerElement item = (TemBaseLayerElement) node;
                        String flag = StringUtils.isEmpty(item.layout.background_repeat) ? "0" : item.layout.background_repeat;
                        if (Integer.parseInt(flag) == -1) {
                            lastItem = item;
                            break;
                        }
                        list.add(item);
                    }
                    exportNodes.remove(lastItem);
                    exportNodes.removeAll(list);
                    for (int i = list.size() - 1; i >= 0; i--) {
                        TemNode n = exportNodes.get(exportNodes.size() - 1);
                        TemBaseLayerElement temp = list.get(i);
                        if (n instanceof TemBaseLayerElement) {
                            TemBaseLayerElement last = (TemBaseLayerElement) n;
                            temp.setPosition(last.mOriginalRect.left, last.mOriginalRect.bottom);
                        } else {
                            temp.setPosition(0, 0);
                        }
                        exportNodes.add(temp);
                    }
                    // The background shrinks by the tail height only for drawing and is grown back
                    // after the bitmap is drawn.
                    if (lastItem != null) {
                        background.mOriginalRect.top -= lastItem.getOriginalHeight();
                        background.mHeight -= lastItem.getOriginalHeight();
                        background.mOriginalRect.bottom -= lastItem.getOriginalHeight();
                    }
                    // Caches are cleared before allocating the full bitmap; at RGB_565 it costs 2
                    // bytes a pixel, so 1242 by 5000 at scale 1 needs about 12.4 MB.
                    ImageLoader.getInstance().clearMemoryCache(getContext());
                    TemplateImageManager.recycleEffectImages();
                    SoftReference<Bitmap> bitmapSoftReference = new SoftReference(Bitmap.createBitmap(
                            Math.round(background.mWidth * background.getBackgroundScale()),
                            Math.round(background.mHeight * background.getBackgroundScale()),
                            Bitmap.Config.RGB_565));
                    // A null referent is handled as a failed export.
                    if ((bitmapSoftReference.get()) != null) {
                        Canvas canvas = new Canvas(bitmapSoftReference.get());
                        background.exportImage(canvas);
                        for (TemNode node : exportNodes) {
                            node.exportImage(canvas);
                            // Each image element's bitmap is recycled right after it is drawn to
                            // keep memory low during export.
                            if (node instanceof TemImageElement) {
                                ((TemImageElement) node).getImage().recycle();
                            }
                        }
                    }
                    //导出后恢复尾部处理层
                    if (lastItem != null) {
                        background.mOriginalRect.top += lastItem.getOriginalHeight();
                        background.mOriginalRect.bottom += lastItem.getOriginalHeight();
                        background.mHeight += lastItem.getOriginalHeight();
                        // The placeholder never left the view's list; this puts it and the layers
                        // after it back under the last repeat layer.
                        relayoutAfterRepeat();
                    }
                    if ((bitmapSoftReference.get()) != null) {
                        // Saves a JPEG at quality 100 into appDir and reports its path with the
                        // material id and the record file returned by saveRecord.
                        File realFile = ImageUtils.saveBitmapJpeg(AppConfig.getInstance().appDir, true, bitmapSoftReference.get(), 100);
                        callbackListener.onExportSuccess(realFile.getAbsolutePath(), templateRes.data.material_id, file);
                        bitmapSoftReference.get().recycle();
                    } else {
                        callbackListener.onExportFailed();
                        callbackListener.hideLoading();
                    }
                    exportTaskId = null;
                } catch (IOException E) {
                    E.printStackTrace();
                    callbackListener.onExportFailed();
                    exportTaskId = null;
                    callbackListener.hideLoading();
                } catch (OutOfMemoryError error) {
                    // When the tail layer had been taken out of the export list, this restores the
                    // background size and layer positions the same way the normal path does.
                    if (lastItem != null && !exportNodes.contains(lastItem)) {
                        TemBackground background = getTemBackground();
                        background.mOriginalRect.top += lastItem.getOriginalHeight();
                        background.mOriginalRect.bottom += lastItem.getOriginalHeight();
                        background.mHeight += lastItem.getOriginalHeight();
                        relayoutAfterRepeat();
                    }
                    // The task runs off the main thread, so the toast is posted to the view's
                    // handler.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(IxsatixApplication.getContext().getString(R.string.template_image_too_big_cant_save));
                        }
                    });
                    callbackListener.onExportFailed();
                    exportTaskId = null;
                    callbackListener.hideLoading();
                }
            }
        });
    }

    //释放背景缓存
    @Override
    public void release() {
        super.release();
        //释放长图背景的缓存
        for (Map.Entry<String, Bitmap> entry : TemBaseLayerElement.backgroundCache.entrySet()) {
            String key = entry.getKey();
            Bitmap bitmap = entry.getValue();
            bitmap.recycle();
        }
        TemBaseLayerElement.backgroundCache.clear();
    }
}

/*
 * Lays the pictures end to end, top to bottom or left to right, by building a
 * TemplateDetailsResource from each picture's rotated size and loading it into the inherited
 * template editor. bindImageListeners builds and loads the layout once per orientation, guarded by
 * loaded. After 500 ms it applies the saved border spacing and background colour again. Border
 * changes run as one pending background task tracked by pendingTaskKey, so a second change is
 * refused while one is running. initSize must be called before a horizontal build, because the
 * container height caps the row height.
 */
package com.ixsatix.module.jigsawpuzzle.view.pictureEditorView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.g.TaskExecutor;
import com.ixsatix.module.jigsawpuzzle.R;
import com.ixsatix.module.jigsawpuzzle.resource.JigsawResourceManager;
import com.ixsatix.module.jigsawpuzzle.settings.JigsawPreferences;
import com.ixsatix.module.jigsawpuzzle.view.pictureEditorView.editing.PictureEditor;
import com.ixsatix.module.tools.base.photo.template.TemBackground;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.base.AbstractBaseView;
import com.google.gson.internal.LinkedTreeMap;
import com.evrinia.daydaytobusiness.modle.ElementPoint;
import com.evrinia.daydaytobusiness.modle.JigsawBorderWidthResource;
import com.evrinia.daydaytobusiness.modle.JigsawFreeBackgroundResource;
import com.evrinia.daydaytobusiness.modle.JigsawTemplateResource;
import com.evrinia.daydaytobusiness.modle.StickerContent;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;

import java.util.ArrayList;
import java.util.List;

public class JigsawSpliceView extends TemplateEditView implements PictureEditor {

    /**
     * 内容高度（不含黑边) content height excluding black border
     */
    public int layoutHeight;

    /**
     * 外部容器高度   external container height
     */
    int contentLayoutHeight;
    int contentLayoutWidth;

    /**
     * isLoad 是否已经加载图片   isLoad Whether the picture has been loaded
     */
    boolean loaded = false;

    /**
     * 横向还是纵向拼图 horizontal or vertical jigsaw puzzle
     */
    boolean horizontal = false;

    /**
     * 拼图的边距  margins of jigsaw puzzle
     */
    private JigsawBorderWidthResource borderWidthResource;
    /**
     * Container height left below the horizontal row, taken from the first picture in each
     * horizontal build.
     */
    private int spareHeight;
    private StickerContent.ColorInfo colorInfo;

    /**
     * 挂起的任务  pending task
     */
    String pendingTaskKey;

    @Override
    public JigsawTemplateResource getJigsawTemplateResource() {
        // Splice layouts are built from the pictures, so no template resource is exposed.
        return null;
    }

    public JigsawSpliceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置不保存
        setRecordSave(false);
    }

    // builds the template for the current orientation from the pictures
    private TemplateDetailsResource buildTemplateDetails() {
        TemplateDetailsResource tdr;
        // Edit type 0 means vertical and any other value horizontal. The flag recorded here is
        // what getSaveMetricProperties reports.
        if (getViewConfig().getEditType() == 0) {
            tdr = getVerticalTemplateDetailsResource();
            // 设置为纵向拼图
            horizontal = false;
        } else {
            tdr = getHorizontalTemplateDetailsResource();
            // 设置为横向拼图
            horizontal = true;
        }
        return tdr;
    }


    /**
     * 纵向时按设计宽度换算图片，横向时按第一张图的高度（不超过容器高度）换算图片
     * Vertical: scale to the design width; horizontal: scale to the first picture's height, capped by the container
     */
    private Rect computeImageRect(int index, String file) {
        // Holds width and height after rotation, in that order.
        int[] imageSize = ImageUtils.getRotatedImageSize(file);

        if (getViewConfig().getEditType() == 0) {
            // Vertical mode: with design width 1080, a 2160x1440 picture gets scale 0.5 and the
            // rect 1080x720.
            float scale = 1.0F * this.getViewConfig().getDesignWidth() / imageSize[0];
            return new Rect(0, 0, this.getViewConfig().getDesignWidth(), (int) (imageSize[1] * scale));
        } else {
            // Only the first picture sets the row height, and every later picture is scaled to it.
            if (index == 0) {
                if (imageSize[1] > contentLayoutHeight) {
                    // 容器高度不足，根据容器高度换算其他图
                    layoutHeight = contentLayoutHeight;
                } else {
                    layoutHeight = imageSize[1];
                }

                // With container height 1000 and a first picture of 800x1200, layoutHeight is 1000
                // and spareHeight is 0.
                spareHeight = contentLayoutHeight - layoutHeight;
            }
            float scale = 1.0F * layoutHeight / imageSize[1];
            // A following 600x400 picture gets scale 2.5 and becomes 1500x1000. The width is
            // truncated to an int.
            return new Rect(0, 0, (int) (imageSize[0] * scale), layoutHeight);
        }
    }

    /**
     * Gives the four corners clockwise from top-left as "x,y" strings. Callers pass the rect
     * before offsetting it, so the points stay relative to the picture's own origin while the
     * frame holds its place in the layout.
     */
    private List<ElementPoint> buildElementPoints(Rect rect) {
        List<ElementPoint> result = new ArrayList<>();
        ElementPoint nptElementPoint = new ElementPoint();
        nptElementPoint.point = rect.left + "," + rect.top;
        result.add(nptElementPoint);
        nptElementPoint = new ElementPoint();
        nptElementPoint.point = rect.right + "," + rect.top;
        result.add(nptElementPoint);
        nptElementPoint = new ElementPoint();
        nptElementPoint.point = rect.right + "," + rect.bottom;
        result.add(nptElementPoint);
        nptElementPoint = new ElementPoint();
        nptElementPoint.point = rect.left + "," + rect.bottom;
        result.add(nptElementPoint);
        return result;
    }

    /**
     * 挂起任务执行一次，只有前一个挂起执行完成，才允许创建下一个 The pending task is executed only once. Only when the previous pending is completed, the next one is allowed to be created.
     */
    private boolean scheduleOnce(final Runnable task) {
        // Refuses the task and returns false while a key is pending or the task is null. The
        // caller then drops the change.
        if (TextUtils.isEmpty(pendingTaskKey) && task != null) {
            pendingTaskKey = TaskExecutor.getInstance().submit("changeJigsaw", "jigsaw-splice-view", new Runnable() {
                @Override
                public void run() {
                    task.run();
                    // Clearing the key after the task has run allows the next change to be
                    // scheduled.
                    pendingTaskKey = null;
                }
            });
            return true;
        }
        return false;
    }

    private void applyBorderWidth(final JigsawBorderWidthResource obj, int position) {
        if (obj != null) {
            // 使用挂起的任务执行类  Use pending task execution class
            boolean schedule = scheduleOnce(new Runnable() {
                @Override
                public void run() {
                    if (borderWidthResource != null) {
                        showHint(IxsatixApplication.getApplication().getString(R.string.tool_loading_hint));
                        setTemElementInterval(DensityUtils.dpToPx(getContext(), borderWidthResource.borderwidth));
                        hideHint();
                    }
                }
            });
            // The field and the saved index change only when scheduling succeeded, so a refused
            // change leaves both untouched.
            if (schedule) {
                borderWidthResource = obj;
                JigsawPreferences.setSpliceBorder(getContext(), position);
            }
        } else {
            // With a null argument, the border is taken from the saved index. A missing value
            // (negative) or an index out of range does nothing.
            int index = JigsawPreferences.getSpliceBorder(getContext());
            List<JigsawBorderWidthResource> listBorder = JigsawResourceManager.getInstance().getBorderWidthResources();
            if (index < listBorder.size() && index >= 0) {
                setJigsawBorderWidthResource(listBorder.get(index), index);
            }
        }
    }

    /**
     * Unlike the border, the colour is applied at once on the calling thread, and only if a
     * template background exists.
     */
    private void applyColor(StickerContent.ColorInfo obj, int position) {
        if (obj != null) {
            colorInfo = obj;
            JigsawPreferences.setSpliceColor(getContext(), position);
            int color = Color.parseColor(ColorUtils.normalizeHexColor(colorInfo.effectcolor));
            TemBackground temBackground = getTemBackground();
            if (temBackground != null) {
                temBackground.setBackgroundColor(color);
            }
        } else {
            int index = JigsawPreferences.getSpliceColor(getContext());
            List<StickerContent.ColorInfo> listColor = JigsawResourceManager.getInstance().getColorInfos();
            if (index < listColor.size() && index >= 0) {
                setColorInfo(listColor.get(index), index);
            }
        }
    }

    @Override
    public void setJigsawBorderWidthResource(JigsawBorderWidthResource obj, int position) {
        // Picking the current border again does nothing. bindImageListeners skips this check by
        // calling applyBorderWidth directly.
        if (this.borderWidthResource == obj) {
            return;
        }
        applyBorderWidth(obj, position);
    }

    @Override
    public void setJigsawTemplateResource(JigsawTemplateResource template, int position) {
        // the template is not used; the layout is rebuilt from the pictures
        bindImageListeners();
    }

    @Override
    public void bindTextListeners() {
    }

    @Override
    public StickerContent.ColorInfo getColorInfo() {
        return colorInfo;
    }

    @Override
    public void setColorInfo(StickerContent.ColorInfo obj, int position) {
        if (this.colorInfo == obj) {
            return;
        }
        applyColor(obj, position);
    }

    @Override
    public void setJigsawBackgroundResource(JigsawFreeBackgroundResource res) {
    }

    @Override
    public void setJigsawShadow(boolean shadow) {
    }

    @Override
    protected void saveImage() {
        super.saveImage();
    }

    /**
     * 初始化尺寸  init size
     *
     * @param height 外部容器高度 external container height
     * @param width  外部容器宽度 external container width
     */
    public void initSize(int height, int width) {
        // Note the order: height first, then width.
        contentLayoutHeight = height;
        contentLayoutWidth = width;
    }

    /**
     * 切换横向纵向  Flip horizontally and vertically
     */
    public void toggleOrientation() {
        AbstractBaseView.ViewConfig cr = getViewConfig();
        // Switches 0 to 1 and any other value to 0. Clearing loaded makes bindImageListeners
        // rebuild and reload the layout.
        if (cr.getEditType() == 0) {
            cr.setEditType(1);
        } else {
            cr.setEditType(0);
        }

        loaded = false;
        bindImageListeners();
    }

    /**
     * 拼接图上的图片进行更新  Pictures on the mosaic image are updated
     */
    public void bindImageListeners() {
        if (!loaded) {
            loaded = true;
            // The loader gets a separate copy of the picture list.
            List<String> use = new ArrayList<>();
            use.addAll(this.morePictures);
            // Must run before loading, because it sets layoutHeight and the orientation flag.
            TemplateDetailsResource tdr = buildTemplateDetails();
            setIsOpenTouchEvents(true);
            // 加载模板图片始终执行
            setBeforehandLoadImage(true);
            loadTemplateWithPictures(tdr, use);
            // Half a second later, applies the border and colour again to the newly loaded
            // template. A stored border is rescheduled as is; a null one falls back to the saved
            // index.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int index = JigsawPreferences.getSpliceBorder(getContext());
                    applyBorderWidth(borderWidthResource, index);

                    int indexClor = JigsawPreferences.getSpliceColor(getContext());
                    applyColor(colorInfo, indexClor);
                }
            }, 500);
        }
    }

    /**
     * 横向拼图模板 landscape puzzle template
     */
    private TemplateDetailsResource getHorizontalTemplateDetailsResource() {
        TemplateDetailsResource tdr = new TemplateDetailsResource();
        tdr.data.material_id = 0;
        TemplateDetailsResource.Layout layout = new TemplateDetailsResource.Layout();
        layout.num = morePictures.size();

        int imageLeft = 0;

        for (int i = 0; i < morePictures.size(); i++) {
            Rect imageRect = computeImageRect(i, morePictures.get(i));
            TemplateDetailsResource.Imageelement element = new TemplateDetailsResource.Imageelement();
            element.elementPoint = buildElementPoints(imageRect);
            // Moves the rect to the running x position. Widths 1500 and 600 give frames
            // "0,0,1500,1000" and "1500,0,600,1000", for a total width of 2100.
            imageRect.offsetTo(imageLeft, 0);
            element.frame = imageRect.left + "," + imageRect.top + "," + imageRect.width() + "," + imageRect.height();
            imageLeft += imageRect.width();
            layout.imageelement.add(element);
        }

        tdr.data.content.layout.add(layout);
        tdr.data.type = 2;
        // The template is as wide as all the pictures together and as tall as the shared row
        // height.
        tdr.data.content.global.width = imageLeft;
        tdr.data.content.global.height = layoutHeight;
        return tdr;
    }

    /**
     * 垂直拼图模板  vertical puzzle template
     */
    private TemplateDetailsResource getVerticalTemplateDetailsResource() {
        TemplateDetailsResource tdr = new TemplateDetailsResource();
        tdr.data.material_id = 0;
        TemplateDetailsResource.Layout layout = new TemplateDetailsResource.Layout();
        layout.num = morePictures.size();
        int imageTop = 0;
        for (int i = 0; i < morePictures.size(); i++) {
            Rect imageRect = computeImageRect(i, morePictures.get(i));
            TemplateDetailsResource.Imageelement element = new TemplateDetailsResource.Imageelement();
            element.elementPoint = buildElementPoints(imageRect);
            // Each picture starts where the previous one ended, so heights 720 and 480 give tops 0
            // and 720 and a total of 1200.
            imageRect.offsetTo(0, imageTop);
            element.frame = imageRect.left + "," + imageRect.top + "," + imageRect.width() + "," + imageRect.height();
            imageTop += imageRect.height();
            layout.imageelement.add(element);
        }
        layout.height = "" + imageTop;
        tdr.data.content.layout.add(layout);
        // The template width stays the design width, and its height is the sum of all picture
        // heights.
        tdr.data.content.global.width = getViewConfig().getDesignWidth();
        tdr.data.content.global.height = imageTop;
        return tdr;
    }

    /**
     * 保存时的统计参数  metric properties reported on save
     */
    public LinkedTreeMap<String, Object> getSaveMetricProperties() {

        LinkedTreeMap<String, Object> properties = new LinkedTreeMap<>();

        int pic_num = 0, video_num = 0;
        if (morePictures != null) {
            for (int i = 0; i < morePictures.size(); i++) {
                if (MediaUtils.isImage(morePictures.get(i))) {
                    pic_num++;
                } else {
                    video_num++;
                }
            }
        }

        properties.put("pic_num", pic_num);
        properties.put("video_num", video_num);
        // Reports the orientation of the last build: 2 for horizontal, 1 for vertical.
        properties.put("splicing_mode", horizontal ? 2 : 1);
        return properties;
    }

    @Override
    public int getDefaultHeight() {
        // layoutHeight is written only by horizontal builds. It stays 0 until then, and after
        // switching back to vertical it keeps the last row height.
        if (layoutHeight <= 0) {
            return getViewConfig().getDesignHeight();
        } else {
            return layoutHeight;
        }
    }

    @Override
    protected int getCurrentEditType() {
        return 2;
    }

    public int getContentLayoutHeight() {
        return contentLayoutHeight;
    }

    public int getViewHeight() {
        // Vertical mode uses the inherited viewHeight, and horizontal mode uses the row height.
        return getViewConfig().getEditType() == 0 ? viewHeight : layoutHeight;
    }
}

/*
 * Holds the mosaic strokes and shapes painted over an image, plus the fill settings they share:
 * fill type, colour, tile size, blur and image urls. Touch input arrives in canvas units and is
 * divided by the global scale before it reaches any path. A tap selects the topmost hit path; a
 * drag either moves the selected path or, when a PathStyleCallback is set, starts a new path that
 * currentPath tracks until onUp finishes it.
 */
package com.ixsatix.painter.editor.model.mosaic;

import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.LayerOrderHelper;
import com.ixsatix.painter.core.geometry.ListCompareUtils;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.MosaicElementPath;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.MosaicRenderer;
import com.ixsatix.painter.editor.util.PointF;
import com.ixsatix.painter.editor.view.mosaic.MosaicView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 马赛克
 */
public class MosaicElementModel extends BaseElement {

    public static final String TYPE = "mosaic";

    private String backgroundUrl;
    private String url;

    private float tileWidth;
    private float tileHeight;
    private float blur;
    private String color;

    private int fillType; //马赛克类型

    /**
     * Created lazily by getPaths, so that getter never returns null; later entries are hit-tested
     * first by selectPathByClick.
     */
    private List<MosaicElementPath> paths;
    /**
     * Set on the first move of a new stroke and cleared in onUp; transient, and also nulled in
     * clone.
     */
    private transient MosaicElementPath currentPath; //当前正在绘制的路径

    /**
     * Previous brush point in element units, the start of the next smoothing curve; final, so it
     * is updated in place.
     */
    private transient final PointF lastPoint = new PointF(); //画笔上一个点，已除以globalScale
    /**
     * Supplies the type and stroke width for new paths; without it a drag that would start a path
     * does nothing.
     */
    private transient PathStyleCallback pathStyleCallback;

    /**
     * A new mosaic fills with the colour fill type in white and a blur of 50.
     */
    public MosaicElementModel() {
        setDragable(false);
        setResizable(false); //取消缩放
        setRotatable(false); //取消旋转
        setType(TYPE);
        setFillType(FillType.COLOR); //默认填充色
        setColor("#FFFFFF"); //默认填充色

        blur = 50f;
    }

    /**
     * Walks from the end of the list so later paths win: the first hit is selected and every other
     * path is cleared. Example: with three paths and a touch hitting index 0 and 2, index 2 is
     * selected and 0 and 1 are cleared. No notification is sent here.
     */
    private void selectPathByClick(final float touchX, final float touchY) {
        final float x = touchX / getGlobalScale();
        final float y = touchY / getGlobalScale();
        List<MosaicElementPath> paths = getPaths();
        int length = paths.size();
        MosaicElementPath targetPath = null; //list最后的为targetPath
        for (int i = length - 1; i >= 0; i--) {
            MosaicElementPath path = paths.get(i);
            if (targetPath != null) {
                path.setSelected(false);
            } else if (path.isInTouchPoint(x, y)) {
                path.setSelected(true);
                targetPath = path;
            } else {
                path.setSelected(false);
            }
        }
    }

    @Override
    public boolean areContentDifferent(ElementContent newContent) {
        if (!(newContent instanceof MosaicElementModel)) {
            return true;
        }
        MosaicElementModel newModel = (MosaicElementModel) newContent;
        return !(
            newModel.getFillType() == getFillType()
                && TextUtils.equals(newModel.getUrl(), getUrl())
                && TextUtils.equals(newModel.getBackgroundUrl(), getBackgroundUrl())
                && newModel.getTileWidth() == getTileWidth()
                && newModel.getTileHeight() == getTileHeight()
                && TextUtils.equals(newModel.getColor(), getColor())
                && newModel.getBlur() == getBlur()
                && !ListCompareUtils.isDifferent(newModel.getPaths(), getPaths()) //paths不一致
        ) || !TextUtils.equals(newModel.toString(), toString());
    }

    /**
     * 取消本模型所有path的选中态
     */
    public void cancelPathSelected() {
        // Notifies only when at least one path actually changed, so a repeated call sends no extra
        // update.
        List<MosaicElementPath> pathList = getPaths();
        boolean changed = false;
        for (MosaicElementPath path : pathList) {
            if (path.isSelected()) {
                changed = true;
                path.setSelected(false);
            }
        }
        if (changed) notifyOnUpdate();
    }

    @Override
    public MosaicElementModel clone() {
        // Paths are cloned into a new list so the copy can be edited apart; clearing the
        // in-progress path and callback means a copy cannot continue a stroke or start one until
        // setPathStyleCallback is called on it.
        MosaicElementModel model = (MosaicElementModel) super.clone();
        if (null != paths) {
            model.paths = new ArrayList<>();
            for (MosaicElementPath path : paths) {
                model.paths.add(path.clone());
            }
        }
        model.currentPath = null;
        model.pathStyleCallback = null;
        return model;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        MosaicView mosaicView = new MosaicView(parent.getContext());
        mosaicView.setElement(this);
        mosaicView.setLayoutParams(createElementViewLayoutParams());
        return mosaicView;
    }

    @Override
    public ElementRenderer createRenderer() {
        return new MosaicRenderer();
    }

    /**
     * Removes the first selected path; returns false when none is selected, and sends no
     * notification.
     */
    public boolean deleteSelectedPath() {
        MosaicElementPath selectedPath = getSelectedPath();
        if (null == selectedPath) {
            return false;
        }
        List<MosaicElementPath> pathList = getPaths();
        return pathList.remove(selectedPath);
    }

    /**
     * Builds a new list of AI-added paths in list order; hasAiMosaicPaths builds this whole list
     * just to test its size.
     */
    public List<MosaicElementPath> getAiMosaicPaths() {
        List<MosaicElementPath> paths = new ArrayList<>();
        for (MosaicElementPath path : getPaths()) {
            if (path.isAiAdded()) paths.add(path);
        }
        return paths;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public float getBlur() {
        return blur;
    }

    public String getColor() {
        return color;
    }

    public int getFillType() {
        return fillType;
    }

    @Override
    public String getLayoutType() {
        return LayerOrderHelper.LAYOUT_MOSAIC;
    }

    @Override
    public Set<String> getLocalImagePaths() {
        Set<String> pathSet = super.getLocalImagePaths();
        String url = getUrl();
        if (UrlChecks.isLocalPath(url)) {
            pathSet.add(url);
        }
        return pathSet;
    }

    @Override
    public String getType() {
        String type = super.getType();
        return type == null ? TYPE : type;
    }

    public List<MosaicElementPath> getPaths() {
        if (paths == null) {
            paths = new ArrayList<>();
        }
        return paths;
    }

    @Override
    public Set<String> getRemoteImageUrls() {
        Set<String> urlSet = super.getRemoteImageUrls();
        String url = getUrl();
        if (UrlChecks.isHttpUrl(url)) {
            urlSet.add(url);
        }
        return urlSet;
    }

    public MosaicElementPath getSelectedPath() {
        List<MosaicElementPath> pathList = getPaths();
        for (MosaicElementPath path : pathList) {
            if (path.isSelected()) {
                return path;
            }
        }
        return null;
    }

    public float getTileHeight() {
        return tileHeight;
    }

    public float getTileWidth() {
        return tileWidth;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasAiMosaicPaths() {
        return getAiMosaicPaths().size() > 0;
    }

    public boolean hasPathSelected() {
        List<MosaicElementPath> pathList = getPaths();
        for (MosaicElementPath path : pathList) {
            if (path.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isClickAlphaPixelPassThrough() {
        return false;
    }

    /**
     * 是否没有任何路径
     */
    @Override
    public boolean isEmpty() {
        // Empty means no paths at all, whatever the fill settings or size.
        return getPaths().isEmpty();
    }

    @Override
    public boolean isIgnoreNotifyBatch() {
        return true;
    }

    @Override
    public void onSingleTouch(final float x, final float y) {
        selectPathByClick(x, y);
        super.onSingleTouch(x, y);
    }

    @Override
    public void onTranslate(float dragX, float dragY, float downX, float downY, float lastX, float lastY, boolean locked) {
        // Every coordinate, drag delta included, is divided by the global scale so paths are
        // stored in element units; scale 2 turns a touch at (200,100) into (100,50).
        float scale = getGlobalScale();
        downX = downX / scale;
        downY = downY / scale;
        lastX = lastX / scale;
        lastY = lastY / scale;
        dragX = dragX / scale;
        dragY = dragY / scale;

        // 移动选中的path
        MosaicElementPath selectedPath = getSelectedPath();
        // A selected path with no stroke in progress is moved by the drag delta instead of
        // starting a new path; a path created by this drag goes to the branch below because
        // currentPath is already set.
        if (this.currentPath == null && selectedPath != null) { //拖动已经选中的曲线
            selectedPath.getTransform().postTranslate(dragX, dragY);
        } else { //渲染新曲线
            MosaicElementPath currentPath = this.currentPath;
            if (currentPath == null) {
                // 新增mosaic进当前element
                if (pathStyleCallback == null) return;
                onStartDraw();
                MosaicElementPath singlePath = new MosaicElementPath();
                singlePath.setType(pathStyleCallback.getPathType()); //设置跨module的type
                if ("mosaicBrush".equals(singlePath.getType())) {
                    singlePath.setStrokeWidth(pathStyleCallback.getStrokeWidth(this));
                }
                // Brush paths start at the down point; shape paths take the down point as one
                // corner and the current point as the opposite one.
                if (singlePath.isBrushType()) { // brush
                    singlePath.getBrushPath().moveTo(downX, downY);
                    lastPoint.x = downX;
                    lastPoint.y = downY;
                } else {
                    // 新建的形状路径默认选中
                    singlePath.setSelected(true);
                    RectF pathRectF = singlePath.getRectF();
                    pathRectF.left = downX;
                    pathRectF.top = downY;
                    pathRectF.right = lastX;
                    pathRectF.bottom = lastY;
                }
                getPaths().add(singlePath);
                this.currentPath = singlePath;
            } else { // 更新最后一个section
                if (currentPath.isBrushType()) { // brush
                    // The control point is the midpoint of the previous and new points and the
                    // curve ends at the new point. Example: previous (10,10) and new (20,30) give
                    // control (15,20) and end (20,30).
                    currentPath.getBrushPath().quadTo((lastPoint.x + lastX) / 2, (lastPoint.y + lastY) / 2,
                        lastX, lastY);
                    lastPoint.x = lastX;
                    lastPoint.y = lastY;
                } else {
                    RectF rectF = currentPath.getRectF();
                    // Only the opposite corner follows the finger; the first corner stays at the
                    // down point.
                    rectF.right = lastX;
                    rectF.bottom = lastY;
                }
            }
        }
        notifyOnUpdate();
        setGestureType(GestureType.TRANSLATE);
    }

    @Override
    public void onUp() {
        // The finished path is deselected and its svg form built with the current global scale;
        // clearing currentPath makes the next drag start a new path or move a selected one.
        if (null != currentPath) {
            currentPath.setSelected(false);
            currentPath.buildTransformSvgPath(getGlobalScale());
        }
        currentPath = null;
        super.onUp();
    }

    @Override
    public void replaceLocalImagePathWithRemoteUrl(Map<String, String> localPathToUrlMap) {
        super.replaceLocalImagePathWithRemoteUrl(localPathToUrlMap);
        // The url is swapped only when the map has an entry for it; unmapped urls stay as they
        // are.
        String remoteUrl = localPathToUrlMap.get(getUrl());
        if (remoteUrl != null) {
            setUrl(remoteUrl);
        }
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFillType(int fillType) {
        this.fillType = fillType;
    }

    public void setPathStyleCallback(PathStyleCallback callback) {
        this.pathStyleCallback = callback;
    }

    public void setPaths(List<MosaicElementPath> paths) {
        this.paths = paths;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Deselecting the element clears every path's selection without notifying; selecting it
        // leaves the paths as they are.
        if (!selected) {
            //取消所有path的选中态
            List<MosaicElementPath> pathList = getPaths();
            for (MosaicElementPath path : pathList) {
                path.setSelected(false);
            }
        }
    }

    public void setTileHeight(float tileHeight) {
        this.tileHeight = tileHeight;
    }

    public void setTileWidth(float tileWidth) {
        this.tileWidth = tileWidth;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 填充类型取值范围
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FillType {
        int COLOR = -1;
        int TILE = 0; //瓷砖填充
        int PIXEL = 1; //像素填充
        int BLUR = 2; //模糊填充
        int BRUSH = 3; //涂鸦填充
    }

    /**
     * 用于设置跨module的type
     */
    public interface PathStyleCallback {
        String getPathType();

        float getStrokeWidth(MosaicElementModel elementModel);
    }
}

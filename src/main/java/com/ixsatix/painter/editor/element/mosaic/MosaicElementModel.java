/*
 * Holds a mosaic layer's style settings and its list of user-drawn paths, and turns touch gestures
 * into those paths. Touch coordinates arrive in screen space, and every handler divides them by
 * the global scale before it compares or stores them. A drag with nothing selected starts a new
 * path in onTranslate. Later drag events extend that path through the shared drawingPath field
 * until onUp finishes it, while a drag on a selected path moves that path instead. A single tap
 * selects the topmost path under the finger, and diffing, cloning and URL mapping all take the
 * path list and the mosaic image url into account.
 */
package com.ixsatix.painter.editor.element.mosaic;

import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.MosaicElementPath;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.geometry.ListCompareUtils;
import com.ixsatix.painter.core.geometry.LayerOrderHelper;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.editor.util.PointF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 马赛克组件模型
 */
public class MosaicElementModel extends BaseElement {

    /**
     * Type tag that the constructor writes, and that getType also returns when the base type is
     * null.
     */
    public static final String TYPE = "mosaic";

    /**
     * 马赛克绘制类型，平铺、像素化、模糊等
     */
    private int fillType;

    /**
     * 马赛克图片地址
     */
    private String url;

    /**
     * 背景图片地址
     */
    private String backgroundUrl;

    /**
     * 平铺图片宽
     */
    private float tileWidth;

    /**
     * 平铺图片高
     */
    private float tileHeight;

    /**
     * 填充颜色
     */
    private String color;

    /**
     * 模糊强度
     */
    private float blur = 50;

    /**
     * 路径列表
     */
    @Nullable
    private List<MosaicElementPath> paths;

    /**
     * Supplies the type and stroke width for each new path; while it is null, a drag starts no
     * path at all.
     */
    @Nullable
    private transient PathStyleCallback pathStyleCallback;
    /**
     * Path being created by the current drag; it is set on the first drag event and cleared in
     * onUp, and while it is set, drag events extend it instead of starting another path.
     */
    @Nullable
    private transient MosaicElementPath drawingPath;
    /**
     * Previous point of the brush stroke, in scaled coordinates, used to smooth each new curve
     * segment.
     */
    private transient PointF brushLastPoint = new PointF();

    /**
     * The layer stays in place: drag, resize and rotate are off, so drag gestures reach
     * onTranslate as drawing, and a new model starts as a white colour fill.
     */
    public MosaicElementModel() {
        setDragable(false);
        setResizable(false);
        setRotatable(false);
        setType(TYPE);
        setFillType(FillType.COLOR);
        setColor("#FFFFFF");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getFillType() {
        return fillType;
    }

    public void setFillType(int fillType) {
        this.fillType = fillType;
    }

    public float getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(float tileWidth) {
        this.tileWidth = tileWidth;
    }

    public float getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(float tileHeight) {
        this.tileHeight = tileHeight;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getBlur() {
        return blur;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    @NonNull
    public List<MosaicElementPath> getPaths() {
        // Creates the list lazily so callers always get a list back, and paths added through the
        // returned list are kept in this model.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        return paths;
    }

    public void setPaths(@Nullable List<MosaicElementPath> paths) {
        this.paths = paths;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Deselecting the layer also clears every path's selection, so no path stays highlighted
        // or movable afterwards.
        if (!selected) {
            for (MosaicElementPath path : getPaths()) {
                path.setSelected(false);
            }
        }
    }

    /**
     * 马赛克路径选中
     */
    private void selectPathByClick(float touchX, float touchY) {
        // Converts the touch into model space, the same space the paths are stored in.
        touchX = touchX / getGlobalScale();
        touchY = touchY / getGlobalScale();
        MosaicElementPath selected = null;
        List<MosaicElementPath> paths = getPaths();
        // Walks from the end so that the last-added, topmost path wins when paths overlap; once a
        // hit is found, every path below it is deselected, so at most one path stays selected. For
        // example, with three paths where the first and the last both contain the point, the last
        // one is selected and the first one is cleared.
        for (int i = paths.size() - 1; i >= 0; i--) {
            MosaicElementPath path = paths.get(i);
            if (selected != null) {
                path.setSelected(false);
            } else if (path.isInTouchPoint(touchX, touchY)) {
                selected = path;
                path.setSelected(true);
            } else {
                path.setSelected(false);
            }
        }
    }

    @Override
    public boolean checkInTouchPoint(float touchX, float touchY) {
        touchX = touchX / getGlobalScale();
        touchY = touchY / getGlobalScale();
        List<MosaicElementPath> paths = getPaths();
        // Only the paths are hit-tested, so a touch on an empty area of the layer reports no hit.
        for (int i = paths.size() - 1; i >= 0; i--) {
            MosaicElementPath path = paths.get(i);
            if (path.isInTouchPoint(touchX, touchY)) return true;
        }
        return false;
    }

    @Override
    public void onUp() {
        // Ends the current drag: the finished path loses its temporary selection and gets its
        // transformed svg path built at the current scale. drawingPath is then cleared so the next
        // drag starts a new path.
        if (drawingPath != null) {
            drawingPath.setSelected(false);
            drawingPath.buildTransformSvgPath(getGlobalScale());
        }
        drawingPath = null;
        super.onUp();
    }

    @Override
    public void onUpdatePainterInfoSize(int width, int height, boolean update) {
        // The layer's size always follows the painter size.
        super.onUpdatePainterInfoSize(width, height, update);
        setWidth(width);
        setHeight(height);
    }

    @Override
    public void onTranslate(float touchX,
                            float touchY,
                            float touchDownX,
                            float touchDownY,
                            float lastTouchX,
                            float lastTouchY,
                            boolean slide) {
        // Converts all touch coordinates to model space first; for example, with a global scale of
        // 2, a touch at (200, 100) is handled as (100, 50).
        float globalScale = getGlobalScale();
        touchDownX = touchDownX / globalScale;
        touchDownY = touchDownY / globalScale;
        lastTouchX = lastTouchX / globalScale;
        lastTouchY = lastTouchY / globalScale;
        touchX = touchX / globalScale;
        touchY = touchY / globalScale;
        MosaicElementPath selectedPath = getSelectedPath();
        // There are three cases. If no drawing is in progress and a path is selected, that path is
        // moved. If nothing is being drawn and nothing is selected, a new path is started.
        // Otherwise the path being drawn is extended.
        if (drawingPath == null && selectedPath != null) {
            selectedPath.getTransform().postTranslate(touchX, touchY);
        } else if (drawingPath == null) {
            // Without a callback the path type is unknown, so no path is created and no update is
            // sent.
            if (pathStyleCallback == null) return;
            onStartDraw();
            MosaicElementPath path = new MosaicElementPath();
            path.setType(pathStyleCallback.getPathType());
            // Only the mosaicBrush type takes its stroke width from the callback.
            if ("mosaicBrush".equals(path.getType())) {
                path.setStrokeWidth(pathStyleCallback.getStrokeWidth(this));
            }
            // A brush path starts at the touch-down point and records it as the previous point.
            // Any other path is a rectangle from the touch-down point to the last touch, and it
            // stays selected while it is being drawn.
            if (path.isBrushType()) {
                path.getBrushPath().moveTo(touchDownX, touchDownY);
                if (brushLastPoint == null) {
                    brushLastPoint = new PointF();
                }
                brushLastPoint.x = touchDownX;
                brushLastPoint.y = touchDownY;
            } else {
                path.setSelected(true);
                RectF rectF = path.getRectF();
                rectF.left = touchDownX;
                rectF.top = touchDownY;
                rectF.right = lastTouchX;
                rectF.bottom = lastTouchY;
            }
            // Stored in drawingPath so that the following drag events take the extension branches
            // below.
            getPaths().add(path);
            drawingPath = path;
        } else if (drawingPath.isBrushType()) {
            Path brushPath = drawingPath.getBrushPath();
            if (brushLastPoint == null) {
                brushLastPoint = new PointF();
            }
            // Smooths the stroke with a quadratic curve whose control point is the midpoint of the
            // previous and current points and whose end is the current point; for example,
            // previous (0, 0) and current (10, 4) give control (5, 2) and end (10, 4).
            brushPath.quadTo((brushLastPoint.x + lastTouchX) / 2,
                    (brushLastPoint.y + lastTouchY) / 2,
                    lastTouchX,
                    lastTouchY);
            brushLastPoint.x = lastTouchX;
            brushLastPoint.y = lastTouchY;
        } else {
            // The left and top edges stay at the touch-down point, and only the opposite corner
            // follows the finger.
            RectF rectF = drawingPath.getRectF();
            rectF.right = lastTouchX;
            rectF.bottom = lastTouchY;
        }
        // Redraws after every step and marks the gesture as a translate.
        notifyOnUpdate();
        setGestureType(GestureType.TRANSLATE);
    }

    @Override
    public void onSingleTouch(float touchX, float touchY) {
        // Path selection is resolved from the tap before the base single-touch handling runs.
        selectPathByClick(touchX, touchY);
        super.onSingleTouch(touchX, touchY);
    }

    public boolean hasPathSelected() {
        List<MosaicElementPath> paths = getPaths();
        for (MosaicElementPath element : paths) {
            if (element.isSelected()) return true;
        }
        return false;
    }

    /**
     * Returns the first selected path in list order, or null when no path is selected.
     */
    @Nullable
    public MosaicElementPath getSelectedPath() {
        List<MosaicElementPath> paths = getPaths();
        for (MosaicElementPath element : paths) {
            if (element.isSelected()) return element;
        }
        return null;
    }

    public boolean deleteSelectedPath() {
        MosaicElementPath selectedPath = getSelectedPath();
        // Returns false when no path is selected; otherwise it returns the list's removal result.
        if (selectedPath == null) return false;
        return getPaths().remove(selectedPath);
    }

    public void cancelPathSelected() {
        List<MosaicElementPath> paths = getPaths();
        boolean hasCancelSelected = false;
        for (MosaicElementPath element : paths) {
            if (element.isSelected()) {
                hasCancelSelected = true;
                element.setSelected(false);
            }
        }
        // Sends an update only when a selection was actually cleared.
        if (hasCancelSelected) notifyOnUpdate();
    }

    @NonNull
    public List<MosaicElementPath> getAiMosaicPaths() {
        // Builds a new list, so removing items from the result leaves the model's paths unchanged.
        List<MosaicElementPath> paths = new ArrayList<>();
        for (MosaicElementPath path : getPaths()) {
            if (path.isAiAdded()) paths.add(path);
        }
        return paths;
    }

    public boolean hasAiMosaicPaths() {
        List<MosaicElementPath> aiMosaicPaths = getAiMosaicPaths();
        return aiMosaicPaths.size() > 0;
    }

    @Override
    public boolean onParentScale(float xScale, float yScale) {
        // Stops and returns false when the base class rejects the scale. Otherwise the tile size
        // and every path are scaled by the same factors; for example, a 20 by 10 tile scaled by 2
        // and 0.5 becomes 40 by 5.
        if (!super.onParentScale(xScale, yScale)) return false;
        tileWidth *= xScale;
        tileHeight *= yScale;
        if (paths != null) {
            for (MosaicElementPath path : paths) {
                path.onParentScale(xScale, yScale);
            }
        }
        return true;
    }

    @Override
    public void replaceLocalImagePathWithRemoteUrl(@NonNull Map<String, String> localPathUrlMap) {
        super.replaceLocalImagePathWithRemoteUrl(localPathUrlMap);
        // Only the mosaic image url is mapped here, and a path missing from the map keeps its
        // current value.
        if (UrlChecks.isLocalPath(getUrl())) {
            String url = localPathUrlMap.get(getUrl());
            if (url != null) {
                setUrl(url);
            }
        }
    }

    @Override
    public void replaceRemoteUrlWithLocalPath(@NonNull Map<String, String> remoteUrlLocalPathMap) {
        super.replaceRemoteUrlWithLocalPath(remoteUrlLocalPathMap);
        // Mirrors the mapping above: a remote url is swapped for its local path only when the map
        // has an entry for it.
        if (UrlChecks.isHttpUrl(getUrl())) {
            String filePath = remoteUrlLocalPathMap.get(getUrl());
            if (filePath != null) {
                setUrl(filePath);
            }
        }
    }

    @NonNull
    @Override
    public Set<String> getLocalImagePaths() {
        Set<String> localFilePaths = super.getLocalImagePaths();
        String url = getUrl();
        // Adds the mosaic url to the base class's set when it is a local file.
        if (UrlChecks.isLocalPath(url)) localFilePaths.add(url);
        return localFilePaths;
    }

    @NonNull
    @Override
    public Set<String> getRemoteImageUrls() {
        Set<String> remoteImageUrls = super.getRemoteImageUrls();
        String url = getUrl();
        if (UrlChecks.isHttpUrl(url)) remoteImageUrls.add(url);
        return remoteImageUrls;
    }

    @Override
    public boolean isClickAlphaPixelPassThrough() {
        // Taps on transparent pixels do not pass through this layer.
        return false;
    }

    @Override
    public boolean areElementDrawStatusChange(@Nullable BaseElement newItem) {
        if (!(newItem instanceof MosaicElementModel)) {
            return super.areElementDrawStatusChange(newItem);
        }
        MosaicElementModel newModel = (MosaicElementModel) newItem;
        // Besides the base checks, only a change in the number of paths counts as a draw-status
        // change; edits inside existing paths do not.
        if (super.areElementDrawStatusChange(newItem)
                || getPaths().size() != newModel.getPaths().size()) {
            return true;
        }
        return false;
    }

    @Override
    @NonNull
    public ElementRenderer createRenderer() {
        return new MosaicRenderer();
    }

    @Override
    public String getLayoutType() {
        return LayerOrderHelper.LAYOUT_MOSAIC;
    }

    @NonNull
    @Override
    public BaseElementView createElementView(@NonNull ViewGroup parent) {
        // Binds the view to this model and gives it the standard element layout params.
        MosaicView view = new MosaicView(parent.getContext());
        view.setElement(this);
        view.setLayoutParams(createElementViewLayoutParams());
        return view;
    }

    @Override
    public boolean areContentDifferent(ElementContent content) {
        boolean areSame = content instanceof MosaicElementModel;
        if (!areSame) return true;

        MosaicElementModel model = (MosaicElementModel) content;
        // Compares every style field and the path lists, and also requires equal toString output;
        // any difference makes the method return true.
        areSame &= model.getFillType() == getFillType()
                && TextUtils.equals(model.getUrl(), getUrl())
                && TextUtils.equals(model.getBackgroundUrl(), getBackgroundUrl())
                && model.getTileWidth() == getTileWidth()
                && model.getTileHeight() == getTileHeight()
                && TextUtils.equals(model.getColor(), getColor())
                && model.getBlur() == getBlur()
                && !ListCompareUtils.isDifferent(model.getPaths(), getPaths());
        areSame &= TextUtils.equals(model.toString(), toString());

        return !areSame;
    }

    public void setPathStyleCallback(@Nullable PathStyleCallback pathStyleCallback) {
        this.pathStyleCallback = pathStyleCallback;
    }

    @Override
    public String toCacheKeyString() {
        // The cache key is built from the style fields only, so paths do not affect it.
        return " fillType "
                + fillType
                + " url "
                + url
                + " backgroundUrl "
                + backgroundUrl
                + " tileWidth "
                + tileWidth
                + " tileHeight "
                + tileHeight
                + " color "
                + color
                + " blur "
                + blur
                + "}";
    }

    @Override
    public MosaicElementModel clone() {
        // Gives the copy its own list of cloned paths, so editing either model's paths leaves the
        // other unchanged. The path being drawn and the callback are not carried over to the copy.
        MosaicElementModel clone = (MosaicElementModel) super.clone();
        if (paths != null) {
            clone.paths = new ArrayList<>();
            for (MosaicElementPath path : paths) {
                clone.paths.add(path.clone());
            }
        }
        clone.drawingPath = null;
        clone.pathStyleCallback = null;
        return clone;
    }

    /**
     * getPathType decides whether a new path is a brush stroke or a rectangle, and getStrokeWidth
     * is read only for mosaicBrush paths.
     */
    public interface PathStyleCallback {
        String getPathType();

        float getStrokeWidth(@NonNull MosaicElementModel model);
    }

    @Override
    public boolean isIgnoreNotifyBatch() {
        return true;
    }

    @Override
    public String getType() {
        // Falls back to TYPE when the base type is null.
        return super.getType() == null ? TYPE : super.getType();
    }

    /**
     * Allowed values for fillType; with source retention the annotation does not exist at runtime.
     * COLOR is the constructor's default.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FillType {

        int TILE = 0;

        int PIXEL = 1;

        int BLUR = 2;

        int COLOR = -1;

        int BRUSH = 3;
    }
}

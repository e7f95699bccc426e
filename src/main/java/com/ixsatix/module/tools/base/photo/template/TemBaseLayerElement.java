/*
 * A template layer that holds a list of child nodes kept in z_index order, paints its own
 * background colour and image into its mapped rectangle, then draws the children on top. The
 * background image is looked up first in a static map shared by all layers, then in the local
 * database, and only then fetched over the network; a network result is written back to both
 * stores. Position changes rebuild the layer's rectangle, remap it through the background's matrix
 * and give every child the same origin. Touches go to the topmost child hit in isTouch, which
 * becomes focusNode for onTouchEvent and setFocus.
 */
package com.ixsatix.module.tools.base.photo.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photo.template.base.TemElement;
import com.ixsatix.module.tools.base.photo.template.base.TemNode;
import com.ixsatix.module.tools.base.photo.template.cache.LoadCallback;
import com.ixsatix.module.tools.base.photo.template.cache.TemplateImageManager;
import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemBaseLayerElement extends TemElement {
    public TemplateDetailsResource.Layout layout;
    /**
     * Static, so its bitmaps are shared by every layer and outlive any single one; entries are
     * keyed by the unresized background URL.
     */
    public static HashMap<String, Bitmap> backgroundCache = new HashMap<>();
    protected List<TemNode> listObj = new ArrayList<>();

    protected Bitmap background;
    protected Paint backgroundPaint;
    protected Rect backgroundOrgnialRect;

    protected TemNode focusNode;
    private boolean isInterceptEvents = false;

    public TemBaseLayerElement(TemplateEditView parentView, float x, float y, TemplateDetailsResource.Layout layout, int alpha) {
        super(parentView, x, y, null, alpha);
        this.layout = layout;
        // On this first call setPosition builds mOriginalRect from the layout height or the
        // parent's ratio.
        setPosition(x, y);

        applyLayoutBackground();

    }

    /**
     * 图层背景应用
     * 若创意库有保存过该背景，直接读取数据库
     * 否则延时加载图片
     */
    private void applyLayoutBackground() {
        // With no image, only the colour is applied. Otherwise colour and image are applied
        // together once the bitmap is found.
        if (StringUtils.isEmpty(layout.background_image)) {
            setBackground(null, layout.background_color);
        } else {
            resolveBackgroundImage();
        }
    }

    private void setBackground(Bitmap backgroundImage, String backgroundColor) {
        this.background = backgroundImage;
        if (this.background != null) {
            backgroundOrgnialRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        }
        // A paint is made only for a non-empty colour; draw skips the fill while it is null.
        if (!StringUtils.isEmpty(backgroundColor)) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(ValueParser.parseColor(backgroundColor));
        }
    }

    private void loadBackgroundImage(final String url) {

        // The request uses a URL resized to the screen width, while the database and cache store
        // the result under the original URL, which resolveBackgroundImage looks up. Until success
        // neither colour nor image is set, and a failure leaves both unset.
        TemplateImageManager.requestImage(ImageUtils.buildResizedUrl(url, DensityUtils.getScreenWidth(IxsatixApplication.getContext())), new LoadCallback() {
            @Override
            public void onLoadFailed(String loadedUrl) {

            }

            @Override
            public void onLoadSuccess(String loadedUrl, Bitmap bitmap) {
                // clear() nulls layout, so a result that arrives after the layer was cleared is
                // dropped.
                if (layout == null) return;
                setBackground(bitmap, layout.background_color);
                postInvalidate();
                DataImageResource.getInstance(url, bitmap).save(parentView.getContext());
                backgroundCache.put(url, bitmap);
            }
        });
    }

    private void resolveBackgroundImage() {
        String url = layout.background_image;
        if (backgroundCache.containsKey(url)) {        //1. 若缓存中有直接加载
            setBackground(backgroundCache.get(url), layout.background_color);
            return;
        }
        //2. 若缓存中没有，查询数据库中是否保存过该背景
        DataImageResource resource = DbHelper.loadDataImageResource(parentView.getContext(), url);
        if (resource != null) {
            Bitmap bitmap = resource.getImage();
            if (bitmap != null) {
                setBackground(bitmap, layout.background_color);
                backgroundCache.put(url, bitmap);
                // resource.clear is called on both paths, after the bitmap, if any, has been
                // taken.
                resource.clear();
                return;
            }
            resource.clear();
        }

        // 3. 加载图片
        loadBackgroundImage(url);

    }

    public List<TemNode> getElementList() {
        return listObj;
    }

    public TemNode getFocus() {
        return focusNode;
    }

    public boolean checkTemElementExist(TemNode temNode) {
        return listObj.contains(temNode);
    }

    @Override
    public void setInterval(float cos) {
        for (TemNode o : listObj) {
            o.setInterval(cos);
        }
    }

    protected void addElement(int index, TemNode temElement) {
        listObj.add(index, temElement);
    }

    protected void addElement(TemNode temElement) {
        listObj.add(temElement);
    }

    /**
     * 根据元素 z_index 排序
     */
    protected void addElementZindex(TemNode temNode) {
        // Inserts before the first node with a strictly larger z_index, so equal values keep
        // insertion order. Example: for z_index 1,3,3,5 a new 3 goes in at index 3, before the 5;
        // a value above all of them is appended.
        for (int i = 0; i < listObj.size(); i++) {
            TemNode o = listObj.get(i);
            if (temNode.elementRes.z_index < o.elementRes.z_index) {
                listObj.add(i, temNode);
                return;
            }
        }
        addElement(temNode);
    }

    protected void deleteElement(TemNode temElement) {
        listObj.remove(temElement);
    }

    public TemImageElement checkTemImageElementNull() {
        // Returns the first image slot in list order, lowest z_index first, that has no photo, or
        // null when all have one.
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemImageElement) {
                TemImageElement temImageElement = (TemImageElement) temNode;
                if (!temImageElement.isHasPhoto()) return temImageElement;
            }
        }
        return null;
    }


    @Override
    public void clear() {
        // Children are cleared first, then the list and layout are dropped. The null layout is
        // what makes a pending background load ignore its result.
        super.clear();
        for (TemNode obj : listObj) {
            obj.clear();
        }
        listObj = null;
        layout = null;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Layering: fill, then image, then children in list order so higher z_index paints
            // last and on top, then base-class drawing. Any exception is logged and shown as a
            // toast instead of leaving the draw pass.
            if (backgroundPaint != null) canvas.drawRect(mContentByMatrix, backgroundPaint);

            if (background != null && !background.isRecycled()) {
                canvas.drawBitmap(background, backgroundOrgnialRect, mContentByMatrix, paint);
            }

            for (TemNode obj : listObj) {
                obj.onDraw(canvas);
            }
            super.draw(canvas);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            ToastUtils.show(R.string.tool_draw_error);
        }

    }

    public List<String> getImagePathList() {
        // Groups paths by share_photo in first-seen order. A group whose share_photo is above 0
        // contributes only its first path; 0 or below contributes every path. Example: nodes
        // (0,a), (2,b), (0,c), (2,d) give [a, c, b].
        HashMap<Integer, List<String>> sharePhotoMap = new HashMap<>();
        List<Integer> list = new ArrayList<>();
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemImageElement) {
                TemImageElement temImageElement = (TemImageElement) temNode;
                if (temImageElement.getImagePath() != null) {
                    int share_photo = temImageElement.imageElementRes.share_photo;
                    List<String> strings = sharePhotoMap.get(share_photo);
                    if (strings == null) {
                        strings = new ArrayList<>();

                        list.add(share_photo);
                        sharePhotoMap.put(share_photo, strings);
                    }
                    strings.add(temImageElement.getImagePath());
                }

            }
        }

        List<String> result = new ArrayList<>();
        for (int share_photo : list) {
            List<String> strings = sharePhotoMap.get(share_photo);
            if (share_photo > 0) result.add(strings.get(0));
            else result.addAll(strings);
        }
        sharePhotoMap.clear();

        return result;
    }


    public int getOriginalHeight() {
        // Parsed layout height truncated to int, with no scaling applied.
        return (int) ValueParser.parseFloat(layout.height);
    }

    @Override
    public boolean isTouch(float x, float y) {
        if (isInterceptEvents) return false;
        // Scans from the end, where the topmost child is, and keeps the hit as focusNode.
        for (int i = listObj.size() - 1; i >= 0; i--) {
            if (listObj.get(i).isTouch(x, y)) {
                focusNode = listObj.get(i);
                return true;
            }
        }
        return false;
    }


    @Override
    public void onTouchEvent(MotionEvent event) {
        // Relies on focusNode having been set by an earlier isTouch that returned true.
        focusNode.onTouchEvent(event);
    }

    @Override
    public void onNotify(Matrix m) {
        super.onNotify(m);
        for (TemNode obj : listObj) {
            obj.onNotify(m);
        }
    }

    @Override
    public void setFocus(boolean focus) {
        super.setFocus(focus);
        // Same reliance on focusNode from a successful isTouch.
        focusNode.setFocus(focus);
    }

    @Override
    public void setPosition(float x, float y) {
        // Size is fixed on the first call: width 1242, height from layout.height, else 1242 times
        // the parent's parsed ratio, else 2208. Example: a height of "1800" at (0,0) gives
        // (0,0,1242,1800). Later calls only move the rectangle and keep its size.
        if(mOriginalRect == null) {
            float h = ValueParser.parseFloat(layout.height);
            // 默认宽 1242，无高度与宽高比时默认高 2208
            if(h > 0){
                mOriginalRect = new RectF(x, y, x + 1242f, y + h);
            }else if (parentView.getWhScale() != null) {
                float rate = ValueParser.parseRatio(parentView.getWhScale());
                mOriginalRect = new RectF(x, y, x + 1242f, y + 1242f * rate);
            }else{
                mOriginalRect = new RectF(x, y, x + 1242f, y + 2208f);
            }
        }else mOriginalRect.set(x, y, x + mOriginalRect.width(), y + mOriginalRect.height());
        TemBackground temBackground = parentView.getTemBackground();
        // Maps the layer through the background's matrix so it scales and scrolls together with
        // the background.
        if (temBackground != null) updataByMatrix(temBackground.mMatrix);
        for (TemNode temNode : listObj) {
            temNode.setPosition(x, y);
        }
    }

    public void setOpenTouchEvents(boolean openTouchEvents) {
        // Passing true makes isTouch return false, so the layer takes no touches.
        isInterceptEvents = openTouchEvents;
    }
}

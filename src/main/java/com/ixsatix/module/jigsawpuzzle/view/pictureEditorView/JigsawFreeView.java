/*
 * Shows a free-style puzzle and hands its touch events, drawing and repaints of changed areas to a
 * JigsawFreeController. The controller is created once setJigsawTemplateResource picks a free
 * layout from the number of pictures, so setMorePicture must be called before it. Background
 * choices made before the controller exists are kept in a field and applied in onReady. Border and
 * shadow choices are saved through JigsawPreferences and read back in onReady. After onReady, each
 * later choice is passed straight to the controller.
 */
package com.ixsatix.module.jigsawpuzzle.view.pictureEditorView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.module.jigsawpuzzle.R;
import com.ixsatix.module.jigsawpuzzle.controller.JigsawFreeController;
import com.ixsatix.module.jigsawpuzzle.resource.JigsawResourceManager;
import com.ixsatix.module.jigsawpuzzle.settings.JigsawPreferences;
import com.ixsatix.module.jigsawpuzzle.view.pictureEditorView.editing.PictureEditor;
import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.base.AbstractBaseView;
import com.google.gson.internal.LinkedTreeMap;
import com.evrinia.daydaytobusiness.modle.JigsawBorderWidthResource;
import com.evrinia.daydaytobusiness.modle.JigsawFreeBackgroundResource;
import com.evrinia.daydaytobusiness.modle.JigsawFreeResource;
import com.evrinia.daydaytobusiness.modle.JigsawTemplateResource;
import com.evrinia.daydaytobusiness.modle.StickerContent;

import java.util.List;

/*
 * This is the sub-view for free style puzzles.
 * 自由式拼图子View
 *  */
public class JigsawFreeView extends AbstractBaseView implements JigsawFreeController.ControllerCallback, PictureEditor {

    /**
     * Null until a free layout resource is applied. A new controller replaces it each time a
     * different layout instance is applied.
     */
    private JigsawFreeController controller;

    /*
     * List of pictures on puzzles
     * 拼图上的图片列表
     *  */
    private List<String> morePictures;
    /**
     * Last accepted border. While it is null, applyBorderWidth falls back to the saved index or
     * the template default.
     */
    private JigsawBorderWidthResource borderWidthResource;

    private JigsawFreeResource freeResource;

    /**
     * Kept even while the controller is null, so onReady can apply a background picked before
     * loading finished.
     */
    private JigsawFreeBackgroundResource backgroundResource;

    public JigsawFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Renders the view through a software layer instead of the hardware pipeline.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Replaces only the first match and keeps its position, so [a, b, a] with a→c becomes [c, b,
     * a]. If nothing matches, the list is left as it is.
     */
    private void replaceInList(String oldPath, String newPath) {
        int count = morePictures.size();
        for (int i = 0; i < count; i++) {
            String picPath = morePictures.get(i);
            if (picPath.equals(oldPath)) {
                morePictures.remove(i);
                morePictures.add(i, newPath);
                break;
            }
        }
    }

    /**
     * Reads the saved or template value only while no border has been chosen yet, so a border
     * picked earlier in the session is never overwritten; a chosen border is applied again.
     */
    private void applyBorderWidth() {
        if (borderWidthResource != null) {
            controller.setBorderWidth(DensityUtils.dpToPx(getContext(), borderWidthResource.borderwidth));
            return;
        }
        // border
        int index = JigsawPreferences.getFreeBorder(getContext());
        // -1 means no border has been saved yet.
        if (index == -1) {
            // 用户本地无缓存，使用模板默认值
            index = freeResource.content.global.borderWidth;
        }
        List<JigsawBorderWidthResource> resources = JigsawResourceManager.getInstance().getBorderWidthResources();
        // An index past the end of the loaded border list leaves the border unchanged.
        if (index < resources.size()) {
            // Goes through the public setter, which also saves the index, so a template default
            // gets stored as if the user had picked it.
            setJigsawBorderWidthResource(resources.get(index), index);
        }
    }

    private void applyShadow() {
        boolean enabled = JigsawPreferences.isFreeShadowEnabled(getContext());
        // Only enabling is applied. When the saved value is off, the controller keeps whatever
        // shadow it already has.
        if (enabled) {
            setJigsawShadow(enabled);
        }
    }

    private void setJigsawFreeResource(JigsawFreeResource jigsawFreeResource) {
        // Reference check: applying the same instance again keeps the current controller and its
        // state.
        if (this.freeResource == jigsawFreeResource) {
            return;
        }
        this.freeResource = jigsawFreeResource;
        // Builds the controller from the shared picture list and registers this view for its
        // callbacks, such as onReady and invalidateArea.
        this.controller = new JigsawFreeController(morePictures, jigsawFreeResource, this);
    }

    @Override
    public void showLoading() {
        if (callbackListener != null) {
            callbackListener.showLoading(IxsatixApplication.getApplication().getString(R.string.tool_loading_hint));
        }
    }

    @Override
    public void invalidateArea(float left, float top, float right, float bottom) {
        // Rounds the controller's float bounds to whole pixels. postInvalidate may be called from
        // threads other than the UI thread.
        postInvalidate(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    @Override
    public void onContentSizeChanged(int width, int height) {

    }

    @Override
    public void setJigsawBorderWidthResource(final JigsawBorderWidthResource obj, int position) {

        if (borderWidthResource == obj) {
            return;
        }

        // A border picked before the controller exists is dropped, not stored. onReady reads the
        // saved preference instead.
        if (controller == null) {
            return;
        }
        this.borderWidthResource = obj;
        // The position is saved before the width is pushed, so the choice survives the session.
        JigsawPreferences.setFreeBorder(getContext(), position);

        float currentBorder = DensityUtils.dpToPx(getContext(), borderWidthResource.borderwidth);
        controller.setBorderWidth(currentBorder);
    }

    @Override
    public void setJigsawTemplateResource(JigsawTemplateResource template, int position) {
        // pick the free layout matching the picture count
        JigsawFreeResource nextResource = JigsawResourceManager.getInstance().getFreeResource(morePictures.size());
        if (nextResource != null) {
            setJigsawFreeResource(nextResource);
        }
    }

    @Override
    public void setColorInfo(StickerContent.ColorInfo colorObj, int position) {
        // just ignore
    }

    @Override
    public void showMessage(String hintString) {
        // Forwards the hint with 0 and null as the remaining arguments.
        callbackListener.showMessage(hintString, 0, null);
    }

    public void replacePicture(String oldPicPath, String newPicPath) {

        // the controller keeps its own copy of the picture paths
        replaceInList(oldPicPath, newPicPath);

        // Without a controller only the list changes, and a controller built later is created from
        // the updated list.
        if (controller != null) {

            controller.replacePicture(oldPicPath, newPicPath);
        }
    }

    //****************************event****************************
    @Override
    public boolean onTouchDown(MotionEvent event) {
        if (controller != null)
            controller.onTouchDown(event);
        // Every touch callback returns true, consuming the event even while no controller exists.
        return true;
    }

    @Override
    public void onReady() {
        if (callbackListener != null) {
            callbackListener.hideLoading();
        }

        // Runs after the loading hint is hidden. Border, shadow and then any cached background are
        // pushed onto the controller that raised this callback.
        applyBorderWidth();

        applyShadow();

        if (backgroundResource != null) {
            controller.setBackgroundImage(backgroundResource.content.backgroundImage);
            controller.refresh();
        }
    }

    //****************** drawing ************
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controller != null)
            controller.draw(canvas);
    }

    @Override
    public boolean onTouchMove(MotionEvent event) {
        if (controller != null)
            controller.onTouchMove(event);
        return true;
    }

    @Override
    public void refreshContent() {
        if (controller != null)
            controller.render(null, null);
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {
        if (controller != null)
            controller.onTouchUp(event);
        return true;
    }

    @Override
    public void bindTextListeners() {

    }

    public void release() {
        if (controller != null) {
            controller.release();
        }
    }

    //  PictureEditor interface start

    @Override
    public StickerContent.ColorInfo getColorInfo() {
        return null;
    }

    @Override
    public JigsawBorderWidthResource getJigsawBorderWidthResource() {
        return this.borderWidthResource;
    }

    @Override
    public JigsawTemplateResource getJigsawTemplateResource() {
        return null;
    }

    @Override
    public void setJigsawBackgroundResource(final JigsawFreeBackgroundResource jigsawFreeBackgroundResource) {
        if (this.backgroundResource == jigsawFreeBackgroundResource) {
            return;
        }
        this.backgroundResource = jigsawFreeBackgroundResource;

        // the controller may not be created yet; the resource stays cached until then
        if (controller == null) {
            return;
        }

        controller.setBackgroundImage(jigsawFreeBackgroundResource.content.backgroundImage);
        controller.refresh();
    }

    @Override
    public void setJigsawShadow(boolean shadow) {

        // The flag is saved before any checks, so turning the shadow on while no layout is loaded
        // is remembered and applied by applyShadow in onReady.
        JigsawPreferences.setFreeShadowEnabled(getContext(),shadow);
        if (shadow) {
            if (freeResource == null) {
                return;
            }
            if (freeResource.content == null || freeResource.content.global == null) {
                return;
            }
            // 从模板拿到阴影参数
            float radius = freeResource.content.global.shadowRadius;
            // shadowOffset is parsed into floats; the first value is the x offset and the second
            // the y offset.
            float[] offset = ValueParser.parseFloatArray(freeResource.content.global.shadowOffset);
            float dx = offset[0];
            float dy = offset[1];
            // The template colour string is normalised before Color.parseColor converts it to an
            // ARGB int.
            int colorBack = Color.parseColor(ColorUtils.normalizeHexColor(freeResource.content.global.shadowColor));
            controller.setShadow(radius,dx,dy,colorBack);

        } else {
            // 阴影关闭
            if (controller != null) {
                // Zero radius, offsets and colour switch the shadow off.
                controller.setShadow(0,0,0,0);
            }
        }
    }

    @Override
    public int getScreenHeight() {
        return getmHeight();
    }

    @Override
    public int getScreenWidth() {
        return getmWidth();
    }

    @Override
    protected int getCurrentEditType() {
        return 2;
    }

    /**
     * Any path that MediaUtils.isImage rejects is counted as a video. Three paths with one
     * rejected give pic_num 2 and video_num 1. splicing_mode -1 separates free puzzles from splice
     * mode, which reports 1 or 2.
     */
    public LinkedTreeMap<String, Object> getSaveMetricProperties() {

        LinkedTreeMap<String, Object> properties = new LinkedTreeMap<>();

        int pic_num = 0, video_num = 0;
        for (int i = 0; i < morePictures.size(); i++) {
            if (MediaUtils.isImage(morePictures.get(i))) {
                pic_num++;
            } else {
                video_num++;
            }
        }

        properties.put("pic_num", pic_num);
        properties.put("video_num", video_num);
        properties.put("splicing_mode", -1);
        return properties;
    }

    public void setMorePicture(List<String> morePictures) {
        // Keeps the caller's list itself, so replaceInList also changes the caller's list.
        this.morePictures = morePictures;
    }
}

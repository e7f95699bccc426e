/*
 * Plays an animated preview of a template edit view by repeatedly rendering all of its nodes into
 * a bitmap that this ImageView shows. Each pass of frameRunnable applies the same temporary upward
 * shift for process layers as the poster export and advances GIF fixed elements and text colours
 * to currentFrame. It then draws, restores the layout, and reposts itself on the UI thread after
 * the GIF frame delay while the view is shown. setTemplateEditView or startPreview start this
 * chain, and stopPreview ends it and notifies the hosting activity.
 */
package com.ixsatix.module.ttxs.photo.template.views.pictureEditorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.module.tools.base.photo.template.TemBackground;
import com.ixsatix.module.tools.base.photo.template.TemBaseLayerElement;
import com.ixsatix.module.tools.base.photo.template.TemFixedElement;
import com.ixsatix.module.tools.base.photo.template.TemLayerElement;
import com.ixsatix.module.tools.base.photo.template.TemTextElement;
import com.ixsatix.module.tools.base.photo.template.base.TemNode;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.ixsatix.module.ttxs.photo.template.activities.TemplateEditActivity;
import com.ixsatix.module.ttxs.photo.template.templateedit.TemProcessLayerElement;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.util.gifmaker.GifDecoder;

import java.util.ArrayList;
import java.util.List;

public class TemplatePreview extends ImageView {

    /**
     * Frame number being previewed; it wraps to 0 once it reaches totalFrames.
     */
    private int currentFrame = 0;
    /**
     * Read from the edit view when it is attached; 0 stops the runnable from rescheduling.
     */
    private int totalFrames;
    private TemplateEditView templateEditView;


    public TemplatePreview(Context context) {
        super(context);
    }

    public TemplatePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplatePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Renders one preview frame per run and reposts itself; callers remove pending callbacks
     * before posting so only one chain runs.
     */
    Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentFrame >= totalFrames) {
                currentFrame = 0;
            }
            TemBackground showBack = templateEditView.getTemBackground();
            float hintOffset = 0;
            int size = templateEditView.getListObj().size();
            List<TemNode> offsetNodes = new ArrayList<>();
            List<Float> offsetShifts = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                TemNode node = templateEditView.getListObj().get(i);
                // Each non-last process layer collapses: every later node is shifted up by that
                // layer's height, with each shift recorded for the restore below.
                if (node instanceof TemProcessLayerElement && i < size - 1) {
                    TemProcessLayerElement bottom = (TemProcessLayerElement) node;
                    float h = bottom.getOriginalHeight();
                    hintOffset += h;
                    // 底部所有内容向上偏移
                    for (int j = i + 1; j < size; j++) {
                        // 设置底部的top
                        offsetNodeRects(h, offsetNodes, templateEditView.getListObj().get(j));
                    }
                    while (offsetShifts.size() < offsetNodes.size()) {
                        offsetShifts.add(h);
                    }
                }
            }
            // Height is saved here and assigned back after drawing rather than recomputed.
            float heightBefore = showBack.mHeight;
            if (offsetNodes.size() > 0) {
                showBack.mHeight = (int) (showBack.mHeight - hintOffset);
                showBack.mOriginalRect.bottom = showBack.mOriginalRect.bottom - hintOffset;
                showBack.mOriginalRect.top = showBack.mOriginalRect.top - hintOffset;
                offsetNodes.add(showBack);
                offsetShifts.add(hintOffset);
            }
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            // scale is the inverse of the background scale, so dividing by it multiplies: width
            // 1080 at background scale 0.5 gives 540.
            float scale = 1 / showBack.getBackgroundScale();
            int width = Math.round(showBack.mWidth / scale);
            int height = Math.round(showBack.mHeight / scale);
            // The repost delay comes from the last GIF drawn in this pass; with no GIF it stays 0.
            int delay = 0;
            Bitmap result = Bitmap.createBitmap(Math.round(width), Math.round(height), config);
            Canvas canvas = new Canvas(result);
            showBack.exportImage(canvas);
            for (TemNode node : templateEditView.getListObj()) {
                if (node instanceof TemLayerElement) {
                    TemLayerElement fixedElement = (TemLayerElement) node;
                    List<TemNode> elements = fixedElement.getElementList();
                    for (TemNode element : elements) {
                        if (element instanceof TemFixedElement) {
                            // GIF素材逐帧换图
                            TemFixedElement fixedElement2 = (TemFixedElement) element;
                            if (((TemplateDetailsResource.Fixedelement) fixedElement2.getElementRes()).is_gif == 1) {
                                GifDecoder gifDecoder = fixedElement2.getGifDecoder();
                                if (gifDecoder != null) {
                                    int count = gifDecoder.getFrameCount();
                                    if (count != 0) {
                                        // The GIF frame cycles with currentFrame, e.g. frame 12 of
                                        // a 5-frame GIF shows frame 2; GIFs with no frames are
                                        // skipped.
                                        delay = gifDecoder.getDelay(currentFrame % count);
                                        gifDecoder.setFrameIndex(currentFrame % count);
                                        Bitmap bitmap = gifDecoder.getCurrentFrame();
                                        fixedElement2.setFixedBitmapAndWithoutInvalidate(bitmap);
                                    }
                                }
                            }
                        } else if (element instanceof TemTextElement) {
                            TemplateDetailsResource.Textelement resource = (TemplateDetailsResource.Textelement) element.getElementRes();
                            // Text colour uses currentFrame directly, without the modulo applied
                            // to GIFs.
                            TemplateDetailsResource.GifColor gifColor = resource.getGifColorByFrameIndex(currentFrame);
                            if (gifColor != null) {
                                ((TemTextElement) element).setTextColor(com.ixsatix.foundations.sdk.core.ColorUtils.parseColor(ColorUtils.normalizeHexColor(gifColor.font_color)));
                            }
                        }
                    }
                }
                node.exportImage(canvas);
            }
            for (int i = 0; i < offsetNodes.size(); i++) {
                float shift = offsetShifts.get(i);
                offsetNodes.get(i).mOriginalRect.top += shift;
                offsetNodes.get(i).mOriginalRect.bottom += shift;
            }
            showBack.mHeight = (int) heightBefore;
            setImageBitmap(result);
            // Reschedules only while the view is shown and there are frames; otherwise the last
            // rendered frame stays on screen.
            if (isShown() && totalFrames > 0) {
                currentFrame++;
                postDelayed(this, delay);
            }
        }
    };


    private void offsetNodeRects(float offsetHeight, List<TemNode> results, TemNode node) {
        if (node instanceof TemBaseLayerElement) {
            TemBaseLayerElement layerElement = (TemBaseLayerElement) node;
            List<TemNode> elements = layerElement.getElementList();
            for (TemNode element : elements) {
                offsetNodeRects(offsetHeight, results, element);
            }
        }
        if (node.mOriginalRect != null) {
            node.mOriginalRect.top = node.mOriginalRect.top - offsetHeight;
            node.mOriginalRect.bottom = node.mOriginalRect.bottom - offsetHeight;
            results.add(node);
        }
    }


    /**
     * Needs setTemplateEditView first; without it nothing is posted.
     */
    public void startPreview() {
        if (templateEditView != null) {
            removeCallbacks(frameRunnable);
            post(frameRunnable);
        }
    }

    /**
     * The context must be a TemplateEditActivity, or the casts below throw ClassCastException.
     */
    public void stopPreview() {
        removeCallbacks(frameRunnable);
        ((TemplateEditActivity) getContext()).onPreviewStopped();
        ((TemplateEditActivity) getContext()).refreshEditView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Attaching a view starts the preview at once, replacing any chain already running.
     */
    public void setTemplateEditView(TemplateEditView t) {
        templateEditView = t;
        totalFrames = t.getTotalFrameCount();
        removeCallbacks(frameRunnable);
        post(frameRunnable);
    }
}

/*
 * View that draws a crop layer with a highlight overlay on top of it and routes touches to
 * whichever overlay was hit. Layers are built once both an image URI and the laid-out size are
 * known, which may happen in setImage/setBackground or in onLayout, whichever comes last. Zoom
 * changes from the highlight overlay are passed back through zoom() to scale the crop layer.
 */
package com.ixsatix.module.ttxs.photoedit.views.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CropImageView extends View implements HighlightView.ZoomListener {

    /**
     * Added in order crop layer then highlight. Drawing follows this order, so the highlight is
     * drawn on top.
     */
    private List<CropOverlay> overlays;
    HighlightView highlightView;
    public CropLayer cropLayer;
    /**
     * Only ever set to true in this class, so the layers are built at most once and later setImage
     * or setBackground calls leave them as they are.
     */
    private boolean loading = false;
    CropOverlay touchedOverlay = null;


    private boolean touchMoved = false;
    float lastTouchX;
    float lastTouchY;
    float scale;

    public int imageWidth;
    public int imageHeight;
    private Uri imageUri;


    public CropImageView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    private void addOverlay(CropOverlay overlay) {
        if (overlays == null) {
            overlays = new ArrayList<>();
        }
        overlays.add(overlay);
    }



    private CropOverlay findOverlayAt(float x, float y) {
        if (overlays != null) {
            // Searched from last to first so the topmost overlay, the highlight, gets the touch
            // before the crop layer beneath it.
            for (int i = overlays.size() - 1; i >= 0; i--) {
                CropOverlay overlay = overlays.get(i);
                if (overlay.contains(x, y)) {
                    return overlay;
                }
            }
        }
        return null;
    }

    private void setupCropLayers(float zoom) {
        if (imageUri == null || loading) {
            return;
        }
        // imageWidth stays 0 until the first layout, so a call before layout returns here and
        // onLayout repeats the setup.
        if (imageWidth == 0) {
            return;
        }
        loading = true;
        // 默认正常状态
        int type = 1;
        // A zoom of exactly 1 selects type 0, the original-image mode. Any other value, for
        // example 1.5, keeps type 1.
        if (zoom == 1F) {
            // 原图
            type = 0;
        }
        highlightView = new HighlightView(this, zoom, type);

        highlightView.setZoomListener(this);
        cropLayer = new CropLayer(this, imageUri);
        // The crop layer is given the highlight's rectangle, so both work from the same crop area.
        cropLayer.setHighlightRect(highlightView.highlightRect);
        addOverlay(cropLayer);
        addOverlay(highlightView);

        postInvalidate();
    }

    @Override
    public void zoom(float zoom, float xFixed, float yFixed) {

        // Only reached through the highlight overlay's listener, which exists only after setup has
        // also created cropLayer.
        cropLayer.applyZoom(zoom, xFixed, yFixed);
    }

    public Bitmap getCroppedBitmap() {
        if (cropLayer != null) {
            return cropLayer.getCroppedBitmap();
        }
        return null;
    }

    @SuppressLint("WrongCall")
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (overlays != null) {
            for (CropOverlay overlay : overlays) {
                overlay.onDraw(canvas);
            }
        }
    }

    /**
     * 设置当前展示、对裁剪区域
     *
     * @param uri   原图Url
     * @param scale 缩放倍数，已截图为基准
     */
    public void setImage(Uri uri, float scale) {
        imageUri = uri;
        this.scale = scale;
        setupCropLayers(scale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 首次布局时记录视图尺寸
        if (imageWidth == 0) {
            // The size is captured only on the first layout and kept after that, even if the view
            // is later resized.
            imageWidth = getWidth();
            imageHeight = getHeight();
        }
        // Retries setup with the scale stored by setImage, for the case where the URI arrived
        // before the view had a size.
        setupCropLayers(scale);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The overlay chosen on DOWN keeps receiving the whole gesture, even if the finger
                // moves off it.
                touchedOverlay = findOverlayAt(x, y);
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedOverlay != null) {
                    if (x != lastTouchX || y != lastTouchY) {
                        touchMoved = true;
                    }
                }
                break;
        }
        // If the DOWN hit no overlay, returning false means the rest of that gesture is not
        // delivered to this view.
        if (touchedOverlay != null) {
            return touchedOverlay.onTouchEvent(event);
        }
        return false;
    }

    /**
     * 设置背景图，缩放倍数为1
     *
     * @param uri 背景图
     */
    public void setBackground(Uri uri) {
        imageUri = uri;
        scale = 1.0f;
        setupCropLayers(1.0f);

    }


    /**
     * 设置当前子view是否可缩放
     * @param canZoom true 可缩放
     */
    public void setHightLightViewCanZoom(boolean canZoom) {
        if (highlightView!=null){
            highlightView.setCanZoom(canZoom);
        }
    }

}

/*
 * Shows a loaded image under a dark mask with a centered square window, decodes QR and bar codes
 * from the displayed bitmap, and moves the image so the current code's bounds fill that window.
 * Loading the image starts decoding, and a successful decode stores the result list and places the
 * first code. The nextResult method cycles through the results, or decodes again when there are
 * none. Pinch and drag gestures change the same image matrix that result placement resets.
 * onLayout sizes the window before onDraw and showCurrentResult use it.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.TransformImageView;
import com.ixsatix.qrcode.DecodeCallback;
import com.ixsatix.qrcode.GDCodeBar;
import com.ixsatix.qrcode.decode.DecodeResult;

import java.util.List;

public class QRCodeIdentificationView extends TransformImageView {
    /**
     * Null until a decode succeeds, and reset to null when a new decode starts; resultIndex always
     * points into this list when it is non-empty.
     */
    private List<DecodeResult> decodeResults;
    private DecoderListener decoderListener;
    private int resultIndex;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Limits on the total image scale that pinch gestures may reach.
     */
    private float maxScale = 3, minScale = 0.5f;

    private Paint paint;
    private int maskColor, highlightColor;
    private RectF highlightRect = new RectF();
    /**
     * rectRatio sets the window's side as a fraction of the view width; cornerLength is recomputed
     * in onLayout.
     */
    private float rectRatio = 0.6f,
            strokeWidth = 3f,
            cornerStrokeWidth = 12f,
            cornerLength = 10f;

    public QRCodeIdentificationView(Context context) {
        super(context);
        this.resultIndex=0;
    }

    public QRCodeIdentificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resultIndex=0;
    }

    public QRCodeIdentificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.resultIndex=0;
    }

    private void initPaint() {
        highlightColor = getResources().getColor(R.color.blue_a);
        maskColor = getResources().getColor(R.color.black_80);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        paint.setStrokeWidth(strokeWidth);
    }

    private void initGestureDetectors() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A step that would leave the scale range is dropped, not clamped: at scale 2.8 a
                // factor of 1.1 would give 3.08, so nothing happens.
                if (scaleFactor > 1 && getCurrentScale() * scaleFactor <= maxScale) {//放大
                    postScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                } else if (scaleFactor < 1 && getCurrentScale() * scaleFactor >= minScale) {//缩小
                    postScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is the previous position minus the current one, so it is
                // negated to move the image with the finger.
                postTranslate(-distanceX, -distanceY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    /**
     * 执行二维码解码
     */
    private void decodeImage() {
        // 将view中的图片直接传进去扫码
        if (getViewBitmap() == null) {
            return;
        }
        // Clearing old results first means nextResult and getDecoderResult see no stale codes
        // while this decode runs; a failed decode leaves them empty.
        decodeResults = null;
        resultIndex = 0;
        GDCodeBar.decode(getViewBitmap(), null, true, new DecodeCallback() {
            @Override
            public void onError(Throwable e) {
                if (decoderListener != null) {
                    decoderListener.onError(e);}
            }

            @Override
            public void onSuccess(List<DecodeResult> var) {
                QRCodeIdentificationView.this.decodeResults = var;
                QRCodeIdentificationView.this.showCurrentResult();
                if (decoderListener != null) {
                    decoderListener.onSuccess();
                }
            }
        }, GDCodeBar.DecodeType.Both);
    }


    private void showCurrentResult() {
        if (decodeResults == null || decodeResults.isEmpty()) {
            return;
        }
        // Maps the code's bounds from source-image pixels to displayed size, then resets the
        // matrix so the bounds' top-left lands on the window's top-left. Scaling around that
        // corner stretches the bounds to the window. Example: a 2000 px wide image shown 1000 px
        // wide turns bounds.left 400 into 200, and bounds 150 px wide in a 600 px window give
        // scaleX 4. Any earlier pinch or drag is discarded.
        DecodeResult result = decodeResults.get(resultIndex);
        // 二维码在原图中的区域
        RectF bounds = result.getBounds();
        if(bounds == null){
            return;
        }
        // 图片当前在控件中显示的宽高
        float imageW = currentImageRect.width();
        float imageH = currentImageRect.height();
        // 获取二维码区域在当前控件中显示的位置及宽高
        bounds.left = 1f * bounds.left / result.getImageWidth() * imageW;
        bounds.top = 1f * bounds.top / result.getImageHeight() * imageH;
        bounds.right = 1f * bounds.right / result.getImageWidth() * imageW;
        bounds.bottom = 1f * bounds.bottom / result.getImageHeight() * imageH;

        float dx = highlightRect.left - bounds.left;
        float dy = highlightRect.top - bounds.top;
        float scaleX = highlightRect.width() / bounds.width();
        float scaleY = highlightRect.height() / bounds.height();
        currentMatrix.reset();
        currentMatrix.postTranslate(dx, dy);
        currentMatrix.postScale(scaleX, scaleY, highlightRect.left, highlightRect.top);
        setImageMatrix(currentMatrix);
    }

    private PorterDuffXfermode getXfermode() {
        return new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    @Override
    protected void init() {
        super.init();
        // The paint and gesture detectors are created here, and onDraw and onTouchEvent depend on
        // them.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        initPaint();
        initGestureDetectors();
    }

    @Override
    protected void onImageLoaded() {
        super.onImageLoaded();
        decodeImage();
    }

    public void nextResult() {
        if (decodeResults == null || decodeResults.isEmpty()) {
            decodeImage();
        } else {
            // Short-circuit: with a single result the index is never incremented, so it stays 0.
            // With three results the index goes 0, 1, 2, 0.
            if (decodeResults.size() > 1 && ++resultIndex >= decodeResults.size()) {
                resultIndex = 0;
            }
            showCurrentResult();
        }
    }

    /**
     * Returns the text of the code now placed in the window, or null before any successful decode.
     */
    public String getDecoderResult(){
        if(decodeResults==null || decodeResults.isEmpty()){
            return null;
        }else{
            return decodeResults.get(resultIndex).getText();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn into an offscreen layer so the DST_OUT pass clears only the mask
        // inside the window, letting the image show through. Restoring the layer composites the
        // result over the image.
        int rectLayer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        // 绘制遮罩
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        // 绘制中间高亮区域
        paint.setXfermode(getXfermode());
        // The color set here stays on the paint, so the frame and corners below are drawn in the
        // highlight color.
        paint.setColor(highlightColor);
        canvas.drawRect(highlightRect, paint);
        // 绘制方框
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRect(highlightRect, paint);
        /** 绘制四角 */
        paint.setStrokeWidth(cornerStrokeWidth);
        // Each vertical corner arm is extended by half the stroke width past the horizontal arm,
        // so the corner is filled where the two thick lines meet.
        float strokeWidthHalf = paint.getStrokeWidth() / 2;

        // 左上角
        canvas.drawLine(highlightRect.left, highlightRect.top, highlightRect.left + cornerLength, highlightRect.top, paint);
        canvas.drawLine(highlightRect.left, highlightRect.top - strokeWidthHalf, highlightRect.left, highlightRect.top + cornerLength, paint);
        // 右上角
        canvas.drawLine(highlightRect.right, highlightRect.top, highlightRect.right - cornerLength, highlightRect.top, paint);
        canvas.drawLine(highlightRect.right, highlightRect.top - strokeWidthHalf, highlightRect.right, highlightRect.top + cornerLength, paint);
        //右下角
        canvas.drawLine(highlightRect.right, highlightRect.bottom, highlightRect.right - cornerLength, highlightRect.bottom, paint);
        canvas.drawLine(highlightRect.right, highlightRect.bottom + strokeWidthHalf, highlightRect.right, highlightRect.bottom - cornerLength, paint);
        //左下角
        canvas.drawLine(highlightRect.left, highlightRect.bottom, highlightRect.left + cornerLength, highlightRect.bottom, paint);
        canvas.drawLine(highlightRect.left, highlightRect.bottom + strokeWidthHalf, highlightRect.left, highlightRect.bottom - cornerLength, paint);

        canvas.restoreToCount(rectLayer);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 重新设置高亮区域
        float rectWidth = viewWidth * rectRatio;
        float rectHeight = rectWidth;
        float pl = (viewWidth - rectWidth) * 0.5f;
        float pt = (viewHeight - rectHeight) * 0.5f;
        highlightRect.set(pl,
                pt,
                pl + rectWidth,
                pt + rectHeight);
        cornerLength = highlightRect.width() * 0.1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable, touches are not consumed and pass to other views.
        if (getDrawable() == null) {
            return false;
        }

        // Every event goes to both detectors, so a drag and a pinch can act in the same gesture.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        return true;
    }

    public void setOnQRCodeDecoderListener(DecoderListener decoderListener) {
        this.decoderListener = decoderListener;
    }

    public interface DecoderListener {
        void onSuccess();

        void onError(Throwable error);
    }

}

/*
 * Paints a dimmed full-view mask with a transparent circular hole and a blue ring around it, then
 * places a tip rectangle, a text view and a background bitmap above or below the hole. Nothing is
 * drawn until show() sets the showing flag and requests a redraw; dismiss() clears it and may also
 * finish the host Activity. onTouchEvent feeds every touch to a GestureDetector whose single tap
 * dismisses the mask, and while showing it consumes the touches. onDraw recomputes tipRect from
 * the hole and tip fields on each pass.
 */
package com.ixsatix.foundations.uikit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixsatix.foundations.uikit.R;

/**
 * Description: 引导蒙版
 */

public class GuideView extends View {

    /**
     * 在蒙层上挖洞的画笔
     */
    private Paint clearPaint = new Paint();
    //蒙层洞描边的画笔
    private Paint strokePaint = new Paint();

    /**
     * 蒙层洞的半径
     */
    private int holeRadius = 100;
    /**
     * 保存提示浮层显示的位置，是在目标上方或者下方
     */
    private RectF tipRect = new RectF();

    /**
     * 蒙层洞中心点坐标
     */
    private int holeCenterX = 300;
    private int holeCenterY = 500;

    /**
     * 提示气泡的尺寸参数
     */
    private int tipWidth = 520;
    private int tipHeight = 200;

    /**
     * 提示内容距离屏幕左右最小距离
     */
    int edgeMargin = 20;

    /**
     * 目标图片距离父布局顶部距离
     */
    private int targetTop;

    /**
     * 目标距离父布局底部距离
     */
    private int targetBottom;

    /**
     * 判断是否正在显示引导蒙版
     */
    private boolean showing;

    /**
     * 气泡中的背景图
     */
    private Bitmap tipBitmap;
    private TextView tipView;
    private int textSize = 15;
    /**
     * 关闭后是否销毁当前Activity
     */
    private boolean finishOnDismiss = false;

    private GestureDetector tapDetector;

    public GuideView(Context context) {
        super(context);
        initView();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xFF005CF9);
        tipBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_tip_bg);
        tipView = new TextView(getContext());
        tipView.setTextSize(textSize);
        // 单击事件
        tapDetector = new GestureDetector(
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    //单击抬起时触发
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (isShowing()) {
                            dismiss();
                        }
                        // The return value has no effect, because onTouchEvent ignores what the
                        // detector returns.
                        return super.onSingleTapUp(e);
                    }

                });
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        invalidate();
    }

    /**
     * The Activity is finished only when the context is an Activity and setDissFinishFlag(true)
     * was called.
     */
    public void dismiss() {
        showing = false;
        invalidate();
        if (getContext() instanceof Activity && finishOnDismiss) {
            Activity activity = (Activity) getContext();
            activity.finish();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showing) {
            return;
        }
        // 半透明的黑，主要就是这个颜色有蒙版的置灰效果
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The separate layer limits the DST_OUT clear below to this dim fill; restoreToCount then
        // composites the layer, hole included, over what is already drawn.
        canvas.drawColor(0xA0000000);

        //显示透明圆圈
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.BLACK);
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // DST_OUT keeps the destination only where the source is absent, so the opaque circle
        // erases the dim fill inside it.
        clearPaint.setXfermode(
                new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        //显示圆圈  原理：通过Paint将canvas中的某些绘制进行"减法"

        canvas.drawCircle(holeCenterX, holeCenterY, holeRadius, clearPaint);

        //清除画笔的混合模式
        clearPaint.setXfermode(null);
        canvas.restoreToCount(layer);

        // 给透明区域加上描边
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(8);
        canvas.drawCircle(holeCenterX, holeCenterY, holeRadius, strokePaint);

        //根据位置来确定文字和气泡的位置
        if (targetBottom < getHeight()) {
            // 目标离底部较远
            tipRect.top = holeCenterY + holeRadius + tipBitmap.getHeight();
            // The tip sits one bitmap height below the hole's bottom edge; with the defaults and a
            // bitmap h pixels tall, top is 600 + h, bottom 800 + h, left 40 and right 560.
            tipRect.bottom = holeCenterY + holeRadius + tipBitmap.getHeight() + tipHeight;
            tipRect.left = holeCenterX - tipWidth / 2;
            tipRect.right = holeCenterX + tipWidth / 2;
        } else if (targetTop > 0) {
            // 目标离顶部较远
            tipRect.top = holeCenterY - holeRadius - tipBitmap.getHeight() - tipHeight;
            // This mirrors the case above the hole. If neither branch applies, tipRect keeps its
            // values, including the shift, from the previous draw.
            tipRect.bottom = holeCenterY - holeRadius - tipBitmap.getHeight();
            tipRect.left = holeCenterX - tipWidth / 2;
            tipRect.right = holeCenterX + tipWidth / 2;
        }

        //若矩形位于屏幕较左，需要向右偏移
        float offsetX = 0;
        // Shifts right by exactly the shortfall: a left of 5 with edgeMargin 20 gives offsetX 15.
        if (tipRect.left < edgeMargin) {
            offsetX = offsetX - tipRect.left + edgeMargin;
        }

        if (tipRect.right > getWidth() - edgeMargin) {
            // This replaces any left shift with a fixed amount, -260 + 100 = -160 with the
            // defaults, however far the rectangle overflows.
            offsetX = 0 - tipWidth / 2 + holeRadius;
        }
        tipRect.offset(offsetX, 0);

        //将文本画在矩形上面
        // 分层画，先画白色矩形
        canvas.save();
        // The TextView draws from its own origin, so the canvas moves to the rectangle's top-left,
        // truncated to whole pixels.
        canvas.translate((int) tipRect.left, (int) tipRect.top);
        tipView.draw(canvas);
        canvas.restore();

        // 画提示框的背景图
        if (null != tipBitmap) {
            int px = holeCenterX - tipBitmap.getWidth() / 2;
            int py = holeCenterY + holeRadius;

            canvas.save();
            // Rotating 180 degrees about the hole center moves the bitmap from the hole's bottom
            // edge to its top edge, upside down.
            if (tipRect.bottom < holeCenterY) { //如果小球处于较低层，需要对bitmap进行翻转
                canvas.rotate(180, holeCenterX, holeCenterY);
            }
            canvas.drawBitmap(tipBitmap, px, py, null);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap only dismisses while showing, and returning true then consumes the whole gesture.
        tapDetector.onTouchEvent(event);
        if (isShowing()) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setDissFinishFlag(boolean finishOnDismiss) {
        this.finishOnDismiss = finishOnDismiss;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}

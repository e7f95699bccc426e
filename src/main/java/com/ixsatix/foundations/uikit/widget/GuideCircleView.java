/*
 * Draws a filled center circle with fading ripple rings spreading out from it, and redraws itself
 * every frameDelay milliseconds by posting a delayed invalidate from onDraw. The parallel lists
 * radii and alphas hold each ripple's offset beyond the center radius and its alpha at the same
 * index. The constructor seeds one ripple, onDraw advances the ripples and keeps at most two, and
 * onMeasure sets the center point they are drawn around.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.ixsatix.foundations.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 會不斷往外擴散的水波紋效果
 */
public class GuideCircleView extends View {

    /**
     * 中間圓的半徑
     */
    private int spreadRadius = 110;
    /**
     * 水波紋每幀增大的大小
     */
    private int spreadDistance = 5;
    /**
     * 最新的水波紋超過此半徑後再新增一個波
     */
    private int spreadMaxRadius = 80;
    /**
     * 兩幀畫面的延遲
     */
    private int frameDelay = 33;

    private float centerX, centerY;
    private Paint centerPaint, spreadPaint;
    /**
     * 各水波紋已擴散的半徑與對應的透明度
     */
    private List<Integer> radii = new ArrayList<>();
    /**
     * Must stay the same length as radii; both are always added to and removed from together.
     */
    private List<Integer> alphas = new ArrayList<>();

    public GuideCircleView(Context context) {
        this(context, null);
    }

    public GuideCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GuideCircleView, defStyleAttr, 0);
        spreadRadius = array.getDimensionPixelSize(R.styleable.GuideCircleView_spread_radius, spreadRadius);
        spreadMaxRadius = array.getDimensionPixelSize(R.styleable.GuideCircleView_spread_max_radius, spreadMaxRadius);
        int centerColor = array.getColor(R.styleable.GuideCircleView_spread_center_color, ContextCompat.getColor(context, R.color.mainColor));
        int spreadColor = array.getColor(R.styleable.GuideCircleView_spread_spread_color, ContextCompat.getColor(context, R.color.mainColor));
        spreadDistance = array.getDimensionPixelSize(R.styleable.GuideCircleView_spread_distance, spreadDistance);
        array.recycle();

        initCenterPaint(centerColor);
        initSpreadPaint(spreadColor);
    }

    private void initCenterPaint(@ColorInt int color) {
        centerPaint = new Paint();
        centerPaint.setColor(color);
        centerPaint.setAlpha(110);
        centerPaint.setAntiAlias(true);

        // Seeds the first ripple at offset 0 and alpha 110, so the lists are never empty when
        // onDraw reads the last entry.
        alphas.add(110);
        radii.add(0);
    }

    private void initSpreadPaint(@ColorInt int color) {

        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(110);
        spreadPaint.setColor(color);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //依次画圆
        for (int i = 0; i < radii.size(); i++) {
            int alpha = alphas.get(i);
            spreadPaint.setAlpha(alpha);

            // This local offset shadows the field, hence this.spreadRadius for the center radius
            // below.
            int spreadRadius = radii.get(i);
            canvas.drawCircle(centerX, centerY, this.spreadRadius + spreadRadius, spreadPaint);

            // With spreadDistance 5 the offset grows by 5 and the alpha drops by (int)(5 * 1.5) =
            // 7 each frame: 110, 103, ... 5, then 1, where it stays; offsets of 200 or more stop
            // changing.
            if (alpha > 0 && spreadRadius < 200) {
                //透明度不够再递减时直接设为1
                int newAlpha = alpha - spreadDistance > 0 ? alpha - (int) (spreadDistance * 1.5f) : 1;
                //水波扩散，半径递增，透明度递减
                alphas.set(i, newAlpha);
                radii.set(i, spreadRadius + spreadDistance);
            }
        }
        //超过某个半径之后，就再添加一个圆
        if (radii.get(radii.size() - 1) > spreadMaxRadius) {
            // With spreadMaxRadius 80 and a step of 5, a new ripple starts once the newest offset
            // reaches 85, seventeen frames after that ripple began.
            radii.add(0);
            alphas.add(110);
        }
        //当圆的数量太多，就把一部分去掉，以免画过多的圆
        if (radii.size() >= 3) {
            // A third ripple evicts the oldest in the same frame, so one or two remain after each
            // draw.
            alphas.remove(0);
            radii.remove(0);
        }

        // Drawn last so it covers the inner part of every ripple; the delayed invalidate after it
        // queues the next frame.
        canvas.drawCircle(centerX, centerY, spreadRadius, centerPaint);
        //屏幕延迟刷新
        postInvalidateDelayed(frameDelay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division happens before widening, so a width of 301 gives 150.0.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }
}

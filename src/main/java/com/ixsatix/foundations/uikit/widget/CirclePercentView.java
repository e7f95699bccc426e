/*
 * A View that draws a circular progress ring with a percentage label and an optional caption. The
 * five Paints in paints each have one role: 0 is the full ring track, 1 the progress arc, 2 the
 * inner filled disc, 3 the percent text and 4 the caption. The constructor fills them from XML,
 * onDraw uses them in that order, and the colour setters address them by the same index. onMeasure
 * sets the centre, radius and size that onDraw relies on. setPercent redraws at once, while
 * setPercentWithAnim counts up from 0 on a TaskExecutor task.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.uikit.R;

/**
 * 圆形进度条
 */

public class CirclePercentView extends View {

    /**
     * Ring thickness in pixels, used as both the stroke width and the inset of the arc bounds.
     */
    private float stripeWidth;//圆宽度
    private int percent;//圆百分比
    Paint[] paints = new Paint[5];
    /**
     * Taken from XML, but replaced by onMeasure when both measure modes are EXACTLY.
     */
    private float radius;
    private float centerX;
    private float centerY;
    private int sweepAngle;
    private int viewWidth;
    private int viewHeight;
    private String progressInfoText;
    /**
     * The end point of the animation loop, read by the background task as it runs.
     */
    private int targetPercent;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyleAttr, 0);
        // Defaults: a 30 dp stripe and a 100 dp radius.
        stripeWidth = typedArray.getDimension(R.styleable.CirclePercentView_circle_stripeWidth, DensityUtils.dp2px(context, 30));
        percent = typedArray.getInteger(R.styleable.CirclePercentView_circle_percent, 0);
        // Null when the attribute is absent; onDraw then draws no caption and centres the percent
        // text.
        progressInfoText = (String) typedArray.getText(R.styleable.CirclePercentView_circle_progressInfoText);
        radius = typedArray.getDimensionPixelSize(R.styleable.CirclePercentView_circle_radius, DensityUtils.dp2px(context, 100));
        initPaints(context, typedArray);
        typedArray.recycle();
    }

    /**
     * Rounds half up; for example, 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, which becomes
     * 14.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initPaints(Context context, TypedArray typedArray) {
        for (int index = 0; index < 5; index++) {
            paints[index] = new Paint();
            // The colour defaults to 0, which is transparent, so any role without an XML colour
            // draws invisibly; a textSize of -1 marks the non-text paints.
            int color = 0;
            int textSize = -1;
            switch (index) {
                case 0:
                    color = typedArray.getColor(R.styleable.CirclePercentView_circle_progressBackgroundColor, 0);
                    break;
                case 1:
                    color = typedArray.getColor(R.styleable.CirclePercentView_circle_progressColor, 0);
                    break;
                case 2:
                    color = typedArray.getColor(R.styleable.CirclePercentView_circle_backgroundColor, 0);
                    break;
                case 3:
                    color = typedArray.getColor(R.styleable.CirclePercentView_circle_progressTextColor, 0);
                    textSize = typedArray.getDimensionPixelSize(R.styleable.CirclePercentView_circle_progressTextSize, DensityUtils.sp2px(context, 20));
                    break;
                case 4:
                    color = typedArray.getColor(R.styleable.CirclePercentView_circle_progressInfoTextColor, 0);
                    textSize = typedArray.getDimensionPixelSize(R.styleable.CirclePercentView_circle_progressInfoTextSize, DensityUtils.sp2px(context, 20));
                    break;
            }
            paints[index].setColor(color);
            paints[index].setAntiAlias(true);
            if (textSize != -1) {
                paints[index].setTextSize(textSize);
            }
        }
    }

    /**
     * 增加渲染动画
     *
     * @param percent 百分比
     */
    private void setCurPercentAnim(int percent) {
        this.targetPercent = percent;
        // Runs off the UI thread, hence postInvalidate. The loop reads the targetPercent field
        // rather than a copy, so a later call moves the end of a loop already running, and each
        // call starts another task that writes percent.
        TaskExecutor.getInstance().execute("setPercent", "percent-view", new Runnable() {
            @Override
            public void run() {
                int speed = 1;
                // The speed rises by 2 ms at 0, 20, 40 and so on; for 100 the sleeps are 3 ms
                // twenty times, then 5, 7, 9 and 11 twenty times each, then 13 once, for about 713
                // ms in total.
                for (int per = 0; per <= targetPercent; per++) {
                    if (per % 20 == 0) {
                        speed += 2;
                    }
                    try {
                        Thread.sleep(speed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    CirclePercentView.this.percent = per;
                    postInvalidate();
                }
            }
        });


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 3.6 degrees per percent, so 50 maps to 180 and 33 maps to 118.8, truncated to 118.
        sweepAngle = (int) (percent * 3.6);
        float halfStripeWidth = stripeWidth / 2;
        // Inset by half the stripe so the centred stroke stays inside the view bounds.
        RectF rectF = new RectF(halfStripeWidth, halfStripeWidth, viewWidth - halfStripeWidth, viewHeight - halfStripeWidth);
        for (int index = 0; index < 5; index++) {
            Paint paint = paints[index];
            switch (index) {
                case 0:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(stripeWidth);
                    // 270 degrees is 12 o'clock and a positive sweep runs clockwise, so the
                    // progress starts at the top.
                    canvas.drawArc(rectF, 270, 360, false, paint);
                    break;
                case 1:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(stripeWidth);
                    canvas.drawArc(rectF, 270, sweepAngle, false, paint);
                    break;
                case 2:
                    // The inner disc fills the area inside the ring, one stripe width in from the
                    // outer radius.
                    canvas.drawCircle(centerX, centerY, radius - stripeWidth, paint);
                    break;
                case 3:
                    paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    String progressStr = percent + "%";
                    float realWidth = paint.measureText(progressStr);
                    float realCenY = centerY;
                    // Without a caption the baseline drops by half the text size to centre the
                    // digits roughly; with a caption it stays at the centre and the caption goes
                    // below.
                    if (TextUtils.isEmpty(progressInfoText)) {
                        realCenY = centerY + paint.getTextSize() / 2;
                    }
                    canvas.drawText(progressStr, centerX - realWidth / 2, realCenY, paint);
                    break;
                case 4:
                    if (TextUtils.isEmpty(progressInfoText)) {
                        // Index 4 is the last role, so returning here skips only the caption.
                        return;
                    }
                    float infoRealWidth = paint.measureText(progressInfoText);
                    // The caption baseline sits one text size plus 5 dp below the centre.
                    canvas.drawText(progressInfoText, centerX - infoRealWidth / 2, centerY + paint.getTextSize() + dpToPx(5), paint);
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY/EXACTLY uses the given size. Every other mode combination sizes the view from
        // radius.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // For example, a 300x200 spec gives radius 150, a centre at (150,100), and arc bounds
            // spanning the full 300x200.
            radius = widthSize / 2;
            centerX = radius;
            centerY = heightSize / 2;
            viewWidth = widthSize;
            viewHeight = heightSize;
        } else {
            // The spec sizes are not consulted here, so an AT_MOST limit smaller than 2*radius is
            // not applied.
            viewWidth = (int) (radius * 2);
            viewHeight = (int) (radius * 2);
            centerX = radius;
            centerY = radius;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setInnerBackgroundColor(int color) {
        Paint paint = paints[2];
        if (paint != null) {
            paint.setColor(color);
        } else {
            Logger.d("CirclePercentView", "setInnerBackgroundColor error can't find paint");
        }
    }

    public void setPercent(int percent) {
        // Only values above 100 are rejected; 100 itself passes.
        if (percent > 100) {
            throw new IllegalArgumentException("percent must less than 100!");
        }
        this.percent = percent;
        postInvalidate();
    }

    public void setPercentWithAnim(int percent) {
        if (percent > 100) {
            throw new IllegalArgumentException("percent must less than 100!");
        }
        // The animation starts from 0 regardless of the percent currently shown.
        setCurPercentAnim(percent);
    }

    public void setProgressBackgroundColor(int color) {
        Paint paint = paints[0];
        if (paint != null) {
            paint.setColor(color);
        } else {
            Logger.d("CirclePercentView", "setProgressBackgroundColor error can't find paint");
        }
    }

    public void setProgressColor(int color) {
        Paint paint = paints[1];
        if (paint != null) {
            paint.setColor(color);
        } else {
            Logger.d("CirclePercentView", "setProgressBackgroundColor error can't find paint");
        }
    }

    /**
     * Does not redraw, and the text placement changes only on the next draw.
     */
    public void setProgressInfoStr(String progressInfoTxt) {
        this.progressInfoText = progressInfoTxt;
    }

    public void setProgressInfoTextColor(int color) {
        Paint paint = paints[4];
        if (paint != null) {
            paint.setColor(color);
        }
    }

    public void setProgressTextColor(int color) {
        Paint paint = paints[3];
        if (paint != null) {
            paint.setColor(color);
        } else {
            Logger.d("CirclePercentView", "setProgressTextColor error can't find paint");
        }
    }
}

/*
 * Draws a horizontal slider from a track, a filled progress segment and a thumb bitmap, and maps
 * touches to an integer progress between minProgress and maxProgress. Touch handling converts x to
 * progress with xToProgress, and drawing converts progress back to x with progressToX; both use a
 * track inset by half the thumb width on each side so the thumb stays inside the view at either
 * end. Every change, from touch or from setProgress, passes through setProgressInternal, which
 * clamps, snaps user values to an adsorb point, skips unchanged values, notifies the listener and
 * redraws. The fill starts at the left end in RIGHT mode and at the midpoint in DOUBLY mode.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.photoedit.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public class MarkSeekBar extends View {

    // Source-only annotation whose constants name the two fill modes accepted by setDirection;
    // onDraw treats any value other than RIGHT like DOUBLY.
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
        int RIGHT = 1;
        int DOUBLY = 2;
    }

    private int direction;

    // Decoded once in initPaint; its width sets the track inset and its height sets the default
    // view height.
    private Bitmap thumbBitmap;

    /**
     * 进度最小值
     */
    private int minProgress = 0;

    /**
     * 进度最大值
     */
    private int maxProgress = 100;

    /**
     * 上下文
     */
    private Context context = IxsatixApplication.getContext();

    /**
     * 进度条厚度
     */
    private int trackHeight = DensityUtils.dp2px(context, 3.0F);

    /**
     * 进度条圆角
     */
    private int trackRadius = DensityUtils.dp2px(context, 1.5f);

    /**
     * 进度条未选中部分颜色
     */
    private int trackColor = ColorJsonKt.parseColor("#E2E4E9");

    /**
     * 进度条选中部分颜色
     */
    private int progressColor = ColorJsonKt.parseColor("#212832");

    // Pointer position from the previous DOWN or MOVE event, compared with the current one to
    // decide whether a gesture is horizontal enough to start a drag.
    private float lastTouchX;
    private float lastTouchY;
    // True from the first horizontal MOVE until UP, CANCEL or the next DOWN; while set, each MOVE
    // updates progress and the parent is kept from intercepting.
    private boolean dragging;

    /**
     * 画笔
     */
    private final Paint paint = new Paint();

    /**
     * 绘制矩形
     */
    private final RectF rect = new RectF();

    /**
     * 进度监听
     */
    private SeekBarChangeListener listener;

    /**
     * 进度
     */
    private int progress = 0;

    /**
     * 当前需要吸附设置的进度
     */
    private int adsorbValue;

    /**
     * 吸附偏移值
     */
    private int adsorbOffset = 0;

    public MarkSeekBar(Context context) {
        super(context);
        initPaint();
    }

    public MarkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MarkSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    // Every constructor ends here, so a new bar always starts in RIGHT mode with the thumb bitmap
    // loaded; track size and colours come from the field initializers, which run before the
    // constructor body.
    private void initPaint() {
        this.direction = Direction.RIGHT;
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mark_seek_bar_dot_ic);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track is vertically centred: with a view height of 30 px and a 3 px track, midHeight
        // is 15, startY is (int) 13.5 = 13 and endY is 16.
        float midHeight = getHeight() / 2f;
        int startX = getProgressStartX();
        int endX = getProgressEndX();
        int startY = (int) (midHeight - (trackHeight / 2f));
        int endY = startY + trackHeight;
        // 绘制进度条背景
        paint.setColor(trackColor);
        rect.set(startX, startY, endX, endY);
        canvas.drawRoundRect(rect, trackRadius, trackRadius, paint);

        // 绘制选中色进度条
        float progressX = progressToX(progress);
        paint.setColor(progressColor);
        if (Direction.RIGHT == direction) {
            // At progress equal to minProgress no fill is drawn, leaving only the track and thumb.
            if (progress > minProgress) {
                rect.set(startX, startY, progressX, endY);
                canvas.drawRoundRect(rect, trackRadius, trackRadius, paint);
            }
        } else {

            // Integer midpoint of the range; with min 0 and max 100 it is 50, so progress 30 fills
            // from x(30) to x(50) and progress 80 fills from x(50) to x(80).
            int midProgress = (maxProgress + minProgress) / 2;
            float midX = progressToX(midProgress);
            if (progress < midProgress) {
                rect.set(progressX, startY, midX, endY);
            } else {
                rect.set(midX, startY, progressX, endY);
            }
            canvas.drawRoundRect(rect, trackRadius, trackRadius, paint);
        }

        // 绘制进度值的圆圈
        canvas.drawBitmap(thumbBitmap,
                progressX - (thumbBitmap.getWidth() / 2f),
                midHeight - (thumbBitmap.getHeight() / 2f),
                paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Any height mode other than EXACTLY, including AT_MOST, is replaced by an exact height
        // equal to the thumb bitmap's, so wrap_content yields a bar just tall enough for the
        // thumb; width keeps the default measurement.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(thumbBitmap.getHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 横向移动大于纵向移动时开始拖拽
                if (!dragging && Math.abs(x - lastTouchX) > Math.abs(y - lastTouchY)) {
                    // Once the move is mostly horizontal, the parent is asked not to intercept the
                    // rest of the gesture, so a scrolling container does not take it over;
                    // stopDragging undoes this.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // 一次拖拽只调用一次onStartTrackingTouch
                    notifyStartTracking();
                    // Setting dragging here keeps this block from running again in the same
                    // gesture, so onStartTrackingTouch is reported once per drag.
                    dragging = true;
                }
                if (dragging) {
                    int progress = xToProgress(x);
                    setProgressInternal(progress,true);
                }
                // Updated on every MOVE, so the horizontal test compares against the previous
                // event rather than the DOWN point.
                lastTouchX = x;
                lastTouchY = y;
                return true;
            // DOWN clears any leftover drag and records the start point; the switch then falls to
            // return true, which keeps the rest of the gesture coming to this view.
            case MotionEvent.ACTION_DOWN:
                stopDragging();
                lastTouchX = x;
                lastTouchY = y;
                break;
            // A tap with no drag still reports start, one progress update and stop, jumping
            // straight to the tapped position.
            case MotionEvent.ACTION_UP:
                // 没有滑动过程，直接定位进度
                if (!dragging) {
                    notifyStartTracking();
                    int progress = xToProgress(x);
                    setProgressInternal(progress,true);
                }
                notifyStopTracking();
                stopDragging();
            // UP falls through into this case after clearing dragging, so the check below does not
            // report stop a second time; a CANCEL during a drag reports stop once, and a CANCEL
            // before any drag reports nothing.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    notifyStopTracking();
                }
                stopDragging();
                return true;
        }
        return true;
    }

    // Releases the intercept block set when dragging began; called on DOWN, UP and CANCEL.
    private void stopDragging() {
        this.dragging = false;
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    private void notifyStartTracking() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    private void notifyStopTracking() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    /**
     * 将进度值转换成X坐标
     *
     * @param progress 进度值
     * @return x坐标
     */
    private float progressToX(int progress) {
        // Linear map from progress to x: with view width 200, thumb width 20, min 0 and max 100,
        // the track starts at 10 and is 180 wide, so progress 50 gives 10 + 0.5 × 180 = 100.
        int total = getTotalProgress();
        float scale = (progress - minProgress) * 1f / total;
        return getProgressStartX() + scale * getProgressWidth();
    }

    /**
     * 根据当前X坐标，得到对应的进度值
     *
     * @param x 传入的x坐标
     * @return 进度
     */
    private int xToProgress(float x) {
        // Inverse of progressToX: with the same numbers, x 100 gives (100 − 10) / 180 × 100 = 50;
        // a touch at x 5 gives a negative value that is clamped to 0, and the cast truncates the
        // fraction.
        float xProgress = (x - getProgressStartX()) / getProgressWidth() * getTotalProgress() + minProgress;
        return (int) Math.max(Math.min(xProgress, maxProgress), minProgress);
    }

    /**
     * 获取进度条的起始X坐标
     *
     * @return 起始X坐标
     */
    private int getProgressStartX() {
        // Half the thumb width, so a thumb centred on the track's start does not extend past the
        // view's left edge.
        return thumbBitmap.getWidth() / 2;
    }

    /**
     * 获取进度条的结束X坐标
     *
     * @return 结束X坐标
     */
    private int getProgressEndX() {
        return getProgressStartX() + getProgressWidth();
    }

    /**
     * 获取进度条可拖拽的宽度
     *
     * @return 宽度
     */
    private int getProgressWidth() {
        // Full view width minus one thumb width, which leaves half a thumb of inset at each end.
        return getWidth() - thumbBitmap.getWidth();
    }

    /**
     * 获取进度条的总进度
     *
     * @return 总进度
     */
    private int getTotalProgress() {
        return maxProgress - minProgress;
    }

    public interface SeekBarChangeListener {
        /**
         * 当进度值发生改变
         *
         * @param seekBar  MarkSeekBar
         * @param progress 当前进度
         * @param fromUser 是否为用户手动拖动
         */
        void onProgressChanged(MarkSeekBar seekBar, int progress, boolean fromUser);

        /**
         * 用户手指触摸MarkSeekBar，准备拖动进度
         *
         * @param seekBar MarkSeekBar
         */
        default void onStartTrackingTouch(MarkSeekBar seekBar) {

        }

        /**
         * 用户手指离开MarkSeekBar，结束拖动进度
         *
         * @param seekBar MarkSeekBar
         */
        default void onStopTrackingTouch(MarkSeekBar seekBar) {

        }
    }

    // Sets a snap point: with adsorbValue 50 and adsorbOffset 3, any user-driven progress from 47
    // to 53 becomes 50; setProgress calls are never snapped.
    public void setAdsorbValues(int adsorbValue, int adsorbOffset) {
        this.adsorbValue = adsorbValue;
        this.adsorbOffset = adsorbOffset;
    }

    public int getAdsorbOffset() {
        return adsorbOffset;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 判断传入的进度是不是和当前进度相等
     *
     * @param progress 目标进度
     */
    private boolean hasDifferentProgress(int progress) {
        return this.progress != progress;
    }

    /**
     * 判断传入的进度是不是在进度值被吸附范围内
     *
     * @param progress 目标进度
     */
    private boolean inAdsorbProgress(int progress) {
        // Inclusive window around adsorbValue; with the default offset 0 it matches only
        // adsorbValue itself, which leaves that value unchanged.
        int min = adsorbValue - adsorbOffset;
        int max = adsorbValue + adsorbOffset;
        return progress >= min && progress <= max;
    }

    // fromUser is passed on to the listener so it can tell touches from setProgress calls.
    // Returning early on an unchanged value means repeated MOVE events at the same progress
    // trigger neither the listener nor a redraw.
    private void setProgressInternal(int progress, boolean fromUser) {
        if (progress < minProgress) {
            progress = minProgress;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (fromUser) {
            if (inAdsorbProgress(progress)) {
                progress = adsorbValue;
            }
        }
        if (!hasDifferentProgress(progress)) {
            return;
        }

        this.progress = progress;
        if (listener != null){
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    /**
     * 外部设置进度条方向
     *
     * @param direction 进度条方向，有两种：{@link Direction}
     */
    public void setDirection(@Direction int direction) {
        // Only redraws; the stored progress is left as it is when switching modes.
        this.direction = direction;
        invalidate();
    }

    // Only stores the bound: the current progress is not re-clamped and no redraw is requested, so
    // set both bounds before calling setProgress.
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置进度值
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // Programmatic updates pass fromUser false, so they are clamped but never snapped, and the
        // listener is still told if the value changed.
        setProgressInternal(progress, false);
    }
}

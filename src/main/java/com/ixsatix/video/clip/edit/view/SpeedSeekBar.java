/*
 * Draws a horizontal speed ruler of 21 steps from 0.1x to 3.0x and lets the user drag a bitmap
 * thumb along it. Every position is a pixel offset from paddingLeft, and index i of allPositions
 * matches index i of speedLabels. While a drag moves, clampThumb limits the raw thumb offset and
 * updateSpeedLabel shows the nearest speed without moving the thumb. On release or cancel,
 * snapToSpeed moves the thumb onto that step and reports it. setMinSpeed and setMaxSpeed narrow
 * the usable range, which onDraw fades and clampThumb enforces. setCurrentSpeed places the thumb
 * without calling the listener.
 */
package com.ixsatix.video.clip.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.base.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description 变速调整组件(自绘制界面实现定制化UI交互)
 */
public class SpeedSeekBar extends View {

    /** 当前滑条位置 */
    private int thumbPosition;
    /**
     * Fills the small unlabelled tick dots; onDraw sets its colour again before each dot.
     */
    private Paint dotPaint;
    private Paint labelPaint;
    /**
     * Draws the base track, the highlighted span, the faded spans and the label ticks, so onDraw
     * sets its colour before every one of these draws.
     */
    private Paint trackPaint;
    private Paint speedTextPaint;
    /** 滑条图片 */
    private Bitmap thumbBitmap;
    /** 是否处于拖动状态 */
    private boolean isDragging;
    /** 标尺文字一半的宽度 */
    private float labelHalfWidth;
    /** 进度条最大位置 */
    private int maxPosition;
    /**
     * Lowest thumb offset the user may reach; the default -1 is below every position, so
     * clampThumb stops at 0 and onDraw fades nothing on the left.
     */
    private int minPosition;
    /** 滑条区域 */
    private Rect thumbRect;
    /**
     * Set on ACTION_DOWN and read only in the thumb hit test there.
     */
    private float touchDownX;
    /** 组件宽度 */
    private int trackWidth = 280;
    /** 标尺对应的倍速文本 */
    private List<String> labelTexts;
    /** 标尺单位宽度 */
    private int unitWidth = 14;
    /** 几条标尺位置数据 */
    private List<Integer> labelPositions;
    /** 标尺刻度位置数据 */
    private List<Integer> tickPositions;
    /** 标尺时间刻度线宽 */
    private int strokeWidth = 2;
    /** 标尺刻度位置 */
    private List<Integer> allPositions;
    /** 标尺刻度线高度 */
    private int tickHeight = 8;
    /** 组件与左侧边距 */
    private int paddingLeft = 25;
    /** 组件与顶部边距 */
    private int paddingTop = 32;
    private int labelGap = 19;
    /** 数值刻度文本偏移量 */
    private int labelOffset = 4;
    private int thumbCenterY;
    private int thumbCenterX;
    private int trackPadding = 37;
    /** 变速回调接口 */
    private SpeedChangeListener speedListener;
    /** 滑条右侧文本左边距 */
    private int speedTextMargin = 13;
    /** 标尺刻度文本,对应标尺位置 */
    private String[] speedLabels;
    /** 当前标尺刻度 */
    private String currentSpeedLabel;
    private final String TAG = SpeedSeekBar.class.getSimpleName();

    public SpeedSeekBar(Context context) {
        this(context, null);
    }

    public SpeedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every size field holds dp at its declaration and is converted to pixels here exactly once.
     * initData must run after this conversion because it multiplies unitWidth into all positions,
     * and labelHalfWidth and the thumb centre read the lists that initData builds.
     */
    public SpeedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paddingLeft = DensityUtils.dpToPx(context, paddingLeft);
        paddingTop = DensityUtils.dpToPx(context, paddingTop);
        labelGap = DensityUtils.dpToPx(context, labelGap);
        trackPadding = DensityUtils.dpToPx(context, trackPadding);
        speedTextMargin = DensityUtils.dpToPx(context, speedTextMargin);
        labelOffset = DensityUtils.dpToPx(context, labelOffset);
        trackWidth = DensityUtils.dpToPx(context, trackWidth);
        unitWidth = DensityUtils.dpToPx(context, unitWidth);
        strokeWidth = DensityUtils.dpToPx(context, strokeWidth);
        tickHeight = DensityUtils.dpToPx(context, tickHeight);
        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(ResourceUtils.getColor2(context, R.color.black_b3b4b8));
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(DensityUtils.spToPx(getContext(), 9.0F));
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(ResourceUtils.getColor2(context, R.color.gray_99a0aa));
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(ResourceUtils.getColor2(context, R.color.gray_E2E3E4));
        speedTextPaint = new Paint();
        speedTextPaint.setAntiAlias(true);
        speedTextPaint.setTextSize(DensityUtils.spToPx(getContext(), 13.0F));
        speedTextPaint.setColor(ResourceUtils.getColor2(context, R.color.gray_5d6675));
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_seek_thumb);
        initData();
        // The width of the first label text is used to centre every label.
        labelHalfWidth = labelPaint.measureText(labelTexts.get(0)) / 2;
        // The thumb centre starts on the third label, 9 units in, which is the 1.0x mark.
        thumbCenterX = paddingLeft + labelPositions.get(2);
        thumbCenterY = paddingTop + strokeWidth / 2;
        int left = thumbCenterX - thumbBitmap.getWidth() / 2;
        int top = thumbCenterY - thumbBitmap.getHeight() / 2;
        int right = thumbCenterX + thumbBitmap.getWidth() / 2;
        int bottom =  thumbCenterY + thumbBitmap.getHeight() / 2;
        thumbRect = new Rect(left, top, right, bottom);
    }

    /**
     * 初始化组件数据
     */
    private void initData() {
        allPositions = new ArrayList<>();
        labelPositions = new ArrayList<>();
        labelPositions.add(0);
        labelPositions.add(unitWidth * 4);
        labelPositions.add(unitWidth * 9);
        labelPositions.add(unitWidth * 15);
        labelPositions.add(unitWidth * 20);
        //初始位置左偏移量
        thumbPosition = unitWidth * 9;
        // The default upper limit is one unit past the last label (21 units). onDraw therefore
        // fades nothing, and clampThumb stops the thumb at trackWidth instead.
        maxPosition = labelPositions.get(labelPositions.size()-1) +  unitWidth;
        minPosition = -1;
        //倍速标尺文本显示
        speedLabels = new String[]{"0.1x", "0.2x", "0.3x", "0.4x", "0.5x", "0.6x", "0.7x", "0.8x", "0.9x", "1.0x", "1.1x", "1.2x", "1.3x",
                "1.4x", "1.5x", "1.75x", "2.0x", "2.25x", "2.5x", "2.75x", "3.0x"};
        tickPositions = new ArrayList<>();
        tickPositions.add(unitWidth);
        tickPositions.add(unitWidth * 2);
        tickPositions.add(unitWidth * 3);
        tickPositions.add(unitWidth * 5);
        tickPositions.add(unitWidth * 6);
        tickPositions.add(unitWidth * 7);
        tickPositions.add(unitWidth * 8);
        tickPositions.add(unitWidth * 10);
        tickPositions.add(unitWidth * 11);
        tickPositions.add(unitWidth * 12);
        tickPositions.add(unitWidth * 13);
        tickPositions.add(unitWidth * 14);
        tickPositions.add(unitWidth * 16);
        tickPositions.add(unitWidth * 17);
        tickPositions.add(unitWidth * 18);
        tickPositions.add(unitWidth * 19);
        allPositions.addAll(labelPositions);
        allPositions.addAll(tickPositions);
        Collections.sort(allPositions);
        labelTexts = new ArrayList<>();
        labelTexts.add("0.1x");
        labelTexts.add("0.5x");
        labelTexts.add("1.0x");
        labelTexts.add("1.75x");
        labelTexts.add("3.0x");
        currentSpeedLabel = labelTexts.get(2);
    }

    /**
     * 限制滑条位置在刻度区间
     * @param touchX 触摸位置
     */
    private void clampThumb(float touchX) {
        // The raw offset is the touch x minus half the thumb width.
        thumbPosition = (int)(touchX - thumbBitmap.getWidth() / 2f);
        // The lower bound is minPosition, or 0 while minPosition still holds -1.
        if (thumbPosition <= Math.max(minPosition, 0)) {
            thumbPosition = Math.max(minPosition, 0);
        } else if (thumbPosition >= Math.min(trackWidth, maxPosition + DensityUtils.dpToPx(getContext(),7.0F))) {
            //增加无障碍拖动区间
            int right = Math.min(trackWidth, maxPosition + DensityUtils.dpToPx(getContext(),7.0F));
            // With the default limit, the bound is trackWidth and the thumb simply stops there.
            // After setMaxSpeed, the bound is maxPosition plus 7 dp, half of a 14 dp unit. Offsets
            // between maxPosition and that bound are left as they are and round back down to
            // maxPosition when snapped. At or past the bound, the thumb is pinned to maxPosition
            // and a toast is shown.
            if (trackWidth == right) {
                thumbPosition = right;
            } else {
                thumbPosition = maxPosition;
                AppUtils.showToast(R.string.video_clip_speed_time_disable);
            }
        }
    }

    /**
     * 吸附到最近的标尺刻度，更新组件文本
     *
     * @param position 当前滑条位置
     */
    private void snapToSpeed(int position) {
        // Rounds the offset to the nearest step; ties go to the upper step. Example with unitWidth
        // 14 px: offset 40 lies between 28 (index 2) and 42 (index 3), and 40 - 28 = 12 is not
        // below 7, so the thumb moves to 42 and shows "0.4x". An offset above the last step
        // matches no branch, so the thumb and label keep their previous values.
        final int count = allPositions.size();
        for (int i = 0; i < count; i++) {
            final int tickPosition = allPositions.get(i);
            if (position == tickPosition) {
                thumbPosition = tickPosition;
                currentSpeedLabel = speedLabels[i];
                break;
            }
            //极限情况0.1倍速
            if (position < allPositions.get(1)) {
                float mid = unitWidth / 2.0f;
                if (position - allPositions.get(0) < mid) {
                    thumbPosition = allPositions.get(0);
                    currentSpeedLabel = speedLabels[0];
                } else {
                    thumbPosition = allPositions.get(1);
                    currentSpeedLabel = speedLabels[1];
                }
            } else if (i > 0 && position > allPositions.get(i - 1) && position < tickPosition) {
                //两刻度之间的非标记点
                float mid = unitWidth / 2.0f;
                if (position - allPositions.get(i - 1) < mid) {
                    thumbPosition = allPositions.get(i - 1);
                    currentSpeedLabel = speedLabels[i - 1];
                } else {
                    thumbPosition = tickPosition;
                    currentSpeedLabel = speedLabels[i];
                }
                break;
            }
        }
        // The label text before "x" is parsed, so "1.75x" reports 1.75; onSpeedChanged fires only
        // from a release or cancel.
        if(speedListener != null){
            float speed = Float.parseFloat(currentSpeedLabel.substring(0,currentSpeedLabel.indexOf("x")));
            speedListener.onSpeedChanged(speed);
        }
        invalidate();
    }

    /**
     * 更新组件显示
     *
     * @param position 当前滑条位置
     */
    private void updateSpeedLabel(int position) {
        // Uses the same rounding as snapToSpeed but leaves thumbPosition where the finger put it,
        // so the thumb moves smoothly while the text jumps from step to step. The result is
        // reported through onSpeedScrolling.
        final int count = allPositions.size();
        for (int i = 0; i < count; i++) {
            final int tickPosition = allPositions.get(i);
            if (position == tickPosition) {
                currentSpeedLabel = speedLabels[i];
                break;
            }
            if (position < allPositions.get(1)) {
                float mid = unitWidth / 2.0f;
                if (position - allPositions.get(0) < mid) {
                    currentSpeedLabel = speedLabels[0];
                } else {
                    currentSpeedLabel = speedLabels[1];
                }
            } else if (i >= 1 && position > allPositions.get(i - 1) && position < tickPosition) {
                float mid = unitWidth / 2.0f;
                if (position - allPositions.get(i - 1) < mid) {
                    currentSpeedLabel = speedLabels[i - 1];
                } else {
                    currentSpeedLabel = speedLabels[i];
                }
                break;
            }
        }
        if(speedListener != null){
            float speed = Float.parseFloat(currentSpeedLabel.substring(0,currentSpeedLabel.indexOf("x")));
            speedListener.onSpeedScrolling(speed);
        }
        invalidate();
    }

    /**
     * Returns 1 if the current label cannot be parsed.
     */
    public float getCurrentSpeed(){
        try {
            return Float.parseFloat(currentSpeedLabel.substring(0, currentSpeedLabel.indexOf("x")));
        }catch (NumberFormatException e){
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets what covers what. The base track comes first, then the highlight,
        // then the faded limits, then label ticks, text and dots, then the thumb on top, and the
        // speed text last.
        super.onDraw(canvas);
        int top;
        int bottom;
        trackPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.gray_E2E3E4));
        //绘制标尺卡片背景
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft+ trackWidth,  paddingTop, trackPaint);
        //绘制标尺正常变色
        int selectLeftPosition = thumbPosition > unitWidth * 9 ? unitWidth * 9 + paddingLeft : thumbPosition + paddingLeft;
        int selectRightPosition =  thumbPosition <= unitWidth * 9 ? unitWidth * 9 + paddingLeft : thumbPosition + paddingLeft;
        // Label ticks are tickHeight tall and centred vertically on the track line.
        top = (int) (paddingTop - tickHeight / 2f);
        bottom = top + tickHeight;
        trackPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.black));
        canvas.drawLine(selectLeftPosition, paddingTop, selectRightPosition, paddingTop, trackPaint);
        //绘制可选区域
        if (maxPosition < labelPositions.get(labelPositions.size() - 1)) {
            trackPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.gray_f7f8f9));
            int startX = maxPosition < unitWidth * 9 ? unitWidth * 9 : maxPosition;
            canvas.drawLine(startX + paddingLeft, paddingTop, paddingLeft + trackWidth,  paddingTop, trackPaint);
        }
        // Only a positive minPosition fades the track from 0 to minPosition.
        if (labelPositions.get(0) < minPosition) {
            trackPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.gray_f7f8f9));
            int endX = labelPositions.get(0) ;
            canvas.drawLine(endX + paddingLeft, paddingTop, paddingLeft + minPosition,  paddingTop, trackPaint);
        }
        //绘制标尺
        for (int i = 0; i < labelPositions.size(); i++) {
            float x = paddingLeft + labelPositions.get(i);
            // The highlight test comes first, so a label inside the highlighted span is drawn
            // black even if it is also outside a limit. Labels past maxPosition or before
            // minPosition are faded; all others get the default colours.
            if (x >= selectLeftPosition && x <= selectRightPosition) {
                trackPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.black));
                labelPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.gray_99a0aa));
            }else if (x > maxPosition + paddingLeft){
                trackPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.gray_f7f8f9));
                labelPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.gray_4D99a0aa));
            }else if (x < paddingLeft + minPosition){
                trackPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.gray_f7f8f9));
                labelPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.gray_4D99a0aa));
            } else {
                trackPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.gray_E2E3E4));
                labelPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.gray_99a0aa));
            }
            canvas.drawLine(x, top , x, bottom, trackPaint);
            int textX = (int) (x - labelHalfWidth);
            // Label text sits below the thumb: its baseline is at the track centre plus half the
            // thumb height plus two stroke widths.
            canvas.drawText(labelTexts.get(i), textX, paddingTop + strokeWidth / 2.0f + thumbBitmap.getHeight() / 2.0f + strokeWidth * 2, labelPaint);
        }
        //绘制刻度
        int tickSize = tickPositions.size();
        for (int i = 0; i < tickSize; i++) {
            // Dots are shifted half a stroke to the right and have a diameter of strokeWidth.
            float x = tickPositions.get(i) + paddingLeft + strokeWidth / 2.0f;
            if (x >= selectLeftPosition && tickPositions.get(i) + paddingLeft + strokeWidth / 2.0f <= selectRightPosition){
                // Dots inside the black highlight turn white so they stay visible on it.
                dotPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.white_66));
            }else if (x > maxPosition + paddingLeft){
                dotPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.black_0F000000));
            } else if (x < paddingLeft + minPosition){
                dotPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.black_0F000000));
            } else {
                dotPaint.setColor(ResourceUtils.getColor2(getContext(), R.color.black_b3b4b8));
            }
            canvas.drawCircle(x, paddingTop , strokeWidth / 2.0f, dotPaint);
        }
        //绘制滑条
        canvas.drawBitmap(thumbBitmap, paddingLeft + thumbPosition - thumbBitmap.getWidth() / 2f, paddingTop + strokeWidth / 2.0f - thumbBitmap.getHeight() / 2.0f, null);
        //变速的值显示
        canvas.drawText(currentSpeedLabel, paddingLeft + trackWidth + speedTextMargin, paddingTop  + strokeWidth / 2.0f + labelOffset, speedTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag starts only when the press lands in the thumb box. Horizontally the box runs from
        // thumbPosition for one thumb width; vertically it spans the thumb height around the
        // track.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                float touchDownY = event.getY();
                if (touchDownX > thumbPosition && touchDownX < thumbPosition + thumbBitmap.getWidth() &&
                        touchDownY > paddingTop + strokeWidth / 2.0f - thumbBitmap.getHeight() / 2.0f && touchDownY <  paddingTop + strokeWidth / 2.0f + thumbBitmap.getHeight() / 2.0f) {
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, the thumb follows the clamped finger position without snapping,
                // and only the label is rounded.
                if (isDragging) {
                    clampThumb(event.getX());
                    updateSpeedLabel(thumbPosition);
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release the thumb snaps to the nearest step, and the final speed is reported.
                if (isDragging) {
                    isDragging = false;
                    clampThumb(event.getX());
                    snapToSpeed(thumbPosition);
                }
               break;
            case MotionEvent.ACTION_CANCEL:
                    // Cancel is handled like release, so an interrupted drag still lands on a step
                    // and reports it.
                    if (isDragging) {
                        isDragging = false;
                        clampThumb(event.getX());
                        snapToSpeed(thumbPosition);
                    }
                break;
        }
        // Returning false on a press outside the thumb lets the gesture go elsewhere, and this
        // view gets no more events from it. After release or cancel this returns false.
        return isDragging;
    }

    /**
     * Needs an exact float match with a label. For example, 1.75 finds index 15 and moves the
     * thumb to 15 units. A value such as 1.6 matches nothing, so the thumb and label stay as they
     * were. No listener is called, and the min and max limits are not checked.
     */
    public void setCurrentSpeed(float currentSpeed){
        final int count = speedLabels.length;
        for (int i = 0; i < count; i++) {
            String speedLabel = speedLabels[i];
            float labelSpeed = Float.parseFloat(speedLabel.substring(0,speedLabel.indexOf("x")));
            if (currentSpeed == labelSpeed){
                int position = allPositions.get(i);
                thumbPosition = position;
                currentSpeedLabel = speedLabel;
                break;
            }
        }
        invalidate();
    }

    /**
     * Finds the first label at or above maxSpeed and sets the limit one step below it. For
     * example, 1.0 first matches "1.0x" at index 9, so maxPosition becomes index 8 (0.9x, 8
     * units). Starting at index 1 keeps i - 1 valid: 0.1 or 0.2 sets the limit to 0. A value above
     * 3.0 leaves the limit unchanged. The thumb is not moved.
     */
    public void setMaxSpeed(float maxSpeed){
        final int count = speedLabels.length;
        for (int i = 1; i < count; i++) {
            String speedLabel = speedLabels[i];
            float labelSpeed = Float.parseFloat(speedLabel.substring(0,speedLabel.indexOf("x")));
            //设定范围外时则使用上一位置
            if (maxSpeed == labelSpeed || maxSpeed < labelSpeed){
                maxPosition = allPositions.get(i-1);
                break;
            }
        }
        invalidate();
    }

    /**
     * Sets the limit to the first label at or above minSpeed. For example, 0.45 gives "0.5x" at 4
     * units. A value above 3.0 leaves the limit unchanged, and the thumb is not moved.
     */
    public void setMinSpeed(float minSpeed){
        final int count = speedLabels.length;
        for (int i = 0; i < count; i++) {
            String speedLabel = speedLabels[i];
            float labelSpeed = Float.parseFloat(speedLabel.substring(0,speedLabel.indexOf("x")));
            if (minSpeed == labelSpeed || minSpeed < labelSpeed){
                minPosition = allPositions.get(i);
                break;
            }
        }
        invalidate();
    }

    public void setOnSpeedListener(SpeedChangeListener listener){
        this.speedListener = listener;
    }

    /**
     * onSpeedScrolling fires on every drag move with the nearest step. onSpeedChanged fires once
     * per release or cancel, after the thumb has snapped.
     */
    public interface SpeedChangeListener {

        void onSpeedScrolling(float currentSpeed);

        void onSpeedChanged(float currentSpeed);
    }

}

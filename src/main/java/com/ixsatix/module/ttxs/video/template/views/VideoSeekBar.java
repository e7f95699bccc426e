/*
 * A thumbnail strip with a draggable square slide block for choosing a position in a video. On the
 * first layout it adds a translucent row and a block whose side equals the view height, then a
 * worker task decodes width / height frames spread over the video's duration and posts each into
 * the row, calling onThumbnailsLoaded at the end. Touches move the block's left margin, clamped
 * inside the strip; each move reports progress from 0 to 1 cut to two decimals and copies the
 * nearest thumbnail into the block. The block's border uses a paint owned by the outer view.
 */
package com.ixsatix.module.ttxs.video.template.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.ttxs.video.template.R;
import com.evrinia.component.utils.ThreadUtils;

import java.math.BigDecimal;

public class VideoSeekBar extends FrameLayout {

    private int duration;
    private String videoPath;

    private LinearLayout thumbnailContainer;
    private ImageView slideBlock;

    private SeekListener seekListener;
    /**
     * Ensures the children are built only on the first layout, though onLayout runs many times.
     */
    private boolean initialized = false;
    /**
     * Shared with SlideBlocView, whose constructor sets the blue color, the 2dp width and the
     * stroke style.
     */
    private Paint borderPaint = new Paint();

    public VideoSeekBar(Context context) {
        super(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called from a worker thread; the UI change is posted to the main thread.
     */
    private void addThumbnail(final ImageView imageView, final Bitmap bitmap, final ViewGroup.LayoutParams layoutParams) {
        // 在主线程加载
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted runnables run in order, so thumbnails are appended left to right as the
                // loop produced them.
                imageView.setImageBitmap(bitmap);
                thumbnailContainer.addView(imageView, layoutParams);
            }
        });
    }

    private void addSlideBlock() {
        // Side equals the view height, so the block is a square as tall as the strip; it starts at
        // left margin 0 showing the frame at time 0.
        int height = getHeight();
        slideBlock = new SlideBlocView(getContext());
        slideBlock.setScaleType(ImageView.ScaleType.CENTER_CROP);
        slideBlock.setImageBitmap(MediaUtils.getVideoFrame(videoPath, 0));
        LayoutParams layoutParams = new LayoutParams(height, height);
        addView(slideBlock, layoutParams);
    }

    private void setupContainer() {
        // 容器
        thumbnailContainer = new LinearLayout(getContext());
        thumbnailContainer.setOrientation(LinearLayout.HORIZONTAL);
        thumbnailContainer.setAlpha(0.7f);
        thumbnailContainer.setBackgroundColor(Color.WHITE);
        // Uses the laid-out size, which is only known once layout has run; this is why setup waits
        // for onLayout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getWidth(), getHeight());
        addView(thumbnailContainer, layoutParams);

        loadThumbnails();
    }

    private void loadThumbnails() {
        // Frame decoding runs on the named executor instead of the UI thread; only the view
        // additions are posted back.
        TaskExecutor.getInstance().execute(
                "addBgItem",
                "video-pool-excutor",
                new Runnable() {
                    @Override
                    public void run() {
                        int height = getHeight();
                        // 截取帧图数
                        int frameCount = getWidth() / height;
                        int interval = (int) MediaUtils.getDuration(videoPath);

                        for (int i = 0; i < frameCount; i++) {
                            ImageView imageView = new ImageView(getContext());
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(height, height);
                            // Frame i is taken at interval * i / frameCount: with a duration value
                            // of 20000 and 10 frames the times are 0, 2000, …, 18000, so the last
                            // frame starts one slot before the end.
                            addThumbnail(imageView,
                                    MediaUtils.getVideoFrame(videoPath, interval * i / frameCount),
                                    layoutParams);
                        }
                        // Posted after all thumbnail posts, so the listener runs once the whole
                        // row has been added.
                        ThreadUtils.runOnUiThread(this::notifyThumbnailsLoaded);
                    }

                    private void notifyThumbnailsLoaded() {
                        if (seekListener != null) {
                            seekListener.onThumbnailsLoaded();
                        }
                    }
                });
    }

    /**
     * Maps a progress from 0 to 1 onto a child index: with 10 thumbnails and 0.5 the index is
     * Math.round(4.5) = 5. With no thumbnails yet, getChildAt returns null and the block keeps its
     * image.
     */
    private void setSlideBlocImage(float scale) {
        int childCount = thumbnailContainer.getChildCount();
        ImageView imageView = (ImageView) thumbnailContainer.getChildAt(Math.round((childCount - 1) * scale));
        if (imageView != null) {
            slideBlock.setImageDrawable(imageView.getDrawable());
        }
    }

    /**
     * 通知进度改变
     */
    public void notifySeekProgress() {
        // The range is the strip width minus the block width, the travel of the block's left edge:
        // width 600 and height 60 give 540, and a left margin of 270 gives 0.5.
        int height = getHeight();
        int duration = getWidth() - height;
        int currentPos = ((LayoutParams) slideBlock.getLayoutParams()).leftMargin;
        float progress = (float) currentPos / duration;
        if (seekListener != null) {
            // The BigDecimal holds the float's exact binary value and is cut toward zero at two
            // places, so 0.999 reports 0.99, a float stored just under a two-place value drops one
            // hundredth, and only the far right end reports 1.0.
            float progressBigDecimal =
                    (new BigDecimal(progress)).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
            seekListener.onProgressChanged(progressBigDecimal);
        }
        // The thumbnail is chosen from the uncut progress value.
        setSlideBlocImage(progress);
    }

    /**
     * 移动滑块
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void moveSlideBlock(float x, float y) {
        if (slideBlock != null) {
            LayoutParams layoutParams = (LayoutParams) slideBlock.getLayoutParams();
            // Centers the block under the touch x, then clamps: x = 20 with a 60px block gives
            // −10, set to 0; the right limit keeps the whole block inside the strip.
            layoutParams.leftMargin = ((int) x) - layoutParams.width / 2;
            if (layoutParams.leftMargin < 0) {
                // 滑动条最左端
                layoutParams.leftMargin = 0;
            } else if (layoutParams.leftMargin > getWidth() - layoutParams.width) {
                // 滑动条最右端
                layoutParams.leftMargin = getWidth() - layoutParams.width;
            }
            slideBlock.setLayoutParams(layoutParams);
            // Progress is reported on every down and move, even when the clamped margin did not
            // change.
            notifySeekProgress();
        }
    }

    public void clearSlideBlock() {
        if (slideBlock != null) {
            slideBlock.setImageDrawable(null);
        }
    }

    /**
     * 获取滑动条最大高度
     *
     * @return 高度
     */
    public int getSeekBarMaxHeight() {
        return getHeight();
    }

    /**
     * 获取滑动条最大宽度
     *
     * @return 宽度
     */
    public int getSeekBarMaxWidth() {
        // The same range notifySeekProgress divides by.
        return getWidth() - getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initialized) {
            initialized = true;
            setupContainer();
            addSlideBlock();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits so multi-touch actions still match DOWN and
        // MOVE.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 点击事件
                moveSlideBlock(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动事件
                moveSlideBlock(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Returning true for every event, DOWN included, keeps the following MOVE events coming to
        // this view.
        return true;
    }

    /**
     * Takes effect only after the first layout has created the block; an earlier call changes
     * nothing, and the block keeps the blue set by its constructor.
     */
    public void setImageBoundsColor(int color) {
        if (slideBlock != null) {
            borderPaint.setColor(color);
            slideBlock.invalidate();
        }
    }


    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * 设置视频路径
     *
     * @param videoPath 视频路径
     */
    public void setVideoPath(String videoPath) {
        // The path is read when the first layout builds the block and the thumbnails, so set it
        // before the view is first laid out for those to use it.
        this.videoPath = videoPath;
        duration = (int) MediaUtils.getDuration(videoPath);
    }

    /**
     * Not static, so it draws with the outer view's borderPaint and sees color changes from
     * setImageBoundsColor.
     */
    class SlideBlocView extends ImageView {

        public SlideBlocView(Context context) {
            super(context);
            borderPaint.setColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.blue_2254F4));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Insets by half the stroke width because a stroke is centered on its path; a 2dp
            // stroke is inset 1dp so the whole border stays inside the view.
            RectF mRectF = new RectF(0, 0, getWidth(), getHeight());
            mRectF.inset(borderPaint.getStrokeWidth() / 2, borderPaint.getStrokeWidth() / 2);
            canvas.drawRect(mRectF, borderPaint);
        }
    }

    /**
     * 进度改变监听器
     */
    public interface SeekListener {
        /**
         * 滑块帧图加载完成
         */
        void onThumbnailsLoaded();

        /**
         * 滑动条进度改变监听
         *
         * @param progress 进度
         */
        void onProgressChanged(float progress);
    }
}

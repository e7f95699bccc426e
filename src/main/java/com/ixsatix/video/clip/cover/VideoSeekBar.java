/*
 * A horizontal scrubber drawn as a strip of video thumbnails with a draggable square thumb. On the
 * first layout it builds a track the size of the bar and starts a background task that fills it
 * with square frames as tall as the bar, then adds the thumb at the left edge. Touch down and move
 * center the thumb on the finger, clamp it inside the bar, report progress from 0 to 1 at two
 * decimals, and show the nearest track frame in the thumb. setVideoPath must run before the first
 * layout, since both loaders read videoPath then.
 */
package com.ixsatix.video.clip.cover;

import android.annotation.SuppressLint;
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

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ImageSizeUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;

import java.math.BigDecimal;

public class VideoSeekBar extends FrameLayout {
    /**
     * onLayout runs many times; this flag makes the track and thumb get built only once.
     */
    private boolean initialized = false;

    private LinearLayout trackLayout;

    private ImageView slideBloc;

    private ProgressListener progressListener;

    private String videoPath;
    private int videoDuration;

    public VideoSeekBar(@NonNull Context context) {
        super(context);
    }

    public VideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addTrackLayout() {
        trackLayout = new LinearLayout(getContext());
        trackLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Translucent white so the thumbnails show dimmed behind the thumb.
        trackLayout.setAlpha(0.3f);
        trackLayout.setBackgroundColor(Color.WHITE);

        // Sized from the bar at first layout and not updated if the bar is resized later.
        ViewGroup.LayoutParams trackLayoutParams = new ViewGroup.LayoutParams(getWidth(), getHeight());
        addView(trackLayout, trackLayoutParams);

        loadFrames();
    }

    private void addFrameView(final ImageView imageView, final Bitmap bitmap, final ViewGroup.LayoutParams layoutParams) {
        // Frames are decoded off the main thread, so each view change is posted back to the UI
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
                trackLayout.addView(imageView, layoutParams);
            }
        });
    }

    private void loadFrames() {
        TaskExecutor.getInstance().execute("addBgItem", "video-pool-excutor", new Runnable() {
            @Override
            public void run() {
                int frameViewSize = getHeight();
                // Integer division, e.g. a 1000x80 bar gets 12 squares covering 960 px; frame i is
                // taken at duration*i/12, so a 60000 ms video gives 0, 5000, ... 55000.
                int frameViewCount = getWidth() / frameViewSize;
                int videoDuration = (int) ImageSizeUtils.getVideoDuration(videoPath);
                for (int i = 0; i < frameViewCount; i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(frameViewSize, frameViewSize);
                    // Each frame is posted as soon as it is decoded, so the strip fills
                    // progressively.
                    Bitmap bitmap = ImageSizeUtils.getVideoFrameThumbnail(videoPath, videoDuration * i / frameViewCount);
                    addFrameView(imageView, bitmap, layoutParams);
                }
            }
        });
    }

    private void addSlideBloc() {
        // The thumb is a square as tall as the bar and starts by showing frame 0.
        int size = getHeight();
        slideBloc = new SlideBlocView(getContext());
        slideBloc.setBackgroundColor(Color.BLUE);
        slideBloc.setScaleType(ImageView.ScaleType.CENTER_CROP);
        slideBloc.setImageBitmap(ImageSizeUtils.getVideoFrameThumbnail(videoPath, 0));

        LayoutParams slideBlocParams = new LayoutParams(size, size);
        addView(slideBloc, slideBlocParams);
    }

    @SuppressLint("AppCompatCustomView")
    class SlideBlocView extends ImageView {
        /**
         * Draws a white 2dp border over the image, inset by half the stroke so the whole stroke
         * stays inside the view.
         */
        private Paint paint = new Paint();

        public SlideBlocView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0F));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            float inset = paint.getStrokeWidth() / 2;
            rect.inset(inset, inset);
            canvas.drawRect(rect, paint);
        }
    }

    private void updateProgress() {
        // Progress is leftMargin over the free travel, e.g. bar 1000, thumb 80, margin 460 gives
        // 0.5.
        float maxOffset = getWidth() - slideBloc.getWidth();
        int offset = ((LayoutParams) slideBloc.getLayoutParams()).leftMargin;
        float progress = offset / maxOffset;
        if (progressListener != null) {
            BigDecimal b = new BigDecimal(progress);
            // Rounded to two decimals, half up, only for the listener; the thumb image uses the
            // unrounded value.
            float roundedProgress = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            progressListener.onProgress(roundedProgress);
        }
        setSlideBlocImage(progress);
    }

    private void moveSlideBloc(float x, float y) {
        LayoutParams params = (LayoutParams) slideBloc.getLayoutParams();
        // Centers the thumb on the finger and clamps it inside the bar, e.g. x 20 with an 80 px
        // thumb gives -20, clamped to 0; y is ignored.
        params.leftMargin = (int) x - params.width / 2;
        if (params.leftMargin < 0) {
            params.leftMargin = 0;
        } else if (params.leftMargin > getWidth() - params.width) {
            params.leftMargin = getWidth() - params.width;
        }
        slideBloc.setLayoutParams(params);
        updateProgress();
    }

    private void setSlideBlocImage(float progress) {
        int count = trackLayout.getChildCount();
        // Picks the nearest loaded frame, e.g. 12 frames at progress 0.5 give index round(5.5) =
        // 6; while no frames are loaded yet the child is null and the thumb keeps its image.
        int index = Math.round((count - 1) * progress);
        ImageView frameView = (ImageView) trackLayout.getChildAt(index);
        if (frameView != null) {
            slideBloc.setImageDrawable(frameView.getDrawable());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initialized) {
            initialized = true;
            addTrackLayout();
            addSlideBloc();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up and cancel are ignored, but returning true for every event keeps the moves after
        // ACTION_DOWN coming to this view.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                moveSlideBloc(event.getX(), event.getY());
                break;
        }
        return true;
    }

    public void setSeekListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        // Duration is read once here when the path is set.
        videoDuration = (int) ImageSizeUtils.getVideoDuration(videoPath);
    }

    /**
     * Receives progress from 0 to 1, rounded to two decimals.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }
}

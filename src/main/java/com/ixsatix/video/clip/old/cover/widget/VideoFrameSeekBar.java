/*
 * Shows a strip of square video thumbnails with a draggable square slider block above it, and
 * reports the slider position as progress from 0 to 1. The views are built once, on the first
 * layout after a non-empty frame list is set. A touch moves the slider under the finger. A posted
 * notifySeek then computes progress from the slider's left margin, informs the listener and shows
 * the nearest frame inside the slider.
 */
package com.ixsatix.video.clip.old.cover.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixsatix.foundations.sdk.core.DensityUtils;

import java.math.BigDecimal;
import java.util.List;

public class VideoFrameSeekBar extends FrameLayout {
    private LinearLayout frameContainer;
    /**
     * Ensures the children are built only once; a frame list supplied after that does not rebuild
     * them.
     */
    private boolean framesAdded = false;
    private SeekCallback seekListener;
    private SlideBlocView slideBlocView;
    private boolean slideVisible = true;
    private List<VideoFrame> videoFrames;

    public interface SeekCallback {
        void onSeek(float progress, boolean fromUser);
    }

    /**
     * The slider block shows a frame image with a rectangular stroke border whose color marks it
     * as highlighted or not.
     */
    class SlideBlocView extends ImageView {
        private Paint strokePaint = new Paint();

        public SlideBlocView(Context context) {
            super(context);
            this.strokePaint.setColor(Color.parseColor("#2254f4"));
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0f));
        }

        public void setHighlighted(boolean highlighted) {
            if (highlighted) {
                this.strokePaint.setColor(Color.parseColor("#2254f4"));
                this.strokePaint.setStyle(Paint.Style.STROKE);
                this.strokePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0f));
            } else {
                this.strokePaint.setColor(Color.parseColor("#9CA0A7"));
                this.strokePaint.setStyle(Paint.Style.STROKE);
                this.strokePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0f));
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF rect = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
            // A stroke is centered on the rectangle's edge, so insetting by half its width keeps
            // the whole border inside the view.
            float insetBy = this.strokePaint.getStrokeWidth() / 2.0f;
            rect.inset(insetBy, insetBy);
            canvas.drawRect(rect, this.strokePaint);
        }
    }

    /**
     * A frame source: a bitmap, a file path or a plain color. Color defaults to -1 and path to
     * empty.
     */
    public static class VideoFrame {
        private Bitmap bitmap;
        private int color = -1;
        private String path = "";

        public VideoFrame(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public VideoFrame(String path) {
            this.path = path;
        }

        public VideoFrame(int color) {
            this.color = color;
        }

        /**
         * True when there is neither a path nor a bitmap, as with the color constructor; such
         * frames are drawn as colored squares.
         */
        public boolean isPlaceholder() {
            return TextUtils.isEmpty(this.path) && this.bitmap == null;
        }
    }

    public VideoFrameSeekBar(Context context) {
        super(context);
    }

    public VideoFrameSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFrameSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after addFrameViews, because the image lookup reads frameContainer. Being added
     * last, the block draws above the strip. It is a square of the bar's height and starts at left
     * margin 0.
     */
    private void addSlideBloc() {
        int height = getHeight();
        this.slideBlocView = new SlideBlocView(getContext());
        this.slideBlocView.setBackgroundColor(0);
        this.slideBlocView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setSlideBlocImage(this.videoFrames.get(0));
        LayoutParams params = new LayoutParams(height, height);
        addView(this.slideBlocView, params);
    }

    /**
     * Every frame becomes a square of the bar's height in a horizontal row drawn at 70% alpha.
     * Images load through Glide with disk caching off, from the path when one is set and otherwise
     * from the bitmap.
     */
    private void addFrameViews() {
        this.frameContainer = new LinearLayout(getContext());
        this.frameContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.frameContainer.setAlpha(0.7f);
        this.frameContainer.setBackgroundColor(-1);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getWidth(), getHeight());
        addView(this.frameContainer, params);
        for (int i = 0; i < this.videoFrames.size(); i++) {
            if (this.videoFrames.get(i).isPlaceholder()) {
                ImageView imgFrame = new ImageView(getContext());
                imgFrame.setBackgroundColor(this.videoFrames.get(i).color);
                ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(getHeight(), getHeight());
                this.frameContainer.addView(imgFrame, layoutParam);
            } else {
                ImageView imgFrame = new ImageView(getContext());
                imgFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(getHeight(), getHeight());
                this.frameContainer.addView(imgFrame, layoutParam);
                if (TextUtils.isEmpty(this.videoFrames.get(i).path)) {
                    Glide.with(getContext()).load(this.videoFrames.get(i).bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgFrame);
                } else {
                    Glide.with(getContext()).load(this.videoFrames.get(i).path).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgFrame);
                }
            }
        }
    }

    /**
     * Example: bar width 1000 and block width 100 give totolDis 900. A left margin of 500 gives
     * progress 0.5556, which is reported as 0.56 (rounded half up to two places) with fromUser
     * false. If totolDis is 0, nothing is reported.
     */
    private void notifySeek() {
        float progress = 0.0f;
        float totolDis = ((float) getWidth()) - ((float) this.slideBlocView.getWidth());
        int currentSlideBlocMargin = ((LayoutParams) this.slideBlocView.getLayoutParams()).leftMargin;
        if (totolDis != 0.0f) {
            progress = ((float) currentSlideBlocMargin) / totolDis;
            if (this.seekListener != null) {
                this.seekListener.onSeek(new BigDecimal((double) progress).setScale(2, 4).floatValue(), false);
            }
            setSlideBlocImage(progress);
        }
    }

    /**
     * Picks the frame nearest the progress: with 10 frames and progress 0.5556, index = round(9 ×
     * 0.5556) = 5.
     */
    private void setSlideBlocImage(float progress) {
        setSlideBlocImage(this.videoFrames.get(Math.round(((float) (this.frameContainer.getChildCount() - 1)) * progress)));
    }

    /**
     * A placeholder shows the first frame's color, not its own, and clears the image. A path-based
     * frame is decoded at full size on this thread.
     */
    private void setSlideBlocImage(VideoFrame frame) {
        if (frame.isPlaceholder()) {
            this.slideBlocView.setBackgroundColor(this.videoFrames.get(0).color);
            this.slideBlocView.setImageDrawable(null);
            return;
        }
        this.slideBlocView.setBackgroundColor(0);
        if (TextUtils.isEmpty(frame.path)) {
            this.slideBlocView.setImageBitmap(frame.bitmap);
        } else {
            this.slideBlocView.setImageBitmap(BitmapFactory.decodeFile(frame.path));
        }
    }

    /**
     * Centers the block on x and clamps its left margin to [0, width - blockWidth]. y is ignored.
     * Does nothing before the block exists.
     */
    public void moveSlideBloc(float x, float y) {
        if (this.slideBlocView != null) {
            LayoutParams layoutParams = (LayoutParams) this.slideBlocView.getLayoutParams();
            layoutParams.leftMargin = ((int) x) - (layoutParams.width / 2);
            if (layoutParams.leftMargin < 0) {
                layoutParams.leftMargin = 0;
            } else if (layoutParams.leftMargin > getWidth() - layoutParams.width) {
                layoutParams.leftMargin = getWidth() - layoutParams.width;
            }
            this.slideBlocView.setLayoutParams(layoutParams);
            // Deferred to a later main-thread message rather than computed inside the current
            // touch handling.
            post(new Runnable() {
                @Override
                public void run() {
                    VideoFrameSeekBar.this.notifySeek();
                }
            });
        }
    }

    /**
     * Uses the same margin ratio and two-place rounding as notifySeek, without its zero-width
     * check.
     */
    public float getProgress() {
        return new BigDecimal((double) (((float) ((LayoutParams) this.slideBlocView.getLayoutParams()).leftMargin) / (((float) getWidth()) - ((float) this.slideBlocView.getWidth()))))
                .setScale(2, 4).floatValue();
    }

    /**
     * Runs when the state changes and also on every hide request. Hiding moves the block to the
     * start, which posts a progress of 0, makes its image transparent and switches to the
     * unhighlighted border.
     */
    public void setSlideBlocVisibility(boolean show) {
        if (this.slideVisible != show || !show) {
            this.slideVisible = show;
            if (show) {
                this.slideBlocView.setImageAlpha(255);
            } else {
                moveSlideBloc(0.0f, 0.0f);
                this.slideBlocView.setImageAlpha(0);
            }
            this.slideBlocView.setHighlighted(show);
        }
    }

    public boolean getSlideVisibility() {
        return this.slideVisible;
    }

    public void setVideoFrames(List<VideoFrame> videoFrames) {
        this.videoFrames = videoFrames;
    }

    /**
     * Builds the children only once the bar has a size, because the frames and block are sized
     * from getWidth() and getHeight().
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.videoFrames != null && this.videoFrames.size() != 0 && !this.framesAdded) {
            this.framesAdded = true;
            removeAllViews();
            addFrameViews();
            addSlideBloc();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setSlideBlocVisibility(true);
        switch (event.getAction() & 255) {
            case 0:
            case 2:
                moveSlideBloc(event.getX(), event.getY());
                break;
        }
        return true;
    }

    public void setSeekListener(SeekCallback listener) {
        this.seekListener = listener;
    }
}

/*
 * Provides a horizontal seek strip for choosing a cover frame. On the first layout it adds a row
 * of square video thumbnails, loaded on an executor and shown at 30% alpha, and puts a square
 * slide block over them with a white border. A touch down or move centers the block on the finger
 * and clamps it inside the strip. The block's offset is turned into a 0..1 progress, which is
 * rounded to two decimals for SeekListener.onSeek. The block image is swapped to the nearest
 * thumbnail. setVideoPath must be called before the first layout, because both the thumbnails and
 * the block read videoPath.
 */
package com.ixsatix.video.clip.old.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.evrinia.component.utils.ThreadUtils;

import java.math.BigDecimal;

//视频的中缩略图的seekBar
public class VideoSeekBar extends FrameLayout {

  private LinearLayout bgItemsLayout;
  private ImageView slideBloc;// 拖动块
  private String videoPath;
  private int videoLength;// 视频总时长

  private SeekListener seekListener;

  public VideoSeekBar(Context context) {
    super(context);
  }

  public VideoSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The block is a square whose side equals the bar's height, first showing the frame at time 0.
   */
  private void addSlideBloc() {
    int contentHeight = getHeight();
    slideBloc = new SlideBlocView(getContext());
    slideBloc.setBackgroundColor(Color.BLUE);
    slideBloc.setScaleType(ImageView.ScaleType.CENTER_CROP);
    Bitmap thumbnail = MediaUtils.getThumbnail(videoPath, 0);
    slideBloc.setImageBitmap(thumbnail);
    LayoutParams layoutParams = new LayoutParams(contentHeight, contentHeight);
    addView(slideBloc, layoutParams);
  }

  //移动拖动块
  private void moveSlideBloc(float left, float top) {
    LayoutParams layoutParams = (LayoutParams) slideBloc.getLayoutParams();

    // Centers the block on the touch x and clamps it. With width 1000 and block 100, x=30 gives 0
    // and x=990 gives 900.
    layoutParams.leftMargin = (int) left - layoutParams.width / 2;
    if (layoutParams.leftMargin < 0) {
      layoutParams.leftMargin = 0;
    } else if (layoutParams.leftMargin > getWidth() - layoutParams.width) {
      layoutParams.leftMargin = getWidth() - layoutParams.width;
    }
    slideBloc.setLayoutParams(layoutParams);

    updateProgress();
  }

  private void addThumbnailView(final ImageView view,
      final Bitmap bitmap, final ViewGroup.LayoutParams layoutParams) {
    // Thumbnails are decoded on the executor thread. Views are added on the UI thread.
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        view.setImageBitmap(bitmap);
        // Thumbnails are added one after another from a single loop, so child order follows time
        // order.
        bgItemsLayout.addView(view, layoutParams);
      }
    });
  }

  //添加缩略图背景布局
  private void addBgLayout() {
    bgItemsLayout = new LinearLayout(getContext());
    bgItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
    bgItemsLayout.setAlpha(0.3f);
    bgItemsLayout.setBackgroundColor(Color.WHITE);
    // The thumbnail row has the size the bar had at its first layout.
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getWidth(), getHeight());
    addView(bgItemsLayout, layoutParams);
    loadThumbnails();
  }

  //将图片加入进去
  private void loadThumbnails() {
    TaskExecutor.getInstance().execute("addBgItem", "video-pool-excutor", new Runnable() {
      @Override
      public void run() {
        // One square thumbnail fits per height of width. For example, 1000/100 gives 10, and
        // leftover pixels stay empty.
        int contentHeight = getHeight();
        int count = getWidth() / contentHeight;
        int duration = (int) MediaUtils.getVideoDuration(videoPath);
        for (int i = 0; i < count; i++) {
          // The ImageView is built on the executor thread and only attached on the UI thread.
          ImageView view = new ImageView(getContext());
          view.setScaleType(ImageView.ScaleType.CENTER_CROP);
          ViewGroup.LayoutParams layoutParams =
              new ViewGroup.LayoutParams(contentHeight, contentHeight);

          // Times are evenly spaced from 0 up to, but not including, the duration. For example,
          // 10000 with 10 items gives 0, 1000, … 9000. The calculation uses int arithmetic.
          final Bitmap bitmap = MediaUtils
              .getThumbnail(videoPath, duration * i / count);

          addThumbnailView(view, bitmap, layoutParams);
        }
      }
    });
  }

  private void updateProgress() {
    int seekBarWidth = getWidth();
    int slideBlocWidth = slideBloc.getWidth();
    // This is the block's travel range. With width 1000 and block 100 it is 900, so a margin of
    // 450 gives progress 0.5.
    int slideStartX = seekBarWidth - slideBlocWidth;
    LayoutParams layoutParams = (LayoutParams) slideBloc.getLayoutParams();
    float progress = (float) layoutParams.leftMargin / slideStartX;
    if (seekListener != null) {
      // new BigDecimal(float) takes the exact binary value, then HALF_UP to two places; for
      // example, 0.333 becomes 0.33.
      BigDecimal bg = new BigDecimal(progress);
      float roundedProgress = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
      seekListener.onSeek(roundedProgress);
    }
    // The thumbnail choice uses the unrounded progress.
    setSlideBlocImage(progress);
  }

  //根据进度，更新拖动块的图片
  private void setSlideBlocImage(float progress) {
    // Picks the nearest thumbnail. With 10 children and progress 0.5, round(4.5) gives index 5.
    // With no children yet, the index is 0, getChildAt returns null, and the image is left
    // unchanged.
    int index = Math.round((bgItemsLayout.getChildCount() - 1) * progress);
    ImageView childAt = (ImageView) bgItemsLayout.getChildAt(index);
    if (childAt != null) {
      Drawable drawable = childAt.getDrawable();
      slideBloc.setImageDrawable(drawable);
    }
  }

  //界面布局时进行加载
  private boolean laidOut = false;

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Guard that keeps later layout passes from adding the thumbnail row and the block again.
    if (laidOut) {
      return;
    }
    laidOut = true;

    // The background goes in first so the slide block draws on top of it.
    addBgLayout();
    addSlideBloc();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Only down and move reposition the block. Every event is consumed, so the parent never
    // receives these touches.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        moveSlideBloc(event.getX(), event.getY());
        break;
      case MotionEvent.ACTION_MOVE:
        moveSlideBloc(event.getX(), event.getY());
    }

    return true;
  }

  public void setSeekListener(SeekListener listener) {
    seekListener = listener;
  }

  public void setVideoPath(String videoPath) {
    this.videoPath = videoPath;
    videoLength = (int) MediaUtils.getVideoDuration(videoPath);
  }

  //seekbar的定位
  public interface SeekListener {

    void onSeek(float progress);
  }

  /**
   * Image view for the slide block that adds a white 2dp outline after its image is drawn.
   */
  class SlideBlocView extends ImageView {

    private Paint strokePaint;

    public SlideBlocView(Context context) {
      super(context);
      strokePaint = new Paint();
      strokePaint.setColor(Color.WHITE);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      RectF rect = new RectF(0, 0, getWidth(), getHeight());
      // Insets by half the stroke width so the whole line stays inside the view bounds.
      float delta = strokePaint.getStrokeWidth() / 2f;
      rect.inset(delta, delta);

      canvas.drawRect(rect, strokePaint);
    }
  }
}

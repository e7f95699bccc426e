/*
 * Sizes a VideoView to its available width and to a height that keeps the video's aspect ratio.
 * When the player is prepared, and again whenever the video size changes, the height is worked out
 * from the width recorded in onLayout. The surface is then fixed to that size and a layout pass is
 * requested, and onMeasure reports the target size. Before a target exists, the view measures as a
 * square of the offered width. An optional PreparedListener is told after this fitting.
 */
package com.evrinia.daydaytobusiness.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * 等比缩放宽高的VideoView
 */
public class ScaleVideoView extends VideoView {
    //目标宽高
    private int targetWidth;
    private int targetHeight;
    private int viewWidth;
    private int viewHeight;
    private ScaleVideoView.PreparedListener preparedListener;

    public ScaleVideoView(Context context) {
        super(context);
        setupListeners();
    }

    public ScaleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    //添加视频准备完成监听
    private void setupListeners() {
        // This class fills VideoView's prepared-listener slot, so outside code hooks in through
        // setPreparedListener rather than setOnPreparedListener.
        this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer sizePlayer, int width, int height) {
                        //保持视频比例不变
                        ScaleVideoView.this.applyAspectFit(sizePlayer.getVideoWidth(), sizePlayer.getVideoHeight());
                    }
                });
                //保持视频比例不变
                ScaleVideoView.this.applyAspectFit(player.getVideoWidth(), player.getVideoHeight());
                if (ScaleVideoView.this.preparedListener != null) {
                    ScaleVideoView.this.preparedListener.onPrepared2(player);
                }

            }
        });
    }
    //保持视频比例不变
    private void applyAspectFit(int videoWidth, int videoHeight) {
        //如果视频宽高小于等于0 不处理
        if (videoHeight > 0 && videoWidth > 0) {
            int tempWidth = viewWidth;//当前view的宽度
            // Example: viewWidth 1080 and a 1920x1080 video give a ratio of about 1.778 and a
            // height of 607 after the int cast. If onLayout has not run yet, viewWidth is 0, so
            // the height is 0 as well, and onMeasure stays on its square fallback.
            int tempHeight = (int) (tempWidth / ((float) videoWidth / videoHeight));//按比例算出需要的高度
            getHolder().setFixedSize(tempWidth, tempHeight);
            setTargetSize(tempWidth, tempHeight);
            this.requestLayout();
        }
    }

    //记录目标宽高
    private void setTargetSize(int targetWidth, int targetHeight) {
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
    }

    //记录去掉内边距后的可用宽高
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The width is recorded only when the bounds change. Padding is taken off so the fitted
        // video stays inside it.
        if (changed) {
            int l = this.getPaddingLeft();//左侧填充 区域
            int t = this.getPaddingTop();//顶部填充 区域
            int r = this.getWidth() - this.getPaddingRight();//右侧填充 区域
            int b = this.getHeight() - this.getPaddingBottom();//下侧填充 区域
            this.viewWidth = r - l;
            this.viewHeight = b - t;

        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        // The target size overrides both measure specs. Example: with no target and a 720 px wide
        // spec, the view measures 720x720.
        if (this.targetWidth > 0 && this.targetHeight > 0) {
            width = this.targetWidth;
            height = this.targetHeight;
        }

        this.setMeasuredDimension(width, height);
    }

    public void setPreparedListener(ScaleVideoView.PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public interface PreparedListener {
        void onPrepared2(MediaPlayer player);
    }
}

/*
 * Plays a frame animation by setting each resource id in frames as the ImageView's background, one
 * every frameDuration milliseconds, through postDelayed callbacks in which each tick posts the
 * next one. Playback begins in the constructor. stop() only sets a flag, so the next tick records
 * its index and exits, and start() resumes from that index.
 */
package com.evrinia.daydaytobusiness.view;

import android.widget.ImageView;

/**
 * 用于刷新帧动画效果
 */

public class FrameAnimator {
    private ImageView imageView;
    private int[] frames;
    private int frameDuration;
    private boolean loop;


    private int lastIndex;
    private boolean stopped;

    //停止时记录的状态与帧位置
    private int pendingCode;
    private int pendingFrame;

    private FrameListener listener;

    public FrameAnimator(ImageView imageView, int[] frames, int frameDuration, boolean loop) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = frameDuration;
        // frames must hold at least one id, because the first tick reads frames[0].
        this.lastIndex = frames.length - 1;
        this.loop = loop;
        scheduleFrame(0);
    }

    private void scheduleFrame(final int frameIndex) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果停止
                if (stopped) {
                    if (stopped) {
                        // Records that stop() broke the chain. start() reschedules only when it
                        // sees this marker, so a stop and a start between two ticks do not create
                        // a second chain.
                        pendingCode = 4;
                        pendingFrame = frameIndex;
                    }
                    return;
                } else {
                    if (frameIndex == 0 && listener != null) {
                        listener.onAnimationStart();
                    }
                    //设置背景动画
                    imageView.setBackgroundResource(frames[frameIndex]);

                    if (frameIndex == lastIndex) {
                        if (loop) {
                            if (listener != null) {
                                listener.onAnimationRepeat();
                            }
                            // Frame 0 of the new cycle fires onAnimationStart again, right after
                            // this repeat callback.
                            scheduleFrame(0);
                        } else {
                            if (listener != null) {
                                //不需要重复 停止动画
                                listener.onAnimationEnd();
                            }
                        }
                    } else {
                        scheduleFrame(frameIndex + 1);
                    }
                }
            }
        }, frameDuration);
    }


    public void start() {
        this.stopped = false;
        if (pendingCode == 4) {
            pendingCode = 0;
            scheduleFrame(pendingFrame);
        }
    }

    public void stop() {
        this.stopped = true;
    }

    public interface FrameListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }


}

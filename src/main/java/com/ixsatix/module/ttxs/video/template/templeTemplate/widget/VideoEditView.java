/*
 * Wraps a VideoPlayView and a transform-controller overlay in one layout that opens a video from a
 * Uri, seeks to a start position and, once prepared, can re-seek to that position after a delay
 * using a Timer. When the player reports its texture transform, the content rect is fitted into
 * the view, the video matrix is scaled so the included rect fits, and touches on the overlay are
 * routed to the gesture controller. Volume is stored and reapplied whenever playback starts. After
 * release, methods that check videoPlayView for null do nothing.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.videokit.template.gesture.GestureController;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.ixsatix.videokit.util.RectAdaptiveUtil;
import com.evrinia.module.mediatoolkit.videoplayer.VideoPlayView;

import java.util.Timer;
import java.util.TimerTask;

public class VideoEditView extends RelativeLayout implements VideoPlayView.PlaybackCallback {
    private static final String TAG = VideoEditView.class.getSimpleName();
    private VideoPlayView videoPlayView;
    private View transformController;
    private GestureEntity gestureEntity;
    private RectF viewRect;
    private Matrix videoMatrix;
    private Matrix displayMatrix;
    private RectF contentRect;
    private int[] videoSize;
    private GestureController gestureController;
    private float volume = 1.0f;
    private int startPosition;
    private int delay;

    public VideoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_video_player_common_ui, this);
        videoPlayView = findViewById(R.id.tvp_video_player);
        transformController = findViewById(R.id.v_transform_controller);
        videoPlayView.setCallback(this);
    }

    private boolean handleTouch(View v, MotionEvent event) {
        return gestureController.handleTouchEvent(event);
    }


    @Override
    public void onPrepared() {
        // The Timer is created lazily and reused across prepares; release nulls it, so a later
        // prepare creates a new one.
        if (timer == null) {
            timer = new Timer();
        }
        // The re-seek runs only for a non-negative start and a positive delay: with start 2000 and
        // delay 500, the Timer thread pauses, seeks to 2000 and plays again 500 ms after
        // preparation.
        if (startPosition >= 0 && delay > 0) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (videoPlayView != null) {
                        videoPlayView.pause();
                        videoPlayView.seekTo(startPosition);
                        videoPlayView.play();
                    }
                }
            }, delay);
        }
    }

    private Timer timer;

    /**
     * Storing the position also makes any later delayed re-seek in onPrepared use this time.
     */
    public void seekTo(int seekTime) {
        startPosition = seekTime;
        if (videoPlayView != null) {
            videoPlayView.seekTo(seekTime);
        }
    }

    public void setVideoSource(Uri uri, int startPosition, int delay) {
        // The dimensions read here are needed later in onTransformReady to compute the included
        // rect.
        videoSize = MediaUtils.getVideoSize(uri.getPath());
        videoPlayView.stop();
        this.startPosition = startPosition;
        this.delay = delay;
        // The seek is issued before open, and a negative start position skips it.
        if (startPosition >= 0) {
            videoPlayView.seekTo(startPosition);
        }
        videoPlayView.open(uri, true);
    }

    @Override
    public void onTransformReady(TextureView texture, Matrix transform) {
        videoMatrix = new Matrix(transform);
        viewRect = new RectF(0, 0, texture.getWidth(), texture.getHeight());
        // All fitting and gesture wiring is skipped while contentRect is null.
        if (contentRect != null) {
            RectF targetContentRect = new RectF(0, 0, contentRect.width(), contentRect.height());
            RectF rectF = RectAdaptiveUtil.getAdaptiveCenterRectF(targetContentRect, viewRect);
            RectF intialRectF = new RectF(rectF);
            intialRectF = RectAdaptiveUtil.getIncludeRectF(new float[]{videoSize[0], videoSize[1]}, intialRectF);
            RectF originalVideoRect = new RectF(intialRectF);
            // Scale up when the included rect exceeds the view in width or height
            float scaleX = 1;
            // Width is checked first, and height only when width fits: a 1080-wide view with a
            // 1440-wide included rect gives 1440 / 1080 ≈ 1.333.
            if (intialRectF.width() > viewRect.width()) {
                scaleX = intialRectF.width() / viewRect.width();
            } else if (intialRectF.height() > viewRect.height()) {
                scaleX = intialRectF.height() / viewRect.height();
            }
            // The same factor on both axes about the view centre keeps the aspect ratio.
            videoMatrix.postScale(scaleX, scaleX, viewRect.centerX(), viewRect.centerY());
            videoPlayView.setTransform(videoMatrix);
            RectF adaptiveRect = new RectF(rectF);
            // Translating by the negated origin moves the fitted rect to start at 0,0: with
            // rectF.left 60 and top 0, the translation is (-60, 0).
            float adjustX = rectF.left != 0 ? -rectF.left : 0;
            float adjustY = rectF.top != 0 ? -rectF.top : 0;
            Matrix adjustMatrix = new Matrix();
            adjustMatrix.postTranslate(adjustX, adjustY);
            adjustMatrix.mapRect(adaptiveRect);
            adjustMatrix.mapRect(originalVideoRect);
            displayMatrix = new Matrix();
            // Touch handling is attached only here, so gestures are ignored until the transform is
            // ready.
            transformController.setOnTouchListener((v, event) -> handleTouch(v, event));
            // The entity stored through setGestureEntity is handed to the controller at this
            // point.
            gestureController.update(gestureEntity);
        }
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onPlay() {
        // Reapplying the stored volume on each play keeps a level set earlier through
        // setPlayVolume.
        setPlayVolume(volume);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onBuffering() {

    }

    @Override
    public void onComplete4() {

    }

    /**
     * The pending re-seek is cancelled before the player is released, and nulling the player turns
     * the guarded calls into no-ops.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (videoPlayView != null) {
            if (videoPlayView.isPlaying()) {
                videoPlayView.stop();
            }
            videoPlayView.release();
            videoPlayView = null;
        }
    }

    public void pause() {
        if (videoPlayView != null && videoPlayView.isPlaying()) {
            videoPlayView.stop();
        }
    }

    /**
     * This prefers the controller's live entity and falls back to the stored one when no
     * controller exists.
     */
    public GestureEntity getGestureEntity() {
        return gestureController != null ? gestureController.getGestureEntity() : gestureEntity;
    }


    public void setGestureEntity(GestureEntity gestureEntity) {
        this.gestureEntity = gestureEntity;
    }


    public void setLoopStartTime(int loopStartTime) {
        if (videoPlayView != null) {
            videoPlayView.setLoopStartTime(loopStartTime);
        }
    }

    /**
     * The volume is recorded so that onPlay can apply it again when playback starts.
     */
    public void setPlayVolume(float volume) {
        this.volume = volume;
        videoPlayView.setVolume(volume);
    }
}

/*
 * Shows a VideoPlayView under two cover views and a touch layer, so that a clip of the frame can
 * be panned, rotated and scaled by gesture and a time window can loop. When the inner view reports
 * its fitting matrix, onTransformReady copies it and sizes the covers to mask everything outside
 * the visible clip rectangle. It scales the matrix up when the containing rectangle overflows the
 * view, then builds a GestureController. Its move, rotate and scale callbacks post-multiply that
 * same matrix and push it to the inner view. setClipRect and setGestureEntity take effect only if
 * called before the transform arrives.
 */
package com.evrinia.module.mediatoolkit.videoplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.videokit.template.gesture.GestureController;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.ixsatix.videokit.template.gesture.GestureInitEntity;
import com.ixsatix.videokit.util.RectAdaptiveUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VideoTransformView extends RelativeLayout implements
        GestureController.OnControllerListener, VideoPlayView.PlaybackCallback {
    private static final String TAG = VideoTransformView.class.getSimpleName();

    private VideoPlayView playView;

    /**
     * coverA masks the area left of or above the visible rectangle, and coverB masks the area
     * right of or below it.
     */
    private View coverA;
    private View coverB;
    private RectF clipRect;
    public GestureController gestureController;
    private View transformController;
    private Timer timer;
    /**
     * Pixel size of the opened file, used to build the rectangle that must contain the video.
     */
    private int[] videoSize;

    /**
     * Start of the looped window; a negative value disables the loop task.
     */
    private int startTime;
    /**
     * Loop length in milliseconds, used as the Timer delay; zero or less disables looping.
     */
    private int duration;

    private GestureEntity gestureEntity;
    private RectF viewRect;
    private Matrix matrix;
    /**
     * Remembered so that every onPlay applies it again to the player.
     */
    private float volume = 1.f;

    private RotateListener rotateListener;

    public VideoTransformView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_video_player_common_ui, this);
        playView = findViewById(R.id.tvp_video_player);
        transformController = findViewById(R.id.v_transform_controller);
        coverA = findViewById(R.id.v_video_player_cover_a);
        coverB = findViewById(R.id.v_video_player_cover_b);
        playView.setCallback(this);
    }

    /**
     * Example: outer is (0,0,1080,1920) and inner is (0,420,1080,1500). Left edges match, so
     * coverA is 1080 wide and 420 tall. Right edges match, so coverB gets a left margin of 0, a
     * top margin of 1500, a width of 1080 and a height of 420. Any edge that matches makes that
     * cover span the full outer size on that axis.
     */
    private void layoutCovers(RectF inner, RectF outer) {
        RelativeLayout.LayoutParams coverALP = (LayoutParams) coverA.getLayoutParams();
        RelativeLayout.LayoutParams coverBLP = (LayoutParams) coverB.getLayoutParams();
        coverALP.width = (int) (inner.left == outer.left ? outer.width() : (inner.left - outer.left));
        coverALP.height = (int) (inner.top == outer.top ? outer.height() : (inner.top - outer.top));
        coverBLP.leftMargin = (int) (inner.right == outer.right ? 0 : inner.right);
        coverBLP.topMargin = (int) (inner.bottom == outer.bottom ? 0 : inner.bottom);
        coverBLP.width = (int) (outer.right == inner.right ? outer.width() : (outer.right - inner.right));
        coverBLP.height = (int) (outer.bottom == inner.bottom ? outer.height() : (outer.bottom - inner.bottom));
        coverA.setLayoutParams(coverALP);
        coverB.setLayoutParams(coverBLP);
    }

    private boolean handleTouch(View transformController, MotionEvent motionEvent) {
        // Returning the controller's result decides whether the touch layer consumes the event.
        return gestureController.handleTouchEvent(motionEvent);
    }

    @Override
    public void onPrepared() {
        // Called on every play. It schedules a one-shot task that jumps back to startTime after
        // duration ms, which loops a window of the video. Each call replaces the timer, dropping
        // any task scheduled earlier.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        if (startTime < 0 || duration <= 0) {
            return;
        }
        // Example: startTime 2000 and duration 3000. After 3000 ms the task pauses, seeks to 2000
        // and plays, and that play calls onPrepared again, which schedules the next pass.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (playView != null) {
                    playView.pause();
                    playView.seekTo(startTime);
                    playView.play();
                }
            }
        }, duration);
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
        if (playView != null) {
            playView.seekTo(startTime);
        }
    }

    public void open(Uri mUri) {
        // Seeks to 0 with a duration of -1, so no loop task is ever scheduled.
        open(mUri, 0, -1);
    }

    public void open(Uri mUri, int windowStart, int windowDuration) {
        videoSize = MediaUtils.getVideoSize(mUri.getPath());
        // The seek is issued before the inner view opens the source. The player itself is always
        // opened with looping on.
        playView.stop();
        this.startTime = windowStart;
        this.duration = windowDuration;
        if (windowStart >= 0) {
            playView.seekTo(windowStart);
        }
        playView.open(mUri, true);
    }

    @Override
    public void onTransformReady(TextureView textureView, Matrix matrix) {
        // Copied so that gesture changes never alter the matrix object the inner view passed in.
        this.matrix = new Matrix(matrix);
        viewRect = new RectF(0, 0, textureView.getWidth(), textureView.getHeight());
        // Without a clip rect only the matrix and view rect are kept; no covers or gestures are
        // set up.
        if (clipRect == null) {
            return;
        }
        RectF videoRect = new RectF(0, 0, clipRect.width(), clipRect.height());
        RectF currentVideoRect = RectAdaptiveUtil.getAdaptiveCenterRectF(videoRect, viewRect);
        layoutCovers(currentVideoRect, viewRect);
        RectF bound = new RectF(currentVideoRect);
        RectF containRect = RectAdaptiveUtil.getIncludeRectF(new float[]{videoSize[0], videoSize[1]}, currentVideoRect);
        RectF containRectClone = new RectF(containRect);
        float includeScale = 1;
        // Example: a containing rectangle 1350 wide in a 1080-wide view gives a scale of 1.25
        // about the view centre.
        if (containRect.width() > viewRect.width()) {
            // 放到宽方向是放不下的，所以以宽为基准放大
            includeScale = containRect.width() / viewRect.width();
        } else if (containRect.height() > viewRect.height()) {
            // 放到高方向是放不下的，所以以高为基准放大
            includeScale = containRect.height() / viewRect.height();
        }
        this.matrix.postScale(includeScale, includeScale, viewRect.centerX(), viewRect.centerY());
        playView.setTransform(this.matrix);
        Matrix initMatrix = new Matrix();
        // Shifts both rects to coordinates relative to the visible rectangle's top-left corner;
        // for a rectangle with top 420, offsetY is -420. bound and containRectClone keep view
        // coordinates.
        float offsetX = currentVideoRect.left != 0 ? -currentVideoRect.left : 0;
        float offsetY = currentVideoRect.top != 0 ? -currentVideoRect.top : 0;
        initMatrix.postTranslate(offsetX, offsetY);
        initMatrix.mapRect(currentVideoRect);
        initMatrix.mapRect(containRect);
        // 初始化layout操作
        gestureController = new GestureController(new GestureInitEntity(bound, containRectClone, clipRect, containRect), this);
        transformController.setOnTouchListener(this::handleTouch);
        // Applies the entity set through setGestureEntity, which may still be null.
        gestureController.update(gestureEntity);
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onPlay() {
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
     * Cancelling the timer first stops any pending loop pass. After this, playView is null.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (playView != null) {
            if (playView.isPlaying()) {
                playView.stop();
            }
            playView.release();
            playView = null;
        }
    }

    public void pause() {
        if (playView != null && playView.isPlaying()) {
            // Uses stop rather than pause on the inner view, so no position is saved for resuming.
            this.playView.stop();
        }

    }

    /**
     * Valid only after onTransformReady has built the controller from a clip rect.
     */
    public GestureEntity getGestureEntity() {
        return gestureController.getGestureEntity();
    }

    public void adaptScale() {
        gestureController.adaptScale();
    }


    /**
     * 手势的回调
     *
     * @param offsetX x轴偏移量
     * @param offsetY y轴偏移量
     */
    @Override
    public void move(float offsetX, float offsetY) {
        // Offsets are applied after the existing transform, in view pixels.
        matrix.postTranslate(offsetX, offsetY);
        playView.setTransform(matrix);
    }

    @Override
    public void rotate(float rotation) {
        // Rotation is ignored until the first transform has set viewRect, and it turns about the
        // view's centre.
        if (viewRect == null) return;
        matrix.postRotate(rotation, viewRect.centerX(), viewRect.centerY());
        playView.setTransform(matrix);
        if (rotateListener != null) rotateListener.onRotate(rotation);
    }

    @Override
    public void scale(float scale, float centerX, float centerY) {
        // centerX and centerY are fractions of the view size, so (0.5, 0.5) scales about the
        // centre.
        matrix.postScale(scale, scale, viewRect.width() * centerX, viewRect.height() * centerY);
        playView.setTransform(matrix);
    }

    public void setClipRect(RectF clipRect) {
        // Read only when the next transform arrives.
        this.clipRect = clipRect;
    }

    public void setGestureEntity(GestureEntity gestureEntity) {
        this.gestureEntity = gestureEntity;
    }

    public void setLoopStartTime(int windowStart) {
        // Changes the start stored in the inner view's PlayerEntity; the loop task still seeks to
        // startTime.
        if (playView != null)
            playView.setLoopStartTime(windowStart);
    }

    public void setPlayVolume(float volume) {
        this.volume = volume;
        playView.setVolume(volume);
    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    public interface RotateListener {
        void onRotate(float rotation);
    }

}

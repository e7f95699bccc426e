/*
 * Plays a ComplexMediaPlayer into a TextureView that is added after inflation, and relays the
 * player's events to one PlaybackCallback. Playback needs both a data source and a Surface. open
 * builds a PlayerEntity from the Uri's path, and whichever of open or onSurfaceTextureAvailable
 * runs second hands it to the player, after attachSurface has bound the Surface. On each video
 * size change, updateTransform fits the frame into the view, centred, and reports the matrix.
 * release drops the player; open or a new surface texture creates a fresh one and registers this
 * view as its listener again.
 */
package com.evrinia.module.mediatoolkit.videoplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ixsatix.module.tools.base.video.entity.PlayerEntity;

public class VideoPlayView extends RelativeLayout implements TextureView.SurfaceTextureListener, SeekBar.OnSeekBarChangeListener, PlayerEventListener<Long> {
    private static final String TAG = VideoPlayView.class.getSimpleName();

    private TextureView textureView;
    private ComplexMediaPlayer player;
    private Surface surface;

    /**
     * Starts at -1 by -1 so that the first size report always differs and triggers a transform.
     */
    private int[] videoSize = new int[]{-1, -1};
    private PlayerEntity dataSource;
    private boolean looping;

    /**
     * Position captured in pause and sought to on the next play; open resets it to 0.
     */
    private long savedPosition;
    /**
     * View size stored when the surface texture becomes available; updateTransform fits the video
     * into it.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * True once the current player has the Surface. It is cleared on release and when the texture
     * is destroyed, so the next player is given the Surface again.
     */
    private boolean surfaceReady;
    private PlaybackCallback callback;

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new ComplexMediaPlayer();
    }

    /**
     * TextureView stretches the video over the whole view, so these scales shrink it back to its
     * aspect ratio and the translation centres it. Example: a 1080x1920 view and 1920x1080 video
     * give vh 0.5625. Since 1920 > 607.5, vw is 1080 and vh2 is 607, giving scaleX 1, scaleY about
     * 0.316 and yTranslate (1920-607)/2 = 656.
     */
    private void updateTransform(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        float vh = (videoHeight * 1.0f) / videoWidth;
        int vw, vh2;
        if (viewHeight > viewWidth * vh) {
            vw = viewWidth;
            vh2 = (int) (viewWidth * vh);
        } else {
            vw = (int) (viewHeight / vh);
            vh2 = viewHeight;
        }
        float scaleX = (vw * 1.0f) / viewWidth;
        float scaleY = (vh2 * 1.0f) / viewHeight;
        int xTranslate = (viewWidth - vw) / 2;
        int yTranslate = (viewHeight - vh2) / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(xTranslate, yTranslate);
        textureView.setTransform(matrix);
        if (callback != null) {
            callback.onTransformReady(textureView, matrix);
        }
    }

    private void notifyError(Exception e) {
        // Without a callback the error is rethrown as a RuntimeException rather than dropped.
        if (callback == null) {
            throw new RuntimeException(e);
        }
        callback.onError(e);
    }

    private void bindPlayerListener() {
        player.setPlayerEventListener(this);
    }

    private void attachSurface() {
        // Binds the Surface at most once per player and only after one exists, reporting buffering
        // first. surfaceReady is set even when setSurface throws, so a failure is reported once
        // and not retried until release.
        if (!surfaceReady && surface != null) {
            if (callback != null) callback.onBuffering();
            try {
                player.setSurface(surface);
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(e);
            }
            surfaceReady = true;
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onError(int code) {
        // Code -38 returns without any report. Every other code becomes a message passed to
        // notifyError, with unlisted codes named as unknown.
        if (code == -38) return;
        String errorMessage = "Preparation/playback error (" + code + "): ";
        switch (code) {
            case MediaPlayer.MEDIA_ERROR_IO:
                errorMessage += "I/O error";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                errorMessage += "Malformed";
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errorMessage += "Not valid for progressive playback";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorMessage += "Server died";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorMessage += "Timed out";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorMessage += "Unsupported";
                break;
            default:
                errorMessage += "Unknown error";
        }
        notifyError(new Exception(errorMessage));
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Only a real change in size recomputes the transform. It uses the view size stored in
        // onSurfaceTextureAvailable.
        if (videoSize[0] != width || videoSize[1] != height) {
            updateTransform(viewWidth, viewHeight, width, height);
            videoSize = new int[]{width, height};
        }
    }

    public void setTransform(Matrix matrix) {
        // Replaces the fitting matrix with the caller's; postInvalidate may be called from any
        // thread.
        textureView.setTransform(matrix);
        postInvalidate();
    }

    /**
     * Creates a new player if the old one was released. The source is stored even when no Surface
     * exists yet, in which case onSurfaceTextureAvailable sets it on the player later.
     */
    public void open(Uri path, boolean looping) {
        this.looping = looping;
        savedPosition = 0;
        if (player == null) {
            player = new ComplexMediaPlayer();
            bindPlayerListener();
        }
        dataSource = new PlayerEntity.PlayerEntityBuilder(path.getPath())
                .setLoop(looping)
                .build();
        attachSurface();
        if (surface == null || dataSource == null) return;
        player.setVideoItem(dataSource);
    }


    @Override
    public void onProgress(Long aLong) {

    }

    @Override
    public void onStart() {
        if (callback != null) callback.onPlay();
    }

    public void seekTo(int startTime) {
        if (player != null) {
            player.seekTo(startTime);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onComplete4();
    }

    @Override
    public void onRenderStart() {

    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void onRelease() {

    }

    /**
     * With a source, play reloads it into the player and seeks to savedPosition instead of calling
     * player.play. player.play is used only when open was never called. onPrepared is sent to the
     * callback in every case, even with no player.
     */
    public void play() {
        if (player != null) {
            if (dataSource != null) {
                player.setVideoItem(dataSource);
                player.seekTo((int) savedPosition);
            } else {
                player.play();
            }
        }
        if (callback != null) callback.onPrepared();
    }

    public void pause() {
        if (player != null) {
            player.pause();
            // Saving the position here is what lets the next play resume from it.
            savedPosition = player.getCurrentPosition();
        }
        if (callback != null) callback.onPause();
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Later calls become no-ops until open or a new surface texture creates another player;
     * resetting surfaceReady lets that player receive the Surface.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            surfaceReady = false;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the player and then the Surface it was drawing to.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Keeps the screen on while this view is shown. The TextureView is created here so that it
        // is added after any children inflated from XML.
        setKeepScreenOn(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textureView = new TextureView(getContext());
        addView(textureView, lp);
        textureView.setSurfaceTextureListener(this);
        // Registers this view on the player made in the constructor.
        bindPlayerListener();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * May run before or after open. The source is set only if one exists, nothing is playing and
     * no position is saved, that is, after open and before any pause.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (player == null) {
            player = new ComplexMediaPlayer();
            bindPlayerListener();
        }
        this.viewWidth = width;
        this.viewHeight = height;
        this.surface = new Surface(surface);
        attachSurface();
        if (dataSource != null && !player.isPlaying() && savedPosition == 0) {
            player.setVideoItem(dataSource);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        release();
        this.surface.release();
        this.surface = null;
        // Returning false leaves the SurfaceTexture itself for the caller to release, per
        // TextureView's contract; only the wrapping Surface is released here.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 回调用来做放置Cover之类的设置
     */
    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * Changes the current PlayerEntity in place and has no effect before open.
     */
    public void setLoopStartTime(int startTime) {
        if (dataSource != null)
            dataSource.startTime = startTime;
    }

    public void setVolume(float volume) {
        if (player != null)
            player.setVolume(volume);
    }

    /**
     * onPrepared is sent from play() rather than by the player. onComplete4 relays the player's
     * completion, and onTransformReady follows each video size change.
     */
    public interface PlaybackCallback {

        void onPrepared();

        void onTransformReady(TextureView ttv, Matrix matrix);

        void onError(Exception e);

        void onPlay();

        void onPause();

        void onBuffering();

        void onComplete4();

    }
}

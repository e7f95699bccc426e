/*
 * Plays a local video, named by the video_path extra, full screen with a progress control and an
 * optional help overlay. onContentReady finds the views, registers for surface callbacks and wires
 * the play, pause and exit buttons; once the surface exists, surfaceCreated resets and
 * asynchronously prepares the one MediaPlayer, and onPrepared sizes the surface to fit the screen
 * and seeks to the saved position. Playback starts only when play is pressed after preparation,
 * and a timer then pushes the position to the progress view. The prepared flag, seekPosition and
 * the timer are shared across these callbacks; onDestroy releases the player.
 */
package com.ixsatix.focoplatform.ui;

import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsatix.focoplatform.R;
import com.ixsatix.focoplatform.base.FocoViewBindingActivity;
import com.ixsatix.focoplatform.databinding.ActivityCommonVideoPlayBinding;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.widgets.video.PlayVideoTimeProgressView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放界面
 *
 */
public class VideoPlayActivity extends FocoViewBindingActivity<ActivityCommonVideoPlayBinding> implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    /**
     * One player for the activity's life: preparePlayer resets it for each new surface, and
     * onDestroy releases it and sets the field to null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * True from onPrepared until the next reset or error; it guards start, stop and seekTo, which
     * need a prepared player.
     */
    private boolean prepared;
    private SurfaceHolder surfaceHolder;

    /*播放相关参数*/
    private String videoPath;
    private boolean showHelp;
    /**
     * Position to seek to after preparing; surfaceDestroyed stores the current position here, and
     * onPrepared sets it back to 1 after using it.
     */
    private int seekPosition = 1;

    private Timer progressTimer;

    protected SurfaceView surfaceView;
    protected PlayVideoTimeProgressView progressView;
    protected View topTitleLayout;
    protected View helpView;

    /**
     * 计算缩放比例
     *
     * @param videoSize     视频尺寸
     * @param ViewPortSize  视图尺寸
     * @return 缩放比例
     */
    private float computeScale(Point videoSize, Point ViewPortSize) {
        // Taking the larger ratio and dividing both sides by it fits the whole video inside the
        // viewport. Example: a 1920x1080 video on a 1080x2340 screen gives ratios 1.78 and 0.46;
        // 1.78 wins, so the surface becomes 1080x608.
        float widthScale = (float) videoSize.x / (float) ViewPortSize.x;
        float heightScale = (float) videoSize.y / (float) ViewPortSize.y;
        return widthScale >= heightScale ? widthScale : heightScale;
    }

    /**
     * 初始化进度控件及其点击事件
     */
    private void inflateBinding() {
        // Shows the duration read from the file, at position 0, before the player is prepared.
        progressView.updateProgress(MediaUtils.getVideoDuration(videoPath), 0);

        progressView.setPlayOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before preparation a press only keeps the play button showing.
                if (!prepared) {
                    progressView.setPlayButtonVisibility(true);
                    return;
                }
                progressView.setTopTitleLayoutVisibility(false);
                if (showHelp) {
                    helpView.setVisibility(View.GONE);
                }
                mediaPlayer.start();
                startProgressTimer();
            }
        });

        progressView.setPauseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
            }
        });
        progressView.setExitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
                finish();
            }
        });
    }

    private void startProgressTimer() {
        // Cancelling any earlier timer first keeps at most one running, so repeated play presses
        // do not stack timers.
        stopProgressTimer();
        progressTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    progressView.updateProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                }
            }
        };
        // The task runs on the timer's own thread, first at once and then every 10 ms, and updates
        // the view only while playing.
        progressTimer.schedule(timerTask, 0, 10);
    }

    private void stopProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private void preparePlayer() {
        try {
            prepared = false;
            // reset returns the player to idle so a data source can be set again, which each new
            // surface requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);
            // preparePlayer is called from surfaceCreated, so the holder's surface exists when it
            // is set as the display.
            mediaPlayer.setDisplay(this.surfaceView.getHolder());
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // Preparation is asynchronous; prepared turns true only in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Setup errors are only logged; prepared stays false, so play presses do nothing.
            Logger.log("VideoPlayActivity", "line:210--GuidVideoActivity--Play--error");
        }
    }

    private void pausePlayback() {
        stopProgressTimer();
        // pause is called only while playing, and the controls and help view are shown again
        // either way.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        progressView.setPlayButtonVisibility(true);
        progressView.setTopTitleLayoutVisibility(true);
        if (showHelp) {
            helpView.setVisibility(View.VISIBLE);
        }
    }

    private void releasePlayer() {
        stopProgressTimer();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // stop is skipped for a player that never finished preparing or hit an error, which goes
        // straight to release.
        if (prepared) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    /**
     * 初始化ViewBinding基础化之后的内容
     */
    @Override
    protected void onContentReady() {

        progressView = findViewById(R.id.play_video_time_layout);
        surfaceView = findViewById(R.id.video_surface);
        topTitleLayout = findViewById(R.id.top_title_layout);
        helpView = findViewById(R.id.tv_video_help);



        //初始化必要的流程
        progressView.bindViews();
        progressView.setTopTitleLayoutBackgroundColor(getResources().getColor(R.color.gray_fa292929));
        progressView.setBottomProgressLayoutBackgroundDrawableId(R.drawable.icon_gray_shadow);
        topTitleLayout.setAlpha(0.65F);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("video_path");
        showHelp = intent.getBooleanExtra("show_help", false);
        if (showHelp) {
            helpView.setVisibility(View.VISIBLE);
            // The empty listener makes the help view take taps, so they do not reach the views
            // beneath it.
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Runs after videoPath is read, since it measures that file's duration.
        inflateBinding();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The end of playback brings back the controls and help view and fills the progress bar.
        topTitleLayout.setVisibility(View.VISIBLE);

        progressView.setPlayButtonVisibility(true);
        if (prepared) {
            progressView.updateProgress(this.mediaPlayer.getDuration(), this.mediaPlayer.getDuration());
        }

        if (showHelp) {
            helpView.setVisibility(View.VISIBLE);
        }
        if (prepared) {
            // Rewinds so the next play press starts from the beginning.
            mediaPlayer.seekTo(0);
        }
        stopProgressTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released after the superclass teardown, then the field is
        // cleared.
        releasePlayer();
        mediaPlayer = null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.v("Play Error:::", "onError called");
        // Any error marks the player unprepared; returning false makes MediaPlayer also call
        // onCompletion, which then skips the duration update and the seek.
        prepared = false;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.v("Play Error:::", "MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.v("Play Error:::", "MEDIA_ERROR_UNKNOWN");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the timer and pauses, so the user must press play again to
        // resume.
        pausePlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        Point viewPort = new Point();
        // The display size in pixels serves as the viewport for computeScale.
        getWindowManager().getDefaultDisplay().getSize(viewPort);
        Point videoSize = new Point(videoWidth, videoHeight);
        float scale = computeScale(videoSize, viewPort);

        int newWidth = Math.round((float) videoSize.x / scale);
        int newHeight = Math.round((float) videoSize.y / scale);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(newWidth, newHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(lp);
        // Restores the position saved in surfaceDestroyed, then resets it to 1 so a later fresh
        // prepare starts near the beginning.
        mediaPlayer.seekTo(seekPosition);
        seekPosition = 1;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.v("Seek Completion", "onSeekComplete called");
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v("Video Size Change", "onVideoSizeChanged called");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.v("Surface Change:::", "surfaceChanged called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Preparing waits for the surface because setDisplay needs it; returning to the screen
            // creates a new surface and so a fresh prepare.
            preparePlayer();
        } catch (IllegalStateException e) {
            Log.v("Surface Created:::", "prepareAsync failed!");
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.v("Surface Destory:::", "surfaceDestroyed called");
        //保存seek
        if (null != mediaPlayer) {
            // The position saved here is sought back to in onPrepared after the next
            // surfaceCreated.
            seekPosition = mediaPlayer.getCurrentPosition();
        }
    }
}

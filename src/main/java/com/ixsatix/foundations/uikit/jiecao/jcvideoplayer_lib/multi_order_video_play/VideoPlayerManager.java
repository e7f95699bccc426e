/*
 * Plays an ordered list of trimmed UrlData items as one continuous timeline. The shared singleton
 * prepares each item through a MediaPlayerSwitcher, either as video on the renderer's
 * SurfaceTexture or as an image in the cover view, and seeks it to its trim start once prepared. A
 * 100 ms Timer task reports overall and per-item progress to the single PlaybackCallback and calls
 * checkProgress, which moves to the next item near each trim end. The renderer is built on a
 * background thread when the TextureView surface appears, and resume does nothing until that
 * thread finishes.
 */
package com.ixsatix.foundations.uikit.jiecao.jcvideoplayer_lib.multi_order_video_play;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsatix.foundations.sdk.core.VideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerManager implements TextureView.SurfaceTextureListener {
    public interface PlaybackCallback {
        void onLoadingStart();

        void onPlayProgress(float progress);

        void onCutProgress(int cutIndex, float progress);

        void onLoadingEnd();

        void onPlayCompleted();
    }

    private static VideoPlayerManager instance;
    /**
     * isPlaying and isPaused compare against these; state starts at 0, STATE_IDLE.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_PLAYING = 1;
    private final int STATE_PAUSED = 2;
    private final int STATE_STOPPED = 3;
    private final int STATE_PREPARING = 4;
    /**
     * volatile because the renderer thread writes it while the main and Timer threads read it.
     */
    private volatile MediaRenderer renderer;
    private volatile Thread renderThread;
    private TextureView textureView;
    private ImageView coverImage;
    private PlaybackCallback callback;
    private Timer progressTimer;
    private ProgressTask progressTask;

    /**
     * 双播放器
     */
    private MediaPlayerSwitcher dualPlayer = new MediaPlayerSwitcher();

    private List<UrlData> urlList;
    private float volume = 1.0f;
    private int state = 0;
    private int currentIndex = -1;
    private Handler handler = new Handler();
    /**
     * Counts seek retries for one item; the map is cleared whenever a new index appears, so it
     * holds at most one entry.
     */
    private HashMap<Integer, Integer> seekRetryCounts = new HashMap<>();

    {
        urlList = new ArrayList<>();
    }

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    private void applyTransform(int width, int height) {
        if (renderer == null) {
            return;
        }
        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        int cWidth = params.width;
        int cHeight = params.height;

        // Center-crop: the larger ratio makes the video cover the whole area, and the rectangle is
        // centered. With layout params of 1000x1000 and a 1920x1080 video, the scale is 0.93,
        // giving 1778x1000 at x -389, y 0.
        float scale = Math.max((float) cWidth / width, (float) cHeight / height);
        int w = Math.round(scale * width);
        int h = Math.round(scale * height);
        int x = (cWidth - w) / 2;
        int y = (cHeight - h) / 2;

        renderer.setDisplayRect(x, y, w, h);
    }

    private void playIndex(int index, boolean preview) {
        // Set one before the target so that playNext lands exactly on index.
        currentIndex = index - 1;
        playNext(preview);

        state = STATE_PLAYING;

        // 开始播放定时器
        startProgressTimer();
    }

    private void playUrl(String url, final int startPosition, int duration, final float volume, final boolean autoStart) {
        state = STATE_PREPARING;

        final MediaPlayer.OnPreparedListener listener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.seekTo(startPosition);
                mp.setVolume(volume, volume);
                if (autoStart) {
                    mp.start();
                    state = STATE_PLAYING;
                } else {
                    state = STATE_PAUSED;
                }
                // transform
                applyTransform(mp.getVideoWidth(), mp.getVideoHeight());
            }
        };
        if (VideoUtils.isVideo(url)) {
            // 真实视频
            coverImage.setVisibility(View.INVISIBLE);

            // Without a ready renderer, preparation is deferred to the polling preparePlayer.
            if (renderer != null && renderer.getSurfaceTexture() != null) {
                dualPlayer.prepareVideo(renderer.getSurfaceTexture(), url, listener);
            } else {
                // 等待，稍后重试
                preparePlayer(url, listener);
            }
        } else {
            coverImage.setVisibility(View.VISIBLE);

            dualPlayer.prepareCover(coverImage, url, duration, listener);
        }
    }

    private void preparePlayer(final String url, final MediaPlayer.OnPreparedListener listener) {
        // Re-posts itself every 200 ms until the renderer has a SurfaceTexture, then prepares with
        // the same url and listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (renderer != null && renderer.getSurfaceTexture() != null) {
                    dualPlayer.prepareVideo(renderer.getSurfaceTexture(), url, listener);
                } else {
                    // 等待，稍后重试
                    preparePlayer(url, listener);
                }
            }
        }, 200);
    }

    /**
     * @param preview 是否继续预播
     */
    private void playNext(boolean preview) {
        int nextIndex = currentIndex + 1;
        // Past the last item, playback stops, the callback (which must be set) is told, and the
        // index returns to -1, so the next resume starts from item 0.
        if (nextIndex >= urlList.size()) {
            // 播放完毕
            stop();
            callback.onPlayCompleted();
            currentIndex = -1;
        } else {
            switchTo(nextIndex, preview);
        }
    }

    private void switchTo(int index, boolean autoStart) {
        currentIndex = index;
        UrlData data = urlList.get(currentIndex);
        playUrl(data.mUrl, data.mStartTime, data.mDuration, volume, autoStart);
    }

    private void checkProgress() {
        int index = currentIndex;
        if (index >= 0 && index < urlList.size()) {
            // 检查是否播放完毕
            UrlData data = urlList.get(index);
            int cutDuration = dualPlayer.getCurrentPosition();
            // A position before the trim start means the seek has not taken effect. Retries target
            // the start plus 1000, 2000 and 3000 ms, and from the fourth check on the item is left
            // alone.
            if (cutDuration < data.mStartTime) {
                if (!seekRetryCounts.containsKey(index))
                    seekRetryCounts.clear();
                Integer value = seekRetryCounts.get(index);
                if (value == null)
                    value = 0;
                value++;
                seekRetryCounts.put(index, value);
                if (value > 3)
                    return;

                // 定位失败时向后偏移重试
                dualPlayer.seekTo(data.mStartTime + value * 1000);
            } else if (cutDuration >= data.mEndTime - 100) {
                // Reached within 100 ms, one Timer period, of the trim end, e.g. at 4900 for
                // mEndTime 5000; posted because this runs on the Timer thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playNext(true);
                    }
                });
            }
        }
    }

    private void releaseRenderer() {
        if (renderer != null) {
            try {
                renderer.finalize();
                renderer = null;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 显示封面
     */
    private void showCover() {
        if (coverImage == null) {
            return;
        }
        // A tag on the cover view is read as a video url and its frame at 0 is shown; with no tag
        // the view is cleared to black.
        if (coverImage.getTag() != null) {
            String url = (String) coverImage.getTag();
            Bitmap cover = VideoUtils.getVideoThumbnail(url, 0);
            coverImage.setImageBitmap(cover);
        } else {
            coverImage.setImageBitmap(null);
            coverImage.setBackgroundColor(Color.BLACK);
        }
        coverImage.setVisibility(View.VISIBLE);
    }

    private void hideCover() {
        if (coverImage.getVisibility() == View.VISIBLE) {
            coverImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @param percent [0~1]
     */
    public void seekByProgress(float percent) {
        // Example with trimmed lengths 4000 and 6000: percent 0.5 gives 5000, which exceeds 4000,
        // so index becomes 1 with cutProgress 4000. If item 1 is current, the player seeks to its
        // mStartTime + 1000; otherwise item 1 plays from its trim start. A value exactly at an
        // item's end selects that item.
        int progress = Math.round(percent * getCutDuration2());
        int cutProgress = 0;    // 截取后的进度
        int index = 0;

        // 首先定位到哪一个
        for (int i = 0; i < urlList.size(); i++) {
            // 找到进度落在哪一个区域
            if (progress <= cutProgress + urlList.get(i).getCutDuration()) {
                index = i;
                break;
            }
            // 累加
            cutProgress += urlList.get(i).getCutDuration();
        }

        if (index != currentIndex) {
            // 直接播放
            playIndex(index, true);
        } else {
            progress = urlList.get(index).mStartTime + progress - cutProgress;
            dualPlayer.seekTo(progress);
        }
    }

    public void playIndex(int index) {
        playIndex(index, true);
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this);
    }

    public void setCoverView(ImageView coverImage) {
        this.coverImage = coverImage;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取视频数量
     */
    public int getUrlCount() {
        return urlList.size();
    }

    public void setVolume(float vol) {
        try {
            // Kept for items prepared later, copied onto every item and applied to the current
            // player.
            this.volume = vol;
            for (UrlData data : urlList)
                data.mVolume = vol;
            dualPlayer.setVolume(vol);
        } catch (Exception ignored) {
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        // 渲染器还没有加载好
        if (renderThread != null)
            return;
        // Reached only after the renderer thread has cleared renderThread.
        hideCover();

        // Not paused means idle, stopped or finished, so playback continues after currentIndex,
        // which is item 0 after stop.
        if (isPaused()) {
            dualPlayer.start();
        } else {
            // 从头开始播放
            playNext(true);
            // 开始播放定时器
            startProgressTimer();
        }
        state = STATE_PLAYING;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        dualPlayer.pause();
        state = STATE_PAUSED;
    }

    /**
     * 停止播放
     */
    public void stop() {
        dualPlayer.release();
        state = STATE_STOPPED;
        currentIndex = -1;
        showCover();
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /**
     * 获取音量
     */
    public float getVolume() {
        return volume;
    }

    /**
     * 获取当前进度
     */
    public int getCurrentPosition() {
        int p = 0;
        // Untrimmed: earlier items add their full mDuration, then the raw player position is
        // added.
        for (int i = 0; i < currentIndex; i++) {
            p += urlList.get(i).mDuration;
        }
        p += dualPlayer.getCurrentPosition();
        return p;
    }

    /**
     * 获取截取后的进度
     */
    public int getCutCurrentPosition() {
        // Example: an earlier trimmed length of 4000 and a current item trimmed from 2000 with the
        // player at 3500 give 4000 + 1500 = 5500.
        int p = 0;
        for (int i = 0; i < currentIndex; i++) {
            p += urlList.get(i).getCutDuration();
        }
        int index = currentIndex;
        if (index >= 0 && index < urlList.size()) {
            UrlData data = urlList.get(index);
            int m = dualPlayer.getCurrentPosition();
            p += (m - data.mStartTime);
        }
        return p;
    }

    /**
     * 获取剪切后的视频时长
     */
    public int getCutDuration2() {
        int sum = 0;
        for (UrlData data : urlList)
            sum += data.getCutDuration();
        return sum;
    }

    /**
     * 开始播放进度定时器
     */
    public void startProgressTimer() {
        stopProgressTimer();

        // 开始定时器
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        // Runs at once, then every 100 ms on the Timer's own thread.
        progressTimer.schedule(progressTask, 0, 100);
    }

    public void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        if (callback != null) {
            callback.onLoadingStart();
        }
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Built off the main thread; if a surface destroy or a newer callback has since
                // replaced renderThread, this renderer is discarded under the lock.
                MediaRenderer created = new SurfaceMediaRenderer(textureView.getContext(), surface, width, height);
                synchronized (VideoPlayerManager.this) {
                    if (renderThread != Thread.currentThread()) {
                        try {
                            created.finalize();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        return;
                    }
                    renderer = created;
                }
                // Polls every 100 ms until the renderer exposes its SurfaceTexture or this thread
                // is superseded.
                while (true) {
                    if (created.getSurfaceTexture() != null || renderThread != Thread.currentThread()) {
                        break;
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                synchronized (VideoPlayerManager.this) {
                    if (renderThread != Thread.currentThread()) {
                        return;
                    }
                    // Clearing this lets resume proceed; onLoadingEnd then runs on this background
                    // thread, and only if the thread was not superseded.
                    renderThread = null;
                }
                if (callback != null) {
                    callback.onLoadingEnd();
                }
            }
        });
        renderThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Nulling renderThread under the lock makes any in-progress renderer thread drop its work.
        synchronized (this) {
            renderThread = null;
            releaseRenderer();
        }
        stop();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // Player IllegalStateExceptions are swallowed so that the periodic task continues; an
            // uncaught exception would end the Timer thread.
            try {
                if (isPlaying() && callback != null) {
                    float progress = getCutCurrentPosition() / (float) getCutDuration2();
                    callback.onPlayProgress(Math.min(1, progress));

                    // 截取后每个视频的进度
                    int cutIndex = currentIndex;
                    if (cutIndex >= 0 && cutIndex < urlList.size()) {
                        UrlData cutData = urlList.get(cutIndex);
                        // The fraction of the current trim window, e.g. start 2000, trimmed length
                        // 4000 and position 3000 give 0.25.
                        float cutProgress = (dualPlayer.getCurrentPosition() - cutData.mStartTime) / (float) cutData.getCutDuration();
                        callback.onCutProgress(cutIndex, cutProgress);
                    }

                    checkProgress();
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }
}

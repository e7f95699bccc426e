/*
 * Lets the user choose a slice of a background audio track and its volume for a template video,
 * and previews the result. The host must call open() before initView() runs, because initView()
 * reads the frame data, capture config, audio path, times and volume that open() stores.
 * initView() wires the volume seek bar, mute icon and cutout track, preloads the audio player and
 * calls startPreviewTask(). That task either replays an existing preview file or renders a new one
 * through PreviewHelper, whose listener posts progress and completion back to the UI thread.
 * Moving the track reports the range to the listener and reseeks playback, and confirming returns
 * start, end and volume as a fragment result.
 */
package com.evrinia.module.mediaprocessor.audiocutout;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.videokit.listener.ExecuteSimpleListener;
import com.ixsatix.videokit.template.LottieManager;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.preview.PreviewHelper;
import com.ixsatix.videokit.util.RectAdaptiveUtil;
import com.evrinia.component.utils.ThreadUtils;
import com.evrinia.module.base.BaseFragment;
import com.evrinia.module.mediaprocessor.commonview.SquareProgressView;
import com.evrinia.module.mediaprocessor.template.AudioPlayer;
import com.evrinia.module.mediaprocessor.template.TemplateManager;
import com.evrinia.module.mediatoolkit.audiocut.AudioCutoutView;
import com.evrinia.module.mediatoolkit.videoplayer.VideoTransformView;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class AudioCutoutFragment extends BaseFragment {

    private static final String TAG = AudioCutoutFragment.class.getSimpleName();
    public static final String KEY_AUDIO_START_TIME = "key_audio_start_time";
    public static final String KEY_AUDIO_END_TIME = "key_audio_end_time";
    public static final String KEY_AUDIO_VOLUME = "key_audio_volume";
    /**
     * Length of the cut window handed to the cutout view; open() sets it from the duration.
     */
    private int mCutTimeMs;
    /**
     * Start time given to open(), used only to place the cutout view's initial window.
     */
    private int mInitTimeMs;
    private float mAudioVol;
    /**
     * Current start of the chosen range; slides update it, and it is used for seeks and for the
     * returned result.
     */
    private int mStartTimeMs;
    /**
     * Set only in open(); the confirmed end time is this start plus this duration.
     */
    private int mDurationMs;
    /**
     * Volume to restore on unmute, as seek-bar progress from 0 to 100; open() seeds it by
     * truncating volume × 100, so 0.5 gives 50.
     */
    private int mLastProgress;
    private boolean mIsRepeat;
    private SeekBar mAudioSeekBar;
    private ImageView mVolumeLogo;
    private TextView mVideoVolume;
    private VideoTransformView mVideoPlayerView;
    private String mAudioPath;
    private AudioPlayer mAudioPlayer;
    private AudioCutoutView mAudioCutoutView;
    private SquareProgressView mProgressView;
    private CaptureModel mConfig;
    private ImageView mIvCover;
    private PreviewHelper mPreviewHelper;
    private KeyFramesData mFramesData;
    private Uri mVideoUri;
    /**
     * Ensures the audio is handed to the cutout view only once, even if a global layout fires
     * again.
     */
    private boolean mInitAudioPath = false;
    /**
     * Set by resizeMaskArea() so the container's layout listener stops resizing after the first
     * time.
     */
    private boolean mIsMaskAreaResized = false;
    /**
     * 375dp in pixels, used as the height of the preview mask area.
     */
    private int _375DP;
    public static final int REQUEST_CODE_AUDIO_EDIT = 103;
    private OnMusicEditListener mOnMusicEditListener;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_cut_out;
    }

    @Override
    protected void onCreatingView(@Nullable Bundle savedInstanceState) {
        super.onCreatingView(savedInstanceState);
        initView();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        mCommonAnimator = new FragmentAnimator(R.anim.anim_y_open_enter,R.anim.anim_y_close_exit,
                R.anim.anim_y_close_enter,R.anim.anim_y_open_exit);
        return mCommonAnimator;
    }

    private void initView() {
        // Computed once here and reused as the height of the area that resizeMaskArea() fits.
        _375DP = DensityUtils.dp2px(_mActivity, 375.0F);
        mIvCover = mContainer.findViewById(R.id.iv_cover);
        mProgressView = mContainer.findViewById(com.ixsatix.ab.R.id.progress);
        TextView mTvTitle = mContainer.findViewById(com.ixsatix.video.R.id.tv_bottom_menus_text);
        LinearLayout mLlCancel = mContainer.findViewById(com.ixsatix.video.R.id.ll_edit_cancel);
        LinearLayout mLlconfirm = mContainer.findViewById(com.ixsatix.video.R.id.ll_edit_ok);

        mVideoPlayerView = mContainer.findViewById(R.id.fl_video_player);
        mVideoVolume = mContainer.findViewById(R.id.tv_audio_volume_info);
        mVolumeLogo = mContainer.findViewById(R.id.iv_volume_logo);
        // The seek bar is looked up below this, but the lambda only runs on a click, after
        // initView() has finished.
        mVolumeLogo.setOnClickListener(v -> {
            // Toggle mute: mute if audible, otherwise restore the last volume
            if (mAudioSeekBar.getProgress() != 0) {
                mVolumeLogo.setBackgroundResource(R.drawable.ic_mockup_icon_mute_d);
                mAudioVol = 0;
                // setProgress fires the seek bar's onProgressChanged, which also refreshes the
                // label and icon.
                mAudioSeekBar.setProgress(0);
            } else if (mLastProgress != 0) {
                mVolumeLogo.setBackgroundResource(R.drawable.ic_mockup_icon_mute);
                mAudioVol = mLastProgress / 100.0f;
                mAudioSeekBar.setProgress(mLastProgress);
            }
            // Runs after either branch; if both progress and mLastProgress are 0, it just
            // reapplies the current volume.
            mAudioPlayer.setVolume(mAudioVol);
        });
        mAudioSeekBar = mContainer.findViewById(R.id.sb_audio_volume);
        mAudioCutoutView = mContainer.findViewById(R.id.acv_audio_cut_out_view);
        mAudioPlayer = new AudioPlayer();
        mTvTitle.setText(getString(R.string.video_template_edit));
        mLlCancel.setOnClickListener(this::onCancelClicked);
        mLlconfirm.setOnClickListener(this::onOkClicked);
        // onProgressChanged fires for drags and for programmatic setProgress alike, so label, icon
        // and player volume stay in step; progress 40 gives volume 0.4.
        mAudioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mVideoVolume.setText(String.valueOf(progress));
                if (progress == 0) {
                    mVolumeLogo.setBackgroundResource(R.drawable.ic_mockup_icon_mute_d);
                } else {
                    mVolumeLogo.setBackgroundResource(R.drawable.ic_mockup_icon_mute);
                }
                mAudioVol = progress / 100.0f;
                mAudioPlayer.setVolume(mAudioVol);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Remember the volume so that unmuting can restore it
                mLastProgress = seekBar.getProgress();
            }
        });
        // Parsed once; the same preview path is checked for existence before each replay.
        mVideoUri = Uri.parse(TemplateManager.getInstance().getPreviewPath());
        mAudioCutoutView.setAudioTrackSlideListener(new AudioCutoutView.TrackSlideListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onSlideChanged(long start, long end, boolean isRepeat) {
                // The track reports longs, which are truncated to int milliseconds here.
                mStartTimeMs = (int) start;
                mIsRepeat = isRepeat;
                if (mOnMusicEditListener != null){
                    mOnMusicEditListener.onEdited((int)start, (int)end, mIsRepeat);
                }
                boolean isChange = mFramesData.isChange();
                // Replay only when the rendered preview is still valid
                if (!isChange && FileUtils.fileExists(TemplateManager.getInstance().getPreviewPath())) {
                    playVideoWithBgAudio(mStartTimeMs);
                }
            }

            @Override
            public void onLoadEnd() {
            }
        });
        // Removes itself on the first layout pass, so the audio is handed to the cutout view and
        // the seek bar is synced only after the view is laid out.
        mAudioCutoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAudioCutoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!mInitAudioPath){
                    mAudioCutoutView.setAudio(mAudioPath, mCutTimeMs ,mInitTimeMs);
                    setSeekBar(mAudioSeekBar, mVideoVolume, mAudioVol);
                    mInitAudioPath = true;
                }
            }
        });
        if (!TextUtils.isEmpty(mAudioPath)) {
            // Preloads the chosen audio at the stored start, cut length and volume; skipped when
            // open() supplied no path.
            mAudioPlayer.load(mAudioPath, mStartTimeMs, mCutTimeMs, mAudioVol, true);
        }
        // Stays registered but does nothing once mIsMaskAreaResized is true.
        mContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!mIsMaskAreaResized) {
                    resizeMaskArea(mContainer.getWidth(), _375DP);
                }
            }
        });
        startPreviewTask();
    }

    private void onCancelClicked(View view) {
        pop();
    }

    /**
     * Returns the range and volume; for example, start 2000 and duration 15000 give an end time of
     * 17000.
     */
    private void onOkClicked(View view) {
        Bundle bd = new Bundle();
        bd.putInt(KEY_AUDIO_START_TIME, mStartTimeMs);
        bd.putInt(KEY_AUDIO_END_TIME, mStartTimeMs + mDurationMs);
        bd.putFloat(KEY_AUDIO_VOLUME, mAudioVol);
        setFragmentResult(Activity.RESULT_OK, bd);
        pop();
    }

    /**
     * Cancels the preview render before releasing the players; nulling mVideoPlayerView makes a
     * late onFinishedPreview skip playback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTask();
        if (mVideoPlayerView != null){
            mVideoPlayerView.release();
            mVideoPlayerView = null;
        }
        if (mAudioPlayer != null){
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        pop();
        return true;
    }

    public static AudioCutoutFragment newInstance() {
        return new AudioCutoutFragment();
    }

    /**
     * Only stores state; it must run before the view is created so that initView() and
     * startPreviewTask() see these values.
     */
    public void open(KeyFramesData frameData,CaptureModel captureModel,
                     String audioPath ,int startTime,int duration,float audioVol,
                     OnMusicEditListener listener){
        mStartTimeMs = startTime;
        mDurationMs = duration;
        mFramesData = frameData;
        mOnMusicEditListener = listener;
        mConfig = captureModel;
        mAudioPath = audioPath;
        mCutTimeMs = duration;
        mInitTimeMs = startTime;
        mAudioVol = audioVol;
        mLastProgress = (int) (audioVol * 100.0F);
    }


    /**
     * Skips the update when the value is unchanged.
     */
    public void setProgress(int progress) {
        if (mProgressView.getCurrentProgress() != progress) {
            mProgressView.setCurrentProgress(progress);
        }
    }

    /**
     * Cover image and progress view are always shown or hidden together.
     */
    public void showProcessTip(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mProgressView.setVisibility(visibility);
        mIvCover.setVisibility(visibility);
    }


    public void startPreviewTask() {
        // Does nothing if open() has not supplied the config and frame data.
        if (mConfig == null || mFramesData == null) {
            return;
        }
        boolean isChange = mFramesData.isChange();
        // Reuse the existing preview if nothing changed, otherwise render a new one
        if (!isChange && FileUtils.fileExists(TemplateManager.getInstance().getPreviewPath())) {
            playVideoWithBgAudio(mStartTimeMs);
            showProcessTip(false);
        } else {
            // While rendering, the cover shows the background video's image, center-cropped,
            // behind the progress view.
            RequestBuilder mGlideRequest = Glide.with(_mActivity)
                    .load(mConfig.backgroundVideo)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .dontAnimate()
                    .centerCrop();
            mGlideRequest.into(mIvCover);
            showProcessTip(true);
            // Hides the player during rendering; it is shown again in playVideoWithBgAudio().
            videoCotroller(false);
            LottieAnimationView lottieView = LottieManager.getInstance().getLottieAnimationView();
            PreviewHelper.PreviewEntity previewEntity = new PreviewHelper.PreviewEntity.PreviewBuild()
                    .setCaptureModel(mConfig)
                    .setKeyFramesData(mFramesData)
                    .setLottieView(lottieView)
                    .setPreviewPath(TemplateManager.getInstance().getPreviewPath())
                    .build();
            // Kept in a field so cancelTask() can stop this render.
            mPreviewHelper = new PreviewHelper(getContext(), previewEntity);
            mPreviewHelper.executeTask(mListener);
        }
    }


    public void videoCotroller(boolean isOpen) {
        // INVISIBLE rather than GONE, so the player keeps its layout space while hidden.
        int visibilityFlag = isOpen ? View.VISIBLE : View.INVISIBLE;
        if (mVideoPlayerView != null) {
            mVideoPlayerView.setVisibility(visibilityFlag);
        }
    }

    public void cancelTask() {
        if (mPreviewHelper != null) {
            mPreviewHelper.cancelTask();
            mPreviewHelper = null;
        }
    }

    /**
     * Shows and reopens the preview video, then pauses the audio if it is playing and seeks it to
     * the range start.
     */
    private void playVideoWithBgAudio(int startTime) {
        videoCotroller(true);
        mVideoPlayerView.open(mVideoUri);
        if (mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
        }
        mAudioPlayer.seekTo(startTime);
    }


    /**
     * Fits the cover and progress views to the video's aspect ratio within the given area.
     */
    private void resizeMaskArea(int screenW, int screenH) {
        // Target size comes from RectAdaptiveUtil given the video's pixel size and the available
        // area.
        int[] vs = MediaUtils.getVideoSize(mConfig.backgroundVideo);
        float[] viewArea = {screenW, screenH};
        float[] videoArea = {vs[0], vs[1]};
        float[] adaptiveArea = RectAdaptiveUtil.getAdaptiveArea(videoArea, viewArea);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) adaptiveArea[0],
                (int) adaptiveArea[1]);
        // A single LayoutParams instance is shared by both views, so they get the same size and
        // horizontal centering.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mProgressView.setLayoutParams(layoutParams);
        mIvCover.setLayoutParams(layoutParams);
        mIsMaskAreaResized = true;
    }


    /**
     * Render callbacks post each UI change through ThreadUtils.runOnUiThread before touching
     * views.
     */
    private ExecuteSimpleListener mListener = new ExecuteSimpleListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int p) {
            ThreadUtils.runOnUiThread(() -> updateProgress(p));
        }

        @Override
        public void onError() {
            ThreadUtils.runOnUiThread(() -> hideProcessTip());
        }

        @Override
        public void onSuccess() {
            // Clears the change flag so later slides replay the new preview instead of
            // re-rendering.
            mFramesData.setChange(false);
            ThreadUtils.runOnUiThread(() -> onFinishedPreview());
        }

        @Override
        public void onCanceled() {
            ThreadUtils.runOnUiThread(() -> hideCanceledTip());
        }

        private void updateProgress(int progress) {
            setProgress(progress);
        }

        private void hideProcessTip() {
            showProcessTip(false);
        }

        private void hideCanceledTip() {
            showProcessTip(false);
        }

        private void onFinishedPreview() {
            // Skips playback if onDestroy() has already released the player.
            if (mVideoPlayerView != null) {
                setProgress(100);
                playVideoWithBgAudio(mStartTimeMs);
                showProcessTip(false);
            }
        }
    };


    private void setSeekBar(SeekBar seekBar, TextView textView, float audioVolume){
        // Rounds rather than truncates, so 0.5 gives 50; setting the progress also triggers
        // onProgressChanged, which applies the volume to the player.
        int index = Math.round(audioVolume * 100);
        seekBar.setProgress(index);
        textView.setText(String.valueOf(index));
    }

    /**
     * Notified when the selected audio range changes.
     */
    public interface OnMusicEditListener {
        /**
         * start and end are the track's millisecond values truncated to int; the third argument
         * carries the track's repeat flag.
         */
        void onEdited(int startTimeMs, int endTimeMs, boolean isReplace);
    }

}

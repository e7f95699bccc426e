/*
 * Lets the user pick a video cover, either from a video frame or from a photo. The inner
 * VideoFramePlayer shows the video on a SurfaceView, paused at the position the seek bar sets in
 * 100 ms steps. A picked photo is cropped in ImageEditFragment and comes back through
 * showCoverFromPhoto. mPhotoPath decides what Ok returns: with a photo, that path and time -1.
 * Without one, the current position becomes a frame time in microseconds. That time is returned
 * alone when mIsOnlyTime is set; otherwise it is returned after the frame is saved as a PNG.
 * Moving the seek bar clears a shown photo.
 */
package com.ixsatix.module.ttxs.video.template.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ImagePicker;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.module.imagepicker.picker.callback.PickerSettings;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.activities.VideoFrameChooseActivity;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.views.VideoSeekBar;
import com.evrinia.component.album.SkipFrequentlyClickListener;
import com.evrinia.component.utils.ThreadUtils;
import com.valdelix.util.GDMediaUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

public class VideoFrameChooseFragment extends BaseFragment {
    protected ImageView ivCoverPhoto;
    protected SurfaceView mSurfaceView;
    protected VideoSeekBar mVideoSeekBar;
    private VideoFramePlayer mMediaPlayerUtil;
    private String mVideoPath;
    /**
     * Frame position in microseconds. retrieverFrame sets it, and initCoverPhoto uses it to place
     * the slider once the player is prepared.
     */
    private long mFrameTime;
    /**
     * When true, Ok returns the time with an empty path and no frame file is written.
     */
    private boolean mIsOnlyTime; // 是否只取相对时间

    private RelativeLayout mRlSelectedPicture;
    private TextView mTvSelectedPicture;
    /**
     * A non-empty value means a photo is the current cover; the first seek clears it.
     */
    private String mPhotoPath = null;
    /**
     * Read once per instance; on tablets initView hides the photo entry.
     */
    private final boolean isPadDevice = OrientationUtils.isTablet(IxsatixApplication.getContext());

    private void closeLoadDialog() {
        // Each activity call is guarded, because after detach or while finishing the cast or call
        // would act on a dead host.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((VideoFrameChooseActivity) getActivity()).closeLoadingDialog();
    }

    private void initCoverPhoto() {
        // A photo cover replaces the frame choice: the slider block is cleared, its bounds turn
        // gray and the photo view is shown.
        if (!TextUtils.isEmpty(mPhotoPath)) {
            Glide.with(IxsatixApplication.getContext())
                .asBitmap()
                .load(mPhotoPath)
                .into(ivCoverPhoto);
            mVideoSeekBar.setImageBoundsColor(getResources().getColor(R.color.gray_99A0AA));
            mVideoSeekBar.clearSlideBlock();
            ivCoverPhoto.setVisibility(View.VISIBLE);
        } else if(mFrameTime > 100_000){
           // Deferred with post so that it runs later on the UI thread, when the seek bar has
           // sizes to read.
           mVideoSeekBar.post(() -> {
                // Half the bar height is used as a left offset, plus the width times the frame's
                // share of the duration. Example: height 40, width 600, mFrameTime 3_000_000 µs in
                // a 12_000 ms video gives 20 + 600 × 0.25 = 170.
                float currentTimePx = mVideoSeekBar.getSeekBarMaxHeight()/2f + mVideoSeekBar.getSeekBarMaxWidth() * ((mFrameTime / 1000f) / (float) mMediaPlayerUtil.getDuration());
                mVideoSeekBar.moveSlideBlock(currentTimePx,0);
            });
        }
    }

    public static VideoFrameChooseFragment newInstance() {
        return new VideoFrameChooseFragment();
    }

    private void onClickPictureSelect() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // No camera launcher is set. Picking a non-empty path closes the picker activity, then
        // opens the crop editor.
        ImagePicker.of(
                ImagePicker.photoOptions(getActivity())
                        .setCameraLauncher((PickerSettings) null)
                        .setSelectCallback(new ItemSelectListener() {
                            @Override
                            public void onItemSelect(Activity activity, List<String> allCurrentFilePath, boolean isSelected, String filePath) {
                                if (StringUtils.isNotEmpty(filePath)) {
                                    activity.finish();
                                    openImageEditFragment(filePath);
                                }
                            }

                            @Override
                            public void onItemUnSelect(Activity activity, List<String> allCurrentFilePath, boolean isSelected, String filePath) {

                            }
                        })
        ).startPicker(getActivity(), 1);
    }

    private void openImageEditFragment(String filePath) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ((VideoFrameChooseActivity) getActivity()).showImageEditFragment(filePath, mMediaPlayerUtil.videoWidth, mMediaPlayerUtil.videoHeight);
    }

    private void retrieverFrame() {
        // The file name is fixed, so each save overwrites the previous frame cover.
        final String coverFileDir = VideoEditConfig.makeVideoCacheDir + "video_one_frame_cover.png";
        File imageFile = new File(coverFileDir);
        if (!imageFile.exists()) {
            // Creates the cache directory if needed so that saveBitmapAsPng has somewhere to
            // write.
            imageFile.getParentFile().mkdirs();
        }
        float videoCurrentTimeS = mMediaPlayerUtil.getCurrentPosition() / 1000.0f;
        // Keeps the frame at least one second before the end. Example: duration 10_000 ms and
        // position 9_600 ms give min(9.0, 9.6) = 9.0 s, so mFrameTime = 9_000_000 µs.
        float maxTime = (mMediaPlayerUtil.getDuration() / 1000.0f) - 1.0f;
        float minTime = Math.min(maxTime, videoCurrentTimeS);
        mFrameTime = (long) ((minTime * 1_000) * 1_000);
        if (mIsOnlyTime) {
            VideoFrameChooseActivity activity = (VideoFrameChooseActivity) getActivity();
            if (activity != null) {
                // An empty path tells the activity that only the time was chosen.
                activity.resultCoverImage("", mFrameTime);
            }
        } else {
            showLoadDialog(getString(R.string.video_template_compounding));
            // The frame is extracted and written off the main thread. If writing fails, the
            // dialog is closed and no path is delivered.
            ThreadUtils.runInBackground(() -> {
                // mFrameTime is read here on the background thread, after the main thread has set
                // it above.
                Bitmap mediaBitmap = GDMediaUtil.getFrameAtTime(mVideoPath, mFrameTime);
                try {
                    FileUtils.saveBitmapAsPng(mediaBitmap, coverFileDir, 90);
                } catch (IOException e) {
                    e.printStackTrace();
                    ThreadUtils.runOnMainThread(() -> closeLoadDialog());
                    return;
                }
                ThreadUtils.runOnMainThread(() -> {
                    closeLoadDialog();
                    // The fragment may have been detached while the frame was being saved, hence
                    // the null check.
                    VideoFrameChooseActivity activity = (VideoFrameChooseActivity) getActivity();
                    if (activity != null) {
                        activity.resultCoverImage(coverFileDir, mFrameTime);
                    }
                });
            });
        }
    }

    private void showLoadDialog(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // An empty message opens the activity's default dialog; otherwise the overload that takes
        // a message is used.
        if (TextUtils.isEmpty(msg)) {
            ((VideoFrameChooseActivity) getActivity()).openLoadingDialog();
        } else {
            ((VideoFrameChooseActivity) getActivity()).openLoadingDialog(100, 0, msg);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.videotemplate_fragment_video_frame_choose;
    }

    @Override
    protected void initView(View mContainer) {
        super.initView(mContainer);
        mSurfaceView = mContainer.findViewById(R.id.surfaceView);
        ivCoverPhoto = mContainer.findViewById(R.id.iv_coverPhoto);
        mVideoSeekBar = mContainer.findViewById(R.id.video_progress);
        mRlSelectedPicture = mContainer.findViewById(R.id.picture_select);
        mTvSelectedPicture = mContainer.findViewById(R.id.tv_picture_select);

        ((TextView) mContainer.findViewById(R.id.tv_bottom_menus_text)).setText(getString(R.string.video_template_modify_cover));
        // Cancel finishes the host activity directly, with no debounce listener.
        mContainer.findViewById(R.id.ll_edit_cancel).setOnClickListener(v -> onClickCancel());
        mContainer.findViewById(R.id.ll_edit_ok).setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                onClickOk();
            }
        });
        mRlSelectedPicture.setOnClickListener(v -> onClickPictureSelect());

        // On tablets the photo option is removed, and the seek bar gets a 16 dp left margin in its
        // place.
        if (isPadDevice) {
            mRlSelectedPicture.setVisibility(View.GONE);
            mTvSelectedPicture.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoSeekBar.getLayoutParams();
            lp.leftMargin = DensityUtils.dip2px(IxsatixApplication.getContext(), 16f);
            mVideoSeekBar.setLayoutParams(lp);
        }
    }

    public void onClickCancel() {
        _mActivity.finish();
    }

    public void onClickOk() {
        // retrieverFrame below runs only without a photo. With a photo set, the activity
        // receives only the photo result.
        if (!TextUtils.isEmpty(mPhotoPath)) {
            VideoFrameChooseActivity activity = (VideoFrameChooseActivity) getActivity();
            if (activity != null) {
                activity.resultCoverImage(mPhotoPath, -1);
            }
            return;
        }
        retrieverFrame();
    }

    @Override
    protected void onCreatingView(Bundle savedInstanceState) {
        super.onCreatingView(savedInstanceState);
        // Paths set by setVideoPath or setPhotoPath before creation take priority; only empty ones
        // are read from the launching intent.
        if (TextUtils.isEmpty(mVideoPath)) {
            mVideoPath = getActivity().getIntent().getStringExtra(VideoEditConfig.editFilePathKey);
        }

        if (TextUtils.isEmpty(mPhotoPath)) {
            mPhotoPath = getActivity().getIntent().getStringExtra("lastCoverPath");
        }

        mMediaPlayerUtil = new VideoFramePlayer();
        // The MediaPlayer is created only once the surface exists, so duration and position read 0
        // until then.
        mMediaPlayerUtil.init(mSurfaceView, mVideoPath);

        mVideoSeekBar.setVideoPath(mVideoPath);
        mVideoSeekBar.setSeekListener(new VideoSeekBar.SeekListener() {
            @Override
            public void onThumbnailsLoaded() {
                // notifySeekProgress is called only when no photo is set, so loading thumbnails
                // does not move the cover choice away from a photo.
                if (TextUtils.isEmpty(mPhotoPath)) {
                    mVideoSeekBar.notifySeekProgress();
                }
            }

            @Override
            public void onProgressChanged(float progress) {
                //手动seek的时候应该移除掉封面图片赋值的mPhotoPath
                if (ivCoverPhoto.getVisibility() == View.VISIBLE) {
                    ivCoverPhoto.setVisibility(View.GONE);
                    mPhotoPath = null;
                    mVideoSeekBar.setImageBoundsColor(getResources().getColor(R.color.blue_2254F4));
                }
                // Seeks snap down to 100 ms steps. Example: duration 12_345 ms and progress 0.5
                // give 6173 ms, then 6.173 s, truncated to 6.1 and sent as 6100 ms. The decimal
                // string form of the float is used, so a value such as 6.1 stays 6.1.
                float videoDuration = Math.round(((long) mMediaPlayerUtil.getDuration()) * progress) / 1000f;
                BigDecimal remark = new BigDecimal(Float.toString(videoDuration)).setScale(1, BigDecimal.ROUND_DOWN);
                float remarkTime = remark.floatValue();
                int seekTimeMs = Math.round(remarkTime * 1000);
                mMediaPlayerUtil.seekTo(seekTimeMs);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null here only if onCreatingView never ran; otherwise the player is stopped and released
        // after the base teardown.
        if (mMediaPlayerUtil != null) {
            mMediaPlayerUtil.release();
        }
    }

    /**
     * Takes microseconds, the same unit retrieverFrame produces; it takes effect when the player
     * next reaches onPrepared.
     */
    public void setFrameTime(long frameTime) {
        mFrameTime = frameTime;
    }

    public void setOnlyTime(boolean onlyTime) {
        mIsOnlyTime = onlyTime;
    }

    /**
     * Stores the path only; showCoverFromPhoto also updates the views.
     */
    public void setPhotoPath(String photoPath) {
        mPhotoPath = photoPath;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    /**
     * Unlike initCoverPhoto, this first moves the slider block to 0. An empty path is stored but
     * leaves the views unchanged.
     */
    public void showCoverFromPhoto(String photoPath) {
        mPhotoPath = photoPath;
        if (!TextUtils.isEmpty(mPhotoPath)) {
            Glide.with(IxsatixApplication.getContext())
                .asBitmap()
                .load(mPhotoPath)
                .into(ivCoverPhoto);
            mVideoSeekBar.moveSlideBlock(0,0);
            mVideoSeekBar.setImageBoundsColor(getResources().getColor(R.color.gray_99A0AA));
            mVideoSeekBar.clearSlideBlock();
            ivCoverPhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps a MediaPlayer drawn on the SurfaceView. The player is created and prepared each time
     * the surface is created. After preparing it is started, paused and seeked so that it stays at
     * one position. As an inner class it can call initCoverPhoto, and openImageEditFragment reads
     * its size fields.
     */
    class VideoFramePlayer {
        private SurfaceView surfaceView;
        private MediaPlayer mediaPlayer;
        private String videoPath;
        private int videoWidth;
        private int videoHeight;

        private void setupSurface() {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // prepare resets the player and sets its source, so each new surface restarts
                    // preparation from the position held before the reset.
                    prepare();
                    mediaPlayer.setDisplay(holder);
                    try {
                        // Preparation finishes in onPrepared, which sizes the view and positions
                        // the player.
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        mediaPlayer.start();
                        mediaPlayer.pause();
                    }
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.seekTo(currentPosition);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
        }

        private void prepare() {
            // Stays 0 for a new player; a reused player's position is read here because reset
            // clears it.
            int startTime = 0;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                startTime = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.reset();
            final int seekTime = startTime;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    int w = surfaceView.getWidth();
                    int h = surfaceView.getHeight();

                    //视频原始宽高和surface宽高对比计算（对比得到的结果是按照宽或高满屏显示，对应的高或宽不满屏）
                    float wb = (float) videoWidth / w;
                    float hb = (float) videoHeight / h;
                    float b = Math.max(wb, hb); // 最大的值即为缩放比例
                    // Example: a 1920×1080 video in a 1080×1920 surface gives wb ≈ 1.78, hb 0.5625
                    // and b ≈ 1.78, so the view becomes about 1080×608 and fills the width.
                    int width = (int) Math.ceil(videoWidth / b);
                    int height = (int) Math.ceil(videoHeight / b);

                    ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                    // The cast requires the SurfaceView's parent to be a FrameLayout.
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) params;
                    frameLayoutParams.width = width;
                    frameLayoutParams.height = height;
                    surfaceView.setLayoutParams(frameLayoutParams);
                    // Start then pause leaves the player paused; seekTo then returns it to the
                    // position kept before the reset.
                    mp.start();
                    mp.pause();
                    mp.seekTo(seekTime);
                    // Calls back into the fragment once the duration is known, so the slider can
                    // be placed from mFrameTime.
                    initCoverPhoto();
                }
            });
            try {
                // Errors here are only printed, so prepare returns normally either way.
                mediaPlayer.setDataSource(videoPath);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public int getDuration() {
            // Returns 0 before the surface creates the player and after release, so callers then
            // compute 0 times.
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
            return 0;
        }

        public void seekTo(int seekTimeMs) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seekTimeMs);
            }
        }

        public void init(SurfaceView surfaceView, String videoPath) {
            this.surfaceView = surfaceView;
            this.videoPath = videoPath;
            setupSurface();
        }

        public int getCurrentPosition() {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
            return 0;
        }

        public void release() {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                // Set to null so that later getters return 0 and seekTo does nothing.
                mediaPlayer = null;
            }
        }
    }
}

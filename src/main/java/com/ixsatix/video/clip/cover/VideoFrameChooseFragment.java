/*
 * Lets the user pick a video cover either by scrubbing the video to a frame or by choosing a
 * gallery image, then writes a new video with that cover. The seek bar's progress callback seeks a
 * paused MediaPlayer held by the inner MediaPlayerUtil, which prepares itself only once the
 * SurfaceView's surface exists. On confirm, onClickOk records the cover kind on the analytics
 * entity and calls ffmpegOneFrame. That method grabs the current frame in the background, then on
 * the main thread either returns the frame path to the host or passes a cover path to
 * ffmpegAddVideoCover. ffmpegAddVideoCover runs GDMediaUtil.setVideoCover off the main thread and
 * forwards progress, error and success back to it.
 */
package com.ixsatix.video.clip.cover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageSizeUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.PathUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.core.TimeFormatter;
import com.ixsatix.foundations.sdk.task.thread.RecognizeResult;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.Config;
import com.ixsatix.video.clip.base.ImagePickerKt;
import com.ixsatix.video.clip.utils.analytics.AnalyticsEntity;
import com.ixsatix.video.clip.utils.analytics.Analytics;
import com.valdelix.util.GDMediaProcessListener;
import com.valdelix.util.GDMediaUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import kotlin.Unit;

/**
 * Every host call casts getActivity() to VideoFrameChooseActivity, so this fragment only works
 * inside that activity; setAnalyticsEntity must be called before confirm because the entity is
 * used without a null check.
 */
@Keep
public class VideoFrameChooseFragment extends BaseFragment {
    public static VideoFrameChooseFragment newInstance() {
        return new VideoFrameChooseFragment();
    }

    protected SurfaceView mSurfaceView;
    protected VideoSeekBar mVideoSeekBar;
    /**
     * Shows a picked photo; its visibility decides whether confirm uses the photo or the current
     * video frame.
     */
    protected ImageView ivCoverPhoto;

    private String mVideoPath;
    /**
     * Set by showCoverFromPhoto and used only while ivCoverPhoto is visible.
     */
    private String mPhotoPath = null;
    private MediaPlayerUtil mMediaPlayerUtil;

    /**
     * Read from the intent and passed through unchanged to onVideoEditFinish.
     */
    private int mStartActivityIndex;

    /**
     * When true, confirm hands the frame path straight back to the activity and no cover video is
     * synthesized.
     */
    private boolean isOnlyChooseVideoFrame = false;
    private String mEditId;
    private long mInitEditTime;
    private AnalyticsEntity mAnalyticsEntity;

    /**
     * 使用ffmpeg实现视频封面的读取
     *
     * @param isSelectPictureCover true：图片选择时修改，false：视频截帧修改
     */
    private void ffmpegOneFrame(boolean isSelectPictureCover) {
        // A non-empty message opens the dialog with a maximum of 100 and progress 0.
        showLoadDialog(getString(R.string.video_frame_synthesis));
        RecognizeResult.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Fixed name in the cache dir, so each confirm overwrites the previous frame;
                // parent dirs are created only when the file is absent.
                String videoFramePath = new File(Config.INSTANCE.getCacheDir(), "video_one_frame_cover.png").getAbsolutePath();
                if (!new File(videoFramePath).exists()) {
                    new File(videoFramePath).getParentFile().mkdirs();
                }
                // Position is in milliseconds; the fallback below gets the same position
                // multiplied by 1000, e.g. 2500 becomes 2500000.
                Bitmap bitmap = ImageSizeUtils.getVideoFrame(mVideoPath, mMediaPlayerUtil.getCurrentPosition());

                try {
                    if (bitmap == null) {
                        bitmap = GDMediaUtil.getFrameAtTime(mVideoPath, mMediaPlayerUtil.getCurrentPosition() * 1000);
                    }
                    // Any exception here is printed; when the frame itself is the result, the
                    // dialog closes with a failure toast and the main-thread step below is skipped.
                    FileUtils.saveBitmap(bitmap, videoFramePath, 100);
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isOnlyChooseVideoFrame || !isSelectPictureCover) {
                        RecognizeResult.runOnMainThread(() -> {
                            closeLoadDialog();
                            ToastHelper.show(getContext(), getString(R.string.video_frame_synthesis_fail));
                        });
                        return;
                    }
                }

                // Back on the main thread because the result touches the activity and its dialogs.
                RecognizeResult.runOnMainThread(() -> {
                    // 仅选择视频帧时直接返回结果
                    if (isOnlyChooseVideoFrame) {
                        ((VideoFrameChooseActivity) getActivity())
                                .resultCoverImage(videoFramePath);
                    } else {
                        // 图片选择时修改，确认按钮后的逻辑
                        if (isSelectPictureCover) {
                            // In photo mode the frame is still grabbed above, but the picked photo
                            // becomes the cover.
                            ffmpegAddVideoCover(mVideoPath, mPhotoPath);
                        } else {
                            // 视频截帧修改，确认按钮后的逻辑
                            ffmpegAddVideoCover(mVideoPath, videoFramePath);
                        }
                    }
                });
            }
        });
    }

    // 为视频设置封面
    private void ffmpegAddVideoCover(String videoPath, String coverVideoPath) {
        // Captured on the calling thread before the background work so the tracked synthesis time
        // covers the whole job.
        final long startTime = System.currentTimeMillis();
        RecognizeResult.runOnBackground(() -> {
            // The formatted current time in the name makes each synthesis write a new file in the
            // video dir.
            String outputFilePath = PathUtils.getVideoDir(getActivity()) + "cover" + "_" + TimeFormatter.formatCurrentTime() + ".mp4";
            File file = new File(outputFilePath);
            FileUtils.prepareFile(file);

            // Each listener callback below hops to the main thread before touching dialogs or the
            // activity.
            GDMediaUtil.setVideoCover(videoPath, coverVideoPath, outputFilePath, new GDMediaProcessListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onCanceled() {
                }


                // The error code is ignored; the user only sees a toast and the dialog closes.
                private void onSynthesisFailed() {
                    closeLoadDialog();
                    ToastHelper.show(getContext(), getString(R.string.video_frame_synthesis_fail));
                }

                // Progress is turned into a string here and parsed back to an int in
                // showLoadDialogProgress.
                private void showProgress(int progress) {
                    showLoadDialogProgress(progress + "", ResourceUtils.getString(IxsatixApplication.getContext(), R.string.video_frame_synthesis));
                }

                // Returns early when the fragment is detached, because every following step needs
                // the activity.
                private void onSynthesisSuccess(long startTime, String videoPath, String outputFilePath) {
                    if (getActivity() == null) {
                        return;
                    }

                    // Elapsed time and video duration are in milliseconds, narrowed to int for
                    // tracking.
                    Analytics.trackVideoCoverSynthesis((int) (System.currentTimeMillis() - startTime), (int) ImageSizeUtils.getVideoDuration(videoPath),
                            mAnalyticsEntity.getEditorCover(), mAnalyticsEntity.getWordAdd(),
                            mAnalyticsEntity.getWaterMarkAdd(), mAnalyticsEntity.getMusicAdd(), mAnalyticsEntity.getRecordingAdd(),
                            mAnalyticsEntity.getMaxLength(), mAnalyticsEntity.getMinLength(), mEditId);

                    // 合适的位置消失对话框
                    ((VideoFrameChooseActivity) getActivity()).closeLoadingDialog();
                    // 将文件增加到媒体库
                    ImageUtils.addToMediaStore(getActivity().getApplicationContext(), outputFilePath);

                    // Falls back to 0 when the intent carries no material id.
                    long materialId = getActivity().getIntent().getLongExtra("material_id", 0L);
                    TemplateEntity templateEntity = new TemplateEntity.Builder().setTemplateId(materialId).build();
                    // Hands the new video's path, edit id and start index to the platform bridge,
                    // which owns what happens next.
                    ShadowManager.getPlatformBridge().onVideoEditFinish(getActivity(), mEditId, outputFilePath,
                            mStartActivityIndex, templateEntity);
                    // 动画结束,及时关闭弹框
                    closeLoadDialog();
                }

                @Override
                public void onSuccess() {
                    // startTime, videoPath and outputFilePath are captured from the enclosing
                    // method.
                    RecognizeResult.runOnMainThread(() -> onSynthesisSuccess(startTime, videoPath, outputFilePath));
                }

                @Override
                public void onProgress(int progress) {
                    RecognizeResult.runOnMainThread(() -> showProgress(progress));
                }

                @Override
                public void onError(int errorCode) {
                    RecognizeResult.runOnMainThread(() -> onSynthesisFailed());
                }
            });

        });
    }

    // 打开图片编辑页面
    private void openImageEditFragment(String imagePath) {
        // Returns silently once onDestroy has released the player; the video size passed on is set
        // only in onPrepared, so it is 0 before the player has prepared.
        if (mMediaPlayerUtil == null) {
            return;
        }
        ((VideoFrameChooseActivity) getActivity()).showImageEditFragment(imagePath, mMediaPlayerUtil.videoWidth, mMediaPlayerUtil.videoHeight);
    }

    /**
     * 显示动画对话框
     *
     * @param msg 加载动画,数字文字显示
     */
    private void showLoadDialog(String msg) {
        // Skipped when the activity is gone or finishing; an empty message opens the plain dialog
        // instead.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (TextUtils.isEmpty(msg)) {
                ((VideoFrameChooseActivity) getActivity()).openLoadingDialog();
            } else {
                ((VideoFrameChooseActivity) getActivity()).openLoadingDialog(100, 0, msg);
            }
        }
    }


    /***
     * 进度动画显示
     *
     * @param msg 加载动画,数字文字显示
     */
    private void showLoadDialogProgress(String progress, String msg) {
        // Clamped to 99 so the dialog never shows completion before success closes it, e.g. a
        // reported 100 is shown as 99.
        int lastProgress = Integer.parseInt(progress);
        int lastProgress1 = Math.min(99, lastProgress);
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((VideoFrameChooseActivity) getActivity()).openLoadingDialog(100, lastProgress1, msg);
        }
    }

    /**
     * 关闭动画对话框
     */
    private void closeLoadDialog() {
        // Does nothing if the activity is gone or already finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((VideoFrameChooseActivity) getActivity()).closeLoadingDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.videoedit_fragment_video_frame_choose;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mSurfaceView = rootView.findViewById(R.id.surfaceView);
        ivCoverPhoto = rootView.findViewById(R.id.iv_coverPhoto);
        mVideoSeekBar = rootView.findViewById(R.id.video_progress);

        // Cancel finishes the host with no cover change; export confirms; picture_select opens the
        // gallery.
        rootView.findViewById(R.id.left).setOnClickListener(v -> onClickCancel());
        rootView.findViewById(R.id.srb_export).setOnClickListener(v -> onClickOk());
        rootView.findViewById(R.id.picture_select).setOnClickListener(v -> onClickPictureSelect());
    }

    public void onClickCancel() {
        _mActivity.finish();
    }

    /**
     * Photo mode applies only while a photo path is set and its preview is still visible; any seek
     * hides the preview and falls back to frame mode. editorCover is "2" for a photo, "1" for a
     * moved frame and "0" when the player is still at position 0, though a frame is synthesized in
     * every case.
     */
    public void onClickOk() {
        Analytics.trackVideoCoverConfirm(mEditId);
        // 修改视频在editorCover 里面的描述
        if (!TextUtils.isEmpty(mPhotoPath) && ivCoverPhoto.getVisibility() == View.VISIBLE) {
            // 图片选择
            mAnalyticsEntity.setEditorCover("2");
            ffmpegOneFrame(true);
        } else {
            // 原始视频 视频截帧
            if (mMediaPlayerUtil.getCurrentPosition() == 0) {
                // 不修改封面
                mAnalyticsEntity.setEditorCover("0");
            } else {
                // 修改封面
                mAnalyticsEntity.setEditorCover("1");
            }
            ffmpegOneFrame(false);
        }
    }

    public void onClickPictureSelect() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Only the first picked path is used; on error or an empty result nothing happens, and the
        // Kotlin lambda must return Unit.
        ImagePickerKt.openSingleChooseGallery(activity,false, (componentActivity, result, throwable) -> {
            if (throwable == null && result.size() > 0) {
                openImageEditFragment(result.get(0));
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onCreatingView(Bundle savedInstanceState) {
        super.onCreatingView(savedInstanceState);
        // A path set through setVideoPath wins; otherwise the intent extra is used.
        if (TextUtils.isEmpty(mVideoPath)) {
            mVideoPath = getActivity().getIntent().getStringExtra("edit_video_file_path");
        }

        // Falls back to 4 when the extra is absent; the init time falls back to now.
        mStartActivityIndex = getActivity().getIntent().getIntExtra("start_activity_index", 4);
        mEditId = getActivity().getIntent().getStringExtra("video_edit_id");
        mInitEditTime = getActivity().getIntent().getLongExtra("key_analytics_init_time", System.currentTimeMillis());

        mMediaPlayerUtil = new MediaPlayerUtil();
        // The player is not created here; it waits for the surface callback.
        mMediaPlayerUtil.init(mSurfaceView, mVideoPath);

        mVideoSeekBar.setVideoPath(mVideoPath);
        mVideoSeekBar.setSeekListener(new VideoSeekBar.ProgressListener() {
            @Override
            public void onProgress(float progress) {
                // Seeking hides the photo preview, which switches confirm back to frame mode.
                if (ivCoverPhoto.getVisibility() == View.VISIBLE) {
                    ivCoverPhoto.setVisibility(View.GONE);
                }
                int duration = mMediaPlayerUtil.getDuration();
                // Progress is turned into a time snapped down to 0.1 s. E.g. duration 12345 and
                // progress 0.5 give round(6172.5) = 6173 ms, which is 6.173 s, cut to 6.1 s, so
                // the player seeks to 6100.
                float time = Math.round(duration * progress) / 1000f;
                BigDecimal b = new BigDecimal(time);
                float f1 = b.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                // time 单位要转换为毫秒
                time = Math.round(f1 * 1000);
                mMediaPlayerUtil.seekTo((int) time);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released once and nulled so later calls see no player.
        if (mMediaPlayerUtil != null) {
            mMediaPlayerUtil.release();
            mMediaPlayerUtil = null;
        }
    }

    public void setAnalyticsEntity(AnalyticsEntity analyticsEntity) {
        this.mAnalyticsEntity = analyticsEntity;
    }

    public void setOnlyChooseVideoFrame(boolean onlyChooseVideoFrame) {
        isOnlyChooseVideoFrame = onlyChooseVideoFrame;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    /**
     * Decodes the whole file on the calling thread, then makes the preview visible so the next
     * confirm uses this photo.
     */
    public void showCoverFromPhoto(String photoPath) {
        mPhotoPath = photoPath;
        ivCoverPhoto.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        ivCoverPhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Owns one MediaPlayer bound to the surface; mediaPlayer exists only after the first
     * surfaceCreated and until release, and the accessors below need it to exist.
     */
    class MediaPlayerUtil {
        private SurfaceView surfaceView;
        private MediaPlayer mediaPlayer;
        private String videoPath;
        /**
         * Source video size, filled in onPrepared and read by openImageEditFragment.
         */
        private int videoWidth;
        private int videoHeight;

        public void init(SurfaceView view, String videoPath) {
            this.surfaceView = view;
            this.videoPath = videoPath;
            setupSurfaceHolder();
        }

        private void setupSurfaceHolder() {
            SurfaceHolder holder = surfaceView.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Runs on every surface creation, so a recreated surface resets the player
                    // while keeping its position.
                    preparePlayer();
                    mediaPlayer.setDisplay(holder);
                    try {
                        // If prepareAsync throws, the player is started and paused instead where
                        // its state allows.
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        // 异步prepare异常时直接播放再暂停
                        try {
                            mediaPlayer.start();
                            mediaPlayer.pause();
                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                        }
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

        private void preparePlayer() {
            // A new player starts at 0; an existing one records its position before reset so
            // onPrepared can seek back to it.
            int currentPosition = 0;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                currentPosition = mediaPlayer.getCurrentPosition();
            }
            // Reset returns the player to idle so setDataSource can be called again.
            mediaPlayer.reset();

            int finalCurrentPosition = currentPosition;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 根据视频宽度对自适应比例
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();

                    int surfaceWidth = surfaceView.getWidth();
                    int surfaceHeight = surfaceView.getHeight();

                    // The larger ratio fits the video inside the surface while keeping its aspect,
                    // e.g. a 1920x1080 video on a 1080x1920 surface scales by about 1.78 to about
                    // 1080x608.
                    float scale = Math.max((float) videoWidth / surfaceWidth, (float) videoHeight / surfaceHeight);
                    // These locals shadow the fields: the fields keep the source size and the
                    // locals hold the displayed size.
                    int videoWidth = (int) Math.ceil((float) MediaPlayerUtil.this.videoWidth / scale);
                    int videoHeight = (int) Math.ceil((float) MediaPlayerUtil.this.videoHeight / scale);

                    // The cast requires the SurfaceView's parent to be a FrameLayout.
                    FrameLayout.LayoutParams videoViewParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                    videoViewParams.width = videoWidth;
                    videoViewParams.height = videoHeight;
                    surfaceView.setLayoutParams(videoViewParams);

                    // Start then pause puts a frame on screen, then seeks to the remembered
                    // position.
                    mp.start();
                    mp.pause();
                    mp.seekTo(finalCurrentPosition);
                }
            });

            try {
                // Data source errors are only printed, leaving the player unprepared.
                mediaPlayer.setDataSource(videoPath);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public int getCurrentPosition() {
            return mediaPlayer.getCurrentPosition();
        }

        public int getDuration() {
            return mediaPlayer.getDuration();
        }

        /**
         * Stops and frees the player and drops the surface reference; safe to call when no player
         * was created.
         */
        public void release() {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            surfaceView = null;
        }

        public void seekTo(int time) {
            mediaPlayer.seekTo(time);
        }
    }
}

/*
 * Plays the generated video in a loop and, on save, writes a copy into the media directory,
 * registers it with the gallery, then finishes with a result. With no cover chosen, the file is
 * simply copied on an RxJava io thread. Once a frame has been picked in VideoFrameChooseActivity,
 * whose result sets mCoverPath, saving instead runs the ffmpeg cover step in the background. Both
 * routes drive one shared progress dialog and end in addCoverFinish, which returns RESULT_OK with
 * a success flag and the saved path. Callers start it through openPreview and read those extras in
 * their own onActivityResult.
 */
package com.ixsatix.module.ttxs.video.template.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.ffmpeg.FfmpegVideoCover;
import com.ixsatix.module.ttxs.video.template.orientation.ActivityScreenStyle;
import com.ixsatix.module.ttxs.video.template.orientation.LandscapeFullscreenStyle;
import com.ixsatix.module.ttxs.video.template.orientation.PortraitStatusBarStyle;
import com.ixsatix.module.ttxs.video.template.views.CommonTitleBar;
import com.ixsatix.module.ttxs.video.template.views.SampleVideoView;
import com.evrinia.daydaytobusiness.view.ThrottledClickListener;
import com.evrinia.component.utils.ThreadUtils;
import com.evrinia.daydaytobusiness.dialogs.CirclePercentLoadingDialog;
import com.valdelix.util.GDMediaProcessListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

/**
 * 模板预览，填充完成生成视频，预览保存Activity
 */
public class PreviewSaveActivity extends IxsatixActivity {

    /**
     * Intent extra key for the source video path; onCreate finishes at once when it is missing or
     * empty.
     */
    public static final String VIDEO_PATH = "video_path";

    /**
     * openPreview stores the source name under this key; nothing in this class reads it back.
     */
    public static final String SOURCE_NAME = "sourceName";

    public static final int REQUEST_CODE_CHOOSE_VIDEO_FRAME = 8989;

    public static final String EXTRA_KEY_VIDEO_COVER = "video_cover";

    /**
     * Key under which VideoFrameChooseActivity also returns the chosen frame time;
     * onActivityResult here reads only the cover path.
     */
    public static final String EXTRA_KEY_VIDEO_COVER_POINT = "videoCoverPoint";

    /**
     * Source video read from the launching intent; it is played, measured, handed to the frame
     * chooser, and then copied or given a cover on save.
     */
    private String mVideoPath;

    /**
     * Image picked as the cover; null or empty means saveVideo copies the video unchanged,
     * otherwise it takes the ffmpeg path.
     */
    private String mCoverPath;

    private CommonTitleBar topTitleLayout;
    private TextView mTtDuration;
    private LinearLayout modifyCover;
    private CirclePercentLoadingDialog mPercentLoadingDialog;

    /**
     * Field initialisers run when the activity object is built, before it has a usable context of
     * its own, so the application context is used; the result picks the screen style applied at
     * the top of onCreate.
     */
    private final boolean isPadDevice = OrientationUtils.isTablet(IxsatixApplication.getContext());
    private ActivityScreenStyle mViewController = isPadDevice
            ? new LandscapeFullscreenStyle()
            : new PortraitStatusBarStyle();


    private SampleVideoView mFillVideoView;

    private static final String TAG = PreviewSaveActivity.class.getSimpleName();

    /**
     * Shortcut for failure paths, which have no output file and report an empty path.
     */
    final void addCoverFinish(boolean result) {
        addCoverFinish(result, "");
    }

    /**
     * The result code is RESULT_OK even on failure, so callers must check the addCoverResult flag,
     * not the code; the activity finishes right after.
     */
    private void addCoverFinish(boolean result, String videoPath) {
        Intent intent = new Intent();
        intent.putExtra("addCoverResult", result);
        intent.putExtra("addCoverVideoPath", videoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 给视频加封面并返回视频封面
     *
     * @param toVideoPath 输出视频路径
     */
    private void addVideoCover(String toVideoPath) {

        // Parent directories are made first so the ffmpeg step can write the output file.
        FileUtils.createFileWithParents(new File(toVideoPath));

        ThreadUtils.runInBackground(() -> FfmpegVideoCover.generateVideoCover(mVideoPath, mCoverPath, toVideoPath, new GDMediaProcessListener() {

            @Override
            public void onProgress(int progress) {
                // Progress is posted to the main thread because the dialog is a view; with max
                // fixed at 100, progress 40 is drawn as 40 percent.
                ThreadUtils.runOnMainThread(() -> showProgress(progress));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // insertGallery reports success and calls finish before the dialog dismissal is
                // posted.
                insertGallery(toVideoPath);
                closeLoadingDialog();
            }

            @Override
            public void onError(int errorCode) {
                // Error and cancel both end the screen with a false result and an empty output
                // path.
                closeLoadingDialog();
                addCoverFinish(false);
            }

            @Override
            public void onCanceled() {
                closeLoadingDialog();
                addCoverFinish(false);
            }

            private void showProgress(int progress) {
                // Skips late progress updates once finish has been called, so no dialog is shown
                // over a closing activity.
                if (!isFinishing()) {
                    openLoadingDialog(100, progress, getString(R.string.video_template_compounding));
                }
            }
        }));
    }

    private void initListener() {
        // Back calls finish without any setResult, so the caller receives RESULT_CANCELED.
        topTitleLayout.setLeftListener(view -> finish());
        topTitleLayout.setRightlistener(new ThrottledClickListener() {


            @Override
            public void singleClick(View v) {
                // Save is wired through ThrottledClickListener's singleClick rather than a plain
                // click listener.
                saveVideo();
            }


        });

        modifyCover.setOnClickListener(v -> {
            // Playback is paused so the preview does not keep running behind the frame chooser.
            mFillVideoView.pause();
            startVideoFrameChooseActivity();
        });

        mFillVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFillVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    /**
     * Registers the written file with the system gallery, then reports success with its path,
     * which ends the activity.
     */
    final void insertGallery(String toVideoPath) {
        ImageUtils.insertVideoToGallery(getApplicationContext(), toVideoPath);
        addCoverFinish(true, toVideoPath);
    }

    /**
     * Starts this screen for a result; requestCode comes back to the caller together with the
     * addCoverResult and addCoverVideoPath extras.
     */
    public static void openPreview(Activity pContext, String videoPath, String sourceName, int requestCode) {
        Intent intent = new Intent(pContext, PreviewSaveActivity.class);
        intent.putExtra(VIDEO_PATH, videoPath);
        intent.putExtra(SOURCE_NAME, sourceName);
        pContext.startActivityForResult(intent, requestCode);
    }

    private void saveVideo() {
        mFillVideoView.pause();

        // The dialog opens at 0 percent before any work starts; each path closes it through
        // closeLoadingDialog.
        openLoadingDialog(100, 0, getString(R.string.video_template_compounding));
        //采用新的安卓相册规则保存
        String toVideoPath = StoragePaths.getMediaDirectory(PreviewSaveActivity.this) + "cover_" + DateUtils.nowString() + ".mp4";

        // An empty or null cover means no frame was chosen, so a byte copy is enough.
        if (TextUtils.isEmpty(mCoverPath)) {
            //都没有重新选取视频封面,直接拷贝原视频并保存到相册中
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                    // Runs on Schedulers.io(); a false return is turned into an error, so the
                    // observer's failure branch reports a false result.
                    boolean copyFinish = FileUtils.copyFileStreams(mVideoPath, toVideoPath);
                    if (copyFinish) {
                        emitter.onNext(toVideoPath);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("copy file fail"));
                    }

                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<String>() {
                        @Override
                        public void onFailure(ApiException e) {
                            Logger.e(TAG, "record- saveVideo onFailure:" + e.getMsg());
                            closeLoadingDialog();
                            addCoverFinish(false);
                        }

                        @Override
                        public void onSuccess(String toVideoPath) {
                            closeLoadingDialog();
                            insertGallery(toVideoPath);
                        }
                    });

            // The return keeps the cover step below from also running after the copy.
            return;
        }

        //给视频添加封面
        addVideoCover(toVideoPath);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupData() {

    }

    private void startVideoFrameChooseActivity() {
        Intent intent = new Intent(this, VideoFrameChooseActivity.class);
        intent.putExtra(VideoEditConfig.editFilePathKey, mVideoPath);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_VIDEO_FRAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE_VIDEO_FRAME && resultCode == RESULT_OK) {
            // Overwrites any earlier pick, so the last chosen frame is the one used on save; a
            // missing extra resets it to null, and saving falls back to the plain copy.
            mCoverPath = data.getStringExtra(EXTRA_KEY_VIDEO_COVER);
            mFillVideoView.setCoverImage(mCoverPath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mViewController.apply(this);
        fitImmersionBar(false);
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; the layout is set before the empty check, so an empty path
        // finishes with the views never bound.
        mVideoPath = getIntent().getStringExtra(VIDEO_PATH);

        setContentView(R.layout.videotemplate_activity_preview_save);

        if (TextUtils.isEmpty(mVideoPath)) {
            finish();
            return;
        }
        topTitleLayout = findViewById(R.id.top_title_layout);
        mTtDuration = findViewById(R.id.duration_tv);
        modifyCover = findViewById(R.id.modify_cover_ll);
        //填充视频播放
        mFillVideoView = findViewById(R.id.video_play_view);

        mFillVideoView.setKeepScreenOn(true);
        mFillVideoView.setLoop(true);
        mFillVideoView.setVideoPath(mVideoPath);

        initListener();

        long duration = MediaUtils.getDuration(mVideoPath);
        // The duration is divided by 1000 with integer division, so 12500 shows as 12 followed by
        // two apostrophes.
        String contentDurationStr = ResourceUtils.getString(this, R.string.video_template_video_length)+ (duration / 1000) + "''";
        mTtDuration.setText(contentDurationStr);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early on an empty path, so release is skipped then.
        if (mFillVideoView != null) {
            mFillVideoView.release();
        }
    }

    /**
     * 打开加载Dialog
     */
    public void openLoadingDialog(final int max, final int progress, final String text) {
        // The dialog is built once and reused; later calls only update text, progress and colours.
        if (mPercentLoadingDialog == null) {
            mPercentLoadingDialog = new CirclePercentLoadingDialog(this, CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE);
            mPercentLoadingDialog.setCancelable(false);
            mPercentLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mPercentLoadingDialog.setProgressInfo(text);
        // Converts progress to a whole percentage: max 100 with progress 37 gives 37, and max 200
        // with progress 50 gives 25.
        mPercentLoadingDialog.setProgress("" + Math.round((progress / (float) max) * 100));

        mPercentLoadingDialog.setPercentBackground(ResourceUtils.getDrawable(IxsatixApplication.getContext(), R.drawable.shape_rect_ffffff_solid));
        mPercentLoadingDialog.setRingColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.blue_2254F4));
        mPercentLoadingDialog.setProgressBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.gray_D9DDE1));
        mPercentLoadingDialog.setProgressTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.black_212832));
        mPercentLoadingDialog.setProgressInfoTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.gray_5D646E));
        mPercentLoadingDialog.show();
    }

    /**
     * 关闭加载Dialog
     */
    public void closeLoadingDialog() {
        // Dismissal is posted with runOnUiThread so it can be called from the background ffmpeg
        // callbacks as well as from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 对话框已创建时关闭
                if (mPercentLoadingDialog != null) {
                    mPercentLoadingDialog.dismiss();
                }
            }

        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mFillVideoView.isPlaying()) {
            mFillVideoView.pause();
        }
    }
}

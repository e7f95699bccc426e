/*
 * Hosts the video cover flow. It reads the video path, a choose-only flag and an analytics entity
 * from the launching intent. It then loads VideoFrameChooseFragment and ImageEditFragment as
 * sibling roots, showing the first. The fragments call back into showImageEditFragment,
 * showVideoFrameChooseFragment and showCoverFromPhoto, which switch between them with
 * showHideFragment. In choose-only mode a cropped photo is returned as the activity result;
 * otherwise it goes to the frame chooser. One percent dialog is created lazily and shared by the
 * openLoadingDialog overloads.
 */
package com.ixsatix.video.clip.cover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.ixsatix.foundations.sdk.locale.AppLocaleManager;
import com.ixsatix.module.common.dialog.CirclePercentLoadingDialog;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.utils.analytics.AnalyticsEntity;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 描述：视频封面选择activity
 */
@Keep
public class VideoFrameChooseActivity extends SupportActivity {

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply to it ends this screen.
     */
    public final static int REQUEST_SAVE_CODE = 0x3DC;

    private boolean isOnlyChooseVideoFrame;
    private VideoFrameChooseFragment mVideoFrameChooseFragment;
    private ImageEditFragment mImageEditFragment;
    private AnalyticsEntity mAnalyticsEntity;
    private CirclePercentLoadingDialog mPercentLoadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        AppLocaleManager appLocaleMgr = AppLocaleManager.getInstance();
        // Wraps the base context with the app locale before attaching, so resources load in that
        // locale.
        super.attachBaseContext(appLocaleMgr.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API levels above 26 are fullscreen cleared and the status bar made black.
        if (Build.VERSION.SDK_INT > 26) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.videoedit_activity_video_frame_choose);

        Intent intent = getIntent();
        String videoFilePath = intent.getStringExtra("edit_video_file_path");
        isOnlyChooseVideoFrame = intent.getBooleanExtra("choose_video_frame", false);
        mAnalyticsEntity = (AnalyticsEntity) intent.getSerializableExtra("key_analytics_entity");
        // Falls back to an empty entity so the chooser fragment is never given null.
        if (mAnalyticsEntity == null) {
            mAnalyticsEntity = new AnalyticsEntity();
        }

        if (savedInstanceState == null) {
            // On a fresh start both fragments are created and configured; index 0 makes the
            // chooser the one shown.
            mVideoFrameChooseFragment = VideoFrameChooseFragment.newInstance();
            mVideoFrameChooseFragment.setVideoPath(videoFilePath);
            mVideoFrameChooseFragment.setOnlyChooseVideoFrame(isOnlyChooseVideoFrame);
            mVideoFrameChooseFragment.setAnalyticsEntity(mAnalyticsEntity);
            mImageEditFragment = ImageEditFragment.newInstance();

            loadMultipleRootFragment(R.id.video_cover_container, 0, mVideoFrameChooseFragment, mImageEditFragment);
        } else {
            // After recreation the restored fragments are looked up by class rather than rebuilt,
            // and they get the entity read again from the intent.
            mVideoFrameChooseFragment = findFragment(VideoFrameChooseFragment.class);
            mImageEditFragment = findFragment(ImageEditFragment.class);
            mVideoFrameChooseFragment.setAnalyticsEntity(mAnalyticsEntity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful save returns back_home=true to the caller and closes this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SAVE_CODE) {
            //保存要回到首页
            Intent result = new Intent();
            result.putExtra("back_home", true);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void openLoadingDialog() {
        openLoadingDialog(false);
    }

    public void openLoadingDialog(boolean cancelable) {
        // Every call resets progress to "0" and applies the given cancelability to both back press
        // and outside touch.
        if (mPercentLoadingDialog == null) {
            mPercentLoadingDialog = new CirclePercentLoadingDialog(this,
                    CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE);
        }
        mPercentLoadingDialog.setProgress("0");
        mPercentLoadingDialog.setCancelable(cancelable);
        mPercentLoadingDialog.setCanceledOnTouchOutside(cancelable);
        mPercentLoadingDialog.show();
    }

    public void openLoadingDialog(int type, int current, String percent) {
        // Cancelability is set only when this overload creates the dialog, so a dialog first made
        // by the other overload keeps its setting.
        if (mPercentLoadingDialog == null) {
            mPercentLoadingDialog = new CirclePercentLoadingDialog(this,
                    CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE);
            mPercentLoadingDialog.setCancelable(false);
            mPercentLoadingDialog.setCanceledOnTouchOutside(false);
        }

        mPercentLoadingDialog.setMessage(percent);
        // Progress is a rounded percentage of current over type; for example, current 3 and type 8
        // give 37.5, which rounds to 38.
        mPercentLoadingDialog.setProgress(Math.round((float) current / type * 100) + "");
        mPercentLoadingDialog.show();
    }

    public void closeLoadingDialog() {
        // Posted to the UI thread so worker threads can call it; the null check covers a dialog
        // that was never opened.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPercentLoadingDialog != null) {
                    mPercentLoadingDialog.dismiss();
                }
            }
        });
    }

    public void showImageEditFragment(String imagePath, int maxWidth, int maxHeight) {
        // The image is loaded before the edit fragment is shown.
        mImageEditFragment.setImagePath(imagePath, maxWidth, maxHeight);
        showHideFragment(mImageEditFragment);
    }

    public void showVideoFrameChooseFragment() {
        showHideFragment(mVideoFrameChooseFragment);
    }

    public void showCoverFromPhoto(String imgPath) {
        // Both branches show the chooser first. In choose-only mode the activity then finishes
        // with the path; otherwise the chooser gets the path.
        if (isOnlyChooseVideoFrame) {
            showVideoFrameChooseFragment();
            resultCoverImage(imgPath);
        } else {
            showVideoFrameChooseFragment();
            mVideoFrameChooseFragment.showCoverFromPhoto(imgPath);
        }
    }

    public void resultCoverImage(String coverPath) {
        // Returns the path under "video_cover" with RESULT_OK and finishes.
        Intent intent = new Intent();
        intent.putExtra("video_cover", coverPath);
        setResult(RESULT_OK, intent);
        finish();
    }
}

/*
 * Hosts two fragments in one container, the frame chooser shown at start and the image cropper,
 * and swaps them with showHideFragment. It reads the video path, a chooser-only flag and an
 * analytics entity from the launching intent. A cropped cover either ends the activity with the
 * path as its result, in chooser-only mode, or is passed to the chooser fragment. It also owns a
 * reused percent loading dialog, and it finishes with a back_home result when REQUEST_SAVE_CODE
 * comes back OK.
 */
package com.ixsatix.video.clip.old.cover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixsatix.foundations.sdk.language.LanguageHelper;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.old.utils.analytics.AnalyticsEntity;
import com.evrinia.daydaytobusiness.dialogs.CirclePercentLoadingDialog;

import me.yokeyword.fragmentation.SupportActivity;

public class VideoFrameChooseActivity extends  SupportActivity {
    private VideoFrameChooseFragment mVideoFrameChooseFragment;
    private ImageEditFragment mImageEditFragment;
    /**
     * Read from the choose_video_frame extra, default false; showCoverFromPhoto uses it to decide
     * whether a cover ends the activity.
     */
    private boolean isOnlyChooseVideoFrame;
    private AnalyticsEntity mAnalyticsEntity;
    /**
     * Created lazily by either openLoadingDialog overload and then reused. The progress overload
     * sets it non-cancelable only when it creates it, so after openLoadingDialog(true) later
     * progress calls leave it cancelable.
     */
    private CirclePercentLoadingDialog mPercentLoadingDialog;
    /**
     * Matched in onActivityResult to finish with a back_home result.
     */
    public static final int REQUEST_SAVE_CODE = 988;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // LanguageHelper's wrapContext.
        super.attachBaseContext(LanguageHelper.getInstance().wrapContext(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strictly greater than O, so this applies only from API 27 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.videoedit_activity_video_frame_choose);
        Intent intent = getIntent();
        String videoPath = intent.getStringExtra("edit_video_file_path");
        isOnlyChooseVideoFrame = intent.getBooleanExtra("choose_video_frame", false);
        mAnalyticsEntity = (AnalyticsEntity) intent.getSerializableExtra("key_analytics_entity");
        // A missing extra gives a default entity, so the chooser fragment never receives null.
        if (mAnalyticsEntity == null) {
            mAnalyticsEntity = new AnalyticsEntity();
        }
        // On first creation the fragments are built, configured and loaded together; position 0
        // makes the chooser the visible one and the cropper starts hidden.
        if (savedInstanceState == null) {
            mVideoFrameChooseFragment = VideoFrameChooseFragment.newInstance();
            mVideoFrameChooseFragment.setVideoPath(videoPath);
            mVideoFrameChooseFragment.setOnlyChooseVideoFrame(isOnlyChooseVideoFrame);
            mVideoFrameChooseFragment.setAnalyticsEntity(mAnalyticsEntity);
            mImageEditFragment = ImageEditFragment.newInstance();
            loadMultipleRootFragment(R.id.video_cover_container, 0, mVideoFrameChooseFragment, mImageEditFragment);
        } else {
            // After recreation the framework has restored both fragments, so they are looked up
            // rather than added again; only the analytics entity is handed over again here.
            mVideoFrameChooseFragment = findFragment(VideoFrameChooseFragment.class);
            mImageEditFragment = findFragment(ImageEditFragment.class);
            mVideoFrameChooseFragment.setAnalyticsEntity(mAnalyticsEntity);
        }
    }

    public void showVideoFrameChooseFragment() {
        showHideFragment(mVideoFrameChooseFragment);
    }

    public void showImageEditFragment(String path, int width, int height) {
        // The image is loaded before the swap, so the cropper already holds the picture when it
        // appears.
        mImageEditFragment.setImagePath(path, width, height);
        showHideFragment(mImageEditFragment);
    }

    public void showCoverFromPhoto(String savePath) {
        // Both branches bring the chooser back first; chooser-only mode then finishes with the
        // path, otherwise the chooser shows the new cover.
        if (isOnlyChooseVideoFrame) {
            showVideoFrameChooseFragment();
            resultCoverImage(savePath);
        } else {
            showVideoFrameChooseFragment();
            mVideoFrameChooseFragment.showCoverFromPhoto(savePath);
        }
    }

    public void resultCoverImage(String savePath) {
        Intent intent = new Intent();
        // The caller gets RESULT_OK with the path under video_cover.
        intent.putExtra("video_cover", savePath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void openLoadingDialog(int max, int pro, String info) {
        if (mPercentLoadingDialog == null) {
            mPercentLoadingDialog = new CirclePercentLoadingDialog(this, CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE);
            mPercentLoadingDialog.setCancelable(false);
            mPercentLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mPercentLoadingDialog.setProgressInfo(info);
        // Percentage rounded to a whole number
        mPercentLoadingDialog.setProgress(Math.round((float) pro / max * 100.0F) + "");
        mPercentLoadingDialog.show();
    }

    public void openLoadingDialog() {
        openLoadingDialog(false);
    }

    public void closeLoadingDialog() {
        // Posted to the UI thread so worker threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPercentLoadingDialog != null) {
                    mPercentLoadingDialog.dismiss();
                }
            }
        });
    }

    public void openLoadingDialog(boolean cancelAble) {
        if (mPercentLoadingDialog == null) {
            mPercentLoadingDialog = new CirclePercentLoadingDialog(this, CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE);
        }
        // Each call resets the shown progress to "0" and reapplies both cancel settings.
        mPercentLoadingDialog.setProgress("0");
        mPercentLoadingDialog.setCancelable(cancelAble);
        mPercentLoadingDialog.setCanceledOnTouchOutside(cancelAble);
        mPercentLoadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_SAVE_CODE finishes here; any other result leaves the
        // activity open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SAVE_CODE) {
            Intent intent = new Intent();
            intent.putExtra("back_home", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

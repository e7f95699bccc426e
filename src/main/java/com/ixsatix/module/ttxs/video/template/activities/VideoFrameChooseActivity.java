/*
 * Hosts the two screens for picking a video cover, a frame chooser and an image editor, in one
 * container and switches between them with showHideFragment. The intent supplies the video path,
 * an optional earlier cover path and time, and whether the caller is the video template flow.
 * These values go into the chooser fragment only on first creation; after a restore, the fragments
 * are looked up rather than rebuilt. Fragments call back into the public methods here to swap
 * screens, show a progress dialog, or end with resultCoverImage, which returns the cover path and
 * frame time under PreviewSaveActivity's keys.
 */
package com.ixsatix.module.ttxs.video.template.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.language.LanguageHelper;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.fragments.ImageEditFragment;
import com.ixsatix.module.ttxs.video.template.fragments.VideoFrameChooseFragment;
import com.ixsatix.module.ttxs.video.template.orientation.ActivityScreenPolicy;
import com.ixsatix.module.ttxs.video.template.orientation.LandscapeFullscreenPolicy;
import com.ixsatix.module.ttxs.video.template.orientation.PortraitStatusBarPolicy;
import com.evrinia.daydaytobusiness.dialogs.CirclePercentLoadingDialog;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * @description 选取视频封面容器Activity
 */
public class VideoFrameChooseActivity extends SupportActivity {

    /**
     * When true, a cover coming back from the photo path is handed to the chooser fragment instead
     * of ending the activity; PreviewSaveActivity never sets it, so from there it is false.
     */
    public static final String IS_FROM_VIDEO_TEMPLATE = "isFromVideoTemplate";

    public static final int RETRIEVER_COVER = 1007;
    public static final String LAST_COVER_PATH = "lastCoverPath";
    public static final String LAST_COVER_TIME = "lastCoverTime";

    private VideoFrameChooseFragment mVideoFrameChooseFragment;

    private ImageEditFragment mImageEditFragment;

    /**
     * Read from the intent on every onCreate, including after a restore.
     */
    private boolean mIsFromVideo;

    private CirclePercentLoadingDialog mPercentLoadingDialog;

    /**
     * Computed at construction with the application context, before onCreate applies the matching
     * screen policy.
     */
    private final boolean isPadDevice = OrientationUtils.isTablet(IxsatixApplication.getContext());
    private ActivityScreenPolicy mViewController = isPadDevice
            ? new LandscapeFullscreenPolicy()
            : new PortraitStatusBarPolicy();


    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and string lookup in this activity goes through the context returned by
        // LanguageHelper.
        super.attachBaseContext(LanguageHelper.getInstance().wrapContext(newBase));
    }

    public void closeLoadingDialog() {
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
    public void onCreate(Bundle savedInstanceState) {
        mViewController.apply(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videotemplate_activity_video_frame_choose);
        Intent intent = getIntent();

        String videoPath = intent.getStringExtra(VideoEditConfig.editFilePathKey);
        String coverPath = intent.getStringExtra(LAST_COVER_PATH);
        // -1 is the value when no earlier frame time was passed, as is the case when launched from
        // PreviewSaveActivity.
        long coverTime = intent.getLongExtra(LAST_COVER_TIME, -1);

        mIsFromVideo = intent.getBooleanExtra(IS_FROM_VIDEO_TEMPLATE, false);

        // Fragments are created only on first start; after a restore they have already been
        // re-added, so creating them again would stack duplicates.
        if (savedInstanceState == null) {

            mVideoFrameChooseFragment = VideoFrameChooseFragment.newInstance();
            mVideoFrameChooseFragment.setVideoPath(videoPath);
            mVideoFrameChooseFragment.setPhotoPath(coverPath);
            mVideoFrameChooseFragment.setOnlyTime(mIsFromVideo);
            mVideoFrameChooseFragment.setFrameTime(coverTime);


            mImageEditFragment = ImageEditFragment.newInstance();

            // Index 0 makes the frame chooser the visible root and loads the image editor hidden
            // in the same container.
            loadMultipleRootFragment(R.id.video_cover_container, 0, mVideoFrameChooseFragment, mImageEditFragment);

        } else {
            // Restored fragments keep their own state, so the setters above are not called again.
            mVideoFrameChooseFragment = findFragment(VideoFrameChooseFragment.class);
            mImageEditFragment = findFragment(ImageEditFragment.class);
        }

    }

    public void openLoadingDialog() {
        // Defaults to a dialog that cannot be dismissed by back or by an outside touch.
        openLoadingDialog(false);
    }

    public void openLoadingDialog(final int max, final int progress, final String text) {
        // Cancelability is set only when this method creates the dialog, so one first built by
        // openLoadingDialog(true) stays cancelable here.
        if (mPercentLoadingDialog == null) {
            mPercentLoadingDialog = new CirclePercentLoadingDialog(this, CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE);
            mPercentLoadingDialog.setCancelable(false);
            mPercentLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mPercentLoadingDialog.setProgressInfo(text);
        // Whole percentage of max; for example, progress 3 of max 4 gives 75.
        mPercentLoadingDialog.setProgress("" + Math.round((progress / (float) max) * 100));

        mPercentLoadingDialog.setPercentBackground(ResourceUtils.getDrawable(IxsatixApplication.getContext(), R.drawable.shape_rect_ffffff_solid));
        mPercentLoadingDialog.setRingColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.blue_2254F4));
        mPercentLoadingDialog.setProgressBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.gray_D9DDE1));
        mPercentLoadingDialog.setProgressTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.black_212832));
        mPercentLoadingDialog.setProgressInfoTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.gray_5D646E));
        mPercentLoadingDialog.show();
    }

    public void openLoadingDialog(boolean canCancel) {


        if (mPercentLoadingDialog == null) {
            mPercentLoadingDialog = new CirclePercentLoadingDialog(this, CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE);
        }
        // Resets the shown progress to zero and reapplies cancelability on every call, but leaves
        // any earlier info text in place.
        mPercentLoadingDialog.setProgress("0");
        mPercentLoadingDialog.setCancelable(canCancel);
        mPercentLoadingDialog.setCanceledOnTouchOutside(canCancel);

        mPercentLoadingDialog.setPercentBackground(ResourceUtils.getDrawable(IxsatixApplication.getContext(), R.drawable.shape_rect_ffffff_solid));
        mPercentLoadingDialog.setRingColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.blue_2254F4));
        mPercentLoadingDialog.setProgressBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.gray_D9DDE1));
        mPercentLoadingDialog.setProgressTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.black_212832));
        mPercentLoadingDialog.setProgressInfoTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.gray_5D646E));
        mPercentLoadingDialog.show();
    }


    /**
     * Sets RESULT_OK and finishes; PreviewSaveActivity reads only the cover path and ignores the
     * time.
     */
    public void resultCoverImage(String coverImagePath, long videoTime) {

        Intent intent = new Intent();
        intent.putExtra(PreviewSaveActivity.EXTRA_KEY_VIDEO_COVER, coverImagePath);
        intent.putExtra(PreviewSaveActivity.EXTRA_KEY_VIDEO_COVER_POINT, videoTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    //对外获取视频封面
    public void showCoverFromPhoto(String coverPath, long videoTime) {
        // The chooser is brought back to the front first, so it is what shows when the cover is
        // passed on to it rather than returned.
        showVideoFrameChooseFragment();

        if (mIsFromVideo) {
            mVideoFrameChooseFragment.showCoverFromPhoto(coverPath);
        } else {
            resultCoverImage(coverPath, videoTime);
        }
    }


    public void showImageEditFragment(String imagePath, int imageWidth, int imageHeight) {

        mImageEditFragment.setImagePath(imagePath, imageWidth, imageHeight);

        showHideFragment(mImageEditFragment);
    }


    public void showVideoFrameChooseFragment() {
        showHideFragment(mVideoFrameChooseFragment);
    }


}

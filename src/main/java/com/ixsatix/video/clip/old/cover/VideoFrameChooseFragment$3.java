/*
 * Listens to one GDMediaUtil.setVideoCover run and reposts each callback to the UI thread through
 * the static run* methods. It holds the start time, source path and output path that were captured
 * when synthesis began. Progress redraws the fragment's loading dialog. An error closes the dialog
 * and shows a failure toast. Success records analytics, inserts the output into the gallery and
 * reports it to the platform bridge. onStart and onCanceled do nothing.
 */
package com.ixsatix.video.clip.old.cover;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics;
import com.evrinia.component.utils.ThreadUtils;
import com.valdelix.util.GDMediaProcessListener;

class VideoFrameChooseFragment$3 implements GDMediaProcessListener {

  final VideoFrameChooseFragment owner;

  /**
   * Wall-clock time in milliseconds when synthesis was requested. It is used to measure how long
   * the save took.
   */
  final long startTime;
  final String videoPath;
  /**
   * The .mp4 path that GDMediaUtil writes and that success reports.
   */
  final String outputPath;

  VideoFrameChooseFragment$3(
      VideoFrameChooseFragment fragment,
      long startTime,
      String videoPath,
      String outputPath
  ) {
    owner = fragment;
    this.startTime = startTime;
    this.videoPath = videoPath;
    this.outputPath = outputPath;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onProgress(final int index) {
    // The raw index goes to showLoadDialogProgress, which clamps it to 99.
    ThreadUtils.runOnUiThread(() -> runOnProgress(this, index));
  }

  @Override
  public void onCanceled() {
  }

  @Override
  public void onSuccess() {
    // Copied to locals so the posted lambda captures values, not this listener's fields.
    final long time = startTime;
    String videoPath = this.videoPath;
    String outputPath = this.outputPath;

    ThreadUtils.runOnUiThread(() -> runOnSuccess(this, time, videoPath, outputPath));
  }

  @Override
  public void onError(int errorCode) {
    ThreadUtils.runOnUiThread(() -> runOnError(this));
  }

  private void onSynthesisSuccess(long time, String videoPath, String outputPath) {
    // If the fragment is detached by the time success arrives, nothing runs, including analytics
    // and dialog closing.
    if (owner.getActivity() == null) {
      return;
    }

    // Both durations are in milliseconds and narrowed to int. The video duration comes from the
    // source path, not from the output file.
    VideoClipAnalytics.trackEditorCoverSaveCompleted(
        (int) (System.currentTimeMillis() - time),
        (int) MediaUtils.getVideoDuration(videoPath),
        owner.mAnalyticsEntity.getEditorCover(),
        owner.mAnalyticsEntity.getWordAdd(),
        owner.mAnalyticsEntity.getWaterMarkAdd(),
        owner.mAnalyticsEntity.getMusicAdd(),
        owner.mAnalyticsEntity.getRecordingAdd(),
        owner.mAnalyticsEntity.getMaxLength(),
        owner.mAnalyticsEntity.getMinLength(), owner.mEditId
    );
    // Editor time counts from mInitEditTime, which comes from an intent extra or defaults to the
    // fragment's creation time.
    VideoClipAnalytics.trackEditorExit(
        (int) (System.currentTimeMillis() - owner.mInitEditTime), owner.mEditId
    );

    ((VideoFrameChooseActivity) owner.getActivity()).closeLoadingDialog();
    // Adds the finished video to the gallery before the result is handed on.
    ImageUtils.insertVideoToGallery(owner.getActivity().getApplicationContext(), outputPath);

    // A missing extra gives template id 0.
    int materialId = owner.getActivity().getIntent().getIntExtra("material_id", 0);
    TemplateEntity templateEntity = new TemplateEntity.Builder()
        .setTemplateId(materialId, -1, 0)
        .build();

    // mStartActivityIndex and mEditId are read from the launching intent in onCreatingView.
    ShadowManager.getPlatformBridge().onVideoEditFinish(
        owner.getActivity(),
        owner.mEditId,
        outputPath,
        owner.mStartActivityIndex,
        templateEntity
    );

    // closeLoadDialog checks that the activity is present and not finishing before it closes the
    // dialog.
    owner.closeLoadDialog();
  }

  private void showSynthesisFailed() {
    owner.closeLoadDialog();
    ToastUtils.show(
        IxsatixApplication.getContext(),
        ResourceUtils.getString(IxsatixApplication.getContext(), R.string.video_frame_synthesis_fail)
    );
  }

  private void showProgress(int index) {
    // The int is sent as a string and parsed back in showLoadDialogProgress. For example, index
    // 120 is shown as 99.
    owner.showLoadDialogProgress("" + index, ResourceUtils.getString(IxsatixApplication.getContext(), R.string.video_frame_synthesis));
  }

  /**
   * The static run* methods are the targets of the lambdas posted to the UI thread.
   */
  public static void runOnSuccess(VideoFrameChooseFragment$3 fragment$3, long time, String videoPath,
      String outputPath) {
    fragment$3.onSynthesisSuccess(time, videoPath, outputPath);
  }

  public static void runOnProgress(VideoFrameChooseFragment$3 fragment$3, int progress) {
    fragment$3.showProgress(progress);
  }

  public static void runOnError(VideoFrameChooseFragment$3 fragment$3) {
    fragment$3.showSynthesisFailed();
  }
}

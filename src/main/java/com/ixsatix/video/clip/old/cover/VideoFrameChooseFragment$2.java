/*
 * Runs on a worker thread to capture the frame the player is paused on and hand it to the cover
 * step. It reads the player position, extracts that frame with MediaUtils and falls back to
 * GDMediaUtil, and writes it as a PNG to a fixed temp path. Control then returns to the UI thread:
 * on failure the loading dialog closes with a toast, otherwise handleResult either gives the path
 * back to the activity or starts cover synthesis on the owning fragment.
 */
package com.ixsatix.video.clip.old.cover;

import android.graphics.Bitmap;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.VideoClipStorage;
import com.evrinia.component.utils.ThreadUtils;
import com.valdelix.util.GDMediaUtil;

import java.io.File;

class VideoFrameChooseFragment$2 implements Runnable {

  final VideoFrameChooseFragment owner;

  VideoFrameChooseFragment$2(VideoFrameChooseFragment videoFrameChooseFragment, boolean isFromPhoto) {
    owner = videoFrameChooseFragment;
    usePhotoCover = isFromPhoto;
  }

  final boolean usePhotoCover;

  @Override public void run() {
    // Every capture uses this same file name in the temp dir, so each run writes to the same path.
    File frameFile = new File(VideoClipStorage.INSTANCE.getTempDir(),
        "video_one_frame_cover.png");
    String frameCover = frameFile.getAbsolutePath();
    // Creates the temp directory first, so the PNG write does not fail on a missing folder.
    if (!frameFile.exists()) {
      frameFile.getParentFile().mkdirs();
    }

    int position;
    try {
      // onDestroy sets mMediaPlayerUtil to null, and a released player surfaces here as the caught
      // NullPointerException; the task then ends without touching the UI.
      position = owner.mMediaPlayerUtil.getCurrentPosition();
    } catch (NullPointerException e) {
      return; // the screen has been destroyed
    }
    Bitmap bitmap = MediaUtils.getFrameBitmap(owner.mVideoPath, position);
    boolean saved = false;
    try {
      // If both extractors return null, the save or recycle throws into the catch. The path is
      // only passed on when the frame is not needed or was written; otherwise the dialog closes
      // with a failure toast.
      if (bitmap == null) {
        //MediaUtils.getFrameBitmap失败时，用老的方法来兼容一下
        bitmap = GDMediaUtil
            .getFrameAtTime(owner.mVideoPath, position * 1000L);
      }
      // Quality 100 is passed through unchanged to FileUtils.
      FileUtils.saveBitmapAsPng(bitmap, frameCover, 100);//100不损失质量
      bitmap.recycle();
      saved = true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Copied into a local so the lambdas below can capture it.
    final boolean isFromPhoto = usePhotoCover;
    // For example, with saved false, isFromPhoto true and isOnlyChooseVideoFrame false, the task
    // still goes on, because handleResult uses mPhotoPath and never reads the frame file.
    if (!saved && !(isFromPhoto && !owner.isOnlyChooseVideoFrame)) {
      ThreadUtils.runOnUiThread(() -> {
        owner.closeLoadDialog();
        ToastUtils.show(
            IxsatixApplication.getContext(),
            ResourceUtils.getString(IxsatixApplication.getContext(), R.string.video_frame_synthesis_fail)
        );
      });
      return;
    }
    // handleResult runs on the UI thread because it calls into the activity and the fragment.
    ThreadUtils.runOnUiThread(() -> invokeHandleResult(this, frameCover, isFromPhoto));
  }

  private void handleResult(String s, boolean isFromPhoto) {
    // Only-choose mode returns the frame path to the activity and skips synthesis.
    if (owner.isOnlyChooseVideoFrame) {// 只获取帧封面，不处理视频合成
      ((VideoFrameChooseActivity) owner.getActivity()).resultCoverImage(s);
    } else {
      //视频合成封面
      if (isFromPhoto) {
        //从照片选择的就合成圖片 和 视频帧
        owner.ffmpegAddVideoCover(owner.mVideoPath, owner.mPhotoPath);
      } else {
        // The captured frame itself becomes the cover image.
        owner.ffmpegAddVideoCover(owner.mVideoPath, s);
      }
    }
  }

  /**
   * Static entry point that the posted lambda calls to reach the private handleResult.
   */
  public static void invokeHandleResult(VideoFrameChooseFragment$2 videoFrameChooseFragment$2,
      String s, boolean isFromPhoto) {
    videoFrameChooseFragment$2.handleResult(s, isFromPhoto);
  }
}

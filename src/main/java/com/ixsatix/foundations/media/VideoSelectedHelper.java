/*
 * Prepares a picked video for use. It reads the duration, rotation and size with
 * MediaMetadataRetriever, then takes one of three routes. A video longer than maxDuration goes to
 * a split screen; one larger than 540×960 is compressed to fit; anything else is passed unchanged
 * to the callback. A CirclePercentLoadingDialog, created on first use, shows progress. Showing and
 * dismissing it are always posted to the main looper, so the compression callbacks can drive it.
 */
package com.ixsatix.foundations.media;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.wrapper.R;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.dialogs.CirclePercentLoadingDialog;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.valdelix.util.GDMediaProcessListener;
import com.valdelix.util.GDMediaUtil;
import com.wq.photo.callback.ItemPathCallback;

import java.io.File;

import lombok.SneakyThrows;

public class VideoSelectedHelper {

    private Handler mainHandler;
    /**
     * Created with the activity from the first processVideo call and reused for every later call.
     */
    private CirclePercentLoadingDialog loadingDialog;

    public VideoSelectedHelper() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 关闭Loading状态
     */
    private void dismissLoading() {
        // Does nothing before the dialog exists.
        if (loadingDialog != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void showLoading(final String text) {
        // Each call re-shows the dialog and replaces its text, so repeated progress updates reuse
        // one dialog.
        if (loadingDialog == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                loadingDialog.setProgress(text);
            }
        });
    }

    /**
     * 计算视频尺寸
     */
    private int[] calcVideoSize(int videoWidth, int videoHeight) {
        // Example: 1280×720 has only the width above its limit. scaleW = 540/1280 = 0.421875, so
        // height becomes 303 (from 303.75) and is then rounded up to 304. The result is 540×304.
        int maxWidth = 540;
        int maxHeight = 960;
        Logger.log("VideoSelectedHelper", "getVideoSize: videoWidth = " + videoWidth + " videoHeight = " + videoHeight);
        int newWidth = videoWidth;
        int newHeight = videoHeight;
        // Both scales come from the original size. After the proportional step both sides fit, so
        // the single-side branches below do not fire.
        double scaleW = maxWidth / (double) videoWidth;
        double scaleH = maxHeight / (double) videoHeight;
        // When both sides are too big, the smaller scale is used. For example, 720×1000 gives
        // scales 0.75 and 0.96, so the output is 540×750.
        if (newWidth > maxWidth && newHeight > maxHeight) {
            double scale = scaleW < scaleH ? scaleW : scaleH;
            newHeight = (int) (videoHeight * scale);
            newWidth = (int) (videoWidth * scale);
        }
        if (newWidth > maxWidth && newHeight <= maxHeight) {
            newWidth = maxWidth;
            newHeight = (int) (newHeight * scaleW);
        }
        if (newHeight > maxHeight && newWidth <= maxWidth) {
            newHeight = maxHeight;
            newWidth = (int) (newWidth * scaleH);
        }
        // Odd sides are rounded up to the next even number. Both limits are even, so the result
        // stays within them.
        if (newWidth % 2 > 0) {
            newWidth = newWidth + 1;
        }
        if (newHeight % 2 > 0) {
            newHeight = newHeight + 1;
        }
        Logger.log("VideoSelectedHelper", "getVideoSize: new Size -> videoWidth = " + newWidth + " videoHeight = " + newHeight);
        return new int[]{newWidth, newHeight};
    }

    /**
     * 视频处理
     * @param maxDuration 单位为s
     */
    @SneakyThrows
    public void processVideo(Activity activity, final String videoPath, final int maxDuration, final ItemPathCallback callback) {
        if (loadingDialog == null) {
            loadingDialog = new CirclePercentLoadingDialog(activity, CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE, false);
        }
        // Shows the dialog with empty text while the metadata is read.
        showLoading("");
        //下面开始做处理
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);//设置文件路径
            //获取视频播放时长(毫秒)
            String videoDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            //旋转（0/90/180/270）
            String videoRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            //得到视频宽度
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            //得到视频高度
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int videoWidth;
            int videoHeight;
            // A missing metadata key returns null and makes the parse throw. The catch below then
            // prints the exception, and the callback is never invoked.
            int degree = Integer.parseInt(videoRotation);
            // Example: a 1920×1080 recording with rotation 90 is treated as 1080×1920.
            if (degree % 180 == 90) {
                //如果视频的旋转角度为90/270时，宽高对调
                videoWidth = Integer.parseInt(height);
                videoHeight = Integer.parseInt(width);
            } else {
                videoWidth = Integer.parseInt(width);
                videoHeight = Integer.parseInt(height);
            }
            // Milliseconds are truncated to seconds. With maxDuration 60, a 60999 ms clip gives 60
            // and is not sent to the split screen.
            long duration = Long.valueOf(videoDuration) / 1000;
            if (duration > maxDuration) {
                int size[] = calcVideoSize(videoWidth, videoHeight);
                // The split screen gets the limit in milliseconds and the target size; this path
                // does not call the callback.
                ShadowManager.getIxsatixPlatformBridge().startVideoSplitActivity(activity, videoPath, maxDuration*1000, size[0], size[1]);
                dismissLoading();
            } else {
                // Same limits as calcVideoSize; a video within both goes to the callback
                // untouched.
                if (videoWidth > 540 || videoHeight > 960) {
                    // The output file is named by the current time in the video cache directory;
                    // its parent folders are created first.
                    String outPutPath = AppConfig.getInstance().videoCacheDir + DateUtils.nowString() + ".mp4";
                    File file = new File(outPutPath);
                    FileUtils.createFileWithParents(file);
                    int size[] = calcVideoSize(videoWidth, videoHeight);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    final String finalOutPutPath = outPutPath;
                    // Every listener result is posted to the main thread. Success hands the
                    // compressed path to the callback; an error shows a toast and does not call
                    // the callback.
                    GDMediaUtil.compressVideo(videoPath, outPutPath, size[0], size[1], new GDMediaProcessListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    callback.onItemsSelected(finalOutPutPath, "type_video", null);
                                }
                            });
                        }

                        @Override
                        public void onError(int i) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(R.string.foundation_compress_error);
                                    dismissLoading();
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int per) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The percentage is shown as the dialog text.
                                    showLoading(per + "");
                                }
                            });
                        }

                        @Override
                        public void onCanceled() {
                        }
                    });
                } else {
                    callback.onItemsSelected(videoPath, "type_video", null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is released and the dialog dismissed on every path, including parse
            // failures. Later progress callbacks from a running compression show the dialog again.
            mediaMetadataRetriever.release();
            dismissLoading();
        }
    }
}

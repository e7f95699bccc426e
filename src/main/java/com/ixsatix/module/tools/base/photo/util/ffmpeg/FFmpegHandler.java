/*
 * Static helpers that start GDMediaUtil jobs and pass their listener events on to a MediaCallback:
 * they build a video from numbered images, combine several audio files into one, and split each
 * video into an audio file plus frame images. Each started GDCancelable goes into the shared
 * runningTasks list so that cancelAll can stop them together. Only cancelAll removes entries, so
 * hasRunningTasks stays true from the first started job until cancelAll runs.
 * dismantleFramesAndAudio chains its steps through listener callbacks and recursion and handles
 * one video at a time. Nearly every callback call here passes null for its list argument.
 */
package com.ixsatix.module.tools.base.photo.util.ffmpeg;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatix.foundations.sdk.core.FileExtensionUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.RandomUtils;
import com.ixsatix.module.tools.base.photo.util.ffmpeg.callback.MediaCallback;
import com.valdelix.entity.GDAudioEntity;
import com.valdelix.util.GDCancelable;
import com.valdelix.util.GDMediaProcessAdapter;
import com.valdelix.util.GDMediaProcessListener;
import com.valdelix.util.GDMediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class FFmpegHandler {

    /**
     * Shared by all calls; being copy-on-write, the loop in cancelAll walks a snapshot even if a
     * task is added meanwhile.
     */
    private static CopyOnWriteArrayList<GDCancelable> runningTasks = new CopyOnWriteArrayList<>();

    /**
     * Cancels every tracked task, skipping null entries, then empties the list; it locks on the
     * class, as hasRunningTasks does.
     */
    public static synchronized void cancelAll() {
        for (GDCancelable task : runningTasks) {
            if (task != null) {
                task.cancel();
            }
        }
        // Once cleared, hasRunningTasks returns false, which also stops progress forwarding in
        // dismantleFramesAndAudio.
        runningTasks.clear();
    }

    /**
     * Gathers the numbered frames, optionally attaches one audio track, picks an output size and
     * starts encoding at frameRate into dstFilePath. imageDir is joined to the file name by plain
     * concatenation, so it must end with a separator.
     */
    public static void mergeImagesToVideo(String imageDir, String imageNamePrefix, String imageExtension, String audioPath, String dstFilePath, int frameRate,
                                          MediaCallback callback) {
        FileUtils.ensureDirExists(dstFilePath);
        List<String> images = new ArrayList<>();
        // Probes index 1, 2, 3 and so on, and stops at the first missing file, so a gap ends the
        // list: with _1, _2 and _4 present only two frames are used. Example: "/f/", "img" and
        // "png" give "/f/img_1.png" first.
        for (int i = 1; ; i++) {
            String path = imageDir + imageNamePrefix + "_" + i + "." + imageExtension;
            File img = new File(path);
            if (img.exists()) {
                images.add(img.getAbsolutePath());
            } else {
                break;
            }
        }

        Log.d("FFmpegHandler", "mergerImagesExportVideo audioPath=" + audioPath);
        List<GDAudioEntity> audioEntities = null;
        // Audio is passed only if the path is non-empty, the file exists and its duration is
        // positive; otherwise audioEntities stays null.
        if (!TextUtils.isEmpty(audioPath) && FileUtils.fileExists(audioPath)) {
            long duration = MediaUtils.getAudioDuration(audioPath);
            if (duration > 0) {
                audioEntities = new ArrayList<>();
                audioEntities.add(new GDAudioEntity(audioPath, 0, 0, duration, 1f));
            } else {
                Log.e("FFmpegHandler", "mergerImagesExportVideo 音频时长 < 0, 路径：" + audioPath);
            }
        }

        // Output size comes from the first frame only. If no frame was found, onError is called.
        if (images.isEmpty()) {
            Log.e("FFmpegHandler", "mergerImagesExportVideo no frames in " + imageDir);
            if (callback != null) {
                callback.onError(null, null);
            }
            return;
        }
        int[] imageSize = MediaUtils.getMediaDimensions(images.get(0));
        int[] outputSize = null;
        int[] size;
        // A stored size wins only when it has exactly two values (width, height), and it goes with
        // the first frame's size to ImageUtils.calculateFitSize; otherwise SizeCalculator caps the
        // frame at 540x960 and makes both sides even.
        outputSize = OutputSizeHolder.getOutputSize();
        if (outputSize != null && outputSize.length == 2) {
            size = ImageUtils.calculateFitSize(imageSize[0], imageSize[1], outputSize[0], outputSize[1]);
        } else {
            size = SizeCalculator.computeSize(imageSize[0], imageSize[1]);
        }

        Log.d("FFmpegHandler", "mergerImagesExportVideo dstFilePath=" + dstFilePath + " images.size=" + images.size() + " videoFps=" + frameRate + " width=" + size[0] + " height=" + size[1]);
        // The listener turns codes and progress into strings for the callback; onCanceled forwards
        // nothing, so a cancelled export reaches the callback with no event.
        GDCancelable task = GDMediaUtil.imagesToVideo(images, audioEntities, frameRate, size[0], size[1], dstFilePath, new GDMediaProcessListener() {
            @Override
            public void onCanceled() {
            }

            @Override
            public void onError(int code) {
                Log.e("FFmpegHandler", "mergerImagesExportVideo, execImagesSynthesisVideo onFailure:" + code);
                if (callback != null) {
                    callback.onError(null, String.valueOf(code));
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(null, String.valueOf(progress));
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart(null);
                }
            }

            // onFinish is sent before onSuccess here, while mergeAudios sends only onSuccess.
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onFinish(null, null);
                    callback.onSuccess(null);
                }
            }
        });
        runningTasks.add(task);
    }

    /**
     * Combines the given audio files into dstFilePath. The caller's list is changed in place, with
     * the longest file moved to the front, so it must be mutable. An empty list reports onSuccess
     * without writing anything.
     */
    public static void mergeAudios(List<String> audios, String dstFilePath, MediaCallback callback) {
        if (audios.size() == 0) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        // 把最长的音频放入第一位
        if (audios.size() > 1) {
            // Each duration is read once, and a later file replaces the leader only when strictly
            // longer, so on a tie the earliest one stays. Example: durations 3000, 5000, 5000 put
            // the second file first. remove(Object) takes out the first equal string, so with
            // duplicate paths one copy moves to the front.
            String mostLongAudio = null;
            long mostLongTime = 0;
            for (String audio : audios) {
                if (mostLongAudio == null) {
                    mostLongAudio = audio;
                    mostLongTime = MediaUtils.getMediaDuration(mostLongAudio);
                    continue;
                }
                long curDuration = MediaUtils.getMediaDuration(audio);
                if (curDuration > mostLongTime) {
                    mostLongAudio = audio;
                    mostLongTime = curDuration;
                }
            }
            audios.remove(mostLongAudio);
            audios.add(0, mostLongAudio);
        }

        FileUtils.ensureDirExists(dstFilePath);
        // A single existing file is moved rather than copied, so its original path is gone once
        // the rename succeeds; where the rename fails (e.g. another file system) it is copied.
        // If it does not exist, it goes through the merge path below.
        if (audios.size() == 1 && FileUtils.fileExists(audios.get(0))) {
            boolean renamed = new File(audios.get(0)).renameTo(new File(dstFilePath))
                    || FileUtils.copyFileByPath(audios.get(0), dstFilePath);
            if (callback != null) {
                if (renamed) {
                    callback.onSuccess(null);
                } else {
                    callback.onError(null, null);
                }
            }
            return;
        }
        Log.d("FFmpegHandler", "mergerAudios dstFile=" + dstFilePath + " audioPaths.size=" + audios.size());
        // Files whose duration is not positive are left out without an error; if none remain,
        // onSuccess is reported and no output is written.
        List<GDAudioEntity> audioEntities = new ArrayList<>();
        for (String audioPath : audios) {
            long duration = MediaUtils.getAudioDuration(audioPath);
            Log.d("FFmpegHandler", "mergerAudios path=" + audioPath + " duration=" + duration);
            if (duration > 0) {
                GDAudioEntity audioEntity = new GDAudioEntity(audioPath, 0, 0, duration, 1f);
                audioEntities.add(audioEntity);
            }
        }
        if (audioEntities.size() == 0) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        // The listener only passes events on; onCanceled reports nothing and success sends no
        // onFinish.
        GDCancelable task = GDMediaUtil.audiosToAudio(audioEntities, dstFilePath, new GDMediaProcessListener() {
            @Override
            public void onCanceled() {

            }

            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onError(null, String.valueOf(code));
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(null, String.valueOf(progress));
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart(null);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
        runningTasks.add(task);
    }

    /**
     * Works through paths one video at a time, taking each from the front of the list: removeVideo
     * writes to audioPath, then videoToImages writes frames at videoFps into a folder named from
     * HashUtils.md5Decimal of the video path, and then the method calls itself for the remaining
     * videos. The caller's list must be mutable, and when it is empty onSuccess receives that
     * emptied list. An error ends the chain, so later videos are not processed.
     */
    public static void dismantleFramesAndAudio(List<String> paths, String frameDir, String audioFileNameWithoutPrefix, int videoFps, MediaCallback callback) {
        if (paths.size() > 0) {
            String videoPath = paths.remove(0);
            String md5 = HashUtils.md5Decimal(videoPath);
            // frameDir is concatenated as is, so it must end with a separator; a given path always
            // maps to the same folder.
            String imageDir = frameDir + md5 + File.separator;
            String audioPath = imageDir + audioFileNameWithoutPrefix;
            Log.d("FFmpegHandler", "dismantleFramesAndAudio audioPath=" + audioPath + " videoPath=" + videoPath);
            FileUtils.ensureDirExists(audioPath);

            GDCancelable task = GDMediaUtil.removeVideo(videoPath, audioPath, new GDMediaProcessAdapter() {
                @Override
                public void onSuccess() {
                    Log.d("FFmpegHandler", "dismantleFramesAndAudio videoToImages videoPath=" +
                            videoPath + " videoFps=" + videoFps + " imageDir=" + imageDir);
                    GDCancelable task = GDMediaUtil.videoToImages(videoPath, videoFps, imageDir, new GDMediaProcessListener() {
                        @Override
                        public void onCanceled() {
                            Log.e("FFmpegHandler", "dismantleFramesAndAudio, 拆帧取消");
                        }

                        @Override
                        public void onError(int code) {
                            Log.e("FFmpegHandler", "dismantleFramesAndAudio, 拆帧失败:" + code);
                            if (callback != null) {
                                callback.onError(null, null);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Progress goes out only while some task is tracked, so once cancelAll
                            // clears the list no more progress reaches the callback.
                            if (callback != null && hasRunningTasks()) {
                                callback.onProgress(null, String.valueOf(progress));
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            // The listing is taken once and used for both the frame check and the
                            // renaming below; it counts every entry in the folder, including the
                            // file at audioPath if present.
                            File[] fileList = new File(imageDir).listFiles();
                            // Four entries are required because the entries at index 1 and 3 are
                            // read, and the check goes ahead only when both are PNG.
                            if (fileList != null && fileList.length > 3) {
                                String imageFirst = fileList[3].getAbsolutePath();
                                String imageFirst0 = fileList[1].getAbsolutePath();
                                String extName = FileExtensionUtils.getFileExtension(imageFirst);
                                String extName0 = FileExtensionUtils.getFileExtension(imageFirst0);
                                if ("png".equals(extName) && "png".equals(extName0)) { // 仅处理 png 帧
                                    Bitmap decodeBitmap = ImageUtils.decodeBitmapIfExists(imageFirst0);
                                    if (decodeBitmap != null) {
                                        // OpenCV's native code has to be loaded before a Mat can
                                        // be created.
                                        OpenCVLoader.initDebug();
                                        Mat rgba = new Mat(decodeBitmap.getHeight(), decodeBitmap.getWidth(), CvType.CV_8UC4);  // 定义Mat
                                        Utils.bitmapToMat(decodeBitmap, rgba);  // 拷贝原始数据到rgba矩阵中
                                        double sum = 0d;
                                        // 随机抽样 5 个像素，累加 RGB 通道值
                                        for (int i = 0; i < 5; i++) {
                                            int x = RandomUtils.randomUpTo(decodeBitmap.getWidth());
                                            int y = RandomUtils.randomUpTo(decodeBitmap.getHeight());
                                            double[] data = rgba.get(y, x);//Channel 1:Red,2:Green,3:Blue,4:Alpha
                                            if (data != null) {
                                                sum += (data[0] + data[1] + data[2]);
                                            }
                                        }
                                        // Each sample adds three 8-bit channels (0 to 255), so
                                        // five samples total at most 5 × 3 × 255 = 3825. A sum of
                                        // 0 means every sampled pixel was black, and 3825 means
                                        // every one was white. A null sample adds 0, which keeps
                                        // the sum below 3825.
                                        boolean r = sum == 0 || sum == 3825;
                                        // Native matrix memory and the bitmap are freed before any
                                        // copy, whatever the result.
                                        rgba.release();
                                        decodeBitmap.recycle();
                                        if (r) {
                                            // 抽样像素全黑或全白时，用第 4 个文件覆盖第 2 个文件
                                            FileUtils.copyFileByPath(fileList[3].getAbsolutePath(), fileList[1].getAbsolutePath());
                                        }
                                    }
                                }
                            }

                            // 为 jpg 帧文件名加上 image_ 前缀
                            if (fileList != null) {
                                // Any file whose full path contains ".jpg" is renamed, including
                                // the audio file if its name has that text. Example: "00001.jpg"
                                // becomes "image_00001.jpg" in the same folder.
                                for (File file : fileList) {
                                    if (file.isFile() && file.getAbsolutePath().contains(".jpg")) {
                                        String name = file.getName();
                                        String newPath = file.getParentFile().getAbsolutePath() + "/" + "image_" + name;
                                        file.renameTo(new File(newPath));
                                    }
                                }
                            }
                            // onFinish marks the end of one video, and onSuccess follows only
                            // after the last one.
                            if (callback != null) {
                                callback.onFinish(null, null);
                            }
                            // Recurses on the same list, which is already one video shorter.
                            dismantleFramesAndAudio(paths, frameDir, audioFileNameWithoutPrefix, videoFps, callback);
                        }
                    });
                    runningTasks.add(task);
                }

                @Override
                public void onError(int code) {
                    Log.e("FFmpegHandler", "dismantleFramesAndAudio, 去除视轨失败：" + code);
                    // On code -997 the step is treated as a success and frame extraction still
                    // runs; any other code ends the chain with onError.
                    if (code == -997) { // -997 时仍继续拆帧
                        onSuccess();
                    } else {
                        if (callback != null) {
                            callback.onError(null, null);
                        }
                    }
                }
            });
            // Only the removeVideo task is registered here; the frame task is added inside its
            // onSuccess.
            runningTasks.add(task);
        } else {
            if (callback != null) {
                callback.onSuccess(paths);
            }
        }
    }

    /**
     * True once any task has started and cancelAll has not run since, because finished tasks stay
     * in the list.
     */
    public synchronized static boolean hasRunningTasks() {
        return runningTasks.size() > 0;
    }

}

package com.ixsatix.xutil;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Each operation creates a native handle, queues its job on the single command thread and returns
 * a canceller bound to that handle. The method returns before the job starts, and results arrive
 * only through the listener. Jobs run one at a time in the order they were submitted, so a long
 * job delays every later one.
 */
public class XMediaUtil {

    /**
     * Mix audios into one audio
     *
     * @param audios     audios to mix
     * @param outputPath output audio file
     * @param listener   media process listener
     * @return cancelable
     */
    public static XCancelable mixAudio(final ArrayList<XAudioEntity> audios, final String outputPath, final XMediaProcessListener listener) {
        // The audios list must not be null. Inputs are read and added on the caller's thread
        // before the mix is queued, so later changes to the list do not affect this mix. An empty
        // list still creates a mixer and queues the mix.
        final long nativeMixer = nativeCreateAudioMixer();
        for (XAudioEntity each : audios) {
            nativeAudioMixerAddInput(nativeMixer, each.getPath(), each.getStartTimeInTimeline(), each.getSelfStartTime(),
                    each.getDuration());
        }

        // This returns at once. The mix waits behind any earlier command-thread job.
        // The canceller holds the same handle as the queued job. cancel() may be called before,
        // during or after the job, and it reaches nativeCancel at most once.
        return runThenDestroy(nativeMixer, () -> nativeMixAudio(nativeMixer, outputPath, listener),
                () -> nativeDestroyAudioMixer(nativeMixer));
    }

    private static XCancelable runThenDestroy(final long handle, final Runnable job, final Runnable destroy) {
        final boolean[] destroyed = {false};
        XThreadUtil.runOnCommandThread(() -> {
            try {
                job.run();
            } finally {
                synchronized (destroyed) {
                    destroyed[0] = true;
                    destroy.run();
                }
            }
        });
        return new XCancelable(() -> {
            synchronized (destroyed) {
                if (!destroyed[0]) {
                    nativeCancel(handle);
                }
            }
        });
    }

    private static native void nativeAudioMixerAddInput(long mixer, String path, long startTimeInTimeline, long selfStartTime, long duration);

    /**
     * One cancel call serves every handle kind: mixer, remover, resizer, reverser, cover and
     * transfer.
     */
    private static native void nativeCancel(long mediaDealer);

    private static native long nativeCreateAudioMixer();

    private static native long nativeCreateStreamRemover();

    private static native long nativeCreateVideoCover();

    private static native long nativeCreateVideoResizer();

    private static native long nativeCreateVideoReverser();

    private static native long nativeCreateVideoTransfer();

    private static native void nativeDestroyAudioMixer(long mixer);

    private static native void nativeDestroyStreamRemover(long remover);

    private static native void nativeDestroyVideoCover(long cover);

    private static native void nativeDestroyVideoResizer(long resizer);

    private static native void nativeDestroyVideoReverser(long reverser);

    private static native void nativeDestroyVideoTransfer(long transfer);

    private static native void nativeMixAudio(long mixer, String outputPath, XMediaProcessListener listener);

    private static native void nativeRemoveAudio(long remover, String inputPath, String outputPath, XMediaProcessListener listener);

    private static native void nativeRemoveVideo(long remover, String inputPath, String outputPath, XMediaProcessListener listener);

    private static native void nativeResizeVideo(long resizer, String inputPath, String outputPath, int width, int height, int rotate, XMediaProcessListener listener);

    private static native Bitmap[] nativeRetrieveFramesAtTimes(String path, long[] times, int width, int height);

    private static native void nativeReverseVideo(long reverser, String inputPath, String outputPath, XMediaProcessListener listener);

    private static native void nativeSetCoverByPath(long cover, String videoPath, String outputPath, String coverPath, XMediaProcessListener listener);

    private static native void nativeSetCoverByTime(long cover, String videoPath, String outputPath, long position, XMediaProcessListener listener);

    private static native void nativeVideoToImages(long transfer, String inputPath, String outputPath, int width, int height, int frameRate, XMediaProcessListener listener);

    /**
     * Remove audio from video file
     *
     * @param inputPath  video with audio file
     * @param outputPath output video without audio
     * @param listener   media process listener
     * @return cancelable
     */
    public static XCancelable removeAudio(String inputPath, String outputPath, XMediaProcessListener listener) {
        // removeAudio and removeVideo both use a stream remover. They differ only in the native
        // call made with it.
        final long nativeRemover = nativeCreateStreamRemover();

        return runThenDestroy(nativeRemover, () -> nativeRemoveAudio(nativeRemover, inputPath, outputPath, listener),
                () -> nativeDestroyStreamRemover(nativeRemover));
    }

    /**
     * Remove video from video file
     *
     * @param inputPath  video file with video stream
     * @param outputPath output file without video
     * @param listener   media process listener
     * @return cancelable
     */
    public static XCancelable removeVideo(String inputPath, String outputPath, XMediaProcessListener listener) {
        final long nativeRemover = nativeCreateStreamRemover();

        return runThenDestroy(nativeRemover, () -> nativeRemoveVideo(nativeRemover, inputPath, outputPath, listener),
                () -> nativeDestroyStreamRemover(nativeRemover));
    }

    /**
     * Resize video, keeping the rotation unchanged
     *
     * @param inputPath  input video file
     * @param outputPath output video file
     * @param width      width to resize
     * @param height     height to resize
     * @param listener   media process listener
     * @return cancelable
     */
    public static XCancelable resizeVideo(String inputPath, String outputPath, int width, int height, XMediaProcessListener listener) {
        final long nativeVideoResizer = nativeCreateVideoResizer();

        return runThenDestroy(nativeVideoResizer, () -> {
            // Passing rotate 0 keeps the input rotation, as in the six-argument overload.
            nativeResizeVideo(nativeVideoResizer, inputPath, outputPath, width, height, 0, listener);
        }, () -> nativeDestroyVideoResizer(nativeVideoResizer));
    }

    /**
     * Resize video
     *
     * @param inputPath  input video file
     * @param outputPath output video file
     * @param width      width to resize
     * @param height     height to resize
     * @param rotate     rotate degree, zero keeps the rotation unchanged
     * @param listener   media process listener
     * @return cancelable
     */
    public static XCancelable resizeVideo(String inputPath, String outputPath, int width,
            int height, int rotate, XMediaProcessListener listener) {
        final long nativeVideoResizer = nativeCreateVideoResizer();

        return runThenDestroy(nativeVideoResizer, () -> {
            nativeResizeVideo(nativeVideoResizer, inputPath, outputPath, width, height, rotate, listener);
        }, () -> nativeDestroyVideoResizer(nativeVideoResizer));
    }

    /**
     * Retrieve frame in original video scale, sometimes it is null if can't find any
     * image on the position you want
     *
     * @param videoPath video file path
     * @param timeUs    time to get the frame, measured in microseconds (it is not accurate)
     * @return image on the time
     */
    public static Bitmap retrieveFrameAtTime(String videoPath, long timeUs) {
        // Width and height 0 ask for the frame in original video scale.
        return retrieveFrameAtTime(videoPath, timeUs, 0, 0);
    }

    /**
     * Retrieve frame on the specific size, sometimes it is null if can't find any
     * image on the position you want
     *
     * @param videoPath    video file path
     * @param timeUs       time to get the frame, measured in microseconds (it is not accurate)
     * @param preferWidth  prefer width of frame
     * @param preferHeight prefer height of frame
     * @return image on the time
     */
    public static Bitmap retrieveFrameAtTime(String videoPath, long timeUs, int preferWidth, int preferHeight) {
        // The single time is wrapped in a one-element array. Null is returned when native code
        // gives null or an empty array.
        Bitmap[] frames = retrieveFramesAtTimes(videoPath, new long[]{timeUs}, preferWidth, preferHeight);
        if (frames == null || frames.length <= 0) {
            return null;
        }
        return frames[0];
    }

    /**
     * Retrieve frames in original video scale, sometimes it is null if can't find any
     * image on the position you want
     *
     * @param videoPath video file path
     * @param times     time to get the frame, measured in microseconds (it is not accurate)
     * @return images on the times
     */
    public static Bitmap[] retrieveFramesAtTimes(String videoPath, long[] times) {
        return retrieveFramesAtTimes(videoPath, times, 0, 0);
    }

    /**
     * Retrieve frames on the specific size, sometimes it is null if can't find any
     * image on the position you want
     *
     * @param videoPath    video file path
     * @param times        time to get the frame, measured in microseconds (it is not accurate)
     * @param preferWidth  prefer width of frame, zero means full width
     * @param preferHeight prefer height of frame, zero means full height
     * @return image on the times
     */
    public static Bitmap[] retrieveFramesAtTimes(String videoPath, long[] times, int preferWidth, int preferHeight) {
        // Unlike the other operations, this runs synchronously on the caller's thread and blocks
        // until native code returns. The result may be null.
        return nativeRetrieveFramesAtTimes(videoPath, times, preferWidth, preferHeight);
    }

    /**
     * Reverse video and audio position
     *
     * @param inputPath  input video file
     * @param outputPath output file
     * @param listener   media process listener
     * @return cancelable
     */
    public static XCancelable reverseVideo(String inputPath, String outputPath, XMediaProcessListener listener) {
        final long nativeReverser = nativeCreateVideoReverser();

        return runThenDestroy(nativeReverser, () -> nativeReverseVideo(nativeReverser, inputPath, outputPath, listener),
                () -> nativeDestroyVideoReverser(nativeReverser));
    }

    /**
     * Set an image file as video cover
     *
     * @param inputVideoPath  input video file with original cover
     * @param outputVideoPath output video file with the new cover
     * @param coverPath       new cover
     * @param listener        media process listener
     * @return cancelable
     */
    public static XCancelable setVideoCoverByPath(String inputVideoPath, String outputVideoPath, String coverPath, XMediaProcessListener listener) {
        final long nativeCover = nativeCreateVideoCover();

        return runThenDestroy(nativeCover, () -> nativeSetCoverByPath(nativeCover, inputVideoPath, outputVideoPath, coverPath, listener),
                () -> nativeDestroyVideoCover(nativeCover));
    }

    /**
     * Set the frame at a position as video cover
     *
     * @param inputVideoPath  input video file with original cover
     * @param outputVideoPath output video file with the new cover
     * @param positionUs      position(in microseconds) of cover frame
     * @param listener        media process listener
     * @return cancelable
     */
    public static XCancelable setVideoCoverByTime(String inputVideoPath, String outputVideoPath, long positionUs, XMediaProcessListener listener) {
        final long nativeCover = nativeCreateVideoCover();

        return runThenDestroy(nativeCover, () -> nativeSetCoverByTime(nativeCover, inputVideoPath, outputVideoPath, positionUs, listener),
                () -> nativeDestroyVideoCover(nativeCover));
    }

    /**
     * Transfer video to multiple images
     *
     * @param inputPath  input video file
     * @param outputPath output path to save images
     * @param listener   media process listener
     * @return cancelable
     */
    public static XCancelable videoToImages(String inputPath, String outputPath, int width, int height, int frameRate, XMediaProcessListener listener) {
        // All videoToImages overloads reach the same native call. Any width, height or frame rate
        // not given is passed as 0.
        final long nativeTransfer = nativeCreateVideoTransfer();

        return runThenDestroy(nativeTransfer, () -> nativeVideoToImages(nativeTransfer, inputPath, outputPath, width, height, frameRate, listener),
                () -> nativeDestroyVideoTransfer(nativeTransfer));
    }

    /**
     * Transfer video to multiple images
     *
     * @param inputPath  input video file
     * @param outputPath output path to save images
     * @param width      width of image to transfer
     * @param height     height of image to transfer
     * @return cancelable
     */
    public static XCancelable videoToImages(String inputPath, String outputPath, int width, int height, XMediaProcessListener listener) {
        final long nativeTransfer = nativeCreateVideoTransfer();

        return runThenDestroy(nativeTransfer, () -> nativeVideoToImages(nativeTransfer, inputPath, outputPath, width, height, 0, listener),
                () -> nativeDestroyVideoTransfer(nativeTransfer));
    }

    /**
     * Transfer video to multiple images
     *
     * @param inputPath  input video file
     * @param outputPath output path to save images
     * @param frameRate  frame rate to transfer from video
     * @return cancelable
     */
    public static XCancelable videoToImages(String inputPath, String outputPath, int frameRate, XMediaProcessListener listener) {
        final long nativeTransfer = nativeCreateVideoTransfer();

        return runThenDestroy(nativeTransfer, () -> nativeVideoToImages(nativeTransfer, inputPath, outputPath, 0, 0, frameRate, listener),
                () -> nativeDestroyVideoTransfer(nativeTransfer));
    }

    /**
     * Transfer video to multiple images
     *
     * @param inputPath  input video file
     * @param outputPath output path to save images
     * @return cancelable
     */
    public static XCancelable videoToImages(String inputPath, String outputPath, XMediaProcessListener listener) {
        final long nativeTransfer = nativeCreateVideoTransfer();

        return runThenDestroy(nativeTransfer, () -> nativeVideoToImages(nativeTransfer, inputPath, outputPath, 0, 0,
                0, listener), () -> nativeDestroyVideoTransfer(nativeTransfer));
    }
}

/*
 * Static entry points for media jobs backed by the native library: mixing audio, clipping,
 * resizing, compressing, reversing, stripping streams, setting covers, extracting frames and
 * building videos. Most jobs create a native worker and wrap its pointer in a GDCancelable whose
 * action calls cancelUtil. They then queue the native call on ThreadUtil's command thread and
 * return the cancelable at once. The listener handed to native code invalidates that cancelable on
 * success, error or cancel, so a later cancel() does nothing. Image-to-video and format conversion
 * instead drive a GDMediaEngine that exports into a GDVideoTarget, and map player events onto
 * listener events.
 */
package com.valdelix.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.valdelix.entity.GDAudioEntity;
import com.valdelix.entity.GDSize;
import com.valdelix.player.GDMediaEngine;
import com.valdelix.player.GDTrack;
import com.valdelix.player.GDVideoTarget;
import com.valdelix.player.listener.GDPlayerEventAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class GDMediaUtil {

    /**
     * Status constant for callers. The stream checks below return the native status without
     * mapping it.
     */
    public static final int STREAM_NOT_FOUND = -997;

    static {
        // Runs when the class is first used. Exception and Error are both caught because a missing
        // library is reported as UnsatisfiedLinkError, which is an Error. The class still loads,
        // but any native method called afterward throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("valdelix");
        } catch (Exception e) {
            Log.e(GDMediaUtil.class.getName(), "Error occurred. loading native library failed! " + e);
        } catch (Error e) {
            Log.e(GDMediaUtil.class.getName(), "Error occurred. loading native library failed! " + e);
        }
    }

    /**
     * Asks the worker behind utilPtr to stop. It is called from a cancelable's action, on
     * whichever thread calls cancel(), while the job itself runs on the command thread.
     */
    private static native void cancelUtil(long utilPtr);

    /**
     * Each create* call returns a new native worker pointer, and each call site makes its own, so
     * jobs do not share workers.
     */
    private static native long createMediaAudioMix();

    private static native long createMediaCover();

    private static native long createMediaEdit();

    private static native long createMediaRetrive();

    private static native long createMediaVideoToPic();

    private static native long createVideoCompressor();

    private static native long createVideoReverse();

    private static native int nativeCheckStream(long retrivePtr, String path, String streamType);

    private static native long nativeGetDuration(String path);

    private static native void nativeAudioMix(long audioMixPtr, String[] paths, String outPath, GDMediaProcessListener callback);

    /**
     * Takes the crop rectangle, the time range and the output size in one call. clipVideo passes
     * both sizes already rounded by correctVideoSize.
     */
    private static native void nativeClipVideo(long editPtr, String inputPath, int xLeft, int yTop, int width, int height,
                                               long seekStart, long seekEnd, int resetWidth, int resetHeight, String outputPath, GDMediaProcessListener callback);

    /**
     * smallSide, minRate, maxRate and dropRate come straight from the compressVideo overloads,
     * which fill the values they lack with 0.
     */
    private static native void nativeCompressVideo(long compressPtr, String inputPath, String outputPath, int smallSide, int minRate, int maxRate, int dropRate, GDMediaProcessListener callback);

    private static native void nativeRemoveAudio(long retrivePtr, String inputPath, String outputPath, GDMediaProcessListener callback);

    private static native void nativeRemoveVideo(long retrivePtr, String inputPath, String outputPath, GDMediaProcessListener callback);

    private static native void nativeRemoveVideoByRange(long retrivePtr, String inputPath, String outputPath, long firstMs, long secondMs, GDMediaProcessListener callback);

    private static native void nativeResizeVideo(long editPtr, String inputPath, int width, int height, String outputPath, GDMediaProcessListener callback);

    private static native void nativeSetVideoCover(long coverPtr, String videoPath, String coverPath, String outPath, GDMediaProcessListener callback);

    /**
     * Takes a frame time in place of an image path for the cover.
     */
    private static native void nativeSetVideoCover(long coverPtr, String videoPath, long frameTimeUs, String outPath, GDMediaProcessListener callback);

    /**
     * Synchronous: it returns the frames directly and uses no worker pointer or listener.
     */
    private static native Bitmap[] nativeRetrieveFramesAtTimesByRatio(String path, long[] times, int ratio);

    private static native void nativeReverseVideo(long reversePtr, String inputPath, String outputPath, GDMediaProcessListener callback);

    private static native void nativeVideoToImages(long videoToPtr, String inputPath, int frameRate, String outputPath, GDMediaProcessListener callback);

    /**
     * Builds the listener handed to native code. On cancel, error and success it invalidates
     * utilCancelable before relaying, so once a job has ended, cancel() neither calls cancelUtil
     * nor notifies anyone. Start and progress pass straight through to outCallback, which may be
     * null.
     */
    private static GDMediaProcessAdapter getUtilListener(GDCancelable utilCancelable, GDMediaProcessListener outCallback) {
        return new GDMediaProcessAdapter(outCallback) {
            @Override
            public void onCanceled() {
                if (utilCancelable != null) {
                    utilCancelable.invalid();
                }
                super.onCanceled();
            }

            @Override
            public void onError(int errorType) {
                if (utilCancelable != null) {
                    utilCancelable.invalid();
                }
                super.onError(errorType);
            }

            @Override
            public void onProgress(int progress) {
                // Relayed as is, with none of the clamping that onExecuteProgress applies to
                // engine jobs.
                super.onProgress(progress);
            }

            @Override
            public void onSuccess() {
                if (utilCancelable != null) {
                    utilCancelable.invalid();
                }
                super.onSuccess();
            }
        };
    }

    /**
     * The cancelable carries no listener, so cancel() itself does not notify the caller's
     * callback. It only calls cancelUtil on this job's worker.
     */
    private static GDCancelable getUtilCancelable(long utilPtr) {
        return new GDCancelable(() -> {
            cancelUtil(utilPtr);
        });
    }

    private static void onExecuteCanceled(GDMediaProcessListener callback) {
        if (callback != null) {
            callback.onCanceled();
        }
    }

    private static void onExecuteError(GDMediaProcessListener callback, int errorType) {
        if (callback != null) {
            callback.onError(errorType);
        }
    }

    /**
     * Caps the value at 100. A ratio past the end reports 100, and so does a zero duration, whose
     * cast gives Integer.MAX_VALUE.
     */
    private static void onExecuteProgress(GDMediaProcessListener callback, int progress) {
        if (callback != null) {
            callback.onProgress(Math.min(100, progress));
        }
    }

    private static void onExecuteStart(GDMediaProcessListener callback) {
        if (callback != null) {
            callback.onStart();
        }
    }

    private static void onExecuteSuccess(GDMediaProcessListener callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Creates a fresh retrieve worker for every check and returns the native status unchanged. The
     * string selects which stream type is checked.
     */
    public static int checkAudioStream(String path) {
        return nativeCheckStream(createMediaRetrive(), path, "audio");
    }

    public static int checkVideoStream(String path) {
        return nativeCheckStream(createMediaRetrive(), path, "video");
    }

    /**
     * Only each entry's path reaches the mixer. The paths are copied into an array on the caller's
     * thread, so changing the list after return does not affect the job. An empty list yields an
     * empty array.
     */
    public static GDCancelable audiosToAudio(ArrayList<GDAudioEntity> audioList, String outputPath, GDMediaProcessListener callback) {
        int size = audioList.size();
        String[] audioPath = new String[size];
        for (int i = 0; i < size; i++) {
            GDAudioEntity item = audioList.get(i);
            audioPath[i] = item.getPath();
        }
        // Worker and cancelable exist before the job is queued, so the returned cancelable already
        // targets this worker while the job waits on the command thread.
        final long audioMixPtr = createMediaAudioMix();
        GDCancelable utilCancelable = getUtilCancelable(audioMixPtr);
        ThreadUtil.runOnCommandThread(() -> {
            // The listener is built on the command thread when the job runs. It wraps the caller's
            // callback so that terminal events invalidate utilCancelable.
            nativeAudioMix(audioMixPtr, audioPath, outputPath, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    public static GDCancelable clipVideo(String inputPath, int x, int y, int width, int height, long startTimeUs, long endTimeUs,
                                         int outputWidth, int outputHeight, String outputPath, GDMediaProcessListener callback) {
        // Crop size and output size are both rounded down to multiples of 4. The crop origin and
        // the times pass unchanged.
        GDSize size = correctVideoSize(width, height);
        GDSize rSize = correctVideoSize(outputWidth, outputHeight);
        final long editPtr = createMediaEdit();
        GDCancelable utilCancelable = getUtilCancelable(editPtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeClipVideo(editPtr, inputPath, x, y, size.getWidth(), size.getHeight(), startTimeUs, endTimeUs, rSize.getWidth(), rSize.getHeight(),
                    outputPath, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    /**
     * Rounds each side down to a multiple of 4 on its own: 1082x607 gives 1080x604, 720x1280 stays
     * as is, and sides below 4 become 0. Java's remainder keeps the sign, so -5 becomes -4.
     */
    public static GDSize correctVideoSize(int originWidth, int originHeight) {
        int outputWidth = originWidth;
        int outputHeight = originHeight;
        if (originWidth % 4 != 0) {
            outputWidth = originWidth - originWidth % 4;
        }
        if (originHeight % 4 != 0) {
            outputHeight = originHeight - originHeight % 4;
        }
        return new GDSize(outputWidth, outputHeight);
    }

    /**
     * The full form: dropFrame is passed as the native dropRate.
     */
    public static GDCancelable compressVideo(String inputPath, String outputPath, int smallSide, int minBitRate, int maxBitRate, int dropFrame, GDMediaProcessListener callback) {
        final long compressPtr = createVideoCompressor();
        final GDCancelable utilCancelable = getUtilCancelable(compressPtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeCompressVideo(compressPtr, inputPath, outputPath, smallSide, minBitRate, maxBitRate, dropFrame, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    /**
     * Same as the full form, with dropRate fixed at 0.
     */
    public static GDCancelable compressVideo(String inputPath, String outputPath, int smallSide, int minBitRate, int maxBitRate, GDMediaProcessListener callback) {
        final long compressPtr = createVideoCompressor();
        final GDCancelable utilCancelable = getUtilCancelable(compressPtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeCompressVideo(compressPtr, inputPath, outputPath, smallSide, minBitRate, maxBitRate, 0, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    /**
     * The single bitRate goes into the minRate slot, with maxRate and dropRate both 0.
     */
    public static GDCancelable compressVideo(String inputPath, String outputPath, int smallSide, int bitRate, GDMediaProcessListener callback) {
        final long compressPtr = createVideoCompressor();
        final GDCancelable utilCancelable = getUtilCancelable(compressPtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeCompressVideo(compressPtr, inputPath, outputPath, smallSide, bitRate, 0, 0, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    /**
     * Wraps one time in an array and returns the first frame, or null when the result is null or
     * empty.
     */
    public static Bitmap getFrameAtTime(String path, long frameTimeUs) {
        Bitmap[] bitmapList = getFramesAtTimes(path, new long[]{frameTimeUs});
        if (bitmapList != null && bitmapList.length > 0) {
            return bitmapList[0];
        }
        return null;
    }

    public static Bitmap[] getFramesAtTimes(String path, long[] timeUs) {
        return getFramesAtTimesByRatio(path, timeUs, 1);
    }

    /**
     * Divides every time by 1000 with integer division before delegating, so 2,500,999 becomes
     * 2,500. The retrieve* methods therefore get values a thousand times smaller than these
     * methods take. A null array throws NullPointerException.
     */
    public static Bitmap[] getFramesAtTimesByRatio(String path, long[] timeUs, int ratio) {

        long[] times = new long[timeUs.length];
        for (int i = 0, size = times.length; i < size; i++) {
            times[i] = timeUs[i] / 1000;
        }
        return retrieveFramesAtTimesByRatio(path, times, ratio);
    }

    /**
     * Synchronous native call whose value is returned unchanged.
     */
    public static long getMediaDuration(String path) {
        return nativeGetDuration(path);
    }

    /**
     * Unlike the worker jobs, this one sends onStart on the caller's thread before any work and
     * calls export() directly instead of queuing it. Any work export() does synchronously
     * therefore happens on the caller's thread.
     */
    public static GDCancelable imagesToVideo(ArrayList<String> imageList, ArrayList<GDAudioEntity> audioList, int frameRate, int width, int height, String outputPath,
                                             GDMediaProcessListener callback) {
        onExecuteStart(callback);
        // The size is rounded down to multiples of 4. Each picture's time is then 1000 divided by
        // frameRate, truncated: 30 gives 33 and 25 gives 40, while 0 gives Long.MAX_VALUE through
        // float Infinity.
        GDSize size = correctVideoSize(width, height);

        //获取每帧时长
        long frameDuration = (long) (1000f / frameRate);

        final GDMediaEngine player = new GDMediaEngine();
        player.setFreePicturePixels(true);
        int index = 0;
        for (String item : imageList) {
            // Each picture becomes a PICTURE track on the video line, of length frameDuration.
            // index numbers the tracks in list order, starting at 0.
            player.addTrackToVideo(new GDTrack(index, item, GDTrack.TrackType.PICTURE, 0, 0, frameDuration));
            index++;
        }
        // Audio entries go to the overlay line as AUDIO tracks, and their index continues after
        // the pictures: 3 images and 2 audios give indices 0 to 2 and 3 to 4. A null or empty list
        // adds no audio.
        if (audioList != null && audioList.size() > 0) {
            for (GDAudioEntity item : audioList) {
                player.addTrackToOverlay(new GDTrack(index,
                        item.getPath(),
                        GDTrack.TrackType.AUDIO,
                        item.getStartPosInQueue(),
                        item.getStartPosSelf(),
                        item.getDuration()));
                index++;
            }
        }

        // The event callback is attached before the render target is set and export starts, so
        // events raised during export reach it.
        GDCancelable cancelable = initPlayerListenerAndGetCancelable(player, callback);
        // The output target uses the rounded size and the caller's frame rate.
        player.setRenderTarget(new GDVideoTarget(outputPath, size.getWidth(), size.getHeight(), frameRate));
        player.export();

        return cancelable;
    }

    /**
     * Ties a cancelable to the player's event callback. cancel() stops and releases the player. On
     * error, save-canceled or save-end, the callback first invalidates the cancelable, so a later
     * cancel() does not stop and release the player again. It then stops and releases the player
     * and reports to the listener. Events that are not overridden go to an adapter with no inner
     * callback, so they are dropped.
     */
    private static GDCancelable initPlayerListenerAndGetCancelable(GDMediaEngine player, GDMediaProcessListener callback) {
        GDCancelable cancelable = new GDCancelable(() -> {
            if (player != null) {
                player.stop();
                player.release();
            }
        });
        player.setEventCallback(new GDPlayerEventAdapter() {
            @Override
            public void onError(int errorCode) {
                cancelable.invalid();
                player.stop();
                player.release();
                onExecuteError(callback, errorCode);
            }

            @Override
            public void onProgressChanged(long position, long duration, boolean vFinish) {
                super.onProgressChanged(position, duration, vFinish);
                // Progress is position over duration as a truncated percentage, so 1500 of 3000
                // gives 50. With float division, a zero duration gives Infinity, which is cast to
                // Integer.MAX_VALUE and capped at 100. If position is also 0 the result is NaN,
                // which is cast to 0.
                onExecuteProgress(callback, (int) (((float) position / duration) * 100));
            }

            @Override
            public void onSaveCanceled() {
                cancelable.invalid();
                player.stop();
                player.release();
                onExecuteCanceled(callback);
            }

            @Override
            public void onSaveEnd() {
                cancelable.invalid();
                super.onSaveEnd();
                player.stop();
                player.release();
                onExecuteSuccess(callback);
            }
        });
        return cancelable;
    }

    /**
     * Runs on a retrieve worker, like the stream checks, and is queued on the command thread.
     */
    public static GDCancelable removeAudio(String inputPath, String outputPath, GDMediaProcessListener callback) {
        final long retrivePtr = createMediaRetrive();
        final GDCancelable utilCancelable = getUtilCancelable(retrivePtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeRemoveAudio(retrivePtr, inputPath, outputPath, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    public static GDCancelable removeVideo(String inputPath, String outputPath, GDMediaProcessListener callback) {
        final long retrivePtr = createMediaRetrive();
        final GDCancelable utilCancelable = getUtilCancelable(retrivePtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeRemoveVideo(retrivePtr, inputPath, outputPath, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }


    /**
     * firstMs and secondMs go to native code unchanged, with no check on their order.
     */
    public static GDCancelable removeVideoByRange(String inputPath, String outputPath, long firstMs, long secondMs, GDMediaProcessListener callback) {
        final long retrivePtr = createMediaRetrive();
        final GDCancelable utilCancelable = getUtilCancelable(retrivePtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeRemoveVideoByRange(retrivePtr, inputPath, outputPath, firstMs, secondMs, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    /**
     * The target size is rounded down to multiples of 4 before the job is queued.
     */
    public static GDCancelable resizeVideo(String inputPath, int width, int height, String outputPath, GDMediaProcessListener callback) {
        GDSize size = correctVideoSize(width, height);
        final long editPtr = createMediaEdit();
        final GDCancelable utilCancelable = getUtilCancelable(editPtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeResizeVideo(editPtr, inputPath, size.getWidth(), size.getHeight(), outputPath, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    /**
     * The retrieve* methods pass times straight to native code, while the get* methods above
     * divide them by 1000 first.
     */
    public static Bitmap retrieveFrameAtTime(String path, long timeUs) {
        Bitmap[] bitmapList = retrieveFramesAtTimes(path, new long[]{timeUs});
        if (bitmapList != null && bitmapList.length > 0) {
            return bitmapList[0];
        }
        return null;
    }

    public static Bitmap[] retrieveFramesAtTimes(String path, long[] timeUs) {
        return retrieveFramesAtTimesByRatio(path, timeUs, 1);
    }

    /**
     * Synchronous: it runs on the caller's thread and returns the native array, which
     * retrieveFrameAtTime treats as possibly null or empty.
     */
    public static Bitmap[] retrieveFramesAtTimesByRatio(String path, long[] timeUs, int ratio) {
        return nativeRetrieveFramesAtTimesByRatio(path, timeUs, ratio);
    }

    /**
     * Same worker pattern, using a reverse worker.
     */
    public static GDCancelable reverseVideo(String inputPath, String outputPath, GDMediaProcessListener callback) {
        final long reversePtr = createVideoReverse();
        final GDCancelable utilCancelable = getUtilCancelable(reversePtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeReverseVideo(reversePtr, inputPath, outputPath, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    /**
     * Returns a cancelable for the running job.
     */
    public static GDCancelable setVideoCover(String videoPath, String coverPath, String outputPath, GDMediaProcessListener callback) {
        // Worker, cancelable and queuing follow the pattern of the other jobs. This overload gives
        // native code an image path for the cover.
        final long coverPtr = createMediaCover();
        final GDCancelable utilCancelable = getUtilCancelable(coverPtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeSetVideoCover(coverPtr, videoPath, coverPath, outputPath, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    /**
     * Takes a frame time in place of a cover path, and also returns the cancelable.
     */
    public static GDCancelable setVideoCover(String videoPath, long frameTimeUs, String outputPath, GDMediaProcessListener callback) {
        // Only the native overload differs: frameTimeUs is passed without conversion.
        final long coverPtr = createMediaCover();
        final GDCancelable utilCancelable = getUtilCancelable(coverPtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeSetVideoCover(coverPtr, videoPath, frameTimeUs, outputPath, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }

    /**
     * The output size is rounded down to multiples of 4 and written at a fixed 25 frames per
     * second. Only export goes to ThreadUtil.runOnCommandThread, and the cancelable is returned.
     */
    public static GDCancelable videoFormat2MP4(String inputPath, String outputPath, int width, int height, GDMediaProcessListener callback) {
        GDSize size = correctVideoSize(width, height);

        GDMediaEngine player = new GDMediaEngine();
        // A single VIDEO track at index 0 whose length is the duration reported by GDMMUtils.
        long duration = GDMMUtils.getMediaDuration(inputPath);
        GDTrack track = new GDTrack(0, inputPath, GDTrack.TrackType.VIDEO, 0, 0, duration);
        player.addTrackToVideo(track);
        // The callback is attached on the caller's thread before export is queued. Unlike
        // imagesToVideo, no onStart is sent on this path.
        GDCancelable cancelable = initPlayerListenerAndGetCancelable(player, callback);
        player.setRenderTarget(new GDVideoTarget(outputPath, size.getWidth(), size.getHeight(), 25));
        ThreadUtil.runOnCommandThread(() -> player.export());
        return cancelable;
    }

    /**
     * Reads the size from the file through GDMMUtils, taking wh[0] as width and wh[1] as height,
     * then delegates. The delegate declares no checked exception, so the IOException can only come
     * from that lookup.
     */
    public static GDCancelable videoFormat2MP4(String inputPath, String outputPath, GDMediaProcessListener callback) throws IOException {
        int[] wh = GDMMUtils.getVideoWH(inputPath);
        return videoFormat2MP4(inputPath, outputPath, wh[0], wh[1], callback);
    }

    /**
     * The parameter named time is passed as the native frameRate argument.
     */
    public static GDCancelable videoToImages(String inputPath, int time, String outputPath, GDMediaProcessListener callback) {
        final long videoToPtr = createMediaVideoToPic();
        final GDCancelable utilCancelable = getUtilCancelable(videoToPtr);
        ThreadUtil.runOnCommandThread(() -> {
            nativeVideoToImages(videoToPtr, inputPath, time, outputPath, getUtilListener(utilCancelable, callback));
        });
        return utilCancelable;
    }
}

/*
 * Loads image, video and audio entries from the device media store on one background HandlerThread
 * and delivers the results to a handler created on the constructing thread. Each async load checks
 * that external storage is mounted. It then rebuilds one per-type list, merges all per-type lists
 * newest first, and passes a copy to the callback. The per-type lists, the merged list and the
 * image and video path sets are shared between the worker and callers, and most access to them
 * locks on this instance. addImage and addVideo insert directly without a reload, and release
 * stops the worker for good.
 */
package com.wq.photo;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.widget.Toast;

import com.elrolix.handler.wrapper.ToastUtils;
import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.wq.photo.mode.TimeSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 从系统数据库加载图片、视频、音频文件
 */
public class MediaLoader {
    /**
     * Per-type results of the last load of each kind, plus allItems, which mergeItems rebuilds
     * from them; getItems and getImageItems return these live lists, not copies.
     */
    private List<TimeSpan> allItems, imageItems, videoItems, audioItems;
    /**
     * Columns requested per row; only DATA (and DURATION for video and audio) is read back below.
     */
    private String[] imageProjection = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.ORIENTATION
    };

    private String[] videoProjection = {
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.SIZE
    };
    private String[] audioProjection = {
            MediaStore.Audio.AudioColumns.DURATION,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.DATE_MODIFIED,
            MediaStore.Audio.AudioColumns.SIZE
    };
    /**
     * handler posts to the single worker thread, so queued loads run one at a time in post order;
     * mainHandler is bound to the looper of the thread that ran the constructor.
     */
    private HandlerThread handlerThread;
    private Handler handler, mainHandler;
    /**
     * Inclusive bounds on the DURATION column, in milliseconds, applied to video and audio rows; a
     * 50 ms clip is skipped with the default minimum of 100.
     */
    private int minDuration = 100;
    private int maxDuration = Integer.MAX_VALUE;

    /**
     * Any image path containing one of these substrings anywhere is dropped, e.g.
     * "/sdcard/xsbapp/1.jpg".
     */
    private final String excludedPaths[] = {
            "hlg_download/h5",
            "hlg_download/imageCache",
            "hlg_download/imageDefault",
            "hlg_download/imageSticker",
            "hlg_download/imageTDC",
            "xsbapp"
    };

    /**
     * Compared against the lowercased text after the last dot of an image path.
     */
    private String excludedExtensions[] = {
            "gif"
    };

    /**
     * Invoked on the mainHandler thread with a snapshot list.
     */
    public interface LoadCallback {
        void onLoadComplete(List<TimeSpan> items);
    }

    /**
     * Must run on a thread that has a Looper, since new Handler() binds to the current thread's
     * looper; the worker thread starts here, so each instance owns one thread until release.
     */
    public MediaLoader() {
        allItems = new ArrayList<>();
        imageItems = new ArrayList<>();
        videoItems = new ArrayList<>();
        audioItems = new ArrayList<>();
        mainHandler = new Handler();
        startThread();
    }


    private void loadImages(Context context) {
        synchronized (this) {
            // Cleared under the lock so a concurrent mergeItems never sees a half-cleared list;
            // rows are then re-added one by one as the cursor advances.
            imageItems.clear();
        }
        if (context.getContentResolver() != null) {
            // Rows come back newest DATE_MODIFIED first, but the time actually stored is the
            // file's own lastModified value.
            Cursor imageCur = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageProjection, "",
                    null,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
            if (imageCur != null) {

                while (imageCur.moveToNext()) {
                    String path = imageCur.getString(imageCur.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = path == null ? null : new File(path);
                    // Rows whose file no longer exists on disk are skipped, so stale media-store
                    // entries never reach the lists.
                    if (path == null || !file.exists()) {
                        continue;
                    }
                    // 过滤不可用目录
                    if (isExcluded(path)) continue;
                    // Only images are passed through isExcluded; video and audio rows skip that
                    // filter.
                    long time = file.lastModified();
                    synchronized (this) {
                        imageItems.add(new TimeSpan(path, time));
                        // imagePaths is never cleared by a reload, so a path seen in any earlier
                        // load still answers true in isImage.
                        imagePaths.add(path);
                    }
                }
                imageCur.close();
            }
        }
    }

    HashSet<String> imagePaths = new HashSet<>();
    HashSet<String> videoPaths = new HashSet<>();

    /**
     * Same flow as loadImages, but rows are also filtered by the duration bounds and the duration
     * is kept in each TimeSpan.
     */
    private void loadVideos(Context context) {
        synchronized (this) {
            videoItems.clear();
        }
        if (context.getContentResolver() != null) {
            Cursor videoCur = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoProjection, null, null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
            if (videoCur != null) {
                while (videoCur.moveToNext()) {
                    // getLong returns 0 for a null DURATION, which falls below the default minimum
                    // and is skipped.
                    Long duration = videoCur.getLong(videoCur.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    String path = videoCur.getString(videoCur.getColumnIndex(MediaStore.Video.Media.DATA));
                    File file = path == null ? null : new File(path);
                    if (path == null || !file.exists()) continue;
                    if (duration < minDuration || duration > maxDuration) {
                        continue;
                    }

                    long time = file.lastModified();
                    synchronized (this) {
                        videoItems.add(new TimeSpan(path, duration, time));
                        // Like imagePaths, videoPaths grows across loads and backs isVideo.
                        videoPaths.add(path);
                    }
                }
                videoCur.close();
            }
        }
    }

    /**
     * Keeps only existing files whose path ends in lowercase "mp3" and whose duration lies within
     * the bounds; "song.MP3" is skipped because the suffix check is case-sensitive.
     */
    private void loadAudios(Context context) {
        audioItems.clear();
        if (context.getContentResolver() != null) {
            Cursor audioCur = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    audioProjection, null, null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");

            if (audioCur != null) {
                while (audioCur.moveToNext()) {
                    Long duration = audioCur.getLong(audioCur.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    String path = audioCur.getString(audioCur.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    File file = path == null ? null : new File(path);
                    if(path == null || duration < minDuration || duration > maxDuration || !path.endsWith("mp3")) continue;

                    if (path != null && file.exists()) {
                        long time = file.lastModified();
                        audioItems.add(new TimeSpan(path, duration, time));
                    }
                }
                audioCur.close();
            }
        }
    }

    /**
     * Called once from the constructor; release quits this thread's looper.
     */
    private void startThread() {
        handlerThread = new HandlerThread("async_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Merges whatever each per-type list holds now. After loadImagesAsync alone, earlier videos
     * and audio still appear. The sort is stable and newest first: endTimes 5, 9, 7 become 9, 7,
     * 5, and ties keep image, video, audio order. Returns a copy for the load's callback.
     */
    private synchronized List<TimeSpan> mergeItems() {
        // allItems is cleared and refilled in place so references handed out by getItems see the
        // new contents.
        allItems.clear();
        allItems.addAll(imageItems);
        allItems.addAll(videoItems);
        allItems.addAll(audioItems);
        Collections.sort(allItems, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTime((TimeSpan) lhs, (TimeSpan) rhs);
            }

            public int compareByTime(TimeSpan o1, TimeSpan o2) {
                if (o1.endTime < o2.endTime) return 1;
                if (o1.endTime > o2.endTime) return -1;
                return 0;
            }
        });
        return new ArrayList<>(allItems);
    }

    // 过滤不可用目录
    private boolean isExcluded(String path) {
        // Returns true on the first path substring match; only then does it check the extension.
        // For "/a/Pic.GIF" the extension becomes "gif" and matches. A path with no dot gives
        // lastIndexOf -1, so the whole lowercased path is tested with endsWith.
        for (String val : excludedPaths) {
            if (path.contains(val)) return true;
        }

        String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        for (String val : excludedExtensions) {
            if (extension.endsWith(val)) return true;
        }

        return false;
    }

    /**
     * Returns the live merged list, which later loads, addImage and addVideo modify in place.
     */
    public List<TimeSpan> getItems() {
        return allItems;
    }

    /**
     * Affects only video and audio loads that run after this call; lists already loaded are not
     * re-filtered.
     */
    public void setDurationRange(int min, int max) {
        this.minDuration = min;
        this.maxDuration = max;
    }

    /**
     * Filters the already loaded audioItems on the worker by each item's startTime field,
     * inclusive at both ends, without querying the media store again. The filtered copy is
     * delivered on the main handler. If audio has not been loaded yet the callback receives an
     * empty list.
     */
    public void loadAudiosInRange(final int min, final int max, final LoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final List<TimeSpan> items = new ArrayList<>();
                for (TimeSpan item : audioItems) {
                    // MusicAdapter reads startTime as milliseconds when it shows the duration, so
                    // min and max are compared in that unit.
                    if (item.startTime < min || item.startTime > max) continue;
                    items.add(item);
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadComplete(items);
                    }
                });
            }
        });
    }

    /**
     * When storage is not mounted, a toast is shown and the callback is never invoked. Otherwise
     * images then videos are reloaded on the worker. Audio is not reloaded, but audio from an
     * earlier load is still merged in.
     */
    public void loadAllAsync(final Context context, final LoadCallback callback) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //未挂在外部储存，终止加载方法
            ToastUtils.show(Toast.makeText(context, R.string.no_external_storage, Toast.LENGTH_SHORT));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadImages(context);
                loadVideos(context);
                // Merging happens on the worker after both loads finish, so the callback sees
                // images and videos from the same pass.
                final List<TimeSpan> items = mergeItems();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes a copy of allItems, so a later load on the worker does not
                        // change it under the receiver.
                        callback.onLoadComplete(items);
                    }
                });
            }
        });
    }

    /**
     * Answers from the paths collected by image loads, so it returns false until an image load has
     * completed, and addImage does not add to this set.
     */
    public synchronized boolean isImage(String path) {
        if (imagePaths.contains(path)) {
            return true;
        }
        return false;
    }

    public List<TimeSpan> getImageItems() {
        return imageItems;
    }

    /**
     * Reloads only images; the merged result still includes whatever videos and audio earlier
     * loads left in their lists.
     */
    public void loadImagesAsync(final Context context, final LoadCallback callback) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //未挂在外部储存，终止加载方法
            ToastUtils.show(Toast.makeText(context, R.string.no_external_storage, Toast.LENGTH_SHORT));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadImages(context);
                final List<TimeSpan> items = mergeItems();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadComplete(items);
                    }
                });
            }
        });
    }


    /**
     * Same rule as isImage, fed by video loads; addVideo does not register its path here.
     */
    public synchronized boolean isVideo(String path) {
        if (videoPaths.contains(path)) {
            return true;
        }
        return false;
    }

    /**
     * Clears the lists on the calling thread and quits the worker looper; tasks posted afterward
     * are not run, so their callbacks never fire.
     */
    public void release() {
        allItems.clear();
        imageItems.clear();
        videoItems.clear();
        audioItems.clear();
        handler.getLooper().quit();
    }

    /**
     * Reloads only audio and merges it with the current image and video lists before calling back.
     */
    public void loadAudiosAsync(final Context context, final LoadCallback callback) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //未挂在外部储存，终止加载方法
            ToastUtils.show(Toast.makeText(context, R.string.no_external_storage, Toast.LENGTH_SHORT));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadAudios(context);
                final List<TimeSpan> items = mergeItems();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadComplete(items);
                    }
                });
            }
        });
    }

    /**
     * Inserts at the head of both lists without sorting, on the assumption that a just-created
     * file is the newest; the next mergeItems re-sorts everything anyway.
     */
    public synchronized void addImage(String path) {
        File file = new File(path);
        TimeSpan span = new TimeSpan(path, file.lastModified());

        imageItems.add(0, span);
        allItems.add(0, span);
    }

    public synchronized void addVideo(String path) {
        File file = new File(path);
        // Duration is read from the file itself here, not from the media store, and the min/max
        // bounds are not applied.
        long duration = MediaUtils.getDuration(path);
        TimeSpan span = new TimeSpan(path, duration, file.lastModified());
        videoItems.add(0, span);
        allItems.add(0, span);
    }

}

/*
 * Renders thumbnails for the requested frames by loading each frame into the layout, capturing the
 * layout at one fifth of its size and saving the capture as a PNG under cacheDir + "thumb/". A
 * one-permit semaphore serialises the frames: the loop acquires a permit before each load and the
 * background save releases it. A latch sized to the request is counted down once per save, and the
 * calling thread waits on it. After that wait, the collected paths are delivered to
 * OnCaptureListener on the UI thread.
 */
package com.ixsatix.videokit.template.thumbnail;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.widget.JigsawModelLayout;
import com.evrinia.component.utils.ThreadUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

public class ThumbnailHelper implements JigsawModelLayout.OnUpdateThumbnailsListener {

    private JigsawModelLayout mLayout;
    private KeyFramesData mData;
    private String mCacheDir;
    /**
     * A single permit, so a new frame is loaded only after the previous save has finished.
     */
    private Semaphore mSemaphore = new Semaphore(1);
    private OnCaptureListener mOnCaptureListener;

    public ThumbnailHelper(JigsawModelLayout layout, KeyFramesData data, String cacheDir, OnCaptureListener listener) {
        mOnCaptureListener = listener;
        mLayout = layout;
        mData = data;
        mCacheDir = cacheDir;
    }

    /**
     * Captures at RGB_565 on a background thread. If writing fails, no path is stored for that
     * index, but the latch and the semaphore are still released so the loop does not stall.
     */
    private void saveThumbBmp(int w, int h, int loadIndex, SparseArray<String> datas, CountDownLatch count) {
        ThreadUtils.runInBackground(() -> {
            Bitmap bmp = ImageUtils.captureView(mLayout, w, h, Bitmap.Config.RGB_565);
            String res = mCacheDir + "thumb/" + System.currentTimeMillis() + ".png";
            try {
                FileUtils.saveBitmapAsPng(bmp, res, 90);
                datas.put(loadIndex, res);
            } catch (IOException e) {
                e.printStackTrace();
            }
            count.countDown();
            mSemaphore.release();
        });
    }

    @Override
    public void updateThumbnails(List<Integer> models) {
        CountDownLatch count = new CountDownLatch(models.size());
        // Thumbnail size is one fifth of the layout, so a 1080x1920 layout gives 216x384.
        int w = mLayout.getWidth() / 5;
        int h = mLayout.getHeight() / 5;
        mLayout.setShowMode(1);
        SparseArray<String> datas = new SparseArray<>();
        for (int i = 0; i < models.size(); i++) {
            try {
                mSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            final int frameIconId = i;
            ThreadUtils.runOnUiThread(() -> mLayout.loadFrameData(mData, models.get(frameIconId)));
            // Clears the stored thumbnail background of the frame at the requested index.
            mData.getFrameModelList().get(models.get(i)).setThumbBgUrl(null);
            mLayout.setLoadChangeListner((actionIds, loadIndex) -> {
                mLayout.removeAllViews();
                for (int j = 0; j < actionIds.size(); j++) {
                    mLayout.addView((View) actionIds.get(j));
                }
                // Waits 1000 ms after the views are re-added, then starts the save.
                ThreadUtils.runOnUiThreadDelayed(() -> saveThumbBmp(w, h, loadIndex, datas, count), 1000);
            });
        }
        try {
            // Returns once every requested frame has counted down, whether or not its save
            // succeeded.
            count.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Empties the layout and then hands the index-to-path map to the listener.
        ThreadUtils.runOnUiThread(() -> {
            mLayout.removeAllViews();
            mOnCaptureListener.onCapture(datas);
        });
    }

    public interface OnCaptureListener {
        void onCapture(SparseArray<String> datas);
    }

}

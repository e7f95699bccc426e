/*
 * Extracts frames at chosen times from a mask video and a background video into FrameModels.
 * retrieveFrame turns the set into a times array, appends one FrameModel per time, and then starts
 * two background jobs. The mask job saves a PNG whose alpha follows the frame's brightness, or
 * leaves a null URL for all-black frames. The background job saves a JPEG plus a one-fifth
 * thumbnail. Each job counts the latch down once when it ends, so a caller waits on the latch for
 * both.
 */
package com.ixsatix.videokit.template.delegate;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.airbnb.lottie.LottieAnimationView;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.illusion.XXXLog;
import com.ixsatix.videokit.template.entity.FrameModel;
import com.evrinia.component.utils.ThreadUtils;
import com.valdelix.util.GDMediaUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class RetrieverDelegate {
    private static final int BLACK_COLOR = Color.BLACK;

    /**
     * Its image assets folder is the root of every saved mask, background and thumbnail path.
     */
    private LottieAnimationView mLottieView;

    public RetrieverDelegate(LottieAnimationView lottieAnimationView) {
        this.mLottieView = lottieAnimationView;
    }

    /**
     * ARGB_4444默认透明色，使用透明能够做颜色单层混合
     */
    private Bitmap createAlphaBitmap(Bitmap bitmap) {
        // Each output pixel is black with an alpha equal to the mean of the source's red, green
        // and blue, so (255, 128, 0) gives alpha 127; the source alpha is ignored.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        int count = width * height;
        int[] srcPixel = new int[count];
        int[] destPixel = new int[count];
        bitmap.getPixels(srcPixel, 0, width, 0, 0, width, height);
        for (int i = 0; i < count; i++) {
            int pixel = srcPixel[i];
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);
            int alpha = (r + g + b) / 3;
            if (alpha > 255) {
                alpha = 255;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            destPixel[i] = Color.argb(alpha, 0, 0, 0);
        }
        resultBitmap.setPixels(destPixel, 0, width, 0, 0, width, height);
        return resultBitmap;
    }

    protected boolean isBlackBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Uses the same fifth-pixel sampling as the transparency test and needs every sample to
        // equal opaque black exactly; bitmaps 5 pixels or fewer in a dimension count as black.
        for (int i = 0; i < w - 5; i += 5) {
            for (int j = 0; j < h - 5; j += 5) {
                if (bitmap.getPixel(i, j) != BLACK_COLOR) {
                    return false;
                }
            }
        }
        return true;
    }

    private void retrieveMaskFrames(String videoUrl, long[] times, List<FrameModel> list, CountDownLatch countDownLatch) {
        ThreadUtils.runOnBackground(() -> {
            // exec retriever
            Bitmap[] originBitmapArray = GDMediaUtil.getFramesAtTimesByRatio(videoUrl, times, 2);
            // Frame i belongs to times[i] and is written into list.get(i), so indexes line up only
            // when list held no models before retrieveFrame appended its own.
            if (originBitmapArray != null && originBitmapArray.length > 0) {
                for (int i = 0; i < originBitmapArray.length; i++) {
                    if (originBitmapArray[i] != null) {
                        // 纯黑色的遮罩帧不保存前景图
                        if (isBlackBitmap(originBitmapArray[i])) {
                            list.get(i).setForegroundImgUrl(null);
                        } else {
                            Bitmap bitmap = createAlphaBitmap(originBitmapArray[i]);
                            try {
                                // Mask files are named by time, so a time of 2000 gives
                                // retriever/mask_2000.png under the assets folder.
                                String maskImgPath = mLottieView.getImageAssetsFolder() + "retriever/mask_" + times[i] + ".png";
                                FileUtils.saveBitmapAsPng(bitmap, maskImgPath, 50);
                                list.get(i).setForegroundImgUrl(maskImgPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                XXXLog.i("retriever fail, data is null ! ");
            }
            // Counted down even when no frames came back, so a waiter is released after a failed
            // extraction too.
            countDownLatch.countDown();
        });
    }

    /**
     * 抽帧获取背景图和缩略图
     */
    private void retrieveBgFrames(String videoUrl, long[] times, List<FrameModel> list, CountDownLatch countDownLatch) {
        ThreadUtils.runOnBackground(() -> {
            // exec retriever
            Bitmap[] originBitmapArray = GDMediaUtil.getFramesAtTimesByRatio(videoUrl, times, 2);
            if (originBitmapArray != null) {
                for (int i = 0; i < originBitmapArray.length; i++) {
                    Bitmap originBitmap = originBitmapArray[i];
                    if (originBitmap != null) {
                        // Thumbnails are a fifth of the frame in each dimension with filtering, so
                        // 1080x1920 becomes 216x384.
                        Bitmap thumbnailBgBitmap = Bitmap.createScaledBitmap(originBitmap, originBitmap.getWidth() / 5, originBitmap.getHeight() / 5, true);
                        String bgPath = mLottieView.getImageAssetsFolder() + "retriever";
                        String bgName = "bg_" + times[i] + ".jpg";
                        // The full frame is saved as JPEG quality 70 under retriever, and the
                        // thumbnail under thumb with the same file name.
                        ImageUtils.saveBitmapToDirectory(bgPath, bgName, originBitmap, Bitmap.CompressFormat.JPEG, 70);
                        list.get(i).setBackgroundImgUrl(bgPath + File.separator + bgName);

                        String thumbBgPath = mLottieView.getImageAssetsFolder() + "thumb";
                        if (thumbnailBgBitmap != null) {
                            ImageUtils.saveBitmapToDirectory(thumbBgPath, bgName, thumbnailBgBitmap, Bitmap.CompressFormat.JPEG, 70);
                        }
                        list.get(i).setThumbBgUrl(thumbBgPath + File.separator + bgName);

                    }
                }
            } else {
                XXXLog.i("retriever fail, data is null ! ");
            }
            countDownLatch.countDown();
        });
    }

    /**
     * 从本地视频剪切蒙版和背景帧图
     *
     * @param maskUrl        蒙版视频
     * @param bgUrl          背景视频
     */
    public void retrieveFrame(String maskUrl, String bgUrl, Set<Integer> set, List<FrameModel> list, CountDownLatch countDownLatch) {
        // exec retriever
        long[] times = new long[set.size()];
        Iterator<Integer> iterator = set.iterator();
        int j = 0;
        while (iterator.hasNext()) {
            // Times follow the set's iteration order and are the set values multiplied by 1000;
            // one FrameModel is appended per value so list indexes match times.
            times[j] = iterator.next() * 1000;
            list.add(new FrameModel());
            j++;
        }

        /**
         * 抽帧蒙版
         */
        retrieveMaskFrames(maskUrl, times, list, countDownLatch);

        /**
         * 抽帧视频底帧
         */
        retrieveBgFrames(bgUrl, times, list, countDownLatch);
    }
}

/*
 * Loads a Lottie composition from a capture model's parsed JSON on a background thread and reads
 * its key frames through TemplateDelegate. It seeks the animation to each show time and records
 * one thumbnail per stop. The key frames and thumbnails are then handed to the listener and
 * adapter on the UI thread. onStart runs on the caller's thread. onDataReady, onFinished and
 * onError are posted to the UI thread.
 */
package com.ixsatix.videokit.template.parser;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.videokit.template.delegate.TemplateDelegate;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.ixsatix.videokit.template.entity.FrameModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.thumbnail.ThumbnailAdapter;
import com.ixsatix.videokit.template.thumbnail.ThumbnailHelper;
import com.ixsatix.videokit.template.thumbnail.ThumbnailModel;
import com.ixsatix.videokit.template.widget.CoverView;
import com.ixsatix.videokit.template.widget.JigsawModelLayout;
import com.ixsatix.videokit.util.ReadUtil;
import com.evrinia.component.utils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrameParser {

    private FrameParseListener mListener;

    public FrameParser(FrameParseListener listener) {
        this.mListener = listener;
    }

    /**
     * Appends a thumbnail for the current animation position to the shared list. On matching
     * devices ThumbnailHelper renders it for this one index. Elsewhere the delegate's Lottie
     * bitmap is saved as a PNG under the unzip directory's thumb folder.
     */
    private void buildCapturePath(TemplateDelegate delegate, JigsawModelLayout clipLayout, String unzipPath, KeyFramesData keyFramesData, int index, String defaultUrl, List<ThumbnailModel> thumbnails) {
        if (isSpecialModel()) {
            ThumbnailHelper thumbnailHelper = new ThumbnailHelper(clipLayout, keyFramesData, unzipPath, thumbData -> {
                // Only the first entry of the returned data is used as the thumbnail path.
                String thumbPath = (String) thumbData.get(thumbData.keyAt(0));
                thumbnails.add(new ThumbnailModel(thumbPath, defaultUrl, false));
            });
            ArrayList<Integer> list = new ArrayList<>();
            list.add(index);
            thumbnailHelper.updateThumbnails(list);
        } else {
            String filePath = unzipPath + "thumb/" + System.currentTimeMillis() + "_lottie_.png";
            // Requests a bitmap one fifth of the layout width, for example 1080 / 5 = 216 pixels.
            Bitmap lottieBitmap = delegate.getLottieBitmap(clipLayout.getWidth() / 5, Bitmap.Config.ARGB_4444);
            try {
                // If saving fails, the stack trace is printed and the path is still added to the
                // list.
                FileUtils.saveBitmapAsPng(lottieBitmap, filePath, 90);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            thumbnails.add(new ThumbnailModel(filePath, defaultUrl, false));
        }
    }

    // Device models whose thumbnails are captured through ThumbnailHelper instead of the lottie bitmap
    private boolean isSpecialModel() {
        String model = DeviceUtils.getDeviceModel();
        return !TextUtils.isEmpty(model) && (model.contains("A59") || model.equals("STF-AL00"));
    }

    /**
     * The thumbnail list is filled on the background thread. It is read on the UI thread only
     * after the loop ends, because that work is posted afterwards.
     */
    public void parse(LottieAnimationView lottieAnimationView, JigsawModelLayout clipLayout, ThumbnailAdapter adapter, CaptureModel captureModel) {
        mListener.onStart();
        final ArrayList<ThumbnailModel> thumbnails = new ArrayList<>();
        ThreadUtils.runOnBackground(() -> {
            try {
                String jsonFile = ReadUtil.readFile(captureModel.parsedJsonPath);
                LottieComposition result = LottieComposition.Factory.fromJsonSync(jsonFile);

                // Returns after the JSON is read and parsed, with no further listener call, so
                // neither onFinished nor onError follows onStart.
                if (lottieAnimationView == null) {
                    return;
                }
                lottieAnimationView.setComposition(result);
                TemplateDelegate delegate = new TemplateDelegate(lottieAnimationView);
                KeyFramesData keyFramesData = delegate.getKeyFramesData(clipLayout, captureModel.width, captureModel);
                List<FrameModel> frameModelList = keyFramesData.getFrameModelList();
                int index = 0;
                // Seeks to each show time as a fraction of the duration. For example, 1500 of 3000
                // gives progress 0.5. The nth key is paired with the nth frame model by a running
                // index. A shorter frame list throws, and that exception reaches onError.
                for (Integer integer : delegate.getShowTimeMap().keySet()) {
                    lottieAnimationView.setProgress((integer + 0f) / lottieAnimationView.getDuration());
                    String defaultUrl = frameModelList.get(index).getThumbBgUrl();
                    buildCapturePath(delegate, clipLayout, captureModel.unZipDir, keyFramesData, index, defaultUrl, thumbnails);
                    index++;
                }
                ThreadUtils.runOnUiThread(() -> {
                    mListener.onDataReady(keyFramesData);

                    // Reveals the cover only when at least one thumbnail was produced, sizing it
                    // by width over height. For example, 720 / 1280 gives 0.5625.
                    if (thumbnails.size() > 0) {
                        RelativeLayout coverLayout = adapter.getCoverLayout();
                        if (coverLayout != null) {
                            CoverView ivTemplateCover = coverLayout.findViewById(R.id.iv_template_cover);
                            ivTemplateCover.resizeByRatio((captureModel.width + 0f) / captureModel.height);
                            coverLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    adapter.setDatas(thumbnails);
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.destroyDrawingCache();

                    mListener.onFinished();
                });

            } catch (Exception e) {
                e.printStackTrace();
                // Every exception in the background work is reported with code -1 and its message.
                ThreadUtils.runOnUiThread(() -> mListener.onError(-1, e.getMessage()));
            }
        });
    }

}

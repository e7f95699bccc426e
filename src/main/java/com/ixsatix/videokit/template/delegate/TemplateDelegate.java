/*
 * Finds the template's key frames and renders its frames from one Lottie view. The constructor
 * groups the image and text layers by show time. getKeyFramesData waits until the latch given to
 * RetrieverDelegate is released. It then seeks the view to each show time in ascending order and
 * pairs each time with the FrameModel at the same index. getLottieBitmap draws whatever frame the
 * view is on, so after getKeyFramesData that is the last key frame.
 */
package com.ixsatix.videokit.template.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.CompositionLayer;
import com.airbnb.lottie.model.layer.Layer;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.ixsatix.videokit.template.entity.FrameModel;
import com.ixsatix.videokit.template.entity.JigsawModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.entity.LayerResModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/**
 * Turns a template's Lottie composition into its key frames: one frame per layer show time, each
 * with the editable models of the image and text layers shown then (text through
 * TextParseDelegate, images through ImageParseDelegate, other frozen layers through
 * FreezeParseDelegate) and the background and mask frames of the template's videos.
 */
public class TemplateDelegate {
    /**
     * Supplies the composition and is seeked by getKeyFramesData, so calls change the view's
     * progress.
     */
    private final LottieAnimationView mLottieView;
    /**
     * Show time (ms) to the layers edited at that time, in time order.
     */
    private final TreeMap<Integer, List<Layer>> mShowTimeMap = new TreeMap<>();

    public TemplateDelegate(LottieAnimationView lottieView) {
        this.mLottieView = lottieView;
        // The view must already hold a composition when this is built.
        for (Layer layer : lottieView.getComposition().getLayers()) {
            // Only image and text layers make key frames; frozen layers of other types are parsed
            // later but add no times.
            if (layer.getLayerType() == Layer.LayerType.Image || layer.getLayerType() == Layer.LayerType.Text) {
                // Layers with equal show times share one key. Example: two text layers at 1000 and
                // an image at 3000 give the keys 1000 and 3000.
                List<Layer> layers = mShowTimeMap.get(layer.showTime);
                if (layers == null) {
                    layers = new ArrayList<>();
                    mShowTimeMap.put(layer.showTime, layers);
                }
                layers.add(layer);
            }
        }
    }

    /**
     * The live map is returned, so changes made through it change later key frames.
     */
    public Map<Integer, List<Layer>> getShowTimeMap() {
        return mShowTimeMap;
    }

    /**
     * Builds the key frames for a preview width wide (its height keeps the template's ratio);
     * leaves the animation at the last key frame.
     */
    public KeyFramesData getKeyFramesData(RelativeLayout container, int width, CaptureModel captureModel) {
        LottieComposition composition = mLottieView.getComposition();
        // Example: width 720 with a 1080x1920 capture gives 720 * 1920 / 1080 = 1280, truncated to
        // an int.
        int height = (int) ((float) width * captureModel.height / captureModel.width);
        List<FrameModel> frameModels = new ArrayList<>();
        // getKeyFramesData blocks its calling thread until both counts of this latch are released.
        CountDownLatch latch = new CountDownLatch(2);
        new RetrieverDelegate(mLottieView).retrieveFrame(captureModel.maskVideo, captureModel.backgroundVideo, mShowTimeMap.keySet(), frameModels, latch);
        try {
            latch.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored, and the method goes on with whatever frameModels
            // holds.
            Thread.currentThread().interrupt();
        }

        // Keyed by resId; a resId parsed again at a later show time replaces the earlier entry.
        HashMap<String, LayerResModel> resModelMap = new HashMap<>();
        CompositionLayer compositionLayer = mLottieView.getLottieDrawable().getCompositionLayer();
        int index = 0;
        for (Integer showTime : mShowTimeMap.keySet()) {
            // Example: show time 1500 in a 6000 ms animation sets progress 0.25, which decides
            // which layers are visible below.
            mLottieView.setProgress(showTime / (float) mLottieView.getDuration());
            List<JigsawModel> models = new ArrayList<>();
            for (BaseLayer baseLayer : compositionLayer.getLayers()) {
                // Only the layers visible at this show time are parsed.
                if (!baseLayer.isVisible()) {
                    continue;
                }
                Layer layer = baseLayer.getLayerModel();
                // Each layer gets a fresh LayerResModel, and that is the object stored for its
                // model's resId.
                AbsParseDelegate.InitEntity entity = new AbsParseDelegate.InitEntity(mLottieView, composition, baseLayer, layer,
                        showTime, width, height, captureModel.unZipDir, new LayerResModel());
                AbsParseDelegate<AbsParseDelegate.InitEntity> delegate;
                // Type is checked before freeze, so a frozen text or image layer still goes to its
                // text or image delegate.
                if (layer.getLayerType() == Layer.LayerType.Text) {
                    delegate = new TextParseDelegate(entity, container, captureModel.renderMode);
                } else if (layer.getLayerType() == Layer.LayerType.Image) {
                    delegate = new ImageParseDelegate(entity);
                } else if (layer.freeze) {
                    delegate = new FreezeParseDelegate(entity, width);
                } else {
                    continue;
                }
                JigsawModel.Builder builder = delegate.parse();
                // A null builder leaves that layer out of this frame.
                if (builder != null) {
                    JigsawModel model = builder.build();
                    models.add(model);
                    resModelMap.put(model.resId, entity.layerResModel);
                }
            }
            compositionLayer.setDrawLimitEntity(null);
            // This pairs by position, so frameModels must hold one entry for each show time in
            // ascending order.
            FrameModel frameModel = frameModels.get(index);
            frameModel.setFrameId(showTime);
            frameModel.setLayerPosModels(models);
            index++;
        }

        KeyFramesData keyFramesData = new KeyFramesData();
        keyFramesData.setFrameModelList(frameModels);
        keyFramesData.setResModelMap(resModelMap);
        return keyFramesData;
    }

    /**
     * The whole current frame, width wide at the composition's ratio; null when that is empty.
     */
    public Bitmap getLottieBitmap(int width, Bitmap.Config config) {
        LottieDrawable drawable = mLottieView.getLottieDrawable();
        drawable.getCompositionLayer().setDrawLimitEntity(null);
        // Example: intrinsic 540x960 at width 1080 gives scale 2 and height 1920.
        float scale = (float) width / drawable.getIntrinsicWidth();
        int height = (int) (drawable.getIntrinsicHeight() * scale);
        // A non-positive width or computed height returns null instead of creating a bitmap.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        drawable.draw(new Canvas(bitmap), scale);
        return bitmap;
    }
}

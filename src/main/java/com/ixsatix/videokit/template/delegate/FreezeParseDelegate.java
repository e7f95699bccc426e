/*
 * Builds the model for a frozen layer. It renders the current frame at the configured width with a
 * draw limit on this layer, and returns null when that render is fully transparent on a non-image
 * layer or when the layer's matte is an unfrozen text layer. Otherwise it saves the render as a
 * PNG in the cache and records that path on layerResModel. An image layer becomes a full-canvas
 * IMAGE model, and any other layer becomes a FREEZE model that points at the PNG.
 */
package com.ixsatix.videokit.template.delegate;

import android.graphics.Bitmap;

import com.airbnb.lottie.model.layer.Layer;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.videokit.template.entity.JigsawModel;
import com.ixsatix.videokit.template.entity.ModelType;

import java.io.IOException;

/**
 * 冻结图层解析
 */
public class FreezeParseDelegate extends AbsParseDelegate<AbsParseDelegate.InitEntity> {

    /**
     * Pixel width the frame bitmap is rendered at; the height follows the drawable's aspect ratio.
     */
    private int mConfigWidth;

    public FreezeParseDelegate(InitEntity initEntity, int configWidth) {
        super(initEntity);
        this.mConfigWidth = configWidth;
    }

    @Override
    protected JigsawModel.Builder parse() {
        Bitmap curFrameBitmap = getLottieBitmap(mInitEntity.layer.getId(), mConfigWidth);
        /**
         * 获取bitmap时，会禁用当前冻结图层（使用透明背景），需要重新绘制一张图填充，根据冻结图层上面的所有图层合成
         */
        // 背景图全透明且不是图片裁切图，则不使用这张底图
        if (isTransparentBitmap(curFrameBitmap) && mInitEntity.layer.getLayerType() != Layer.LayerType.Image) {
            return null;
        }

        // 多选使用freeze判断，采图非冻结，则不显示
        if (mInitEntity.currentBaseLayer.getMatteLayer() != null) {
            Layer matteLayer = mInitEntity.currentBaseLayer.getMatteLayer().getLayerModel();
            if (matteLayer.getLayerType() == Layer.LayerType.Text && !matteLayer.freeze) {
                return null;
            }
        }

        // With progress 0.5 and layer id 3 the path is cacheDir +
        // frame/0.5/frame_3_freeze_0.5.png, so each frame position and layer gets its own file.
        String freezeBgImgPath = mInitEntity.cacheDir + "frame/" + mInitEntity.lottieView.getProgress() + "/frame_" + mInitEntity.layer.getId() + "_freeze_" + mInitEntity.lottieView.getProgress() + ".png";
        try {
            // A failed save is logged and this frozen layer produces no model; the path is set on
            // layerResModel only after the image is written.
            FileUtils.saveBitmapAsPng(curFrameBitmap, freezeBgImgPath, 90);
            mInitEntity.layerResModel.setSrcImgUrl(freezeBgImgPath);
            mInitEntity.layerResModel.setLayerResType(ModelType.FREEZE);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        JigsawModel.Builder builder = new JigsawModel.Builder();
        if (mInitEntity.layer.getLayerType() == Layer.LayerType.Image) {
            // 图片当前帧底图，使用自身裁切（模板冻结图片/有蒙版等背景图替换预览问题）
            builder.setModelType(ModelType.IMAGE);
            builder.setLeft(0).setRight(mInitEntity.width).setTop(0).setBottom(mInitEntity.height);
            // 使用模板背底图以便于识别（跟冻结图层不是同一个资源，所以判断不使用同一个id）
            builder.setResId(mInitEntity.layer.getRefId() + mInitEntity.layer.getId() + mInitEntity.showTime);
        } else {
            // 使用PNG小图
            builder.setModelType(ModelType.FREEZE);
            builder.setResId(freezeBgImgPath);
        }

        // Every model that reaches this line is marked frozen and carries layer.showTime, with the
        // time-change flag false.
        return builder.setFreeze(true).setLayerModelId(mInitEntity.layer.getId(), mInitEntity.layer.showTime, false);
    }
}

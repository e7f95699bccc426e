/*
 * Turns an image layer into a positioned model. The layer's final matrix maps the corners of the
 * image asset from composition space into the output width and height, which gives the bounds,
 * edge lengths and rotation. Frozen layers that end up almost off-canvas, and layers with zero
 * alpha, return null. Otherwise the builder also gets the picker crop, a saved matte or mask PNG
 * and mirror flags, and layerResModel is filled with asset paths, timing and editability.
 */
package com.ixsatix.videokit.template.delegate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.utils.Utils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.videokit.template.entity.JigsawModel;
import com.ixsatix.videokit.template.entity.ModelType;
import com.ixsatix.videokit.util.MatrixUtils;
import com.evrinia.component.utils.MathUtils;

import java.io.IOException;
import java.util.Map;

/**
 * 图片图层解析
 */
public class ImageParseDelegate extends AbsParseDelegate<AbsParseDelegate.InitEntity> {
    /**
     * 偏差值，用于判断图片是否翻转，不能用0直接判断，防止误差
     */
    private static final float DEVIATION = 0.2f;
    /**
     * 旋转角的平角
     */
    private static final int PI = 180;

    public ImageParseDelegate(InitEntity initEntity) {
        super(initEntity);
    }

    /**
     * 根据显示区域和透明区域判断图片是否可见(需要判断是否显示，否则会显示全屏隐藏图片)
     */
    private boolean isVisible(int blankW, int blankH, RectF showRect, boolean isFreeze) {
        boolean isOk = true;

        // Only frozen layers are culled; blankW and blankH are a twentieth of the output width and
        // a thirtieth of the output height.
        if (!isFreeze) {
            return true;
        }

        // Hidden when the right edge lies inside the first strip or the bottom inside the top
        // strip; with width 1080, blankW is 54, so a right edge at 54 or less hides the image.
        if (showRect.right <= blankW || showRect.bottom <= blankH) {
            return false;
        }

        // 图片左边，右边距离屏幕位置过远的话，需要隐藏
        if (showRect.left >= blankW * 19) {
            return false;
        }

        // 图片底边顶边距离屏幕位置过远的话，需要隐藏
        if (showRect.top >= blankH * 29) {
            return false;
        }

        // Images no wider or no higher than one strip are hidden as well.
        if (showRect.width() <= blankW || showRect.height() <= blankH) {
            return false;
        }

        return isOk;
    }

    @Override
    protected JigsawModel.Builder parse() {
        JigsawModel.Builder builder = new JigsawModel.Builder();
        // 矩阵
        Matrix matrix = new Matrix();
        // Composition bounds are the space of the final matrix; every mapped value below is
        // rescaled by output size over these bounds.
        int rawCompositionWidth = mInitEntity.composition.getBounds().width();
        int rawCompositionHeight = mInitEntity.composition.getBounds().height();

        matrix.set(mInitEntity.currentBaseLayer.getFinalMatrix(rawCompositionWidth, rawCompositionHeight));
        // 获取图片资源原始宽高
        float[] wh = mInitEntity.composition.getImageAssetWH(mInitEntity.layer.getRefId());
        // Asset size is multiplied by Utils.dpScale before its corners are mapped through the
        // matrix.
        int w = (int) (wh[0] * Utils.dpScale());
        int h = (int) (wh[1] * Utils.dpScale());
        // Corners are stored as x,y pairs in the order top-left, top-right, bottom-left,
        // bottom-right; only the first three are read below.
        float[] srcPoint = new float[]{0, 0, w, 0, 0, h, w, h};
        float[] dstPoint = new float[8];
        matrix.mapPoints(dstPoint, srcPoint);


        PointF topLeft = new PointF(dstPoint[0] / rawCompositionWidth * mInitEntity.width, dstPoint[1] / rawCompositionHeight * mInitEntity.height);
        PointF topRight = new PointF(dstPoint[2] / rawCompositionWidth * mInitEntity.width, dstPoint[3] / rawCompositionHeight * mInitEntity.height);
        PointF bottomLeft = new PointF(dstPoint[4] / rawCompositionWidth * mInitEntity.width, dstPoint[5] / rawCompositionHeight * mInitEntity.height);

        // lenX and lenY are the lengths of the transformed top and left edges, which keep the real
        // scaled size under rotation.
        float lenX = MathUtils.distance(topLeft.x, topLeft.y, topRight.x, topRight.y);
        float lenY = MathUtils.distance(topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y);

        RectF scaleRect = new RectF(0, 0, w, h);
        // mapRect gives axis-aligned bounds, which grow under rotation, and rotationScale is edge
        // length over bounds: a 100x100 image turned 45 degrees has bounds about 141.4 wide, so
        // the ratio is about 0.707.
        matrix.mapRect(scaleRect);

        scaleRect.left = scaleRect.left / rawCompositionWidth * mInitEntity.width;
        scaleRect.right = scaleRect.right / rawCompositionWidth * mInitEntity.width;
        scaleRect.top = scaleRect.top / rawCompositionHeight * mInitEntity.height;
        scaleRect.bottom = scaleRect.bottom / rawCompositionHeight * mInitEntity.height;

        if (!isVisible(mInitEntity.width / 20, mInitEntity.height / 30, scaleRect, mInitEntity.layer.freeze)) {
            return null;
        }

        // A combined alpha of exactly zero drops the layer; any other value is multiplied by 255
        // for the builder.
        float alpha = mInitEntity.currentBaseLayer.getParentAlphaForDrawLayer(mInitEntity.lottieView.getLottieDrawable().getAlpha());
        if (alpha == 0f) {
            return null;
        }
        builder.setAlpha(alpha * 255);

        boolean isTimeChange = false;
        // Flags the model when the layer's showTime differs from the time this parse was asked
        // for.
        if (mInitEntity.layer.showTime != mInitEntity.showTime) {
            isTimeChange = true;
        }

        builder.setLeft(scaleRect.left)
                .setRight(scaleRect.right)
                .setTop(scaleRect.top)
                .setBottom(scaleRect.bottom)
                .setRotationScaleX(lenX / scaleRect.width())
                .setRotationScaleY(lenY / scaleRect.height())
                .setFreeze(mInitEntity.layer.freeze)
                .setLayerModelId(mInitEntity.layer.getId(), mInitEntity.layer.showTime, isTimeChange)
                .setResId(mInitEntity.layer.getRefId())
                .setModelType(ModelType.IMAGE);

        Map<String, LottieImageAsset> assetHashMap = mInitEntity.lottieView.getComposition().getImages();
        String url = assetHashMap.get(mInitEntity.layer.getRefId()).getFileName();
        String srcImageUrl = mInitEntity.cacheDir + url;
        String videoUrl = assetHashMap.get(mInitEntity.layer.getRefId()).getVideoFileName();
        String videoImageUrl = mInitEntity.cacheDir + videoUrl;
        // When the asset has no video file name, the source path falls back to the image file
        // under cacheDir.
        if (TextUtils.isEmpty(videoUrl)) {
            String fileUrl = assetHashMap.get(mInitEntity.layer.getRefId()).getFileName();
            videoImageUrl = mInitEntity.cacheDir + fileUrl;
        }

        if (mInitEntity.layer.picker != null && !TextUtils.isEmpty(mInitEntity.layer.picker.url)) {
            //设置采图裁切图
            builder.setPickUrl(mInitEntity.cacheDir + mInitEntity.layer.picker.url);
        }

        Bitmap matteBitmap = null;
        // A matte layer or masks on this layer need a rendered matte image; ratio is composition
        // width over output width times 3, so 1080 over 360 gives 9.
        if (mInitEntity.currentBaseLayer != null && (mInitEntity.currentBaseLayer.getMatteLayer() != null || mInitEntity.currentBaseLayer.hasMasksOnThisLayer())) {
            float ratio = (float) rawCompositionWidth / mInitEntity.width * 3;
            matteBitmap = mInitEntity.currentBaseLayer.drawItem(rawCompositionWidth, rawCompositionHeight, Bitmap.Config.ARGB_4444, ratio);
        }

        if (matteBitmap != null) {
            // If saving fails, the builder has no matte URL and parsing still returns the model.
            try {
                String matteImgPath = mInitEntity.cacheDir + "frame/" + mInitEntity.lottieView.getProgress() + "/frame_" + mInitEntity.currentBaseLayer.getLayerModel().getId() + "_matte_" + mInitEntity.lottieView.getProgress() + ".png";
                FileUtils.saveBitmapAsPng(matteBitmap, matteImgPath, 90);
                builder.setMatteImgUrl(matteImgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        MatrixUtils.MatrixInfo matrixInfo = MatrixUtils.getMatrixInfo(matrix);
        float rotate = matrixInfo.angle;
        // An angle of exactly -180 is stored as 0.
        if (rotate == -PI) {
            rotate = 0f;
        }
        float sx = matrixInfo.scaleX;
        float sy = matrixInfo.scaleY;

        // A scale counts as mirrored only below -0.8, because sx + 1 must be under 0.2: sx of -1
        // mirrors, while -0.5 does not.
        if ((sx + 1) < DEVIATION) {
            builder.setMirrorScaleX(-1);
        }

        if ((sy + 1) < DEVIATION) {
            builder.setMirrorScaleY(-1);
        }

        builder.setRotation(rotate);

        mInitEntity.layerResModel.setPictureUrl(srcImageUrl);
        mInitEntity.layerResModel.setSrcImgUrl(videoImageUrl);
        mInitEntity.layerResModel.setRefId(mInitEntity.layer.getRefId());
        // Default start and end come from the layer, and the cut end starts out equal to the
        // default end.
        mInitEntity.layerResModel.setDefaultStartTime(mInitEntity.layer.startTime);
        mInitEntity.layerResModel.setDefaultEndTime(mInitEntity.layer.endTime);
        mInitEntity.layerResModel.setCutEndTime(mInitEntity.layer.endTime);
        mInitEntity.layerResModel.setLayerResType(ModelType.IMAGE);

        // Unfrozen layers become editable under their id narrowed to int; frozen layers are marked
        // as not the default material.
        if (!mInitEntity.layer.freeze) {
            mInitEntity.layerResModel.setEditableLayerId((int) mInitEntity.layer.getId());
        } else {
            mInitEntity.layerResModel.setDefaultMaterial(false);
        }

        mInitEntity.layerResModel.setLayerWH(wh);

        return builder;
    }
}

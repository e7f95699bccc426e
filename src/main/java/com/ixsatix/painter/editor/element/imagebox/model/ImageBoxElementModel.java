/*
 * Models a canvas element that shows an image, video, GIF or APNG inside a box, with two
 * transforms: the element transform from the base class and an inner image transform that places
 * the resource inside the box. The resource is treated as a naturalWidth x naturalHeight rectangle
 * centered on the element center and mapped by the image transform into element-local coordinates.
 * In crop mode, translate, scale and rotate gestures change only the image transform; onUp then
 * calls adjustImageToWrapCropBounds to move or scale the resource back until it covers the
 * element. Legacy data is converted by fixValues and adaptNoImageNaturalSize before natural sizes
 * are used. Effects and shadows enlarge the drawn area, computed through ImageEffectJNI and cached
 * in effectedResult. The path-replacement methods switch url, mask, filter, contour and custom
 * effect between local and remote paths, and clone deep-copies transforms and effects while
 * resetting transient editing state.
 */
package com.ixsatix.painter.editor.element.imagebox.model;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.yoga.YogaNode;
import com.ixsatix.foundations.sdk.core.ValueUtils;
import com.ixsatix.foundations.sdk.core.ImageSizeUtils;
import com.ixsatix.painter.core.geometry.RectGeometry;
import com.ixsatix.gdcanvasview.effects.ImageEffectJNI;
import com.ixsatix.gdcanvasview.effects.model.EffectFilling;
import com.ixsatix.gdcanvasview.effects.model.EffectImage;
import com.ixsatix.gdcanvasview.effects.model.EffectShadow;
import com.ixsatix.gdcanvasview.effects.model.EffectShadowBase;
import com.ixsatix.gdcanvasview.effects.model.EffectStroke;
import com.ixsatix.gdcanvasview.effects.model.ImageEffect;
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.graphics.GraphicsUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.EffectedResult;
import com.ixsatix.painter.core.model.ElementClip;
import com.ixsatix.painter.core.model.ElementNewFilter;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.ElementInfo;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.geometry.MatrixValues;
import com.ixsatix.painter.core.utils.MetaInfoUtils;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.editor.element.imagebox.render.ImageBoxRenderer;
import com.ixsatix.painter.editor.model.clip.OwnMaskInfo;
import com.ixsatix.painter.editor.util.FitScaleUtils;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.view.imagebox.ImageBoxUtils;
import com.ixsatix.painter.editor.view.imagebox.ImageBoxView;
import com.ixsatix.qrcode.decode.DecodeResult;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * 表示画布上对应的'元素+图片'数据。
 */
public class ImageBoxElementModel extends BaseElement implements ElementInfo, com.ixsatix.painter.core.model.callback.ElementCallback {

    /***
     * 普通的图片
     */
    public static final String TYPE_NORMAL_IMAGE = "image";

    /**
     * Resource type values are compared exactly, case-sensitively, by the isXxxResourceType
     * methods; refreshResourceType chooses among them from the url.
     */
    public static final String RESOURCE_TYPE_APNG = "apng";

    public static final String RESOURCE_TYPE_GIF = "gif";

    public static final String RESOURCE_TYPE_IMAGE = "image";

    public static final String RESOURCE_TYPE_VIDEO = "video";

    /***
     * 类型，保存为背景
     */
    public static final String TYPE_BACKGROUND = "background";

    /***
     * 类型，蒙版图片
     */
    public static final String TYPE_MASK = "mask";

    /***
     * 素材的原始宽度，也是自然宽度，如果这个宽高有值则不启用旧版宽高适配
     */
    private float naturalWidth;

    /***
     * 素材的原始高度，也是自然高度，如果这个宽高有值则不启用旧版宽高适配
     */
    private float naturalHeight;

    /***
     * 资源类型，取值有image、video、gif、apng
     */
    @Nullable
    private String resourceType = RESOURCE_TYPE_IMAGE;

    /***
     * 只针对视频，表示原始时长，毫秒
     */
    private long naturalDuration;

    /***
     * 视频专用,视频是否被静音，画布上需要视频声音专用
     */
    private boolean isVolumeOff;

    /**
     * 视频裁切的时间开始位置，单位ms
     */

    private long startTime;

    /**
     * 视频裁切的时间结束位置，单位ms
     */

    private long endTime;

    /***
     * 视频的播放次数，默认 1 次，循环的时候会有多次
     */

    private int loop = 1;

    private float originWidth;

    private float originHeight;

    /**
     * Path of the source resource, either local or remote; when empty, fixValues drops the image
     * transform, hasUrl is false and the fill color is used.
     */
    private String url;

    /**
     * 图片蒙版的url
     */
    private String mask;
    /*
     * 图片蒙版路径，web上传，key值
     */
    private OwnMaskInfo ownMask;
    /**
     * 图片的宽度，用来图片的等比例缩放
     */
    private float imageWidth;

    /***
     * 图片的高度，用来图片的等比例缩放
     */
    private float imageHeight;

    /***
     * 旧版本为移动端设置的保存的特殊字段，用来标示集成端是否需要把原始的数据，转换为ElementTransform
     */
    @Nullable
    private String platform;

    /***
     * 旧版本为移动端设置的保存的特殊字段，用来标示集成端是否需要把原始的数据，转换为ElementTransform
     */
    @Nullable
    private Boolean isOldVersionData;

    /**
     * 没有裁剪前的原始地址
     */
    private String originUrl;

    /**
     * 图片已经内联处理结束，此处为内联处理后的图
     */
    private transient @NonNull
    String imageKey = "";

    /***
     * 是否是裁剪模式
     */
    private transient boolean cropMode;

    /***
     * 是否只绘制裁剪框内的内容
     */
    private transient boolean cropClipBounds;

    /***
     * 是否支持裁剪绘制时支持蒙版
     */
    private transient boolean cropDrawWithMask;

    /***
     * 是否在编辑模式，可能裁剪、移动等都是编辑模式。
     */
    private transient boolean editMode;

    private String mainColor;

    /**
     * 滤镜类型
     */
    private int filterType;

    /**
     * 滤镜信息
     */
    @Nullable
    private ElementNewFilter filterInfo;

    /**
     * Set only through setQrCodeLocalImagePath; transient, so it is not serialized with the
     * element.
     */
    @Nullable
    private transient DecodeResult qrCodeDecoderResult;

    /***
     * 原始的图片变换
     */
    @Nullable
    private transient ElementTransform originImageTransform;

    /**
     * Maps the centered resource rectangle into element-local coordinates; it may be null, and
     * getImageTransform then creates an identity transform on first read, so always read it
     * through that method.
     */
    protected @Nullable
    ElementTransform imageTransform;

    private ImageEffect imageEffect;

    /**
     * Runs the snap-back animation from animateMatrix; cancelImageAnimation stops it before a new
     * target is computed, and clone sets the copy's animator to null.
     */
    private transient ValueAnimator imageAnimator;

    /**
     * deltaX, deltaY and scale accumulate crop-mode gestures: the raw translate deltas and the
     * product of requested crop scale factors; they feed toCacheKeyString and are carried over by
     * clone and copyCropModeOriginData.
     */
    private transient float deltaX = 0;

    private transient float deltaY = 0;

    private transient float scale = 1f;

    /***
     * 支持多个效果叠加，使用时对List的遍历需要做好与交互上的key对齐
     */
    @Nullable
    private List<ImageEffect> imageEffects;

    /**
     * Shadow effects that, together with imageEffects, make hasEffects true and widen the bounds
     * returned by ImageEffectJNI.fastComputeBounds.
     */
    private List<EffectShadowBase> shadows;

    /***
     * 效果缩放比例，二维码元素再中心区域会有个logo，随着整图的缩小，logo宽度也应该受效果缩放的影响
     */
    private float effectScale = 1f;

    /***
     * 纯色填充的颜色值，只有在没有图片的时候生效。
     */
    private String fillColor;

    /***
     * 经过效果处理后（比如投影）的图片路径
     */
    private String effectedImage;

    /***
     * 经过效果内联处理后（比如投影）的图片范围
     */
    private EffectedResult effectedResult;

    /***
     * 图层混排模式
     */
    @Nullable
    private String blendMode;

    /**
     * The default type is mask, and getType also falls back to mask when the base type is null, so
     * mask handling applies unless a type is set explicitly.
     */
    public ImageBoxElementModel() {
        setResizable(true);
        setRotatable(true);
        setType(TYPE_MASK);
    }

    /***
     * 动画更新图片bounds
     */
    private void animateMatrix(@NonNull Matrix startM, @NonNull Matrix endM) {
        // The start and end matrices are copied into value arrays once; tempValue is a single
        // buffer that every animation frame reuses.
        float[] startValue = new float[9];
        startM.getValues(startValue);
        float[] endValue = new float[9];
        endM.getValues(endValue);
        float[] tempValue = new float[9];
        // Each call builds a new 250 ms animator with deceleration, replacing the reference so
        // that cancelImageAnimation acts on the latest one.
        imageAnimator = ValueAnimator.ofFloat(0, 1);
        imageAnimator.setInterpolator(new DecelerateInterpolator());
        imageAnimator.setDuration(250L);
        imageAnimator.cancel();
        imageAnimator.removeAllUpdateListeners();
        // Each frame interpolates between the two captured arrays and writes the result into the
        // live image transform.
        imageAnimator.addUpdateListener(animation -> onAnimationMatrixUpdate(tempValue, startValue, endValue, animation));
        imageAnimator.start();
    }

    /**
     * Returns a vertical correction translation, expressed in element coordinates, after the
     * resource has been scaled by scale around the element center. Both the resource corners and
     * the element corners are first rotated by the negative image rotation, so that top and bottom
     * are measured along the image's own axes. Only the y slots of translatePointXY get values.
     * They are rotated back by the image rotation, and the negated sum becomes the translation.
     */
    private Matrix computeCropTranslateMatrix(@NonNull float[] cropRect, float scale) {
        // 旋转图片的角度
        float degree = getImageRotation();
        Matrix matrix = new Matrix();

        matrix.setRotate(-degree);
        float tempRectF[] = Arrays.copyOf(cropRect, cropRect.length);
        matrix.mapPoints(tempRectF);
        float tempRect[] = RectGeometry.toCornerPoints(getElementBounds());
        matrix.mapPoints(tempRect);
        matrix.reset();

        RectF rectF = RectGeometry.boundsOfPoints(tempRectF);
        RectF rect = RectGeometry.boundsOfPoints(tempRect);
        // In Android's y-down coordinates, MaxY is the lower edge and MinY the upper edge;
        // elementHeight and cropHeight hold half-heights.
        float cropBoxMaxY = Math.max(rectF.top, rectF.bottom);
        float cropBoxMinY = Math.min(rectF.top, rectF.bottom);
        float elementMaxY = Math.max(rect.top, rect.bottom);
        float elementMinY = Math.min(rect.top, rect.bottom);
        float elementHeight = (elementMaxY - elementMinY) / 2.0f;
        float cropHeight = (cropBoxMaxY - cropBoxMinY) / 2.0f;
        float top = cropBoxMaxY - elementMaxY;
        float bottom = cropBoxMinY - elementMinY;

        float[] translatePointXY = new float[4];
        // The lower edge of the resource is above the element's lower edge. Example: element rows
        // -50..50 and resource rows -30..40 give cropHeight 35 and top -10; with scale 1.25, slot
        // 1 is 35*1.25-50 = -6.25, and the returned translation moves the resource 6.25 down.
        if (top < 0) {
            translatePointXY[0] = 0;
            translatePointXY[1] =  cropHeight * scale - elementHeight;
            translatePointXY[2] = 0;
            translatePointXY[3] = 0;
        } else if (bottom > 0) {
            translatePointXY[0] = 0;
            translatePointXY[1] = 0;
            translatePointXY[2] = 0;
            translatePointXY[3] =  - (cropHeight * scale - elementHeight);
        } else {
            translatePointXY[0] = 0;
            translatePointXY[1] = - (top + bottom) * scale / 2;
            translatePointXY[2] = 0 ;
            translatePointXY[3] = 0;
        }

        matrix.reset();
        // Turns the image-axis vector back into element axes; since mapPoints treats the array as
        // two points, each slot pair is rotated about the origin as a vector.
        matrix.setRotate(degree);
        matrix.mapPoints(translatePointXY);
        matrix.reset();
        matrix.postTranslate(-(translatePointXY[0] + translatePointXY[2]),
                -(translatePointXY[1] + translatePointXY[3]));

        return matrix;
    }

    /***
     * 计算裁切框与图片的偏移量
     */
    private float[] computeCropInsets(@NonNull float[] cropRect) {
        // 旋转图片的角度
        float degree = getImageRotation();
        // Same rotation into image axes as computeCropInsets' callers expect, so that left, top,
        // right and bottom compare like edges even when the image is rotated.
        Matrix matrix = new Matrix();
        matrix.setRotate(-degree);
        float tempRectF[] = Arrays.copyOf(cropRect, cropRect.length);
        matrix.mapPoints(tempRectF);
        float tempRect[] = RectGeometry.toCornerPoints(getElementBounds());
        matrix.mapPoints(tempRect);
        RectF rectF = RectGeometry.boundsOfPoints(tempRectF);
        RectF rect = RectGeometry.boundsOfPoints(tempRect);

        // A positive left or top difference, or a negative right or bottom one, means a gap on
        // that side where the element is not covered; the other signs are clamped to 0. Example at
        // 0 degrees: element x -50..50 and resource x -40..70 give offset[0]=10 and offset[2]=0,
        // and the caller then shifts the resource by -10 to cover the left edge.
        float left = rectF.left - rect.left;
        float top = rectF.top - rect.top;
        float right = rectF.right - rect.right;
        float bottom = rectF.bottom - rect.bottom;
        float[] offset = new float[4];
        offset[0] = left > 0 ? left : 0;
        offset[1] = top > 0 ? top : 0;
        offset[2] = right < 0 ? right : 0;
        offset[3] = bottom < 0 ? bottom : 0;

        // The two inset pairs are rotated back into element axes as vectors; the caller adds slots
        // 0+2 for x and 1+3 for y.
        matrix.reset();
        matrix.setRotate(degree);
        matrix.mapPoints(offset);

        return offset;
    }

    /***
     * 元素外包bounds，坐标系原点位于元素中心点
     */
    private RectF getElementBounds() {
        // For a 200x100 element this is (-100,-50,100,50), matching the centered space in which
        // the image transform works.
        return new RectF(-getWidth() / 2, -getHeight() / 2, getWidth() / 2, getHeight() / 2);
    }

    /***
     * 单纯图片本身的旋转值，不包括父级元素
     */
    private float getImageRotation() {
        return MatrixValues.getRotationDegrees(getImageTransform().getUnFlippedTransform().getMatrixCopy());
    }

    /***
     * 图片本身的缩放值，不含元素的缩放
     */
    private float getImageScale() {
        return MatrixValues.getScaleX(getImageTransform().getMatrixCopy());
    }

    /**
     * Static images are measured with PainterBitmapUtils and all other resource types with
     * ImageSizeUtils; the result is read as [width, height], and callers treat non-positive values
     * as unknown.
     */
    private int[] getResourceSize(String path) {
        if (isImageResourceType()) {
            return PainterBitmapUtils.getBitmapSize(path);
        } else {
            return ImageSizeUtils.getSize(path);
        }
    }

    /**
     * Starts as identity; fixValues treats an identity value as not yet captured and replaces it
     * with a copy of the current image transform.
     */
    @NonNull
    private ElementTransform getOriginImageTransform() {
        if (originImageTransform == null) {
            originImageTransform = new ElementTransform();
        }
        return originImageTransform;
    }

    /***
     * 在图片的旋转坐标系下，裁切框是否完全包含元素区域
     */
    private boolean isCropRectInside(float[] cropRectFps) {
        // Rotating both quads into the image's axes lets an axis-aligned containment test work for
        // rotated images; RectF.contains also accepts shared edges.
        Matrix matrix = new Matrix();
        matrix.setRotate(-getImageRotation());
        float[] tempRectF = Arrays.copyOf(cropRectFps, cropRectFps.length);
        matrix.mapPoints(tempRectF);
        float[] tempRect = RectGeometry.toCornerPoints(getElementBounds());
        matrix.mapPoints(tempRect);
        return RectGeometry.boundsOfPoints(tempRectF).contains(RectGeometry.boundsOfPoints(tempRect));
    }

    /***
     * 旧版本Android端保存的蒙版元素
     */
    private boolean isOldAndroidMask() {
        // All three conditions are needed: the flag must be true (null counts as false), the
        // platform must be "android" in any case, and the type must be mask.
        // adaptNoImageNaturalSize clears the flag and the platform afterwards, so this holds at
        // most once per loaded element.
        Boolean oldVersionData = this.isOldVersionData;
        return oldVersionData != null && oldVersionData && "android".equalsIgnoreCase(platform) && isMaskType();
    }

    /***
     * 旧版本iOS端保存的蒙版元素
     */
    private boolean isOldIosMask() {
        Boolean oldVersionData = this.isOldVersionData;
        return oldVersionData != null && oldVersionData && "ios".equalsIgnoreCase(platform) && isMaskType();
    }

    /***
     * 按动画进度在起止矩阵之间插值，并更新图片变换
     */
    private void onAnimationMatrixUpdate(float[] tempValue, float[] startValue, float[] endValue, ValueAnimator animation) {
        // Linear interpolation of all nine matrix values; for example, at fraction 0.5 a
        // translation going from 0 to 20 is at 10.
        float fraction = animation.getAnimatedFraction();
        for (int i = 0; i < 9; i++) {
            tempValue[i] = startValue[i] + (endValue[i] - startValue[i]) * fraction;
        }
        // The live transform is updated in place, so a gesture that cancels the animation
        // continues from the last frame shown.
        ElementTransform safeImageTransform = getImageTransform();
        Matrix matrix = safeImageTransform.getMatrixCopy();
        matrix.setValues(tempValue);
        safeImageTransform.setMatrix(matrix);
        notifyOnUpdate();
    }

    /***
     * 把当前图片的宽高值，设置为自然宽高。
     */
    public void adaptNoImageNaturalSize(float newWidth, float newHeight) {
        //进行数据兼容、补救
        fixValues();

        // Natural sizes that are already positive take priority, so the legacy conversion below
        // runs only when the size was unknown.
        if (getNaturalWidth() > 0 && getNaturalHeight() > 0) {
            return;
        }

        setNaturalWidth(newWidth);
        setNaturalHeight(newHeight);

        // Legacy iOS masks keep the identity image transform and instead enlarge the natural size
        // to cover the element. Example: element 200x100 and natural 100x100 give scale
        // max(2,1)=2, so the natural size becomes 200x200.
        if (isOldIosMask()) {
            float scale = Math.max(getWidth() / getNaturalWidth(), getHeight() / getNaturalHeight());

            setNaturalWidth(getNaturalWidth() * scale);
            setNaturalHeight(getNaturalHeight() * scale);
        } else if (isOldAndroidMask()) {//Android的蒙版元素
            ElementTransform newImageTransform = new ElementTransform();
            float scale = Math.max(getWidth() / getNaturalWidth(), getHeight() / getNaturalHeight());
            newImageTransform.postScale(scale, scale);
            setImageTransform(newImageTransform);
            setOriginImageTransform(newImageTransform.clone());
        } else {
            // Legacy imageWidth/imageHeight held the displayed resource size, which is converted
            // into scale and offset. Example: natural 400x300, image 200x150 and element 100x100
            // give A=D=0.5, Tx increased by 100-50=50 and Ty by 75-50=25. The sizes are then
            // zeroed so this is not applied twice.
            if (imageWidth > 0 && imageHeight > 0) {
                ElementTransform imageTransform;

                imageTransform = getImageTransform();
                imageTransform.setA(imageWidth / newWidth);
                imageTransform.setD(imageHeight / newHeight);
                imageTransform.setTx(imageTransform.getTx() + imageWidth / 2 - getWidth() / 2);
                imageTransform.setTy(imageTransform.getTy() + imageHeight / 2 - getHeight() / 2);
                setOriginImageTransform(imageTransform.clone());

                imageWidth = 0;
                imageHeight = 0;
            }
        }

        // Clears the legacy markers so later calls never take the old-mask branches again.
        isOldVersionData = null;
        platform = null;
    }

    /***
     * 移动、缩放图片，直到图片铺满元素区域
     * @param needAnimation 是否需要做动画
     */
    public void adjustImageToWrapCropBounds(boolean needAnimation) {

        // Without a known natural size the resource rectangle cannot be built, so the transform is
        // left as it is.
        if (getNaturalWidth() == 0 || getNaturalHeight() == 0) {
            return;
        }

        // Stopping a running animation first makes endM the transform shown now, so pending frames
        // cannot overwrite the result.
        cancelImageAnimation();

        // Builds the resource rectangle centered at the origin. Example: element 200x100 and
        // natural 400x300 give (-100,-100,300,200), which the offset turns into
        // (-200,-150,200,150).
        float translateX = (getWidth() - getNaturalWidth()) / 2;
        float translateY = (getHeight() - getNaturalHeight()) / 2;
        RectF cropRect = new RectF(translateX, translateY, getNaturalWidth() + translateX, getNaturalHeight() + translateY);
        cropRect.offset(-getWidth() / 2, -getHeight() / 2);
        float[] cropRectFps = RectGeometry.toCornerPoints(cropRect);

        ElementTransform safeImageTransform = getImageTransform();

        // A NaN transform is reported to the crash bridge and left untouched, since every mapped
        // point would be NaN.
        if (safeImageTransform.isNaN()) {
            ShadowManager.getCrashReportBridge().postCatchedException(
                    new RuntimeException("ImageBoxElementModel imageTransform is NaN!"));
            return;
        }

        // After mapping, cropRectFps holds the resource corners in element coordinates as
        // currently displayed.
        Matrix endM = safeImageTransform.getMatrixCopy();
        endM.mapPoints(cropRectFps);

        //回弹的逻辑，根据裁切框和图片的关系重新计算动画最终的变换矩阵
        boolean outOfRect = !isCropRectInside(cropRectFps);
        // Nothing changes when the resource already covers the element; otherwise a corrected
        // target matrix tempM is built.
        if (outOfRect) {
            // The resource center (origin) mapped by endM gives where the resource center is now;
            // dx and dy would move it onto the element center.
            float[] imageRectFps = RectGeometry.centerPoint(cropRect);

            endM.mapPoints(imageRectFps);
            //裁切框包括裁切框里面都是需要显示的，此处可以先直接移动中心位，来达到半适配的效果
            float offsetX = imageRectFps[0];
            float offsetY = imageRectFps[1];

            float scale = getImageScale();

            RectF elementRect = getElementBounds();
            float dx = elementRect.centerX() - offsetX;
            float dy = elementRect.centerY() - offsetY;

            Matrix tempM = new Matrix();
            tempM.setTranslate(dx, dy);

            float[] tempRectFps = Arrays.copyOf(cropRectFps, cropRectFps.length);
            tempM.mapPoints(tempRectFps);
            boolean innerRect = isCropRectInside(tempRectFps);
            // If recentering alone would make the resource cover the element, the resource is
            // large enough, so it is moved only by the smaller inset shift from computeCropInsets,
            // which keeps as much of the user's placement as possible.
            if (innerRect) {
                float[] insets = computeCropInsets(cropRectFps);
                float tdx = -(insets[0] + insets[2]);
                float tdy = -(insets[1] + insets[3]);
                tempM.set(endM);
                tempM.postTranslate(tdx, tdy);
            } else {
                // Otherwise the resource is too small along at least one axis. The element bounds
                // rotated by the image rotation give an axis-aligned box, and its sides are
                // compared with the resource sides to get the scale needed.
                RectF undegreeElementBounds = new RectF(elementRect);
                tempM.reset();
                tempM.setRotate(getImageRotation());
                tempM.mapRect(undegreeElementBounds);

                //还需要至少填充到图片框的程度
                float[] cropSize = RectGeometry.edgeLengths(cropRectFps);
                float wScale = undegreeElementBounds.width() / cropSize[0];
                float hScale = undegreeElementBounds.height() / cropSize[1];

                //要填充满，所以只取较大值为基准
                float resizeScale = Math.max(wScale, hScale) * scale / scale;

                tempM.reset();
                tempM.set(endM);
                // The order matters: recenter, scale about the element center, then apply the
                // vertical edge correction computed from the pre-scale corners.
                tempM.postTranslate(dx, dy);
                tempM.postScale(resizeScale, resizeScale, elementRect.centerX(), elementRect.centerY());


                // 修正扩大图片的过程中移动超过边界线的位移
                Matrix tempTranslateM = computeCropTranslateMatrix(cropRectFps,resizeScale);
                tempM.postConcat(tempTranslateM);
            }

            // With animation the transform reaches tempM over 250 ms; without it, tempM is applied
            // and an update is sent immediately.
            if (needAnimation) {
                animateMatrix(endM, tempM);
            } else {
                safeImageTransform.setMatrix(tempM);
                notifyOnUpdate();
            }
        }
    }

    @Override
    public void applyYogaNodeValue(@NonNull YogaNode node, float parentGlobalScale) {
        // The size is captured before the base layout applies Yoga values, so the image transform
        // can be scaled by the size ratio; for example, a width going from 100 to 150 scales x by
        // 1.5, keeping the resource's relative placement.
        float lastWidth = getWidth();
        float lastHeight = getHeight();

        super.applyYogaNodeValue(node, parentGlobalScale);

        float currentWidth = getWidth();
        float currentHeight = getHeight();

        ElementTransform imageTransform = getImageTransform();
        imageTransform.postScale(currentWidth / lastWidth, currentHeight / lastHeight);
    }

    @Override
    public boolean areContentDifferent(@Nullable ElementContent other) {
        // Cheap field checks come first; if they all match, the toString forms are compared, which
        // also cover effects, shadows and filter info. Any other content type counts as different.
        if (other instanceof ImageBoxElementModel) {
            ImageBoxElementModel model = (ImageBoxElementModel) other;
            boolean changed = !TextUtils.equals(model.getUrl(), getUrl())
                    || !TextUtils.equals(model.getMask(), getMask())
                    || !model.getImageTransform().valueEquals(getImageTransform())
                    || model.getNaturalWidth() != getNaturalWidth()
                    || model.getNaturalHeight() != getNaturalHeight()
                    || model.isCropMode() != isCropMode();
            return changed || !toString().equals(model.toString());
        } else {
            return true;
        }
    }

    @Override
    public boolean canConsumeRotateEvent() {
        // In crop mode rotate and scale gestures are taken even when the base element would
        // decline them, because they change the image transform instead.
        return super.canConsumeRotateEvent() || isCropMode();
    }

    @Override
    public boolean canConsumeScaleEvent() {
        return super.canConsumeScaleEvent() || isCropMode();
    }

    /***
     * @return 裁剪模式下不展示水印
     */
    @Override
    public boolean canShowWatermark() {
        return !isCropMode();
    }

    /***
     * 裁剪模式下吃掉所有点击事件。
     */
    @Override
    public boolean checkInTouchPoint(float x, float y) {
        // While cropping, every touch belongs to this element, so gestures outside its bounds
        // still move the image.
        if (isCropMode()) {
            return true;
        }
        return super.checkInTouchPoint(x, y);
    }

    /***
     * 是否需要内联生成图片，不需要时直接使用原图url
     */
    @Override
    public boolean checkNeedGenerateImageUrl() {

        // A mask, a filter image, a filter, any effect or a video resource requires an
        // inline-generated image.
        boolean result = hasMask() ||
                hasFilterInfo() || hasFilter() ||
                hasEffects() || isVideoResourceType();

        // Without a url there is nothing to generate, whatever the flags say.
        if (!hasUrl()) {
            result = false;
        }

        // When no generation is needed, the image url points straight at the source, so the
        // renderer uses it directly.
        if (!result) {
            setImageUrl(getUrl());
        }

        return result;
    }

    /**
     * Resets the base mark id and sets "id" to 0 in every map inside metaInfo's "materials" list;
     * a null metaInfo and non-map entries are skipped.
     */
    public void clearMarkId() {
        setMarkId(0);

        Map<String, Object> metaInfo = getMetaInfo();
        if (metaInfo != null) {
            Object materialObj = metaInfo.get("materials");
            if (materialObj instanceof List) {
                for (Object obj : (List) materialObj) {
                    if (obj instanceof Map) {
                        Map map = (Map) obj;
                        map.put("id", 0);
                    }
                }
            }
        }
    }

    /**
     * Copies only the crop gesture accumulators; the image transforms are not copied.
     */
    public void copyCropModeOriginData(ImageBoxElementModel model) {
        deltaX = model.deltaX;
        deltaY = model.deltaY;
        scale = model.scale;
    }

    @Override
    public @NonNull
    BaseElementView createElementView(@NonNull ViewGroup parent) {
        // The view is bound to this model and gets the base class's layout params.
        ImageBoxView<ImageBoxElementModel> imageBoxView = new ImageBoxView<>(parent.getContext());
        imageBoxView.setElement(this);
        imageBoxView.setLayoutParams(createElementViewLayoutParams());
        return imageBoxView;
    }

    @NonNull
    @Override
    public ElementRenderer createRenderer() {
        return new ImageBoxRenderer<>();
    }

    public void doImageMirror() {

        // Mirrors the resource inside the box through the image transform only; the element frame
        // stays unchanged, so only a content update is sent.
        getImageTransform().postScale(-1, 1);

        notifyOnUpdate();

        // The gesture is marked, typed as MIRROR and then completed, in that order, so that
        // operation listeners see a finished mirror.
        markGestureOperated();

        setGestureType(GestureType.MIRROR);
        notifyOperateComplete();
    }

    /**
     * Mirrors the whole element through its own transform, which changes its layout, unlike
     * doImageMirror.
     */
    public void doMirror() {
        ElementTransform transform = getTransform();

        float degree = transform.getRotationDegree();

        // The flip negates the apparent angle; rotating by twice the saved angle, with the sign
        // taken from the new x scale, gives for example a 60 degree correction for a 30 degree
        // element.
        transform.postScale(-1, 1);

        transform.postRotate((transform.getScaleX() < 0 ? degree : -degree) * 2);

        notifyOnLayoutChanged();

        markGestureOperated();
        setGestureType(GestureType.MIRROR);
        notifyOperateComplete();
    }

    /**
     * Without effects the cached result is cleared. Otherwise the expanded bounds are computed
     * from the element size truncated to int, for example 120.7 becomes 120, and written into the
     * existing result object, or into a new one when none exists.
     */
    public void fillEffectResult() {
        if (!hasEffects()) {
            setEffectedResult(null);

        } else {
            int baseWidth = (int) getWidth();
            int baseHeight = (int) getHeight();
            RectF rectF = ImageEffectJNI.fastComputeBounds(baseWidth, baseHeight, getImageEffects(), getShadows());
            EffectedResult effectedResult = getEffectedResult();
            if (effectedResult == null) {
                effectedResult = new EffectedResult();
            }

            effectedResult.setWidth(rectF.width());
            effectedResult.setHeight(rectF.height());
            effectedResult.setLeft(rectF.left);
            effectedResult.setTop(rectF.top);
            setEffectedResult(effectedResult);
        }
    }

    @Override
    protected float[] fixSize(float width, float height) {
        return ElementSizeUtil.fitSize(width, height, getGlobalScale());
    }

    @Override
    public void fixValues() {

        super.fixValues();

        ElementTransform imageTransform;
        ElementClip clip;

        // An element without a url has no resource to place, so the image transform is dropped and
        // the next read gives identity.
        if (TextUtils.isEmpty(getUrl())) {
            this.imageTransform = null;
        }

        //深拷贝一份原始的图片变换
        if (getOriginImageTransform().isIdentify()) {
            setOriginImageTransform(getImageTransform().clone());
        }

        imageTransform = getImageTransform();

        clip = getClip();

        // A zero image size marks data that predates these fields. Example with clip: width 100
        // and clip left 20 and right 30 give imageWidth 150 and Tx -20, then the clip is removed
        // so it is not applied twice.
        if (getImageWidth() == 0 || getImageHeight() == 0) {
            //兼容老版本字段，由clip推算图片宽高
            if (clip != null && imageTransform.isIdentify()) {
                setImageWidth(clip.getLeft() + clip.getRight() + getWidth());
                setImageHeight(clip.getTop() + clip.getBottom() + getHeight());
                imageTransform.setTx(-clip.getLeft());
                imageTransform.setTy(-clip.getTop());
                setClip(null);
            } else {
                setImageWidth(getWidth());
                setImageHeight(getHeight());
            }
        }
    }

    /**
     * Returns null when there is no background effect, otherwise that effect's gradient, which may
     * itself be null.
     */
    public GradientInfo getBackgroundGradient() {
        return getBackgroundEffect() != null ? getBackgroundEffect().getGradient() : null;
    }

    public String getBlendMode() {
        return blendMode;
    }

    /**
     * Raw flag; isCropMode also requires the element to be selected.
     */
    public boolean getCropMode() {
        return cropMode;
    }

    /**
     * 将图片效果中的背景获取出来，生成单独的链表
     *
     * @return 图片效果背景列表
     */
    public @NonNull
    List<EffectImage> getEffectImageList() {
        // Collects the image content of enabled effects whose filling is enabled and has style
        // "image", in list order; the list is empty, not null, when nothing matches.
        List<EffectImage> effectImageList = new ArrayList<>();
        if (!hasImageEffects()) {
            return effectImageList;
        }
        for (int i = 0; i < imageEffects.size(); i++) {
            ImageEffect current = imageEffects.get(i);
            if (current != null && current.isEnable()
                    && current.getFilling() != null
                    && current.getFilling().isEnable()
                    && "image".equals(current.getFilling().getStyle())) {
                effectImageList.add(current.getFilling().getImageContent());
            }
        }
        return effectImageList;
    }

    public float getEffectScale() {
        return effectScale;
    }

    @Override
    public EffectedResult getEffectedResult() {
        return effectedResult;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public RectF getExpandRectF() {
        // Returns null when there are no effects; otherwise the effect bounds for the
        // int-truncated size, taken from the fields directly.
        if (hasEffects()) {
            int baseWidth = (int) getWidth();
            int baseHeight = (int) getHeight();
            RectF rectF = ImageEffectJNI.fastComputeBounds(baseWidth, baseHeight, imageEffects, shadows);
            return rectF;
        } else {
            return null;
        }
    }

    public String getFillColor() {
        return fillColor;
    }

    @Override
    public long getFilterId() {

        // A filter id in metaInfo takes priority; otherwise the filterInfo id is used, and -1
        // means neither is set.
        long filterId = MetaInfoUtils.getFilterId(getMetaInfo());
        if (filterId != -1) {
            return filterId;
        }

        return filterInfo != null ? filterInfo.getId() : -1;
    }

    @Override
    public ElementNewFilter getFilterInfo() {
        return filterInfo;
    }

    public int getFilterType() {
        return filterType;
    }

    /**
     * Scans metaInfo's "materials" list. Entries whose type is a string other than "image_effect"
     * are skipped, while entries with no type or a non-string type are still checked. The first id
     * that parses above 0 is returned, and -1 otherwise.
     */
    public long getImageEffectMarkId() {

        Map<String, Object> metaInfo = getMetaInfo();
        Object materialObj = metaInfo == null ? null : metaInfo.get("materials");
        if (materialObj instanceof List) {
            for (Object obj : (List) materialObj) {
                if (obj instanceof Map) {
                    Map map = (Map) obj;
                    Object type = map.get("type");

                    //跳过其他类型的素材
                    if (type instanceof String && !TextUtils.equals("image_effect", (String) type)) {
                        continue;
                    }

                    Object id = map.get("id");
                    final long imageEffectId = ValueUtils.parseLong(String.valueOf(id));
                    if (imageEffectId > 0) {
                        return imageEffectId;
                    }
                }
            }
        }
        return -1;
    }

    public List<ImageEffect> getImageEffects() {
        return imageEffects;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public @NonNull
    String getImageKey() {
        // Never returns null, even if the field was left null by deserialization.
        return imageKey == null ? "" : imageKey;
    }

    /**
     * Same scan as getImageEffectMarkId, but it accepts material entries of type "mask".
     */
    public long getImageMaskMarkId() {

        Map<String, Object> metaInfo = getMetaInfo();
        Object materialObj = metaInfo.get("materials");
        if (materialObj instanceof List) {
            for (Object obj : (List) materialObj) {
                if (obj instanceof Map) {
                    Map map = (Map) obj;

                    Object type = map.get("type");

                    //跳过其他类型的素材
                    if (type instanceof String && !TextUtils.equals("mask", (String) type)) {
                        continue;
                    }

                    Object id = map.get("id");
                    final long maskId = ValueUtils.parseLong(String.valueOf(id));
                    if (maskId > 0) {
                        return maskId;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 获取图片实际的变换矩阵
     */
    @NonNull
    public ElementTransform getImageTransform() {
        // Returns the live instance, so callers such as the gesture handlers change the image
        // placement directly through it.
        if (imageTransform == null) {
            imageTransform = new ElementTransform();
        }
        return imageTransform;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    /**
     * 取出所有的本地图片
     */
    @Override
    public @NonNull
    Set<String> getLocalImagePaths() {
        // Adds to the base set the url, mask, contour, filter image and custom effect paths that
        // are local.
        Set<String> paths = super.getLocalImagePaths();
        String url = getUrl();
        if (UrlChecks.isLocalPath(url)) {
            paths.add(url);
        }

        url = getMask();
        if (UrlChecks.isLocalPath(url)) {
            paths.add(url);
        }

        url = getContour();
        if (UrlChecks.isLocalPath(url)) {
            paths.add(url);
        }

        if (filterInfo != null) {
            url = filterInfo.getUrl();
            if (UrlChecks.isLocalPath(url)) {
                paths.add(url);
            }
        }

        if (getCustomEffect() != null) {
            url = getCustomEffect().getUrl();
            if (UrlChecks.isLocalPath(url)) {
                paths.add(url);
            }
        }

        return paths;
    }

    public int getLoop() {
        return loop;
    }

    @Override
    public int getMarkId() {
        // The mark id is read from metaInfo, so clearMarkId's base reset only shows here if the
        // base setter writes to the same place.
        return MetaInfoUtils.getMarkId(getMetaInfo());
    }

    public String getMask() {
        // Returns null for any type other than mask, so a stored mask is ignored by hasMask, path
        // collection and path replacement for other types.
        return isMaskType() ? mask : null;
    }

    public long getNaturalDuration() {
        return naturalDuration;
    }

    public float getNaturalHeight() {
        return naturalHeight;
    }

    public float getNaturalWidth() {
        return naturalWidth;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public OwnMaskInfo getOwnMask() {
        return ownMask;
    }

    public @Nullable
    DecodeResult getQrCodeDecoderResult() {
        return qrCodeDecoderResult;
    }

    /**
     * 取出所有的远程url
     */
    @Override
    public @NonNull
    Set<String> getRemoteImageUrls() {
        // Like getLocalImagePaths, but for remote urls, and it also includes the own-mask url.
        Set<String> paths = super.getRemoteImageUrls();
        String url = getUrl();
        if (UrlChecks.isHttpUrl(url)) {
            paths.add(url);
        }

        url = getMask();
        if (UrlChecks.isHttpUrl(url)) {
            paths.add(url);
        }

        OwnMaskInfo maskInfo = getOwnMask();
        if (maskInfo != null) {
            url = maskInfo.getUrl();
            if (UrlChecks.isHttpUrl(url)) {
                paths.add(url);
            }
        }

        url = getContour();
        if (UrlChecks.isHttpUrl(url)) {
            paths.add(url);
        }

        if (filterInfo != null) {
            url = filterInfo.getUrl();
            if (UrlChecks.isHttpUrl(url)) {
                paths.add(url);
            }
        }

        if (getCustomEffect() != null) {
            url = getCustomEffect().getUrl();
            if (UrlChecks.isHttpUrl(url)) {
                paths.add(url);
            }
        }

        return paths;
    }

    @Nullable
    public String getResourceType() {
        return resourceType;
    }

    public List<EffectShadowBase> getShadows() {
        return shadows;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String getType() {
        // A missing type counts as mask, matching the constructor's default.
        return super.getType() == null ? TYPE_MASK : super.getType();
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    /***
     * 是否设置Blend属性
     * @return {@linkplain #blendMode} 是否是常见有效数据
     */
    @Override
    public boolean hasBlendMode() {
        return GraphicsUtils.isValidBlendMode(blendMode);
    }

    /**
     * 当前图片是否有任何类型的效果
     */
    public boolean hasEffects() {
        return hasImageEffects() || hasImageShadows();
    }

    /**
     * 当前图片是否有填充色
     */
    public boolean hasFillColor() {
        return !TextUtils.isEmpty(getFillColor());
    }

    /**
     * 是否有滤镜效果
     *
     * @return true 有滤镜效果 false 没有滤镜效果
     */
    public boolean hasFilter() {
        // A nonzero filterType also counts as a filter, even when getFilter has no effect.
        return (getFilter() != null && getFilter().hasEffect()) || filterType != 0;
    }

    @Override
    public boolean hasFilterInfo() {
        // Filter info counts only when it has a non-empty url.
        return filterInfo != null && !TextUtils.isEmpty(filterInfo.getUrl());
    }

    /**
     * 当前图片是否有效果
     */
    public boolean hasImageEffects() {
        return imageEffects != null && !imageEffects.isEmpty();
    }

    /**
     * 当前图片是否有阴影
     */
    public boolean hasImageShadows() {
        return shadows != null && !shadows.isEmpty();
    }

    public boolean hasMask() {
        return isMaskType() && !TextUtils.isEmpty(getMask());
    }

    /***
     * 是否有图片
     * {@link #getFillColor()}
     */
    public boolean hasUrl() {
        return !TextUtils.isEmpty(getUrl());
    }

    /**
     * 裁剪框内是否都是素材，不能出现留白，这个强依赖{@link #naturalWidth}和{@link #naturalHeight}
     *
     * @return 图片铺满元素区域返回true, 否则false
     */
    public boolean imageWrapCropBounds() {
        // Read-only version of the geometry in adjustImageToWrapCropBounds: it reports coverage
        // without changing the transform, and returns false for an unknown natural size or a NaN
        // transform.
        if (getNaturalWidth() == 0 || getNaturalHeight() == 0) {
            return false;
        }
        float translateX = (getWidth() - getNaturalWidth()) / 2;
        float translateY = (getHeight() - getNaturalHeight()) / 2;
        RectF bounds = new RectF(translateX, translateY, getNaturalWidth() + translateX, getNaturalHeight() + translateY);
        bounds.offset(-getWidth() / 2, -getHeight() / 2);
        float[] cropPoints = RectGeometry.toCornerPoints(bounds);
        ElementTransform safeImageTransform = getImageTransform();
        if (safeImageTransform.isNaN()) {
            ShadowManager.getCrashReportBridge().postCatchedException(
                    new RuntimeException("ImageBoxElementModel imageTransform is NaN!"));
            return false;
        }
        Matrix matrix = safeImageTransform.getMatrixCopy();
        matrix.mapPoints(cropPoints);
        float tempRectF[] = Arrays.copyOf(cropPoints, cropPoints.length);
        matrix = new Matrix();
        matrix.setRotate(-getImageRotation());
        matrix.mapPoints(tempRectF);
        RectF cropRect = RectGeometry.boundsOfPoints(tempRectF);

        // 图片的边界放大1个像素，容许图片边界与元素边界重合
        cropRect.set(cropRect.left - 1, cropRect.top - 1, cropRect.right + 1, cropRect.bottom + 1);
        float[] tempRect = RectGeometry.toCornerPoints(getElementBounds());
        matrix.mapPoints(tempRect);
        RectF elementRect = RectGeometry.boundsOfPoints(tempRect);
        return cropRect.contains(elementRect);
    }

    public boolean isAPNGResourceType() {
        return TextUtils.equals(RESOURCE_TYPE_APNG, resourceType);
    }

    /**
     * Auto matting is allowed only for static images in the auto-matting category; when it is
     * allowed, onUp and clone skip the snap-back.
     */
    public boolean isAllowAutoMatting() {
        return isAutoMattingCategory() &&
                !isGifResourceType() && !isAPNGResourceType() && !isVideoResourceType();
    }

    public boolean isAnimatedImageResource() {
        return isGifResourceType() || isAPNGResourceType();
    }

    public boolean isBackgroundEffectCanUse() {
        return (getBackgroundEffect() != null && getBackgroundEffect().isEnable());
    }

    public boolean isBackgroundGradientCanUse() {
        return getBackgroundEffect() != null &&
                "gradient".equals(getBackgroundEffect().getType()) &&
                (getBackgroundEffect().getGradient() != null) &&
                getBackgroundEffect().getGradient().getStops() != null &&
                getBackgroundEffect().getGradient().getStops().size() > 0;
    }

    /***
     * @return true 背景类型
     */
    public boolean isBackgroundType() {
        return TYPE_BACKGROUND.equalsIgnoreCase(getType());
    }

    /***
     * 是否点击需要透穿元素
     */
    @Override
    public boolean isClickAlphaPixelPassThrough() {
        // Backgrounds and pass-through blend modes take clicks on transparent pixels instead of
        // letting them pass through.
        return !isBackgroundType() && !GraphicsUtils.isPassThroughBlendMode(blendMode);
    }

    public boolean isColorBackgroundType() {
        return isBackgroundType() && !hasUrl();
    }

    public boolean isCropClipBounds() {
        return cropClipBounds;
    }

    public boolean isCropDrawWithMask() {
        return cropDrawWithMask;
    }

    public boolean isCropMode() {
        // Crop behavior applies only while the element is selected, so deselecting the element
        // ends it even if the flag is still set.
        return isSelected() && cropMode;
    }

    public boolean isEditMode() {
        return editMode || isCropMode();
    }

    @Override
    public boolean isForceGestureDispatchIgnoreGroup() {
        return isCropMode();
    }

    public boolean isGifResourceType() {
        return TextUtils.equals(RESOURCE_TYPE_GIF, resourceType);
    }

    public boolean isImageResourceType() {
        return TextUtils.equals(RESOURCE_TYPE_IMAGE, resourceType);
    }

    /***
     * @return true 类型为图片
     */
    public boolean isImageType() {
        return TYPE_NORMAL_IMAGE.equalsIgnoreCase(getType());
    }

    public boolean isMaskType() {
        return TYPE_MASK.equalsIgnoreCase(getType());
    }

    public boolean isQRCode() {
        return "qrcode".equalsIgnoreCase(getCategory());
    }

    @Override
    public boolean isResizable() {
        // Backgrounds can never be resized or rotated, whatever the base flags are.
        if (isBackgroundType()) {
            return false;
        }
        return super.isResizable();
    }

    @Override
    public boolean isRotatable() {
        if (isBackgroundType()) {
            return false;
        }
        return super.isRotatable();
    }

    public boolean isVideoResourceType() {
        return TextUtils.equals(RESOURCE_TYPE_VIDEO, resourceType);
    }

    public boolean isVolumeOff() {
        return isVolumeOff;
    }

    /***
     * 父元素缩放时，同步缩放图片和效果
     */
    @Override
    public boolean onParentScale(float scaleX, float scaleY) {
        // The image and the effects follow the parent scale only when the base class accepts it;
        // effect sizes use scaleX alone.
        boolean scalable = super.onParentScale(scaleX, scaleY);
        if (scalable) {
            postScaleImage(scaleX, scaleY);
            ElementSizeUtil.scaleEffects(imageEffects, shadows, scaleX);
        }
        return scalable;
    }

    @Override
    public void onRotate(float degree, boolean isDoneEvent) {
        // Outside crop mode the whole element rotates; in crop mode only the image rotates.
        if (!isCropMode()) {
            super.onRotate(degree, isDoneEvent);
        } else {
            float localDegree = degree;
            // On the final event of a horizontally flipped element the angle is negated before it
            // is applied to the image.
            if (isDoneEvent && getTransform().isHorizontalFlipped()) {
                localDegree = -localDegree;
            }
            getImageTransform().postRotate(localDegree);
            notifyOnUpdate();
        }
    }

    /**
     * @return 收拢之后的 scale 系数
     */
    @Override
    public float onScale(float scale, float focusX, float focusY, boolean isDoneEvent) {
        // Returns the factor actually applied, which may be smaller than requested.
        if (isCropMode()) {
            return scaleCropImage(scale);
        } else {
            return onScaleElement(scale, focusX, focusY, isDoneEvent);
        }
    }

    /**
     * 裁剪模式下缩放图片，最大不超过原始图片缩放的4倍
     */
    private float scaleCropImage(float scale) {
        float localScale = scale;

        // The accumulator records the requested factor even when the applied factor is capped.
        this.scale *= scale;
        ElementTransform safeImageTransform = getImageTransform();
        // Caps zoom at 4 times the origin scale. Example: origin 0.5 gives a maximum of 2; at
        // current 1.8 a request of 1.5 would give 2.7, so 2/1.8 ≈ 1.11 is applied instead.
        float maxScaleValue = getOriginImageTransform().getScale() * 4.0F;
        float current = safeImageTransform.getScale();
        if (current * scale > maxScaleValue) {
            localScale = maxScaleValue / current;
        }

        safeImageTransform.postScale(localScale, localScale);
        setGestureType(GestureType.SCALE);
        notifyOnUpdate();
        return localScale;
    }

    private float onScaleElement(float scaleFactor, float focusX, float focusY, boolean isDoneEvent) {
        // The base class decides the real factor; the effects, the third-party meta size and the
        // image are then all scaled by that factor.
        float scale = super.onScale(scaleFactor, focusX, focusY, isDoneEvent);
        ElementSizeUtil.scaleEffects(imageEffects, shadows, scale);

        // Missing "width" or "height" entries, or values that are not Floats, throw here; the
        // error is caught and printed so that scaling continues.
        try {
            Map<String, Object> metaInfo = MetaInfoUtils.getMetaInfoMap(getMetaInfo());
            if (metaInfo != null) {
                float scaledWidth = (Float) metaInfo.get("width") * scale;
                float scaledHeight = (Float) metaInfo.get("height") * scale;
                metaInfo.put("width", scaledWidth);
                metaInfo.put("height", scaledHeight);
                setMetaInfoThirdPartyWithFaceAlign(metaInfo);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        postScaleImage(scale, scale);

        return scale;
    }

    private void postScaleImage(float scaleX, float scaleY) {
        getImageTransform().postScale(scaleX, scaleY);
    }

    private void setQrCodeResult(@Nullable DecodeResult qrCodeResult) {
        this.qrCodeDecoderResult = qrCodeResult;
    }

    private void cancelImageAnimation() {
        ValueAnimator animator = this.imageAnimator;
        if (animator != null && animator.isRunning()) {
            this.imageAnimator.cancel();
        }
    }

    @Override
    public void onTranslate(float dx, float dy, float fromX, float fromY, float toX, float toY, boolean isDoneEvent) {
        if (!isCropMode()) {
            // Outside crop mode backgrounds never move; other elements translate normally.
            if (!isBackgroundType()) {
                super.onTranslate(dx, dy, fromX, fromY, toX, toY, isDoneEvent);
            }
        } else {
            deltaX += dx;
            deltaY += dy;
            // The screen delta is divided by the global scale and rotated by the global rotation
            // into element axes. Example: dx 20 at global scale 2 moves the image by 10 units.
            float tdx = dx / getGlobalScale();
            float tdy = dy / getGlobalScale();
            ElementTransform transform = getTransform();
            ElementTransform safeImageTransform = getImageTransform();
            float degree = MatrixValues.getRotationDegrees(getGlobalTransformMatrix(false, true));
            float[] fps = ImageBoxUtils.computeTranslate(tdx, tdy, degree);
            // A horizontally flipped element has its x axis reversed, so the x movement is negated
            // to follow the finger.
            if (transform.isHorizontalFlipped()) {
                fps[0] = -fps[0];
            }
            safeImageTransform.postTranslate(fps[0], fps[1]);
            setGestureType(GestureType.TRANSLATE);
            notifyOnUpdate();
        }
    }

    @Override
    public void onUp() {
        // After a crop or stretch gesture the image animates back to covering the element, unless
        // auto matting is allowed.
        if (isCropMode() || isStretchGesture()) {
            if (!isAllowAutoMatting()) {
                adjustImageToWrapCropBounds(true);
            }
        }

        // Effect bounds are recomputed for the new size, the same way as in fillEffectResult,
        // before the base handler finishes the gesture.
        if (hasEffects()) {
            int baseWidth = (int) getWidth();
            int baseHeight = (int) getHeight();
            RectF rectF = ImageEffectJNI.fastComputeBounds(baseWidth, baseHeight, getImageEffects(), getShadows());
            if (effectedResult == null) {
                effectedResult = new EffectedResult();
            }

            effectedResult.setWidth(rectF.width());
            effectedResult.setHeight(rectF.height());
            effectedResult.setLeft(rectF.left);
            effectedResult.setTop(rectF.top);
        }

        // Stretching with effects needs a redraw because the effect output depends on the size.
        if (hasEffects() && isStretchGesture()) {
            notifyOnUpdate();
        }

        super.onUp();
    }

    /**
     * 是否获取了正确的图片信息
     * 1. 资源大小改变
     * 2. 资源大小有值，宽高大于 0
     * 3. 资源大小为空，则强制依靠原始大小进行显示
     */
    public boolean refreshFillElementImageWidthHeight() {
        // Returns true when the natural size changed, or when it could not be read. In the
        // unreadable case the natural size is kept and the image size is zeroed, so that fixValues
        // derives it from the element size again.
        if (getUrl() == null) {
            return false;
        }

        boolean result = false;
        int[] size = getResourceSize(getUrl());
        if (size[0] > 0 && size[1] > 0) {
            float lastWidth = getNaturalWidth();
            float lastHeight = getNaturalHeight();
            setNaturalWidth(size[0]);
            setNaturalHeight(size[1]);
            result = (getNaturalWidth() != lastWidth || getNaturalHeight() != lastHeight);
        } else {
            setImageWidth(0);
            setImageHeight(0);
            result = true;
        }
        return result;
    }

    public void refreshResourceType() {
        // The url is checked as video, then GIF, then APNG, in that order; an empty or unmatched
        // url counts as a static image.
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            setResourceType(RESOURCE_TYPE_IMAGE);
        } else {
            if (ImageSizeUtils.isVideoUrl(url)) {
                setResourceType(RESOURCE_TYPE_VIDEO);
            } else if (ImageSizeUtils.isGifUrl(url)) {
                setResourceType(RESOURCE_TYPE_GIF);
            } else if (ImageSizeUtils.isApngUrl(url)) {
                setResourceType(RESOURCE_TYPE_APNG);
            } else {
                setResourceType(RESOURCE_TYPE_IMAGE);
            }
        }
    }

    /***
     * 把所有的heic的url路径替换为jpg路径关系数据
     */
    @Override
    public void replaceHeicPathWithJpgPath(@NonNull Map<String, String> map) {
        super.replaceHeicPathWithJpgPath(map);
        // Only local paths can be HEIC files to convert; remote urls and paths with no mapping
        // stay unchanged.
        if (UrlChecks.isHttpUrl(getUrl())) {
            return;
        }
        final String url = getUrl();
        final String jpgPath = map.get(url);
        if (TextUtils.isEmpty(jpgPath)) {
            return;
        }

        setUrl(jpgPath);
    }

    /***
     * 把所有的本地图片路径替换为远程路径关系数据
     */
    @Override
    public void replaceLocalImagePathWithRemoteUrl(@NonNull Map<String, String> pathReplaceMap) {
        // Each field is replaced only when it is local and the map has a non-null entry for it;
        // the mask is read through getMask, so it is handled only for mask-type elements.
        super.replaceLocalImagePathWithRemoteUrl(pathReplaceMap);
        if (UrlChecks.isLocalPath(getUrl())) {
            String remoteUrl = pathReplaceMap.get(getUrl());
            if (remoteUrl != null) {
                setUrl(remoteUrl);
            }
        }

        if (UrlChecks.isLocalPath(getMask())) {
            String remoteUrl = pathReplaceMap.get(getMask());
            if (remoteUrl != null) {
                setMask(remoteUrl);
            }
        }

        if (filterInfo != null && UrlChecks.isLocalPath(filterInfo.getUrl())) {
            String remoteUrl = pathReplaceMap.get(filterInfo.getUrl());
            if (remoteUrl != null) {
                filterInfo.setUrl(remoteUrl);
            }
        }

        if (UrlChecks.isLocalPath(getContour())) {
            String remoteUrl = pathReplaceMap.get(getContour());
            if (remoteUrl != null) {
                setContour(remoteUrl);
            }
        }

        if (getCustomEffect() != null && UrlChecks.isLocalPath(getCustomEffect().getUrl())) {
            String remoteUrl = pathReplaceMap.get(getCustomEffect().getUrl());
            if (remoteUrl != null) {
                getCustomEffect().setUrl(remoteUrl);
            }
        }
    }

    /***
     * 把所有的远程路径替换为本地图片路径关系数据
     */
    @Override
    public void replaceRemoteUrlWithLocalPath(@NonNull Map<String, String> pathReplaceMap) {
        super.replaceRemoteUrlWithLocalPath(pathReplaceMap);
        if (UrlChecks.isHttpUrl(getUrl())) {
            String localUrl = pathReplaceMap.get(getUrl());
            if (localUrl != null) {
                // Once the resource is local, its size can be read when it is still unknown;
                // adaptNoImageNaturalSize also performs the legacy placement conversion.
                setUrl(localUrl);

                //如果初始化URL，没获取到对应的图片宽高信息，强制再次拿头数据
                if (naturalWidth <= 0 || naturalHeight <= 0) {
                    int[] sizes = getResourceSize(localUrl);
                    adaptNoImageNaturalSize(sizes[0], sizes[1]);
                }
            }
        }

        if (UrlChecks.isHttpUrl(getMask())) {
            String localUrl = pathReplaceMap.get(getMask());
            if (localUrl != null) {
                setMask(localUrl);
            }
        }

        if (filterInfo != null && UrlChecks.isHttpUrl(filterInfo.getUrl())) {
            String localUrl = pathReplaceMap.get(filterInfo.getUrl());
            if (localUrl != null) {
                filterInfo.setUrl(localUrl);
            }
        }

        if (UrlChecks.isHttpUrl(getContour())) {
            String localUrl = pathReplaceMap.get(getContour());
            if (localUrl != null) {
                setContour(localUrl);
            }
        }

        if (getCustomEffect() != null && UrlChecks.isHttpUrl(getCustomEffect().getUrl())) {
            String localUrl = pathReplaceMap.get(getCustomEffect().getUrl());
            if (localUrl != null) {
                getCustomEffect().setUrl(localUrl);
            }
        }
    }

    public void setBlendMode(String blendMode) {
        this.blendMode = blendMode;
    }

    public void setCropClipBounds(boolean cropClipBounds) {
        this.cropClipBounds = cropClipBounds;
    }

    public void setCropDrawWithMask(boolean drawWithMask) {
        this.cropDrawWithMask = drawWithMask;
    }

    /**
     * The flag takes effect only while the element is selected; see isCropMode.
     */
    public void setCropMode(boolean inCropMode) {
        this.cropMode = inCropMode;
    }

    public void setCropModeOriginData(float scale, float deltaX, float deltaY) {
        this.scale = scale;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setEffectScale(float effectScale) {
        this.effectScale = effectScale;
    }

    @Override
    public void setEffectedResult(EffectedResult effectedResult) {
        this.effectedResult = effectedResult;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public void setFilterInfo(ElementNewFilter filterInfo) {
        this.filterInfo = filterInfo;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setImageEffects(List<ImageEffect> imageEffects) {
        this.imageEffects = imageEffects;
    }

    public void setImageHeight(float height) {
        this.imageHeight = height;
    }

    public void setImageKey(@NonNull String key) {
        imageKey = key;
    }

    public void setImageTransform(@Nullable ElementTransform imageTransform) {
        this.imageTransform = imageTransform;
    }

    public void setImageWidth(float width) {
        this.imageWidth = width;
    }

    /**
     * 设置了是否需要重新计算坐标
     *
     * @param url              新的url
     * @param needReCalculate 是否需要重新计算坐标
     */
    public void setLocalImagePath(@NonNull String url, boolean needReCalculate) {
        // The generated image url and the fill color are cleared so that the new source is shown
        // and regenerated.
        setUrl(url);
        setImageUrl(null);
        setFillColor(null);
        refreshResourceType();

        //先获取旧的宽度，然后算出新的宽度后进行比例适配
        float lastNaturalWidth = getNaturalWidth();

        boolean result = refreshFillElementImageWidthHeight();
        // A full reset clears the crop accumulators and cover-fits the resource. Example: element
        // 200x100 and natural 400x400 give sx 0.5 and sy 0.25, and scale 0.5 displays it at
        // 200x200.
        if (needReCalculate) {
            scale = 1;
            deltaY = 0;
            deltaX = 0;

            ElementTransform imageTransform = new ElementTransform();
            float sx = getWidth() / getNaturalWidth();
            float sy = getHeight() / getNaturalHeight();
            float scale = Math.max(sx, sy);
            imageTransform.postScale(scale, scale);
            setImageTransform(imageTransform);
            setOriginImageTransform(imageTransform.clone());
        } else if (result) {
            ElementTransform transform = getImageTransform();
            float scale = lastNaturalWidth / getNaturalWidth();
            deltaY = deltaY * scale;
            deltaX = deltaX * scale;
            float tx = transform.getTx();
            float ty = transform.getTy();

            transform.postScale(scale, scale);

            transform.setTx(tx);
            transform.setTy(ty);

            setOriginImageTransform(transform.clone());

        }
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setNaturalDuration(long duration) {
        this.naturalDuration = duration;
    }

    public void setNaturalHeight(float naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public void setNaturalWidth(float naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    public void setOldVersionData(@Nullable Boolean oldVersionData) {
        isOldVersionData = oldVersionData;
    }

    @Override
    public void setOpacity(float opacity) {
        //需要判断是否有其他效果，置灰等。

        if (hasEffects()) {
            notifyOnUpdate();
        }
        super.setOpacity(opacity);
    }

    public void setOriginImageTransform(@Nullable ElementTransform originImageTransform) {
        this.originImageTransform = originImageTransform;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setOwnMask(OwnMaskInfo ownMask) {
        this.ownMask = ownMask;
    }

    public void setPlatform(@Nullable String platform) {
        this.platform = platform;
    }

    public void setQrCodeLocalImagePath(@NonNull String url, @NonNull DecodeResult qrCodeResult) {
        // The result is stored even when it has no rect, in which case the url and the transform
        // stay unchanged.
        setQrCodeResult(qrCodeResult);

        RectF qrRect = qrCodeResult.getBounds();
        if (qrRect == null) {
            return;
        }

        setUrl(url);
        setImageUrl(null);
        setFillColor(null);
        refreshResourceType();

        int[] bitmapSize = PainterBitmapUtils.getBitmapSize(url);
        setNaturalWidth(bitmapSize[0]);
        setNaturalHeight(bitmapSize[1]);

        // Converts the QR rect from the decoder's image space into bitmap pixels. Example: decoded
        // width 500, bitmap width 1000 and left 100 give 200.
        qrRect.left = qrRect.left / qrCodeResult.getImageWidth() * bitmapSize[0];
        qrRect.top = qrRect.top / qrCodeResult.getImageHeight() * bitmapSize[1];
        qrRect.right = qrRect.right / qrCodeResult.getImageWidth() * bitmapSize[0];
        qrRect.bottom = qrRect.bottom / qrCodeResult.getImageHeight() * bitmapSize[1];

        // FitScaleUtils gives the factor that relates the QR region size to the element size; both
        // the rect and the natural size are then scaled by that factor.
        float suitableWidthHeight = FitScaleUtils.computeFitScale(qrRect.width(), qrRect.height(), getWidth(), getHeight());
        qrRect.left *= suitableWidthHeight;
        qrRect.top *= suitableWidthHeight;
        qrRect.right *= suitableWidthHeight;
        qrRect.bottom *= suitableWidthHeight;

        float scaledWidth = getNaturalWidth() * suitableWidthHeight;
        float scaledHeight = getNaturalHeight() * suitableWidthHeight;

        // Applied in order: scale, center the scaled resource in the element, align the QR rect's
        // corner with the origin, then center the QR region in the element.
        ElementTransform newTransform = new ElementTransform();
        //先按宽高缩紧倍数进行缩放
        newTransform.postScale(suitableWidthHeight, suitableWidthHeight);
        //平移到中心位，得到填充满小边的效果，也是无脑裁切不变形的效果，
        newTransform.postTranslate(-((getWidth() - scaledWidth) / 2), -((getHeight() - scaledHeight) / 2));
        //进行原有的裁切区域对齐
        newTransform.postTranslate(-qrRect.left, -qrRect.top);
        //把二维码区域移到元素中心
        newTransform.postTranslate((getWidth() - qrRect.width()) / 2, (getHeight() - qrRect.height()) / 2);

        setImageTransform(newTransform);
        setOriginImageTransform(newTransform.clone());
    }

    public void setResourceType(@Nullable String resourceType) {
        this.resourceType = resourceType;
    }

    public void setShadows(List<EffectShadowBase> shadows) {
        this.shadows = shadows;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVolumeOff(boolean isOff) {
        this.isVolumeOff = isOff;
    }

    public void swapWidthAndHeight() {
        // Keeps the element center in canvas coordinates. Example: a 200x100 element centered at
        // (300,300) becomes 100x200 with left 250 and top 200.
        PointF center = getElementCenterInCanvas(false);
        float w = getHeight();
        float h = getWidth();
        setLeftTopAndSize(center.x - w / 2, center.y - h / 2, w, h);
    }

    /**
     * 将图片信息，作为图层的cache key
     */
    @Override
    public String toCacheKeyString() {
        // The cache key reflects only the colors of enabled strokes, inset shadows, fillings and
        // plain shadows, plus the effect scale.
        StringBuilder filterChildMsg = new StringBuilder();
        if (imageEffects != null) {
            for (ImageEffect imageEffect : imageEffects) {
                if (!imageEffect.isEnable()) {
                    continue;
                }

                EffectStroke stroke = imageEffect.getStroke();
                if (stroke != null && stroke.isEnable()) {
                    filterChildMsg.append(" stroke color ").append(stroke.getColor());
                }

                EffectShadow insetShadow = imageEffect.getInsetShadow();
                if (insetShadow != null && insetShadow.isEnable()) {
                    filterChildMsg.append(" insetShadow color ").append(insetShadow.getColor());
                }

                EffectFilling filling = imageEffect.getFilling();
                if (filling != null && filling.isEnable()) {
                    filterChildMsg.append(" filling color ").append(filling.getColor());
                }
            }
        }

        if (shadows != null) {
            for (EffectShadowBase effectShadow : shadows) {
                if (effectShadow.isEnable() && effectShadow instanceof EffectShadow) {
                    EffectShadow shadow = (EffectShadow) effectShadow;
                    filterChildMsg.append(" new shadow color ").append(shadow.getColor());
                }
            }
        }
        filterChildMsg.append(" imageEffectScale ").append(effectScale);

        // Opacity enters the key only in crop mode or when there are no effects; otherwise a
        // constant 1 is used.
        float opacity = isCropMode() || !hasEffects() ? getOpacity() : 1.0f;

        ElementTransform safeImageTransform = getImageTransform();

        String threeDMessage = new StringBuilder()
                .append("imageTransform {  rotationDegree ").append(safeImageTransform.getRotationDegree())
                .append(" deltaX ").append(deltaX)
                .append(" deltaY ").append(deltaY)
                .append(" scale ").append(scale)
                .append(" isHorizontalFlipped ").append(safeImageTransform.isHorizontalFlipped())
                .append(" isVerticalFlipped ").append(safeImageTransform.isVerticalFlipped())
                .append("}")
                .toString();

        String filterInfoMessage = new StringBuilder()
                .append(getFilterId())
                .append(" ")
                .append(filterInfo == null ? "" : filterInfo.toString())
                .toString();

        // originWidth and originHeight are derived here as the element size divided by the image
        // scale, not read from the fields of those names.
        String toString = " originUrl " + originUrl
                + " originWidth " + (int) (getWidth() / safeImageTransform.getScale())
                + " originHeight " + (int) (getHeight() / safeImageTransform.getScale())
                + " url " + url
                + " opacity " + opacity
                + " mask " + mask
                + " filterType " + filterType
                + " fillColor " + fillColor
                + " imageTransform " + threeDMessage
                + " imageEffectId " + getImageEffectMarkId()
                + " imageEffect {" + filterChildMsg + " }"
                + " filterInfo {" + filterInfoMessage + " }}";

        return toString;
    }

    @Override
    public String toString() {
        // The same text that areContentDifferent compares after its field checks.
        return toStringBuilder()
                .append(" }")
                .toString();
    }

    @Override
    protected StringBuilder toStringBuilder() {
        return super.toStringBuilder()
                .append(" url ").append(url)
                .append(" mask ").append(mask)
                .append(" imageEffects ").append(imageEffects)
                .append(" shadows ").append(shadows)
                .append(" filterInfo ").append(filterInfo);
    }

    @Override
    public ImageBoxElementModel clone() {
        // super.clone copies references, so each mutable member below gets its own copy to keep
        // edits to the clone from reaching the original.
        final ImageBoxElementModel cloneModel = (ImageBoxElementModel) super.clone();

        ElementTransform imageTransform = this.imageTransform;
        if (imageTransform != null) {
            cloneModel.setImageTransform(imageTransform.clone());
        }

        imageTransform = this.originImageTransform;
        if (imageTransform != null) {
            cloneModel.setOriginImageTransform(imageTransform.clone());
        }

        if (this.filterInfo != null) {
            cloneModel.filterInfo = this.filterInfo.clone();
        }

        if (this.ownMask != null) {
            cloneModel.ownMask = this.ownMask.clone();
        }

        // The clone never inherits crop mode, edit mode or a running animator.
        cloneModel.setCropMode(false);
        cloneModel.setEditMode(false);
        cloneModel.imageAnimator = null;
        // The clone's image is snapped to cover its box right away unless it is a color background
        // or auto matting is allowed.
        if (!cloneModel.isColorBackgroundType() && !isAllowAutoMatting()) {
            cloneModel.adjustImageToWrapCropBounds(false);
        }

        if (imageEffects != null) {
            cloneModel.imageEffects = new ArrayList<>(imageEffects.size());
            for (ImageEffect imageEffect : this.imageEffects) {
                cloneModel.imageEffects.add(imageEffect.clone());
            }
        }
        if (shadows != null) {
            cloneModel.shadows = new ArrayList<>(this.shadows.size());
            for (EffectShadowBase shadowBase : this.shadows) {
                cloneModel.shadows.add(shadowBase.clone());
            }
        }

        if (filterInfo != null) {
            cloneModel.filterInfo = filterInfo.clone();
        }

        // The crop accumulators are copied so the clone's cache key matches the original's.
        cloneModel.scale = this.scale;
        cloneModel.deltaX = this.deltaX;
        cloneModel.deltaY = this.deltaY;

        return cloneModel;
    }

    @Override
    public boolean isClipBounds() {
        // Always false for this element type, whatever the base class returns.
        return false;
    }

}

/*
 * Models an image box element in a canvas editor: a media URL (image, video or GIF), an optional
 * mask, effects and filters, and an image transform that places the media inside the element's
 * box. Gestures enter through onScale, onRotate and onTranslate; outside crop mode they move the
 * element, while in crop mode they change only the image transform. onUp then calls
 * adjustImageToWrapCropBounds so the image covers the element rectangle again. The image geometry
 * uses coordinates centred on the element. fixValues and adaptNoImageNaturalSize turn older saved
 * data (clip insets, image sizes, platform flags) into a natural size plus a transform.
 */
package com.ixsatix.painter.editor.model;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.facebook.yoga.YogaNode;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.SerializeUtils;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.MatrixValues;
import com.ixsatix.painter.core.geometry.RectGeometry;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.EffectedResult;
import com.ixsatix.painter.core.model.ElementClip;
import com.ixsatix.painter.core.model.ElementNewFilter;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.ImageEffect;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.ImageBoxRenderer;
import com.ixsatix.painter.editor.util.CGRect;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.util.ScaleUtil;
import com.ixsatix.painter.editor.view.imagebox.ImageBoxView;
import com.ixsatix.painter.editor.view.imagebox.PointRotator;
import com.ixsatix.qrcode.decode.DecodeResult;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * imageBox 元素的描述信息类
 */
public class ImageBoxElementModel extends BaseElement {

    /**
     * 普通图片
     */
    public static final String TYPE_NORMAL_IMAGE = "image";
    /**
     * 背景图片
     */
    public static final String TYPE_BACKGROUND = "background";


    /**
     * 蒙版
     */
    public static final String TYPE_MASK = "mask";

    /**
     * Resource kinds chosen by refreshResourceType from the URL; getResourceSize reads the bitmap
     * header only for "image" and uses the media reader for the others.
     */
    public static final String RESOURCE_TYPE_VIDEO = "video";
    public static final String RESOURCE_TYPE_IMAGE = "image";
    public static final String RESOURCE_TYPE_GIF = "gif";
    /**
     * Compared without regard to case against the element category by isQRCode.
     */
    public static final String CATEGORY_QR_CODE = "qrcode";
    public static final String CATEGORY_MAIN_IMG = "mainImg";

    private String url; // 图片地址
    /**
     * Mask source; getMask exposes it only while the type is mask, and it takes part in local path
     * collection and remote URL replacement.
     */
    private String mask;
    private String effectedImage;
    /**
     * 图片透明度
     */
    private float imageOpacity = 1f;
    /**
     * Cleared whenever a new local image or QR code image is set; hasFillColor treats an empty
     * string the same as null.
     */
    private String fillColor;
    private String mainColor;
    // 视频资源，是否需要静音
    private boolean isVolumeOff;

    /**
     * 图片相对元素的变换
     */
    protected ElementTransform imageTransform;

    /**
     * 图片的自身 宽度
     */
    private float imageWidth;

    /**
     * 图片的自身高度
     */
    private float imageHeight;

    private float originWidth;
    private float originHeight;

    /**
     * IMAGE(普通图片)
     * VIDEO(视频)
     * GIF
     */
    private String resourceType = RESOURCE_TYPE_IMAGE;

    // 特效缩放比例，默认为1
    private float effectScale = 1f;

    /**
     * 原图的 natural width
     */
    private float naturalWidth;

    /**
     * 原图的 natural height
     */
    private float naturalHeight;

    /**
     * Reference transform for crop zooming: limitImageScale caps the image scale at four times
     * this transform's scale. It is created lazily, captured in fixValues while still identity,
     * and replaced whenever a new image transform is built. Because it is transient, serializers
     * that honour the keyword rebuild it from the image transform after loading.
     */
    private transient ElementTransform baseTransform;

    /**
     * 标识ImageBox是否为裁剪模式
     */
    private transient boolean cropMode;

    /**
     * 裁剪模式下是否设置了剪切区域
     */
    private transient boolean cropClipBounds;

    /**
     * 裁剪模式下是否带蒙版绘制
     */
    private transient boolean cropDrawWithMask;

    /**
     * Created once on first use and reused for every later transition; clone sets it to null so a
     * copy never drives the original's animation.
     */
    private transient ValueAnimator animator;
    /**
     * Starts empty, and getImageKey maps a null value back to the empty string.
     */
    private transient String imageKey = "";
    private ImageEffect imageEffect;
    private ElementNewFilter filterInfo;


    private transient DecodeResult qrCodeDecoderResult; // 二维码识别结果
    //平台识别
    private String platform;
    //数据是否来自旧的版本
    private Boolean isOldVersionData;

    /**
     * Any nonzero value makes hasFilter return true even when no filter object is set.
     */
    private int filterType;
    /**
     * 图片特效列表
     */
    private List<ImageEffect> imageEffects;

    private transient String originUrl;
    /**
     * Position and size of the rendered output once image effects are applied, recalculated in
     * onUp from ImageBoxRenderer.fastComputeBoundsBySize.
     */
    private EffectedResult effectedResult;

    /**
     * The type starts as mask, and getType also falls back to mask when the stored type is null.
     */
    public ImageBoxElementModel() {
        // 普通图片可以缩放,旋转
        setResizable(true);
        setRotatable(true);
        setType(TYPE_MASK);
    }

    /**
     * In crop mode only the image zooms inside the fixed box, with an upper limit. Otherwise the
     * effects are scaled by the requested factor and the element is scaled together with its image
     * transform.
     */
    @Override
    public float onScale(float scale, float pivotX, float pivotY, boolean byGesture) {
        if (isCropMode()) {
            return limitImageScale(scale);
        }
        ElementSizeUtil.scaleEffects(imageEffects, scale);
        return scaleElement(scale, pivotX, pivotY, byGesture);
    }

    /**
     * Clamps zoom so the image scale never exceeds four times the base scale. Example: base scale
     * 0.5 gives a cap of 2; with a current scale of 1.5 and a request of 2 the product 3 is too
     * large, so the factor becomes 2 / 1.5 ≈ 1.33. The applied factor is returned so the caller
     * sees the clamp. Only the upper bound is enforced here; an image zoomed too small is
     * corrected on finger-up by adjustImageToWrapCropBounds.
     */
    private float limitImageScale(float scale) {
        ElementTransform et = getImageTransform();
        float sp = et.getScale();
        float totalSx = getBaseTransform().getScale() * 4;
        float tp = sp * scale;
        if (tp > totalSx) {
            scale = totalSx / sp;
        }
        et.postScale(scale, scale);
        setGestureType(GestureType.SCALE);
        notifyOnUpdate();
        return scale;
    }

    /**
     * Uses the factor that the superclass actually applied, which can differ from the request, so
     * the image transform scales by the same amount as the box and keeps its framing.
     */
    private float scaleElement(float scale, float pivotX, float pivotY, boolean byGesture) {
        float sx = super.onScale(scale, pivotX, pivotY, byGesture);
        scaleMargin(sx, sx);
        return sx;
    }

    /**
     * Lazily creates an identity transform so callers never see null.
     */
    private ElementTransform getBaseTransform() {
        if (baseTransform == null) {
            baseTransform = new ElementTransform();
        }
        return baseTransform;
    }

    /**
     * Post-scales the image transform without notifying; callers are responsible for any redraw.
     */
    private void scaleMargin(float sx, float sy) {
        ElementTransform elementTransform = getImageTransform();
        elementTransform.postScale(sx, sy);
    }

    /**
     * 以动画方式将图片变换从 fm 过渡到 tm
     */
    private void animateMatrix(Matrix fm, Matrix tm) {
        // Both matrices are read into plain arrays once, so later changes to fm or tm do not
        // affect the running animation; values is the shared scratch array written on each frame.
        final float[] from = new float[9];
        fm.getValues(from);
        final float[] to = new float[9];
        tm.getValues(to);
        final float[] values = new float[9];

        // The first call sets up a 0-to-1 animator with 250 ms and deceleration; later calls reuse
        // it.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(250);
        }

        // Cancelling and removing old listeners before adding the new one stops a previous
        // animation's listener, with stale start and end arrays, from also writing the matrix.
        animator.cancel();
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(animation -> updateMatrixAnimation(values, from, to, animation));

        animator.start();
    }

    private void setBaseTransform(ElementTransform baseTransform) {
        this.baseTransform = baseTransform;
    }

    private void setQrCodeDecoderResult(DecodeResult qrCodeDecoderResult) {
        this.qrCodeDecoderResult = qrCodeDecoderResult;
    }

    /**
     * Interpolates each of the nine matrix entries linearly with the decelerated fraction; for
     * example a scale entry going from 1 to 2 reads 1.5 at fraction 0.5. The result goes into a
     * copy of the matrix, which is then set back and followed by a redraw notification.
     */
    private void updateMatrixAnimation(float[] v, float[] f, float[] t, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        for (int i = 0; i < 9; i++) {
            v[i] = f[i] + (t[i] - f[i]) * fraction;
        }
        ElementTransform et = getImageTransform();
        Matrix m = et.getMatrixCopy();
        m.setValues(v);
        et.setMatrix(m);
        notifyOnUpdate();
    }

    /**
     * 当前剪切框是否在剪切图形内
     */
    private boolean isInsideCropBounds(final float[] cp) {
        // Rotates both the mapped image corners and the element rectangle by the negative image
        // rotation, so the image is axis-aligned, then compares their bounding boxes; true means
        // the image fully covers the element rectangle.
        Matrix rm = new Matrix();
        float degrees = getImageRotation();
        rm.setRotate(-degrees);
        float[] rcp = Arrays.copyOf(cp, cp.length);
        rm.mapPoints(rcp);
        float[] scp = RectGeometry.toCornerPoints(getElementRect2());
        rm.mapPoints(scp);
        RectF cr = RectGeometry.boundsOfPoints(rcp);
        RectF sr = RectGeometry.boundsOfPoints(scp);
        return cr.contains(sr);
    }

    /**
     * 获取资源的宽高
     */
    private int[] getResourceSize(String absPath) {
        // Images are measured by BitmapUtils; video and GIF resources go through MediaUtils.
        if (isImageResourceType()) {
            return BitmapUtils.getImageSize(absPath);
        }
        return MediaUtils.getMediaSize(absPath);
    }

    /**
     * 停止正在执行的变换动画
     */
    private void getDrawingCacheCallback() {
        // Cancels a running transform animation so a new adjustment starts from the matrix as it
        // currently is.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * 剪切元素超出剪切框时，用于计算剪切元素和超出的四条边界的绝对差值,返回offset数组，分别对应oel,oet,oer,oeb
     */
    private float[] computeBoundsOffset(final float[] cp) {
        // Works in the image-aligned frame like isInsideCropBounds. Left and top differences are
        // kept only when positive, and right and bottom only when negative; these are the gaps
        // where the element shows past the image. Example with no rotation: image left at -40 and
        // element left at -50 gives 10, so the caller moves the image by -10.
        float degrees = getImageRotation();
        Matrix rm = new Matrix();
        rm.setRotate(-degrees);
        float[] rcp = Arrays.copyOf(cp, cp.length);
        rm.mapPoints(rcp);
        float[] scp = RectGeometry.toCornerPoints(getElementRect2());
        rm.mapPoints(scp);
        RectF cr = RectGeometry.boundsOfPoints(rcp);
        RectF sr = RectGeometry.boundsOfPoints(scp);
        final float oel = cr.left - sr.left;
        final float oet = cr.top - sr.top;
        final float oer = cr.right - sr.right;
        final float oeb = cr.bottom - sr.bottom;
        float[] offsets = new float[4];
        offsets[0] = oel > 0 ? oel : 0f;
        offsets[1] = oet > 0 ? oet : 0f;
        offsets[2] = oer < 0 ? oer : 0f;
        offsets[3] = oeb < 0 ? oeb : 0f;
        // The four values are mapped as two points, (left, top) and (right, bottom), rotated back
        // into element space; the caller therefore adds entries 0 and 2 for x and entries 1 and 3
        // for y.
        rm.reset();
        rm.setRotate(degrees);
        rm.mapPoints(offsets);

        return offsets;
    }

    /**
     * Element rectangle centred on the origin; a 200 x 100 element gives (-100, -50, 100, 50).
     */
    private RectF getElementRect2() {
        float w = getWidth();
        float h = getHeight();
        return new RectF(-w / 2, -h / 2, w / 2, h / 2);
    }

    private float getImageRotation() {
        return MatrixValues.getRotationDegrees(getImageTransform().getUnFlippedTransform().getMatrixCopy());
    }

    /**
     * Current image zoom, used by adjustImageToWrapCropBounds as the starting scale before a cover
     * scale is applied.
     */
    private float getImageScale() {
        return MatrixValues.getScaleX(getImageTransform().getMatrixCopy());
    }

    @Override
    public RectF getExpandRectF() {
        // Asks the renderer for the bounds needed to draw the effects at the element's size,
        // truncated to whole pixels, and converts origin and size into left, top, right and
        // bottom.
        CGRect renderRes = new CGRect();
        ImageBoxRenderer.fastComputeBoundsBySize((int)getWidth(), (int)getHeight(), imageEffects, renderRes);
        RectF rectF = new RectF();
        rectF.left = renderRes.origin.x;
        rectF.top = renderRes.origin.y;
        rectF.right = rectF.left + renderRes.size.width;
        rectF.bottom = rectF.top + renderRes.size.height;
        return rectF;
    }

    /**
     * 根据 url 刷新 natural size，返回尺寸是否发生变化
     */
    private boolean refreshNaturalSize() {
        // A null URL reports no change. When the size cannot be read (either side zero or less),
        // the image width and height are cleared and a change is reported. Otherwise the natural
        // size is stored and the result says whether it differs, for example 800 x 600 replacing
        // 400 x 300 returns true.
        String mediaUrl = getUrl();
        if (mediaUrl == null) {
            return false;
        }

        int[] res = getResourceSize(mediaUrl);
        float old_nw;
        float old_nh;
        if (res[0] <= 0 || res[1] <= 0) {
            setImageWidth(0);
            setImageHeight(0);
            return true;
        } else {
            old_nw = getNaturalWidth();
            old_nh = getNaturalHeight();

            setNaturalWidth(res[0]);
            setNaturalHeight(res[1]);
            return getNaturalWidth() != old_nw || getNaturalHeight() != old_nh;
        }
    }

    /**
     * All three conditions must hold: the old-version flag is explicitly true, the platform
     * matches without regard to case, and the element is a mask.
     */
    private boolean isOldIosMaskData() {
        return isOldVersionData != null && isOldVersionData && "ios".equalsIgnoreCase(platform) && isMaskType();
    }

    private boolean isOldAndroidMaskData() {
        return isOldVersionData != null && isOldVersionData && "android".equalsIgnoreCase(platform) && isMaskType();
    }

    /**
     * 兼容旧数据，旧数据的 naturalSize 都为0
     * 根据 imageWidth/Height 值重新计算当前图片的变换
     */
    public void adaptNoImageNaturalSize(float width, float height) {
        // fixValues runs first so that image width and height exist before they are used below.
        fixValues();

        // Runs only for data without a positive natural size; the given width and height become
        // the natural size before the platform branches adjust things.
        if (!(getNaturalWidth() > 0 && getNaturalHeight() > 0)) {
            setNaturalWidth(width);
            setNaturalHeight(height);

            if (isOldIosMaskData()) {
                // Enlarges the natural size so it covers the element. Example: element 200 x 100
                // and natural 100 x 100 give max(2, 1) = 2, so the natural size becomes 200 x 200.
                float scale = Math.max(getWidth() / getNaturalWidth(), getHeight() / getNaturalHeight());
                setNaturalWidth(getNaturalWidth() * scale);
                setNaturalHeight(getNaturalHeight() * scale);

            } else if (isOldAndroidMaskData()) {
                // 安卓的背景蒙版需要调整位置和尺寸
                ElementTransform imageTransform = new ElementTransform();
                // Keeps the natural size and replaces the image transform with the cover scale;
                // the base transform gets a separate copy so later changes to one do not alter the
                // other.
                float scale = Math.max(getWidth() / getNaturalWidth(), getHeight() / getNaturalHeight());
                imageTransform.postScale(scale, scale);
                setImageTransform(imageTransform);
                setBaseTransform(imageTransform.clone());
            } else if (imageWidth > 0 && imageHeight > 0) {
                // 所有其他正常数据
                ElementTransform imageTransform = getImageTransform();
                // Sets the matrix scale to the ratio of the stored image size to the natural size
                // and moves the translation by half the difference between image and element
                // sizes. Example: image width 300, natural width 150 and element width 200 give a
                // = 2 and tx increased by 150 - 100 = 50. The image sizes are then cleared because
                // they have been folded into the transform.
                float newScaleX = imageWidth / width;
                float newScaleY = imageHeight / height;
                imageTransform.setA(newScaleX);
                imageTransform.setD(newScaleY);
                imageTransform.setTx(imageTransform.getTx() + imageWidth / 2 - getWidth() / 2);
                imageTransform.setTy(imageTransform.getTy() + imageHeight / 2 - getHeight() / 2);

                setBaseTransform(imageTransform.clone());

                imageWidth = 0f;
                imageHeight = 0f;
            }

            //最后数据重置掉平台信息
            isOldVersionData = null;
            platform = null;
        }
    }

    @Override
    public boolean onParentScale(float sx, float sy) {
        // When the superclass reports that the global scale must stay unchanged, the image
        // transform is scaled by the parent's factors as well, so the image keeps its place
        // relative to the box.
        boolean keepGlobalScaleUnchanged = super.onParentScale(sx, sy);
        if (keepGlobalScaleUnchanged) {
            scaleMargin(sx,sy);
        }
        return keepGlobalScaleUnchanged;
    }

    @Override
    public void onRotate(float angleDiff, boolean byGesture) {
        // Outside crop mode the whole element rotates; in crop mode only the image turns inside
        // the fixed box.
        if (!isCropMode()) {
            super.onRotate(angleDiff, byGesture);
            return;
        }
        ElementTransform et = getImageTransform();
        et.postRotate(angleDiff);
        notifyOnUpdate();
    }

    @Override
    public void onTranslate(float dx, float dy, float x0, float y0, float x1, float y1, boolean byGesture) {
        if (!isCropMode()) {
            // Background elements do not move when dragged outside crop mode.
            if (!isBackgroundType()) {
                super.onTranslate(dx, dy, x0, y0, x1, y1, byGesture);
            }
            return;
        }

        // A screen drag is divided by the global scale to get element units (for example dx 10 at
        // scale 2 becomes 5), then rotated by the element's global rotation so the image follows
        // the finger's direction on screen.
        float sx = dx / getGlobalScale();
        float sy = dy / getGlobalScale();
        ElementTransform et = getTransform();
        ElementTransform eit = getImageTransform();
        float rotateDegrees = MatrixValues.getRotationDegrees(getGlobalTransformMatrix(false, true));
        float[] axy = PointRotator.rotatePoint(sx, sy, rotateDegrees);
        // 元素水平翻转时，反转图片的水平拖动方向
        if (et.isHorizontalFlipped()) {
            axy[0] = -axy[0];
        }
        eit.postTranslate(axy[0], axy[1]);
        setGestureType(GestureType.TRANSLATE);

        notifyOnUpdate();
    }

    @Override
    public boolean isClipBounds() {
        // Always false for this element type.
        return false;
    }

    @Override
    public boolean isClickAlphaPixelPassThrough() {
        // Transparent pixels let taps through for every type except background.
        return !isBackgroundType();
    }

    @Override
    public boolean canConsumeScaleEvent() {
        // Crop mode accepts scale and rotate gestures even when the superclass would refuse them.
        return super.canConsumeScaleEvent() || isCropMode();
    }

    @Override
    public boolean canConsumeRotateEvent() {
        return super.canConsumeRotateEvent() || isCropMode();
    }

    public void swapWidthAndHeight() {
        // The centre is captured before the resize so the box turns around the same point; a 200 x
        // 100 box centred at (300, 300) becomes 100 x 200 with its left-top at (250, 200).
        PointF center = getElementCenterInCanvas(false); // 这里是缩放前, 缩放后要重新获取.
        float newWidth = getHeight();
        float newHeight = getWidth();
        setLeftTopAndSize(center.x - newWidth / 2, center.y - newHeight / 2, newWidth, newHeight);
    }

    /**
     * 图片是否完整覆盖元素区域（允许 1 像素误差）
     */
    public boolean imageWrapCropBounds() {
        // Builds the natural-size rectangle centred on the origin: natural 200 x 100 on a 100 x
        // 100 element gives ml = -50 and mt = 0, then an offset of -50 gives (-100, -50, 100, 50).
        // Its corners are mapped by the image transform and compared with the element rectangle in
        // the image-aligned frame. A zero natural size gives false, and a NaN transform is
        // reported to crash reporting and also gives false.
        if (getNaturalWidth() == 0 || getNaturalHeight() == 0) {
            return false;
        }
        float ml = (getWidth() - getNaturalWidth()) / 2;
        float mt = (getHeight() - getNaturalHeight()) / 2;
        RectF cropRect = new RectF(ml, mt, ml + getNaturalWidth(), mt + getNaturalHeight());
        cropRect.offset(-getWidth() / 2, -getHeight() / 2);
        float[] cp = RectGeometry.toCornerPoints(cropRect);
        ElementTransform et = getImageTransform();
        if (et.isNaN()) {
            ShadowManager.getCrashReportBridge()
                    .postCatchedException(new RuntimeException("ImageBoxElementModel imageTransform is NaN!"));
            return false;
        }
        Matrix m = et.getMatrixCopy();
        m.mapPoints(cp);

        Matrix rm = new Matrix();
        float degrees = -getImageRotation();
        rm.setRotate(degrees);
        float[] rcp = Arrays.copyOf(cp, cp.length);
        rm.mapPoints(rcp);
        RectF cr = RectGeometry.boundsOfPoints(rcp);
        // Growing the image bounds by one pixel on each side absorbs rounding, so an image that
        // misses by under a pixel still counts as covering.
        cr.set(cr.left - 1, cr.top - 1, cr.right + 1, cr.bottom + 1);
        float[] scp = RectGeometry.toCornerPoints(getElementRect2());
        rm.mapPoints(scp);
        RectF sr = RectGeometry.boundsOfPoints(scp);
        return cr.contains(sr);
    }

    /**
     * @param isForce 强制执行动画
     */
    public void adjustImageToWrapCropBounds(boolean isForce) {
        // Uses the same geometry as imageWrapCropBounds but corrects the transform instead of only
        // testing it; nothing happens for a zero natural size or a NaN transform.
        if (getNaturalWidth() == 0 || getNaturalHeight() == 0) {
            return;
        }
        getDrawingCacheCallback();
        float ml = (getWidth() - getNaturalWidth()) / 2;
        float mt = (getHeight() - getNaturalHeight()) / 2;
        RectF cr = new RectF(ml, mt, ml + getNaturalWidth(), mt + getNaturalHeight());
        cr.offset(-getWidth() / 2, -getHeight() / 2);
        float[] cp = RectGeometry.toCornerPoints(cr);
        ElementTransform et = getImageTransform();
        if (et.isNaN()) {
            ShadowManager.getCrashReportBridge()
                    .postCatchedException(new RuntimeException("ImageBoxElementModel imageTransform is NaN!"));
            return;
        }
        Matrix m = et.getMatrixCopy();
        m.mapPoints(cp);

        if (!isInsideCropBounds(cp)) {
            // Centre of the natural rectangle mapped into element space; moving it to the element
            // centre (0, 0) is the first candidate correction.
            float[] ditp = RectGeometry.centerPoint(cr);

            m.mapPoints(ditp);

            float dx = ditp[0];
            float dy = ditp[1];

            float is = getImageScale();
            float is2;
            float toDx, toDy;
            Matrix tm = new Matrix();

            RectF imageRect = getElementRect2();

            toDx = imageRect.centerX() - dx;
            toDy = imageRect.centerY() - dy;

            tm.setTranslate(toDx, toDy);
            float[] btp = Arrays.copyOf(cp, cp.length);
            tm.mapPoints(btp);

            // If centring alone would cover the box, the smaller gap offsets are used instead and
            // the zoom stays the same, so the image moves only as far as needed.
            if (isInsideCropBounds(btp)) {
                float[] offsets = computeBoundsOffset(cp);
                toDx = -(offsets[0] + offsets[2]);
                toDy = -(offsets[1] + offsets[3]);
                is2 = is;
            } else {

                // Otherwise the element rectangle is rotated to the image angle, and its bounding
                // size is divided by the image side lengths that RectGeometry.edgeLengths returns.
                // The larger ratio wins; for example bounds of 120 x 80 against 100 x 100 sides
                // give max(1.2, 0.8) = 1.2.
                RectF ir = new RectF(getElementRect2());
                tm.reset();
                tm.setRotate(getImageRotation());
                tm.mapRect(ir);

                float[] sed = RectGeometry.edgeLengths(cp);

                final float ws = ir.width() / sed[0];
                final float hs = ir.height() / sed[1];
                float scale = Math.max(ws, hs);

                is2 = is * scale;
            }
            // The target starts from the current matrix, is translated by either the gap offsets
            // or the centring move, and is then scaled about the element centre; sp is 1 in the
            // gap case.
            tm.set(m);
            // translate to suitable point
            tm.postTranslate(toDx, toDy);

            float sp = is2 / is;
            tm.postScale(sp, sp, imageRect.centerX(), imageRect.centerY());

            // Forced calls animate to the target; otherwise the matrix is set at once and a single
            // update is sent.
            if (isForce) {
                animateMatrix(m, tm);
            } else {
                et.setMatrix(tm);
                notifyOnUpdate();
            }
        }
    }

    /**
     * An empty URL counts as an image; otherwise MediaUtils checks for video first, then GIF, and
     * anything else is an image.
     */
    public void refreshResourceType() {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            setResourceType(RESOURCE_TYPE_IMAGE);
            return;
        } else if (MediaUtils.isVideoFile(url)) {
            setResourceType(RESOURCE_TYPE_VIDEO);
        } else if (MediaUtils.isGifFile(url)){
            setResourceType(RESOURCE_TYPE_GIF);
        }else {
            setResourceType(RESOURCE_TYPE_IMAGE);
        }
    }

    @Override
    protected float[] fixSize(float w, float h) {
        // Size fitting is delegated to ElementSizeUtil using the element's global scale.
        return ElementSizeUtil.fitSize(w, h, getGlobalScale());
    }

    @Override
    public void applyYogaNodeValue(YogaNode rootNode) {
        // Sizes are read before and after the layout pass, and the image transform is scaled by
        // their ratio, e.g. 100 to 150 wide gives 1.5, so the image follows the new box.
        float eW = getWidth();
        float eH = getHeight();
        super.applyYogaNodeValue(rootNode);
        float nW = getWidth();
        float nH = getHeight();
        ElementTransform imageTransform = getImageTransform();
        imageTransform.postScale(nW / eW, nH / eH);
    }

    @Override
    public void fixValues() {
        // An empty URL drops the image transform, so the next read returns a fresh identity one.
        // The base transform is taken from the image transform only while it is still identity.
        super.fixValues();
        if (TextUtils.isEmpty(getUrl())) {
            imageTransform = null;
        }
        if (getBaseTransform().isIdentify()) {
            setBaseTransform(getImageTransform().clone());
        }
        ElementTransform imageTransform = getImageTransform();
        imageTransform.prepare();
        ElementClip clip = getClip();
        // Older data stored cropping as clip insets. These become an image size equal to the
        // element plus its insets, shifted by the left and top insets, and the clip is removed.
        // Example: element 100 x 80 with insets left 10, right 20, top 5, bottom 15 gives a 130 x
        // 100 image at tx -10, ty -5. Without a clip the image matches the element size.
        if (getImageWidth() == 0 || getImageHeight() == 0) {
            // 将旧的裁剪信息转换为图片尺寸与偏移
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

    @Override
    public boolean areContentDifferent(ElementContent content) {
        // Content of another type always counts as changed. The cheap field checks run first, and
        // the toString comparison only runs when they all match.
        boolean changed = true;
        if (content instanceof ImageBoxElementModel) {
            ImageBoxElementModel newElement = (ImageBoxElementModel)content;

            changed = !TextUtils.equals(newElement.getUrl(), getUrl())
                || !TextUtils.equals(newElement.getMask(), getMask())
                || !newElement.getImageTransform().valueEquals(getImageTransform())
                || newElement.getNaturalWidth() != getNaturalWidth()
                || newElement.getNaturalHeight() != getNaturalHeight()
                || newElement.isCropMode() != isCropMode();
            if (!changed) {// 字段相同时再比较 toString 的内容
                changed = !toString().equals(newElement.toString());
            }

        }
        return changed;
    }

    @Override
    protected StringBuilder toStringBuilder() {
        // Adds the raw URL, mask and effects list to the description that areContentDifferent
        // compares.
        StringBuilder builder = super.toStringBuilder();
        builder.append(" url ").append(url).append(" mask ").append(mask).append(" imageEffects ")
               .append(imageEffects);
        return builder;
    }

    @Override
    public String toString() {

        StringBuilder builder = toStringBuilder();
        builder.append(" }");
        return builder.toString();
    }

    @Override
    public boolean canShowWatermark() {
        // The watermark is hidden while the element is in crop mode.
        boolean canShow;
        canShow = !isCropMode();
        return canShow;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        // The view is bound to this model and given layout params from the base class before it is
        // returned.
        final ImageBoxView view = new ImageBoxView(parent.getContext());
        view.setElement(this);
        view.setLayoutParams(createElementViewLayoutParams());
        return view;
    }

    @Override
    public ElementRenderer createRenderer() {
        ImageBoxRenderer renderer = new ImageBoxRenderer();
        return renderer;
    }

    @Override
    public boolean checkInTouchPoint(float x, float y) {
        // In crop mode any touch point counts as inside, so a drag anywhere reaches the image.
        if (isCropMode()) {
            return true;
        } else {
            return super.checkInTouchPoint(x, y);
        }
    }

    public GradientInfo getBackgroundGradient() {
        return getBackgroundEffect() != null ? getBackgroundEffect().getGradient() : null;
    }

    public boolean isBackgroundGradientCanUse() {
        // Usable only when the effect type is "gradient" and the gradient has at least one stop.
        return getBackgroundEffect() != null && "gradient".equals(getBackgroundEffect().getType())
                && getBackgroundEffect().getGradient() != null && getBackgroundEffect().getGradient().getStops() != null
                && getBackgroundEffect().getGradient().getStops().size() > 0 ;
    }

    public boolean isBackgroundEffectCanUse() {
        return getBackgroundEffect() != null && getBackgroundEffect().isEnable();
    }

    public boolean hasFilter() {
        // True for a filter with an effect or for any nonzero filterType.
        return (getFilter() != null && getFilter().hasEffect()) || filterType != 0;
    }

    public boolean isBackgroundType() {
        return TYPE_BACKGROUND.equalsIgnoreCase(getType());
    }

    public boolean isColorBackgroundType() {
        // A background without a URL is drawn as a colour only.
        return isBackgroundType() && !hasUrl();
    }

    public boolean isMaskType() {
        return TYPE_MASK.equalsIgnoreCase(getType());
    }

    public boolean isImageType() {
        return TYPE_NORMAL_IMAGE.equalsIgnoreCase(getType());
    }

    public boolean isQRCode() {
        return CATEGORY_QR_CODE.equalsIgnoreCase(getCategory());
    }

    @Override
    public boolean isResizable() {
        // Backgrounds can never be resized or rotated, whatever the stored flags say.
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

    @Override
    public boolean isForceGestureDispatchIgnoreGroup() {
        // Returns true only in crop mode, when gestures go straight to this element.
        return isCropMode();
    }

    @Override
    public ImageBoxElementModel clone() {
        // Gives the copy its own image and base transforms, turns crop mode off and drops the
        // animator. It then snaps the copy's image to cover the box without animation, except for
        // colour backgrounds, which have no image. The effects list is deep-copied last.
        ImageBoxElementModel clone = (ImageBoxElementModel)super.clone();
        if (imageTransform != null) {
            clone.setImageTransform(imageTransform.clone());
        }
        if (baseTransform != null) {
            clone.setBaseTransform(baseTransform.clone());
        }
        clone.setCropMode(false);
        clone.animator = null;
        if (!clone.isColorBackgroundType()) {
            clone.adjustImageToWrapCropBounds(false);
        }
        clone.imageEffects = SerializeUtils.deepCopyList(imageEffects);
        return clone;
    }

    /**
     * 手指抬起后的事件处理
     */
    @Override
    public void onUp() {

        // After a crop or stretch gesture the image is animated back to covering the box.
        if (isCropMode() || isStretchGesture()) {
            adjustImageToWrapCropBounds(true);
        }

        // Effect bounds are recalculated from the current size and stored in effectedResult, which
        // is created when first needed.
        if (hasImageEffects()) {
            CGRect renderRes = new CGRect();
            ImageBoxRenderer.fastComputeBoundsBySize((int)getWidth(), (int)getHeight(), getImageEffects(), renderRes);
            if (effectedResult == null) {
                effectedResult = new EffectedResult();
            }
            effectedResult.setWidth(renderRes.size.width);
            effectedResult.setHeight(renderRes.size.height);
            effectedResult.setLeft(renderRes.origin.x);
            effectedResult.setTop(renderRes.origin.y);
        }

        // A stretch with effects also needs a redraw, since the effect bounds depend on the
        // element size.
        if (hasImageEffects() && isStretchGesture()) {
            notifyOnUpdate();
        }

        // The superclass runs last, after the image transform and effect bounds are final.
        super.onUp();
    }

    @Override
    public void setOpacity(float opacity) {
        // Effects make the model request an update before the new opacity is stored.
        if (hasImageEffects()) {
            notifyOnUpdate();
        }
        super.setOpacity(opacity);
    }

    /**
     * 检查是否需要生成 imageUrl
     */
    @Override
    public boolean checkNeedGenerateImageUrl() {
        // A generated image is needed only when a URL exists and there is a mask, filter or
        // effect; otherwise the image URL is set to the plain URL.
        boolean result = hasMask() || hasFilter() || hasImageEffects();
        if (!hasUrl()) {
            result = false;
        }
        if (!result) {
            setImageUrl(getUrl());
        }
        return result;
    }

    @Override
    public String getType() {
        return super.getType() == null ? TYPE_MASK : super.getType();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMask() {
        // Non-mask types report no mask even when the field holds a value.
        return isMaskType() ? mask : null;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public boolean isCropMode() {
        // The stored flag takes effect only while the element is selected; setCropMode just
        // records it.
        return isSelected() && cropMode;
    }

    public void setCropMode(boolean cropMode) {
        this.cropMode = cropMode;
    }

    public float getImageOpacity() {
        return imageOpacity;
    }

    public void setImageOpacity(float imageOpacity) {
        this.imageOpacity = imageOpacity;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public boolean isVolumeOff() {
        return isVolumeOff;
    }

    public void setVolumeOff(boolean volumeOff) {
        isVolumeOff = volumeOff;
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(getUrl());
    }

    public boolean hasFillColor() {
        return !TextUtils.isEmpty(getFillColor());
    }

    public boolean hasMask() {
        return isMaskType() && !TextUtils.isEmpty(getMask());
    }

    public ElementTransform getImageTransform() {
        if (imageTransform == null) {
            imageTransform = new ElementTransform();
        }
        return imageTransform;
    }

    public void setImageTransform(ElementTransform imageTransform) {
        this.imageTransform = imageTransform;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    public boolean isImageResourceType() {
        return TextUtils.equals(RESOURCE_TYPE_IMAGE, resourceType);
    }

    public boolean isVideoResourceType() {
        return TextUtils.equals(RESOURCE_TYPE_VIDEO, resourceType);
    }

    public boolean isGifResourceType() {
        return TextUtils.equals(RESOURCE_TYPE_GIF, resourceType);
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public float getNaturalWidth() {
        return naturalWidth;
    }

    public void setNaturalWidth(float naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    public float getNaturalHeight() {
        return naturalHeight;
    }

    public void setNaturalHeight(float naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public boolean isCropClipBounds() {
        return cropClipBounds;
    }

    public void setCropClipBounds(boolean cropClipBounds) {
        this.cropClipBounds = cropClipBounds;
    }

    public boolean isCropDrawWithMask() {
        return cropDrawWithMask;
    }

    public void setCropDrawWithMask(boolean cropDrawWithMask) {
        this.cropDrawWithMask = cropDrawWithMask;
    }

    public String getImageKey() {
        if (imageKey == null) {
            return "";
        }
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public List<ImageEffect> getImageEffects() {
        return imageEffects;
    }

    public void setImageEffects(List<ImageEffect> imageEffects) {
        this.imageEffects = imageEffects;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public float getEffectScale() {
        return effectScale;
    }

    public void setEffectScale(float effectScale) {
        this.effectScale = effectScale;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public EffectedResult getEffectedResult() {
        return effectedResult;
    }

    public void setEffectedResult(EffectedResult effectedResult) {
        this.effectedResult = effectedResult;
    }

    public DecodeResult getQrCodeDecoderResult() {
        return qrCodeDecoderResult;
    }

    @Override
    public Set<String> getLocalImagePaths() {
        // Adds the URL and the mask when each is a local path; for non-mask types getMask gives
        // null.
        Set<String> localImagePaths = super.getLocalImagePaths();
        String url = getUrl();
        if (UrlChecks.isLocalPath(url)) {
            localImagePaths.add(url);
        }
        String mask = getMask();
        if (UrlChecks.isLocalPath(mask)) {
            localImagePaths.add(mask);
        }
        return localImagePaths;
    }

    @Override
    public void replaceLocalImagePathWithRemoteUrl(Map<String, String> localUrlPathToRemoteUrlMap) {
        // URL and mask are replaced only when the map has an entry for their current value.
        super.replaceLocalImagePathWithRemoteUrl(localUrlPathToRemoteUrlMap);
        String url = getUrl();
        String remoteUrl = localUrlPathToRemoteUrlMap.get(url);
        if (remoteUrl != null) {
            setUrl(remoteUrl);
        }

        String mask = getMask();
        remoteUrl = localUrlPathToRemoteUrlMap.get(mask);
        if (remoteUrl != null) {
            setMask(remoteUrl);
        }
    }


    @Override
    public Set<String> getRemoteImageUrls() {
        // Only the main URL is added, and only when it is an HTTP URL.
        Set<String> remoteImageUrls = super.getRemoteImageUrls();
        String url = getUrl();
        if (UrlChecks.isHttpUrl(url)) {
            remoteImageUrls.add(url);
        }
        return remoteImageUrls;
    }

    public boolean hasImageEffects() {
        return imageEffects != null && !imageEffects.isEmpty();
    }

    /**
     * Mirrors only the image inside the box, then runs the gesture sequence: update, mark as
     * operated, mirror type, completion.
     */
    public void doImageMirror() {
        ElementTransform et = getImageTransform();
        et.postScale(-1f, 1f);
        notifyOnUpdate();
        markGestureOperated();
        setGestureType(GestureType.MIRROR);
        notifyOperateComplete();
    }

    /**
     * Mirrors the whole element; this changes its transform, so a layout change is sent instead of
     * a plain update.
     */
    public void doMirror() {
        ElementTransform et = getTransform();
        et.postScale(-1f, 1f);
        notifyOnLayoutChanged();
        markGestureOperated();
        setGestureType(GestureType.MIRROR);
        notifyOperateComplete();
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Scans the "materials" list in the meta info. Entries whose type is a string other than
     * "mask" are skipped, while entries with no string type are still checked. An id stored as
     * Double or Integer is converted, and the first positive one is returned; -1 means none was
     * found.
     */
    public int getImageMaskMarkId() {
        Map<String, Object> metaInfo = getMetaInfo();
        Object materials = metaInfo.get("materials");
        int materialId = 0;
        if (materials instanceof List) {
            List materialsList = (List)materials;
            for (Object mapObject : materialsList) {
                if (mapObject instanceof Map) {
                    Map map = ((Map)mapObject);
                    Object materialType = map.get("type");
                    if ((materialType instanceof String) && !TextUtils.equals("mask", (String)materialType)) {
                        continue;
                    }
                    Object originMaterialId = map.get("id");
                    if (originMaterialId instanceof Double) {
                        materialId = ((Double)originMaterialId).intValue();
                    } else if (originMaterialId instanceof Integer) {
                        materialId = ((Integer)originMaterialId).intValue();
                    }
                    if (materialId > 0) {
                        return materialId;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Same scan as getImageMaskMarkId, matching "image_effect" materials instead.
     */
    public int getImageEffectMarkId() {
        Map<String, Object> metaInfo = getMetaInfo();
        Object materials = metaInfo.get("materials");
        int materialId = 0;
        if (materials instanceof List) {
            List materialsList = (List)materials;
            for (Object mapObject : materialsList) {
                if (mapObject instanceof Map) {
                    Map map = ((Map)mapObject);
                    Object materialType = map.get("type");
                    if ((materialType instanceof String) && !TextUtils.equals("image_effect", (String)materialType)) {
                        continue;
                    }
                    Object originMaterialId = map.get("id");
                    if (originMaterialId instanceof Double) {
                        materialId = ((Double)originMaterialId).intValue();
                    } else if (originMaterialId instanceof Integer) {
                        materialId = ((Integer)originMaterialId).intValue();
                    }
                    if (materialId > 0) {
                        return materialId;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getMarkId() {
        // Skips mask and image_effect materials and returns the first id stored as Double or
        // Integer, even if it is zero or negative; 0 is returned when no such entry exists.
        Map<String, Object> metaInfo = getMetaInfo();
        Object materials = metaInfo.get("materials");
        int materialId = 0;
        if (materials instanceof List) {
            List materialsList = (List)materials;
            for (Object mapObject : materialsList) {
                if (mapObject instanceof Map) {
                    Map map = ((Map)mapObject);
                    Object materialType = map.get("type");
                    if (materialType instanceof String && (TextUtils.equals("mask", (String)materialType) || TextUtils
                            .equals("image_effect", (String)materialType))) {
                        continue;
                    }
                    Object originMaterialId = map.get("id");
                    if (originMaterialId instanceof Double) {
                        return ((Double)originMaterialId).intValue();
                    } else if (originMaterialId instanceof Integer) {
                        return ((Integer)originMaterialId).intValue();
                    }
                }
            }
        }
        return materialId;
    }

    /**
     * 清除元素及其素材的 markId
     */
    public void clearMarkId() {
        // Resets the element's own mark id and then sets the id of every material map to 0.
        setMarkId(0);
        Map<String, Object> metaInfo = getMetaInfo();
        if (metaInfo != null) {
            Object o = metaInfo.get("materials");
            if (o instanceof List) {
                List list = (List)o;
                for (Object object : list) {
                    if (object instanceof Map) {
                        Map map = ((Map)object);
                        map.put("id", 0);
                    }
                }
            }
        }
    }

    public void setOldVersionData(Boolean oldVersionData) {
        isOldVersionData = oldVersionData;
    }

    public void setQrCodeLocalImagePath(String absPath, DecodeResult registerQrCodeVO) {

        // The decode result is stored even when it has no bounds; in that case the method returns
        // before the URL or transform changes.
        setQrCodeDecoderResult(registerQrCodeVO);

        RectF loacationRectF = registerQrCodeVO.getBounds();
        if (loacationRectF == null) {
            return;
        }

        this.setUrl(absPath);
        setImageUrl(null);
        this.setFillColor(null);
        refreshResourceType();

        int[] res = BitmapUtils.getImageSize(absPath);
        setNaturalWidth(res[0]);
        setNaturalHeight(res[1]);

        // The code bounds are given in the decoder's image pixels and rescaled to the file's real
        // size; for example a decoder width of 500, a real width of 1000 and left 100 give 200.
        loacationRectF.left = (loacationRectF.left / registerQrCodeVO.getImageWidth()) * res[0];
        loacationRectF.top = (loacationRectF.top / registerQrCodeVO.getImageHeight()) * res[1];
        loacationRectF.right = (loacationRectF.right / registerQrCodeVO.getImageWidth()) * res[0];
        loacationRectF.bottom = (loacationRectF.bottom / registerQrCodeVO.getImageHeight()) * res[1];

        // sc is the factor ScaleUtil gives for the code rectangle against the element size; both
        // the code rectangle and the natural size are multiplied by it.
        float sc = ScaleUtil.computeScale(loacationRectF.width(), loacationRectF.height(), getWidth(), getHeight());

        loacationRectF.left *= sc;
        loacationRectF.top *= sc;
        loacationRectF.right *= sc;
        loacationRectF.bottom *= sc;

        float eqW = getNaturalWidth() * sc;
        float eqH = getNaturalHeight() * sc;

        // After scaling, the translations shift by the scaled image's size against the element,
        // move the code rectangle's top-left to the origin, and then add half the room left around
        // it. For example a 200-wide element and a 150-wide scaled code give 25.
        ElementTransform mt = new ElementTransform();
        mt.postScale(sc, sc);
        mt.postTranslate(-((getWidth() - eqW) / 2), -((getHeight() - eqH) / 2));
        mt.postTranslate(-loacationRectF.left, -loacationRectF.top);
        mt.postTranslate((getWidth() - loacationRectF.width()) / 2, (getHeight() - loacationRectF.height()) / 2);
        setImageTransform(mt);
        setBaseTransform(mt.clone());
    }

    /**
     * 设置本地图片路径并刷新图片变换，isSticker 为 true 时按铺满元素重置变换
     */
    public void setLocalImagePath(String absPath, boolean isSticker) {

        // The old natural width is read before the refresh so a changed source can be rescaled to
        // keep its on-screen size.
        this.setUrl(absPath);
        setImageUrl(null);
        this.setFillColor(null);
        refreshResourceType();
        float nw = getNaturalWidth();
        boolean changed = refreshNaturalSize();
        // For stickers the transform is rebuilt at the cover scale; for example element 200 x 100
        // and natural 100 x 100 give 2.
        if (isSticker) {
            ElementTransform mt = new ElementTransform();
            float scale = Math.max(getWidth() / getNaturalWidth(), getHeight() / getNaturalHeight());
            mt.postScale(scale, scale);
            setImageTransform(mt);
            setBaseTransform(mt.clone());
        } else if (changed) {
            ElementTransform mt = getImageTransform();
            float scale = nw / getNaturalWidth();
            float tx = mt.getTx();
            float ty = mt.getTy();
            mt.postScale(scale, scale);
            mt.setTx(tx);
            mt.setTy(ty);
            setBaseTransform(mt.clone());
        }
    }


}

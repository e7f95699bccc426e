/*
 * Renders one photo slot of an editable template. A user image, a downloaded filling image or a
 * placeholder is drawn through mMatrix into clipImage, then masked by an overlap bitmap whose
 * alpha keeps only the slot's shape. Loading starts in updata, which queues loadClipImage on a
 * background task; that sizes clipImage and clipImageRect from mContentByMatrix, picks the source,
 * fits or restores its matrix, and builds the mask through refreshOverlap. Touch events and snap
 * animations change mMatrix and mOperationMatrix together, each step copying state into
 * imageElementRes, and callers re-composite through refreshDisplay. draw and exportImage place
 * clipImage with buildControlMatrix, and getRecordImage serialises the placement for saving.
 */
package com.ixsatix.module.tools.base.photo.template;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.GeometryUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photo.template.base.TemElement;
import com.ixsatix.module.tools.base.photo.template.base.TemNode;
import com.ixsatix.module.tools.base.photo.template.cache.EffectImage;
import com.ixsatix.module.tools.base.photo.template.cache.LoadCallback;
import com.ixsatix.module.tools.base.photo.template.cache.TemplateImageManager;
import com.ixsatix.module.tools.base.photo.util.MatrixParser;
import com.ixsatix.module.tools.base.photo.util.QrCodeDecoder;
import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.ImageRecord;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.refactor.util.SvgUtil;
import com.evrinia.daydaytobusiness.tdc.detector.FinderPatternInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片元素：填充图片与透明png遮罩组合而成
 */
public class TemImageElement extends TemElement {

    /**
     * Template description of this slot. It is also written back to: saveStateToResource stores
     * degree and matrix, and setImage and initElement store photoItemPath, so initElement can
     * restore them when isInitByRule is set.
     */
    public TemplateDetailsResource.Imageelement imageElementRes;
    //  模板原始图的坐标系
    public Matrix mOperationMatrix = new Matrix();
    /**
     * Source image for the slot, mapped into clip pixels by mMatrix. Null means no photo, and draw
     * then falls back to the placeholder path in drawImageContent.
     */
    private EffectImage originalImage;
    /**
     * Composited result sized to mContentByMatrix: the source drawn through mMatrix, then masked
     * by overlapImage. compositeClipImage replaces and recycles it on each refresh, and isTouch
     * reads its pixels for hit testing.
     */
    private Bitmap clipImage;

    // 透明图
    private Bitmap overlapImage;
    /**
     * Path of the image being shown, or null when there is none. setOriginalImage resets it from
     * the loaded image's sourcePath, and getRecordImage saves it as originImagePath.
     */
    private String photoItemPath;
    /**
     * Stretches overlapImage to clipImageRect. It is rebuilt in setOverlapImage, so it only
     * matches the slot once clipImageRect has been sized.
     */
    private Matrix overlapImageMatrix;
    private Paint clipPaint;
    /**
     * Detection results from a background decode. Null means detection has not run, which
     * locateTwoDimensionCode uses to choose between decoding and cycling through existing results.
     */
    private List<FinderPatternInfo> finderPatternInfoList;
    private Paint borderPaint;
    /**
     * Source bounds of the placeholder bitmap. loadDefaultImage sets it together with
     * defalutImageDstRect and defalutImagePaint.
     */
    private Rect defalutImageRect;
    /**
     * Pixel bounds of clipImage, anchored at the origin. It stays empty until loadClipImage
     * allocates clipImage, so fitting, bounds snapping, rotation pivots and mask scaling all
     * depend on that load having run.
     */
    private Rect clipImageRect = new Rect();
    private Bitmap defalutImage;
    private Paint defalutImagePaint;

    /**
     * Finger spacing at the previous applied pinch step. The pinch scale factor is the current
     * spacing divided by this value.
     */
    private float lastLength;
    /**
     * System touch slop in pixels. While a tap is still possible, single-finger moves shorter than
     * this are ignored.
     */
    private int mTouchSlop;
    /**
     * Gesture mode set by onTouchEvent: 0 idle, 2 single-finger drag, 3 two-finger pinch and
     * rotate.
     */
    private int operationMode = 0;
    /**
     * True from ACTION_DOWN until a drag or pinch changes the matrix. A release while it is still
     * true counts as a tap that opens the slot for editing.
     */
    private boolean isOpenFocus = false;
    /**
     * Set once a drag or pinch has changed the matrix during a gesture.
     */
    private boolean isMatrixProcess = false;

    // 是否主动使用过该资源 不是通过内存线程池触发的使用
    private boolean isInitLocalImage = false;
    /**
     * Marks that placement changed since getRecordImage last serialised it. getRecordImage
     * rebuilds matrixValues only while this is set, then clears it.
     */
    private boolean isEdit = false;

    /**
     * Record returned by getRecordImage. It is created on first use and reused afterwards.
     */
    private ImageRecord currentImageRecord;
    /**
     * Saved placement passed to the record-based constructor. applyOldRecord consumes it once the
     * image has loaded and then sets it to null.
     */
    private ImageRecord oldRecordImage;
    private ChangeImageUriListener changeImageUriListener;
    private boolean isOpenVoice = true;
    /**
     * Accumulated rotation in degrees, persisted as imageElementRes.degree. getTextureUnitPoints
     * uses it to shift the vertex order by one place per quarter turn.
     */
    private float currentDegree = 0;
    /**
     * Dashed stroke used for the outline drawn around the placeholder.
     */
    private Paint borderPointPaint;

    private RectF defalutImageDstRect;
    private RectF parentViewRect;
    /**
     * Polygon outline of the slot, created when the resource supplies elementPoint. When present
     * it replaces the rectangle or rounded shape for the mask, the focus border and hit testing.
     */
    private PolygonShape temPathElement;

    /**
     * False when mMatrix came from a saved resource. fitImageToClip then skips one fit and sets it
     * back to true, so the restored placement survives the first image load.
     */
    private boolean mInitMatrix = true;

    /**
     * Reused by buildControlMatrix, so each call overwrites the matrix returned by the previous
     * one.
     */
    private Matrix mControlMatrix = new Matrix();
    /**
     * Current snap animation. It is non-null from the moment startAnimation's posted runnable
     * builds it until the animation ends or is cancelled; isAnimation reports this, and
     * drawFinderRect uses it to avoid starting a second move.
     */
    private ValueAnimator valueAnimator;
    private boolean isQRCodeLocateEnable = true;
    /**
     * Index of the result nextFinderPattern returns next. It wraps round the result list.
     */
    int tdcInfoIndex = 0;
    /**
     * Second finger's last position. Together with lastPoints, which holds the first finger, it
     * gives the previous angle and spacing for the pinch.
     */
    protected float[] currentPoints = new float[2];

    private boolean isPostInvalidateEnable = true;

    /**
     * Builds a slot from a saved ImageRecord. Its originImagePath is resolved under the template
     * record's image directory, and the literal string "null" counts as no image. The record is
     * kept so that applyOldRecord can restore the placement once the image loads.
     */
    public TemImageElement(TemplateEditView parentView, float layerbaseViewWidth, float layerbaseViewHeight,
                           ImageRecord recordImage, TemplateDetailsResource.Imageelement ages, int sequence) {
        super(parentView, layerbaseViewWidth, layerbaseViewHeight, ages, sequence);
        this.oldRecordImage = recordImage;
        this.imageElementRes = ages;
        if (recordImage != null && recordImage.originImagePath != null && !recordImage.originImagePath.equals("null")) {
            this.photoItemPath = parentView.getTemRecordDir() + "image/" + recordImage.originImagePath;
        }

        initElement();
    }

    /**
     * Builds a slot from a direct image path, or from null to show the filling or placeholder
     * image.
     */
    public TemImageElement(TemplateEditView parentView, float layerbaseViewWidth, float layerbaseViewHeight,
                           String photoItemPath, TemplateDetailsResource.Imageelement ages, int sequence) {
        super(parentView, layerbaseViewWidth, layerbaseViewHeight, ages, sequence);
        this.imageElementRes = ages;
        this.photoItemPath = photoItemPath;
        initElement();
    }

    /**
     * Maps clipImage pixels onto rect: getDefaultMatrix first, then a uniform scale of rect width
     * over clipImage width, then a move to rect's corner. For example, a 300-wide clipImage drawn
     * into a 600-wide rect at (40, 80) is doubled and shifted by (40, 80). The same matrix object
     * is returned on every call, so callers use it before calling again.
     */
    private Matrix buildControlMatrix(RectF rect) {
        mControlMatrix.reset();
        mControlMatrix.postConcat(getDefaultMatrix());
        float cs = rect.width() / clipImageRect.width();
        mControlMatrix.postScale(cs, cs);
        mControlMatrix.postTranslate(rect.left, rect.top);
        return mControlMatrix;
    }

    /**
     * Obtains the source through the template image cache, with the slot's special effect and
     * Gaussian blur setting taken from the resource.
     */
    private EffectImage loadOriginalImage(String sourcePath) {
        return TemplateImageManager.createEffectImage(sourcePath, imageElementRes.specially_effect, imageElementRes.filter.gaussianBlur);
    }

    /**
     * Restores rotation, matrix and path from the resource when isInitByRule is set. Otherwise it
     * writes the constructor's path into the resource so that later rebuilds see it. The polygon
     * is created last because it reads the parent's background and this slot's original rect.
     */
    private void initElement() {

        this.mMatrix = new Matrix();

        mTouchSlop = ViewConfiguration.get(IxsatixApplication.getContext()).getScaledTouchSlop();

        if (imageElementRes != null) {
            if (imageElementRes.isInitByRule) {
                currentDegree = imageElementRes.degree;
                if (imageElementRes.matrix != null) {
                    mMatrix = new Matrix(imageElementRes.matrix);
                } else {
                    mMatrix = new Matrix();
                }
                // Stops the first fitImageToClip from overwriting the restored matrix.
                mInitMatrix = false;
                if (imageElementRes.photoItemPath != null) {
                    photoItemPath = imageElementRes.photoItemPath;
                }
            } else {
                imageElementRes.photoItemPath = photoItemPath;
            }
        }

        overlapImageMatrix = new Matrix();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);


        clipPaint = new Paint();
        parentViewRect = new RectF(0.f, 0.f, this.parentView.viewWidth, this.parentView.viewHeight);

        initTemPathElement();



    }


    /**
     * Rotates both matrices about the centre of clipImageRect. The stored angle adds degree modulo
     * 360 while the matrices rotate by the full value, so a 450-degree call adds 90 to
     * currentDegree and turns the image by the visually equal 450.
     */
    private void rotateBy(float degree) {

        currentDegree += (degree % 360);
        this.mMatrix.postRotate(degree, clipImageRect.width() / 2, clipImageRect.height() / 2);

        this.mOperationMatrix.postRotate(degree, clipImageRect.width() / 2, clipImageRect.height() / 2);

        saveStateToResource();
    }


    /**
     * Moves both matrices by the same pixel offset in clip space and persists the result.
     */
    private void translateBy(final float offsetX, final float offsetY) {

        this.mMatrix.postTranslate(offsetX, offsetY);
        this.mOperationMatrix.postTranslate(offsetX, offsetY);

        saveStateToResource();
    }

    /**
     * centerX and centerY are fractions of clipImageRect, so 0.5 and 0.5 scale about its centre.
     * For a 400 by 300 clip the pivot is (200, 150).
     */
    private void scaleBy(float scale, float centerX, float centerY) {
        this.mMatrix.postScale(scale, scale, clipImageRect.width() * centerX, clipImageRect.height() * centerY);
        this.mOperationMatrix.postScale(scale, scale, clipImageRect.width() * centerX, clipImageRect.height() * centerY);


        saveStateToResource();
    }


    /**
     * Re-composites clipImage and, if asked, requests a redraw. It is synchronized on the element,
     * like the block in draw, so a frame does not read clipImage while it is being swapped.
     * Exceptions from compositing are caught and dropped, which leaves the previous frame in
     * place.
     */
    private synchronized void refreshDisplay(boolean isPostInvalidate) {
        try {
            compositeClipImage();
            if (isPostInvalidate) {
                postInvalidate();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Called on release after a drag. If the point lies outside this slot, it finds the node
     * underneath. If that node is a layer whose focused child is another image slot, the two slots
     * swap images and true is returned, so the caller skips the bounds snap.
     */
    private boolean trySwitchFocus(float x, float y) {

        if (!this.isTouch(x, y)) {

            TemNode layerElement = this.parentView.findNodeAt(x, y);
            if (layerElement != null) {
                if (layerElement instanceof TemLayerElement) {
                    TemNode focus = ((TemLayerElement) layerElement).getFocus();
                    if (focus != null) {
                        if (focus instanceof TemImageElement) {
                            swapImageWith((TemImageElement) focus);
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Direction in degrees of the line from the second point to the first, from atan2, so the
     * result lies between -180 and 180.
     */
    private float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    /**
     * Runs on the background task from loadThreadLocalImage, or directly from exportImage. It must
     * size clipImage and clipImageRect first, because the fit, the mask and the composite all
     * measure against that rectangle. A slot with zero width or height logs a warning and stops,
     * which leaves clipImage null.
     */
    private void loadClipImage() {

        if (this.isClear()) return;
        if (this.mContentByMatrix.width() == 0 || this.mContentByMatrix.height() == 0) {
            if (parentView != null && parentView.getTemplateRes() != null) {
                Logger.warn("", "mContentByMatrix 长宽异常 模板id：" + parentView.getTemplateRes().getMaterialId());
            }
            return;
        }

        // Returns null when allocation fails. clipImageRect then keeps its old bounds, and
        // compositeClipImage skips its work.
        clipImage = ImageUtils.createBitmapSafe((int) this.mContentByMatrix.width(), (int) this.mContentByMatrix
                .height());
        if (clipImage != null) {
            clipImageRect.set(0, 0, clipImage.getWidth(), clipImage.getHeight());
        }

        initBorderPaint();

        // When loadFillingImage finds the cached file, it sets originalImage itself and the call
        // below applies it again. Otherwise originalImage is still null there, so the placeholder
        // shows until the download callback supplies the image.
        if (photoItemPath == null) {
            originalImage = null;
            loadFillingImage();
        } else {
            originalImage = loadOriginalImage(photoItemPath);
        }
        setOriginalImage(originalImage, true, true);

        refreshOverlap();

    }

    /**
     * Creates the placeholder once per element. The bitmap is shared through the template cache,
     * keyed by the drawable id as a string. QR slots get their own drawable, and other slots with
     * either original side under 630 get the small variant.
     */
    private void loadDefaultImage() {
        if (defalutImage == null) {

            int tdefaultImageId = R.drawable.icon_tem_default_background_item;
            if (isQrcode()) {
                tdefaultImageId = R.drawable.icon_tem_qr_default_background_item;
            } else {
                if ((this.mOriginalRect.width() < 630) || (this.mOriginalRect.height() < 630)) {
                    tdefaultImageId = R.drawable.icon_tem_default_background_small_item;
                }
            }
            defalutImage = TemplateImageManager.getBitmap(tdefaultImageId + "");
            if (defalutImage == null) {
                defalutImage = ImageUtils.decodeResourceBitmap(parentView.getContext(), tdefaultImageId);
                TemplateImageManager.putBitmap(tdefaultImageId + "", defalutImage);
            }
            defalutImageRect = new Rect(0, 0, defalutImage.getWidth(), defalutImage.getHeight());
            defalutImageDstRect = new RectF();

            defalutImagePaint = new Paint();

            defalutImagePaint.setAntiAlias(true);
            defalutImagePaint.setColor(Color.parseColor("#dddddd"));

        }

    }

    /**
     * The export border paint exists only when the resource gives border_color; drawBorder skips
     * the border when it is null. The dashed placeholder paint is built on every call.
     */
    private void initBorderPaint() {

        if (!StringUtils.isEmpty(imageElementRes.border_color)) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.parseColor(ColorUtils.normalizeHexColor(imageElementRes.border_color)));
            borderPaint.setStrokeWidth(ValueParser.parseFloat(imageElementRes.border_width));
        }

        {
            borderPointPaint = new Paint();

            borderPointPaint.setAntiAlias(true);
            borderPointPaint.setStyle(Paint.Style.STROKE);
            borderPointPaint.setStrokeWidth(5);
            borderPointPaint.setColor(Color.parseColor("#e10d48"));


            // Dash intervals of 10 on and 10 off, starting 5 into the pattern.
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 5);
            borderPointPaint.setPathEffect(dashPathEffect);
        }

    }

    /**
     * Chooses the mask bitmap. Without a prepared overlap_image, the mask is built locally: from
     * svgContent when present, otherwise from the cache or createOverlapBitmap. With
     * overlap_image, it is looked up in the memory cache, then the local database, then requested
     * over the network, and each hit is cached for the next slot.
     */
    private synchronized void refreshOverlap() {
        if (this.isClear()) return;
        /**
         * 存在透明层 未提前生成
         */
        if (StringUtils.isEmpty(imageElementRes.overlap_image)) {

            // The key combines size, border_radius and the polygon's string form, so slots of the
            // same shape share one mask bitmap. A 300 by 200 slot with radius "8px" and no polygon
            // uses 300_200_8px.
            String overlapBitmapKey = ((int) mContentByMatrix.width()) + "_" + (int) mContentByMatrix.height() + "_" + this.imageElementRes.border_radius;
            if (temPathElement != null) {
                overlapBitmapKey += temPathElement.toString();
            }

            Bitmap bitmap = null;
            // A bitmap converted from svgContent is not put in the cache. If the conversion yields
            // null, the shape is drawn and cached instead.
            if(!TextUtils.isEmpty(imageElementRes.svgContent)){
                try {
                    bitmap = SvgUtil.svgToBitmap(imageElementRes.svgContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                bitmap = TemplateImageManager.getBitmap(overlapBitmapKey);
            }

            if (bitmap != null) {
                setOverlapImage(bitmap);
            } else {
                bitmap = createOverlapBitmap();
                if (bitmap != null) {
                    TemplateImageManager.putBitmap(overlapBitmapKey, bitmap);
                    setOverlapImage(bitmap);
                }
            }

            updateTemPathMatrix();

        } else {
            String overlap_image = imageElementRes.overlap_image;

            Bitmap overlapBitmap = TemplateImageManager.getBitmap(overlap_image);
            if (overlapBitmap != null) {

                setOverlapImage(overlapBitmap);
            } else {

                // Second tier: the database copy saved by an earlier download. It is promoted to
                // the memory cache when it decodes.
                DataImageResource dataImageResource = DbHelper.loadDataImageResource(parentView.getContext(), overlap_image);
                if (dataImageResource != null) {
                    overlapBitmap = dataImageResource.getImage();
                    if (overlapBitmap != null) {
                        setOverlapImage(overlapBitmap);
                        TemplateImageManager.putBitmap(overlap_image, overlapBitmap);
                    }
                    dataImageResource.clear();
                }
                if (overlapBitmap == null) {
                    // On success the bitmap is saved to the database so later loads skip the
                    // network. A failure leaves the slot without a mask.
                    TemplateImageManager.requestImage(overlap_image, new LoadCallback() {
                        @Override
                        public void onLoadSuccess(String uri, Bitmap bitmap) {

                            DataImageResource.getInstance(uri, bitmap).save(parentView.getContext());
                            setOverlapImage(bitmap);
                            TemplateImageManager.putBitmap(uri, bitmap);

                        }

                        @Override
                        public void onLoadFailed(String uri) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Fills an empty slot with the template's sample image. The local file name is an md5 of the
     * uri under the default image directory. If that file exists it is used at once. Otherwise the
     * image is fetched (svg recoloured with colors, other formats resized to the slot width), the
     * callback stores it through DataImageResource, and then it loads fillingImagePath.
     */
    private void loadFillingImage() {
        if (this.isClear()) return;
        if (StringUtils.isEmpty(imageElementRes.filling_image)) {
            return;
        }

        final String imageUri = this.imageElementRes.filling_image;
        final String fillingImagePath = AppConfig.getInstance().imageDefaultDir + HashUtils.md5Decimal(imageUri);

        if (MediaUtils.isSvgPath(imageUri) && (EnvironmentManager.getInstance().isDebug())) {
            ToastUtils.show(parentView.getContext(), "存在svg");
            Logger.debug("imageUri=" + imageUri + "   ,colors=" + imageElementRes.colors + "fillingImagePath=" + fillingImagePath);
        }
        if (FileUtils.fileExists(fillingImagePath)) {
            originalImage = loadOriginalImage(fillingImagePath);
            setOriginalImage(originalImage, true, true);
            return;
        }

        // 按区块宽度获取缩放后的图片地址
        int width = (int) this.mContentByMatrix.width();

        // Requests the image at the slot's pixel width so the download is no larger than the slot
        // needs.
        String resizedUri = ImageUtils.buildResizedUrl(imageUri, width);

        if (MediaUtils.isSvgPath(imageUri)) {
            //svg
            LoadCallback loadCallback = new LoadCallback() {
                @Override
                public void onLoadSuccess(String uri, Bitmap bitmap) {
                    if (bitmap != null) {
                        DataImageResource.getInstance(imageUri, bitmap).save(parentView.getContext());
                    }
                    // Skipped when an image was set on this slot while the request was running.
                    if (originalImage == null) {
                        EffectImage effectImage = loadOriginalImage(fillingImagePath);
                        setOriginalImage(effectImage, true, true);
                    }
                }

                @Override
                public void onLoadFailed(String uri) {

                }
            };

            TemplateImageManager.requestSvg(imageUri, fillingImagePath + ".svg", imageElementRes.colors, loadCallback);

        } else {
            com.ixsatix.foundations.sdk.imageloader.LoadCallback loadCallback = new com.ixsatix.foundations.sdk.imageloader.LoadCallback() {
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onSuccess(Object data, boolean isFromCache) {
                    Bitmap complexBitmap = (Bitmap) data;
                    if (complexBitmap != null) {
                        DataImageResource.getInstance(imageUri, complexBitmap).save(parentView.getContext());
                    }
                    if (originalImage == null) {
                        EffectImage effectImage = loadOriginalImage(fillingImagePath);
                        setOriginalImage(effectImage, true, true);
                    }
                }

            };
            ImageLoader.getInstance().load(resizedUri, loadCallback);
        }

    }

    /**
     * Draws the slot shape opaque on a transparent bitmap of the slot's size. Only its alpha
     * matters, because it is applied with DST_IN. Without a polygon, border_radius selects a
     * rectangle (empty or "0px"), an oval ("0.5px") or a rounded rectangle.
     */
    private Bitmap createOverlapBitmap() {
        if (isClear()) return null;
        Bitmap bitmap = null;
        Paint shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setColor(Color.RED);
        shapePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bitmap = ImageUtils.createBitmapSafe((int) mContentByMatrix.width(), (int) mContentByMatrix.height());

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // 遮罩图显示区域
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Canvas canvas = new Canvas(bitmap);

        if (temPathElement != null) {
            // 根据模板容器的位置 调整拍摄的容器位置 拍摄的容器根据模板容器的矩阵变化
            Matrix matrix = this.parentView.getTemBackground() == null ? new Matrix() : new Matrix(this.parentView.getTemBackground().mMatrix);

            // The polygon is transformed by the background's matrix, shifted by minus the
            // background's on-screen corner, before it is drawn into the mask.
            matrix.postTranslate(-this.parentView.getTemBackground().mContentByMatrix.left, -this.parentView.getTemBackground().mContentByMatrix.top);

            temPathElement.transform(matrix);
            temPathElement.draw(canvas, shapePaint);

        } else {

            if (StringUtils.isEmpty(imageElementRes.border_radius) || imageElementRes.border_radius.equals("0px")) {
                canvas.drawRect(rect, shapePaint);
            } else if (imageElementRes.border_radius.equals("0.5px")) {
                canvas.drawOval(rect, shapePaint);
            } else {
                float borderRadius = ValueParser.parseFloat(imageElementRes.border_radius);

                canvas.drawRoundRect(new RectF(rect), borderRadius, borderRadius, shapePaint);
            }
        }
        return bitmap;

    }

    /**
     * Repositions the polygon for screen use, such as hit testing and the focus border, after the
     * mask is built or the view changes. It applies the background matrix, then shifts by this
     * slot's offset from the background's corner. It exits when there is no polygon or background.
     */
    private void updateTemPathMatrix() {

        if (parentView == null || temPathElement == null) {
            return;
        }
        Matrix matrix = new Matrix(parentView.getTemBackground() == null ? null : parentView.getTemBackground().mMatrix);

        TemNode temBackground = parentView.getTemBackground();
        if (temBackground == null) {
            return;
        }
        RectF temRectF = temBackground.mContentByMatrix;
        if (temRectF == null) {
            return;
        }
        matrix.postTranslate(mContentByMatrix.left - temRectF.left, mContentByMatrix.top - temRectF.top);
        temPathElement.transform(matrix);
    }

    /**
     * Centre-crop fit: it scales so the image covers clipImageRect and centres the overflow. For a
     * 400 by 300 clip (ratio 1.33) and a 1000 by 500 image (ratio 2), the clip ratio is smaller,
     * so scale = 300 / 500 = 0.6, the scaled width is 600, and dx = (400 - 600) / 2 = -100.
     */
    private void fitImageToClip() {

        //  上次模板已经确定过大小
        if (!mInitMatrix) {
            mInitMatrix = true;
            return;
        }

        if (originalImage == null || originalImage.getBitmap() == null) {
            return;
        }

        if (clipImageRect == null) {
            Logger.warn("TemImageElement", "clipImageRect为null 模板id " + parentView.getTemplateRes().getMaterialId());
            return;
        }
        float dy = 0f, dx = 0f;
        float scale;

        float vradio = (float) clipImageRect.width() / clipImageRect.height();
        float hradio = (float) originalImage.getBitmap().getWidth() / originalImage.getBitmap().getHeight();
        if (vradio > hradio) {
            scale = (float) clipImageRect.width() / originalImage.getBitmap().getWidth();
            dy = clipImageRect.height() - originalImage.getBitmap().getHeight() * scale;
            dy = dy / 2;
        } else {
            scale = (float) clipImageRect.height() / originalImage.getBitmap().getHeight();
            dx = clipImageRect.width() - originalImage.getBitmap().getWidth() * scale;
            dx = dx / 2;
        }

        mMatrix.reset();
        // With a top activity and mEditingType 2, the scale pivots on the origin. Otherwise it
        // pivots on (dx / 2, dy / 2), and then the same centring translation follows.
        if (IxsatixActivity.getTopActivity() != null && mEditingType == 2) {
            mMatrix.setScale(scale, scale);
        } else {
            mMatrix.setScale(scale, scale, dx / 2, dy / 2);
        }
        mMatrix.postTranslate(dx, dy);

        saveStateToResource();

    }

    /**
     * Restores placement from a saved record once, after the image has been fitted. The preferred
     * form is matrixValues: nine comma-separated floats whose translation entries are the image
     * centre's offset from the clip centre in original-template pixels, as written by
     * getRecordImage. Records without them, or that fail to parse, use the target size, angle and
     * centre fields instead.
     */
    private void applyOldRecord() {
        if (oldRecordImage == null) {
            return;
        }

        if (!TextUtils.isEmpty(oldRecordImage.matrixValues)) {
            try {
                float[] values = new float[9];
                String[] valueStrArr = oldRecordImage.matrixValues.split(",");
                for (int i = 0; i < valueStrArr.length; i++) {
                    String vs = valueStrArr[i];
                    values[i] = Float.parseFloat(vs);
                }

                mOperationMatrix.setValues(values);

                MatrixParser.MatrixInfo matrixInfo = MatrixParser.fromMatrix(mOperationMatrix);

                // Converts the stored offset back to clip pixels. With an original slot 1200 wide
                // and a clip 400 wide, baseScaleX is 3, so a stored translateX of 150 puts the
                // centre 50 pixels right of the clip centre.
                float baseScaleX = mOriginalRect.width() * 1.0f / clipImageRect.width();
                float baseScaleY = mOriginalRect.height() * 1.0f / clipImageRect.height();

                float centerX = matrixInfo.translateX / baseScaleX + clipImageRect.width() / 2;
                float centerY = matrixInfo.translateY / baseScaleY + clipImageRect.height() / 2;

                RectF bitmapRect = new RectF(0, 0, originalImage.getBitmap().getWidth(), originalImage.getBitmap().getHeight());
                RectF newRect = new RectF();
                // The saved rotation and then the saved scale are applied about the image's mapped
                // centre, which is re-measured after each step. The final translation moves that
                // centre onto the saved point.
                mMatrix.mapRect(newRect, bitmapRect);

                mMatrix.postRotate(matrixInfo.angle, newRect.centerX(), newRect.centerY());
                mMatrix.mapRect(newRect, bitmapRect);

                mMatrix.postScale(matrixInfo.realScale, matrixInfo.realScale, newRect.centerX(), newRect.centerY());
                mMatrix.mapRect(newRect, bitmapRect);

                mMatrix.postTranslate(centerX - newRect.centerX(), centerY - newRect.centerY());

                adjustImageBounds();
                saveStateToResource();
                oldRecordImage = null;
                return;
            } catch (Exception e) {
                // A parse failure, including a value list longer than nine entries, continues with
                // the legacy fields below.
                e.printStackTrace();
            }
        }

        float scale = 1.0f;
        // scale is targetWidth over originWidth, and stays 1 if either is zero. tx and ty derive
        // the top-left from the saved centre and size, and stay 0 when the centre is 0.
        if (oldRecordImage.targetWidth != 0 && oldRecordImage.originWidth != 0) {
            scale = oldRecordImage.targetWidth / oldRecordImage.originWidth;
        }
        float angle = oldRecordImage.targetAngle;
        float tx = oldRecordImage.targetCenterX == 0 ? 0 : oldRecordImage.targetCenterX - oldRecordImage.targetWidth / 2;
        float ty = oldRecordImage.targetCenterY == 0 ? 0 : oldRecordImage.targetCenterY - oldRecordImage.targetHeight / 2;

        // A record whose scale, angle and offsets are all neutral leaves the fitted matrix
        // untouched.
        if (!(scale == 1f && angle == 0f && tx == 0f && ty == 0f)) {
            mMatrix.setScale(scale, scale, tx / 2, ty / 2);
            mMatrix.postRotate(angle, oldRecordImage.targetWidth / 2, oldRecordImage.targetHeight / 2);
            mMatrix.postTranslate(tx, ty);

            this.mOperationMatrix.reset();
            this.mOperationMatrix.setScale(scale, scale, tx / 2, ty / 2);
            this.mOperationMatrix.postRotate(angle, oldRecordImage.targetWidth / 2, oldRecordImage.targetHeight / 2);
            this.mOperationMatrix.postTranslate(tx, ty);


            saveStateToResource();
        }
        oldRecordImage = null;
    }

    /**
     * Central switch for the shown image. It clears mOperationMatrix and the detection results
     * first, since both belong to the previous image. A null image or bitmap falls back to the
     * placeholder and clears photoItemPath. Otherwise the path follows the image, the fit runs
     * when needReset is set, a saved record is applied and QR positioning starts. Unless the
     * element is cleared, it ends with a re-composite and marks the record dirty.
     */
    private void setOriginalImage(EffectImage image, boolean isPostInvalidate, boolean needReset) {
        if (this.isClear()) {
            return;
        }

        // 设置之前 需要重置变换矩阵
        mOperationMatrix.reset();

        resetDetection();

        originalImage = image;
        if (originalImage == null || originalImage.getBitmap() == null) {
            loadDefaultImage();
            photoItemPath = null;
        } else {
            originalImage.setEffectType(imageElementRes.specially_effect);
            photoItemPath = originalImage.sourcePath;
            if (needReset) {
                fitImageToClip();
            }
            applyOldRecord();
            locateTwoDimensionCode();

        }
        refreshDisplay(isPostInvalidate);

        setEdit(true);
    }


    private void releaseOriginalImage() {
        TemplateImageManager.releaseEffectImage(originalImage.sourcePath, originalImage.effectType);
    }

    /**
     * A null pattern means nothing was found, so a failure dialog is shown on the top activity.
     */
    private void applyFinderPattern(FinderPatternInfo finderPatternInfo) {
        if (finderPatternInfo != null) {
            drawFinderRect(finderPatternInfo);
        } else {
            QrCodeDecoder.showQrFailDialog(IxsatixActivity.getTopActivity());
        }
    }

    private void notifyImageUriChanged(String oldImageUri, String newImageUri) {
        if (changeImageUriListener != null) {
            changeImageUriListener.onImageUriChanged(oldImageUri, newImageUri);
        }
    }

    /**
     * Swaps sources between two slots. Each slot is re-fitted to its own clip, then shared-photo
     * syncing runs for both.
     */
    private void swapImageWith(TemImageElement other) {

        EffectImage tmp = this.originalImage;
        this.setOriginalImage(other.getImage(), true, true);
        other.setOriginalImage(tmp, true, true);
        syncPhoto(other);
    }

    private void drawBorderPoints(Canvas canvas, RectF rect) {
        drawBorderShape(canvas, rect, borderPointPaint, imageElementRes.border_radius);
    }

    /**
     * Stops any snap animation and forgets it, so isAnimation returns false. The default end
     * listener in startAnimation calls this as well.
     */
    private void cancelAnimator() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }

    }

    /**
     * Snaps the image back so it covers clipImageRect. It measures the mapped image bounds,
     * computes the shift that closes any gap on each axis and, if the image is smaller than the
     * clip on either side, the extra zoom needed, then animates these over 200 ms. An image mapped
     * to left 20 gives dx -20; a 300-wide image of full height on a 400-wide clip needs zoom 400 /
     * 300 - 1, about 0.33.
     */
    private void adjustImageBounds() {

        if (originalImage == null || originalImage.getBitmap() == null || originalImage.getBitmap().isRecycled()) {
            return;
        }

        if (this.clipImageRect == null) {
            return;
        }

        RectF rect = new RectF(0, 0, originalImage.getBitmap().getWidth(), originalImage.getBitmap().getHeight());
        this.mMatrix.mapRect(rect);

        saveStateToResource();

        float dy = 0f, dx = 0f;
        /**
         *
         * 在边界 收缩 外面 放大 目标 图片进行 变换 中心点 为 clipImageRect 的中心点
         */
        if (rect.top > this.clipImageRect.top) {
            dy = this.clipImageRect.top - rect.top;
        } else if (rect.bottom < this.clipImageRect.bottom) {
            dy = this.clipImageRect.bottom - rect.bottom;
        }
        if (rect.left > this.clipImageRect.left) {
            dx = this.clipImageRect.left - rect.left;
        } else if (rect.right < this.clipImageRect.right) {
            dx = this.clipImageRect.right - rect.right;
        }

        // max is the zoom beyond 1 that makes the shorter side match the clip. It stays 0 when the
        // image already covers both sides.
        float max = 0;
        // 如果某一边短于 裁剪框 则小倍数放大到裁剪框相同大小
        if (rect.width() < this.clipImageRect.width() || rect.height() < this.clipImageRect.height()) {
            max = Math.max(this.clipImageRect.width() / rect.width(), this.clipImageRect.height() / rect.height()) - 1;
        }

        // Already covering the clip, so no animation is started.
        if (dy == 0 && dx == 0 && max <= 0) {
            return;
        }

        cancelAnimator();

        PropertyValuesHolder offsetYProperty = PropertyValuesHolder.ofFloat("vertical", 0, dy);
        PropertyValuesHolder offsetXProperty = PropertyValuesHolder.ofFloat("horizontal", 0, dx);
        PropertyValuesHolder scaleProperty = PropertyValuesHolder.ofFloat("zoomTo", 0, max);
        startAnimation(new ValueAnimator.AnimatorUpdateListener() {

            private float lastVertical;
            private float lastHorizontal;
            private float lastZoom;

            // Applies per-frame deltas from the animated totals. While the scale is above 1, the
            // previous frame's scale is undone, the new one is applied about the clip centre, and
            // the frame's translation is not applied. Otherwise only the shift since the last
            // frame is applied.
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float vertical = (float) animation.getAnimatedValue("vertical");
                float horizontal = (float) animation.getAnimatedValue("horizontal");
                float zoom = (float) animation.getAnimatedValue("zoomTo");

                float dx = horizontal - this.lastHorizontal;
                float dy = vertical - this.lastVertical;

                float scale = zoom + 1;
                if (scale > 1) {
                    // 先撤销上一帧的缩放，再应用当前缩放
                    scaleBy(1 / (this.lastZoom + 1), 0.5f, 0.5f);
                    scaleBy(scale, 0.5f, 0.5f);
                } else if (dx != 0 || dy != 0) {
                    translateBy(dx, dy);
                }

                refreshDisplay(true);
                this.lastVertical = vertical;

                this.lastHorizontal = horizontal;

                this.lastZoom = zoom;

            }
        }, null, offsetYProperty, offsetXProperty, scaleProperty);
    }

    /**
     * A tap on a slot with an image opens it for editing. An empty slot is handed to the parent as
     * the one waiting for an image.
     */
    private void dispatchFocusChange() {
        if (this.originalImage != null) {
            parentView.showFocusElement(this);
        } else {
            parentView.setPendingImageElement(this);
        }

    }

    /**
     * Decodes off the main thread while a loading hint shows, then applies the first result on the
     * view's thread.
     */
    private void detectTdcPositions(final Bitmap image) {
        parentView.showHint(IxsatixApplication.getContext().getString(R.string.tool_loading_hint));
        TaskExecutor.getInstance().execute("findTdcPositions", "image-element", new Runnable() {
            @Override
            public void run() {
                finderPatternInfoList = QrCodeDecoder.decodeQrCode(image);
                parentView.hideHint();
                // applyFinderPattern runs on the view's thread, since that call may show a
                // dialog.
                parentView.post(new Runnable() {
                    @Override
                    public void run() {
                        applyFinderPattern(nextFinderPattern());
                    }
                });
            }
        });

    }

    /**
     * Builds a square around the detected code and animates the image so that square fills the
     * clip. Each finder centre lies 3.5 modules inside the code's edge, so the span between two
     * centres plus 7 modules plus a 12 dp margin gives the side. For top-left x 100, top-right x
     * 300, module 4 and a 24 px margin: side = 200 + 28 + 24 = 252, left = 100 - 14 - 12 = 74.
     */
    private void drawFinderRect(final FinderPatternInfo finderPatternInfo) {
        if (isAnimation()) {
            return;
        }
        // The margin, converted to pixels, is added to the side; half of it is subtracted from the
        // corner so the border is split evenly.
        int oversize = DensityUtils.dpToPx(IxsatixApplication.getContext(), 12);
        if (finderPatternInfo.getTopLeft() != null && finderPatternInfo.getTopRight() != null) {
            int circleSize = (int) (finderPatternInfo.getTopRight().getX() - finderPatternInfo.getTopLeft().getX() + 7 * finderPatternInfo.getTopLeft().getEstimatedModuleSize() + oversize);
            animateToRect((finderPatternInfo.getTopLeft().getX() - 7.0f * finderPatternInfo.getTopLeft().getEstimatedModuleSize() / 2) - oversize / 2f, finderPatternInfo.getTopLeft().getY() - 7.0f * finderPatternInfo.getTopLeft().getEstimatedModuleSize() / 2 - oversize / 2f, circleSize, circleSize);
        } else if (finderPatternInfo.getTopLeft() != null && finderPatternInfo.getBottomLeft() != null) {
            int circleSize = (int) (finderPatternInfo.getBottomLeft().getY() - finderPatternInfo.getTopLeft().getY() + 7 * finderPatternInfo.getTopLeft().getEstimatedModuleSize() + oversize);
            animateToRect((finderPatternInfo.getTopLeft().getX() - 7.0f * finderPatternInfo.getTopLeft().getEstimatedModuleSize() / 2) - oversize / 2f, finderPatternInfo.getTopLeft().getY() - 7.0f * finderPatternInfo.getTopLeft().getEstimatedModuleSize() / 2 - oversize / 2f, circleSize, circleSize);
        } else if (finderPatternInfo.getTopRight() != null && finderPatternInfo.getBottomLeft() != null) {
            int circleSize = (int) (finderPatternInfo.getTopRight().getX() - finderPatternInfo.getBottomLeft().getX() + 7 * finderPatternInfo.getBottomLeft().getEstimatedModuleSize() + oversize);
            animateToRect((finderPatternInfo.getBottomLeft().getX() - 7.0f * finderPatternInfo.getBottomLeft().getEstimatedModuleSize() / 2) - oversize / 2f, finderPatternInfo.getTopRight().getY() - 7.0f * finderPatternInfo.getBottomLeft().getEstimatedModuleSize() / 2 - oversize / 2f, circleSize, circleSize);
        }
    }

    /**
     * Resets mMatrix to a scale that makes the given square as wide as clipImageRect, then
     * animates a shift by minus the square's scaled corner so that the square lands at the clip's
     * origin.
     */
    private void animateToRect(float left, float top, float width, float height) {
        RectF sourceRect = new RectF(left, top, left + width, top + height);
        mMatrix.reset();
        float scale = this.clipImageRect.width() / sourceRect.width();
        mMatrix.postScale(scale, scale);
        this.mMatrix.mapRect(sourceRect);

        saveStateToResource();

        final PropertyValuesHolder offsetYProperty = PropertyValuesHolder.ofFloat("X", 0, sourceRect.left);

        final PropertyValuesHolder scaleProperty = PropertyValuesHolder.ofFloat("Y", 0, sourceRect.top);

        startAnimation(new ValueAnimator.AnimatorUpdateListener() {

            private float lastX;
            private float lastY;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue("X");
                float y = (float) animation.getAnimatedValue("Y");

                // Deltas are the last value minus the current one, so over the animation the image
                // moves by minus the scaled left and top in total.
                float dx = this.lastX - x;
                float dy = this.lastY - y;

                translateBy(dx, dy);

                refreshDisplay(true);
                this.lastX = x;
                this.lastY = y;
            }
        }, null, offsetYProperty, scaleProperty);
    }


    /**
     * Builds and starts the animator on the view's thread, with a 200 ms ease-in-out curve.
     * valueAnimator stays null until the posted runnable runs. When no listener is given, a
     * default one clears valueAnimator at the end so isAnimation turns false.
     */
    private void startAnimation(final ValueAnimator.AnimatorUpdateListener updateListener,
                                final Animator.AnimatorListener listener, final PropertyValuesHolder... holders) {
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Animator.AnimatorListener defaultListener = listener == null ? new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cancelAnimator();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                } : listener;
                // Any animator assigned earlier is replaced here without being cancelled. Callers
                // such as adjustImageBounds cancel it first.
                valueAnimator = ValueAnimator.ofPropertyValuesHolder(holders);
                valueAnimator.setDuration(200);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                valueAnimator.addUpdateListener(updateListener);
                valueAnimator.addListener(defaultListener);

                if (valueAnimator != null && !valueAnimator.isStarted() && !valueAnimator.isRunning()) {
                    valueAnimator.start();
                }
            }
        });

    }

    /**
     * Returns results round-robin, so repeated calls cycle through several detected codes. With
     * three results the index goes 0, 1, 2, 0. It returns null when there are no results.
     */
    private FinderPatternInfo nextFinderPattern() {
        FinderPatternInfo ret = null;
        if (finderPatternInfoList != null && finderPatternInfoList.size() > tdcInfoIndex) {
            ret = finderPatternInfoList.get(tdcInfoIndex);
            // Advances the index and wraps it round the list size.
            tdcInfoIndex = ++tdcInfoIndex % finderPatternInfoList.size();
        }
        return ret;
    }

    /**
     * Discards detection results and restarts the cycle at the first one. setOriginalImage calls
     * it when the image changes.
     */
    private void resetDetection() {
        tdcInfoIndex = 0;
        if (finderPatternInfoList != null) {
            finderPatternInfoList.clear();
        }
        finderPatternInfoList = null;
    }

    /**
     * Stretches the mask independently on each axis to the clip size: a 100 by 100 mask on a 400
     * by 200 clip is scaled by 4 horizontally and 2 vertically. It needs a non-null bitmap and an
     * already sized clipImageRect.
     */
    private void setOverlapImage(Bitmap overlapImage) {
        this.overlapImage = overlapImage;
        overlapImageMatrix.reset();
        float scaleX = this.clipImageRect.width() / (float) this.overlapImage.getWidth();
        float scaleY = this.clipImageRect.height() / (float) this.overlapImage.getHeight();
        overlapImageMatrix.postScale(scaleX, scaleY);
        refreshDisplay(true);
    }

    /**
     * Placeholder drawing for a slot without an image, straight onto the view canvas inside
     * mContentByMatrix. QR slots and small slots get one centred icon over a filled background.
     * Larger slots tile the icon over the area inside a layer, which the overlap mask then trims
     * with DST_IN. Drawing ends with the dashed outline.
     */
    private void drawImageContent(Canvas canvas) {

        if (defalutImage != null && mContentByMatrix != null) {

            canvas.save();

            Path path = new Path();

            String border_radius = imageElementRes.border_radius;

            // Only radii other than "0px" and "0.5px" round the clip. The oval case is drawn by
            // drawOval further down.
            if (border_radius != null && border_radius.equals("0.5px")) {
                path.addRect(mContentByMatrix, Path.Direction.CCW);
            } else if (border_radius != null && border_radius.equals("0px")) {
                path.addRect(mContentByMatrix, Path.Direction.CCW);
            } else {
                float borderRadius = ValueParser.parseFloat(imageElementRes.border_radius);
                path.addRoundRect(mContentByMatrix, borderRadius, borderRadius, Path.Direction.CCW);
            }
            canvas.clipPath(path);


            // 二维码无图不放大
            if (isQrcode() || (this.mOriginalRect.width() < 630) || (this.mOriginalRect.height() < 630)) {

                // The destination starts as the middle half of the slot, then its height is
                // trimmed to the icon's aspect. A 400 by 400 slot becomes 200 by 200; a 100 by 50
                // icon gives targetHeight 100, so 50 is cut from both top and bottom.
                defalutImageDstRect.set(this.mContentByMatrix);
                defalutImageDstRect.inset(defalutImageDstRect.width() * 0.25f,
                        defalutImageDstRect.height() * 0.25f);
                float targetHeight = defalutImageRect.height() / (defalutImageRect.width() / defalutImageDstRect.width());
                float deltaiHeight = defalutImageDstRect.height() - targetHeight;
                defalutImageDstRect.inset(0, deltaiHeight / 2f);


                if (border_radius != null && border_radius.equals("0.5px")) {
                    canvas.drawOval(mContentByMatrix, defalutImagePaint);
                } else {
                    canvas.drawRect(mContentByMatrix, defalutImagePaint);
                }
                canvas.drawBitmap(defalutImage, defalutImageRect, defalutImageDstRect, defalutImagePaint);

            } else {
                defalutImageDstRect.set(defalutImageRect);

                int saveCount;

                saveCount = canvas.saveLayer(mContentByMatrix, defalutImagePaint, Canvas.ALL_SAVE_FLAG);

                canvas.drawRect(mContentByMatrix, defalutImagePaint);

                // 按区块长宽平铺默认图
                int xCounts = (int) Math.ceil(mContentByMatrix.height() / (defalutImageDstRect.height()));
                // xCounts counts rows and yCounts columns, rounded up so the last partial tile is
                // drawn and clipped. A 500-high slot with 200-high tiles draws 3 rows.
                int yCounts = (int) Math.ceil(mContentByMatrix.width() / (defalutImageDstRect.width()));

                for (int i = 0; i < xCounts; i++) {
                    for (int j = 0; j < yCounts; j++) {

                        float left = mContentByMatrix.left + j * defalutImageDstRect.width();

                        float top = mContentByMatrix.top + i * defalutImageDstRect.height();

                        defalutImageDstRect.offsetTo(left, top);

                        canvas.drawBitmap(defalutImage, defalutImageRect, defalutImageDstRect,
                                defalutImagePaint);
                    }
                }

                // The mask keeps the tiles only where the slot shape is opaque, inside the layer
                // saved above.
                if (overlapImage != null) {
                    defalutImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(overlapImage, null, mContentByMatrix, defalutImagePaint);
                    defalutImagePaint.setXfermode(null);
                }
                canvas.restoreToCount(saveCount);
            }

            canvas.restore();

            this.drawBorderPoints(canvas, mContentByMatrix);
        }
    }


    /**
     * Builds a fresh ARGB bitmap the size of clipImage, draws the source through mMatrix, then
     * applies the overlap with DST_IN so only pixels under opaque mask areas remain.
     */
    private void compositeClipImage() {

        if (clipImage == null || isClear()) {
            return;
        }

        clipPaint.reset();
        clipPaint.setStyle(Paint.Style.FILL);
        clipPaint.setAntiAlias(true);
        clipPaint.setFilterBitmap(true);
        clipPaint.setStrokeJoin(Paint.Join.ROUND);
        clipPaint.setStrokeCap(Paint.Cap.ROUND);

        // Drawing into a new bitmap, rather than into clipImage, lets the old bitmap stay valid
        // until the swap at the end.
        Bitmap compositeBitmap = Bitmap.createBitmap(clipImage.getWidth(), clipImage.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(compositeBitmap);
        canvas.drawColor(0x00000000);

        if (originalImage != null && originalImage.getBitmap() != null) {
            canvas.drawBitmap(originalImage.getBitmap(), mMatrix, clipPaint);
        }
        if (overlapImage != null && !overlapImage.isRecycled()) {
            clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(overlapImage, overlapImageMatrix, clipPaint);
            clipPaint.setXfermode(null);
        }
        // The old bitmap is recycled only after its replacement is complete. Callers reach this
        // through the synchronized refreshDisplay, and draw takes the same lock.
        clipImage.recycle();
        clipImage = compositeBitmap;
    }

    /**
     * Change in degrees of the line between the two fingers since the last event. A line at 10
     * degrees before and 25 now gives 15.
     */
    private float getAngleDelta(float x1, float y1, float x2, float y2) {
        float fromDegrees = angleBetween(lastPoints[0], lastPoints[1], currentPoints[0],
                currentPoints[1]);
        float toDegrees = angleBetween(x1, y1, x2, y2);
        return (toDegrees - fromDegrees);
    }

    /**
     * Runs only for slots whose share_photo is positive, asking the parent to sync this slot's
     * image.
     */
    private void sharePhotoIfNeeded() {
        if (imageElementRes.share_photo > 0) {
            parentView.syncImageElement(this);
        }
    }

    private void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Runs sharing on a background task. It is skipped only when there is no other slot and this
     * slot's share_photo is 0.
     */
    private void syncPhoto(final TemImageElement other) {
        /**
         * 如果同步互换图片  或者只同步自己图片
         */
        if (!(other == null && imageElementRes.share_photo == 0)) {
            TaskExecutor.getInstance().execute("synPhotoImg", "iamge-element", new Runnable() {
                @Override
                public void run() {
                    sharePhotoIfNeeded();
                    if (other != null) {
                        other.sharePhotoIfNeeded();
                    }
                }
            });
        }
    }

    /**
     * Single-finger drag. The image pans by the finger's movement since the last applied point.
     */
    private void handleSingleTouchMove(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);

        float dist = GeometryUtils.distanceBetween(x, y, lastPoints[0], lastPoints[1]);
        // While a tap is still possible, moves inside the touch slop are ignored.
        if (isOpenFocus && dist < mTouchSlop) {
            return;
        }

        // Any move over 2 pixels pans the image, ends the tap, and moves the reference point, so
        // the next pan is relative to here.
        if (dist > 2) {
            translateBy(x - lastPoints[0], y - lastPoints[1]);

            refreshDisplay(true);

            isOpenFocus = false;
            isMatrixProcess = true;

            lastPoints[0] = x;
            lastPoints[1] = y;

            setEdit(true);
        }
    }

    /**
     * A polygon is built only when the resource gives elementPoint and the parent has a
     * background.
     */
    private void initTemPathElement() {
        if (imageElementRes.elementPoint != null && this.parentView.getTemBackground() != null) {
            temPathElement = new PolygonShape(this.parentView.getTemBackground().mOriginalRect, mOriginalRect, imageElementRes.elementPoint);
        }
    }

    /**
     * Outlines the polygon when there is one, otherwise the slot's rectangle, oval or rounded
     * shape.
     */
    public void drawFocusBorder(Canvas canvas, Paint borderPaintTmp) {

        if (temPathElement != null) {

            temPathElement.draw(canvas, borderPaintTmp);
        } else {
            String border_radius = imageElementRes.border_radius;
            drawBorderShape(canvas, this.mContentByMatrix, borderPaintTmp, border_radius);
        }
    }


    /**
     * Outline shape by radius: "0.5px" draws an oval, "0px" a rectangle, and anything else a
     * rounded rectangle whose radius comes from ValueParser.
     */
    private void drawBorderShape(Canvas canvas, RectF rect, Paint borderPaintTmp, String borderRadius) {
        if (borderRadius != null && borderRadius.equals("0.5px")) {
            canvas.drawOval(rect, borderPaintTmp);
        } else if (borderRadius != null && borderRadius.equals("0px")) {
            canvas.drawRect(rect, borderPaintTmp);
        } else {
            float border_radius = ValueParser.parseFloat(imageElementRes.border_radius);
            canvas.drawRoundRect(rect, border_radius, border_radius, borderPaintTmp);
        }
    }

    /**
     * Rotates and re-composites, then snaps back so that a non-square image still covers the clip
     * after the quarter turn.
     */
    public void angle90Rotate() {
        this.rotateBy(90);
        this.refreshDisplay(true);
        this.adjustImageBounds();

        this.setEdit(true);
    }

    /**
     * With an image, the composited clipImage is drawn through buildControlMatrix while holding
     * the element lock. Without one, the placeholder path draws directly.
     */
    @Override
    public void draw(Canvas canvas) {
        if (this.isClear()) {
            return;
        }

        if (originalImage != null && clipImage != null && mContentByMatrix != null) {
            synchronized (this) {
                canvas.drawBitmap(clipImage, buildControlMatrix(mContentByMatrix), paint);
            }

        } else {
            this.drawImageContent(canvas);
        }

        super.draw(canvas);
    }

    /**
     * Frees what this element holds. The polygon is released last.
     */
    @Override
    public void clear() {
        super.clear();
        // The cached effect image is released by path and effect type before the reference is
        // dropped.
        if (originalImage != null) {
            TemplateImageManager.releaseEffectImage(originalImage.sourcePath, originalImage.effectType);
            originalImage = null;
        }

        if (this.clipImage != null) {
            this.clipImage.recycle();
            clipImage = null;
        }

        // The overlap bitmap may be shared through the template cache, so only the reference is
        // dropped.
        if (overlapImage != null) {
            overlapImage = null;
        }

        resetDetection();
        if (temPathElement != null) {
            temPathElement.release();
        }
    }

    /**
     * Queues the one-time background load once layout has produced mContentByMatrix.
     */
    @Override
    public void updata() {
        super.updata();

        if (this.mContentByMatrix != null) {
            loadThreadLocalImage();
        }
    }

    /**
     * With a polygon, the hit test uses its shape. Otherwise the point must lie inside the slot
     * and, when an image is composited, land on a non-zero pixel of clipImage, so taps in
     * masked-out corners pass through to other nodes.
     */
    @Override
    public boolean isTouch(float x, float y) {
        if (temPathElement != null) {
            return temPathElement.contains(x, y);
        }
        // Points outside clipImage's bounds miss, which covers rounding at the slot's edges.
        if (this.mContentByMatrix.contains(x, y)) {
            if (isHasPhoto()) {
                if (this.clipImage != null) {
                    int i = (int) (x - this.mContentByMatrix.left);
                    int j = (int) (y - this.mContentByMatrix.top);
                    if (i >= 0 && i < this.clipImage.getWidth() && j >= 0
                            && j < this.clipImage.getHeight()) {
                        return this.clipImage.getPixel(i, j) != 0;
                    }
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Gesture state machine. DOWN starts a drag and a possible tap, a second finger switches to
     * pinch, and MOVE applies the active mode only when an image is present. UP and POINTER_UP
     * either open editing on a tap, swap with another slot, or snap the image to cover the clip.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastPoints[0] = x;
                lastPoints[1] = y;

                operationMode = 2;
                isOpenFocus = true;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                operationMode = 3;

                lastPoints[0] = event.getX(0);
                lastPoints[1] = event.getY(0);
                currentPoints[0] = event.getX(1);
                currentPoints[1] = event.getY(1);

                lastLength = GeometryUtils.distance(currentPoints, lastPoints);
                break;
            case MotionEvent.ACTION_MOVE:
                if (originalImage == null) {
                    break;
                }

                if (operationMode == 2) {
                    handleSingleTouchMove(event);
                } else if (operationMode == 3) {
                    handleTwoFingerTouch(event);
                }
                break;
            // A tap that ends inside this slot opens editing. The case then falls into POINTER_UP
            // for the common cleanup.
            case MotionEvent.ACTION_UP:
                if (isOpenFocus && isTouch(x, y)) {
                    // 进入 编辑页面
                    dispatchFocusChange();
                }
                // fall through
            case MotionEvent.ACTION_POINTER_UP:
                // trySwitchFocus runs first. The snap follows only when no swap happened and the
                // gesture was a drag rather than a tap.
                if (operationMode == 2) {
                    if (!trySwitchFocus(x, y) && !isOpenFocus) {
                        adjustImageBounds();
                    }

                } else if (operationMode == 3) {
                    adjustImageBounds();
                }

                operationMode = 0;
                break;
        }

    }

    /**
     * Two-finger step. Rotation is not applied to video sources, but the step still counts as a
     * move. The finger positions are always stored for the next step, while the spacing is stored
     * only when a scale is applied.
     */
    private void handleTwoFingerTouch(MotionEvent event) {
        float degrees = getAngleDelta(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        boolean isMove = false;
        if (Math.abs(degrees) > 0) {
            if (!MediaUtils.isVideoPath(this.originalImage.sourcePath)) {
                this.rotateBy(degrees);
            }
            isOpenFocus = false;
            isMatrixProcess = true;
            isMove = true;
        }
        float length = GeometryUtils.distanceBetween(event.getX(1), event.getY(1), event.getX(0), event.getY(0));
        // Scales only when the spacing changed by more than 2 pixels, by its ratio to the last
        // applied spacing: 300 after 200 scales by 1.5. Smaller changes build up until they pass
        // the threshold.
        if (Math.abs(length - lastLength) > 2) {
            this.scaleBy(length / lastLength, 0.5f, 0.5f);
            isOpenFocus = false;
            isMatrixProcess = true;
            isMove = true;
            lastLength = length;
        }
        lastPoints[0] = event.getX(0);
        lastPoints[1] = event.getY(0);
        currentPoints[0] = event.getX(1);
        currentPoints[1] = event.getY(1);
        if (isMove) {
            this.refreshDisplay(true);
        }

        setEdit(true);
    }

    @Override
    public void onNotify(Matrix matrix) {
        super.onNotify(matrix);

        /***
         * 可见区域变化后 刷新透明区域的位置
         */
        updateTemPathMatrix();
    }

    /**
     * Meaningful only for slots that have a polygon.
     */
    public Path getFocusPath() {

        return temPathElement.getPath();
    }

    /**
     * Copies the current rotation and mMatrix into the resource so that initElement can restore
     * them. mOperationMatrix is not stored here.
     */
    private void saveStateToResource() {
        if (imageElementRes != null) {
            this.imageElementRes.degree = currentDegree;
            imageElementRes.matrix = new Matrix(this.mMatrix);
        }
    }

    public RectF getParentViewRect() {
        return parentViewRect;
    }

    public boolean isAnimation() {
        return valueAnimator != null;
    }

    public boolean isHasPhoto() {
        return this.originalImage != null;
    }

    public boolean isHasVideo() {
        if (this.originalImage != null) {
            return MediaUtils.isVideoPath(originalImage.sourcePath);
        }
        return false;
    }

    @Override
    public TemplateDetailsResource.Element getResource() {
        return imageElementRes;
    }

    /**
     * Serialises placement for saving, and recomputes it only when isEdit is set, which includes
     * the first call. Entries 2 and 5 of mOperationMatrix are replaced by the image centre's
     * offset from the clip centre, scaled to original-template pixels, so the record does not
     * depend on screen size; applyOldRecord reverses this.
     */
    public ImageRecord getRecordImage() {

        if (currentImageRecord == null) {
            currentImageRecord = new ImageRecord();
            isEdit = true;
        }

        // 编辑状态
        if (isEdit) {
            // Without a loaded bitmap, the previous matrixValues are kept, and only the path below
            // is refreshed.
            isEdit = false;
            if (originalImage != null && originalImage.getBitmap() != null) {

                float bw = originalImage.getBitmap().getWidth();
                float bh = originalImage.getBitmap().getHeight();
                float[] mappedPoints = new float[]{0, 0, bw, 0, bw, bh, 0, bh};
                mMatrix.mapPoints(mappedPoints);

                // midLeft is the midpoint of the first two mapped corners and midBottom the
                // midpoint of the last two. Their midpoint is the mapped image centre, even under
                // rotation.
                float[] midLeft = GeometryUtils.midpoint(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3]);
                float[] midBottom = GeometryUtils.midpoint(mappedPoints[4], mappedPoints[5], mappedPoints[6], mappedPoints[7]);

                float[] center = GeometryUtils.midpoint(midLeft[0], midLeft[1], midBottom[0], midBottom[1]);

                // 平移与模板的宽度竖直缩放比例
                float[] values = new float[9];
                mOperationMatrix.getValues(values);
                StringBuilder sb = new StringBuilder();

                for (int index = 0; index < values.length; index++) {
                    if (index == 2) {//x轴平移
                        float baseScaleX = mOriginalRect.width() * 1.0f / clipImageRect.width();
                        // A centre at x 250 on a 400-wide clip with an original width of 1200 is
                        // stored as (250 - 200) * 3 = 150.
                        sb.append((center[0] - clipImageRect.width() / 2) * baseScaleX);
                    } else if (index == 5) {//y轴平移
                        float baseScaleY = mOriginalRect.height() * 1.0f / clipImageRect.height();
                        sb.append((center[1] - clipImageRect.height() / 2) * baseScaleY);
                    } else {
                        sb.append(values[index]);
                    }

                    if (index != values.length - 1) {
                        sb.append(",");
                    }
                }

                currentImageRecord.matrixValues = sb.toString();
            }
        }
        // The path is refreshed on every call, even when the matrix is not rebuilt.
        this.currentImageRecord.originImagePath = this.photoItemPath;

        return currentImageRecord;
    }

    public String getImagePath() {
        return photoItemPath;
    }

    /**
     * Replaces the source when the path differs from the current one. The previous cache entry is
     * released only when isRelease is set. The listener receives the old and new paths, then share
     * syncing runs.
     */
    public void setImage(String imagePath, boolean isRelease, boolean isPostInvalidateEnable, boolean needReset) {
        this.isPostInvalidateEnable = isPostInvalidateEnable;

        // Nothing happens when the new path and the current image are both null.
        if (imagePath != null || this.originalImage != null) {
            if (this.photoItemPath == null || !photoItemPath.equals(imagePath)) {

                if (this.originalImage != null) {
                    // 释放原先资源
                    if (isRelease) {
                        this.releaseOriginalImage();
                    }
                }
                String originImagePath = this.photoItemPath;
                this.photoItemPath = imagePath;
                imageElementRes.photoItemPath = imagePath;
                this.setOriginalImage(loadOriginalImage(this.photoItemPath), isPostInvalidateEnable, needReset);

                notifyImageUriChanged(originImagePath, imagePath);

                this.syncPhoto(this);
            }
        }
    }

    /**
     * Grows or shrinks the polygon by interval. The mask and screen placement are rebuilt only
     * once the image load has started, since before that loadClipImage builds them.
     */
    @Override
    public void setInterval(float interval) {
        if (this.isClear()) {
            return;
        }
        if (temPathElement != null) {
            temPathElement.expand(interval);
            if (isInitLocalImage) {
                refreshOverlap();
                updateTemPathMatrix();
            }
        }
    }

    /**
     * Returns the polygon's vertices as fractions of the image's mapped bounds, 0 to 1 on each
     * axis: background matrix, shift by the image's top-left, then divide by its size. It expects
     * a polygon to exist.
     */
    public List<float[]> getTextureUnitPoints() {
        if (this.originalImage == null) {
            return new ArrayList<>();
        }

        Bitmap bitmap = this.originalImage.getBitmap();
        if (bitmap == null) {
            return new ArrayList<>();
        }
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.mMatrix.mapRect(rectF);

        saveStateToResource();

        // The background matrix brings the vertices to screen space before they are made relative
        // to the image.
        Matrix matrix = new Matrix(this.parentView.getTemBackground().mMatrix);

        matrix.postTranslate(-rectF.left, -rectF.top);

        List<float[]> points = GeometryUtils.copyPoints(this.temPathElement.vertices);

        for (float[] data : points) {
            matrix.mapPoints(data);
            data[0] = data[0] / rectF.width();
            data[1] = data[1] / rectF.height();
        }

        // The list shifts one place per completed quarter turn, forward for positive and backward
        // for negative angles. At 180 degrees the last two vertices move to the front; at 95 only
        // one moves.
        if (currentDegree > 0) {
            for (int i = 90; i <= currentDegree; i += 90) {
                points.add(0, points.remove(points.size() - 1));
            }

        } else if (currentDegree < 0) {

            for (int i = -90; i >= currentDegree; i -= 90) {
                points.add(points.remove(0));
            }
        }


        return points;
    }

    public boolean isOpenVoice() {
        return isOpenVoice;
    }

    public void switchVolume() {
        isOpenVoice = !isOpenVoice;
    }

    public EffectImage getImage() {
        return originalImage;
    }

    /**
     * Scales about the clip centre, then snaps back so that zooming out cannot expose the slot's
     * background.
     */
    public void zoomOperation(float scaleFactor) {
        this.scaleBy(scaleFactor, 0.5f, 0.5f);
        this.adjustImageBounds();
        this.refreshDisplay(true);
        this.setEdit(true);
    }

    public void setChangeImageUriListener(ChangeImageUriListener changeImageUriListener) {
        this.changeImageUriListener = changeImageUriListener;
    }

    /**
     * Draws into an export canvas at the rect from calculationExportImageDrawRect. The canvas
     * matrix is replaced for the bitmap and restored before the border is drawn.
     */
    @Override
    public void exportImage(Canvas canvas) {
        super.exportImage(canvas);

        RectF rect = calculationExportImageDrawRect(canvas);
        // If nothing has been loaded yet, the clip image is built synchronously on the calling
        // thread.
        if (clipImage == null) {
            this.loadClipImage();
        }

        if (this.clipImage != null) {
            canvas.save();
            canvas.setMatrix(buildControlMatrix(rect));
            canvas.drawBitmap(clipImage, 0, 0, paint);
            canvas.restore();
        }

        this.drawBorder(canvas, rect);
    }

    /**
     * Draws the template's export border only when the resource defines border_color.
     */
    private void drawBorder(Canvas canvas, RectF rect) {
        if (this.borderPaint != null) {
            String border_radius = imageElementRes.border_radius;
            this.drawBorderShape(canvas, rect, this.borderPaint, border_radius);
        }
    }


    // 是否允许自动定位二维码
    public void enableQRCodeLocate(boolean isQRCodeLocateEnable) {
        this.isQRCodeLocateEnable = isQRCodeLocateEnable;
    }

    public boolean isPostInvalidateEnable() {
        return isPostInvalidateEnable;
    }

    /**
     * isInitLocalImage makes sure the background load is queued only once per element. An element
     * cleared before the task runs exits inside the task.
     */
    public void loadThreadLocalImage() {
        if (this.isInitLocalImage) {
            return;
        }
        this.isInitLocalImage = true;

        TaskExecutor.getInstance().execute("loadImg", "image-element", new Runnable() {
            @Override
            public void run() {

                if (isClear()) {
                    return;
                }
                TemImageElement.this.loadClipImage();
            }
        });

    }

    /**
     * A slot counts as a QR slot only when is_qrcode is exactly "1".
     */
    public boolean isQrcode() {
        return imageElementRes.is_qrcode != null && imageElementRes.is_qrcode.equals("1");
    }

    /**
     * When results already exist, each call moves to the next detected code. Otherwise detection
     * runs once in the background on the current bitmap.
     */
    public void locateTwoDimensionCode() {

        if (!isQRCodeLocateEnable) {
            return;
        }
        if (isQrcode()) {
            if (this.finderPatternInfoList != null) {
                applyFinderPattern(nextFinderPattern());
            } else {
                if (originalImage != null && originalImage.getBitmap() != null) {
                    this.detectTdcPositions(originalImage.getBitmap());
                }
            }
        }
    }

    public PolygonShape getTemPathElement() {
        return temPathElement;
    }

    /**
     * Notified by setImage with the previous path, which may be null, and the new path.
     */
    public interface ChangeImageUriListener {

        void onImageUriChanged(String originImageUri, String afterImageUri);

    }

}

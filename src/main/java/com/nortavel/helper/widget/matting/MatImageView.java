/*
 * Provides an image view in which the user cuts a subject out of a picture, keeping the result as
 * an ARGB bitmap with transparent areas. loadPicture decodes the file on a worker task and
 * downscales it toward the view size, unless a full-size copy keyed by the file's Md5Utils.fileMd5
 * value is already cached. initBitmap then posts the first composite to the main thread. Touches
 * are mapped from view to bitmap coordinates and handled by mode. In region mode a closed loop
 * becomes a mask handed to AlphaMatter; in one-key mode a tap flood-fills a colour region away; in
 * wipe mode strokes erase pixels. Worker results come back through UiHandler, which redraws and
 * notifies the MattingCallback, while bitmapHistory, pathHistory and strokes back undo.
 */
package com.nortavel.helper.widget.matting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.video.R;
import com.nortavel.helper.widget.util.FileCacheUtil;
import com.nortavel.helper.widget.util.Md5Utils;
import com.nortavel.helper.widget.util.MotionActions;
import com.nortavel.helper.widget.zoom.PinchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class MatImageView extends PinchImageView {

    /**
     * Chooses how touches are handled: MODE_MAT_ROI, MODE_MAT_ONEKEY or MODE_MAT_WIPE. setMode
     * accepts other values too, except 3, which it ignores.
     */
    private int mode = MODE_MAT_ROI;
    /**
     * True once the current region or wipe path has its first point, so later moves extend the
     * path instead of restarting it.
     */
    private boolean isPathStarted;
    private UiHandler handler;
    /**
     * srcBitmap is the working cut-out that every operation edits. baseBitmap is a blank
     * transparent bitmap of the same size. displayBitmap is rebuilt from the two, plus region
     * strokes, each time the picture is shown.
     */
    private Bitmap srcBitmap, displayBitmap,baseBitmap;
    private Path currentPath;
    /**
     * Copies of currentPath taken at each unclosed region stroke's ACTION_UP, so undo can step the
     * selection back one stroke at a time.
     */
    private Vector<Path> pathHistory;
    /**
     * Snapshots of srcBitmap taken before each destructive edit, capped at 50 by pushHistory.
     * recycleBitmap refuses to recycle anything still in this list.
     */
    private Vector<Bitmap> bitmapHistory;
    private Paint fillPaint,strokePaint,erasePaint;
    private float lastX,lastY;
    /**
     * Recomputed as BASE_STROKE_WIDTH times the bitmap-to-screen scale on every mapPointToBitmap
     * call, so strokes keep the same on-screen thickness at any zoom.
     */
    private int strokeWidth = BASE_STROKE_WIDTH;
    /**
     * Current on-screen bounds of the image, kept up to date by the listener installed in
     * setupMatrixListener and read by mapPointToBitmap.
     */
    private RectF imageRect = new RectF();
    private MattingCallback listener;
    private PreviewWindow previewWindow;
    private String savePath;
    private long lastTouchTime;
    /**
     * Set when a region refinement is handed to a worker and cleared when UiHandler gets message 0
     * or 1. Touches other than ACTION_DOWN are dropped while it is set.
     */
    private volatile boolean isRefining;

    /**
     * Directory for full-size copies of saved mattes. It is static, so every instance shares it,
     * and init replaces it with the app's external files directory when that is available.
     */
    private static String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hlg_download/TTXS/temp/";

    public MatImageView(Context context) {
        super(context);
        init();
    }

    public MatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Gives a transparent ARGB_8888 bitmap with the same size as the given one.
     */
    private Bitmap createBlankBitmap(Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * All three paints use round joins and caps, and a corner effect whose radius equals the
     * stroke width, so fast strokes come out as smooth, thick lines.
     */
    private Paint createPaint(int color, Paint.Style style, int alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND); // 设置外边缘
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置圆形画笔
        // The radius is fixed at creation; applyStrokeStyle replaces this effect whenever
        // strokeWidth changes.
        paint.setPathEffect(new CornerPathEffect(strokeWidth));
        return paint;
    }

    private static final int MODE_MAT_ROI = 0;
    private static final int MODE_MAT_ONEKEY = 1;
    private static final int MODE_MAT_WIPE = 2;
    /**
     * Stroke width in bitmap pixels at a scale of 1. For example, at a scale of 2.5,
     * mapPointToBitmap sets strokeWidth to 100.
     */
    private static final int BASE_STROKE_WIDTH = 40;
    /**
     * Flood-fills from the tapped bitmap point and replaces srcBitmap with a copy in which the
     * filled region is transparent.
     */
    private void segmentAtPoint(float x, float y, Bitmap matSrcBitmap) {

        // The RGBA bitmap is loaded here; floodFill below runs on a three-channel copy of it.
        Mat rgbMat = new Mat(matSrcBitmap.getWidth(), matSrcBitmap.getHeight(), CvType.CV_8UC3);
        Utils.bitmapToMat(matSrcBitmap, rgbMat);

        Mat rgbMaterial = new Mat();
        Imgproc.cvtColor(rgbMat, rgbMaterial, Imgproc.COLOR_RGBA2RGB); //四通道转换成三通道
        // floodFill requires its mask to be 2 pixels larger than the image in each dimension, and
        // zeroed: the fill does not cross non-zero mask pixels.
        Mat matFloodFill = Mat.zeros(rgbMaterial.rows() + 2, rgbMaterial.cols() + 2, CvType.CV_8UC1);

        int width = rgbMaterial.width();
        int height = rgbMaterial.height();
        //处理边界
        x = x<=0?1:(x>=width?width-1:x);
        y = y<=0?1:(y>=height?height-1:y);

        //FLOODFILL_FIXED_RANGE: 计算覆盖区域的坐标点与当前点的差值,比较与阈值低位差
        Imgproc.floodFill(rgbMaterial, matFloodFill, new Point(x, y), new Scalar(0), null, new Scalar(40,40,40), new Scalar(40,40,40), Imgproc.FLOODFILL_FIXED_RANGE);
        // The fill used a fixed range of 40 per channel around the seed colour, and painted the
        // matched region black. For a seed of (200,100,50), connected pixels from (160,60,10) to
        // (240,140,90) are matched. The greyscale of that result is then used as a copy mask,
        // where zero means "not copied".
        Imgproc.cvtColor(rgbMaterial, rgbMaterial, Imgproc.COLOR_RGB2GRAY);

        Mat alphaProcessed = new Mat(rgbMaterial.size(), CvType.CV_8UC1);//蒙版图片
        // copyTo with a mask reallocates alphaProcessed to the RGBA source's type and zero-fills
        // it. As a result, the flooded region and any pixel that was already black end up
        // transparent black, while the rest keeps its original RGBA value.
        rgbMat.copyTo(alphaProcessed, rgbMaterial);
        recycleBitmap(srcBitmap);
        srcBitmap = Bitmap.createBitmap(alphaProcessed.width(), alphaProcessed.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(alphaProcessed,srcBitmap);
        srcBitmap.setHasAlpha(true);

    }

    /**
     * Runs AlphaMatter at half resolution and replaces srcBitmap with the result scaled back up.
     * The first argument is the black-and-white selection snapshot; the second is the current
     * cut-out.
     */
    private void refineMatte(Bitmap oriBitmap, Bitmap maskBitmap) {
        // The snapshot is converted to a single grey channel. That grey image, not the original
        // picture, is what AlphaMatter receives as its second argument.
        Mat mat = new Mat(oriBitmap.getWidth(), oriBitmap.getHeight(), CvType.CV_8UC1);
        Utils.bitmapToMat(oriBitmap, mat);
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2GRAY);
        Mat maskMat = new Mat(maskBitmap.getWidth(), maskBitmap.getHeight(), CvType.CV_8UC4);
        maskBitmap.setHasAlpha(true);
        Utils.bitmapToMat(maskBitmap, maskMat);

        final Mat mask = new Mat();
        final Mat mat0 = new Mat();

        // Halving both sides quarters the pixel count for the matting step. For example, a
        // 1000×800 bitmap is processed at 500×400 and resized back to 1000×800.
        final Size midSize = new Size(
                maskMat.width() * 0.5,
                maskMat.height() * 0.5);

        Imgproc.resize(maskMat, mask, midSize);
        Imgproc.resize(mat, mat0, midSize);

        AlphaMatter matting0 = new AlphaMatter(mask, mat0);
        final Mat alpha0 = matting0.computeAlpha();

        Mat alpha = new Mat();
        Imgproc.resize(alpha0, alpha, new Size(
                alpha0.width() / 0.5,
                alpha0.height() / 0.5));
        // The new srcBitmap takes its size from the resized alpha mat. Pixel values are
        // premultiplied on the way in because of the true flag.
        recycleBitmap(srcBitmap);
        srcBitmap = null;
        srcBitmap = Bitmap.createBitmap(alpha.width(), alpha.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(alpha, srcBitmap, true);
        srcBitmap.setHasAlpha(true);
    }

    /**
     * Installs a decoded bitmap as the new working image. This method runs on a worker task, so
     * everything that touches the view is posted to the handler.
     */
    private void initBitmap(final Bitmap bitmap, final MattingCallback callback){
        listener = callback;
        // A null bitmap goes to the failure path, which posts onReset and reports the flags, here
        // reused = true and bmpIsNull = true.
        if(bitmap == null){
            callback(callback,true, true, false);
            Log.e("MatImageView", "图片初始化失败, Bitmap:" + bitmap);
        }
        else{
            // Takes a mutable ARGB_8888 copy so that canvases and erase strokes can draw into
            // srcBitmap. The decoded input is then recycled.
            bitmap.setHasAlpha(true);
            srcBitmap = Bitmap.createBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true);
            srcBitmap.setHasAlpha(true);
            recycleBitmap(bitmap);
            baseBitmap = createBlankBitmap(srcBitmap);//背景图
            baseBitmap.setHasAlpha(true);
            recycleBitmap(displayBitmap);
            displayBitmap = null;
            // displayBitmap starts as a copy of the blank base; the runnable below draws srcBitmap
            // onto it.
            displayBitmap = Bitmap.createBitmap(baseBitmap).copy(Bitmap.Config.ARGB_8888, true);
            displayBitmap.setHasAlpha(true);
            // Kept in a field so that release can remove it if it is still queued.
            drawRunnable = new Runnable() {
                @Override
                public void run() {
                    Canvas canvas = new Canvas(displayBitmap);
                    canvas.drawBitmap(srcBitmap, 0, 0, null);
                    setImageBitmap(displayBitmap);
                    updatePreview(true);
                    reset();
                    // Called only for its side effect of recomputing strokeWidth and the paints
                    // for the new bitmap size; the mapped point is discarded.
                    mapPointToBitmap(0,0);
                    if(callback != null){
                        callback.onResult(mode, srcBitmap);
                    }
                }
            };
            handler.post(drawRunnable);
        }
    }

    /**
     * Set by initBitmap; null until a picture has been loaded.
     */
    private Runnable drawRunnable = null;

    /**
     * Draws each recorded stroke in strokes using the width stored on that stroke, so strokes
     * drawn at different zoom levels keep their own thickness.
     */
    private void drawStrokes(Canvas canvas, Paint paint, List<SizedPath> paths) {
        for(int i = 0; i < strokes.size(); i++){
            SizedPath lp = strokes.get(i);
            paint.setStrokeWidth(lp.size);
            canvas.drawPath(lp, paint);
        }
    }

    /**
     * Keeps a paint's width and corner radius in step with the current strokeWidth.
     */
    private void applyStrokeStyle(Paint paint){
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(new CornerPathEffect(strokeWidth));
    }

    /**
     * Adds a quadratic segment that uses the previous point as its control point and ends midway
     * to the new point. From (10,10) to (20,30) the segment ends at (15,20). Callers must update
     * lastX and lastY afterwards.
     */
    private void smoothPathTo(Path path, float x, float y){
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
    }

    /**
     * Extends the region path or the wipe path by one touch sample and refreshes the view and the
     * preview window.
     */
    private void handleActionMove(MotionEvent event) {
        Log.e("MatImageView", "onTouchEvent, actionMove>>>>>>>>>>>");
        float[] bitmapPoint = mapPointToBitmap(event.getX(), event.getY());
        
        float curX = bitmapPoint[0];
        float curY = bitmapPoint[1];
        // Samples less than 5 bitmap pixels from the last accepted point are skipped, which limits
        // redraws and keeps the curve from jittering.
        if (PathUtils.distance(lastX, lastY, curX, curY) < 5) {
            return;
        }
        if(mode == MODE_MAT_ROI) {

            srcBitmap.setHasAlpha(true);
            if(!isPathStarted ){ // 新开的路径
                currentPath.moveTo(curX, curY);
                isPathStarted = true;
            }
            else{
                smoothPathTo(currentPath, curX, curY);
            }
            lastX = curX;
            lastY = curY;
            // Sends result code 4 with the current cut-out while a region is being drawn.
            if(listener != null){
                listener.onResult(4, srcBitmap);
            }

            // The old composite is recycled before it is replaced, unless it is held in
            // bitmapHistory.
            recycleBitmap(displayBitmap);
            displayBitmap = null;

            displayBitmap = Bitmap.createBitmap(baseBitmap).copy(Bitmap.Config.ARGB_8888, true);
            displayBitmap.setHasAlpha(true);
            Canvas canvas = new Canvas(displayBitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            drawStrokes(canvas, strokePaint, strokes);
            setImageBitmap(displayBitmap);
            updatePreviewWindow(event);
        }
        else if(mode == MODE_MAT_WIPE){
            // Wipe mode erases straight into srcBitmap, so a snapshot is pushed once, on the first
            // sample of each stroke, before any pixel changes.
            Log.e("MatImageView", "actionMove:MODE_WIPE_OFF, " + isPathStarted);
            if(srcBitmap == null) {
                return;
            }
            srcBitmap.setHasAlpha(true);
            if(!isPathStarted){
                pushHistory(srcBitmap.copy(Bitmap.Config.ARGB_8888, true));
                currentPath = new Path();
                currentPath.moveTo(curX, curY);
                isPathStarted = true;
            }
            else {
                smoothPathTo(currentPath, curX, curY);
                lastX = curX;
                lastY = curY;
                // The whole path so far is redrawn with erasePaint on each sample. DST_IN with a
                // fully transparent source scales the destination alpha by 0, so every pixel under
                // the stroke becomes transparent.
                new Canvas(srcBitmap).drawPath(currentPath, erasePaint);
            }
            // Unlike region mode, the composite starts from a fresh blank bitmap with the base
            // drawn on it, and no stroke overlay is added.
            recycleBitmap(displayBitmap);
            displayBitmap = null;
            displayBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(displayBitmap);
            canvas.drawBitmap(baseBitmap, 0, 0, null);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            setImageBitmap(displayBitmap);
            updatePreviewWindow(event);
        }
    }

    /**
     * Failure path for loading. It posts onReset to the callback on the main thread, if there is a
     * callback, and reports a RuntimeException carrying the three flags through the crash-report
     * bridge.
     */
    private void callback(final MattingCallback callback, boolean reused, boolean bmpIsNull, boolean successFromCompress){
        if(callback != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onReset();
                }
            });
        }
        ShadowManager.getCrashReportBridge().postCatchedException(
                new RuntimeException("MatImageView图片处理失败！使用md5缓存文件 = " + reused + "BitmapFactory.decodeFile = " + bmpIsNull + "Compress Bitmap = "+successFromCompress));
    }

    /**
     * Creates the preview window on first use, or resets the existing one. A false argument leaves
     * any existing window as it is.
     */
    private void updatePreview(boolean enable){
        if(enable){
            if(previewWindow == null){
                previewWindow = new PreviewWindow(this);
            }
            else{
                previewWindow.reset();
            }
        }
    }

    /**
     * Writes the cut-out, cropped to its content, to path and returns whether that write
     * succeeded. An uncropped full-size copy is also written to the temp directory under the
     * current time.
     */
    private boolean saveMatte(Bitmap bitmap, String path){
        String tempPath = tempDir + System.currentTimeMillis();
        boolean saveTemp = saveBitmap(bitmap, tempPath);
        Bitmap toSave = cropToContent(bitmap);
        boolean saved = saveBitmap(toSave, path);
        // When both writes succeed, the temp copy is renamed to tempDir plus the saved file's
        // Md5Utils.fileMd5 value. Because loadPicture looks up that same name, loading the saved
        // file later decodes the uncropped copy instead.
        if(saved && saveTemp) {
            File file = new File(path);
            String md5 = Md5Utils.fileMd5(path);
            File newTemp = new File(tempDir + md5);
            new File(tempPath).renameTo(newTemp);
        }
        return saved;
    }

    /**
     * Looks for the first row and column from each edge that has a pixel whose first three
     * channels sum above 0; the alpha channel is not read. Returns {x, y, width, height}, with
     * width and height counting the found rows and columns inclusively. If every pixel is zero, the
     * loops never break and the bounds cover the whole mat.
     */
    private int[] getNonZeroBounds(Mat mat){
        int chanels = mat.cols(), rows = mat.rows();
        int topRows = 0, bottomRows = rows - 1, leftCols, rightCols, width;
        loop:
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < chanels; x++) {
                double[] px = mat.get(y, x);
                if(px[0] + px[1] + px[2] > 0){
                    topRows = y;
                    break loop;
                }
            }
        }
        loop:
        for (int y = rows-1; y >= 0; y--) {
            for (int x = 0; x < chanels; x++) {
                double[] px = mat.get(y, x);
                if(px[0] + px[1] + px[2] > 0){
                    bottomRows = y;
                    break loop;
                }
            }
        }
        leftCols = 0;
        loop:
        for (int x = 0; x < chanels; x++) {
            for (int y = 0; y < rows; y++) {
                double[] px = mat.get(y, x);
                if(px[0] + px[1] + px[2] > 0){
                    leftCols = x;
                    break loop;
                }
            }
        }
        rightCols = chanels - 1;
        loop:
        for (int x = chanels-1; x >= 0; x--) {
            for (int y = 0; y < rows; y++) {
                double[] px = mat.get(y, x);
                if(px[0] + px[1] + px[2] > 0){
                    rightCols = x;
                    break loop;
                }
            }
        }
        // For example, a 100×50 mat with content only in columns 10 to 19 and rows 5 to 9 gives
        // {10, 5, 10, 5}.
        int x = leftCols, y = topRows;
        width = rightCols - leftCols + 1;
        int height = bottomRows - topRows + 1;
        Log.e("MatImageView", "x:" + x + ", y:" + y + ", width:" + width + ", height:" + height);
        return new int[]{x, y, width, height};
    }

    /**
     * Builds a grey and white pattern from a 32 px tile made of four 16 px squares. Tile counts
     * round size/32 up, with a minimum of 1, and the pattern is cut to the bitmap's size. A
     * 1000 px wide bitmap gives 32 tiles, and the pattern is 1000 px wide.
     */
    private Bitmap createCheckerboard(Bitmap viewCanvas){
        ColorDrawable white = new ColorDrawable(Color.parseColor("#ffffff"));
        ColorDrawable grey = new ColorDrawable(Color.parseColor("#cccccc"));// 灰色

        Bitmap checker = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        checker.setHasAlpha(true);

        Canvas templateCanvas = new Canvas(checker);

        white.setBounds(0, 0, 16, 16);
        white.draw(templateCanvas);
        white.setBounds(16, 16, 32, 32);
        white.draw(templateCanvas);

        grey.setBounds(16, 0, 32, 16);
        grey.draw(templateCanvas);
        grey.setBounds(0, 16, 16, 32);
        grey.draw(templateCanvas);

        int cols = (viewCanvas.getWidth() + checker.getWidth() - 1) / checker.getWidth();
        int rows = (viewCanvas.getHeight() + checker.getHeight() - 1) / checker.getHeight();
        if(cols <= 0){
            cols = 1;
        }
        if(rows <= 0){
            rows = 1;
        }
        Bitmap textureBitmap = Bitmap.createBitmap(viewCanvas.getWidth(), viewCanvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas textureCanvas = new Canvas(textureBitmap);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                textureCanvas.drawBitmap(checker, checker.getWidth() * col, checker.getHeight() * row, null);
            }
        }
        // The tile has been copied into the pattern and is not in bitmapHistory, so it can be
        // freed here.
        recycleBitmap(checker);
        return textureBitmap;
    }

    /**
     * Ends a gesture. In region mode it closes the selection if the path forms a loop, in one-key
     * mode it starts the flood fill, and in wipe mode it finishes the erase stroke.
     */
    private void handleActionUp(MotionEvent event) {
        float[] coordinate = mapPointToBitmap(event.getX(), event.getY());
        // scale is bitmap pixels per screen pixel, so the loop thresholds below stay fixed on
        // screen. postScale is read here but not used.
        float scale = coordinate[2];
        float postScale = coordinate[3];
        float curX = coordinate[0];
        float curY = coordinate[1];
        if(mode == MODE_MAT_ROI) {
            float[] start = PathUtils.startPoint(currentPath);
            float[] end = PathUtils.endPoint(currentPath);
            double distance = PathUtils.distance(start[0], start[1], end[0], end[1]);
            float length = PathUtils.length(currentPath);
            // A path counts as closed when its ends are less than 200 screen pixels apart and it
            // is more than 200 long. At a scale of 2 that means ends closer than 400 bitmap pixels
            // and a path longer than 400.
            if(distance < 200 * scale && length > 200 * scale) { // 框选封闭区间
                if(listener != null){
                    listener.onAction(mode);
                }
                currentPath.close();
                //连接闭合区域
                SizedPath tmpPath = new SizedPath(strokeWidth);
                // Adds a visible stroke from the path's end back to its start, so the drawn
                // outline matches the closed selection.
                tmpPath.moveTo(end[0], end[1]);
                tmpPath.lineTo(start[0], start[1]);
                strokes.add(tmpPath);

                //零时bitmap显示路径
                recycleBitmap(displayBitmap);
                displayBitmap = Bitmap.createBitmap(baseBitmap).copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(displayBitmap);
                srcBitmap.setHasAlpha(true);
                canvas.drawBitmap(srcBitmap, 0, 0, null);
                drawStrokes(canvas, strokePaint, strokes);
                setImageBitmap(displayBitmap);

                //生成蒙版
                final Bitmap snapshot = Bitmap.createBitmap(srcBitmap).copy(Bitmap.Config.ARGB_8888, true);
                // The mask snapshot is the cut-out's size. It is cleared to black, the selection
                // is filled white, and its outline is drawn grey.
                snapshot.setHasAlpha(true);
                Canvas screenCanvas = new Canvas(snapshot);
                screenCanvas.drawColor(Color.BLACK);
                screenCanvas.drawPath(currentPath, fillPaint);// 用画笔绘制路径
                strokePaint.setColor(Color.GRAY);
                screenCanvas.drawPath(currentPath, strokePaint);
                // setColor also resets the paint's alpha, so alpha 130 must be set again after the
                // colour is restored.
                strokePaint.setColor(getResources().getColor(R.color.paint_color));
                strokePaint.setAlpha(130);
                // Set before the worker starts, so no move or up event can change the path while
                // it is being refined.
                isRefining = true;
                TaskExecutor.getInstance().execute("MatingImageUp-MODE_MAT_ROI", "OpenCV", new Runnable() {
                    @Override
                    public void run() {
                        snapshot.setHasAlpha(true);
                        srcBitmap.setHasAlpha(true);
                        // The snapshot taken before refineMatte lets undo bring back the cut-out
                        // from before this selection.
                        pushHistory(srcBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        refineMatte(snapshot, srcBitmap);
                        srcBitmap.setHasAlpha(true);
                        recycleBitmap(snapshot);

                        // The selection has been used up: path state and strokes are cleared so
                        // the next drag starts a new selection.
                        isPathStarted = false;
                        pathHistory.clear();
                        strokes.clear();
                        if(!TextUtils.isEmpty(savePath)){
                            saveMatte(srcBitmap, savePath);
                        }
                        // Message 0 tells UiHandler, on the main thread, to clear isRefining,
                        // reset the path, notify the listener and redraw.
                        handler.sendEmptyMessage(0);
                    }
                });
            }
            else{
                // An unclosed stroke is stored as an undo step, and the selection stays open for
                // more strokes.
                pathHistory.add(new Path(currentPath));
            }
            updatePreviewWindow(event);
        }

        else if(mode == MODE_MAT_ONEKEY){
            if(listener != null){
                listener.onAction(mode);
            }
            // curX and curY are the ACTION_UP point in bitmap coordinates, captured for the
            // worker.
            TaskExecutor.getInstance().execute("MatingImageUp-MODE_MAT_ONEKEY", "OpenCV", new Runnable() {
                @Override
                public void run() {
                    if(srcBitmap != null) {
                        pushHistory(srcBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        //Floodfill
                        segmentAtPoint(curX, curY, srcBitmap);
                        if(!TextUtils.isEmpty(savePath)){
                            saveMatte(srcBitmap, savePath);
                        }
                    }
                    // Message 1 is sent even when there was no bitmap, so the listener is still
                    // notified and isRefining is cleared.
                    handler.sendEmptyMessage(1);
                }
            });
        }
        else if(mode == MODE_MAT_WIPE){
            if(listener != null){
                listener.onAction(mode);
                listener.onResult(MODE_MAT_WIPE, srcBitmap);
            }
            // Resetting here makes the next wipe stroke push a fresh history snapshot on its first
            // move.
            isPathStarted = false;
            if(currentPath != null){
                currentPath.reset();
            }
            updatePreviewWindow(event);
        }
    }

    /**
     * Writes a PNG, replacing any existing file and creating missing parent directories. It
     * returns what compress reported, or false if the stream cannot be opened.
     */
    private boolean saveBitmap(Bitmap bitmap, String path){
        boolean isSuccess = false;
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();
            Log.i("MatImageView", "已经保存");
        } catch (FileNotFoundException e) {
            Log.e("MatImageView", "保存图片失败, FileNotFoundException:"+e);
        } catch (IOException e) {
            Log.e("MatImageView", "保存图片失败, IOException:"+e);
        }
        return isSuccess;
    }

    /**
     * Maps a view point to bitmap pixels and returns {x, y, scale, postScale}, or {x, y, 1, 1}
     * when there is no bitmap. It also updates strokeWidth and all three paints as a side effect.
     */
    private float[] mapPointToBitmap(float x, float y) {
        float[] result = new float[]{x, y, 1, 1};
        float width = getWidth(); // 这个值与imageView相同
        float height= getHeight();
        Bitmap bmp = getSrcBitmap();
        if(bmp == null){
            return result;
        }
        float bWidth = bmp.getWidth();
        float bHeight= bmp.getHeight();

        Matrix matrix = getCurrentImageMatrix((Matrix) null);
        float[] values = new float[9];
        matrix.getValues(values);
        float postScale = values[Matrix.MSCALE_X];
        Log.e("MatImageView", "adjustXY, [imageview w:" + width + ", h:" + height + "], [src w:" + bWidth + ", h:" + bHeight + "], [x:" + x + ", y:" + y + "]" + ", [postScale:" + postScale + ", translateX:" + values[Matrix.MTRANS_X]+", translateY:" + values[Matrix.MTRANS_Y] + "]");

        float pWidth = imageRect.right - imageRect.left;
        float pHeight = imageRect.bottom - imageRect.top;
        // Only the width ratio is used as the scale. With a bitmap 1000 wide drawn 540 wide, scale
        // is about 1.85.
        float scale = bWidth / pWidth;
        // When the image is narrower or shorter than the view, it is treated as centred. In a
        // 1080-wide view with the image 540 wide, hollow is 270, so a touch at x = 540 maps to
        // (270/540)·1000 = 500.
        float hollow = (width-pWidth) / 2; // 长度差值，该差值除于2;
        float heightHollow = (height-pHeight) / 2;
        // When the image fills or overflows the view, its on-screen left edge, which can be
        // negative when zoomed in, is used as the origin instead.
        if(pWidth >= width){
            result[0] = ((x - imageRect.left) / pWidth) * bWidth;
        }
        else{
            // 图片未占满屏幕，需要减去空余部分
            result[0] = ((x-hollow)/pWidth) * bWidth;
        }
        if(pHeight >= height){
            result[1] = ((y - imageRect.top) / pHeight) * bHeight;
        }
        else{
            result[1] = ((y-heightHollow)/pHeight) * bHeight;
        }

        // With a scale of 1.85 the width becomes (int)(40·1.85) = 74 bitmap pixels.
        strokeWidth = (int)(BASE_STROKE_WIDTH * scale);
        result[2] = scale;
        result[3] = postScale;
        applyStrokeStyle(fillPaint);
        applyStrokeStyle(erasePaint);
        applyStrokeStyle(strokePaint);
        return result;
    }

    /**
     * Adds an undo snapshot. At 50 entries the oldest is removed first, and because it is no
     * longer in the list, recycleBitmap can free it.
     */
    private void pushHistory(Bitmap bitmap){
        if(bitmapHistory.size() >= 50){
            recycleBitmap(bitmapHistory.remove(0));
        }
        Log.e("MatImageView", "addHistory:"+bitmap);
        bitmapHistory.add(bitmap);
    }

    /**
     * Sends the preview window a copy of the event moved to bitmap coordinates, with the composite
     * drawn over a checkerboard so transparent areas show as checks.
     */
    private void updatePreviewWindow(MotionEvent event){
        Log.e("MatImageView", "screenshot, action:" + MotionActions.actionName(event.getAction()) + ", window:" + previewWindow);
        if(previewWindow != null) {
            MotionEvent motionEvent = MotionEvent.obtain(event);
            float[] coordinate = mapPointToBitmap(event.getX(), event.getY());
            motionEvent.setLocation(coordinate[0], coordinate[1]);
            float scale = coordinate[2];
            float postScale = coordinate[3];

            // The window gets its own copy of the snapshot.
            Bitmap snapshot = createCheckerboard(displayBitmap);
            Canvas canvas = new Canvas(snapshot);
            displayBitmap.setHasAlpha(true);
            canvas.drawBitmap(displayBitmap, 0, 0, null);
            previewWindow.updateShow(mode, event, motionEvent, snapshot.copy(Bitmap.Config.ARGB_8888, true), scale);
        }
    }

    /**
     * Returns a new bitmap that holds only the bounding box of pixels whose colour channels are
     * non-zero, as found by getNonZeroBounds.
     */
    private Bitmap cropToContent(Bitmap bitmap){
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        int[] bounds = getNonZeroBounds(mat);
        Rect roi = new Rect(bounds[0], bounds[1], bounds[2], bounds[3]);
        Mat cropped = new Mat();
        cropped = mat.submat(roi);
        Bitmap textureBitmap = Bitmap.createBitmap(roi.width, roi.height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(cropped, textureBitmap);

        return textureBitmap;
    }

    /**
     * Shared setup for every constructor. It must run before any touch, because the paints,
     * histories and handler are created here.
     */
    private void init() {

        File file = getContext().getExternalFilesDir("");
        if(file != null){
            tempDir = file.getAbsolutePath() + "/MatImageView_temp/";
        }

        // Loads the OpenCV native library, which every Mat call in this class needs.
        OpenCVLoader.initDebug();

        isPathStarted = false;
        bitmapHistory = new Vector<>();
        handler = new UiHandler(this);
        currentPath = new Path();
        pathHistory = new Vector<>();

        // fillPaint fills the selection in the mask snapshot, and strokePaint draws the
        // half-transparent outline the user sees. erasePaint has alpha 0 for wipe mode.
        fillPaint = createPaint(Color.WHITE, Paint.Style.FILL_AND_STROKE, 255);
        strokePaint = createPaint(getResources().getColor(R.color.paint_color), Paint.Style.STROKE, 130);
        erasePaint = createPaint(Color.WHITE, Paint.Style.STROKE, 0);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        setBackgroundColor(Color.BLACK);

        // Trims the temp directory's cache when the view is created; the 0.5f argument is passed
        // unchanged to FileCacheUtil.
        FileCacheUtil.trimCache(new File(tempDir), 0.5f);

        // Keeps imageRect in step with pinch and pan changes, so mapPointToBitmap uses the current
        // on-screen bounds.
        setupMatrixListener();
    }

    /**
     * Recycles a bitmap only if it is non-null, not yet recycled and not the same object as an
     * entry in bitmapHistory, so undo snapshots stay usable.
     */
    private void recycleBitmap(Bitmap bitmap){
        Log.e("MatImageView", ">>>>>>>>>>>>>>>>>recycle Bitmap??????");
        if(bitmap != null && !bitmap.isRecycled()){
            if(bitmapHistory.indexOf(bitmap) == -1){
                Log.e("MatImageView", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>recycle!!!!");
                bitmap.recycle();
            }
        }
    }

    //缩小到接近view大小
    private Bitmap downscaleBitmap(Bitmap bitmap){
        // Shrinks by a whole-number factor taken from the longer side against the matching view
        // side. A 3000×2000 bitmap in a 1080-wide view gives 3000/1080 = 2, so it becomes
        // 1500×1000. A square bitmap uses the width rule.
        bitmap.setHasAlpha(true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float viewHeight = getHeight();
        float viewWidth = getWidth();
        int scale = 1;
        if(width >= height && width > viewWidth){
            scale = (int)(width / viewWidth);
        }
        else if(width < height && height > viewHeight){
            scale = (int)(height / viewHeight);
        }
        scale = scale <= 0 ? 1:scale;
        // The original is recycled here and a new bitmap is returned, so callers must use the
        // return value.
        if(scale > 1){
            Mat src = new Mat(), dst = new Mat();
            Utils.bitmapToMat(bitmap, src);
            Imgproc.resize(src, dst, new Size(width / scale, height / scale));
            bitmap.recycle();
            bitmap = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(dst, bitmap);
            bitmap.setHasAlpha(true);
        }
        return bitmap;
    }

    /**
     * The listener refreshes imageRect each time PinchImageView's outer matrix changes.
     */
    private void setupMatrixListener() {
        this.addOuterMatrixChangedListener(new PinchImageView.OuterMatrixChangedListener() {
            @Override
            public void onOuterMatrixChanged(PinchImageView v) {
                v.getImageBound(imageRect);
                Log.e("MatImageView", "onOuterMatrixChanged, rect :" + imageRect.toString());
            }
        });
    }

    /**
     * Resets the preview window if one exists; it is called after multi-touch and at the end of
     * each gesture.
     */
    private void refreshPreview(){
        if(previewWindow != null){
            previewWindow.reset();
        }
    }

    //Handler消息映射
    private static class UiHandler extends Handler {
        /**
         * Held weakly so that a message queued while a worker runs does not keep a detached view
         * alive.
         */
        private WeakReference<MatImageView> view;

        UiHandler(MatImageView view) {
            this.view = new WeakReference<>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(view.get() == null){
                return;
            }
            // Message 0 comes from region refinement and message 1 from the one-key fill; both are
            // handled the same way on the main thread.
            switch (msg.what){
                case 0:
                case 1:
                    //main thread
                    view.get().isRefining = false;
                    if(view.get().getPath() != null) {
                        view.get().getPath().reset();
                    }
                    if(view.get().getListener() != null){
                        view.get().getListener().onResult(view.get().getMode(), view.get().getSrcBitmap());
                    }
                    view.get().refreshDisplay();
                    break;
            }
        }
    }

    private MattingCallback getListener(){
        return listener;
    }
    private int getMode(){
        return mode;
    }
    private Path getPath(){
        return currentPath;
    }

    /**
     * Shows the base plus the cut-out with no stroke overlay. It does nothing if srcBitmap is
     * missing or recycled.
     */
    private void refreshDisplay(){
        if(srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.setHasAlpha(true);
            recycleBitmap(displayBitmap);
            displayBitmap = null;
            displayBitmap = Bitmap.createBitmap(baseBitmap).copy(Bitmap.Config.ARGB_8888, true);
            if(displayBitmap != null){
                Canvas canvas = new Canvas(displayBitmap);
                canvas.drawBitmap(srcBitmap, 0, 0, null);
                setImageBitmap(displayBitmap);
            }

        }
    }

    /**
     * Frees every history snapshot, drops a pending first draw and recycles the three working
     * bitmaps. The view should not be drawn on again after this.
     */
    public void release(){
        Log.e("MatImageView", ">>>>>>>>>>>>>>>>>clear recycle");
        for(Bitmap bmp:bitmapHistory){
            if(bmp != null && !bmp.isRecycled()){
                Log.e("MatImageView", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>recycle");
                bmp.recycle();
            }
        }
        bitmapHistory.clear();
        if(drawRunnable != null){
            handler.removeCallbacks(drawRunnable);
        }
        // bitmapHistory was cleared just above, so recycleBitmap no longer protects any of these
        // bitmaps.
        recycleBitmap(displayBitmap);
        recycleBitmap(baseBitmap);
        recycleBitmap(srcBitmap);
        System.gc();
    }

    /**
     * Saves the current cut-out through saveMatte, so a full-size copy is also cached under the
     * saved file's hash.
     */
    public void saveResult(String path){
        saveMatte(getSrcBitmap(), path);
    }

    /**
     * Loads a picture asynchronously. onAction is called on the caller's thread, and the result
     * arrives later through onResult, or through onReset on failure.
     */
    public void loadPicture(final String path, final MattingCallback callback){
        if(callback != null){
            callback.onAction(mode);
        }
        // View.post queues the load on the UI thread before starting the worker, so the view's
        // size is read later, when downscaleBitmap runs.
        post(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.getInstance().execute("initPicture", "OpenCv", new Runnable() {
                    @Override
                    public void run() {
                        String md5 = Md5Utils.fileMd5(path);
                        String md5Path = tempDir + md5;
                        String resultPath = path;
                        // A cached copy exists when the file was previously written by saveMatte.
                        // It is decoded at full size, without downscaling.
                        boolean reused = new File(md5Path).exists();
                        if(reused) {
                            resultPath = md5Path;
                        }
                        Bitmap bmp = BitmapFactory.decodeFile(resultPath);
                        if(bmp != null) {
                            bmp.setHasAlpha(true);
                            if(!reused) { //未使用md5缓存
                                bmp = downscaleBitmap(bmp);
                            }
                            initBitmap(bmp, callback);
                        }
                        else{
                            Log.e("MatImageView", "path:"+resultPath);
                            // Decoding failed. The flags passed are reused as found, and false for
                            // both bmpIsNull and compress.
                            callback(callback, reused, false, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Undoes one step and returns whether more undo is possible. In region mode, open stroke steps
     * are undone first; after that, cut-out snapshots are restored from bitmapHistory.
     */
    public boolean undo() {
        if(mode == MODE_MAT_ROI) {
            // With more than one stored path, the latest is dropped and currentPath becomes a copy
            // of the one before, along with the matching visible stroke.
            if(pathHistory.size() > 1){ // 自由选择模式下
                currentPath.reset();
                pathHistory.remove(pathHistory.lastElement());
                currentPath = new Path(pathHistory.lastElement());
                if(strokes.size() > 0) {
                    strokes.remove(strokes.size() - 1);
                }
                recycleBitmap(displayBitmap);
                displayBitmap = Bitmap.createBitmap(baseBitmap).copy(Bitmap.Config.ARGB_8888, true);
                displayBitmap.setHasAlpha(true);
                Canvas canvas = new Canvas(displayBitmap);
                canvas.drawBitmap(srcBitmap, 0, 0, null);
                drawStrokes(canvas, strokePaint, strokes);
                setImageBitmap(displayBitmap);
                return pathHistory.size() > 0;
            }
            else if(pathHistory.size() == 1){//单条路径
                pathHistory.clear();
                currentPath.reset();
                strokes.clear();
                isPathStarted = false;
                displayBitmap = Bitmap.createBitmap(baseBitmap).copy(Bitmap.Config.ARGB_8888, true);
                displayBitmap.setHasAlpha(true);
                new Canvas(displayBitmap).drawBitmap(srcBitmap, 0, 0, null);
                setImageBitmap(displayBitmap);
                return bitmapHistory.size() > 0;
            }
        }
        // Reached in one-key and wipe modes, or in region mode when no open selection is left.
        if(bitmapHistory.size() < 1){
            isPathStarted = false;
            Log.e("MatImageView", "历史记录为空");
            return false;
        }
        // The current cut-out is freed and replaced by the newest snapshot, which is then removed
        // from the history.
        recycleBitmap(srcBitmap);
        srcBitmap = null;
        srcBitmap = bitmapHistory.lastElement();
        srcBitmap.setHasAlpha(true);
        bitmapHistory.remove(bitmapHistory.size()-1);
        refreshDisplay();

        return bitmapHistory.size() > 0;
    }

    /**
     * Optional picture drawn behind the cut-out; the view does not recycle it.
     */
    private Bitmap shadowBitmap;
    private final RectF shadowRect = new RectF();

    /**
     * A picture drawn behind the cut-out over the image's area (a background material); null
     * leaves only the view's own background behind it.
     */
    public void setMattingShadow(Bitmap shadow) {
        shadowBitmap = shadow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw, so it sits behind the image, stretched to the image's current
        // bounds. It is skipped when it is recycled or when getImageBound returns false.
        if (shadowBitmap != null && !shadowBitmap.isRecycled() && getImageBound(shadowRect)) {
            canvas.drawBitmap(shadowBitmap, null, shadowRect, null);
        }
        super.onDraw(canvas);
    }

    /**
     * May return null or a recycled bitmap; hasAlpha is set only on a live one.
     */
    public Bitmap getSrcBitmap(){
        if(srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.setHasAlpha(true);
        }
        return srcBitmap;
    }


    /**
     * Visible outline strokes for region mode, each with the width it was drawn at. They are
     * cleared on mode change and after a selection is refined.
     */
    private Vector<SizedPath> strokes = new Vector<>();
    /**
     * True between the first move of a gesture and its ACTION_UP or ACTION_CANCEL.
     */
    private boolean isStroking = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass sees every event first, so pinch and pan keep working alongside drawing.
        super.onTouchEvent(event);

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        Log.e("MatImageView", "onTouchEvent, action:" + MotionActions.actionName(action) + ", multi pointers:" + event.getPointerCount());

        // With more than one pointer, the gesture belongs to zooming. The timestamp is updated so
        // the moves that follow are briefly ignored.
        if (event.getPointerCount() > 1) { //多触点
            lastTouchTime = System.currentTimeMillis();
            refreshPreview();
            return false;
        } else {
            Log.e("MatImageView", "onTouchEvent, 单点触摸响应>>>>>>>>>>>");
        }

        // Touches other than a down are ignored while a selection is being refined.
        if (isRefining && action != MotionEvent.ACTION_DOWN) {
            return true;
        }

        // Computed before the switch; this also refreshes strokeWidth for the current zoom.
        float[] bitmapPoint = mapPointToBitmap(event.getX(), event.getY());

        switch (action) {
            // Records the start point and makes the paints match the current zoom. Nothing is
            // drawn until a move.
            case MotionEvent.ACTION_DOWN:
                lastX = bitmapPoint[0];
                lastY = bitmapPoint[1];
                applyStrokeStyle(erasePaint);
                applyStrokeStyle(fillPaint);
                applyStrokeStyle(strokePaint);
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_OUTSIDE:

                // Moves within 100 ms of a down, an up or a multi-touch event are dropped, so taps
                // and the end of a pinch do not draw.
                if(System.currentTimeMillis() - lastTouchTime < 100) { //消耗之前点击的坐标点
                    return false;
                }
                if(mode == MODE_MAT_ROI) {
                    if (!isStroking) {
                        // The first stroke starts at the touch point. Each later stroke starts at
                        // the previous stroke's end, so separate drags join into one continuous
                        // outline.
                        if (strokes.isEmpty()) { //单笔第一个点的时候
                            SizedPath tmpPath = new SizedPath(strokeWidth);
                            tmpPath.moveTo(bitmapPoint[0], bitmapPoint[1]);
                            strokes.add(tmpPath);
                        } else { //新笔的起始
                            SizedPath lastPath = strokes.get(strokes.size() - 1);
                            SizedPath tmpPath = new SizedPath(strokeWidth);
                            float[] pathEnd = PathUtils.endPoint(lastPath);
                            if (pathEnd[0] == bitmapPoint[0] && pathEnd[1] == bitmapPoint[1]) {
                                //两个点位置相同时候;初始化坐标需要自身坐标
                                tmpPath.moveTo(bitmapPoint[0], bitmapPoint[1]);
                            } else {
                                tmpPath.moveTo(pathEnd[0], pathEnd[1]);
                                tmpPath.quadTo(pathEnd[0], pathEnd[1], (bitmapPoint[0] + pathEnd[0]) / 2, (bitmapPoint[1] + pathEnd[1]) / 2);
                            }
                            strokes.add(tmpPath);
                        }
                    } else { //继续线条
                        // lastX and lastY still hold the previous point here, because
                        // handleActionMove, called next, is what updates them.
                        if (PathUtils.distance(lastX, lastY, bitmapPoint[0], bitmapPoint[1]) >= 5) {
                            bitmapPoint = mapPointToBitmap(event.getX(), event.getY());
                            SizedPath lastPath = strokes.get(strokes.size() - 1);
                            smoothPathTo(lastPath, bitmapPoint[0], bitmapPoint[1]);
                        }
                    }
                    isStroking = true;
                }
                // Always called on a move, even in one-key mode, where it draws nothing.
                handleActionMove(event);
                break;
            // A cancel is handled like an up, so an interrupted gesture is still finished.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                refreshPreview();
                lastTouchTime = System.currentTimeMillis();
                isStroking = false;
                break;
            default: break;
        }
        // Returns true so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        bitmap.setHasAlpha(true);
        // The image is given as a new bitmap, with alpha enabled so transparent areas show what is
        // behind.
        super.setImageDrawable(null);
        super.setImageBitmap(bitmap);
        invalidate();
    }

    /**
     * Holds the mode that was active before the last setMode call.
     */
    private int previousMode;
    public void setMode(int m)
    {
        // The preview window is created or reset for region and wipe modes. This happens before
        // the mode-3 check, so it applies to mode 3 as well.
        updatePreview(m == MODE_MAT_ROI || m == MODE_MAT_WIPE);

        // Mode 3 leaves the mode, paths and strokes unchanged.
        if(m == 3){ // 模式3不切换
            return;
        }
        // Entering region or wipe mode from another mode makes the next move start a new path.
        if(m == MODE_MAT_ROI && mode != MODE_MAT_ROI){
            isPathStarted = false; //再次进入选择模式
        }
        else if(m == MODE_MAT_WIPE && mode != MODE_MAT_WIPE){
            isPathStarted = false;
        }
        // Any unfinished selection or stroke is discarded and the picture is redrawn without
        // strokes.
        if(currentPath != null){
            currentPath.reset();
        }
        strokes.clear();
        refreshDisplay();
        previousMode = mode;
        mode = m;
        // setDoubleTap gets false only in one-key mode, where a tap's ACTION_UP runs the fill.
        if(mode==MODE_MAT_ONEKEY){
            setDoubleTap(false);
        }
        else{
            setDoubleTap(true);
        }
    }
}

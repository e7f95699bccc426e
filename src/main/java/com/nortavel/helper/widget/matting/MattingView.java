/*
 * Shows an image bitmap centred in a View and lets the user cut out part of it by touch. In draw
 * mode a closed outline becomes a mask for alpha matting. In tap mode a flood fill starts from the
 * touched point. In wipe mode a stroke erases pixels. onTouchEvent sends multi-pointer and zoomed
 * gestures to a zoom controller and handles single-pointer strokes through handleTouchMove and
 * handleTouchUp. Matting runs on a TaskExecutor thread, replaces mainBitmap, pushes it onto a
 * bounded history and optionally saves a cropped PNG, then posts to MessageHandler, which resets
 * the path, reports to the callback and redraws. Centring offsets are computed once and cached, so
 * every later bitmap is positioned with the first bitmap's offsets.
 */
package com.nortavel.helper.widget.matting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.video.R;
import com.nortavel.helper.widget.util.FileCacheUtil;
import com.nortavel.helper.widget.util.MotionActions;
import com.nortavel.helper.widget.util.Md5Utils;
import com.nortavel.helper.widget.zoom.Zoomable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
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

public class MattingView extends View {

    /**
     * Current result image drawn by onDraw and used for hit-testing; every touch is ignored while
     * it is null, and matting or a finished wipe replaces it.
     */
    private Bitmap mainBitmap;
    /**
     * Working copy for wipe mode, rebuilt from mainBitmap on each touch-down; eraser strokes are
     * painted into it and it is copied back into mainBitmap on touch-up.
     */
    private Bitmap wipeBitmap;
    /**
     * Holds at most 50 entries (see pushHistory); recycleBitmap refuses to recycle any bitmap
     * found in this list.
     */
    private Vector<Bitmap> bitmapHistory; //存储图像处理过程的历史图片
    /**
     * Receives copies of draw-mode outlines that did not qualify as closed; cleared by setMode and
     * after an outline is refined.
     */
    private Vector<Path> pathHistory; //路径历史

    /**
     * Created lazily by showPreview and fed view snapshots by updatePreview; hidePreview only
     * resets it, never clears the reference.
     */
    private PreviewWindow previewWindow;
    /**
     * Built in initView on the constructing thread, so background tasks use it to get back onto
     * that thread's looper.
     */
    private MessageHandler handler;
    /**
     * Receives multi-pointer and zoomed gestures; its scale also picks the stroke width and the
     * preview scale.
     */
    private Zoomable zoomController;

    /** 0: 手绘抠图, 1: 一键抠图, 2: 擦除, 3: 恢复上一个模式 */
    private int mode = 0;
    /**
     * Draw mode stores points in view coordinates; wipe mode stores them relative to the bitmap's
     * top-left, because that path is drawn straight onto wipeBitmap.
     */
    private Path path;
    private Paint strokePaint;
    /**
     * 用于抠图, 生成手动绘制的外形抠图
     */
    private Paint maskPaint;
    private Paint eraserPaint;
    /**
     * Previous accepted touch point; it is the control point of the next quadratic segment.
     */
    private float lastX, lastY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Size of the last bitmap passed to scaleToView, before scaling.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * -1 means not yet computed; once a value of 0 or more is stored, it is reused for every later
     * bitmap.
     */
    private int offsetX = -1;
    private int offsetY = -1;
    /**
     * Set by the first accepted move of a stroke; onDraw uses it to decide whether to show
     * wipeBitmap or the outline, and later moves extend the path while it stays true.
     */
    private boolean pathStarted;
    private MattingCallback listener;

    /**
     * 抠图完保存路径
     */
    private String savePath;
    /** 缓存的临时文件夹 */
    private static final String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hlg_download/TTXS/temp/";

    /**
     * Mode that was active before the last effective setMode call; onDraw switches back to it when
     * mode is 3.
     */
    private int previousMode;
    /**
     * Cleared while an outline refinement runs in the background and set again on the handler
     * thread, so no new stroke can start mid-computation.
     */
    private boolean touchEnabled = true;
    /** 触摸操作时绘制线条的宽度 */
    private int mStrokeWidth = 40;


    /**
     * Every constructor delegates to initView, so the paints, handler, histories and OpenCV exist
     * however the view is created.
     */
    public MattingView(Context context) {
        super(context);
        initView();
    }

    public MattingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MattingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Opens or resets the preview for modes 0 and 2. Mode 3 returns right after that, leaving
     * mode, path and history untouched. Any other value discards the unfinished path and the
     * outline history. pathStarted is reset only when entering mode 0 or 2 from a different mode.
     */
    public void setMode(int mode) {
        showPreview(mode == 0 || mode == 2);

        if (mode == 3) {
            return;
        }

        if (mode == 0 && this.mode != 0) {
            pathStarted = false; //重置拖动轨迹
        } else if (mode == 2 && this.mode != 2) {
            pathStarted = false; //重置拖动轨迹
        }
        // Any effective mode change drops the partly drawn outline, so a stroke never carries
        // across modes.
        path.reset();
        pathHistory.clear();

        invalidate();

        previousMode = this.mode;
        this.mode = mode;

    }

    /**
     * 擦除模式返回擦除中的图片, 否则返回当前结果图片.
     */
    public Bitmap getSrcBitmap() {
        if (mode == 2) {
            wipeBitmap.setHasAlpha(true);
            return wipeBitmap;
        } else {
            mainBitmap.setHasAlpha(true);
            return mainBitmap;
        }
    }

    private Path getPath() {
        return path;
    }

    private void initView() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        handler = new MessageHandler(this);
        path = new Path();
        path.reset();
        // Opaque white fill plus stroke: drawn on a black canvas, it turns the outline's interior
        // and a band of stroke width around it white.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setStrokeWidth(mStrokeWidth);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setPathEffect(new CornerPathEffect(mStrokeWidth));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(mStrokeWidth);
        strokePaint.setColor(getResources().getColor(R.color.paint_color));
        strokePaint.setAlpha(130);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setPathEffect(new CornerPathEffect(mStrokeWidth));

        // Alpha 0 with DST_IN keeps the destination scaled by the source alpha, so every pixel
        // under the stroke becomes fully transparent.
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(mStrokeWidth);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        pathStarted = false;

        // Loads OpenCV's native code into the process; matteFromSeed and refineMatte depend on it.
        OpenCVLoader.initDebug();
        bitmapHistory = new Vector<>();
        pathHistory = new Vector<>();
        // saveResult writes its uncropped temporary files into the same tempDir.
        FileCacheUtil.init(new File(tempDir), 0.5f);
    }

    /**
     * show=false does nothing. The first show creates the window and later ones reset it.
     */
    private void showPreview(boolean show) {
        if (show) {
            if (previewWindow == null) {
                previewWindow = new PreviewWindow(this);
            } else {
                previewWindow.reset();
            }
        }
    }

    private void hidePreview() {
        if (previewWindow != null) {
            previewWindow.reset();
        }
    }

    /**
     * In wipe mode the working copy is shown only once a stroke has begun; otherwise mainBitmap is
     * drawn, plus the translucent outline while drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("MattingView", "onDraw");

        if (mode == 2 && wipeBitmap != null && pathStarted) {
            // 计算并缓存居中偏移
            getOffsetY(wipeBitmap);
            getOffsetX(wipeBitmap);
            canvas.drawBitmap(wipeBitmap, getOffsetX(wipeBitmap), getOffsetY(wipeBitmap), null);
        } else if (mainBitmap != null) {
            getOffsetY(mainBitmap);
            getOffsetX(mainBitmap);
            canvas.drawBitmap(mainBitmap, getOffsetX(mainBitmap), getOffsetY(mainBitmap), null);

            if (mode == 0 && pathStarted) {
                canvas.drawPath(path, strokePaint);
            } else if (mode == 3) {
                // Restoring the earlier mode here makes mode 3 last for a single frame.
                this.mode = previousMode;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getOffsetX, getOffsetY and scaleToView all depend on these sizes; before measuring they
        // are 0, so no offset can be computed.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so ACTION_POINTER_* events compare as their base
        // actions.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        Log.e("MattingView", "onTouchEvent, action:" + MotionActions.actionName(action) + ", multi pointers:" + event.getPointerCount());

        // Returning false here hands the gesture to the zoom controller, and forwardToZoom(true,
        // …) also resets the preview.
        if (event.getPointerCount() > 1) {//多点触摸
            forwardToZoom(true, event);
            Log.e("MattingView", "onTouchEvent, 多点触摸return");
            return false;
        } else if (isZooming()) {
            Log.e("MattingView", "onTouchEvent, 正在缩放return");
            forwardToZoom(true, event);
            return false;
        } else {
            // Single-finger events still reach the zoom controller, flagged false, and the preview
            // stays open.
            forwardToZoom(false, event);
        }

        float x = event.getX();
        float y = event.getY();

        // Rejects touches outside the centered bitmap rectangle, or any touch while touchEnabled
        // is false. Touches before mainBitmap is set are ignored. A rejected UP also closes the preview.
        if (mainBitmap == null) {
            return false;
        }
        // Bounds are inclusive. With a 1920-high view and a 1440-high bitmap, offsetY is 240 and y
        // from 240 to 1680 is accepted. A bitmap as wide as the view leaves offsetX at -1, so x
        // from -1 to width-1 passes.
        int offsetY = getOffsetY(mainBitmap);
        if (y < offsetY || y > (offsetY + mainBitmap.getHeight()) || !touchEnabled) {
            Log.e("MattingView", "触摸坐标超出Bitmap画布区域, return");
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                hidePreview();
            return false;
        }

        int offsetX = getOffsetX(mainBitmap);
        if (x < offsetX || x > (offsetX + mainBitmap.getWidth()) || !touchEnabled) {
            Log.e("MattingView", "触摸坐标超出Bitmap画布区域, return");
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                hidePreview();
            return false;
        }

        Log.e("MattingView", "单点触摸响应------------------------------------");

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each wipe stroke starts from a fresh copy of the current result; the previous
                // copy is recycled first.
                if (mode == 2) {
                    recycleBitmap(wipeBitmap);
                    wipeBitmap = Bitmap.createBitmap(mainBitmap).copy(Bitmap.Config.ARGB_8888, true);
                }
                // Stroke widths are re-evaluated on every touch-down (30 when zoom scale > 1, else
                // 40), so a stroke keeps one width throughout.
                applyStrokeSize(eraserPaint);
                applyStrokeSize(maskPaint);
                applyStrokeSize(strokePaint);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_OUTSIDE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouchUp(event);
                break;
        }
        // Every accepted single-finger event triggers a redraw and is consumed.
        invalidate();
        return true;
    }

    /**
     * Without a zoom controller the paints keep the width of 40 set in initView. mStrokeWidth is
     * shared, so the last call decides the value for every paint.
     */
    private void applyStrokeSize(Paint paint) {
        if (zoomController == null || paint == null) {
            return;
        }

        float scale = zoomController.getScale();
        if (scale > 1) {
            mStrokeWidth = 30;
        } else {
            mStrokeWidth = 40;
        }

        paint.setStrokeWidth(mStrokeWidth);
        paint.setPathEffect(new CornerPathEffect(mStrokeWidth));
    }

    /**
     * A move closer than 2 px to the last accepted point is dropped and lastX/lastY stay put, so
     * slow drags accumulate until they cross the threshold. The first move only calls moveTo and
     * leaves lastX/lastY at the touch-down point.
     */
    private void handleTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        double distance = PathUtils.distance(lastX, lastY, x, y);
        if (distance < 2) { //移动距离太小忽略
            return;
        }
        if (mode == 0) {
            if (!pathStarted) {
                path.moveTo(x, y);
                pathStarted = true;
            } else {
                // Smooths the stroke: the previous point is the control point and the midpoint is
                // the end. From (100,100) to (110,120) the segment ends at (105,110).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
            if (listener != null) {
                // Result code 4 is reported on every accepted draw-mode move, along with the
                // unchanged mainBitmap.
                listener.onResult(4, mainBitmap);
            }
            updatePreview(event);
        } else if (mode == 2) { //擦除操作
            Log.e("MattingView", "actionMove:MODE_WIPE_OFF, " + pathStarted);
            // Makes the working copy here if none exists yet.
            if(wipeBitmap == null){
                wipeBitmap = Bitmap.createBitmap(mainBitmap).copy(Bitmap.Config.ARGB_8888, true);
            }
            int offsetY = getOffsetY(wipeBitmap);
            int offsetX = getOffsetX(wipeBitmap);

            // The path is in bitmap coordinates, so it is drawn directly on wipeBitmap's canvas;
            // redrawing the whole path on each move only erases the same pixels again.
            if (!pathStarted) {
                path.reset();
                path.moveTo(x - offsetX, y - offsetY);
                pathStarted = true;
            } else {
                path.quadTo(lastX - offsetX, lastY - offsetY, (x + lastX) / 2 - offsetX, (y + lastY) / 2 - offsetY);
                lastX = x;
                lastY = y;
            }
            Canvas cropCanvas = new Canvas(wipeBitmap);
            cropCanvas.drawPath(path, eraserPaint);
            invalidate();
            updatePreview(event);
        }
    }

    private boolean isZooming() {
        if (zoomController != null) {
            return zoomController.isZoomed();
        }
        return false;
    }

    /**
     * forward=true also resets the preview, since a zoom gesture makes the snapshot stale.
     */
    private void forwardToZoom(boolean forward, MotionEvent event) {
        if (zoomController != null) {
            zoomController.dispatchTouch(this, event, forward);
        }
        if (forward) {
            hidePreview();
        }
    }

    /**
     * Touch-up finishes the stroke for the current mode. Mode 0 runs the outline check, mode 1
     * runs a flood fill at the tapped point, and mode 2 commits the erased copy.
     */
    private void handleTouchUp(MotionEvent event) {
        Log.e("MattingView", "onTouchEvent, action up");
        float x = event.getX();
        float y = event.getY();
        if (mode == 0) { //绘制操作
            //首尾距离　　　、　　路径长度
            float[] startPoints = PathUtils.startPoint(path);
            float[] endPoints = PathUtils.endPoint(path);
            double headTailDistance = PathUtils.distance(startPoints[0], startPoints[1], endPoints[0], endPoints[1]);
            float length = PathUtils.length(path);

            // An outline qualifies when its ends are under 200 px apart and it is over 200 px
            // long. A circle of radius 50 (about 314 long, ends 10 apart) qualifies; a 300 px
            // straight line (ends 300 apart) does not.
            if (headTailDistance < 200 && length > 200) {
                if (listener != null) {
                    listener.onAction(mode);
                }
                //　生成遮罩图片
                path.close();
                // The mask is a copy of mainBitmap. It ends up black outside the outline, white
                // inside, and a band of opaque gray along the outline. The canvas is shifted by
                // the offsets because the path is in view coordinates.
                final Bitmap copy = Bitmap.createBitmap(mainBitmap).copy(Bitmap.Config.ARGB_8888, true);
                final Canvas selfCanvas = new Canvas(copy);
                int offsetY = getOffsetY(mainBitmap);
                int offsetX = getOffsetX(mainBitmap);
                selfCanvas.translate(-offsetX, -offsetY);
                selfCanvas.drawColor(Color.BLACK);
                selfCanvas.drawPath(path, maskPaint);
                strokePaint.setColor(Color.GRAY);
                selfCanvas.drawPath(path, strokePaint);
                // setColor also resets the alpha, so the translucent display alpha has to be
                // applied again after restoring the colour.
                strokePaint.setColor(getResources().getColor(R.color.paint_color));
                strokePaint.setAlpha(130);

                invalidate();
                touchEnabled = false;
                // The old result is kept so it can be the matting source and then be recycled on
                // the handler thread once the new mainBitmap exists.
                final Bitmap previous = mainBitmap;
                //送分析抠图
                TaskExecutor.getInstance().execute("actionUp", "MattingView", new Runnable() {
                    @Override
                    public void run() {
                        // refineMatte assigns mainBitmap on this background thread; it is pushed
                        // to history before saving, so cropToContent cannot recycle it.
                        refineMatte(copy, previous);
                        recycleBitmap(copy);
                        pathHistory.clear();
                        pushHistory(mainBitmap);
                        if (!TextUtils.isEmpty(savePath)) {
                            saveResult(mainBitmap, savePath);
                        }
                        pathStarted = false;
                        // The runnable is posted before message 0, so the handler frees the old
                        // bitmap and re-enables touch before it resets the path, reports and
                        // redraws. The old bitmap survives if it is in history.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                recycleBitmap(previous);
                                touchEnabled = true;
                            }
                        });
                        handler.sendEmptyMessage(0);
                    }
                });
            } else {
                // A non-qualifying stroke is archived, but pathStarted stays true, so the next
                // stroke's moves extend this same path from its current end.
                Path backup = new Path(path);
                pathHistory.add(backup);
            }
            updatePreview(event);
        } else if (mode == 1) {
            if (listener != null) {
                listener.onAction(mode);
            }

            // x and y from the touch-up are captured and turned into bitmap coordinates on the
            // worker thread.
            TaskExecutor.getInstance().execute("actionUp-MODE_MAT_ONEKEY", "MattingView", new Runnable() {
                @Override
                public void run() {
                    Bitmap copy = Bitmap.createBitmap(mainBitmap).copy(Bitmap.Config.ARGB_8888, true);
                    // 点击坐标减去居中偏移, 换算为图片内的坐标
                    int offsetY = getOffsetY(mainBitmap);
                    int offsetX = getOffsetX(mainBitmap);
                    matteFromSeed(x - offsetX, y - offsetY, copy);
                    recycleBitmap(copy);
                    pushHistory(mainBitmap);
                    if (!TextUtils.isEmpty(savePath)) {
                        saveResult(mainBitmap, savePath);
                    }
                    // Message 1 gets the same handler treatment as 0: reset the path, report with
                    // the current mode and the current bitmap, redraw.
                    handler.sendEmptyMessage(1);
                }
            });
        } else if (mode == 2) {
            // Commits the erase: the old result is recycled unless it is in history, a copy of
            // wipeBitmap becomes the new result, and it is recorded in history.
            recycleBitmap(mainBitmap);
            mainBitmap = Bitmap.createBitmap(wipeBitmap).copy(Bitmap.Config.ARGB_8888, true);
            pushHistory(mainBitmap);
            if (listener != null) {
                listener.onAction(mode);
                listener.onResult(2, mainBitmap);
            }
            pathStarted = false; //重置拖动轨迹
            path.reset();
            updatePreview(event);
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the view. The weak reference lets
     * pending messages run without keeping a released view alive. Only what values 0 and 1 are
     * acted on.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<MattingView> viewRef;

        MessageHandler(MattingView view) {
            super();
            viewRef = new WeakReference<MattingView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                case 1:
                    viewRef.get().getPath().reset();
                    if (viewRef.get().getListener() != null) {
                        viewRef.get().getListener().onResult(viewRef.get().getMode(), viewRef.get().getSrcBitmap());
                    }
                    viewRef.get().invalidate();
                    break;
            }
        }
    }

    private MattingCallback getListener() {
        return listener;
    }

    private int getMode() {
        return mode;
    }

    /**
     * 截取当前视图, 更新预览窗口的图片。
     */
    private void updatePreview(MotionEvent event) {
        Log.e("MattingView", "screenshot, action:" + MotionActions.actionName(event.getAction()) + ", window:" + previewWindow);
        if (previewWindow == null) {
            return;
        }

        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap cachedBitmap = getDrawingCache();
        Bitmap copyBitmap = null;
        if (cachedBitmap != null) {
            copyBitmap = Bitmap.createBitmap(cachedBitmap);
        }
        setDrawingCacheEnabled(false);

        float scale = 1.0f;
        if (zoomController != null) {
            scale = zoomController.getScale();
        }
        if (copyBitmap != null) {
            previewWindow.updateShow(mode, event, event, copyBitmap, scale);
        }
    }

    /**
     * Deletes any existing file and creates the parent folders, then writes a PNG (the quality
     * argument does not matter for a lossless format). Returns compress's result, or false when
     * opening or writing the file throws.
     */
    private boolean saveBitmap(Bitmap bitmap, String destPath) {
        Log.d("MattingView", "保存图片");
        File file = new File(destPath);
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        boolean flag = false;
        try {
            FileOutputStream fout = new FileOutputStream(file);
            flag = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
            Log.i("MattingView", "已经保存");
        } catch (FileNotFoundException e) {
            Log.e("MattingView", "保存图片失败, FileNotFoundException:" + e);
        } catch (IOException e) {
            Log.e("MattingView", "保存图片失败, IOException:" + e);
        }
        return flag;
    }

    /**
     * 安全回收bitmap, 历史记录中的图片不回收.
     */
    private void recycleBitmap(Bitmap bitmap) {
        Log.e("MattingView", ">>>>>>>>>>>>>>>>>recycle Bitmap");
        if (bitmap == null || bitmap.isRecycled() || bitmapHistory.indexOf(bitmap) != -1) {
            return;
        }
        Log.e("MattingView", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>recycle");
        bitmap.recycle();
        System.gc();
    }

    /**
     * 使用魔术棒生成抠图图片
     */
    private void matteFromSeed(float x, final float y, Bitmap bitmap) {
        Mat mat = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC3);
        Utils.bitmapToMat(bitmap, mat);

        Mat src = new Mat();
        Imgproc.cvtColor(mat, src, Imgproc.COLOR_RGBA2RGB);
        Mat mask = Mat.zeros(src.rows() + 2, src.cols() + 2, CvType.CV_8UC1);

        Point pt = new Point(x, y);
        int gap = 40;
        int viewMinValue = 0x10000;
        Imgproc.floodFill(src, mask, pt, new Scalar(0), null, new Scalar(gap, gap, gap), new Scalar(gap, gap, gap), viewMinValue);
        // The filled image becomes a grayscale copy mask. Nonzero pixels are copied from the
        // original RGBA, while the filled region stays zero in the newly allocated fs and
        // therefore comes out transparent.
        Imgproc.cvtColor(src, src, Imgproc.COLOR_RGB2GRAY);

        Mat fs = new Mat(src.size(), CvType.CV_8UC3);
        mat.copyTo(fs, src);

        recycleBitmap(mainBitmap);
        Bitmap result = Bitmap.createBitmap(fs.width(), fs.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(fs, result);
        mainBitmap = scaleToView(result);
    }

    /**
     * 画笔绘制模式,结合用户绘制出来的遮罩提取原图的前景图.
     *
     * @param mask  遮罩
     * @param origin 原图
     */
    private void refineMatte(Bitmap mask, Bitmap origin) {
        float ratio = 0.5f;

        Mat mask_full = new Mat(mask.getWidth(), mask.getHeight(), CvType.CV_8UC1);
        Utils.bitmapToMat(mask, mask_full);
        Imgproc.cvtColor(mask_full, mask_full, Imgproc.COLOR_RGB2GRAY);

        Mat src_full = new Mat(origin.getWidth(), origin.getHeight(), CvType.CV_8UC3);
        Utils.bitmapToMat(origin, src_full);
        Imgproc.cvtColor(src_full, src_full, Imgproc.COLOR_RGBA2RGB);

        Mat src = new Mat();
        Mat mask1 = new Mat();

        // Halving the size cuts the AlphaMatter work to about a quarter of the pixels.
        Size ss = new Size(src_full.width() * ratio, src_full.height() * ratio);
        Imgproc.resize(src_full, src, ss);
        Imgproc.resize(mask_full, mask1, ss);
        AlphaMatter am = new AlphaMatter(src, mask1);
        Mat alpha_full = am.computeAlpha();

        Mat dst = new Mat();
        Imgproc.resize(alpha_full, dst, new Size(alpha_full.width() / ratio, alpha_full.height() / ratio));

        Bitmap result = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
        // The final true premultiplies colour by alpha when filling the Android bitmap.
        Utils.matToBitmap(dst, result, true);
        mainBitmap = scaleToView(result);
    }

    /**
     * Vertical centring offset, cached after the first success. A 1440-high bitmap in a 1920-high
     * view gives (1920-1440)/2 = 240. A bitmap at least as tall as the view leaves -1, and the
     * check runs again on the next call.
     */
    private int getOffsetY(Bitmap bitmap) {
        if (offsetY >= 0) {
            return offsetY;
        }
        if (bitmap != null) {
            if (bitmap.getHeight() < viewHeight) {
                offsetY = (viewHeight - bitmap.getHeight()) / 2;
            }
        }
        return offsetY;
    }

    /**
     * Same rule horizontally: a 540-wide bitmap in a 1080-wide view gives 270, and a bitmap as
     * wide as the view leaves -1.
     */
    private int getOffsetX(Bitmap bitmap) {
        if (offsetX >= 0) {
            return offsetX;
        }
        if (bitmap != null) {
            if (bitmap.getWidth() < viewWidth) {
                offsetX = (viewWidth - bitmap.getWidth()) / 2;
            }
        }
        return offsetX;
    }

    /**
     * 裁剪到有内容(非黑色像素)的区域, 并回收传入的图片.
     */
    private Bitmap cropToContent(Bitmap matBitmap) {
        Mat matrix = new Mat();
        Utils.bitmapToMat(matBitmap, matrix);

        int[] region = getContentBounds(matrix);
        Rect roi = new Rect(region[0], region[1], region[2], region[3]);
        Mat croped = new Mat();
        croped = matrix.submat(roi);
        recycleBitmap(matBitmap);

        matBitmap = Bitmap.createBitmap(roi.width, roi.height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(croped, matBitmap);
        return matBitmap;
    }

    /**
     * 计算非黑色像素所在区域: x, y, width, height.
     */
    private int[] getContentBounds(Mat matrix) {
        double[] pixel;
        int w = matrix.cols();
        int h = matrix.rows();

        //从上往下扫描,得到顶部的Y
        int curY = 0;
        boolean find = false;
        for (int y = 0; y < h && !find; y++) {
            for (int x = 0; x < w && !find; x++) {
                pixel = matrix.get(y, x);
                if ((pixel[0] + pixel[1] + pixel[2]) > 0) {
                    curY = y;
                    find = true;
                }
            }
        }

        //从下往上扫描,得到高度
        int curHeight = h;
        find = false;
        for (int y = h - 1; y >= 0 && !find; y--) {
            for (int x = 0; x < w && !find; x++) {
                pixel = matrix.get(y, x);
                if ((pixel[0] + pixel[1] + pixel[2]) > 0) {
                    curHeight = y - curY + 1;
                    find = true;
                }
            }
        }

        //从左往右扫描,得到左侧的X
        int curX = 0;
        find = false;
        for (int x = 0; x < w && !find; x++) {
            for (int y = 0; y < h && !find; y++) {
                pixel = matrix.get(y, x);
                if ((pixel[0] + pixel[1] + pixel[2]) > 0) {
                    curX = x;
                    find = true;
                }
            }
        }

        //从右往左扫描,得到宽度
        int curWidth = w;
        find = false;
        for (int x = w - 1; x >= 0 && !find; x--) {
            for (int y = 0; y < h && !find; y++) {
                pixel = matrix.get(y, x);
                if ((pixel[0] + pixel[1] + pixel[2]) > 0) {
                    curWidth = x - curX + 1;
                    find = true;
                }
            }
        }
        Log.e("MattingView", "x:" + curX + ", y:" + curY + ", width:" + curWidth + ", height:" + curHeight);
        return new int[]{curX, curY, curWidth, curHeight};
    }

    /**
     * A bitmap that fits but is smaller in both dimensions is scaled by the width ratio: 540x720
     * in 1080x1920 becomes 1080x1440. A bitmap that fits and touches one edge is returned as it
     * is. A larger bitmap is shrunk by the smaller ratio: 2160x2880 becomes 1080x1440.
     */
    private Bitmap scaleToView(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        int referWidth = viewWidth;
        int referHeight = viewHeight;
        //放大或缩小图片,目的是分別按照宽和高計算出縮放系数,保證还是按照一定比例,放大符合View的宽高.
        Matrix m = new Matrix();
        if (bitmapWidth <= referWidth && bitmapHeight <= referHeight) {
            if (bitmapHeight < referHeight && bitmapWidth < referWidth) { //宽高都没充满，将图片放大
                float scale = referWidth * 1.0f / bitmapWidth;
                m.postScale(scale, scale);
                Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, m, true);
                // The source is recycled after scaling unless history still holds it.
                recycleBitmap(bitmap);
                return result;
            } else {
                return bitmap;
            }
        }

        float scaleWidth = referWidth * 1.0f / bitmapWidth;
        float scaleHeight = referHeight * 1.0f / bitmapHeight;
        if (scaleWidth < scaleHeight) {
            m.postScale(scaleWidth, scaleWidth);
        } else {
            m.postScale(scaleHeight, scaleHeight);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, m, true);
        recycleBitmap(bitmap);
        return result;
    }

    /**
     * Once 50 entries exist, the oldest is removed before it is recycled, so the history check no
     * longer protects it.
     */
    private void pushHistory(Bitmap bitmap) {
        int maxHistory = 50;
        if (bitmapHistory.size() >= maxHistory) {
            Bitmap recycle = bitmapHistory.remove(0);
            recycleBitmap(recycle);
        }
        bitmapHistory.add(bitmap);

    }

    /**
     * 将图片裁剪后保存到destPath, 未裁剪的图片以结果文件的MD5为名缓存在临时文件夹中
     */
    private boolean saveResult(Bitmap src, String destPath) {
        Log.d("MattingView", "保存图片");
        String tempFolder = tempDir;
        String fileName = tempFolder + System.currentTimeMillis();
        boolean saveOrigin = saveBitmap(src, fileName);

        Bitmap croped = cropToContent(src);
        boolean saveDest = saveBitmap(croped, destPath);
        if (saveDest && saveOrigin) {
            File file = new File(destPath);
            String md5 = Md5Utils.fileMd5(destPath);
            new File(fileName).renameTo(new File(tempFolder + md5));
        }
        return saveDest;
    }
}

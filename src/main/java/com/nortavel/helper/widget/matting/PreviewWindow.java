/*
 * A 300×300 magnifier view that attaches itself to a given view's parent, stays hidden until
 * touched, and shows a square crop of a bitmap centered on a touch point. updateShow sets
 * visibility from the touch action. When the touch enters a top corner, it moves the window to the
 * opposite corner. It then replaces the held crop with a new one from cropImage and redraws.
 * onDraw paints that crop at the offsets cropImage computed, so a point near an image edge stays
 * centered, and overlays a white frame and a center circle.
 */
package com.nortavel.helper.widget.matting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortavel.helper.widget.util.MotionActions;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class PreviewWindow extends ImageView {
    /**
     * Current crop, owned here and recycled before each replacement.
     */
    private Bitmap bitmap;
    private Paint paint;
    private ViewGroup parent;
    /**
     * Drawing shift in view pixels, nonzero when the crop window was clamped at an image edge.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Only this constructor calls init, so only a window built from a view gets a parent and a
     * paint.
     */
    public PreviewWindow(View view) {
        super(view.getContext());
        init(view);
    }

    public PreviewWindow(Context context) {
        super(context);
    }

    public PreviewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * offset is the zoom, and the window side in image pixels is 300×offset. For zoom 0.5 and a
     * touch at (100, 400), the side is 150, with left 25 and top 325. The passed bitmap is
     * recycled once a distinct crop exists, so callers must not reuse it.
     */
    private Bitmap cropImage(Bitmap image, float x, float y, float offset) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int rectWidth = (int) (300 * offset);
        int left = (int) (x - rectWidth / 2);
        int top = (int) (y - rectWidth / 2);

        Log.e("PreviewWindow", "imageCrop, x:" + left + ", y:" + top + ", rectWidth:" + rectWidth + ", w:" + width + ", h:" + height);
        offsetX = 0;
        offsetY = 0;
        // x往左偏移, 偏移量需要为实际偏移量
        if (left < 0) {
            // The crop starts at 0 and the bitmap is drawn shifted right by the missing amount;
            // left -20 gives offsetX 20.
            offsetX = -left;
            // 图片宽度不够截图
            if (rectWidth > width) {
                rectWidth = width;
                left = 0;
            } else {
                left = 0;
            }
        } else if (left + rectWidth > width) {
            // x右方偏移量，偏移量需要为实际值
            offsetX = width - left - rectWidth;
            // 图片宽度可以截取
            if (rectWidth <= width) {
                // Here offsetX is negative; width 500, left 400, side 150 give offsetX -50 and
                // left 350.
                left = width - rectWidth;
            } else {
                offsetX = -left;
                rectWidth = width;
                left = 0;
            }
        }
        // y往上偏移
        if (top < 0) {
            offsetY = -top;
            // 图片高度不够截图, 图片顶天立地
            if (rectWidth > height) {
                // The crop is square, so clamping to the height also narrows it.
                rectWidth = height;
                top = 0;
            } else {
                // 图片相对于view的偏移，值需要为view实际尺寸的偏移。
                top = 0;
            }
        } else if (top + rectWidth > height) {
            offsetY = height - top - rectWidth;
            // 图片高度不够截图, 图片顶天立地
            if (height < rectWidth) {
                offsetY = -top;
                rectWidth = height;
                top = 0;
            } else {
                top = height - rectWidth ;
            }
        }
        Log.e("PreviewWindow", ">>>>>>>>>>>imageCrop, x:" + left + ", y:" + top + ", rectWidth:" + rectWidth + ", w:" + width + ", h:" + height);
        // createBitmap can return the source itself, which the check below keeps from being
        // recycled.
        Bitmap bmp = Bitmap.createBitmap(image, left, top, rectWidth, rectWidth, null, false);
        if (image != null && !image.equals(bmp) && !image.isRecycled()) {
            image.recycle();
        }
        // Crops under 300 are scaled to 300×300, so offsets are divided by the zoom to become view
        // pixels; at zoom 0.5 an offset of 20 becomes 40.
        if (rectWidth < 300) {
            Mat src = new Mat();
            Mat dst = new Mat();
            Utils.bitmapToMat(bmp, src);
            Imgproc.resize(src, dst, new Size(300, 300));
            bmp.recycle();
            bmp = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(dst, bmp);
            src.release();
            dst.release();
            bmp.setHasAlpha(true);
            offsetX = (int) (offsetX / offset);
            offsetY = (int) (offsetY / offset);
            return bmp;
        }
        return bmp;
    }

    /**
     * reset and updateShow cast the layout params to FrameLayout.LayoutParams, so the parent must
     * supply that type.
     */
    private void init(View view) {
        setScaleType(ScaleType.FIT_XY);
        if (view != null) {
            parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.addView(this, 300, 300);
                parent.bringChildToFront(this);
            }
        }

        // 默认隐藏
        setVisibility(GONE);
        setBackgroundColor(Color.BLACK);
        setPadding(5, 5, 5, 5);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(10f));
    }

    /**
     * Clears the ImageView drawable, hides the window and returns it to the left edge.
     */
    protected void reset() {
        setImageBitmap(null);
        setVisibility(GONE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        lp.leftMargin = 0;
        this.setLayoutParams(lp);
    }

    /**
     * Only states 0 and 2 act. ev gives the action and the position for the corner test, ev2 gives
     * the crop center, and zoom becomes cropImage's offset.
     */
    protected void updateShow(int state, MotionEvent ev, MotionEvent ev2, Bitmap bitmap, float zoom) {
        float rx = ev.getRawX();
        float ry = ev.getRawY();
        float x = ev.getX();
        float y = ev.getY();
        float preX = ev2.getX();
        float preY = ev2.getY();

        Log.e("PreviewWindow", "updateShow, x:" + x + ", y:" + y + ", action:" + MotionActions.actionName(ev.getAction()) + ", scale:" + zoom);
        Log.e("PreviewWindow", "updateShow, rawX:" + rx + ", rawY:" + ry);

        if (state == 0 || state == 2) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    setVisibility(GONE);
                    break;
                case MotionEvent.ACTION_DOWN:
                    setVisibility(VISIBLE);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setVisibility(GONE);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    setVisibility(GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    setVisibility(VISIBLE);
                    break;
            }

            //触点在左上角时把预览图放到右边，在右上角时放到左边
            if (x <= 300 && y <= 300) {
                // A touch in the top-left 300×300 area moves the window to the parent's right
                // edge, a touch in the top-right area moves it back to 0, and elsewhere the margin
                // stays.
                int l = parent.getWidth() - 300;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
                lp.leftMargin = l;
                this.setLayoutParams(lp);
                Log.e("PreviewWindow", "setLayoutParams, left:" + l);
            } else if (x >= parent.getWidth() - 300 && y <= 300) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
                lp.leftMargin = 0;
                this.setLayoutParams(lp);
                Log.e("PreviewWindow", "setLayoutParams, left:" + 0);
            }

            // 刷新预览图片
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            this.bitmap = cropImage(bitmap, preX, preY, zoom);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // Drawn directly rather than as the ImageView drawable, so the scale type does not
            // apply to it.
            canvas.drawBitmap(bitmap, offsetX, offsetY, null);
        }
        if (paint != null) {
            // The circle marks the window's center, where the touch point lands.
            canvas.drawCircle(150f, 150f, 20, paint);
            canvas.drawRect(0f, 0f, 300f, 300f, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(true, left, top, right, bottom);
        Log.e("PreviewWindow", "onLayout, changed:" + changed + ", left:" + left + ", top:" + top);
    }
}

/*
 * A ring-shaped guide control. Until touched, it loops a frame animation as its background. Once
 * paused, it draws the first image outside the dragged sector and the line image inside it, plus a
 * blurred white cursor that rotates with the drag. A drag must start inside the ring band. The
 * first move sends one local broadcast, and updateAngle turns each finger position into a
 * clockwise sweep from the bottom. A finish broadcast goes out when the sweep closes at 360.
 * onSizeChanged sets up the sizes, bitmaps and rects that drawing and hit-testing rely on.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * - Description: 自由抠图指引中旋转的圆环View
 */
public class ManualMattingCircleView extends View {
    private PorterDuffXfermode xfermode;
    private android.graphics.BlurMaskFilter blurMaskFilter;
    private RectF ovalRect;
    private Paint paint;
    private RectF arcRect;
    /**
     * 根据触摸点计算出的角度
     */
    private float angle = 0;
    /**
     * 起点角度
     */
    private float startAngle;
    /**
     * 扫过的弧度，滑动改变的角度
     */
    private float sweepAngle;

    /**
     * 上一次的角度 给angle赋值，判断滑动的方向
     */
    private float lastAngle;
    /**
     * Quarter the finger was last in, as numbered in updateAngle: 1 upper-right, 2 upper-left, 3
     * lower-left, 4 lower-right; while it is 4, the upper-half branches are skipped.
     */
    private int quadrant = 1;

    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private int[] res;
    private int mRepeat;

    /**
     * 控件宽高
     */
    private int mWidth;
    private int mHeight;

    /**
     * 控件中点
     */
    private int mCentre_x;
    private int mCentre_y;

    private int innerCircle; //内半径
    private int outerCircle; //外半径

    private int ovalRadius;
    private int blurRadius;
    private boolean isTouch;

    private boolean mSendMove;

    /**
     * 暂停动画
     */
    private boolean isPause;
    /**
     * Frame index that resumeAnimation restarts from.
     */
    private int tempNum;
    /**
     * Latest runnable posted by playFrame, the one stopAnimation cancels.
     */
    private Runnable mFrameRunnable;

    public ManualMattingCircleView(Context context) {
        this(context, null);
        init();
    }

    public ManualMattingCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public ManualMattingCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        /*
        角度初始化
         */
        startAngle = 90;
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        sweepAngle = 0;

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        /*
         加载帧动画资源
         */
        res = loadResIds(R.array.manual_matting_pics);
        // Last valid frame index, where playFrame wraps back to 0.
        mRepeat = res.length - 1;
        ovalRadius = DensityUtils.dp2px(getContext(), 22);
        blurRadius = DensityUtils.dp2px(getContext(), 1);
        blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID);
    }


    private int[] loadResIds(int arrayResId) {
        TypedArray arrayIds = getResources().obtainTypedArray(arrayResId);
        int N = arrayIds.length();
        int[] ids = new int[N];
        for (int i = 0; i < N; ++i) {
            ids[i] = arrayIds.getResourceId(i, -1);
        }
        arrayIds.recycle();
        return ids;
    }

    public void stopAnimation() {
        isPause = true;
        removeCallbacks(mFrameRunnable);
    }

    /**
     * Each call records num as the resume point and posts a new runnable. When it runs, it shows
     * frame num and schedules the next, wrapping after the last index. While paused, it only
     * records num and ends the chain.
     */
    public void playFrame(final int num) {
        tempNum = num;
        mFrameRunnable = new Runnable() {
            @Override
            public void run() {
                if (isPause) {
                    tempNum = num;
                    return;
                }
                setBackgroundResource(res[num]);
                if (num == mRepeat) {
                    playFrame(0);
                } else {
                    playFrame(num + 1);
                }
            }
        };
        postDelayed(mFrameRunnable, 28);
    }

    public void resumeAnimation() {
        isPause = false;
        playFrame(tempNum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        // sweepAngle is never negative here, so this branch depends on isPause. The frame
        // background is dropped. In one layer, SRC_OUT keeps the first image only outside the
        // sector; in a second layer, SRC_IN keeps the line image only inside it.
        if (sweepAngle >= 0 && isPause) {
            setBackground(null);
            int mark1 = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawArc(arcRect, startAngle, sweepAngle, true, paint);
            paint.setXfermode((new PorterDuffXfermode((PorterDuff.Mode.SRC_OUT))));
            canvas.drawBitmap(bitmap1, 0, 0, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(mark1);

            int mark = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
            paint.setFilterBitmap(false);
            canvas.drawArc(arcRect, startAngle, sweepAngle, true, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(bitmap2, 0, 0, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(mark);
        }
        // Cursor opacity rises from 30% at no sweep to 100% at 360; e.g. a sweep of 180 gives
        // 0.65, alpha 165.
        float alpha = (sweepAngle) / (360) * 0.7f + 0.3f;
        paint.setColor(Color.WHITE);
        paint.setAlpha((int) (alpha * 255));
        paint.setMaskFilter(blurMaskFilter);
        // The cursor rect sits at the bottom centre, where the arc starts at 90 degrees; rotating
        // the canvas by the sweep about the centre carries it clockwise to the finger's angle.
        canvas.rotate(sweepAngle, mWidth / 2, mHeight / 2);
        canvas.drawOval(ovalRect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }


    private Bitmap scaleBitmap(Bitmap output, int newWidth, int newHeight) {
        int width = output.getWidth();
        int height = output.getHeight();
        float scaleWidht = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidht, scaleHeight);
        // The result is stretched to exactly newWidth by newHeight with filtering, regardless of
        // aspect ratio, so it lines up with arcRect at the origin.
        return Bitmap.createScaledBitmap(output, newWidth, newHeight, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.manual_matting_00000);
        Bitmap line = BitmapFactory.decodeResource(getResources(), R.drawable.manual_matting_circle_line);
        bitmap1 = scaleBitmap(bitmap, mWidth, mHeight);
        bitmap2 = scaleBitmap(line, mWidth, mHeight);
        /*
          圆弧的外接矩形
         */
        arcRect = new RectF(0, 0, mWidth, mHeight);

        /*
          游标矩形大小,用于限定圆游标的大小和位置
         */
        ovalRect = new RectF((mWidth - ovalRadius) / 2, mHeight - ovalRadius, (mWidth + ovalRadius) / 2, mHeight);
        mCentre_x = mWidth / 2;
        mCentre_y = mHeight / 2;
        // These two values bound the touch band, measured as distance from the centre; e.g. on a
        // 440-pixel square view with ovalRadius 44, presses from 176 to 264 pixels out are
        // accepted.
        innerCircle = mCentre_x - ovalRadius;
        outerCircle = mCentre_y + ovalRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                isTouch = false;
                break;
            case MotionEvent.ACTION_DOWN:
                // A press outside the band still returns true below, but leaves isTouch false, so
                // the moves that follow are ignored.
                if (!isTouchInZone(touchX, touchY)) {
                    break;
                }
                // Pausing also switches onDraw to the sector drawing.
                stopAnimation();
                isTouch = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                //更新角度
                if (isTouch) {
                    updateAngle(touchX, touchY);
                    // mSendMove is never reset, so this broadcast goes out once per view instance.
                    if (!mSendMove) {
                        //移动广播只发送一次
                        mSendMove = true;
                        Intent intent = new Intent("com.ixsatix.ttsx.manual_guide_move_line");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }
                break;

        }
        invalidate();
        return true;
    }

    /**
     * 可见且尚未拨动过时播放动画，否则暂停动画
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && sweepAngle <= 0) {
            resumeAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * 更新滑动的角度
     *
     * @param touchX 触摸点横坐标
     * @param touchY 触摸点纵坐标
     */
    private void updateAngle(float touchX, float touchY) {
        // Offsets are from the view centre with y pointing down, and the angle runs clockwise from
        // the bottom: left is 90, top 180, right 270 and bottom 360. The cast keeps whole degrees.
        float curX = touchX - mCentre_x;
        float curY = touchY - mCentre_y;

        // The upper-right maps to 180..270. This branch and the upper-left one are entered only
        // once some sweep exists and the loop is not finished.
        if (curX >= 0 && curY <= 0 && quadrant != 4 && lastAngle > 0) {
            //滑动到了第一象限
            angle = (int) Math.toDegrees(Math.atan(curX / (curY * -1)));
            angle += 180;
            quadrant = 1;
        }
        if (curX <= 0 && curY <= 0 && quadrant != 4 && lastAngle > 0) {
            //滑动到了第二象限
            angle = (int) Math.toDegrees(Math.atan(curY * -1 / (curX * -1)));
            angle += 90;
            quadrant = 2;
        }
        // The lower-left maps to 0..90; e.g. offset (-50, 50) gives atan(1) = 45 degrees.
        if (curX <= 0 && curY >= 0) {
            //滑动到了第三象限
            angle = (int) Math.toDegrees(Math.atan(curX * -1 / curY));
            // Re-entering the lower-left after a sweep of at least 270 means the loop closed. The
            // sweep pins at 360 and the finish broadcast goes out, and it goes out again on any
            // later move into the lower-left, because lastAngle stays 360.
            if (lastAngle >= 270) {
                //由第三象限到第四象限
                angle = 360;
                quadrant = 4;
                Intent intent = new Intent("com.ixsatix.ttsx.manual_guide_finish");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            } else {
                //由第二象限滑入第三象限
                quadrant = 3;
            }
        }
        if (curX >= 0 && curY >= 0 && quadrant != 0 && lastAngle < 360) {
            //滑动到了第四象限
            angle = (int) Math.toDegrees(Math.atan(curY / curX));
            angle += 270;
            // Reaching the lower-right while the sweep is under 90 means the finger went
            // counter-clockwise past the start, so the sweep resets to 0 instead of jumping near
            // 360.
            if (lastAngle < 90) {
                //由第一象限到第四象限
                angle = 0;
                quadrant = 3;
            } else {
                quadrant = 4;
            }
        }
        lastAngle = angle;
        sweepAngle = angle;
    }


    /**
     * 判断点击的位置是否在手指响应条范围内
     */
    private boolean isTouchInZone(float x, float y) {
        //算出点和圆心的距离
        double areaRaius = distanceToCenter(x, y);
        // Both band limits are inclusive.
        if (areaRaius >= innerCircle && areaRaius <= outerCircle) {
            return true;
        }
        return false;
    }


    /**
     * 点距离圆中心点距离
     */
    private double distanceToCenter(float x, float y) {
        return Math.hypot(x - getWidth() / 2, y - getHeight() / 2);
    }
}

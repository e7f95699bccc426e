/*
 * Turns Android touch events into move, scale and rotate steps for a layer. handleTouchEvent
 * tracks a touch mode: ACTION_DOWN starts a one-finger drag, and ACTION_POINTER_DOWN switches to
 * two-finger zoom and rotate while recording the finger spread. Each move event goes to
 * handleSinglePointTouch or handleTwoPointTouch, which call move, scale or rotate. Those methods
 * forward the step to the OnControllerListener and then mirror it into mMatrix, and they do
 * nothing at all when no listener is set. getGestureEntity snapshots mMatrix into a GestureEntity,
 * and update replays a saved entity onto the current matrix.
 */
package com.ixsatix.videokit.template.gesture;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixsatix.videokit.util.MatrixHelper;
import com.ixsatix.videokit.util.MatrixUtils;
import com.evrinia.component.utils.Vector2D;

public class GestureController {

    private static final int NO_TOUCH = 0;
    private static final int SINGLE_POINT_TOUCH = 1;
    private static final int TOW_POINT_TOUCH = 2;
    public static final String KEY_GESTURE_ENTITY = "key_gesture_entity";
    public static final String KEY_PRE_PROCESS_ENTITY = "key_pre_process_entity";

    /**
     * This is the change in finger distance, in event pixels, that must occur before a zoom step
     * is applied.
     */
    private static final float ZOOM_THRESHOLD = 30f;   //双指缩放阈值
    private static final float DRAG_THRESHOLD = 20f;    //单指拖拽阈值
    /**
     * Each zoom step is clamped to between 0.8 and 1.15 times the current size, whatever the
     * finger ratio.
     */
    private static final float ZOOM_UP_MAX = 1.15f;
    /**
     * This constant is also reused as the minimum angle for a rotation step in
     * handleTwoPointTouch.
     */
    private static final float ZOOM_DOWN_MIN = 0.8f;
    /**
     * The scale pivot is half the clip rect's width and height, and the listener receives the
     * fractions 0.5 and 0.5.
     */
    private static final float ZOOM_SCALE = 0.5f;   //缩放中心点比例
    private static final String TAG = GestureController.class.getSimpleName();
    /**
     * This matrix accumulates every move, rotate and scale step that reached a listener, applied
     * with post-concatenation in call order.
     */
    private Matrix mMatrix;

    private float mTouchDistance; //手指双击控件时两个手指之间的距离
    private int mTouchMode = NO_TOUCH;
    private float[] mPoint1 = new float[2];
    private float[] mPoint2 = new float[2];
    /**
     * These hold the finger positions from the previous two-finger event and are reset to (0,0) on
     * ACTION_UP.
     */
    private float[] mLastPoint1 = new float[2];
    private float[] mLastPoint2 = new float[2];
    private RectF mClipRectF;
    private RectF mOriginalClipRect;
    private RectF mDestRectF;
    private RectF mOriginalDestRect;
    private boolean mEnableMove = true;//是否响应移动
    private OnControllerListener mControlListener;
    private GestureEntity mGestureEntity;
    private OnSingleClickListener mOnClickListener;
    private boolean mIsSingleTouchMoved;

    public GestureController(GestureInitEntity initEntity, OnControllerListener
            listener) {
        // The original rects are kept, but mClipRectF is the one used for pivots, widths and real
        // translation.
        mOriginalClipRect = initEntity.originalClipRectF;
        mOriginalDestRect = initEntity.originalDestRectF;

        mClipRectF = initEntity.mClipRectF;
        mDestRectF = initEntity.mDestRectF;

        mMatrix = new Matrix();
        mControlListener = listener;

        mGestureEntity = new GestureEntity();
        // The first snapshot is taken while mMatrix is still identity.
        initGestureEntity();
    }

    private void adaptTrans() {
    }

    public void adaptScale() {
    }

    public Matrix getCurrentMatrix() {
        return mMatrix;
    }

    public MatrixUtils.MatrixInfo getCurrentMatrixInfo() {
        return MatrixUtils.getMatrixInfo(mMatrix);
    }

    public GestureEntity getGestureEntity() {
        // The snapshot is refreshed on every call, and the same entity object is returned each
        // time.
        initGestureEntity();
        return mGestureEntity;
    }

    //初始化手势纪录对象
    private void initGestureEntity() {
        //初始化手势参数
        float[] matrix = new float[9];
        mMatrix.getValues(matrix);
        // The entity keeps this freshly created array, so each refresh gives it a new array.
        mGestureEntity.setValues(matrix);
        mGestureEntity.setValues(matrix);
        // The clip width is recorded so that update can rescale translations when the preview
        // width changes.
        mGestureEntity.setOutWidth(mClipRectF.width());
        mGestureEntity.setNewTransX(getRealTranslateX());
        mGestureEntity.setNewTransY(getRealTranslateY());
    }

    public float getRealTranslateX() {
        // The translation is computed from mMatrix relative to the clip rect's center.
        float[] realTrans = MatrixHelper.Companion.getRealMatrixTranslate(mMatrix, mClipRectF.centerX(), mClipRectF.centerY());
        return realTrans[0];
    }

    public float getRealTranslateY() {
        float[] realTrans = MatrixHelper.Companion.getRealMatrixTranslate(mMatrix, mClipRectF.centerX(), mClipRectF.centerY());
        return realTrans[1];
    }

    /**
     * 处理双指缩放
     *
     * @param event 触摸事件
     */
    private void handleTwoPointTouch(MotionEvent event) {
        float newDist = Vector2D.distance(event.getX(1), event.getY(1),
                event.getX(0), event.getY(0));
        // Example: a start spread of 200 and a current spread of 260 give a rate of 1.3, which is
        // clamped to 1.15. mTouchDistance then becomes 260, so the next step is measured from
        // there.
        if (Math.abs(newDist - mTouchDistance) > ZOOM_THRESHOLD) {
            float rate = newDist / mTouchDistance;
            //限制放大的比例
            rate = Math.min(rate, ZOOM_UP_MAX);
            rate = Math.max(rate, ZOOM_DOWN_MIN);
            //真实尺度小于限制并且需要放大则放大，否则直接缩小
            if (getCurrentMatrixInfo().realScale < 4 || rate <= 1) {
                scale(rate);
            }
            mTouchDistance = newDist;
        }

        //在第一次经过时，把事件点初始化为当前点
        if (mLastPoint1[0] == 0 && mLastPoint1[1] == 1) {
            mLastPoint1 = new float[]{event.getX(), event.getY()};
            mLastPoint2 = new float[]{event.getX(1), event.getY(1)};
        } else if (mLastPoint2[0] == 0 && mLastPoint2[1] == 0) {
            mLastPoint1 = new float[]{event.getX(), event.getY()};
            mLastPoint2 = new float[]{event.getX(1), event.getY(1)};
        }

        //记录当前事件点
        mPoint1 = new float[]{event.getX(), event.getY()};
        mPoint2 = new float[]{event.getX(1), event.getY(1)};

        //计算出旋转角度
        Vector2D Vec1 = new Vector2D(mPoint1[0], mPoint1[1], mPoint2[0], mPoint2[1]);
        Vector2D Vec2 = new Vector2D(mLastPoint1[0], mLastPoint1[1], mLastPoint2[0], mLastPoint2[1]);
        // The rotation is the angle between the current finger line and the previous one, and it
        // is applied only when its magnitude exceeds 0.8.
        float theta = Vector2D.angleBetween(Vec1, Vec2);
        if (Math.abs(theta) > ZOOM_DOWN_MIN) {
            rotate(theta);
        }
        //把最后事件点初始化为第一个记录的前一次事件点,作为下次比较用
        mLastPoint1 = mPoint1;
        mLastPoint2 = mPoint2;
    }

    private void handleSinglePointTouch(MotionEvent event) {
        float mCurrentX = event.getX(0);
        float mCurrentY = event.getY(0);
        // mPoint1 is an anchor that moves only when the threshold is crossed, so small moves add
        // up. Example: with the anchor at (100,100) and the finger at (115,115), the distance is
        // about 21.2, which gives move(15,15).
        float distance = Vector2D.distance(mCurrentX, mCurrentY, mPoint1[0], mPoint1[1]);
        if (distance > DRAG_THRESHOLD) {
            mIsSingleTouchMoved = true;
            // Casting to int drops the fractional part of each delta, and that remainder is lost
            // because the anchor jumps to the exact finger position.
            move((int) (mCurrentX - mPoint1[0]), (int) (mCurrentY - mPoint1[1]));
            mPoint1[0] = mCurrentX;
            mPoint1[1] = mCurrentY;
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        float mCurrentX = event.getX(0);
        float mCurrentY = event.getY(0);
        // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mIsSingleTouchMoved = false;
                mTouchMode = SINGLE_POINT_TOUCH;
                mPoint1[0] = mCurrentX;
                mPoint1[1] = mCurrentY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mTouchMode = TOW_POINT_TOUCH;
                // The drag anchor is re-based here too, so a drag does not resume from a stale
                // point.
                mPoint1[0] = event.getX(0);
                mPoint1[1] = event.getY(0);
                mPoint2[0] = event.getX(1);
                mPoint2[1] = event.getY(1);
                mTouchDistance = Vector2D.distance(mPoint1[0], mPoint1[1], mPoint2[0],
                        mPoint2[1]);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                adaptScale();
                // After one finger lifts, the mode is NO_TOUCH, so further moves are ignored until
                // a new ACTION_DOWN, even while a finger stays down.
                mTouchMode = NO_TOUCH;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEnableMove) {
                    //单指移动
                    if (mTouchMode == SINGLE_POINT_TOUCH) {
                        handleSinglePointTouch(event);
                        //双指缩放
                    } else if (mTouchMode == TOW_POINT_TOUCH) {
                        handleTwoPointTouch(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP: {
                // 区分点击事件 和 滑动事件
                boolean handled = true;
                // A single touch that never passed the drag threshold counts as a tap. It fires
                // the click listener and returns false, and every other case returns true.
                if (mTouchMode == SINGLE_POINT_TOUCH) {
                    if (!mIsSingleTouchMoved) {
                        handled = false;
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick();
                        }
                    } else {
                        adaptTrans();
                    }
                }
                mLastPoint1 = new float[]{0f, 0f};
                mLastPoint2 = new float[]{0f, 0f};
                return handled;
            }
        }
        // All other actions are reported as consumed.
        return true;
    }

    public void move(float dx, float dy) {
        if (mControlListener != null) {
            // The listener gets the step first, and the matrix changes only after it, so the two
            // stay in step only while a listener is set.
            mControlListener.move(dx, dy);
            mMatrix.postTranslate(dx, dy);
        }
    }

    public void rotate(float theta) {
        if (mControlListener != null) {
            mControlListener.rotate(theta);
            // Rotation pivots on the clip rect's center.
            mMatrix.postRotate(theta, mClipRectF.centerX(), mClipRectF.centerY());
        }
    }

    public void scale(float scale) {
        if (mControlListener != null) {
            mControlListener.scale(scale,ZOOM_SCALE,ZOOM_SCALE);
            // This pivot is measured from the origin, so it matches the clip center only when the
            // rect's left and top are zero.
            mMatrix.postScale(scale, scale, mClipRectF.width() * ZOOM_SCALE,
                    mClipRectF.height() * ZOOM_SCALE);
        }
    }

    public void setEnableMove(boolean enable) {
        mEnableMove = enable;
    }

    public void setSingleClickListener(OnSingleClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * The saved matrix's scale and angle are replayed in the order scale, rotate, move, on top of
     * the current matrix rather than a reset one.
     */
    public void update(GestureEntity entity) {
        Matrix matrix = new Matrix();
        matrix.setValues(entity.getValues());
        float lastOutWidth = entity.getOutWidth(); //上一次预览View的宽
        lastOutWidth = lastOutWidth == 0 ? mClipRectF.width() : lastOutWidth;
        // Example: a saved out width of 500, a current clip width of 1000 and a saved newTransX of
        // 40 give a move of 80; an out width of 0 gives a ratio of 1.
        float scaleRatio = mClipRectF.width() / lastOutWidth;

        float newTransX = entity.getNewTransX() * scaleRatio;
        float newTransY = entity.getNewTransY() * scaleRatio;

        MatrixUtils.MatrixInfo matrixInfo = MatrixUtils.getMatrixInfo(matrix);
        scale(matrixInfo.realScale);
        rotate(matrixInfo.angle);
        move(newTransX, newTransY);
    }


    /**
     * Receives each incremental step as it is applied, not the total transform.
     */
    public interface OnControllerListener {
        void move(float dx, float dy);

        void rotate(float theta);

        void scale(float scale, float px, float py);
    }

    public interface OnSingleClickListener {
        void onClick();
    }
}

/*
 * Keeps the crop frame of a RotateCropView as one RectF. It draws the frame's border, thirds grid
 * and drag handles, and turns touch gestures into edits of the frame. A press picks the handle
 * under the finger with findEdge. Each move applies the finger's motion since the last event to
 * the matching sides, either freely or keeping the frame's current width-to-height ratio. Every
 * move is bounded by the image area the view reports through mapImageRect and by a 52dp minimum
 * size. An up or cancel ends the drag and calls the view's endTouch.
 */
package com.ixsatix.module.tools.base.photoedit.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.ixsatix.module.tools.base.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * All geometry here is in the host view's coordinate space: the frame, MotionEvent coordinates and
 * the image bounds from mapImageRect are compared directly with no conversion.
 */
class CropViewRect {

    /**
     * Handle identifiers are plain int constants numbered 1 to 8 in reading order, with NONE as 0.
     * Source retention means the annotation is gone after compilation, and activeEdge stays an
     * ordinary int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Edge {
        /**
         * 无
         */
        int NONE = 0;

        /**
         * 左上角
         */
        int TOP_LEFT = 1;

        /**
         * 上边中点
         */
        int TOP_MID = 2;

        /**
         * 右上角
         */
        int TOP_RIGHT = 3;

        /**
         * 左边中点
         */
        int MID_LEFT = 4;

        /**
         * 右边中点
         */
        int MID_RIGHT = 5;

        /**
         * 左下角
         */
        int BOTTOM_LEFT = 6;

        /**
         * 下边中点
         */
        int BOTTOM_MID = 7;

        /**
         * 右下角
         */
        int BOTTOM_RIGHT = 8;
    }

    /**
     * 防止裁剪区域在小于此值时收缩
     */
    private float minSize;
    /**
     * 裁剪框线宽
     */
    private float strokeWidth;
    /**
     * 裁剪框角标长度
     */
    private float cornerLength;
    /**
     * 网格线宽
     */
    private float gridStrokeWidth;

    /**
     * 裁剪框区域
     */
    private final RectF rect;
    /**
     * 复用的临时区域，避免在计算中重复分配RectF
     */
    private final RectF touchRect;

    /**
     * 绘制裁剪边框
     */
    private final Paint borderPaint;
    /**
     * 绘制网格
     */
    private final Paint gridPaint;
    /**
     * 绘制4个角
     */
    private final Paint cornerPaint;

    /**
     * 当前拖动的边或角
     */
    private int activeEdge = 0;

    /**
     * 上一次触摸的坐标x值
     */
    private float touchX;
    /**
     * 上一次触摸的坐标y值
     */
    private float touchY;

    /**
     * 裁剪比例模式，0为自由裁剪
     */
    private int aspectMode = 0;
    /**
     * 是否禁用触摸调整
     */
    private boolean locked = false;

    /**
     * Host view: it supplies the Context for dimensions and colors and the image bounds for
     * clamping and fitting, and it receives invalidate, endTouch and fitToCrop calls.
     */
    private RotateCropView view;

    /**
     * 初始化剪裁区域及画笔
     * @param view
     */
    CropViewRect(RotateCropView view) {
        // Both RectF instances are created once and mutated in place. touchRect is scratch space
        // shared by hitsPoint and moveDrag, so its contents only hold within a single call.
        this.rect = new RectF();
        this.touchRect = new RectF();

        this.borderPaint = new Paint();
        this.gridPaint = new Paint();
        this.cornerPaint = new Paint();

        this.view = view;

        // initDimens must run before initPaints, because the border and grid stroke widths, and
        // through the border the corner width, are read from fields that initDimens fills.
        initDimens();
        initPaints();
    }

    /**
     * 限制底边不超出边界且高度不小于最小尺寸
     * @param bottom
     */
    private void clampBottom(float bottom) {
        // Only one correction is applied. Overshooting the bound wins and snaps bottom back to it;
        // otherwise a height under minSize pushes bottom to top + minSize, which is not rechecked
        // against the bound.
        if (rect.bottom > bottom) {
            rect.bottom = bottom;
        } else if (rect.height() < minSize) {
            rect.bottom = rect.top + minSize;
        }
    }

    /**
     * 按下屏幕
     * @param event
     */
    private void startDrag(MotionEvent event) {
        // The handle is chosen once per gesture, and later moves reuse activeEdge even after the
        // finger leaves the hit zone. The press position is the reference from which the first
        // move's delta is measured.
        this.activeEdge = findEdge(event);
        touchX = event.getX();
        touchY = event.getY();
    }

    /**
     * 判断是否点击到四边的点了
     * @param event
     * @param x
     * @param y
     * @return
     */
    private boolean hitsPoint(MotionEvent event, float x, float y) {
        // The slop is recomputed from display density on every call: 20dp on each side, so each
        // hit zone is a 40dp square centred on the point.
        final float eventSlopDp
                = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                view.getContext().getResources().getDisplayMetrics());

        // 以该点为中心构造触摸区域
        touchRect.set(x - eventSlopDp, y - eventSlopDp, x + eventSlopDp, y + eventSlopDp);
        return touchRect.contains(event.getX(), event.getY());
    }

    /**
     * Tests the eight handles in a fixed order and returns the first hit. A corner and the
     * adjacent midpoint are only half a side apart, so on a small frame their zones overlap. On a
     * 60dp-wide frame the midpoint is 30dp from each corner, and a touch 15dp from the left corner
     * resolves to TOP_LEFT because it is tested first.
     */
    private int findEdge(MotionEvent event) {
        if (hitsPoint(event, rect.left, rect.top)) {
            return Edge.TOP_LEFT;
        } else if (hitsPoint(event, (rect.left + rect.right) / 2, rect.top)) {
            return Edge.TOP_MID;
        } else if (hitsPoint(event, rect.right, rect.top)) {
            return Edge.TOP_RIGHT;
        } else if (hitsPoint(event, rect.left, (rect.top + rect.bottom) / 2)) {
            return Edge.MID_LEFT;
        } else if (hitsPoint(event, rect.right, (rect.top + rect.bottom) / 2)) {
            return Edge.MID_RIGHT;
        } else if (hitsPoint(event, rect.left, rect.bottom)) {
            return Edge.BOTTOM_LEFT;
        } else if (hitsPoint(event, (rect.left + rect.right) / 2, rect.bottom)) {
            return Edge.BOTTOM_MID;
        } else if (hitsPoint(event, rect.right, rect.bottom)) {
            return Edge.BOTTOM_RIGHT;
        }
        // Touches outside all eight zones, including the frame's interior, grab nothing, since no
        // case here moves the frame as a whole.
        return Edge.NONE;
    }

    /**
     * 限制右边不超出边界且宽度不小于最小尺寸
     * @param right
     */
    private void clampRight(float right) {
        // Mirror of clampBottom for the right side. The image bound takes priority, and only when
        // the side is inside it is a width under minSize widened to left + minSize.
        if (rect.right > right) {
            rect.right = right;
        } else if (rect.width() < minSize) {
            rect.right = rect.left + minSize;
        }
    }

    /**
     * 限制左边不超出边界且宽度不小于最小尺寸
     * @param left
     */
    private void clampLeft(float left) {
        // For the left side the bound is a minimum, so the test is reversed. A too-narrow frame is
        // widened by moving left to right - minSize, keeping the right side fixed.
        if (rect.left < left) {
            rect.left = left;
        } else if (rect.width() < minSize) {
            rect.left = rect.right - minSize;
        }
    }

    /**
     * 拉动边框
     * @param event
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void moveDrag(MotionEvent event) {
        // Moves with no grabbed handle, such as after a press that hit no zone, are ignored
        // without updating the touch reference.
        if (!isActive()) {   // 未激活
            return;
        }

        // Only pointer id 0 drives a drag and other fingers are ignored here. onTouchEvent ends
        // the drag when that pointer lifts.
        final int pointerIndex = event.findPointerIndex(0);
        if (pointerIndex == -1) {  // 找不到第一根手指
            return;
        }
        // 获取裁剪框可移动的边界
        view.mapImageRect(touchRect);
        // mapImageRect fills touchRect with the image's current extent, and these four values are
        // the limits every case below clamps to.
        float minX = touchRect.left;
        float minY = touchRect.top;
        float maxX = touchRect.right;
        float maxY = touchRect.bottom;

        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);

        // Deltas are taken from the previous event, not from the press, so each move applies only
        // the new motion; touchX and touchY are advanced at the end.
        float dx = x - touchX;
        float dy = y - touchY;

        boolean freeAspectMode = isFreeMode();

        // The old edges and size are captured before any case edits rect, because the ratio-locked
        // branches clamp and scale their deltas against the starting geometry.
        float oldLeft = rect.left;
        float oldTop = rect.top;
        float oldRight = rect.right;
        float oldBottom = rect.bottom;
        // The ratio-locked branches derive one delta from the other with this ratio, so the frame
        // keeps whatever shape it had when the move began, e.g. 1.5 for a 300x200 frame.
        float aspect = rect.width() / rect.height();
        float originalWidth = rect.width();
        float originalHeight = rect.height();
        boolean isPortrait = aspect > 1;
        // minSize and minSize / aspectRatio
        float minW;
        float minH;

        // These are minimum sizes that keep the current ratio. When aspect exceeds 1, height stays
        // minSize and width becomes minSize * aspect; otherwise width stays minSize and height
        // becomes minSize / aspect. With minSize 52, aspect 2 gives 104 by 52 and aspect 0.5 gives
        // 52 by 104.
        minW = minSize;
        if (isPortrait) {
            minW *= aspect;
        }
        minH = isPortrait ? minSize : minSize / aspect;

        switch (activeEdge) {
        case Edge.NONE:
            return;

        case Edge.TOP_LEFT:
            // In free mode each moved side is shifted by its own delta and then clamped on its
            // own, so the ratio may change.
            if (freeAspectMode) {
                // 调整左侧和顶部不受长宽比限制
                rect.left += dx;
                clampLeft(minX);

                rect.top += dy;
                clampTop(minY);
            } else {
                // 拖动方向与对角线一致时才调整
                if (dx * dy >= 0) {
                    // Deltas are cut first so the corner stops at the image bounds. Ratio matching
                    // afterwards only shrinks one delta, so the corner stays within bounds.
                    if (oldLeft + dx < minX) {  // 修正x值
                        dx = minX - oldLeft;
                    }
                    if (oldTop + dy < minY) {
                        dy = minY - oldTop;
                    }
                    // The larger relative delta is reduced to match the other. Dragging a 200x100
                    // frame by dx -30, dy -10 gives |dx/dy| = 3 > 2, so dx becomes -20 and the
                    // corner moves by (-20, -10). A purely horizontal move has dy 0, so dx/dy is
                    // infinite and dx is set to 0.
                    if (Math.abs(dx / dy) > aspect) {
                        dx = dy * aspect;
                    } else {
                        dy = dx * originalHeight / originalWidth;
                    }

                    rect.left += dx;
                    rect.top += dy;

                    // Shrinking past the minimum snaps the frame to minW by minH, anchored at the
                    // fixed bottom-right corner.
                    if (rect.width() < minW) {
                        rect.left = rect.right - minW;
                        rect.top = rect.bottom - minH;
                    }
                }
            }
            break;

        // Dragging the top edge scales the width by the same factor and splits it evenly between
        // both sides, keeping the horizontal centre. For a 200x100 frame and dy -10, dx is 20, so
        // left moves -10, right +10 and top -10.
        case Edge.TOP_MID:
            if (freeAspectMode) {
                // 调整顶部不受长宽比限制
                rect.top += dy;
                clampTop(minY);
            } else {
                if (oldTop + dy < minY) {
                    dy = minY - oldTop;
                }

                dx = -originalWidth * dy / originalHeight;

                float newLeft = rect.left - (dx / 2f);
                float newRight = rect.right + (dx / 2f);
                // If either side would pass the image, the growth is recomputed from twice the
                // smaller free space beside the frame, and dy is derived back from it. With 15
                // free on the left and 40 on the right, a 2:1 frame gets dx 30 and dy -15.
                if (newLeft < minX || newRight > maxX) {
                    // 超出边界时，以左右两侧较小的剩余空间为准
                    float spaceLeft = oldLeft - minX;
                    float spaceRight = maxX - oldRight;
                    if (spaceLeft > spaceRight) {
                        dx = spaceRight * 2;
                    } else {
                        dx = spaceLeft * 2;
                    }
                    dy = -originalHeight / originalWidth * dx;
                    newLeft = rect.left - (dx / 2);
                    newRight = rect.right + (dx / 2);
                }

                // adjust side lengths accordingly
                rect.left = newLeft;
                rect.right = newRight;
                rect.top += dy;

                // Below the minimum the frame is reset to minW by minH, keeping the bottom edge
                // and the horizontal centre.
                if (rect.width() < minW) {
                    // adjust top
                    rect.top = rect.bottom - minH;

                    // adjust sides
                    float newCenterX = (rect.left + rect.right) / 2;
                    rect.left = newCenterX - (minW / 2);
                    rect.right = newCenterX + (minW / 2);
                }
            }
            break;

        case Edge.TOP_RIGHT:
            if (freeAspectMode) {
                // 调整右侧和调整顶部不受宽高比限制
                rect.right += dx;
                clampRight(maxX);

                rect.top += dy;
                clampTop(minY);
            } else {
                // 拖动方向与对角线一致时才调整
                if (dx * dy <= 0) {
                    if (oldRight + dx > maxX) {
                        dx = maxX - oldRight;
                    }
                    if (oldTop + dy < minY) {
                        dy = minY - oldTop;
                    }
                    // Both branches derive one delta from the other with a sign flip, because the
                    // right side and the top move in opposite directions when the frame grows.
                    if (Math.abs(dx / dy) > aspect) {
                        dx = -dy * originalWidth / originalHeight;
                    } else {
                        dy = -dx * originalHeight / originalWidth;
                    }

                    rect.right += dx;
                    rect.top += dy;

                    // The snapped minimum keeps the bottom-left corner fixed.
                    if (rect.width() < minW) {
                        rect.right = rect.left + minW;
                        rect.top = rect.bottom - minH;
                    }
                }
            }
            break;

        case Edge.MID_LEFT:
            if (freeAspectMode) {
                // 调整左侧不受长宽比限制
                rect.left += dx;
                clampLeft(minX);
            } else {
                if (oldLeft + dx < minX) {
                    dx = minX - oldLeft;
                }

                // dy is proportional to dx and is applied half to the top and half to the bottom
                // with opposite signs. Moving left by 20 on a 200x100 frame gives dy -10, so the
                // top rises 5 and the bottom drops 5.
                dy = dx * originalHeight / originalWidth;
                float newTop = rect.top + (dy / 2);
                float newBottom = rect.bottom - (dy / 2);
                // When the height change would leave the image, dy becomes minus twice the smaller
                // vertical free space, so the frame still grows, and dx follows as aspect * dy.
                if (newTop < minY || newBottom > maxY) {
                    // 超出边界时，以上下两侧较小的剩余空间为准
                    float spaceTop = oldTop - minY;
                    float spaceBottom = maxY - oldBottom;
                    dy = (spaceTop > spaceBottom ? -spaceBottom : -spaceTop) * 2;
                    dx = aspect * dy;
                    newTop = rect.top + (dy / 2);
                    newBottom = rect.bottom - (dy / 2);
                }

                rect.top = newTop;
                rect.bottom = newBottom;
                rect.left += dx;

                // The snapped minimum keeps the right side and the vertical centre.
                if (rect.width() < minW) {
                    rect.left = rect.right - minW;

                    float newCenterY = (rect.top + rect.bottom) / 2;
                    rect.top = newCenterY - (minH / 2);
                    rect.bottom = newCenterY + (minH / 2);
                }
            }
            break;

        case Edge.MID_RIGHT:
            if (freeAspectMode) {
                // 调整右侧不受长宽比限制
                rect.right += dx;
                clampRight(maxX);
            } else {
                if (oldRight + dx > maxX) {
                    dx = maxX - oldRight;
                }

                // This mirrors the left side with the sign of dy flipped, because growth means a
                // positive dx here. When the bounds cut the height change, dx is recomputed as -dy
                // * width / height.
                dy = -dx * originalHeight / originalWidth;
                float newTop = rect.top + (dy / 2);
                float newBottom = rect.bottom - (dy / 2);
                if (newTop < minY || newBottom > maxY) {
                    // 超出边界时，以上下两侧较小的剩余空间为准
                    float spaceTop = oldTop - minY;
                    float spaceBottom = maxY - oldBottom;
                    dy = (spaceTop > spaceBottom ? -spaceBottom : -spaceTop) * 2;
                    dx = -dy * originalWidth / originalHeight;
                    newTop = rect.top + (dy / 2);
                    newBottom = rect.bottom - (dy / 2);
                }

                rect.top = newTop;
                rect.bottom = newBottom;
                rect.right += dx;

                // The snapped minimum keeps the left side and the vertical centre.
                if (rect.width() < minW) {
                    rect.right = rect.left + minW;

                    float newCenterY = (rect.top + rect.bottom) / 2;
                    rect.top = newCenterY - (minH / 2);
                    rect.bottom = newCenterY + (minH / 2);
                }
            }
            break;

        case Edge.BOTTOM_LEFT:
            if (freeAspectMode) {
                // 调整左侧和底部不受长宽比限制
                rect.left += dx;
                clampLeft(minX);

                rect.bottom += dy;
                clampBottom(maxY);
            } else {
                // 拖动方向与对角线一致时才调整
                if (dx * dy <= 0) {
                    if (oldLeft + dx < minX) {
                        dx = minX - oldLeft;
                    }
                    if (oldBottom + dy > maxY) {
                        dy = maxY - oldBottom;
                    }
                    if (Math.abs(dx / dy) > aspect) {
                        dx = -dy * originalWidth / originalHeight;
                    } else {
                        dy = -dx * originalHeight / originalWidth;
                    }

                    rect.left += dx;
                    rect.bottom += dy;

                    // This corner also snaps when the height alone is under minH, rebuilding the
                    // frame from the fixed top-right corner.
                    if (rect.width() < minW || rect.height() < minH) {
                        rect.left = rect.right - minW;
                        rect.bottom = rect.top + minH;
                    }
                }
            }
            break;

        case Edge.BOTTOM_MID:
            if (freeAspectMode) {
                // 调整底部以忽略纵横比
                rect.bottom += dy;
                clampBottom(maxY);
            } else {
                if (oldBottom + dy > maxY) {
                    dy = maxY - oldBottom;
                }
                // 按比例计算宽度变化，左右两侧各分一半
                dx = dy * aspect;

                float newLeft = rect.left - (dx / 2);
                float newRight = rect.right + (dx / 2);

                // Bound handling mirrors the top edge, but dy = height / width * dx stays
                // positive, so the bottom moves down as the frame widens.
                if (newLeft < minX || newRight > maxX) {
                    // 超出边界时，以左右两侧较小的剩余空间为准
                    float spaceLeft = oldLeft - minX;
                    float spaceRight = maxX - oldRight;
                    if (spaceLeft > spaceRight) {
                        dx = spaceRight * 2;
                    } else {
                        dx = spaceLeft * 2;
                    }
                    dy = originalHeight / originalWidth * dx;
                    newLeft = rect.left - (dx / 2);
                    newRight = rect.right + (dx / 2);
                }
                rect.left = newLeft;
                rect.right = newRight;
                rect.bottom += dy;

                // The snapped minimum keeps the top edge and the horizontal centre.
                if (rect.width() < minW) {
                    // adjust bottom
                    rect.bottom = rect.top + minH;

                    // adjust sides
                    float newCenterX = (rect.left + rect.right) / 2;
                    rect.left = newCenterX - (minW / 2);
                    rect.right = newCenterX + (minW / 2);
                }
            }
            break;

        case Edge.BOTTOM_RIGHT:
            if (freeAspectMode) {
                // 调整右侧和底部不受长宽比限制
                rect.right += dx;
                clampRight(maxX);

                rect.bottom += dy;
                clampBottom(maxY);
            } else {
                // 拖动方向与对角线一致时才调整
                if (dx * dy >= 0) {
                    if (oldRight + dx > maxX) {
                        dx = maxX - oldRight;
                    }
                    if (oldBottom + dy > maxY) {
                        dy = maxY - oldBottom;
                    }
                    if (Math.abs(dx / dy) > aspect) {
                        dx = dy * aspect;
                    } else {
                        dy = dx * originalHeight / originalWidth;
                    }

                    rect.right += dx;
                    rect.bottom += dy;

                    // The snapped minimum keeps the top-left corner fixed.
                    if (rect.width() < minW || rect.height() < minH) {
                        rect.right = rect.left + minW;
                        rect.bottom = rect.top + minH;
                    }
                }
            }
            break;
        }

        // The reference advances even when a ratio-locked case dropped the move, so rejected
        // motion is not replayed on the next event.
        touchX = x;
        touchY = y;

        // A redraw is requested once per processed move, after all edits to rect.
        view.invalidate();
    }

    /**
     * Counterpart of clampLeft for the top. The bound check comes first, and a frame shorter than
     * minSize is extended upward to bottom - minSize.
     */
    private void clampTop(float top) {
        if (rect.top < top) {
            rect.top = top;
        } else if (rect.height() < minSize) {
            rect.top = rect.bottom - minSize;
        }
    }

    /**
     * 初始化用于绘制裁剪框的相关值
     */
    private void initDimens() {
        Context context = view.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // 52dp is the smallest side the free-mode clamps allow, and the ratio-locked cases derive
        // minW and minH from it. The 20dp cornerLength below also sets the length of the midpoint
        // ticks in draw.
        minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, metrics);

        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, metrics);
        cornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);

        gridStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, metrics);
    }

    /**
     * 初始化在view上绘画裁剪框的相关配置
     */
    private void initPaints() {
        Context context = view.getContext();
        // One color resource is shared by the border, the grid and the handles.
        int lineColor = context.getResources().getColor(R.color.white);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(lineColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        gridPaint.setAntiAlias(true);
        gridPaint.setColor(lineColor);
        // setAlpha must follow setColor, which replaces the alpha with the color's own. At 0 the
        // grid is invisible until setGridLinePaintAlpha raises it.
        gridPaint.setAlpha(0);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(gridStrokeWidth);

        cornerPaint.setAntiAlias(true);
        cornerPaint.setColor(lineColor);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setStrokeCap(Paint.Cap.BUTT);
        // Handle lines are twice the border width, so a 1.5dp border gives 3dp handles.
        cornerPaint.setStrokeWidth(borderPaint.getStrokeWidth() * 2);
    }

    /**
     * 是否自由剪裁
     * @return
     */
    private boolean isFreeMode() {
        // Any nonzero mode, not only 1 to 5, counts as ratio-locked in moveDrag.
        return aspectMode == 0;
    }

    /**
     * 连线是否被激活
     * @return
     */
    private boolean isActive() {
        return activeEdge != Edge.NONE;
    }

    /**
     * 停止拉动边框
     */
    private void endDrag() {
        // Without an active handle the host's endTouch is not called, so a tap outside all handles
        // sends no end notification.
        if (!isActive()) {
            return;
        }
        view.endTouch();
        this.activeEdge = Edge.NONE;
    }

    float getCenterX() {
        return rect.centerX();
    }

    /**
     * 设置裁剪框坐标
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    void setRect(float x1, float y1, float x2, float y2) {
        // Replaces the frame directly with no clamping, reordering or redraw. Arguments are left,
        // top, right and bottom, and the caller redraws if needed.
        rect.set(x1, y1, x2, y2);
    }

    /**
     * 设置为自由剪或锁定比例
     * @param cropMode
     */
    void setMode(int cropMode) {
        // Only the mode changes and the frame keeps its shape. Because setAspectRatio returns
        // early when the mode is already set, calling setMode first with the same value makes a
        // later setAspectRatio do nothing.
        aspectMode = cropMode;
        view.invalidate();
    }

    /**
     * 设置裁剪框的比例
     * @param cropMode
     * @param animate
     */
    void setAspectRatio(int cropMode, boolean animate) {

        if (aspectMode == cropMode) {
            return;
        } else {
            aspectMode = cropMode;
        }

        float numerator;
        float denominator;

        // Modes 1 to 5 map to width:height ratios 1:1, 4:3, 3:4, 16:9 and 9:16.
        switch (cropMode) {
        case 1:
            numerator = 1;
            denominator = 1;
            break;
        case 2:
            numerator = 4;
            denominator = 3;
            break;
        case 3:
            numerator = 3;
            denominator = 4;
            break;
        case 4:
            numerator = 16;
            denominator = 9;
            break;
        case 5:
            numerator = 9;
            denominator = 16;
            break;
        default:
            numerator = 0;
            denominator = 0;
            break;
        }

        // Mode 0 leaves the current frame as it is, but the view is still redrawn and fitToCrop is
        // still called.
        if (cropMode == 0) {
            // cropping is unrestricted
        } else {
            // 尽可能地适应，然后居中
            float availableWidth = view.getImageAvailableWidth();
            float availableHeight = view.getImageAvailableHeight();

            //Pick minimum scale that works for width & height.
            float scale = Math.min(availableWidth / numerator, availableHeight / denominator);

            // scale is the largest value that fits in both directions. For 4:3 in an area 1000
            // wide and 600 high it is min(250, 200) = 200, giving 800 by 600, placed 100 in from
            // the left and flush with the top.
            float finalWidth = numerator * scale;
            float finalHeight = denominator * scale;
            float left = view.getImageAvailableStartX() + (availableWidth - finalWidth) / 2;
            float top = view.getImageAvailableStartY() + (availableHeight - finalHeight) / 2;

            rect.set(left, top, left + finalWidth, top + finalHeight);
        }
        view.invalidate();
        // fitToCrop runs only after the frame has been updated, and it receives the animate flag
        // unchanged.
        view.fitToCrop(animate);
    }

    /**
     * 绘画裁剪框
     * @param canvas
     */
    void draw(Canvas canvas) {

        // Draw bounding rectangle
        //为四条边画直线
        canvas.drawRect(rect, borderPaint);

        // 绘制网格
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        float width = rect.width();
        float height = rect.height();
        // Two horizontal and two vertical lines split the frame into thirds. They use gridPaint,
        // which stays transparent until its alpha is raised.
        canvas.drawLine(left, top + (height / 3f), left + width, top + (height / 3f), gridPaint);
        canvas.drawLine(left, top + 2 * (height / 3f), left + width, top + 2 * (height / 3f), gridPaint);

        canvas.drawLine(left + (width / 3f), top, left + (width / 3f), top + height, gridPaint);
        canvas.drawLine(left + 2 * (width / 3f), top, left + 2 * (width / 3f), top + height, gridPaint);

        //    Draw edge ticks
        float cornerOffset = (cornerPaint.getStrokeWidth() / 2);
        // 角标线比边框线粗，偏移后使角标与边框外沿对齐
        float edgeOffset = cornerOffset - (borderPaint.getStrokeWidth() / 2);

        // When locked, only the border and grid are drawn, matching onTouchEvent ignoring touches.
        // With a 1.5dp border, cornerOffset is 1.5dp and edgeOffset 0.75dp, so handle lines sit
        // 0.75dp inside each side. The vertical strokes start at the outer edge of the horizontal
        // ones.
        if (!locked) {
            // 左上角
            canvas.drawLine(left, top + edgeOffset, left + cornerLength, top + edgeOffset, cornerPaint);
            canvas.drawLine(left + edgeOffset, top - cornerOffset + edgeOffset, left + edgeOffset, top + cornerLength + edgeOffset, cornerPaint);

            // 右上角
            canvas.drawLine(right - cornerLength, top + edgeOffset, right, top + edgeOffset, cornerPaint);
            canvas.drawLine(right - edgeOffset, top - cornerOffset + edgeOffset, right - edgeOffset, top + cornerLength + edgeOffset, cornerPaint);

            // 左下角
            canvas.drawLine(left, bottom - edgeOffset, left + cornerLength, bottom - edgeOffset, cornerPaint);
            canvas.drawLine(left + edgeOffset, bottom - cornerLength + edgeOffset, left + edgeOffset, bottom + cornerOffset - edgeOffset, cornerPaint);

            // 右下角
            canvas.drawLine(right - cornerLength, bottom - edgeOffset, right, bottom - edgeOffset, cornerPaint);
            canvas.drawLine(right - edgeOffset, bottom - cornerLength + edgeOffset, right - edgeOffset, bottom + cornerOffset - edgeOffset, cornerPaint);

            // 中线刻度
            canvas.drawLine(left + width / 2f - cornerLength / 2, top + edgeOffset, left + width / 2f + cornerLength / 2, top + edgeOffset, cornerPaint);
            canvas.drawLine(left + edgeOffset, top + height / 2f - cornerLength / 2, left + edgeOffset, top + height / 2f + cornerLength / 2, cornerPaint);
            canvas.drawLine(left + width / 2f - cornerLength / 2, bottom - edgeOffset, left + width / 2f + cornerLength / 2, bottom - edgeOffset, cornerPaint);
            canvas.drawLine(right - edgeOffset, top + height / 2f - cornerLength / 2, right - edgeOffset, top + height / 2f + cornerLength / 2, cornerPaint);
        }
    }

    /**
     * 复制一份裁剪框数据
     * @param out
     */
    void copyRect(RectF out) {
        // Writes the four coordinates into the caller's RectF, giving a snapshot that later drags
        // do not change.
        out.set(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * 进行锁定
     * @param locked
     */
    void setLocked(boolean locked) {
        // The flag is only stored here and no redraw is requested. It takes effect on the next
        // touch event and the next draw.
        this.locked = locked;
    }

    float getCenterY() {
        return rect.centerY();
    }

    float getWidth() {
        return rect.width();
    }

    float getHeight() {
        return rect.height();
    }

    /**
     * Exposes the grid's current opacity, which starts at 0 from initPaints.
     */
    int getGridAlpha() {
        return gridPaint.getAlpha();
    }

    /**
     * Returns whether a handle is held after the event. It is true after a press on a handle and
     * during its moves, false after up or cancel, and false for presses that hit nothing, so those
     * are reported as unconsumed.
     */
    boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // 锁定时不处理触摸
            return false;
        }
        final int action = event.getActionMasked();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            startDrag(event);
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            endDrag();
            break;

        case MotionEvent.ACTION_MOVE:
            moveDrag(event);
            break;

        // A lifting finger ends the drag only if it is pointer id 0, the one moveDrag follows.
        case MotionEvent.ACTION_POINTER_UP:
            if (isActive() && event.getPointerId(event.getActionIndex()) == 0) {
                endDrag();
            }
        }

        return isActive();
    }

    /**
     * Sets the grid's opacity on the 0 to 255 Paint scale and redraws at once.
     */
    void setGridLinePaintAlpha(int alpha) {
        gridPaint.setAlpha(alpha);
        view.invalidate();
    }
}

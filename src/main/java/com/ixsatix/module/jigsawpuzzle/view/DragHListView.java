/*
 * Horizontal list that lets the user long-press an item and drag a floating copy of it to reorder
 * or delete it. On ACTION_DOWN, dispatchTouchEvent records the touched position and a bitmap
 * snapshot, then schedules longPressRunnable. A lift, a cancel, leaving the item or moving more
 * than 10 px removes that runnable. Once it fires, onTouchEvent takes over: each move repositions
 * the floating window view, swaps items in the SortableAdapter and animates the shifted
 * neighbours. On release, finishDrag reports the overall move, and a drop far enough above the
 * list removes the item.
 */
package com.ixsatix.module.jigsawpuzzle.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatix.foundations.sdk.core.GeometryUtils;
import com.ixsatix.foundations.uikit.widget.HListView;
import com.ixsatix.module.jigsawpuzzle.R;
import com.evrinia.daydaytobusiness.adapter.SortableAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DragHListView extends HListView {
    public DragHListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both services are fetched once: the vibrator is used when a drag starts, and the window
        // manager hosts the floating drag view.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getStatusBarHeight casts the context to Activity, so this view must be built with an
        // Activity context or the constructor throws ClassCastException.
        statusBarHeight = getStatusBarHeight(context);
    }

    //获取状态栏高度
    private static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;

        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height in pixels, but it can still be 0
        // before the window has been laid out.
        statusBarHeight = frame.top;

        // Fallback: reads the framework's internal status_bar_height dimension by reflection; any
        // failure is printed and the height stays 0.
        if (statusBarHeight == 0) {
            try {
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;
    }

    /**
     * 用来移动view的顺序的adapter
     */
    private SortableAdapter dragAdapter;

    /**
     * 震动器
     */
    private Vibrator vibrator;

    private WindowManager windowManager;

    /**
     * Created anew by showDragView for each drag and changed in place by onDragMove; its x and y
     * are the screen position of the floating view's top-left corner.
     */
    private WindowManager.LayoutParams dragLayoutParams;

    /**
     * 长按多久之后会吊起拖拽
     */
    private long dragResponseMs = 800;

    /**
     * 是否处于拖拽状态，等于false表示不在拖拽
     */
    private boolean isDragging = false;

    /**
     * 如果等于false，则不拖拽
     */
    private boolean dragEnabled = true;

    /**
     * 拖拽移动时的触摸坐标，用在平滑滚动上。
     */
    private int moveX;
    /**
     * The moveX and moveY fields are written only by onTouchEvent during a drag, because the
     * like-named locals in dispatchTouchEvent shadow them.
     */
    private int moveY;
    /**
     * 拖动到最左侧时触发的偏移。用在平滑滚动上。
     */

    private int scrollLeftEdge;
    /**
     * 拖动到最右侧时触发的偏移。用在平滑滚动上。
     */
    private int scrollRightEdge;

    /**
     * 长按开始拖拽时记录的起始位置，在onTouchEvent()-MotionEvent.ACTION_UP时会使用此参数
     */
    private int pendingPosition = 0;
    /**
     * 长按后被拖拽的item
     */
    private View dragSourceView = null;
    /**
     * Snapshot of the pressed item taken on every ACTION_DOWN, with the previous one recycled
     * first; longPressRunnable shows it in the floating view.
     */
    private Bitmap dragBitmap;

    // 点击时候的X,Y坐标。用于判断用户是否在拖拽列表中的item，若是，则吊起拖拽
    private int downX;
    private int downY;

    private int statusBarHeight;
    //列表在屏幕上y的偏移
    private int windowOffsetY;
    //屏幕x的偏移
    private int windowOffsetX;
    // 点击的position
    private int dragPosition;
     //触摸点相对item的偏移。用来校正拖拽的view的偏移
    private int touchOffsetY;
    /**
     * touchOffsetX and touchOffsetY are the finger's position inside the pressed item; subtracting
     * them keeps the grabbed point under the finger instead of the view's corner.
     */
    private int touchOffsetX;

    /**
     * Non-null only between showDragView and removeDragView; its tag is the DragItemHolder that
     * bindTip updates.
     */
    private View dragView;
    private ArrayList<ListView.FixedViewInfo> headerInfos = new ArrayList<ListView.FixedViewInfo>();

    /**
     * normalTip is shown outside the delete zone and targetTip inside it; a null tip hides both
     * the text and the triangle.
     */
    private String normalTip;
    private String targetTip;

    /**
     * 用户长按时会吊起拖拽
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread dragResponseMs after ACTION_DOWN, unless a move, lift,
            // cancel or detach removed it first.
            isDragging = true;

            vibrator.vibrate(30); // 振动30ms

            dragSourceView.setVisibility(View.INVISIBLE); //隐藏该item

            // pendingPosition stays fixed for the whole drag while dragPosition follows each swap;
            // finishDrag reports the move between the two.
            pendingPosition = dragPosition; //记录拖拽开始时的位置

            showDragView(dragBitmap, downX, downY); // 显示拖拽的view
        }
    };

    /**
     * 处理长按和拖动过程中的平滑滚动
     */
    private Handler handler = new Handler();
    /*
     * 处理拖动过程中的平滑滚动
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // At either end of the list the pending repost is removed, but the edge check below
            // can post it again.
            if (getFirstVisiblePosition() == 0 || getLastVisiblePosition() == getCount() - 1) {
                handler.removeCallbacks(autoScrollRunnable);
            }

            // Reposts itself every 25 ms while the finger is in the outer fifth on either side,
            // for example moveX > 800 or < 200 in a 1000 px wide list; otherwise it stops.
            if (moveX > scrollRightEdge) {
                handler.postDelayed(autoScrollRunnable, 25);
            } else if (moveX < scrollLeftEdge) {
                handler.postDelayed(autoScrollRunnable, 25);
            } else {
                handler.removeCallbacks(autoScrollRunnable);
            }
        }
    };

    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    private void showDragView(Bitmap bm, int downX, int downY) {
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.format = PixelFormat.TRANSLUCENT; //支持透明效果

        //是已屏幕左上角为原点，所以x,y为touch到屏幕左上角的距离
        dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP; //是以屏幕左上角做为坐标原点来计算
        // Converts list coordinates to screen coordinates. Example: downX 150 on an item whose
        // left is 100 gives touchOffsetX 50; with rawX 170, windowOffsetX is 20, so x = 150 - 50 +
        // 20 = 120, the item's left edge on screen.
        dragLayoutParams.x = downX - touchOffsetX + windowOffsetX;
        dragLayoutParams.y = downY - touchOffsetY + windowOffsetY - statusBarHeight;


        dragLayoutParams.alpha = 0.55f;
        dragLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches pass through the floating view and keep
        // reaching this list.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        // removeDragView sets dragView to null, so the block below always inflates a fresh view.
        removeDragView();

        if (dragView == null) {
            dragView = inflate(getContext(), R.layout.puzzle_drag_layout, null);

            ImageView imageView = (ImageView) dragView.findViewById(R.id.image);
            TextView textView = (TextView) dragView.findViewById(R.id.text);
            textView.setVisibility(View.VISIBLE);

            DragItemHolder itemHolder = new DragItemHolder();
            itemHolder.image = imageView;
            itemHolder.text = textView;
            itemHolder.triangle = (ImageView) dragView.findViewById(R.id.triangle);

            imageView.setImageBitmap(bm);

            dragView.setTag(itemHolder);

            bindTip(itemHolder, normalTip);
        }

        windowManager.addView(dragView, dragLayoutParams);
    }

    class DragItemHolder {
        ImageView image;
        TextView text;
        ImageView triangle; //小三角
    }

    /**
     * 设置Tip文字
     *
     * @param tip    文字信息，为null时则不显示
     */
    private void bindTip(DragItemHolder holder, String tip) {
        if (tip != null) {
            holder.triangle.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(tip);
        } else {
            holder.triangle.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
        }
    }

    /**
     * 判断拖拽的点是否在某个View上
     */
    private boolean isPointInView(View view, int x, int y) {
        // x and y must be in this list's coordinates, because getLeft and getTop are relative to
        // the parent; a null view counts as not hit.
        if (view == null) return false;
        int left = view.getLeft();
        int top = view.getTop();
        return x >= left && x <= left + view.getWidth() && y >= top && y <= top + view.getHeight();
    }

    /**
     * 1.移动dragAdapter中的资源顺序 2.恢复item的setVisibility(VISIBLE) 3.移除拖拽的view
     */
    private void finishDrag() {
        // 拖拽完成移动 由pendingPosition->dragPosition
        notifyItemMoved(pendingPosition, dragPosition);

        // dragPosition is now the last swapped position; the child index is that position minus
        // the first visible one, and getChildAt returns null if the item has scrolled off screen.
        View view = (View) getChildAt(dragPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // 显示移动item
        dragAdapter.setHiddenPosition(-1);

        removeDragView();
    }

    /**
     * 生成平移动画
     */
    private AnimatorSet createTranslateAnimator(View target, float startX, float endX,
                                                float startY, float endY) {
        // Duration and interpolator come from the enclosing set built by the caller.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(target, "translationX", startX, endX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(target, "translationY", startY, endY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateX, translateY);

        return animatorSet;
    }

    private void onDragMove(int x, int y) {
        //是已屏幕左上角为原点，所以x,y为touch到屏幕左上角的距离
        dragLayoutParams.x = x - touchOffsetX + windowOffsetX;
        // Same conversion as in showDragView, using the current touch point instead of the press
        // point.
        dragLayoutParams.y = y - touchOffsetY + windowOffsetY - statusBarHeight;
        DragItemHolder itemHolder = (DragItemHolder) dragView.getTag();
        if (isInDeleteZone(x, y)) {
            bindTip(itemHolder, targetTip); //显示删除区域的提示
        } else {
            bindTip(itemHolder, normalTip); //设置文字
        }

        windowManager.updateViewLayout(dragView, dragLayoutParams);

        // The floating view moves first, then a swap is tried, then autoScrollRunnable is posted
        // on every move.
        trySwapPosition(x, y);

        handler.post(autoScrollRunnable);
    }

    /**
     * 交换位置
     */
    private void trySwapPosition(final int x, final int y) {
        // dragPosition为起始位置
        final int tempPosition = findPositionAt(x, y);

        // Intercepted positions are never swap targets, just as they never start a drag.
        if (interceptPositions != null && interceptPositions.contains(tempPosition)) return;

        // 位置不等于起始位置，
        if (tempPosition != dragPosition && tempPosition != AdapterView.INVALID_POSITION && animationIdle) {
            animationIdle = false;
            // The adapter changes at once and the moved item stays hidden at its new slot; the
            // animation waits for the next pre-draw so it starts from the relaid-out children.
            dragAdapter.moveItem(dragPosition, tempPosition);
            dragAdapter.setHiddenPosition(tempPosition);

            ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so that it runs for one frame only.
                    observer.removeOnPreDrawListener(this);
                    animateShift(dragPosition, tempPosition);

                    // dragPosition changes only here, after the relayout, so later swaps and
                    // finishDrag see the new position.
                    dragPosition = tempPosition;
                    return true;
                }
            });

        }
    }

    /**
     * 交换动画是否已结束，为true时才允许下一次交换
     */
    private boolean animationIdle = true;

    /**
     * 处理交换时其他item的平移动画
     */
    private void animateShift(final int oldPosition, final int newPosition) {
        boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<Animator>();

        if (isForward) {
            // Moving forward, each item from oldPosition to newPosition - 1 starts one width to
            // the right and slides back to 0. For example, old 1 and new 3 animate positions 1 and
            // 2.
            for (int pos = oldPosition; pos < newPosition; pos++) {
                final View view = getChildAt(pos - getFirstVisiblePosition());
                resultList.add(createTranslateAnimator(view, view.getWidth(), 0, 0, 0));
            }
        } else {
            // Moving backward, items from oldPosition down to newPosition + 1 start one width to
            // the left and slide right.
            for (int pos = oldPosition; pos > newPosition; pos--) {
                final View view = getChildAt(pos - getFirstVisiblePosition());
                resultList.add(createTranslateAnimator(view, -view.getWidth(), 0, 0, 0));
            }
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(resultList);
        animSet.setDuration(300);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Set back to true only when the 300 ms set ends, which lets trySwapPosition swap
                // again.
                animationIdle = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationIdle = false;
            }

        });
        animSet.start();
    }

    /**
     * 判断是否拖拽到删除区域：触摸点在第一个子view上方超过其高度的30%
     *
     * @param y 触摸点在列表中的y坐标
     */
    private boolean isInDeleteZone(int x, int y) {
        // Only y is checked. Example: a first child 200 px tall gives a threshold of -60, so the
        // finger must be more than 60 px above the list's top; at least one child must exist.
        return y < -(getChildAt(0).getMeasuredHeight() * 0.3);
    }

    /***
     * 拖拽松开时，若在删除区域则移除拖拽的item
     */
    private void removeDraggedItem(int upX, int upY) {
        if (isInDeleteZone(upX, upY)) {
            // Uses the final position after all swaps, because onTouchEvent calls finishDrag
            // before this method.
            dragAdapter.onItemRemoved(dragPosition);
        }
    }

    /**
     * 关联HorizontalListView与SortableAdapter，移动指定位置的数据
     */
    private void notifyItemMoved(int begin, int end) {
        if (dragAdapter != null) {
            dragAdapter.onItemMoved(begin, end);
        }
    }

    public int findPositionAt(int x, int y) {
        int position = AdapterView.INVALID_POSITION;
        int count = getChildCount();
        // Hit rects are in list coordinates and the first child containing the point wins.
        // Example: first visible position 4 and a hit on child 2 give 6; a miss returns
        // INVALID_POSITION.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect frame = new Rect();
            child.getHitRect(frame);

            if (frame.contains(x, y)) {
                position = i + getFirstVisiblePosition();
                break;
            }
        }


        return position;
    }

    /**
     * 这些position不希望被拖动
     */
    private List<Integer> interceptPositions;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!dragEnabled) return super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                dragPosition = findPositionAt(downX, downY);

                // A press on an intercepted position falls through to normal handling and
                // schedules no drag.
                if (interceptPositions != null && interceptPositions.contains(dragPosition))
                    break;
                if (dragPosition == AdapterView.INVALID_POSITION) { //命中到区外
                    return super.dispatchTouchEvent(ev);
                }

                //开启定时器，X豪秒之后响应长按,以下为长按的响应
                handler.postDelayed(longPressRunnable, dragResponseMs);
                dragSourceView = getChildAt(dragPosition - getFirstVisiblePosition());

                //校正由于点击导致View发生偏移
                touchOffsetY = downY - dragSourceView.getTop();
                touchOffsetX = downX - dragSourceView.getLeft();

                // The gap between screen and list coordinates of the press, used to place the
                // floating view on screen.
                windowOffsetY = (int) (ev.getRawY() - downY);
                windowOffsetX = (int) (ev.getRawX() - downX);

                // Auto-scroll edges are the outer fifths, for example 200 and 800 for a 1000 px
                // wide list.
                scrollLeftEdge = getWidth() / 5;
                scrollRightEdge = getWidth() * 4 / 5;
                dragSourceView.setDrawingCacheEnabled(true);
                if (dragBitmap != null) {
                    dragBitmap.recycle();
                    dragBitmap = null;
                }
                // Copies the drawing cache into its own bitmap before the cache is destroyed on
                // the next line.
                dragBitmap = Bitmap.createBitmap(dragSourceView.getDrawingCache());
                dragSourceView.destroyDrawingCache();

                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                float motionSpace = GeometryUtils.distanceBetween(downX, downY, moveX, moveY);
                //如果移出该item或移动距离超过10，则取消长按
                if (!isPointInView(dragSourceView, moveX, moveY) || (motionSpace > 10)) {
                    handler.removeCallbacks(longPressRunnable);
                }

                break;
            case MotionEvent.ACTION_UP:
                // Here a release only cancels callbacks; onTouchEvent ends an active drag.
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(autoScrollRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(autoScrollRunnable);
                // A cancelled gesture keeps the reorder but never checks the delete zone.
                if (isDragging) {
                    finishDrag();
                    isDragging = false;
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * event总是会先给到dispatchTouchEvent()判断,有显示dragView时,此处作为拖拽的事件响应
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until the long press fires, the list handles touches normally.
        if ((!isDragging) || dragView == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();

                onDragMove(moveX, moveY);

                // Returning true during a drag consumes the event, so the list itself does not
                // scroll or register clicks.
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                int upX = (int) ev.getX();
                int upY = (int) ev.getY();

                // The move is reported before the delete-zone check, which then uses the final
                // dragPosition.
                finishDrag();
                removeDraggedItem(upX, upY);

                isDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // Drag handling calls moveItem, setHiddenPosition, onItemMoved and onItemRemoved, so only
        // a SortableAdapter is accepted; this check runs after super.setAdapter.
        if (!(adapter instanceof SortableAdapter)) {
            throw new IllegalStateException("the adapter must be implements DragGridAdapter");
        }

        this.dragAdapter = (SortableAdapter) adapter;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends any drag in progress so the floating window view is not left on screen after the
        // list leaves its window.
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(autoScrollRunnable);
        if (isDragging) {
            finishDrag();
            isDragging = false;
        }
        super.onDetachedFromWindow();
    }

    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMs = dragResponseMS;
    }

    public void setTerceptPosition(List<Integer> preHiddenPositions) {
        // The list is kept by reference; its positions can neither start a drag nor be swap
        // targets.
        this.interceptPositions = preHiddenPositions;
    }
}

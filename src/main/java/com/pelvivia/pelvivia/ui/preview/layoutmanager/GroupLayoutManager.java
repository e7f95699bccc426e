/*
 * Lays out a horizontal row of equal-width items so that one item sits centered, and shrinks the
 * others to about 90% according to their distance from the middle. One pixel value, scrollOffset,
 * drives everything: scrollHorizontallyBy adds three quarters of each drag to it, animateTo tweens
 * it, and every layout pass rebuilds the visible children from it. Item p is centered when
 * scrollOffset equals p times (itemWidth plus itemSpacing). When scrolling goes idle it snaps to
 * the nearest item, and SelectionListener hears both positions passed during a drag and the
 * position reached after a jump or a completed snap.
 */
package com.pelvivia.pelvivia.ui.preview.layoutmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GroupLayoutManager extends RecyclerView.LayoutManager{

    /**
     * -1 means the item width has not been measured yet; onLayoutChildren resets it so the next
     * fill measures again.
     */
    private float itemStep = -1;
    private float centerX = -1;
    /**
     * Both constructors overwrite this with the dp argument in pixels, so the one-argument
     * constructor gives zero spacing.
     */
    private float itemSpacing=30;
    private int itemWidth = 0;
    /**
     * Scroll distance in pixels, clamped to 0..getMaxOffset during layout.
     */
    private long scrollOffset;

    private int firstPosition;
    private int lastPosition;
    /**
     * Last position sent to onSlideSelected, used to report only changes.
     */
    private int selectedPosition = 0;

    private SelectionListener selectionListener;
    private ValueAnimator animator;

    /**
     * When true, a scroll that comes to rest animates to the nearest item.
     */
    private boolean autoSnap = true;

    public GroupLayoutManager(Context context) {
        this(context,0);
    }

    public GroupLayoutManager(Context context, int itemSpacing) {
        this.itemSpacing = dpToPx(context,itemSpacing);
    }

    /**
     * Pixels still to scroll to center the position, e.g. width 300, spacing 30, scrollOffset 500,
     * position 2 gives 660 - 500 = 160.
     */
    private float positionOffset(int position) {
        return position*(itemWidth+itemSpacing) -  Math.abs(scrollOffset);
    }

    public static float dpToPx(Context context,float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Resetting itemStep forces fillChildren to measure a child again, since sizes may have
     * changed.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        //Reset values if needed
        itemStep = -1;

        detachAndScrapAttachedViews(recycler);
        fillAndRecycle(recycler, state, 0);
    }

    /**
     * Views that fillChildren did not reuse stay in scrap and are removed here.
     */
    private int fillAndRecycle(RecyclerView.Recycler recycler, RecyclerView.State state, int dx) {
        int consumed = fillChildren(recycler,state,dx);
        recycleScrapViews(recycler);
        return consumed;
    }

    private void recycleScrapViews(RecyclerView.Recycler recycler){
        List<RecyclerView.ViewHolder> scrapList = recycler.getScrapList();
        for (int i = 0; i < scrapList.size(); i++) {
            View removing = scrapList.get(i).itemView;
            removeAndRecycleView(removing, recycler);
        }

    }

    /**
     * Detaches everything, then lays out children left to right from the first visible one until
     * past the right edge. Returns dx, or 0 when clamped at an end, which scrollHorizontallyBy
     * passes on as consumed.
     */
    private int fillChildren(RecyclerView.Recycler recycler, RecyclerView.State state, int dx) {

        // scrollOffset was already advanced by the caller, so overshooting the start is pulled
        // back to 0 here.
        if (dx < 0 && scrollOffset < 0){
            dx = 0;
            scrollOffset = 0;
        }

        // getMaxOffset is the offset that centers the last item.
        if (dx > 0 && scrollOffset >= getMaxOffset()) {
            dx = 0;
            scrollOffset = (long) getMaxOffset();
        }

        detachAndScrapAttachedViews(recycler);

        View scrap = null;
        int scrapPosition = -1;

        // Only one child is measured, so all items are taken to share its width; min keeps the
        // index valid after items are removed.
        if (itemStep == -1) {
            scrapPosition = Math.min(firstPosition, state.getItemCount() - 1);
            scrap = recycler.getViewForPosition(scrapPosition);
            measureChildWithMargins(scrap,0,0);
            itemWidth = getViewWidth(scrap);
        }

        float offset;
        float distance;
        // Both operands are ints, so halves are truncated; width 1080 and item 300 give 540 + 150
        // = 690.
        centerX = getWidth()/2 + itemWidth/2;
        // Below centerX item 0 is still at least partly visible; with width 1080 and item 300,
        // scrollOffset 200 puts it at 390 - 200 = 190.
        if (scrollOffset < centerX) {
            firstPosition = 0;
            offset = getStartOffset();
            itemStep = centerX;
            distance = Math.abs(scrollOffset);
        } else {
            // Past centerX item 0 is fully off-screen; at scrollOffset 690 the first position is 1
            // with left edge 30, matching 190 + 330 - 200 - 290 from the other branch.
            itemStep = itemWidth + itemSpacing;
            firstPosition = (int) (0 + Math.floor(Math.abs(scrollOffset - centerX) / itemStep) + 1);
            offset = itemSpacing;
            distance = Math.abs(scrollOffset - centerX);
        }
        float fraction = (float) (distance % itemStep / (itemStep * 1.0f));
        // Provisional; the loop lowers it to the last child actually laid out.
        lastPosition = getItemCount()-1;

        boolean first = false;
        for (int i = firstPosition; i <= lastPosition; i++) {
            View child;
            if (i == scrapPosition && scrap != null) {
                child = scrap;
            } else {
                child = recycler.getViewForPosition(i);
            }

            // Children at or left of the current step are added on top, later ones inserted
            // beneath, so items further right draw under nearer ones.
            if(i <= (int)(Math.abs(scrollOffset)/(itemWidth+itemSpacing))){
                addView(child);
            } else {
                addView(child,0);
            }
            measureChildWithMargins(child,0,0);

            // The partial-step shift applies once, to the first child; the rest step on from it.
            if (!first) {
                offset -= itemStep * fraction;
                first = true;
            }

            int l = (int) offset;
            int t = getPaddingTop();
            int r = l + getViewWidth(child);
            int b = t + getViewHeight(child);

            //计算缩放因子
            boolean isMid = (r + l) / 2 <= getWidth() / 2;
            // Pixel distance between the child's center and the layout's center.
            float normalOffset = isMid ? (getWidth() / 2 - (r + l) / 2) * 1.0f : ((r + l) / 2 - getWidth() / 2) * 1.0f;
            // Width 1080 gives a divisor of 120, so a child 60 pixels off center gets 0.5 and
            // scale about 0.95; from 120 pixels on it stays near 0.9.
            float normalPercent = normalOffset / (((getWidth() * 1.0f)) / 9f);
            float covertNormal = normalPercent > 1.0f ? 1.0f : normalPercent;
            float scale = 1.0f - covertNormal * 0.100000024f;

            child.setPivotX(child.getMeasuredWidth() / 2.0f);
            // Scaling about the bottom center keeps shrunken items aligned along their bottom
            // edge.
            child.setPivotY(child.getMeasuredHeight()); //使用底部作为缩放中心点

            child.setScaleX(scale);
            child.setScaleY(scale);

            layoutDecoratedWithMargins(child, l, t, r, b);

            offset += itemWidth + itemSpacing;
            // Stops once the next left edge would fall past the right padding edge.
            if (offset > getWidth() - getPaddingRight()) {
                lastPosition = i;
                break;
            }
        }
        return dx;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Nothing is scrolled before the first layout has added children.
        if (dx == 0 || getChildCount() == 0) return 0;

        // Only three quarters of the finger movement is applied, so dx 10 moves 7 pixels.
        int d = (int) (dx * 0.75d);
        // d is an int, so this holds exactly when d is 0, e.g. dx of 1 truncates to 0.
        if (Math.abs(d / 1.0f) < 0.00000001f){
            return 0;
        }
        scrollOffset += d;
        int consumed = fillAndRecycle(recycler, state, d);
        // onSlideSelected fires each time the nearest item changes during a drag.
        int currentPosition = getCurrentPosition();
        if (selectedPosition != currentPosition) {
            selectedPosition = currentPosition;
            if (selectionListener != null)
                selectionListener.onSlideSelected(currentPosition);
        }
        return consumed;

    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (autoSnap) smoothScrollTo(getCurrentPosition(),null);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // A new drag stops any running snap so the finger takes over.
                cancelAnimation();
                break;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps without animation; the new offset is drawn on the next layout, and onSelected
        // fires at once.
        float offset = positionOffset(position);
        scrollOffset = (long) (scrollOffset + offset);
        requestLayout();
        if (selectionListener != null) selectionListener.onSelected(position);
    }

    private void animateTo(int position, long duration, AnimationEndCallback callback) {
        //Cancel if there is some previous animation running
        cancelAnimation();

        //Calculating the distance to scroll
        final float offset = positionOffset(position);
        // Any negative duration means a length is derived from the distance.
        long animationDuration = duration < 0 ? -1 : duration;
        if (animationDuration == -1) {
            // Ratio counts item steps to travel: with a 330 step, 165 pixels takes 100 + 25 = 125
            // ms and 660 pixels takes 300 ms.
            float ratio = Math.abs(offset) / (float) (itemWidth + itemSpacing);
            animationDuration = (long) (offset <= itemWidth + itemSpacing ? 100 + 50 * ratio : 150 * ratio);
        }
        animator = ValueAnimator.ofFloat(0, offset);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new LinearInterpolator());

        // Each frame sets scrollOffset to start plus the animated value, so frames do not
        // accumulate rounding.
        final float startScroll = scrollOffset;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newOffset = ((float) animation.getAnimatedValue());
                scrollOffset = (long) (newOffset + startScroll);
                requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag keeps
            // onSelected from firing for a cancelled snap while the callback still runs.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null)
                    callback.onAnimationEnd2();

                if (selectionListener != null && !cancelled)
                    selectionListener.onSelected(position);
            }
        });

        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null && (animator.isStarted() || animator.isRunning())) {
            animator.cancel();
        }
    }

    private float getMaxOffset() {
        // Returns 0 before the first measurement or with no items.
        if (itemWidth == 0 || getItemCount() == 0) return 0;
        return (itemWidth+itemSpacing) * (getItemCount() - 1);
    }

    private float getStartOffset(){
        if (itemWidth == 0) return 0;
        // Left edge that centers item 0; integer division.
        return  (getWidth() - itemWidth)/2;
    }


    public int getCurrentPosition() {
        // Returns -1 until a layout pass has measured an item.
        if (itemStep == -1 || firstPosition == -1) return -1;
        int firstPos = (int) (Math.abs(scrollOffset)/(itemWidth+itemSpacing));
        // Past half a step rounds up, capped at the last item: step 330 and offset 500 give floor
        // 1 and remainder 170, so position 2.
        int start = (int) (Math.abs(scrollOffset) % (itemWidth + itemSpacing));
        if (start >= (itemWidth + itemSpacing) / 2f) {
            //touch next pos
            int nextPos = firstPos + 1;
            if( nextPos<= getItemCount() - 1){
                return nextPos;
            }

        }
        return firstPos;
    }

    public int getViewWidth(View scrap){
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) scrap.getLayoutParams();
        // Width including decorations and horizontal margins, as used for layout bounds.
        return getDecoratedMeasuredWidth(scrap) + layoutParams.leftMargin + layoutParams.rightMargin;
    }

    public int getViewHeight(View scrap){
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) scrap.getLayoutParams();
        return getDecoratedMeasuredHeight(scrap) + layoutParams.topMargin + layoutParams.bottomMargin;
    }

    public void smoothScrollTo(int position, long duration,AnimationEndCallback callback){
        // Out-of-range positions, including -1 from getCurrentPosition, are ignored.
        if (position <= -1 || position >= getItemCount()) return;
        animateTo(position,duration,callback);
    }

    public void smoothScrollTo(int position, AnimationEndCallback callback){
        // Passing -1 makes animateTo derive the duration from the distance.
        smoothScrollTo(position,-1,callback);
    }

    public void setOnSelectedListener(SelectionListener selectionListener){
        this.selectionListener = selectionListener;
    }

    /**
     * Runs at the end of every animateTo, whether it finished or was cancelled.
     */
    public interface AnimationEndCallback {

        void onAnimationEnd2();
    }

    public interface SelectionListener{

        /**
         * Called after a completed snap or a jump from scrollToPosition; onSlideSelected is called
         * during drags.
         */
        void onSelected(int position);

        void onSlideSelected(int position);

    }
}

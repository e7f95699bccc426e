/*
 * Horizontal carousel of text items that keeps the selected one centred, shrinks the others by a
 * tenth of their width per step away and colours only the selected one bright. setItems builds the
 * TextViews; moveNext and movePrevious slide every child with a TranslateAnimation toward the new
 * centre, and when the selected child's animation ends the animations are cleared and a relayout
 * places the children for real. While animating, at most one extra move is queued and replayed
 * afterwards; the locked flag blocks moves from the animation end until that relayout.
 */
package com.evrinia.xsbcamera.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.ab.R;

import java.util.ArrayList;
import java.util.List;

public class TextSelectorView extends LinearLayout {

    private TranslateListener translateListener;
    private int selectedIndex = 0;
    /**
     * Direction of the queued move: true when movePrevious queued it, so the replay treats
     * pendingIndex + 1 as the old index.
     */
    boolean movingRight = false;
    private final List<TextView> textViews = new ArrayList<>();
    private int animationDuration = 300;
    /**
     * Queued moves, kept at 0 or 1; further requests during the same animation are dropped.
     */
    private int pendingMoves = 0;
    private boolean animating = false;
    /**
     * Set when an animation ends, cleared by onLayout and by an item click.
     */
    private boolean locked = false;
    private int pendingIndex;

    private int selectedColor;
    private int unselectedColor;

    public TextSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        selectedColor = resources.getColor(R.color.white_ffffff);
        unselectedColor = resources.getColor(R.color.white_t40_ffffff);
    }

    private void updateTextColors() {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == selectedIndex) {
                ((TextView) getChildAt(i)).setTextColor(selectedColor);
            } else {
                ((TextView) getChildAt(i)).setTextColor(unselectedColor);
            }
        }
    }

    private void clearTextViews() {
        for (int i = 0; i < textViews.size(); i++) {
            removeView(textViews.get(i));
        }
        textViews.clear();
    }

    /**
     * No-op when locked or already first. During an animation the step is queued instead, unless
     * one is already waiting.
     */
    public void movePrevious() {
        if (locked) return;
        if (selectedIndex > 0) {
            if (animating) {
                if (pendingMoves < 1) {
                    pendingMoves++;
                    pendingIndex = selectedIndex - 1;
                    movingRight = true;
                }
                return;
            }
            selectedIndex--;
            animateSelection(selectedIndex, selectedIndex + 1);
            updateTextColors();
        }
    }

    /**
     * Moves every child by dx, which brings the new selection to the horizontal centre, plus an
     * offset off that makes up for the scale change of the children in between. With three 100 px
     * items moving from 0 to 1, off is 0 for child 0, 0 for child 1 and 10 for child 2. The
     * listener hears the new selectedIndex as soon as the animations start, not when they end.
     */
    public void animateSelection(int index, int oldIndex) {
        View selectedView = getChildAt(index);
        int width = selectedView.getWidth();
        int childCount = getChildCount();
        int dx = getWidth() / 2 - selectedView.getLeft() - width / 2;
        int scaleWidth = (int) (width * 0.1f);
        for (int i = 0; i < childCount; i++) {
            int off = scaleWidth / 2;
            if (i < index) {
                off = -off;
                for (int k = i; k < index; k++) {
                    int sc;
                    if (i == k) {
                        sc = (int) (getChildAt(k).getWidth() * 0.1f / 2);
                    } else {
                        sc = (int) (getChildAt(k).getWidth() * 0.1f);
                    }
                    if (index < oldIndex) {
                        off -= sc;
                    } else {
                        off += sc;
                    }
                }
            } else if (i > index) {
                for (int k = index + 1; k <= i; k++) {
                    int sc;
                    if (k == i) {
                        sc = (int) (getChildAt(k).getWidth() * 0.1f / 2);
                    } else {
                        sc = (int) (getChildAt(k).getWidth() * 0.1f);
                    }
                    if (index < oldIndex) {
                        off -= sc;
                    } else {
                        off += sc;
                    }
                }
            } else {
                off = 0;
            }
            TranslateAnimation animation = new TranslateAnimation(0, off + dx, 0, 0);
            animation.setDuration(animationDuration);
            animation.setFillAfter(true);
            // Only the selected child's animation carries the end listener, so end handling runs
            // once per move.
            if (i == index) {
                animation.setAnimationListener(new SelectorAnimationListener());
            }
            animating = true;
            getChildAt(i).startAnimation(animation);
        }
        translateListener.onTranslate(selectedIndex);
    }

    public void drawChildWithScale(Canvas canvas, int i) {
        View child = getChildAt(i);
        // Horizontal scale only: the selected item draws at 1, one step away at 0.9, two steps at
        // 0.8.
        float scale = 1 - (Math.abs(i - selectedIndex)) * 0.1f;
        ((TextView) child).setScaleX(scale);
        drawChild(canvas, child, getDrawingTime());
        updateTextColors();
    }

    /**
     * Replaces the items but keeps selectedIndex, which onLayout uses to find the child to centre,
     * so it must stay below the new item count.
     */
    public void setItems(String[] items) {
        clearTextViews();
        for (int i = 0; i < items.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(items[i]);
            tv.setTextColor(selectedColor);
            tv.setLines(1);
            tv.setTextSize(16f);
            tv.getPaint().setFakeBoldText(true);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click moves one step toward the tapped item, not straight to it: tapping
                    // two items away moves, or queues, one step.
                    if (selectedIndex > index) {
                        movePrevious();
                    } else if (selectedIndex < index) {
                        moveNext();
                    }
                    // Unlocks after the move attempt, so a click made while locked does nothing
                    // but lets the next one through.
                    locked = false;
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 20, 0);
            addView(tv, params);
            textViews.add(tv);
        }
    }

    public void moveNext() {
        if (locked) return;
        if (selectedIndex < getChildCount() - 1) {
            if (animating) {
                if (pendingMoves < 1) {
                    pendingMoves++;
                    pendingIndex = selectedIndex + 1;
                    movingRight = false;
                }
                return;
            }
            selectedIndex++;
            animateSelection(selectedIndex, selectedIndex - 1);
            updateTextColors();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            drawChildWithScale(canvas, i);
        }
    }

    /**
     * After the normal layout, shifts the selected child by dx to the centre and each other child
     * by a further amount closing the gap its shrinking leaves: half its own shrink plus the full
     * shrink of every child between it and the selection, rightward for children on the left and
     * leftward for those on the right. With three 100 px items and item 1 selected, child 0 moves
     * by dx + 5 and child 2 by dx - 5.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //让选中的item在屏幕中央
        View v = getChildAt(selectedIndex);
        int dx = getWidth() / 2 - v.getLeft() - v.getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == selectedIndex) {
                child.layout(child.getLeft() + dx, child.getTop(), child.getRight() + dx, child.getBottom());
            } else {
                float ratio = Math.abs(i - selectedIndex) * 0.1f;
                float sc = child.getWidth() * ratio / 2;
                int right = (int) sc;
                if (i < selectedIndex) {
                    for (int k = i + 1; k < selectedIndex; k++) {
                        right += (int) (getChildAt(k).getWidth() * Math.abs(k - selectedIndex) * 0.1f);
                    }
                } else {
                    for (int k = i - 1; k > selectedIndex; k--) {
                        right += (int) (getChildAt(k).getWidth() * Math.abs(k - selectedIndex) * 0.1f);
                    }
                    right = -right;
                }
                child.layout(child.getLeft() + dx + right, child.getTop(), child.getRight() + dx + right, child.getBottom());
            }
        }
        // A completed layout means positions are current again, so moves are allowed.
        locked = false;
    }

    public void setTranslateListener(TranslateListener listener) {
        this.translateListener = listener;
    }

    public interface TranslateListener {
        void onTranslate(int selectedIndex);
    }

    class SelectorAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).clearAnimation();
            }
            // Locks moves until requestLayout has placed the children at their real positions,
            // since the fill-after offsets are gone now.
            locked = true;
            requestLayout();
            animating = false;
            // The queued move is posted so it runs after this callback returns, animating to
            // pendingIndex with the old index taken from movingRight.
            if (pendingMoves > 0) {
                post(new Runnable() {
                    public void run() {
                        pendingMoves--;
                        selectedIndex = pendingIndex;
                        int old = movingRight ? pendingIndex + 1 : pendingIndex - 1;
                        animateSelection(pendingIndex, old);
                        updateTextColors();
                    }
                });
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}

/*
 * A seek bar that acts as a vertical bar when orientation is anything other than 1. In that mode
 * it rotates drawing, swaps measure and size values, and maps touch Y to progress itself.
 * Orientation comes from the OrientedSeekBar_orientation attribute and defaults to 1, where every
 * override simply delegates to AppCompatSeekBar. In the rotated mode the base touch handling is
 * bypassed, so this class calls the tracking callbacks through the listener reference it keeps.
 */
package com.ixsatix.foundations.uikit.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ixsatix.foundations.uikit.R;

public class OrientedSeekBar extends AppCompatSeekBar {
    /**
     * Read on every call of onDraw, onMeasure, onSizeChanged and onTouchEvent; 1 keeps the base
     * behavior.
     */
    protected int orientation = 1;
    private SeekBar.OnSeekBarChangeListener userSeekListener;

    public OrientedSeekBar(Context context) {
        super(context);
    }

    public OrientedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Recycled in finally, so the TypedArray is released even if reading the attribute throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrientedSeekBar, 0, 0);

        try {
            this.orientation = a.getInt(R.styleable.OrientedSeekBar_orientation, 1);
        } finally {
            a.recycle();
        }

    }

    protected synchronized void onDraw(Canvas c) {
        if (this.orientation != 1) {
            // Rotating by -90 degrees and then shifting by the view height maps the base class's
            // horizontal drawing onto the vertical view, with the maximum end at the top.
            c.rotate(-90.0F);
            c.translate((float) (-this.getHeight()), 0.0F);
        }

        super.onDraw(c);
        // Re-running the size pass after each draw keeps the base class working against the
        // swapped dimensions.
        this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.orientation == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
        } else {
            // The specs are swapped going in and the results swapped coming out, so the base class
            // measures as if horizontal while the view reports the vertical size.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            this.setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredWidth());
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (this.orientation == 1) {
            super.onSizeChanged(w, h, oldw, oldh);
        } else {
            super.onSizeChanged(h, w, oldh, oldw);
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        if (this.orientation == 1) {
            return super.onTouchEvent(event);
        } else if (!this.isEnabled()) {
            return false;
        } else {
            if (event.getAction()==event.ACTION_DOWN) {
                // Progress counts up from the bottom. With max 100 and height 200, y 50 gives 100
                // - ceil(25) = 75, y 0 gives 100 and y 200 gives 0. Touches past either end rely
                // on setProgress keeping the value within range.
                this.setProgress(this.getMax() - (int) Math.ceil((double) ((float) this.getMax() * event.getY() / (float) this.getHeight())));
                this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
                if (this.userSeekListener != null) {
                    this.userSeekListener.onStartTrackingTouch(this);
                }
            }

            if (event.getAction()==event.ACTION_MOVE) {
                this.setProgress(this.getMax() - (int) Math.ceil((double) ((float) this.getMax() * event.getY() / (float) this.getHeight())));
                this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
            }

            if (event.getAction()==event.ACTION_UP) {
                this.setProgress(this.getMax() - (int) Math.ceil((double) ((float) this.getMax() * event.getY() / (float) this.getHeight())));
                this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
                if (this.userSeekListener != null) {
                    this.userSeekListener.onStopTrackingTouch(this);
                }
            }

            if (event.getAction()==event.ACTION_CANCEL) {
                if (this.userSeekListener != null) {
                    this.userSeekListener.onStopTrackingTouch(this);
                }
            }

            // While enabled, every event is consumed, including actions that change nothing.
            return true;
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // The reference is kept because the rotated touch path calls onStartTrackingTouch and
        // onStopTrackingTouch directly.
        this.userSeekListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    public void setOrientation(int orientation) {
        // Only stores the value; no layout or redraw is requested here.
        this.orientation = orientation;
    }

    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Repeats the size pass after each progress change, as onDraw and onTouchEvent do, so the
        // base class recomputes against the current, possibly swapped, dimensions.
        this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
    }
}

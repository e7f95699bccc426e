/*
 * Holds one boolean, opened, and draws it as a pill-shaped track with a round knob at the right
 * end when on and the left end when off. While a listener is set, clicks do not change the state;
 * they only report the requested direction, and the state changes only when setOpened is called.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap asks the listener to turn it on or off; the listener decides by calling
 * setOpened (without a listener the tap switches it at once).
 */
public class SwitchView extends View {

    /** Told that the user asks to switch on or off. */
    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    private boolean opened;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // Without a listener a click flips the state directly; with one, the current state picks
        // the callback: on calls toggleToOff, off calls toggleToOn.
        setOnClickListener(v -> {
            if (listener == null) {
                setOpened(!opened);
            } else if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Does not call the listener, so calling it from a callback cannot loop.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Prefers 44 x 24 dp; an exact spec replaces it and an at-most spec caps it.
        setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(opened ? 0xFF1D4AF3 : 0xFFD8DADF);
        // A corner radius of half the height makes both track ends semicircles.
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob radius is 40% of the height, leaving a tenth of the height as margin; e.g. h 60
        // gives r 24 with the knob centre at 30 or w - 30.
        float r = h / 2f - h / 10f;
        canvas.drawCircle(opened ? w - h / 2f : h / 2f, h / 2f, r, paint);
    }
}

/*
 * Starts hidden and clickable; show makes it visible, and the finger lift of any touch calls
 * dismiss, which hides it and calls the listener. onDraw fills the whole view with the dim paint,
 * erases the highlight circle with a CLEAR transfer mode, and lays the text out centred below the
 * circle, or above it when it would run past the bottom. The setHighlight, setFocusCircle,
 * setCircleTarget and setTarget methods all forward to setHighlightCircle.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-size guide layer: the screen is dimmed except a circle around the thing the guide
 * points at, with the guide's text below it. A tap hides it and tells the dismiss listener.
 */
public class GDGuideView extends View {

    /** Told that the guide was dismissed. */
    public interface OnGuideDismissListener {
        void onDismiss();
    }

    /** The same, under the name some callers use. */
    public interface DismissListener extends OnGuideDismissListener {
        /**
         * Implementers supply this method; the default onDismiss forwards to it, so the view can
         * hold either interface as an OnGuideDismissListener.
         */
        void OnGuideDismissListener();

        @Override
        default void onDismiss() {
            OnGuideDismissListener();
        }
    }

    /**
     * -1 means no highlight is set: onDraw then skips the hole and puts the text at mid-height.
     */
    private float centerX = -1;
    private float centerY = -1;
    private float radius;
    private CharSequence text;
    private OnGuideDismissListener listener;
    private final Paint dimPaint = new Paint();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public GDGuideView(Context context) {
        this(context, null);
    }

    public GDGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws into an offscreen software layer, so the CLEAR circle erases only this view's own
        // dim fill.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        dimPaint.setColor(0xB3000000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        textPaint.setColor(Color.WHITE);
        // 15 sp in pixels; scaledDensity makes it follow the user's font size setting.
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        setVisibility(GONE);
        setClickable(true);
    }

    /** Highlights the circle of the given radius around (centerX, centerY), in this view's pixels. */
    public void setHighlightCircle(Number centerX, Number centerY, Number radius) {
        // Any Number works (Integer, Float, Double); each is stored as a float.
        this.centerX = centerX.floatValue();
        this.centerY = centerY.floatValue();
        this.radius = radius.floatValue();
        invalidate();
    }

    public void setHighlight(Number centerX, Number centerY, Number radius) {
        setHighlightCircle(centerX, centerY, radius);
    }

    public void setFocusCircle(Number centerX, Number centerY, Number radius) {
        setHighlightCircle(centerX, centerY, radius);
    }

    public void setCircleTarget(Number centerX, Number centerY, Number radius) {
        setHighlightCircle(centerX, centerY, radius);
    }

    public void setTarget(Number centerX, Number centerY, Number radius) {
        setHighlightCircle(centerX, centerY, radius);
    }

    public void setTextContent(CharSequence text) {
        this.text = text;
        invalidate();
    }

    public void setOnGuideDismissListener(OnGuideDismissListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift dismisses; returning true for every event keeps the whole gesture
        // in this view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        // The hole is drawn only once a centre is set and the radius is positive.
        if (centerX >= 0 && radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, clearPaint);
        }
        if (text != null && getWidth() > 0) {
            // 24 dp in pixels on each side; the text wraps to the width left between them.
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            int width = getWidth() - 2 * padding;
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            // Below the circle with a half-padding gap, or at mid-height with no highlight; e.g.
            // centerY 300, radius 40 and padding 72 give top 376.
            float top = centerY >= 0 ? centerY + radius + padding / 2f : getHeight() / 2f;
            if (top + layout.getHeight() > getHeight()) {
                // When the text would run past the bottom it is placed to end half a padding above
                // the circle, never above y = 0.
                top = Math.max(0, centerY - radius - padding / 2f - layout.getHeight());
            }
            // Save and restore keep the translation from carrying over to later drawing.
            canvas.save();
            canvas.translate(padding, top);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}

/*
 * Draws a coach-mark overlay: the view is dimmed except for a circular hole outlined by a blue
 * ring, and a tooltip TextView with a pointer bitmap sits below the circle or, if there is no
 * room, above it. Callers call setCircle, then setTipText, then show. setCircle must come first,
 * because setTipText fixes the placement limits from the circle at that moment. While shown, the
 * view consumes every touch, and a single tap calls dismiss, which can also finish the host
 * Activity.
 */
package com.ixsatix.foundations.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixsatix.foundations.wrapper.R;

public class HUDView extends View {

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 3, 160 dp gives
     * 480.5, which becomes 480.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private Paint maskPaint = new Paint();
    private Paint ringPaint = new Paint();
    private int circleRadius = 100;
    private int centerY = 500;
    private int centerX = 300;
    private int tipWidth = 520;
    private int tipHeight = 200;
    private TextView tipTextView;
    private Bitmap tipBackground;
    private boolean tipVisible;
    private RectF tipRect = new RectF();
    private int aboveTipY;
    private int belowTipY;
    int edgePadding = 20;
    private GestureDetector gestureDetector;
    private int tipMaxWidth;
    private int tipTextHeight;
    private boolean finishOnDismiss = false;

    public HUDView(Context context) {

        super(context);
        init();
    }

    public HUDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HUDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(0xFF005CF9);
        // The pointer bitmap's height also sets the gap between the circle and the tooltip.
        tipBackground = BitmapFactory.decodeResource(getResources(), R.drawable.img_tip_bg);
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (isTipVisible()) {
                    dismiss();
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    public HUDView setCircle(int x, int y, int radius) {
        this.centerX = x;
        this.centerY = y;
        this.circleRadius = radius;
        return this;
    }

    /**
     * Only the first call with non-null text builds the tooltip; later calls keep the existing
     * text and size.
     */
    public HUDView setTipText(String text) {
        if (tipTextView == null && text != null) {
            tipTextView = new TextView(getContext());
            tipTextView.setText(text);
            tipTextView.setTextColor(Color.WHITE);
            tipTextView.setTextSize(dpToPx(getContext(), 5));
            TextPaint textPaint = tipTextView.getPaint();
            Paint.FontMetrics fmetric = textPaint.getFontMetrics();
            float height = (float) Math.ceil(fmetric.descent - fmetric.ascent);
            tipMaxWidth = dpToPx(getContext(), 160);
            // Estimates the line count as floor(text width / max width) + 1 and multiplies it by
            // one line's height, e.g. 700 px of text in a 480 px width gives 2 lines.
            tipTextHeight = (int) (height * (((int) (textPaint.measureText(text) / tipMaxWidth)) + 1));
            edgePadding = dpToPx(getContext(), 8);
            tipWidth = tipMaxWidth + edgePadding * 2;
            tipHeight = tipTextHeight + edgePadding * 2;
            // The TextView is never added to a parent and onDraw draws it directly, so it is laid
            // out here by hand to give it a size.
            tipTextView.layout(0, 0, tipWidth, tipHeight);
            tipTextView.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);
            float radius = 8;
            float outerR[] = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
            ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
            drawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            drawable.getPaint().setColor(0xFF005CF9);
            tipTextView.setBackgroundDrawable(drawable);
            // These are the tooltip's outer edges if placed above or below; onDraw compares them
            // with the view bounds to pick a side.
            aboveTipY = centerY - circleRadius - tipBackground.getHeight() - tipHeight;
            belowTipY = centerY + circleRadius + tipBackground.getHeight() + tipHeight;
        }
        return this;
    }

    public boolean isTipVisible() {
        return tipVisible;
    }

    public void show() {
        this.tipVisible = true;
        invalidate();
    }

    public void dismiss() {
        this.tipVisible = false;
        invalidate();
        if (getContext() instanceof Activity && finishOnDismiss) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!tipVisible) {
            return;
        }
        // The offscreen layer confines the DST_OUT circle to the dim color just drawn, so
        // compositing the layer leaves a clear hole over whatever is behind this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(0xA0000000);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xff000000);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawCircle(centerX, centerY, circleRadius, maskPaint);
        maskPaint.setXfermode(null);
        canvas.restoreToCount(layer);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8);
        canvas.drawCircle(centerX, centerY, circleRadius, ringPaint);
        // Below is preferred; if neither side fits, tipRect keeps the coordinates from an earlier
        // draw, all zero the first time.
        if (belowTipY < getHeight()) {
            tipRect.top = centerY + circleRadius + tipBackground.getHeight();
            tipRect.bottom = centerY + circleRadius + tipBackground.getHeight() + tipHeight;
            tipRect.left = centerX - tipWidth / 2;
            tipRect.right = centerX + tipWidth / 2;
        } else if (aboveTipY > 0) {
            tipRect.top = centerY - circleRadius - tipBackground.getHeight() - tipHeight;
            tipRect.bottom = centerY - circleRadius - tipBackground.getHeight();
            tipRect.left = centerX - tipWidth / 2;
            tipRect.right = centerX + tipWidth / 2;
        }
        float translationX = 0f;
        // Shifts the tooltip inside the margins, and the right-edge check wins if both fail. With
        // a width of 1080, a margin of 24, a tooltip width of 528 and centerX 100, left is -164
        // and the shift is 188, which puts left at 24.
        if (tipRect.left < edgePadding) {
            translationX = 0 - tipRect.left + edgePadding;
        }
        if (tipRect.right > getWidth() - edgePadding) {
            translationX = (getWidth() - tipRect.right) - edgePadding;
        }
        tipRect.offset(translationX, 0f);
        canvas.save();
        canvas.translate((int) tipRect.left, (int) tipRect.top);
        tipTextView.draw(canvas);
        canvas.restore();
        if (tipBackground != null) {
            int left = centerX - tipBackground.getWidth() / 2;
            int top = centerY + circleRadius;
            canvas.save();
            // The bitmap is placed just below the circle; when the tooltip is above, rotating 180°
            // about the circle center moves it just above and flips its direction.
            if (tipRect.bottom < centerY) {
                canvas.rotate(180, centerX, centerY);
            }
            canvas.drawBitmap(tipBackground, left, top, null);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets every event so it sees whole down/up sequences; returning true while
        // shown keeps the events coming and withholds them from views beneath.
        gestureDetector.onTouchEvent(event);
        if (isTipVisible()) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * When true, dismiss also finishes the Activity, but only if the view's context is itself an
     * Activity.
     */
    public void setDissFinishFlag(boolean finishOnDismiss) {
        this.finishOnDismiss = finishOnDismiss;
    }
}

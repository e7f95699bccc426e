/*
 * A text button that draws a rounded badge, either a dot or a pill with text, near the top-right
 * of its top compound drawable or, without one, of its first text line. Constructor attributes set
 * the badge's text, color, height and visibility. Each measure pass re-anchors the badge to the
 * new width. draw paints the badge after the normal view content, so it sits on top. The inner
 * BadgeDrawable sizes itself from its text, and its corner radius always follows its height.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixsatix.module.ttxs.photoedit.R;

public class BadgeButton extends androidx.appcompat.widget.AppCompatTextView {
    private BadgeDrawable badgeDrawable;

    public BadgeButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BadgeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeButton);
        String badgeText = typedArray.getString(R.styleable.BadgeButton_btnBadgeText);
        // When the attribute is absent, the color falls back to an opaque default and the height
        // to 12dp in pixels, e.g. 24px at density 2.
        int badgeColor = typedArray.getColor(R.styleable.BadgeButton_btnBadgeColor, 0xffff4081);
        int defaultBadgeHeight = (int) (12 * getResources().getDisplayMetrics().density);
        int badgeHeight = typedArray.getDimensionPixelSize(R.styleable.BadgeButton_btnBadgeHeight, defaultBadgeHeight);
        boolean badgeVisible = typedArray.getBoolean(R.styleable.BadgeButton_btnBadgeVisible, false);
        typedArray.recycle();
        badgeDrawable = new BadgeDrawable(badgeHeight, badgeColor);
        badgeDrawable.setBadgeDisplayed(badgeVisible);
        badgeDrawable.setBadgeText(badgeText);
        // Passes the top drawable from XML through setTopDrawable so it gets square bounds if it
        // has none.
        setTopDrawable(getCompoundDrawables()[1]);
    }

    /**
     * Replaces only the top compound drawable and keeps the other three. A drawable with empty
     * bounds gets a square of its intrinsic height on both sides, e.g. a 48px-tall icon gets
     * 0,0,48,48. Returns this so calls can be chained.
     */
    public BadgeButton setTopDrawable(Drawable drawable) {
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3]);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The badge is drawn after super.draw so that it covers the text and the icon.
        badgeDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewRight = getMeasuredWidth();
        // With an icon, the badge centers on the icon's right edge, assuming the icon is centered:
        // width 100 and icon width 40 give x = 70. Without one, it uses the right edge of the
        // centered first text line instead. Either way the badge's vertical center is at
        // paddingTop.
        if (getCompoundDrawables()[1] != null) {
            badgeDrawable.anchorAt((viewRight + getCompoundDrawables()[1].getIntrinsicWidth()) / 2, getPaddingTop(), viewRight);
        } else {
            badgeDrawable.anchorAt(((int) getLayout().getLineWidth(0) + viewRight) / 2, getPaddingTop(), viewRight);
        }
    }

    /**
     * A GradientDrawable filled with the badge color, with white text centered in it; the text is
     * drawn only while the badge is visible and non-empty.
     */
    private static class BadgeDrawable extends GradientDrawable {
        private TextPaint textPaint;
        private boolean visible;
        private String text;
        private int badgeSize;

        BadgeDrawable(int badgeSize, int color) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            setColor(color);
            textPaint.setColor(0xffffffff);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The text height is 80% of the badge height, e.g. 24px gives 19.2px text.
            textPaint.setTextSize(badgeSize * 0.8f);
            this.badgeSize = badgeSize;
        }

        /**
         * Keeps the top-left corner and changes only the size, then asks the host to redraw.
         */
        void resizeTo(int width, int height) {
            Rect bounds = getBounds();
            setBounds(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
            invalidateSelf();
        }

        /**
         * Moves the badge without resizing it so that its center sits at centerRight and its
         * vertical center at top, but never lets the top go above 0. The right edge stays at least
         * 20% of badgeSize inside maxRight. Example: size 24, width 24, centerRight 90, maxRight
         * 100 gives left = min(78, 100 - 24 - 4) = 72.
         */
        void anchorAt(int centerRight, int top, int maxRight) {
            Rect originBounds = getBounds();
            originBounds.offsetTo(Math.min(centerRight - originBounds.width() / 2, maxRight - originBounds.width() - (int) (badgeSize * 0.2f)),
                    Math.max(0, top - originBounds.height() / 2));
            setBounds(originBounds);
        }

        /**
         * Empty or null text makes a square dot 65% of the badge height (24 gives 15). Otherwise
         * the width is the text width plus 40% of the height, but never less than the height: 10px
         * of text at size 24 gives 19, raised to 24.
         */
        void setBadgeText(String text) {
            this.text = text;
            if (TextUtils.isEmpty(text)) {
                int squareSize = (int) (badgeSize * 0.65);
                resizeTo(squareSize, squareSize);
            } else {
                float textWidth = textPaint.measureText(this.text);
                int width = (int) (textWidth + badgeSize * 0.4);
                width = Math.max(width, badgeSize);
                resizeTo(width, badgeSize);
            }
        }

        /**
         * Redraws only when visibility actually changes; repeated calls with the same value cost
         * nothing.
         */
        void setBadgeDisplayed(boolean visible) {
            if (this.visible != visible) {
                invalidateSelf();
            }
            this.visible = visible;
        }

        @Override
        public void draw(Canvas canvas) {
            if (!visible) {
                return;
            }
            super.draw(canvas);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Ascent is negative, so subtracting half of descent + ascent lowers the baseline
            // until the glyph box is vertically centered on the badge.
            canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // A radius of half the height gives a pill shape, or a circle for the square dot.
            setCornerRadius(getBounds().height() / 2f);
        }
    }
}

package com.ixsatix.foundations.sdk.imageloader.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose corners are rounded one by one (0 top left, 1 top right, 2 bottom right,
 * 3 bottom left), as the frame strips of the video editor round only their outer corners.
 */
public class RoundedImageView extends AppCompatImageView {

    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int corner, float radius) {
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        for (int corner = 0; corner < 4; corner++) {
            setCornerRadius(corner, radius);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

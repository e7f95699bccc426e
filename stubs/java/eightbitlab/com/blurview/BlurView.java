/*
 * Stand-in for BlurView 1.6 (not served): a FrameLayout whose background is a blurred copy of
 * what the root view given to setupWith() draws beneath it. Each draw renders the root, scaled
 * down 8 times and without this view, into a bitmap, blurs it, draws it stretched over this view
 * and tints it with the overlay colour; the children are drawn on top.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The blur is captured again only when this view itself draws, so content that changes behind it
 * stays stale until this view is invalidated, unlike the library, which re-blurs from a pre-draw
 * listener on the root.
 */
public class BlurView extends FrameLayout implements BlurViewFacade {

    private static final float SCALE = 8f;

    private ViewGroup rootView;
    private Drawable frameClearDrawable;
    private BlurAlgorithm algorithm;
    private float blurRadius = 16f;
    private int overlayColor = 0;
    private boolean capturing;
    private Bitmap blurred;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        if (algorithm == null) algorithm = new RenderScriptBlur(getContext());
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
        this.frameClearDrawable = frameClearDrawable;
        return this;
    }

    @Override
    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        if (this.algorithm != null && this.algorithm != algorithm) this.algorithm.destroy();
        this.algorithm = algorithm;
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        this.blurRadius = radius;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
        return this;
    }

    /** Kept for the API; the position under the root is computed on every draw anyway. */
    @Override
    public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return;
        }
        if (rootView != null && algorithm != null && getWidth() > 0 && getHeight() > 0) {
            captureAndBlur();
            if (blurred != null) {
                canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            }
            if (overlayColor != 0) {
                canvas.drawColor(overlayColor);
            }
        }
        super.draw(canvas);
    }

    private void captureAndBlur() {
        int width = Math.max(1, (int) Math.ceil(getWidth() / SCALE));
        int height = Math.max(1, (int) Math.ceil(getHeight() / SCALE));
        if (blurred == null || blurred.getWidth() != width || blurred.getHeight() != height) {
            blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        int[] rootLocation = new int[2];
        int[] ownLocation = new int[2];
        rootView.getLocationOnScreen(rootLocation);
        getLocationOnScreen(ownLocation);
        Canvas internal = new Canvas(blurred);
        internal.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        internal.save();
        internal.scale(1f / SCALE, 1f / SCALE);
        internal.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        if (frameClearDrawable != null) {
            frameClearDrawable.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
            frameClearDrawable.draw(internal);
        }
        capturing = true;
        try {
            rootView.draw(internal);
        } finally {
            capturing = false;
            internal.restore();
        }
        blurred = algorithm.blur(blurred, blurRadius / SCALE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (algorithm != null) algorithm.destroy();
    }
}

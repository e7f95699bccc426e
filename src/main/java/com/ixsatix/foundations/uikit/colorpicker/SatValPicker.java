/*
 * A color field for one hue, where x gives saturation and y gives value, drawn as a background
 * bitmap with a single thumb child that follows touches. Touches and setSatVal both go through
 * moveThumb. It clamps the point and places the thumb. It then has updatePosition turn the point
 * into saturation and value and report the HSV color. setHue renders a new gradient on a serial
 * AsyncTask. When that finishes, the background is replaced, and the thumb is either placed from
 * stored saturation and value or the old point is reported again under the new hue. The first
 * measure applies any HSV stored before the size was known, and the first color notification is
 * always swallowed.
 */
package com.ixsatix.foundations.uikit.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.uikit.R;

public class SatValPicker extends ViewGroup {
    private int cornerRadius;
    private Context context;
    /**
     * True until the first onMeasure, which then pushes the stored saturation, value and hue into
     * the thumb and the gradient.
     */
    private boolean pendingInit;
    private GradientCache cache;
    private Paint paint;
    private Shader hueShader;
    private Shader valueShader;
    private int width;
    private int height;
    /**
     * Current HSV components: hue in degrees as Color.HSVToColor takes it, and saturation and
     * value in 0-1, taken from the thumb position.
     */
    private float hue;
    private float saturation;
    private float value;
    /**
     * Starts true in every constructor, so the first notifyColor call reports nothing.
     */
    private boolean skipNextCallback;
    private OnSatValChangeListener colorListener;
    private ImageView thumbImage;
    /**
     * Last clamped thumb point in pixels. It is reused to report the color again after a hue
     * change.
     */
    private float pickedX;
    private float pickedY;
    /**
     * Set when saturation and value arrive without a usable size or without a thumb move. The next
     * finished gradient then derives the thumb point from them.
     */
    private boolean positionSet;

    public SatValPicker(Context context) {
        super(context);
        this.hue = 0.0F;
        this.saturation = 0.0F;
        this.value = 1.0F;
        this.skipNextCallback = true;
        this.initialize(context);

    }

    public SatValPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hue = 0.0F;
        this.saturation = 0.0F;
        this.value = 1.0F;
        this.skipNextCallback = true;
        this.initialize(context);
    }

    public SatValPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.hue = 0.0F;
        this.saturation = 0.0F;
        this.value = 1.0F;
        this.skipNextCallback = true;
        this.initialize(context);
    }

    /**
     * Runs on the GradientTask worker thread and reuses cache, paint and the shaders between
     * calls.
     */
    private Bitmap renderHueBitmap(float nhue, int width, int height) {
        final Rect rect = new Rect(0, 0, width, height);

        // A size change discards the cached bitmap and the value shader, because both were sized
        // to the old rectangle.
        if (this.cache != null && this.cache.bitmap != null && (this.cache.bitmap.getWidth() != width || this.cache.bitmap.getHeight() != height)) {
            this.cache = null;
            this.valueShader = null;
        }

        if (this.valueShader == null) {
            // Vertical white-to-black gradient. It is created again whenever the size changes.
            this.valueShader = new LinearGradient((float) rect.left, (float) rect.top, (float) rect.left, (float) rect.bottom, -1, -16777216, Shader.TileMode.CLAMP);
        }

        // Redraws only when the hue or the size changes. The bitmap and canvas are sized on the
        // first render at a given size and reused afterwards.
        if (this.cache == null || this.cache.cachedHue != nhue) {
            if (this.cache == null) {
                this.cache = new GradientCache();
            }

            if (this.cache.bitmap == null) {
                this.cache.bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            }

            if (this.cache.canvas == null) {
                this.cache.canvas = new Canvas(this.cache.bitmap);
            }

            // The horizontal shader ends in the hue at full saturation and value. Multiplied with
            // the vertical shader, the bottom edge comes out black and the top-right corner is the
            // pure hue.
            int rgb = Color.HSVToColor(new float[]{nhue, 1.0F, 1.0F});
            this.hueShader = new LinearGradient((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.top, -1, rgb, Shader.TileMode.CLAMP);
            ComposeShader shader = new ComposeShader(this.valueShader, this.hueShader, PorterDuff.Mode.MULTIPLY);
            this.paint.setShader(shader);
            this.cache.canvas.drawRect(0.0F, 0.0F, (float) this.cache.bitmap.getWidth(), (float) this.cache.bitmap.getHeight(), this.paint);
            // Recording the hue means a repeat request for the same hue and size returns the
            // bitmap without redrawing.
            this.cache.cachedHue = nhue;
        }

        return this.cache.bitmap;
    }

    private void moveThumb(float x, float y) {
        // Does nothing until the view has a size, so calls before the first measure are dropped.
        if (this.width > 0 && this.height > 0) {
            if (x < 0.0F) {
                x = 0.0F;
            } else if (x > (float) this.width) {
                x = (float) this.width;
            }

            if (y < 0.0F) {
                y = 0.0F;
            } else if (y > (float) this.height) {
                y = (float) this.height;
            }

            // The thumb is shifted up and left by the same dp amount as its pivot, so the point
            // lands on the pivot.
            this.thumbImage.setX(x - (float) DensityUtils.dp2px(this.context, '\f'));
            this.thumbImage.setY(y - (float) DensityUtils.dp2px(this.context, '\f'));
            this.thumbImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.thumb_white));
            // Receives the clamped point, so saturation and value stay within 0-1.
            this.updatePosition(x, y);
        }
    }

    private void notifyColor(float nhue, float nsaturation, float nvalue) {
        int color = Color.HSVToColor(new float[]{nhue, nsaturation, nvalue});
        // Swallows exactly one notification over the view's life: whichever comes first.
        if (this.skipNextCallback) {
            this.skipNextCallback = false;
        } else {
            if (this.colorListener != null) {
                this.colorListener.onColorSelected(color);
            }

        }
    }

    private void updatePosition(float x, float y) {
        this.pickedX = x;
        this.pickedY = y;
        // With width 400 and height 300, point (100, 75) gives saturation 0.25 and value (300 -
        // 75) / 300 = 0.75, so the top edge is full value.
        this.saturation = this.pickedX / (float) this.width;
        this.value = ((float) this.height - this.pickedY) / (float) this.height;
        this.notifyColor(this.hue, this.saturation, this.value);
    }

    public void setHue(float nhue) {
        this.hue = nhue;
        // Renders on a background thread, one task at a time and in order, only once the view is
        // measured. Before that, onMeasure applies the stored hue.
        if (this.width > 0 && this.height > 0) {
            (new GradientTask()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Float[]{nhue});
        }

    }

    /**
     * Inverse of updatePosition: saturation 0.25 and value 0.75 on a 400 by 300 view put the thumb
     * at (100, 75). Without a size, or with updateHCPicker false, the values are only stored and
     * positionSet marks them for the next gradient.
     */
    public void setSatVal(float nsaturation, float nvalue, boolean updateHCPicker) {
        this.saturation = nsaturation;
        this.value = nvalue;
        if (this.width > 0 && this.height > 0 && updateHCPicker) {
            float x = nsaturation * (float) this.width;
            float y = (float) this.height - nvalue * (float) this.height;
            this.moveThumb(x, y);
        } else {
            this.positionSet = true;
        }

    }

    public void initialize(Context context) {
        this.context = context;
        this.pendingInit = true;
        this.positionSet = false;
        this.paint = new Paint();
        this.cornerRadius = DensityUtils.dp2px(this.context, 8);
        // The thumb is the only child. Its 24dp size and its pivot are fixed here and used by
        // onLayout and moveThumb.
        this.thumbImage = (ImageView) LayoutInflater.from(this.context).inflate(R.layout.sat_val_thumb, null);
        this.thumbImage.setPivotX((float) DensityUtils.dp2px(this.context, '\f'));
        this.thumbImage.setPivotY((float) DensityUtils.dp2px(this.context, '\f'));
        LayoutParams lp = this.generateDefaultLayoutParams();
        lp.width = DensityUtils.dp2px(this.context, 24);
        lp.height = DensityUtils.dp2px(this.context, 24);
        this.addView(this.thumbImage, lp);
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Places children left to right, wrapping to a new row when the next child would reach the
     * right padding. With the single thumb this puts it at the padding origin, and moveThumb
     * positions it from there with setX and setY.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        int xpos = this.getPaddingLeft();
        int ypos = this.getPaddingTop();
        int layoutWidth = this.getMeasuredWidth() - this.getPaddingRight();
        int layoutHeight = this.getMeasuredHeight() - this.getPaddingBottom();
        int maxWidth = layoutWidth - xpos;
        int maxHeight = layoutHeight - ypos;
        int rowHeight = 0;

        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == 8) {
                return;
            }

            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(maxHeight, Integer.MIN_VALUE));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (xpos + childWidth >= layoutWidth) {
                xpos = this.getPaddingLeft();
                ypos += rowHeight;
                rowHeight = 0;
            }

            child.layout(xpos, ypos, xpos + childWidth, ypos + childHeight);
            xpos += childWidth;
            if (rowHeight < childHeight) {
                rowHeight = childHeight;
            }
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These sizes include padding, and they are what moveThumb, updatePosition and the
        // gradient work with.
        this.width = this.getMeasuredWidth();
        this.height = this.getMeasuredHeight();
        if (this.pendingInit) {
            this.pendingInit = false;
            // Applies values stored before the size was known, including those from setHSVValue.
            // On a first measure with a non-zero size, the thumb move here produces the
            // notification that skipNextCallback swallows.
            this.setSatVal(this.saturation, this.value, true);
            this.setHue(this.hue);
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move are consumed so the drag keeps arriving. Points outside the view
                // are clamped by moveThumb.
                this.moveThumb(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            default:
                return false;
        }
    }

    /**
     * Only stores the components. Nothing is redrawn or reported until onMeasure's first pass
     * reads them.
     */
    public void setHSVValue(float[] hsv) {
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];
    }

    public void setOnColorSelectedListener(OnSatValChangeListener listener) {
        this.colorListener = listener;
    }

    /**
     * Last rendered gradient with its canvas and the hue it was drawn for. renderHueBitmap drops
     * it when the size changes.
     */
    private static class GradientCache {
        public Canvas canvas;
        public float cachedHue;
        public Bitmap bitmap;

        private GradientCache() {
        }
    }

    public interface OnSatValChangeListener {
        void onColorSelected(int color);
    }

    /**
     * doInBackground renders on a worker thread, and onPostExecute applies the result on the UI
     * thread.
     */
    private class GradientTask extends AsyncTask {
        float hue;

        private GradientTask() {
        }

        protected BitmapDrawable renderGradient(Float... params) {
            this.hue = params[0];
            return new BitmapDrawable(SatValPicker.this.getResources(),
                    ColorPickerBitmaps.roundCorners(
                            SatValPicker.this.renderHueBitmap(this.hue, SatValPicker.this.width, SatValPicker.this.height),
                            SatValPicker.this.cornerRadius));
        }

        protected void applyGradient(BitmapDrawable mavBitmapDrawable) {
            super.onPostExecute(mavBitmapDrawable);
            SatValPicker.this.setBackground(mavBitmapDrawable);
            // Stored saturation and value take priority when present. Otherwise the previous point
            // is reported again, so the listener gets the color under the thumb for the new hue.
            if (SatValPicker.this.positionSet) {
                float x = SatValPicker.this.saturation * (float) SatValPicker.this.width;
                float y = (float) SatValPicker.this.height - SatValPicker.this.value * (float) SatValPicker.this.height;
                SatValPicker.this.moveThumb(x, y);
            } else {
                SatValPicker.this.updatePosition(SatValPicker.this.pickedX, SatValPicker.this.pickedY);
            }

        }

        protected Object doInBackground(Object[] objects) {
            return this.renderGradient((Float[])objects);
        }

        protected void onPostExecute(Object o) {
            this.applyGradient((BitmapDrawable)o);
        }
    }
}

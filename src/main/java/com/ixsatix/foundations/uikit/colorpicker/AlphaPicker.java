package com.ixsatix.foundations.uikit.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.ixsatix.foundations.sdk.core.DensityUtils;

/**
 * Seek bar whose progress is the alpha of the selected colour in percent (the dialog sets its max
 * to 100). Its track is a gradient from transparent to the selected colour over a checkerboard,
 * rebuilt whenever the selected colour changes once the bar has a width. Only user drags are
 * reported to the listener, the way HuePicker does.
 */
public class AlphaPicker extends OrientedSeekBar {

    /** Holds the checkerboard behind the gradient so it is drawn once per bar. */
    public static class CachedBgBitmap {
        private Bitmap bgBitmap;

        public Bitmap getBgBitmap() {
            return bgBitmap;
        }

        public void setBgBitmap(Bitmap bgBitmap) {
            this.bgBitmap = bgBitmap;
        }
    }

    public interface OnAlphaPickedListener {
        void onPicked(int alpha);
    }

    private final CachedBgBitmap cachedBgBitmap = new CachedBgBitmap();
    private OnAlphaPickedListener alphaPickedListener;
    private String selectedColor;

    public AlphaPicker(Context context) {
        super(context);
        initialize();
    }

    public AlphaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                if (byUser && alphaPickedListener != null) {
                    alphaPickedListener.onPicked(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setSelectedColor(String color) {
        this.selectedColor = color;
        int length = orientation == 1 ? getWidth() : getHeight();
        if (length > 0) {
            updateTrack(length);
        }
    }

    public void setOnAlphaPickedListener(OnAlphaPickedListener listener) {
        this.alphaPickedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = orientation == 1 ? w : h;
        if (width > 0 && width != (orientation == 1 ? oldw : oldh)) {
            updateTrack(width);
        }
    }

    private void updateTrack(int width) {
        if (selectedColor == null) {
            return;
        }
        Context context = getContext();
        Bitmap bitmap = ColorPickerBitmaps.createAlphaBitmap(width, DensityUtils.dp2px(context, 8),
                selectedColor, cachedBgBitmap);
        bitmap = ColorPickerBitmaps.roundCornersWithBorder(bitmap, DensityUtils.dp2px(context, 4),
                ColorPickerUtils.getBorderColorHex(context));
        setProgressDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }
}

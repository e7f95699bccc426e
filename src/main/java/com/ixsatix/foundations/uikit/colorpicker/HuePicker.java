/*
 * A seek bar with a generated hue strip as its track, which hands each progress change the user
 * makes to one OnHuePickedListener as a float. The strip is built once, on the first global
 * layout, because the bar's width is only known then. Progress set from code is not forwarded.
 * Progress equals hue degrees only when the caller sets the range that way, as the dialog does
 * with setMax(360).
 */
package com.ixsatix.foundations.uikit.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;

public class HuePicker extends OrientedSeekBar {
    private OnHuePickedListener huePickedListener;
    private String hueKey;

    public interface OnHuePickedListener {
        void onPicked(float huePicked);
    }

    public HuePicker(Context context) {
        super(context);
        initialize();
    }

    public HuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Called from both constructors. The border color is read once here and captured by the layout
     * callback below.
     */
    private void initialize() {
        hueKey = ColorPickerUtils.getBorderColorHex(getContext());
        Resources resources = IxsatixApplication.getApplication().getResources();
        /** 对宽不可知 */
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before doing any work makes the strip build run only on
                // the first global layout. Later layouts keep the same bitmap.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The strip is as wide as the measured bar and 8dp tall. It then gets 4dp rounded
                // corners and a border in the hueKey color.
                Bitmap bitmap = ColorPickerBitmaps.createHueBitmap(getMeasuredWidth(), DensityUtils.dp2px(getContext(), 8));
                bitmap = ColorPickerBitmaps.roundCornersWithBorder(bitmap, DensityUtils.dp2px(getContext(), 4), hueKey);
                setProgressDrawable(new BitmapDrawable(resources, bitmap));
            }
        });

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                // Changes made by setProgress from code, such as the initial hue, stop here, so
                // only touches reach the listener.
                if (!byUser) {
                    return;
                }
                setHue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Only forwards the value to the listener. It neither stores the hue nor moves the bar, and it
     * does nothing when no listener is set.
     */
    public void setHue(float hue) {
        if (huePickedListener != null) {
            huePickedListener.onPicked(hue);
        }
    }

    public void setOnHuePickedListener(OnHuePickedListener listener) {
        this.huePickedListener = listener;
    }
}

/*
 * A bottom bar of cancel, confirm, title and reset text views, inflated from a layout. XML
 * attributes set their texts, colors and drawables, and whether cancel is shown. The title and
 * reset views share a role: showTitle and showReset show one and hide the other. Measuring forces
 * the width to the screen width and the height to either the layout height or a fixed dimension.
 * The click listeners go straight onto the inner views.
 */
package com.ixsatix.module.photo.crop.rotate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsatix.module.photo.crop.R;

public class ImageMarkFunctionBarView extends RelativeLayout {
    private TextView cancelView, confirmView, titleView, resetView;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 底部栏高度
     */
    private int barHeight;

    public ImageMarkFunctionBarView(Context context) {
        this(context, null);
    }

    public ImageMarkFunctionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageMarkFunctionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        // Fallback height, used by onMeasure when the layout params give no positive height.
        barHeight = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_function_bottom_bar_without_icon_height);
        // The width is read once at construction, so later measuring keeps using the width from
        // that moment.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Inflating with this view as the root attaches the children directly, and this has to
        // happen before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.view_photo_edit_function_bottom_bar, this);

        confirmView = findViewById(R.id.tv_photo_edit_bottom_confirm);
        cancelView = findViewById(R.id.tv_photo_edit_bottom_cancel);
        titleView = findViewById(R.id.tv_photo_edit_bottom_title);
        resetView = findViewById(R.id.tv_photo_edit_bottom_reset);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageMarkFunctionBarView);
            // Only the attributes actually set in XML are visited, so any attribute left out keeps
            // the value from the inflated layout.
            for (int i = 0; i < array.getIndexCount(); i++) {
                int index = array.getIndex(i);
                if (index == R.styleable.ImageMarkFunctionBarView_bottomBarTitle) {
                    titleView.setText(array.getString(index));
                } else if (index == R.styleable.ImageMarkFunctionBarView_resetText) {
                    resetView.setText(array.getString(index));
                } else if (index == R.styleable.ImageMarkFunctionBarView_resetTextColor) {
                    resetView.setTextColor(array.getColor(index, context.getResources().getColor(R.color.black_a)));
                } else if (index == R.styleable.ImageMarkFunctionBarView_resetDrawable) {
                    // A non-resource value falls back to the reset background drawable.
                    resetView.setBackgroundResource(array.getResourceId(index, R.drawable.photo_edit_crop_rotate_reset_bg));
                } else if (index == R.styleable.ImageMarkFunctionBarView_showCancelBtn) {
                    // showCancelBtn="false" uses GONE, so the cancel view also gives up its space
                    // in the layout.
                    cancelView.setVisibility(array.getBoolean(index, true) ? VISIBLE : GONE);
                } else if (index == R.styleable.ImageMarkFunctionBarView_confirmText) {
                    confirmView.setText(array.getString(index));
                } else if (index == R.styleable.ImageMarkFunctionBarView_confirmTextColor) {
                    confirmView.setTextColor(array.getColor(index, context.getResources().getColor(R.color.black_a)));
                } else if (index == R.styleable.ImageMarkFunctionBarView_confirmDrawable) {
                    // The drawable takes the left slot of the text view, sized to its intrinsic
                    // bounds.
                    confirmView.setCompoundDrawablesWithIntrinsicBounds(array.getDrawable(index), null, null, null);
                } else if (index == R.styleable.ImageMarkFunctionBarView_cancelDrawable) {
                    cancelView.setCompoundDrawablesWithIntrinsicBounds(array.getDrawable(index), null, null, null);
                } else if (index == R.styleable.ImageMarkFunctionBarView_cancelText) {
                    cancelView.setText(array.getString(index));
                } else if (index == R.styleable.ImageMarkFunctionBarView_cancelTextColor) {
                    cancelView.setTextColor(array.getColor(index, context.getResources().getColor(R.color.black_a)));
                }
            }
            // The TypedArray is recycled only after every index has been read.
            array.recycle();

            // These run only when attrs is non-null, so a bar built in code with the one-argument
            // constructor keeps the default focus and click state. A clickable bar consumes
            // touches itself instead of passing them to views beneath it.
            this.setFocusable(true);
            this.setClickable(true);
        }
    }

    /**
     * Title and reset are never both made visible by these two methods.
     */
    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
        resetView.setVisibility(View.GONE);
    }

    public void showReset() {
        titleView.setVisibility(View.GONE);
        resetView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is ignored. On a 1080-pixel-wide screen the bar measures exactly
        // 1080 whether it is match_parent or wrap_content.
        int widthSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        int heightSpec;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 all fall back to barHeight. A fixed 48dp
        // height at density 3 becomes an exact 144 pixels.
        if (layoutParams == null || layoutParams.height <= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Passing null removes the cancel view's current listener.
     */
    public void setOnCancelListener(@Nullable OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setOnConfirmListener(@Nullable OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void setOnResetListener(@Nullable OnClickListener listener) {
        resetView.setOnClickListener(listener);
    }
}

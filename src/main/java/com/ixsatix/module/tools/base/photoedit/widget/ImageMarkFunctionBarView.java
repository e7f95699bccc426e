/*
 * Builds a bottom action bar for photo editing with a title, a reset button, a confirm button and
 * a cancel button. Every constructor ends in initView, which uses the orientation to pick a
 * tablet-style or phone layout and bar height, caches the screen width and applies any XML
 * attributes to the four text views. onMeasure then sizes the bar from those cached values, and
 * callers switch title and reset modes and attach button listeners afterwards.
 */
package com.ixsatix.module.tools.base.photoedit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.module.tools.base.R;

public class ImageMarkFunctionBarView extends RelativeLayout {
    /**
     * Both layouts must contain all four ids, since these fields are set once in initView and used
     * by every public method.
     */
    private TextView titleView, resetButton, confirmButton, cancelButton;
    /**
     * Fallback height in pixels for onMeasure when the layout params give no positive height.
     */
    private int bottomBarHeight;
    /**
     * Read once at construction, so a later change in display width does not reach onMeasure
     * unless the view is rebuilt.
     */
    private int screenWidth;
    public ImageMarkFunctionBarView(Context context) {
        super(context);
        initView(null);
    }

    public ImageMarkFunctionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ImageMarkFunctionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        Context context = getContext();
        // The context is cast to Activity, so this view can only be created with an Activity
        // context; the same flag selects both the height dimension and the layout.
        boolean landscape = OrientationUtils.isLandscape((Activity) context);
        if (landscape) {
            bottomBarHeight = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_pad_function_bottom_bar_height);
        } else {
            bottomBarHeight = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_function_bottom_bar_without_icon_height);
        }
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        View container = LayoutInflater.from(context)
                .inflate(landscape ? R.layout.view_photo_edit_pad_function_bottom_bar : R.layout.view_photo_edit_function_bottom_bar, this);
        confirmButton = container.findViewById(R.id.tv_photo_edit_bottom_confirm);
        cancelButton = container.findViewById(R.id.tv_photo_edit_bottom_cancel);
        titleView = container.findViewById(R.id.tv_photo_edit_bottom_title);
        resetButton = container.findViewById(R.id.tv_photo_edit_bottom_reset);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageMarkFunctionBarView);
            // getIndexCount covers only attributes actually set in the XML, so anything not given
            // keeps the inflated layout's value.
            for (int i = 0; i < ta.getIndexCount(); i++) {
                int id = ta.getIndex(i);
                if (id == R.styleable.ImageMarkFunctionBarView_bottomBarTitle) {
                    titleView.setText(ta.getString(id));
                } else if (id == R.styleable.ImageMarkFunctionBarView_resetText) {
                    resetButton.setText(ta.getString(id));
                } else if (id == R.styleable.ImageMarkFunctionBarView_resetTextColor) {
                    // black_a is only the fallback when the attribute can't be read as a colour.
                    resetButton.setTextColor(ta.getColor(id, context.getResources().getColor(R.color.black_a)));
                } else if (id == R.styleable.ImageMarkFunctionBarView_resetDrawable) {
                    resetButton.setBackgroundResource(ta.getResourceId(id, R.drawable.photo_edit_crop_rotate_reset_bg));
                } else if (id == R.styleable.ImageMarkFunctionBarView_showCancelBtn) {
                    cancelButton.setVisibility(ta.getBoolean(id, true) ? VISIBLE : GONE);
                } else if (id == R.styleable.ImageMarkFunctionBarView_confirmText) {
                    confirmButton.setText(ta.getString(id));
                } else if (id == R.styleable.ImageMarkFunctionBarView_confirmTextColor) {
                    confirmButton.setTextColor(ta.getColor(id, context.getResources().getColor(R.color.black_a)));
                } else if (id == R.styleable.ImageMarkFunctionBarView_confirmDrawable) {
                    // The drawable goes into the left compound slot, so the button keeps its text.
                    confirmButton.setCompoundDrawablesWithIntrinsicBounds(ta.getDrawable(id), null, null, null);
                } else if (id == R.styleable.ImageMarkFunctionBarView_cancelDrawable) {
                    cancelButton.setCompoundDrawablesWithIntrinsicBounds(ta.getDrawable(id), null, null, null);
                } else if (id == R.styleable.ImageMarkFunctionBarView_cancelText) {
                    cancelButton.setText(ta.getString(id));
                } else if (id == R.styleable.ImageMarkFunctionBarView_cancelTextColor) {
                    cancelButton.setTextColor(ta.getColor(id, context.getResources().getColor(R.color.black_a)));
                }
            }
            ta.recycle();
            // These run only when attributes were passed; a clickable bar takes touches so they
            // don't fall through to views behind it.
            setFocusable(true);
            setClickable(true);
        }
    }

    /**
     * Shows the reset button in place of the title; showTitleState does the reverse, so one of the
     * two is visible after either call.
     */
    public void showResetState() {
        titleView.setVisibility(GONE);
        resetButton.setVisibility(VISIBLE);
    }

    public void showTitleState() {
        titleView.setVisibility(VISIBLE);
        resetButton.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always the cached screen width, whatever the parent offers.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params = getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative and fall to the else branch: a 48 px height
        // is used exactly, while MATCH_PARENT gives bottomBarHeight.
        if (params != null && params.height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);

        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(bottomBarHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Listeners go on the child buttons, so one set on the bar itself gets no button taps.
     */
    public void setOnCancelListener(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnConfirmListener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setOnResetListener(OnClickListener listener) {
        resetButton.setOnClickListener(listener);
    }
}

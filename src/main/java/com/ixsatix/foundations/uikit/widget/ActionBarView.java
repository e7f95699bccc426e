/*
 * A RelativeLayout that inflates a title-bar layout into itself and configures it from
 * CommonActionBar XML attributes. The three-argument constructor runs initViews first, so the
 * child views exist before applyAttributes reads the TypedArray and fills them in. Clicks on the
 * right icon and on the right text both go to the single OnRightClickListener in listener. The
 * click handlers read that field at click time, so the listener can be set at any point after
 * construction. The public setters change the children directly afterwards.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.uikit.R;

/**
 * 顶部操作导航栏View
 */

public class ActionBarView extends RelativeLayout {

    private TextView titleView;
    private TextView subTitleView;
    private TextView rightTextView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private LinearLayout divideLine;
    private RelativeLayout actionBarLayout;
    private OnRightClickListener listener;

    public interface OnRightClickListener {
        void onRightClick();
    }

    /**
     * The shorter constructors chain down to the three-argument one, so every construction path
     * inflates the layout and applies attributes.
     */
    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated children under this view and returns this
        // view, so the lookups below search those children.
        View rootView = View.inflate(context, R.layout.common_titlebar, this);
        actionBarLayout = rootView.findViewById(R.id.rl_actionbar);
        divideLine = rootView.findViewById(R.id.actionbar_divideline);
        leftIcon = rootView.findViewById(R.id.img_title_left);
        rightIcon = rootView.findViewById(R.id.img_title_right);
        titleView = rootView.findViewById(R.id.tv_title_name);
        subTitleView = rootView.findViewById(R.id.tv_subtitle_name);
        rightTextView = rootView.findViewById(R.id.tv_rightTitle_txt);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every value is read before recycle below, because a TypedArray must not be used once
        // recycled.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CommonActionBar, defStyleAttr, 0);
        String titleStr = arr.getString(R.styleable.CommonActionBar_android_title);
        String subTitle = arr.getString(R.styleable.CommonActionBar_subTitle);
        String rightText = arr.getString(R.styleable.CommonActionBar_rightText);
        Drawable leftDrawable = arr.getDrawable(R.styleable.CommonActionBar_leftIcon);
        Drawable rightDrawable = arr.getDrawable(R.styleable.CommonActionBar_rightIcon);
        Drawable backgroudDrawable = arr.getDrawable(R.styleable.CommonActionBar_android_background);
        // A colour of 0 is the "not set" marker checked later, so an explicitly transparent colour
        // in XML is treated as unset and ignored.
        int titleColor = arr.getColor(R.styleable.CommonActionBar_titleColor, 0);
        int rightColor = arr.getColor(R.styleable.CommonActionBar_rightTextColor, 0);
        // Read as whole pixels but kept as a float for setTextSize in COMPLEX_UNIT_PX; 0 means not
        // set.
        float rightSize = arr.getDimensionPixelSize(R.styleable.CommonActionBar_rightTextSize, 0);
        // The divider stays visible unless XML sets divideLine to false.
        boolean divideline = arr.getBoolean(R.styleable.CommonActionBar_divideLine, true);
        arr.recycle();

        // The icons are shown only when a drawable is supplied; otherwise their visibility from
        // the layout is left unchanged.
        if (leftDrawable != null) {
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setImageDrawable(leftDrawable);
            leftIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes whichever activity IxsatixActivity reports as top, which is not
                    // necessarily this view's context. This is wired only when XML supplies
                    // leftIcon.
                    IxsatixActivity.getTopActivity().finish();
                }
            });
        }
        if (rightDrawable != null) {
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setImageDrawable(rightDrawable);
            rightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered the click is silently dropped.
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
        }
        if (StringUtils.isNotEmpty(subTitle)) {
            subTitleView.setText(subTitle);
        }

        // Set even when the attribute is absent, which replaces any text from the layout with
        // empty text.
        titleView.setText(titleStr);

        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        if (backgroudDrawable != null) {
            // Applied to the inflated inner layout rather than to this view.
            actionBarLayout.setBackgroundDrawable(backgroudDrawable);
        }

        // The right text gets its click handler only here, so text supplied later through
        // setRightText is not clickable unless XML also gave rightText.
        if (StringUtils.isNotEmpty(rightText)) {
            rightTextView.setText(rightText);
            if (rightColor != 0) {
                rightTextView.setTextColor(rightColor);
            }
            if (rightSize != 0) {
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);
            }
            rightTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
        }

        if (!divideline) {
            divideLine.setVisibility(GONE);
        }
    }

    public View getTitleView() {
        return titleView;
    }

    public void setDivideline(boolean isShow) {
        if (isShow) {
            divideLine.setVisibility(VISIBLE);
        } else {
            divideLine.setVisibility(GONE);
        }
    }

    /**
     * Changes only the image; the icon's visibility and click handling are not touched.
     */
    public void setLeftIcon(int resID) {
        leftIcon.setImageResource(resID);
    }

    public void setOnActionBarListener(OnRightClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not attach a click handler; see the rightText branch in applyAttributes.
     */
    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}

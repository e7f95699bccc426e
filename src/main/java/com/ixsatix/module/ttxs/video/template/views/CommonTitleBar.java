/*
 * A title bar with a left button area, a right button area and a centre title, each built from an
 * icon and/or text that XML attributes configure. When the bar is created from XML, initAttributes
 * reads every attribute first and recycles the TypedArray. It then inflates the bar's layout into
 * itself and applies widths, icons and text styles through three helpers. A missing text or icon
 * resource hides that view, while a zero width, colour or size keeps the layout's own value. Click
 * listeners attach to the whole left or right layout, and setTitle reuses the title's current
 * colour and size.
 */
package com.ixsatix.module.ttxs.video.template.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.module.ttxs.video.template.R;

/**
 * 自定义标题栏控件
 */
public class CommonTitleBar extends FrameLayout {

    protected View leftLayout;
    protected ImageView leftIcon;
    protected TextView leftText;
    protected View rightLayout;
    protected ImageView rightIcon;
    protected TextView rightText;
    protected TextView titleText;

    /**
     * Leaves the layout uninflated and every child field null; only the constructors that take
     * attributes build the bar's views.
     */
    public CommonTitleBar(Context context) {
        super(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        String leftStr = t.getString(R.styleable.CommonTitleBar_left_text);
        int leftDrawableId = t.getResourceId(R.styleable.CommonTitleBar_left_drawable_id, 0);
        String rightStr = t.getString(R.styleable.CommonTitleBar_right_text);
        int rightDrawableId = t.getResourceId(R.styleable.CommonTitleBar_right_drawable_id, 0);
        String titleStr = t.getString(R.styleable.CommonTitleBar_center_text);

        // getDimension keeps fractional pixels for the widths, which setViewWidth rounds later;
        // the text sizes use getDimensionPixelSize and so arrive as whole pixels.
        float leftWidth = t.getDimension(R.styleable.CommonTitleBar_left_layout_width, 0);
        float rightWidth = t.getDimension(R.styleable.CommonTitleBar_right_layout_width, 0);
        // A colour of 0 means unset here, so a fully transparent colour given in XML is treated as
        // unset as well.
        int leftTextColor = t.getColor(R.styleable.CommonTitleBar_left_text_color, 0);
        int rightTextColor = t.getColor(R.styleable.CommonTitleBar_right_text_color, 0);
        int centerTextColor = t.getColor(R.styleable.CommonTitleBar_center_text_color, 0);
        float leftTextSize = t.getDimensionPixelSize(R.styleable.CommonTitleBar_left_text_size, 0);
        float rightTextSize = t.getDimensionPixelSize(R.styleable.CommonTitleBar_right_text_size, 0);
        float centerTextSize = t.getDimensionPixelSize(R.styleable.CommonTitleBar_center_text_size, 0);
        float leftDrawableWidth = t.getDimension(R.styleable.CommonTitleBar_left_drawable_width, 0);
        float rightDrawableWidth = t.getDimension(R.styleable.CommonTitleBar_right_drawable_width, 0);
        t.recycle();

        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.videotemplate_view_common_title_bar, this);
        leftLayout = findViewById(R.id.common_left_layout);
        leftIcon = findViewById(R.id.common_left_iv);
        leftText = findViewById(R.id.common_left_tv);
        rightLayout = findViewById(R.id.common_right_layout);
        rightIcon = findViewById(R.id.common_right_iv);
        rightText = findViewById(R.id.common_right_tv);
        titleText = findViewById(R.id.common_title_tv);

        setViewWidth(leftLayout, leftWidth);
        setViewWidth(rightLayout, rightWidth);

        setIcon(leftIcon, leftDrawableId, leftDrawableWidth);
        setIcon(rightIcon, rightDrawableId, rightDrawableWidth);

        setTextStyle(leftText, leftStr, leftTextColor, leftTextSize);
        setTextStyle(rightText, rightStr, rightTextColor, rightTextSize);
        setTextStyle(titleText, titleStr, centerTextColor, centerTextSize);
    }

    /**
     * 设置控件宽度
     */
    private void setViewWidth(View view, float width) {
        // Only positive widths are applied, and the cast requires the view's layout params to be
        // LinearLayout params. Example: a width of 47.6 px becomes 48.
        if (width > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.width = Math.round(width);
            view.setLayoutParams(lp);
        }
    }

    private void setIcon(ImageView iconView, int drawableResId, float drawableWidth) {
        if (drawableResId != 0) {
            iconView.setImageResource(drawableResId);
            // The icon's width comes from the drawable width attribute; its height is left to the
            // layout.
            setViewWidth(iconView, drawableWidth);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    private void setTextStyle(TextView view, String text, int textColor, float textSize) {
        // A null text hides the view entirely, so icon and text can be shown independently of each
        // other; an empty string still leaves the view visible.
        if (text != null) {
            view.setText(text);
            if (textColor != 0) {
                view.setTextColor(textColor);
            }
            if (textSize != 0) {
                // The sizes are already in pixels, so the unit is set to PX to stop them being
                // scaled again as sp.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    public void setLeftListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightlistener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setTitle(int stringID) {
        // Passes the title's current colour and pixel size back in, so setTextStyle reapplies them
        // unchanged and only the text differs.
        setTextStyle(titleText, ResourceUtils.getString(IxsatixApplication.getContext(), stringID), titleText.getCurrentTextColor(), titleText.getTextSize());
    }

    public void setTitle(String text) {
        setTextStyle(titleText, text, titleText.getCurrentTextColor(), titleText.getTextSize());
    }
}

/*
 * Title bar implementing TitleBarApi over three children declared in its XML: a left icon
 * (iv_close), a title (tv_title) and a right text (tv_right). onFinishInflate looks the children
 * up, and the setters pass text, colour, size, enabled state and click listeners straight to them.
 * setBarVisible and setTitleBackgroundColor act on the bar itself. A setter that touches a child
 * works only after inflation, and only if the layout contains the matching id.
 */
package com.pelvivia.pelvivia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.foundations.uikit.titleview.TitleBarApi;

public class FocoTitleBarView extends LinearLayout implements TitleBarApi {

    /**
     * Null until onFinishInflate runs, so any setter that uses one of these three fields needs the
     * bar to have been inflated with the matching child id.
     */
    private ImageView leftIconView;
    private TextView titleView;
    private TextView rightTextView;

    public FocoTitleBarView(Context context) {
        this(context, null);
    }

    public FocoTitleBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocoTitleBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setLeftIconOnClickListener(OnClickListener listener) {
        leftIconView.setOnClickListener(listener);
    }

    /**
     * Has the same effect as setLeftIconOnClickListener: the listener replaces any earlier one on
     * the left icon, and the icon image is left unchanged.
     */
    @Override
    public void setDefaultLeftIcon(OnClickListener listener) {
        leftIconView.setOnClickListener(listener);
    }

    @Override
    public void setTitleText(CharSequence title) {
        // The title is made visible on every call, so a title that starts hidden in the layout
        // appears as soon as any text is set.
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    /**
     * 右边文字
     */
    @Override
    public void setRightText(CharSequence text) {
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setText(text);
    }

    @Override
    public void setLineVisible(boolean visible) {

    }

    @Override
    public void setBarVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bar also gives up its space in the parent
        // layout.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRightIcon(int res) {

    }

    @Override
    public ImageView getCustomRightIconView() {
        return null;
    }

    @Override
    public StateRadiusButton getCustomRightTextView() {
        return null;
    }

    @Override
    public void setCustomRightIconViewListener(OnClickListener listener) {

    }

    @Override
    public void setCustomRightTextViewListener(OnClickListener listener) {
        // Attaches the click listener to the right text, since getCustomRightTextView returns null
        // and gives callers nothing to attach one to.
        rightTextView.setOnClickListener(listener);
    }

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getLeftSubIconView(){return null;};

    public void setTitleSubText(CharSequence text){}

    public void setLeftSubIcon(int res){}

    @Override
    public void setLeftSubIconOnClickListener(OnClickListener listener){}

    public void setLeftText(CharSequence text){};

    /**
     * Swaps only the left icon's drawable; any click listener already set on it is kept.
     */
    public void setLeftIcon(int iconRes){
        leftIconView.setImageResource(iconRes);
    };

    public void setLeftTextColor(int color){};

    public void setLeftTextPressColor(int color){};

    public void setLeftTextBold(boolean isBold){};

    public void setLeftTextSize(float size){}

    public void setRightTextPressColor(int color){}

    public void setRightIconEnable(boolean enable){};

    @Override
    public void setRightTextSize(float size){
        // TextView.setTextSize(float) reads the value in scaled pixels, so 16f means 16sp;
        // setTitleTextSize uses the same unit.
        rightTextView.setTextSize(size);
    };

    public void setRightTextColor(int color){
        rightTextView.setTextColor(color);
    };

    public void setRightTextEnable(boolean enable){
        // A disabled TextView does not run its click listener, so this also switches off the
        // listener set through setCustomRightTextViewListener.
        rightTextView.setEnabled(enable);
    };

    public void setRightTextBold(boolean isBold){};

    @Override
    public void setTitleTextSize(float size){
        titleView.setTextSize(size);
    }

    public void setTitleTextColor(int color){
        titleView.setTextColor(color);
    }

    public void setTitleBackgroundColor(int color){
        // Colours the whole bar, not just the title view.
        setBackgroundColor(color);
    }

    @Override
    public void setTitleBarHeight(int height){

    }

    /**
     * The lookups happen here because the XML children exist only once inflation has finished; in
     * the constructors they would all be null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftIconView = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        rightTextView = findViewById(R.id.tv_right);
    }


}

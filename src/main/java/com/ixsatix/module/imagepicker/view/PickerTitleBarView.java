/*
 * A custom title bar that inflates its own layout into itself and exposes a left slot holding
 * either an icon or text, a center title and a right-hand text. Setters that assign content also
 * make that view visible, while the setShow methods change only visibility. Click listeners attach
 * to the left container, the title or the right text.
 */
package com.ixsatix.module.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.foundation.imagepicker.R;

public class PickerTitleBarView extends RelativeLayout {

    private TextView centerTitle;
    private ViewGroup leftContainer;
    private TextView leftText;
    private ImageView leftIcon;
    private TextView rightText;

    public PickerTitleBarView(Context context) {
        // Both shorter constructors chain into the three-argument one, so initViews runs once for
        // every construction path.
        this(context, null);
    }

    public PickerTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // attachToRoot is true, so the inflated children are added to this layout and the returned
        // view is this bar itself.
        View view = LayoutInflater.from(context).inflate(R.layout.picker_layout_picker_actionbar, this, true);
        leftContainer = view.findViewById(R.id.pk_titleBar_custom_left);
        leftText = view.findViewById(R.id.pk_toolbar_custom_left_text);
        leftIcon = view.findViewById(R.id.pk_toolbar_custom_left_icon);
        centerTitle = view.findViewById(R.id.pk_titleBarTitle);
        rightText = view.findViewById(R.id.pk_toolbar_custom_right_text);
    }

    public void setCenterClick(OnClickListener listener) {
        centerTitle.setOnClickListener(listener);
    }

    public void setLeftClick(OnClickListener listener) {
        leftContainer.setOnClickListener(listener);
    }

    /**
     * Shows the container and icon and hides the left text, so the icon and text are never shown
     * together by these two setters.
     */
    public void setLeftIcon(int res) {
        leftContainer.setVisibility(VISIBLE);
        leftText.setVisibility(GONE);
        leftIcon.setVisibility(VISIBLE);
        leftIcon.setImageResource(res);
    }

    /**
     * The reverse of setLeftIcon: the text is shown and the icon hidden.
     */
    public void setLeftText(String text) {
        leftContainer.setVisibility(VISIBLE);
        leftText.setVisibility(VISIBLE);
        leftIcon.setVisibility(GONE);
        leftText.setText(text);
    }

    public void setRightClick(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightText.setVisibility(VISIBLE);
        rightText.setText(text);
    }

    /**
     * Also makes the right text visible, so disabling it still leaves it on screen in its disabled
     * state.
     */
    public void setRightTextEnable(boolean enable) {
        rightText.setVisibility(VISIBLE);
        rightText.setEnabled(enable);
    }

    public void setShowCenter(boolean show) {
        // GONE rather than INVISIBLE, so a hidden title takes up no space in the bar.
        int vis = show ? VISIBLE : GONE;
        centerTitle.setVisibility(vis);
    }

    public void setShowLeft(boolean show) {
        int vis = show ? VISIBLE : GONE;
        leftContainer.setVisibility(vis);
    }

    public void setShowLeftIcon(boolean show) {
        int vis = show ? VISIBLE : GONE;
        leftIcon.setVisibility(vis);
    }

    public void setShowLeftText(boolean show) {
        int vis = show ? VISIBLE : GONE;
        leftText.setVisibility(vis);
    }

    public void setShowRight(boolean show) {
        int vis = show ? VISIBLE : GONE;
        rightText.setVisibility(vis);
    }


    public void setTitleText(String text) {
        // Setting a title also reveals it, undoing an earlier setShowCenter(false).
        centerTitle.setVisibility(VISIBLE);
        centerTitle.setText(text);
    }
}

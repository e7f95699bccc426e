/*
 * Inflates a fixed title-bar layout into this frame, then uses the TemplateCommonTitleMenu
 * attributes from XML to hide the left icon or the right container, swap the left drawable and set
 * the right label. The public setters act on the three child references found in the constructor.
 * They therefore need an instance whose constructor ran with a non-null attribute set.
 */
package com.evrinia.module.mediaprocessor.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivia.pelvivia.R;

public class CommonTitleMenu extends FrameLayout {

    private ImageView leftIcon;
    private LinearLayout rightContainer;
    private TextView rightText;
    public CommonTitleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no attribute set the constructor stops before inflating, leaving the view empty and
        // all three child fields null.
        if (attrs == null) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.view_common_top_title_menu, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TemplateCommonTitleMenu);
        leftIcon = findViewById(com.ixsatix.ab.R.id.left);
        // Defaults to true, so the icon is hidden only when the attribute at index 5 is explicitly
        // false.
        boolean left = typedArray.getBoolean(5, true);
        if (!left) {
            leftIcon.setVisibility(View.GONE);
        }
        Drawable leftIconRes = typedArray.getDrawable(2);
        if (leftIconRes != null) {
            leftIcon.setImageDrawable(leftIconRes);
        }
        rightContainer = findViewById(com.ixsatix.ab.R.id.right);
        boolean right = typedArray.getBoolean(6, true);
        if (!right) {
            rightContainer.setVisibility(View.GONE);
        }
        rightText = findViewById(R.id.right_text);
        // This local shadows the field, so the field is reached through this.
        String rightText = typedArray.getString(3);
        if (rightText != null) {
            this.rightText.setText(rightText);
        }
        // Recycled after the last read; the array must not be used past this point.
        typedArray.recycle();
    }

    public void setOnLeftClick(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    public void setOnRightClick(OnClickListener listener) {
        rightContainer.setOnClickListener(listener);
    }

    public void setRightAlpha(float alpha) {
        rightContainer.setAlpha(alpha);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

}

/*
 * A top menu bar with a left icon, a centre icon and a right area holding text, inflated from its
 * own layout and shaped by XML attributes. The constructor reads three flags, each defaulting to
 * true, that hide their part when set to false, plus an optional centre image. Setters then attach
 * click listeners, change the centre image or its visibility, set the right text, and fade the
 * right area through alpha.
 */
package com.ixsatix.module.ttxs.video.template.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.module.ttxs.video.template.R;

public class CommonTitleMenu extends FrameLayout {
    private ImageView leftIcon;
    private ImageView centerIcon;
    private View rightLayout;
    private TextView rightText;

    /**
     * As the only constructor, it makes the view available to XML inflation but not to code that
     * has only a context.
     */
    public CommonTitleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleMenu);
        boolean isTitleLeft = typedArray.getBoolean(R.styleable.CommonTitleMenu_title_left, true);
        boolean isTitleCenter = typedArray.getBoolean(R.styleable.CommonTitleMenu_title_center, true);
        boolean isTitleRight = typedArray.getBoolean(R.styleable.CommonTitleMenu_title_right, true);
        int centerImageId = typedArray.getResourceId(R.styleable.CommonTitleMenu_center_drawable_id, 0);

        LayoutInflater.from(getContext()).inflate(R.layout.videotemplate_common_top_title_menu, this);
        leftIcon = findViewById(R.id.left);
        centerIcon = findViewById(R.id.center);
        rightLayout = findViewById(R.id.right);
        rightText = findViewById(R.id.right_text);

        if (!isTitleLeft) {
            leftIcon.setVisibility(GONE);
        }
        if (!isTitleCenter) {
            centerIcon.setVisibility(GONE);
        }
        if (!isTitleRight) {
            rightLayout.setVisibility(GONE);
        }

        // A resource id of 0 means the attribute is absent, and the centre icon then keeps
        // whatever image the inflated layout gives it.
        if (centerImageId > 0) {
            centerIcon.setImageResource(centerImageId);
        }
    }

    public void setCenterDrawableId(int drawableId) {
        centerIcon.setImageResource(drawableId);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, and overrides the title_center
     * flag.
     */
    public void setCenterVisible(int visibility) {
        centerIcon.setVisibility(visibility);
    }

    public void setOnCenterClick(OnClickListener listener) {
        centerIcon.setOnClickListener(listener);
    }

    public void setOnLeftClick(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    public void setOnRightClick(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setOnRightText(String text) {
        rightText.setText(text);
    }

    /**
     * Changes only the opacity; the right area stays clickable at any alpha.
     */
    public void setRightAlpha(float alpha) {
        rightLayout.setAlpha(alpha);
    }
}

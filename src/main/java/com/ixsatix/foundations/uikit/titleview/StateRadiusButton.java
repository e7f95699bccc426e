/*
 * A text button whose background and text color change with the pressed, selected, activated,
 * enabled and disabled states. setup reads styled attributes into per-state colors, stroke widths
 * and corner radii. It builds one GradientDrawable per state, combines them in a StateListDrawable
 * that becomes the background, and builds a ColorStateList for the text. Pressed, disabled and
 * activated values that are not set fall back to the normal ones. The setters update the stored
 * field and the matching drawable or color list, and onMeasure reapplies a half-height radius
 * while round is on.
 */
package com.ixsatix.foundations.uikit.titleview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixsatix.foundations.framework.R;

/**
 * 带点击状态、圆角边框和背景颜色的按钮
 */
public class StateRadiusButton extends AppCompatTextView {

    private GradientDrawable unableDrawable; // 不可点击状态drawable
    private GradientDrawable pressedDrawable; // 点击状态drawable
    private GradientDrawable activatedDrawable; // 激活状态drawable
    private GradientDrawable normalDrawable; // 普通状态drawable
    private boolean round; // 是否圆角
    private int normalTextColor; // 普通文字颜色
    private int pressedTextColor; // 点击文字颜色
    private int activatedTextColor; // 激活文字颜色
    private int unableTextColor; // 不可点击颜色
    private int animationDuration; // 动画持续时间
    private float radius; // 圆角
    /**
     * Five state specs shared by the background and the text color list: 0 pressed, 1 selected, 2
     * activated, 3 enabled, 4 disabled. The order of stateColors in applyTextColors must follow
     * these indexes.
     */
    private int[][] stateSets; // 状态值
    private float strokeDashGap; // 虚线之间的空隙大小
    private float strokeDashWidth; // 虚线的宽度，为0则为实线
    private int normalStrokeWidth; // 普通边框宽度
    private int pressedStrokeWidth; // 点击边框的宽度
    private int unableStrokeWidth; // 不可点击边框宽度
    private int activatedStrokeWidth; // 激活边框的宽度
    private int normalStrokeColor; // 普通边框颜色
    private int pressedStrokeColor; // 点击边框颜色
    private int unableStrokeColor; // 不可点击边框颜色
    private int activatedStrokeColor; // 激活边框颜色
    private int normalBackgroundColor; // 普通背景颜色
    private int pressedBackgroundColor; // 点击背景颜色
    private int unableBackgroundColor; // 不可点击背景颜色
    /**
     * Installed as the background once in setup; the setters then change its per-state drawables
     * in place, so no new background is ever set.
     */
    StateListDrawable stateDrawable;
    ColorStateList textColors;
    /**
     * Eight corner values, an x and y pair per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as GradientDrawable.setCornerRadii expects.
     */
    private float[] radii;

    public StateRadiusButton(Context context) {
        this(context, null);
    }

    public StateRadiusButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.subtitleTextStyle);
    }

    public StateRadiusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.normalTextColor = 0;
        this.pressedTextColor = 0;
        this.unableTextColor = 0;
        this.activatedTextColor = 0;
        this.animationDuration = 0;
        this.radius = 0f;
        this.radii = new float[8];
        this.strokeDashWidth = 0;
        this.strokeDashGap = 0;
        this.normalStrokeWidth = 0;
        this.pressedStrokeWidth = 0;
        this.unableStrokeWidth = 0;
        this.activatedStrokeWidth = 0;
        this.normalStrokeColor = 0;
        this.pressedStrokeColor = 0;
        this.unableStrokeColor = 0;
        this.activatedStrokeColor = 0;
        this.normalBackgroundColor = 0;
        this.pressedBackgroundColor = 0;
        this.unableBackgroundColor = 0;
        setGravity(Gravity.CENTER);
        setup(attrs);
    }

    private void applyStrokes() {
        applyStroke(normalDrawable, normalStrokeColor, normalStrokeWidth);
        applyStroke(pressedDrawable, pressedStrokeColor, pressedStrokeWidth);
        applyStroke(unableDrawable, unableStrokeColor, unableStrokeWidth);
        applyStroke(activatedDrawable, activatedStrokeColor, activatedStrokeWidth);
    }

    private void applyStroke(GradientDrawable drawable, int strokeColor,
                             int strokeWidth) {
        // Every state shares the same dash width and gap; only the stroke width and color differ
        // per state.
        drawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
    }

    // 设置文字颜色，选中状态与点击状态的文字颜色一样
    private void applyTextColors() {
        // Positions match stateSets, with pressed and selected both taking pressedTextColor. A
        // ColorStateList picks the first matching entry, so a button that is both pressed and
        // activated shows the pressed color.
        int[] stateColors = {pressedTextColor, pressedTextColor, activatedTextColor, normalTextColor, unableTextColor};
        textColors = new ColorStateList(stateSets, stateColors);
        // Calls the ColorStateList overload of the superclass, so the int setTextColor override
        // below is not re-entered.
        super.setTextColor(textColors);
    }

    private void setup(AttributeSet attrs) {
        stateSets = new int[5][];
        stateDrawable = new StateListDrawable();
        normalDrawable = new GradientDrawable();
        pressedDrawable = new GradientDrawable();
        activatedDrawable = new GradientDrawable();
        unableDrawable = new GradientDrawable();
        stateSets[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}; // 点击状态
        stateSets[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}; // 选中状态，同点击状态
        stateSets[2] = new int[]{android.R.attr.state_enabled, android.R.attr.state_activated}; // 激活状态
        stateSets[4] = new int[]{-android.R.attr.state_enabled}; // unable 状态
        stateSets[3] = new int[]{android.R.attr.state_enabled}; // 正常状态
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StateRadiusButton);
        // Read before any attribute is applied, so the color that comes from the style or text
        // appearance becomes the default normal color.
        textColors = getTextColors();
        // 取当前正常状态下的文字颜色作为默认值
        int textColor = textColors.getColorForState(stateSets[3], getCurrentTextColor());
        // 普通状态文字颜色
        normalTextColor = a.getColor(R.styleable.StateRadiusButton_normalTextColor, textColor);
        // Pressed and disabled default to the normal color, while activated defaults to pressed.
        // Example: setting only normalTextColor to red makes all four colors red; adding
        // pressedTextColor blue also turns activated blue.
        pressedTextColor = a.getColor(R.styleable.StateRadiusButton_pressedTextColor, normalTextColor);
        unableTextColor = a.getColor(R.styleable.StateRadiusButton_unableTextColor, normalTextColor);
        activatedTextColor = a.getColor(R.styleable.StateRadiusButton_activatedTextColor, pressedTextColor);
        applyTextColors();
        // 设置动画
        animationDuration = a.getInteger(R.styleable.StateRadiusButton_animationDuration, animationDuration);
        // The default duration of 0 switches state drawables with no fade.
        stateDrawable.setEnterFadeDuration(animationDuration);
        stateDrawable.setExitFadeDuration(animationDuration);
        // 背景颜色设置
        Drawable background = getBackground();
        int defaultColor = 0;
        if (background != null && background instanceof ColorDrawable) {
            defaultColor = ((ColorDrawable) background).getColor();
        }
        normalBackgroundColor = a.getColor(R.styleable.StateRadiusButton_normalBackgroundColor, defaultColor);
        pressedBackgroundColor = a.getColor(R.styleable.StateRadiusButton_pressedBackgroundColor, defaultColor);
        int activatedBackgroundColor = a.getColor(R.styleable.StateRadiusButton_activatedBackgroundColor, defaultColor);
        // The activated background color is kept only in a local, so setBackgroundColors and the
        // other background setters never change it.
        activatedDrawable.setColor(activatedBackgroundColor);
        unableBackgroundColor = a.getColor(R.styleable.StateRadiusButton_unableBackgroundColor, defaultColor);
        normalDrawable.setColor(normalBackgroundColor);
        pressedDrawable.setColor(pressedBackgroundColor);
        unableDrawable.setColor(unableBackgroundColor);
        // 圆角
        radius = a.getDimensionPixelSize(R.styleable.StateRadiusButton_radius, 0);
        // 设置圆角
        if (radius > 0) {
            // A positive uniform radius takes precedence, and the per-corner attributes are then
            // not read.
            normalDrawable.setCornerRadius(radius);
            pressedDrawable.setCornerRadius(radius);
            activatedDrawable.setCornerRadius(radius);
            unableDrawable.setCornerRadius(radius);
        } else {
            // Here radius is 0, so any corner not given in the attributes gets 0. Example:
            // radius_topLeft of 8px alone yields radii {8,8,0,0,0,0,0,0}, which rounds only the
            // top-left corner.
            radii[0] = radii[1] = a.getDimensionPixelSize(R.styleable.StateRadiusButton_radius_topLeft, (int) radius);
            radii[2] = radii[3] = a.getDimensionPixelSize(R.styleable.StateRadiusButton_radius_topRight, (int) radius);
            radii[4] = radii[5] = a.getDimensionPixelSize(R.styleable.StateRadiusButton_radius_bottomRight, (int) radius);
            radii[6] = radii[7] = a.getDimensionPixelSize(R.styleable.StateRadiusButton_radius_bottomLeft, (int) radius);
            // 设置gradientDrawable
            normalDrawable.setCornerRadii(radii);
            pressedDrawable.setCornerRadii(radii);
            activatedDrawable.setCornerRadii(radii);
            unableDrawable.setCornerRadii(radii);
        }
        // Only stored here; the radius is derived in onMeasure once the height is known.
        round = a.getBoolean(R.styleable.StateRadiusButton_state_round, false);
        // 设置边框
        strokeDashWidth = a.getDimensionPixelSize(R.styleable.StateRadiusButton_strokeDashWidth, 0);
        strokeDashGap = a.getDimensionPixelSize(R.styleable.StateRadiusButton_strokeDashGap, 0);
        normalStrokeWidth = a.getDimensionPixelSize(R.styleable.StateRadiusButton_normalStrokeWidth, 0);
        // Per-state widths and colors default to the normal ones, and the normal color defaults to
        // 0. So a stroke width given without normalStrokeColor draws a transparent stroke.
        pressedStrokeWidth = a.getDimensionPixelSize(R.styleable.StateRadiusButton_pressedStrokeWidth, normalStrokeWidth);
        unableStrokeWidth = a.getDimensionPixelSize(R.styleable.StateRadiusButton_unableStrokeWidth, normalStrokeWidth);
        activatedStrokeWidth = a.getDimensionPixelSize(R.styleable.StateRadiusButton_activatedStrokeWidth, normalStrokeWidth);
        normalStrokeColor = a.getColor(R.styleable.StateRadiusButton_normalStrokeColor, 0);
        pressedStrokeColor = a.getColor(R.styleable.StateRadiusButton_pressedStrokeColor, normalStrokeColor);
        unableStrokeColor = a.getColor(R.styleable.StateRadiusButton_unableStrokeColor, normalStrokeColor);
        activatedStrokeColor = a.getColor(R.styleable.StateRadiusButton_activatedStrokeColor, normalStrokeColor);
        applyStrokes();
        // StateListDrawable matches states in the order they were added, so pressed and selected
        // win over activated, and enabled alone is matched last as the fallback.
        stateDrawable.addState(stateSets[0], pressedDrawable);
        stateDrawable.addState(stateSets[1], pressedDrawable); // 点击状态和选中一样，选中状态也显示点击状态效果
        stateDrawable.addState(stateSets[2], activatedDrawable);
        stateDrawable.addState(stateSets[4], unableDrawable); // unable状态放在normal前面，否则会被normal覆盖
        stateDrawable.addState(stateSets[3], normalDrawable);
        // 设置背景
        setBackgroundDrawable(stateDrawable);
        // The TypedArray must not be read after it is recycled.
        a.recycle();
    }

    // 设置点击、普通、不可点击状态的背景颜色
    public void setBackgroundColors(int pressColor, int normalColor, int unableColor) {
        // Leaves the activated background unchanged; the drawables are changed in place, so the
        // visible background updates without being set again.
        pressedBackgroundColor = pressColor;
        normalBackgroundColor = normalColor;
        unableBackgroundColor = unableColor;
        normalDrawable.setColor(normalBackgroundColor);
        pressedDrawable.setColor(pressedBackgroundColor);
        unableDrawable.setColor(unableBackgroundColor);
    }

    // 设置各状态的文字颜色
    public void setTextColors(int normalColor, int pressColor, int unableColor, int
            activatedColor) {
        // Unlike the XML defaults, no fallback chain applies here; each state takes exactly the
        // color it is given.
        normalTextColor = normalColor;
        pressedTextColor = pressColor;
        unableTextColor = unableColor;
        activatedTextColor = activatedColor;
        applyTextColors();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量后根据是否圆角，将半径设为高度的一半
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputes the half-height radius after every measure pass, because the height can
        // change; with round off, the current radius is kept.
        setRound(round);
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
        stateDrawable.setEnterFadeDuration(duration);
        stateDrawable.setExitFadeDuration(duration);
    }

    // 背景颜色设置
    @Override
    public void setBackgroundColor(int color) {
        // Overrides the View version so the state background stays installed. The normal, pressed
        // and disabled states take the color, while activated keeps its own.
        setBackgroundColors(color, color, color);
    }

    /**
     * 设置普通状态下的背景颜色
     *
     * @param normalBackgroundColor 背景颜色
     */
    public void setNormalBackgroundColor(int normalBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
        normalDrawable.setColor(normalBackgroundColor);
    }

    public void setNormalStrokeColor(int normalStrokeColor) {
        this.normalStrokeColor = normalStrokeColor;
        applyStroke(normalDrawable, normalStrokeColor, normalStrokeWidth);
    }

    public void setNormalStrokeWidth(int normalStrokeWidth) {
        this.normalStrokeWidth = normalStrokeWidth;
        applyStroke(normalDrawable, normalStrokeColor, normalStrokeWidth);
    }

    /**
     * Changes only the normal text color; pressed, disabled and activated colors set earlier are
     * not derived again from it.
     */
    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        applyTextColors();
    }

    public void setPressedBackgroundColor(int pressedBackgroundColor) {
        this.pressedBackgroundColor = pressedBackgroundColor;
        pressedDrawable.setColor(pressedBackgroundColor);
    }

    public void setPressedStrokeColor(int pressedStrokeColor) {
        this.pressedStrokeColor = pressedStrokeColor;
        applyStroke(pressedDrawable, pressedStrokeColor, pressedStrokeWidth);
    }

    public void setPressedStrokeWidth(int pressedStrokeWidth) {
        this.pressedStrokeWidth = pressedStrokeWidth;
        applyStroke(pressedDrawable, pressedStrokeColor, pressedStrokeWidth);
    }

    public void setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
        applyTextColors();
    }

    /**
     * The array is stored as given and needs eight values, in the order described for radii.
     */
    public void setRadii(float[] radii) {
        this.radii = radii;
        this.normalDrawable.setCornerRadii(this.radii);
        this.pressedDrawable.setCornerRadii(this.radii);
        this.unableDrawable.setCornerRadii(this.radii);
        this.activatedDrawable.setCornerRadii(this.radii);
    }

    /**
     * Applies one radius to all four state drawables; onMeasure overwrites it while round is on.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        normalDrawable.setCornerRadius(this.radius);
        pressedDrawable.setCornerRadius(this.radius);
        unableDrawable.setCornerRadius(this.radius);
        activatedDrawable.setCornerRadius(this.radius);
    }

    public void setRound(boolean round) {
        this.round = round;

        // Before the first measure the height is 0, which sets a radius of 0 until onMeasure runs.
        // Example: a measured height of 48px gives a radius of 24px, fully rounding both ends.
        int h = getMeasuredHeight();
        if (this.round) {
            setRadius(h / 2f);
        }
    }

    @Override
    public void setTextColor(int color) {
        // Routes to setTextColors, so the ColorStateList is rebuilt with one color for every state
        // instead of the superclass replacing it.
        setTextColors(color, color, color, color);
    }

    public void setUnableBackgroundColor(int unableBackgroundColor) {
        this.unableBackgroundColor = unableBackgroundColor;
        unableDrawable.setColor(unableBackgroundColor);
    }

    public void setUnableStrokeColor(int unableStrokeColor) {
        this.unableStrokeColor = unableStrokeColor;
        // Redraws only the disabled drawable and reuses the shared dash settings.
        applyStroke(unableDrawable, unableStrokeColor, unableStrokeWidth);
    }

    public void setUnableStrokeWidth(int unableStrokeWidth) {
        this.unableStrokeWidth = unableStrokeWidth;
        applyStroke(unableDrawable, unableStrokeColor, unableStrokeWidth);
    }

    public void setUnableTextColor(int unableTextColor) {
        this.unableTextColor = unableTextColor;
        applyTextColors();
    }

}

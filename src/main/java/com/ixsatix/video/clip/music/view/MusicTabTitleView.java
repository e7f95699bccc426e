/*
 * Single-line centred tab title that sets normalColor or selectedColor as the navigator deselects
 * or selects it. It reports the bounds of its drawn text so an indicator can size itself around
 * the words rather than the padded view. Horizontal bounds centre the measured text width on the
 * view's parent-relative position. Vertical bounds centre the font's full top-to-bottom height
 * within the view. onEnter and onLeave do nothing, so colors switch at once rather than blend.
 */
package com.ixsatix.video.clip.music.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixsatix.foundations.uikit.magicindicator.buildins.UIUtil;
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.ixsatix.video.R;

public class MusicTabTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {
    /**
     * Both colors are resolved from resources when the view is constructed.
     */
    protected int normalColor = getResources().getColor(R.color.black_212832);
    protected int selectedColor = getResources().getColor(R.color.gray_5D6675);

    public MusicTabTitleView(Context context) {
        this(context, null);
    }

    public MusicTabTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicTabTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(getContext(), 14);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // Vertical values are relative to the view itself, whereas the horizontal ones add
        // getLeft(): height 100 with a font height of 40 gives top 30 and bottom 70.
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        // getTextBounds gives the tight glyph box of the current text, so the width follows the
        // actual characters.
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();
        // For example, left 200, width 120 and text width 60 give content from 230 to 290.
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

}

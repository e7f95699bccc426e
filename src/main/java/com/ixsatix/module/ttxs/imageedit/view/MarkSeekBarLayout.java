/*
 * Inflates a seek bar row into this centred LinearLayout and fills its title from the
 * progressTitle and progressIcon XML attributes, showing the icon in place of the text whenever an
 * icon is given. The MarkSeekBar and the progress TextView are only exposed through getters;
 * nothing here links them, so callers update the text from the seek bar's listener.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.module.ttxs.photoedit.R;

public class MarkSeekBarLayout extends LinearLayout {

    private MarkSeekBar seekBar;
    private TextView progressTextView;

    public MarkSeekBarLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public MarkSeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MarkSeekBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_mark_seek_bar_layout, this, true);
        // Attributes are read after inflation and the TypedArray is recycled once both values are
        // taken; the one-argument constructor passes null attrs, so no layout XML values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarkSeekBarLayout);
        String titleText = typedArray.getString(R.styleable.MarkSeekBarLayout_progressTitle);
        Drawable titleIcon = typedArray.getDrawable(R.styleable.MarkSeekBarLayout_progressIcon);
        typedArray.recycle();

        TextView tvTitle = (TextView) findViewById(R.id.tv_mark_seek_bar_title);
        ImageView ivTitle = (ImageView) findViewById(R.id.iv_mark_seek_bar_title);
        // An icon wins over text even if both are set; when neither is set the text branch runs
        // with a null title.
        if (titleIcon != null) {
            tvTitle.setVisibility(View.GONE);
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setImageDrawable(titleIcon);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            ivTitle.setVisibility(View.GONE);
            tvTitle.setText(titleText);
        }
        seekBar = (MarkSeekBar) findViewById(R.id.sb_mark_seek_bar_progress);
        progressTextView = (TextView) findViewById(R.id.tv_mark_seek_bar_progress);
    }

    public MarkSeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getTvProgress() {
        return progressTextView;
    }
}

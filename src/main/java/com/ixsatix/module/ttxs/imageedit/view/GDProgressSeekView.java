/*
 * A labelled seek bar with a title, a value text and a custom seek bar, inflated from an
 * overridable layout. Seek bar events are forwarded to a GDProgressSeekListener. XML attributes
 * can set the title, an initial value text, the drawables and the horizontal padding. The value
 * text is not tied to the seek bar; owners update it through setRightText.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixsatix.module.ttxs.photoedit.R;

public class GDProgressSeekView extends LinearLayout {

    private TextView titleText;
    private TextView valueText;
    private LinearLayout rootLayout;
    private GDSeekBar seekBar;
    private GDProgressSeekListener listener;

    public GDProgressSeekView(Context context) {
        super(context);
        init(context, null);
    }

    public GDProgressSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GDProgressSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.ll_root);
        seekBar = findViewById(R.id.sb_painterSizeSeekBar);
        titleText = findViewById(R.id.tv_painterSizeSeek_title);
        valueText = findViewById(R.id.tv_painterSizeSeek_value);
    }

    /**
     * getLayoutId is called from the constructor, so a subclass override runs before that
     * subclass's fields are initialized. The layout it returns must still contain the four ids
     * bound below.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        bindViews();
        bindSeekListener();
        readAttributes(context, attrs);
    }

    private void bindSeekListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Passes seekBar.getProgress(), which equals the progress argument.
                    // Programmatic setProgress calls that change the value also arrive here, with
                    // fromUser false.
                    listener.onProgressChanged2(seekBar, seekBar.getProgress(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSeekStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSeekStop(seekBar);
                }
            }
        });
    }

    /**
     * xml的自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // With the one-argument constructor, attrs is null and every attribute below falls back to
        // its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GDProgressSeekView);
        String title = typedArray.getString(R.styleable.GDProgressSeekView_psvTitle);
        // Only the value text shows this default; the seek bar's progress stays as the layout set
        // it.
        int defaultProcess = typedArray.getInteger(R.styleable.GDProgressSeekView_psvDefaultProcess, 0);
        Drawable progressDrawable = typedArray.getDrawable(R.styleable.GDProgressSeekView_psvProgressDrawable);
        Drawable progressThumb = typedArray.getDrawable(R.styleable.GDProgressSeekView_psvProgressThumb);
        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.GDProgressSeekView_psvPaddingLeft, 0);
        int paddingRight = typedArray.getDimensionPixelOffset(R.styleable.GDProgressSeekView_psvPaddingRight, 0);
        typedArray.recycle();

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        valueText.setText(String.valueOf(defaultProcess));

        if (progressDrawable != null) {
            seekBar.setProgressDrawable(progressDrawable);
        }
        if (progressThumb != null) {
            seekBar.setThumb(progressThumb);
        }
        // Padding is applied only when both sides are non-zero. For example, left 12 px with right
        // 0 leaves the layout's padding as it is. When padding is applied, top and bottom become
        // 0.
        if (paddingLeft != 0 && paddingRight != 0) {
            rootLayout.setPadding(paddingLeft, 0, paddingRight, 0);
        }
    }

    //提供复写
    public int getLayoutId() {
        // A subclass can return a different layout here, but it must contain ll_root, the seek bar
        // and both text views.
        return R.layout.layout_painter_size_seek_view;
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public LayoutParams getTitleLayoutParams() {
        // The cast holds only while the title's parent gives it LinearLayout params.
        return (LayoutParams) titleText.getLayoutParams();
    }

    public TextView getTvSeekBarTitle() {
        return titleText;
    }

    public void setListener(GDProgressSeekListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Triggers onProgressChanged2 with fromUser false when the value changes.
        seekBar.setProgress(progress);
    }

    public void setRightText(String text) {
        valueText.setText(text);
    }

    public void setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface GDProgressSeekListener {
        void onSeekStart(SeekBar seekBar);

        void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser);

        void onSeekStop(SeekBar seekBar);
    }
}

/*
 * A tabbed property panel with five tabs: color, thickness, round corner, line frame style and
 * background. The tabs switch among three panels: a color list, one shared progress seek view and
 * a row of three line-style buttons. currentTab records the active tab as a code from 0 to 4 and
 * is passed with every size change, so the owner can tell which property the shared seek view is
 * editing. The panel keeps the last thickness, corner and background values and the line style,
 * and restores them into the seek view when their tab opens. The owner pushes these values in
 * through setters and receives changes through the listener.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.photoedit.R;

public class ElementTopProgressListMenuView extends LinearLayout implements View.OnClickListener {

    private TextView colorTab;
    private TextView thicknessTab;
    private TextView roundRectTab;
    private TextView lineFrameTab;
    private TextView backgroundTab;
    /**
     * The tab currently shown as selected. onClick compares against it to ignore repeat taps, and
     * hideAllPanels uses it to clear the old highlight.
     */
    private TextView selectedTab;
    private ElementTopProgressListMenuListener listener;
    private RecyclerView colorRecycler;
    private GDProgressSeekView seekView;
    /**
     * Lower bound applied to every value the seek view reports. It does not change the seek bar's
     * own range.
     */
    private int minProgress;
    private LinearLayout lineFrameStyleLayout;//虚线的实线的
    private ImageView solidLineView, dashedLineView, dottedLineView;
    private int currentTab = 0;//0 颜色1 厚度 2 圆角 3 边框样式 4 背景

    //当前线框样式==实线，虚线，点状
    private String strokeLineStyle = "solid";
    /**
     * These values are restored into the shared seek view when the thickness (1), round (2) and
     * background (4) tabs open. Only their setters change them.
     */
    private int strokeWidthProgress;
    private int roundSize;
    private int backgroundSize;


    public ElementTopProgressListMenuView(Context context) {
        super(context);

        init(context);
    }

    public ElementTopProgressListMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ElementTopProgressListMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_element_top_progress_list_menu, this, true);

        bindViews();

        //拦截点击事件
        setClickable(true);
        bindSeekListener();
    }

    private void bindViews() {
        colorTab = findViewById(R.id.color);
        thicknessTab = findViewById(R.id.thickness);
        roundRectTab = findViewById(R.id.round_rectangle);
        lineFrameTab = findViewById(R.id.line_frame);
        backgroundTab = findViewById(R.id.background);
        seekView = findViewById(R.id.progress_size);
        colorRecycler = findViewById(R.id.color_style);
        lineFrameStyleLayout = findViewById(R.id.line_frame_style);
        solidLineView = findViewById(R.id.line_one);
        dashedLineView = findViewById(R.id.line_two);
        dottedLineView = findViewById(R.id.line_three);
        // The color tab starts highlighted to match currentTab's initial 0. The assignment inside
        // the call also records it as selectedTab.
        setTabSelected(selectedTab = colorTab, true);
        bindTabListeners();
        bindStyleListeners();
        RecyclerView.LayoutManager manager = new LinearLayoutManager(IxsatixApplication.getContext(), RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(manager);
        // Adds a leading and trailing margin to the color list, with no gap between swatches.
        colorRecycler.addItemDecoration(new HorizontalSpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.photo_edit_arrow_color_head_tail_margin), 0));
    }

    private void bindTabListeners() {
        colorTab.setOnClickListener(this);
        thicknessTab.setOnClickListener(this);
        lineFrameTab.setOnClickListener(this);
        backgroundTab.setOnClickListener(this);
        roundRectTab.setOnClickListener(this);
    }

    private void bindStyleListeners() {
        solidLineView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each style button stores its style string (solid, dashed or dotted), repaints
                // the three highlights, then tells the listener.
                strokeLineStyle = "solid";
                updateStrokeStyle(strokeLineStyle);
                if (listener != null) {
                    listener.onStrokeStyleChanged(strokeLineStyle);
                }
            }
        });
        dashedLineView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                strokeLineStyle = "dashed";
                updateStrokeStyle(strokeLineStyle);
                if (listener != null) {
                    listener.onStrokeStyleChanged(strokeLineStyle);
                }
            }
        });
        dottedLineView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                strokeLineStyle = "dotted";
                updateStrokeStyle(strokeLineStyle);
                if (listener != null) {
                    listener.onStrokeStyleChanged(strokeLineStyle);
                }
            }
        });

    }

    /**
     * 隐藏全部的面板
     */
    private void hideAllPanels() {
        seekView.setVisibility(GONE);
        lineFrameStyleLayout.setVisibility(GONE);
        colorRecycler.setVisibility(GONE);
        // Only deselects the old tab; callers select the new one afterwards.
        if (selectedTab != null) {
            setTabSelected(selectedTab, false);
        }
    }

    private void bindSeekListener() {
        seekView.setListener(new GDProgressSeekView.GDProgressSeekListener() {
            @Override
            public void onSeekStart(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps to minProgress and writes the result back. For example, with min 5 a drag
                // to 2 shows and sets 5. That setProgress makes the seek bar report again with
                // fromUser false, and 5 passes the clamp unchanged, so the repeat stops there. The
                // per-tab fields are not written here, so the owner must store the value through
                // their setters or the tab will reopen at the old value.
                progress = Math.max(minProgress, progress);
                seekView.setRightText(String.valueOf(progress));
                seekView.setProgress(progress);
                if (listener != null) {
                    // currentTab tells the owner which property this value belongs to.
                    listener.onSizeChanged(progress, fromUser, currentTab);
                }
            }

            @Override
            public void onSeekStop(SeekBar seekBar) {
                if(listener != null){
                    listener.onSizeSeekEnd();
                }
            }
        });
    }

    public void hideRoundRectTab() {

        roundRectTab.setVisibility(GONE);
        // If the hidden tab was active, this falls back to the color tab and its list, and reports
        // mode 0 to the listener.
        if (currentTab == 2) {
            currentTab = 0;
            setTabSelected(selectedTab, false);
            selectedTab = colorTab;
            lineFrameStyleLayout.setVisibility(GONE);
            seekView.setVisibility(GONE);
            colorRecycler.setVisibility(VISIBLE);
            setTabSelected(colorTab, true);
            if (listener != null) {
                listener.onModeChanged(currentTab);
            }
        }
    }

    public void setTabSelected(TextView tab, boolean selected) {
        // Selection shows as fake bold text plus the view's selected state. postInvalidate forces
        // a redraw, because changing the paint alone does not trigger one.
        Paint paint = tab.getPaint();
        if (paint != null) {
            paint.setFakeBoldText(selected);
        }

        tab.setSelected(selected);
        tab.postInvalidate();
    }

    public void updateStrokeStyle(String lineType) {
        this.strokeLineStyle = lineType;
        // Exactly one of the three buttons gets the selected border. Any other string is stored
        // but leaves the borders untouched.
        if (TextUtils.equals(lineType, "solid")) {
            solidLineView.setBackground(getResources().getDrawable(R.drawable.scrawl_text_border_select));
            dashedLineView.setBackground(getResources().getDrawable(R.drawable.scrawl_text_border_unselected));
            dottedLineView.setBackground(getResources().getDrawable(R.drawable.scrawl_text_border_unselected));

        } else if (TextUtils.equals(lineType, "dashed")) {
            solidLineView.setBackground(getResources().getDrawable(R.drawable.scrawl_text_border_unselected));
            dashedLineView.setBackground(getResources().getDrawable(R.drawable.scrawl_text_border_select));
            dottedLineView.setBackground(getResources().getDrawable(R.drawable.scrawl_text_border_unselected));

        } else if (TextUtils.equals(lineType, "dotted")) {
            solidLineView.setBackground(getResources().getDrawable(R.drawable.scrawl_text_border_unselected));
            dashedLineView.setBackground(getResources().getDrawable(R.drawable.scrawl_text_border_unselected));
            dottedLineView.setBackground(getResources().getDrawable(R.drawable.scrawl_text_border_select));
        }
    }

    public void showRoundRectTab() {
        //圆角外框
        roundRectTab.setVisibility(VISIBLE);
        // Reapplies the stored style's highlight when the round tab comes back.
        updateStrokeStyle(strokeLineStyle);
    }

    public void hideBackgroundTab() {
        //背景
        backgroundTab.setVisibility(GONE);
        // If the background tab was active, this switches back to the color tab and its list; no
        // onModeChanged is sent here.
        if (currentTab == 4) {
            setTabSelected(backgroundTab, false);
            selectedTab = colorTab;
            seekView.setVisibility(GONE);
            colorRecycler.setVisibility(VISIBLE);
            setTabSelected(colorTab, true);
            currentTab = 0;//切换到默认选项
        }
    }

    public void showBackgroundTab() {
        backgroundTab.setVisibility(VISIBLE);
    }

    public int getBackgroundSize() {
        return backgroundSize;
    }

    public int getRoundSize() {
        return roundSize;
    }

    public String getStrokeLineStyle() {
        return strokeLineStyle;
    }

    public int getStrokeWidthProgress() {
        return strokeWidthProgress;
    }

    @Override
    public void onClick(View view) {
        // Tapping the already selected tab leaves its panel as it is.
        if (selectedTab == view) {
            return;
        }
        hideAllPanels();
        int id = view.getId();
        if (id == R.id.color) {
            currentTab = 0;
            selectedTab = colorTab;
            setTabSelected(selectedTab, true);
            colorRecycler.setVisibility(VISIBLE);

        } else if (id == R.id.thickness) {
            currentTab = 1;
            selectedTab = thicknessTab;
            setTabSelected(selectedTab, true);
            seekView.setVisibility(VISIBLE);
            // Each seek-based tab restores its own stored value into the shared seek view. If the
            // value differs, this setProgress can reach onSizeChanged with fromUser false and the
            // new currentTab.
            seekView.setProgress(strokeWidthProgress);
            seekView.setRightText(String.valueOf(strokeWidthProgress));

        } else if (id == R.id.round_rectangle) {
            currentTab = 2;
            selectedTab = roundRectTab;
            setTabSelected(selectedTab, true);
            seekView.setVisibility(VISIBLE);
            seekView.setProgress(roundSize);
            seekView.setRightText(String.valueOf(roundSize));

        } else if (id == R.id.line_frame) {
            // The line-frame tab uses only the style row, not the seek view.
            currentTab = 3;
            selectedTab = lineFrameTab;
            setTabSelected(selectedTab, true);
            lineFrameStyleLayout.setVisibility(VISIBLE);

        } else if (id == R.id.background) {
            currentTab = 4;
            selectedTab = backgroundTab;
            setTabSelected(selectedTab, true);
            seekView.setVisibility(VISIBLE);
            seekView.setProgress(backgroundSize);
            seekView.setRightText(String.valueOf(backgroundSize));
        }
    }

    public void setBackgroundSize(int backgroundSize) {
        this.backgroundSize = backgroundSize;
    }

    public void setContentAdapter(RecyclerView.Adapter adapter) {
        colorRecycler.setAdapter(adapter);
    }

    public void setMin(int min) {
        // Takes effect on the next reported value; the current progress is not re-clamped.
        this.minProgress = min;
    }

    public void setOnElementMenuClickListener(ElementTopProgressListMenuListener listener) {
        this.listener = listener;
    }

    public void setRoundSize(int roundSize) {
        this.roundSize = roundSize;
    }

    public void setSizeProgress(int progress) {
        // Sets the seek bar directly. The shown number is set separately through
        // setSizeProgressValueText.
        seekView.setProgress(progress);
    }

    public void setSizeProgressValueText(String text) {
        seekView.setRightText(text);
    }

    public void setStrokeLineStyle(String strokeLineStyle) {
        // Stores the style without repainting the buttons; updateStrokeStyle shows it.
        this.strokeLineStyle = strokeLineStyle;
    }

    public void setStrokeWidthProgress(int strokeWidthProgress) {
        this.strokeWidthProgress = strokeWidthProgress;
    }

    public interface ElementTopProgressListMenuListener {
        void onSizeSeekEnd();
        void onModeChanged(int mode);

        /**
         * mode is the currentTab code at the moment of the change, and fromSeekBar carries the
         * seek bar's fromUser flag.
         */
        void onSizeChanged(int progress, boolean fromSeekBar, int mode);

        void onStrokeStyleChanged(String style);
    }
}

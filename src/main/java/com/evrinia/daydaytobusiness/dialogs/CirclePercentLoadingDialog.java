/*
 * Shows a loading dialog in one of two styles, a circular percent view or a plain progress layout,
 * and toggles which one is visible. Setters store their values in fields, and once onCreate has
 * found the views they also push those values straight to them. onCreate applies the stored
 * values, so style, text and colour settings take effect whether they are made before or after
 * creation. setProgress picks the style from its input. show records a time and received-traffic
 * baseline, and dismiss logs it as JSON along with whether cancel was pressed.
 */
package com.evrinia.daydaytobusiness.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.uikit.widget.CirclePercentView;

import org.json.JSONObject;

/**
 * 需要功能：<br/>
 * 1、有圆形的百分比形式<br/>
 * 2、有单纯的progress形式<br/>
 */

public class CirclePercentLoadingDialog extends Dialog {
    private CirclePercentView percentView;
    private DialogStyle style;
    private View percentLayout;
    private View progressLayout;
    private String progressInfo;
    /**
     * Colour fields use 0 to mean unset: onCreate applies only non-zero values, so a colour whose
     * int value is 0 is never applied there.
     */
    private int progressInfoTextColor;
    private int progressTextColor;
    private int innerBackgroundColor;
    private int ringBackgroundColor;
    private int ringColor;
    private View.OnClickListener cancelListener;
    private int cancelTextColor;
    /**
     * Set at the end of onCreate, and setStyle touches the layouts only after this is true,
     * because before then they are null.
     */
    private boolean created = false;
    private Button cancelButton;
    private Button extraButton;
    private Drawable progressBackground;
    private Drawable percentBackground;
    private boolean cancelable = true;
    /**
     * Set by a cancel click and reported as cancel_clicked in the dismiss log.
     */
    private boolean cancelClicked = false;

    public enum DialogStyle {
        PERCENT_STYLE, PROGRESS_STYLE
    }

    public CirclePercentLoadingDialog(Context context, DialogStyle style) {
        super(context, R.style.Guide_Style);
        this.style = style;
    }

    public CirclePercentLoadingDialog(Context context, DialogStyle style, boolean cancelable) {
        this(context, style);
        this.cancelable = cancelable;
    }

    public CirclePercentLoadingDialog(Context context, DialogStyle style, int theme) {
        super(context, theme);
        this.style = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_circle_percent_loadings);
        percentLayout = findViewById(R.id.CirclePercentLayout);
        progressLayout = findViewById(R.id.materialProgressBarLayout);
        percentView = findViewById(R.id.circlePercenView);
        cancelButton = findViewById(R.id.cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the listener runs, so the click is still logged if the
                // listener dismisses the dialog.
                cancelClicked = true;
                if (cancelListener != null)
                    cancelListener.onClick(v);
            }
        });
        // The button shows only if a listener was set before onCreate; a listener set later still
        // runs on click but does not reveal a hidden button.
        if (cancelListener == null) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(progressInfo)) {
            percentView.setProgressInfoStr(progressInfo);
        }
        if (cancelTextColor != 0)
            cancelButton.setTextColor(cancelTextColor);
        if (percentBackground != null)
            percentLayout.setBackground(percentBackground);
        if (progressBackground != null) {
            progressLayout.setBackground(progressBackground);
        }
        if (progressInfoTextColor != 0) {
            percentView.setProgressInfoTextColor(progressInfoTextColor);
        }

        if (progressTextColor != 0) {
            percentView.setProgressTextColor(progressTextColor);
        }
        if (innerBackgroundColor != 0) {
            percentView.setInnerBackgroundColor(innerBackgroundColor);
        }

        if (ringBackgroundColor != 0) {
            percentView.setProgressBackgroundColor(ringBackgroundColor);
        }
        if (ringColor != 0) {
            percentView.setProgressColor(ringColor);
        }
        // Marks the views as ready before applying the current style, so from here on setStyle
        // updates the layouts directly.
        created = true;
        updateStyleView();
        // The percent layout must be a LinearLayout for this cast, and the indexOfChild check
        // stops extraButton from being added twice if onCreate runs again.
        if (extraButton != null) {
            if (((LinearLayout) percentLayout).indexOfChild(extraButton) == -1)
                ((LinearLayout) percentLayout).addView(extraButton);
        }

    }

    public void setCancleClickListener(View.OnClickListener l) {
        cancelListener = l;
    }

    private long startTime;
    private long startTraffic;

    @Override
    public void show() {
        // Any exception thrown while showing is caught and dropped.
        try {
            startTime = System.currentTimeMillis();
            startTraffic = getTrafficKb();
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            // For example, a dialog shown at clock 1000 ms and dismissed at 4500 ms logs
            // spent_time 3500, and received traffic going from 2048 to 2050 KB logs spent_traffic
            // 2.
            JSONObject params = new JSONObject();
            params.put("source", "Video_Generating");
            params.put("spent_time", System.currentTimeMillis() - startTime);
            params.put("spent_traffic", getTrafficKb() - startTraffic);
            params.put("cancel_clicked", cancelClicked);
            Logger.log("CirclePercentLoadingDialog", "dismiss - " + params.toString());
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setProgressInfo(String progressInfo) {
        this.progressInfo = progressInfo;
        if (percentView != null)
            percentView.setProgressInfoStr(progressInfo);
    }

    public void resetLoading() {

    }

    public void setProgressInfoRes(int res) {
        setProgressInfo(getContext().getString(res));
    }

    public void setProgressInfoTextColor(int color) {
        this.progressInfoTextColor = color;
        if (percentView != null) {
            percentView.setProgressInfoTextColor(progressInfoTextColor);
        }
    }

    public void setProgressTextColor(int color) {
        this.progressTextColor = color;
        if (percentView != null) {
            percentView.setProgressTextColor(progressTextColor);
        }
    }

    public void setProgressBackgroundColor(int color) {
        this.ringBackgroundColor = color;
        if (percentView != null) {
            percentView.setProgressBackgroundColor(ringBackgroundColor);
        }
    }

    /**
     * Does nothing when the style is unchanged; before onCreate the style is only stored, and
     * onCreate applies it.
     */
    public void setStyle(DialogStyle style) {
        if (this.style != style) {
            this.style = style;
            if (created) {
                updateStyleView();
            }
        }
    }

    private void updateStyleView() {
        switch (style) {
            case PERCENT_STYLE:
                percentLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                break;
            case PROGRESS_STYLE:
                percentLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after onCreate sets visibility from the listener, so a non-cancelable dialog hides
        // the button even when a listener is set.
        if (!cancelable) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        if (percentView != null) {
            percentView.setProgressColor(ringColor);
        }
    }

    /**
     * Empty strings and strings that StringUtils.isDigits rejects switch to the progress style.
     * Other strings switch to the percent style and are capped at 100, so "45" shows 45 and "150"
     * shows 100. Before onCreate the style is kept but the percent value is dropped, because
     * percentView is still null.
     */
    public void setProgress(String progress) {
        if (StringUtils.isEmpty(progress) || !StringUtils.isDigits(progress))
            setStyle(DialogStyle.PROGRESS_STYLE);
        else {
            setStyle(DialogStyle.PERCENT_STYLE);
            if (percentView != null) {
                percentView.setPercent(Math.min(100, Integer.parseInt(progress)));
            }
        }
    }

    /**
     * Goes through the string form so that the same style switch and the cap at 100 apply.
     */
    public void setPercent(int progress) {
        setProgress(String.valueOf(progress));
    }

    public void setPercentBackground(Drawable drawable) {
        percentBackground = drawable;
        if (percentLayout != null) {
            percentLayout.setBackground(percentBackground);
        }
    }

    /**
     * Returns this app's received bytes in KB, e.g. 2048 bytes gives 2, and 0 when per-uid stats
     * are not supported.
     */
    private long getTrafficKb() {
        int uid = getContext().getApplicationInfo().uid;
        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
            return 0;
        } else {
            return TrafficStats.getUidRxBytes(uid) / 1024;
        }
    }
}

/*
 * A modal loading dialog of two kinds: type 0 shows a spinning progress bar, and type 1 shows a
 * percent circle that setPercent drives. show() records the start time and the app's received
 * kilobytes. When enabled, it also posts a runnable that, after a timeout, makes the dialog
 * cancelable and animates a cancel button into view. dismiss() undoes that, resets the layout and
 * writes the elapsed time and traffic into trackingData. The per-type timeouts are static fields,
 * so every instance shares them.
 */
package com.ixsatix.foundations.uikit.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.uikit.R;
import com.ixsatix.foundations.uikit.widget.CirclePercentView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingDialog extends Dialog {

    private int loadingType = 0; // 1生成中 0加载中
    private String message;

    private View rootView;
    private RelativeLayout contentLayout;
    private View backgroundView;
    private TextView messageView;
    private MaterialProgressBar progressBar;
    private CirclePercentView percentView;
    private RelativeLayout cancelLayout;
    /**
     * The last percent shown; onCreate starts it at 1 and dismiss resets it to 0.
     */
    private int progress;

    /**
     * Runs on the handler after the delay; from then on the back key cancels the dialog, and the
     * cancel button works once its animation ends.
     */
    private Runnable showCancelRunnable = new Runnable() {
        @Override
        public void run() {
            setCancelable(true);
            showCancelButton();
        }
    };
    /**
     * It is created in the constructor without a Looper argument, so it posts to the Looper of the
     * thread that builds the dialog.
     */
    private Handler handler;

    private long startTime;
    private long startTraffic;

    /**
     * These timeouts are static, so setTimeout on any instance changes the delay for later shows
     * of every LoadingDialog of that type.
     */
    private static int defaultTimeout = 5000;
    private static int producingTimeout = 10000;
    private boolean showCancelDelayed = false;
    /**
     * -1 means no explicit delay, and show() then falls back to the per-type timeout.
     */
    private int cancelDelay = -1;

    // 加载时长和流量统计
    private JSONObject trackingData;

    public LoadingDialog(Context context, int messageId, int loadingType) {
        // The message id is resolved through the application context, not the context passed in.
        this(context, R.style.LoadingDialogStyle,IxsatixApplication.getContext().getString(messageId), loadingType);
    }

    public LoadingDialog(Context context, String string, int loadingType) {
        this(context, R.style.LoadingDialogStyle, string, loadingType);
    }

    public LoadingDialog(Context context, int theme, String message, int loadingType) {
        super(context, theme);
        this.message = message;
        this.loadingType = loadingType;
        trackingData = new JSONObject();
        handler = new Handler();
    }

    private void initViews() {
        contentLayout = findViewById(R.id.content);
        messageView = findViewById(R.id.tv_text);
        backgroundView = findViewById(R.id.bg);
        progressBar = findViewById(R.id.progressbar);
        percentView = findViewById(R.id.circlePercenView);
        cancelLayout = findViewById(R.id.rl_cancel);
        cancelLayout.setVisibility(View.GONE);

        adjustLayoutSize();
    }

    /**
     * Called from initViews and again from dismiss, where it also restores the background height
     * that showCancelButton stretched. Type 1 gets a taller box and background (180 and 128 dp)
     * with a smaller gap above the message (12 dp); type 0 uses 172, 120 and 20 dp.
     */
    private void adjustLayoutSize() {
        int contentLayoutHeight;
        int bgHeight;
        int messageViewMarginTop;

        if (loadingType == 1) {
            contentLayoutHeight = DensityUtils.dp2px(IxsatixApplication.getContext(), 180);
            bgHeight = DensityUtils.dp2px(IxsatixApplication.getContext(), 128);
            messageViewMarginTop = DensityUtils.dp2px(IxsatixApplication.getContext(), 12);
        } else {
            contentLayoutHeight = DensityUtils.dp2px(IxsatixApplication.getContext(), 172);
            bgHeight = DensityUtils.dp2px(IxsatixApplication.getContext(), 120);
            messageViewMarginTop = DensityUtils.dp2px(IxsatixApplication.getContext(), 20);
        }

        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        LinearLayout.LayoutParams bgLayoutParams = (LinearLayout.LayoutParams) backgroundView.getLayoutParams();
        LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();

        contentLayoutParams.height = contentLayoutHeight;
        contentLayout.setLayoutParams(contentLayoutParams);

        bgLayoutParams.height = bgHeight;
        backgroundView.setLayoutParams(bgLayoutParams);

        messageLayoutParams.topMargin = messageViewMarginTop;
        messageView.setLayoutParams(messageLayoutParams);
    }

    private void showCancelButton() {
        // The background is stretched from its current height to the root view's height minus
        // 12dp. For a 600 px root, 36 px for 12dp and a 360 px background, the ratio is 564 / 360
        // ≈ 1.57.
        float ratio = (rootView.getHeight() - DensityUtils.dp2px(getContext(), 12)) * 1.0f / (backgroundView.getHeight());
        // Read once before the animation starts, because each update rewrites the height as this
        // base times the animated factor.
        final int bgHeight = backgroundView.getHeight();
        ValueAnimator cancelAnimation = ValueAnimator.ofFloat(1f, ratio);
        cancelAnimation.setDuration(300);
        cancelAnimation.setTarget(backgroundView);
        cancelAnimation.setInterpolator(new AccelerateInterpolator());
        cancelAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
                layoutParams.height = (int) (bgHeight * value);

                backgroundView.setLayoutParams(layoutParams);

                // This is the share of the stretch done so far. The button stays at alpha 0 until
                // the stretch is past half, then takes the current factor as its alpha; with a
                // ratio of 1.5, the switch comes at a factor of 1.25.
                if ((value - 1) / (ratio - 1) > 0.5f) {
                    cancelLayout.setAlpha(value);
                }
            }
        });
        cancelAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                cancelLayout.setVisibility(View.VISIBLE);
                cancelLayout.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The button becomes clickable only when the stretch ends, so taps during the
                // animation do nothing.
                cancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            trackingData.put("cancel_clicked", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        cancel();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        cancelAnimation.start();
    }

    private long getTrafficKb() {
        int uid = getContext().getApplicationInfo().uid;
        long traffic = TrafficStats.getUidRxBytes(uid);
        // Returns 0 when the uid's receive count is UNSUPPORTED. Otherwise it returns
        // the uid's received bytes in whole kilobytes; for example, 5000 bytes gives 4.
        if (traffic == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return traffic / 1024;
    }

    /**
     * Because this writes a static field, the new timeout holds for every later dialog of the same
     * type, not just this one. The type is read at the time of the call.
     */
    public void setTimeout(int timeout) {
        if (loadingType == 1) {
            producingTimeout = timeout;
        } else {
            defaultTimeout = timeout;
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            // Before onCreate, messageView is null and the text is only stored. onCreate then
            // shows it, or the default producing or loading text when it is empty.
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        }
    }

    public void setShowCancelDelayed(boolean showCancelDelayed) {
        this.showCancelDelayed = showCancelDelayed;
    }

    /** Offers cancel (back and the cancel button) this many milliseconds after show(). */
    public void setDelay(int delay) {
        this.cancelDelay = delay;
        this.showCancelDelayed = true;
    }

    /** A dialog that shows progress is a producing one (type 1): it shows the percent circle. */
    public void setShowProgress(boolean showProgress) {
        // false leaves the type unchanged. Because the views are chosen only in onCreate, this has
        // to be called before the first show to change them.
        if (showProgress) {
            loadingType = 1;
        }
    }

    public void setPercent(int percent) {
        if (loadingType == 0) {
            return;
        }

        // Values above 100 are cut to 100, and lower values, negatives included, pass unchanged.
        // Before onCreate the value is only stored, and onCreate then resets it to 1.
        if (percent > 100) {
            percent = 100;
        }
        progress = percent;
        if (percentView != null) {
            percentView.setPercent(percent);
        }
    }

    public void setSource(String source) {
        try {
            trackingData.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // An exception after super.dismiss() silently ends the remaining steps, including removal
        // of the pending cancel callback.
        try {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the dialog to its state before show(), so a later show starts with no cancel
            // button, not cancelable, and at 0 percent.
            progress = 0;
            percentView.setPercent(progress);

            cancelLayout.setVisibility(View.GONE);
            setCancelable(false);
            adjustLayoutSize();
            
            handler.removeCallbacks(showCancelRunnable);

            long endTime = System.currentTimeMillis();
            long end = getTrafficKb();

            // Both spans run from the last show(). Shown at 1000 ms with 2000 KB received and
            // dismissed at 4500 ms with 2300 KB gives 3500 ms and 300 KB.
            long duration = endTime - startTime;
            long traffic = end - startTraffic;

            trackingData.put("spent_time", duration);
            trackingData.put("spent_traffic", traffic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in rootView because showCancelButton measures its height.
        rootView = getLayoutInflater().inflate(R.layout.layout_loading_new, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false); //点击空白不消失
        setCancelable(false);

        initViews();

        // Type 1 swaps the spinner for the percent circle and starts it at 1. Type 0 restyles the
        // spinner with 4dp bars in white and white20.
        if (loadingType == 1) {
            progressBar.setVisibility(View.GONE);
            percentView.setVisibility(View.VISIBLE);
            progress = 1;
            percentView.setPercent(progress);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            percentView.setVisibility(View.GONE);

            // 设置宽度和颜色
            final int timerWidth = DensityUtils.dp2px(getContext(),4);
            progressBar.setBarWidth(timerWidth);
            progressBar.setRimWidth(timerWidth);
            progressBar.setBarColor(ContextCompat.getColor(getContext(), R.color.white));
            progressBar.setRimColor(ContextCompat.getColor(getContext(), R.color.white20));
        }

        if (StringUtils.isNotEmpty(message)) {
            messageView.setText(message);
        } else {
            if (loadingType == 1) {
                messageView.setText(R.string.producing);
            } else {
                messageView.setText(R.string.loading);
            }
        }
    }

    @Override
    public void show() {
        try {
            super.show();

            // The start time and traffic are taken after the window is shown, and taken again on
            // every show.
            startTime = System.currentTimeMillis();
            startTraffic = getTrafficKb();

            if (showCancelDelayed) {
                // 延时后显示取消按钮
                int delay = defaultTimeout;
                if (loadingType == 1) {
                    delay = producingTimeout;
                }
                // An explicit setDelay value wins over the per-type timeout. A type 1 dialog with
                // only setShowCancelDelayed(true) waits producingTimeout, which is 10000 ms unless
                // setTimeout changed it.
                if (cancelDelay >= 0) {
                    delay = cancelDelay;
                }
                handler.postDelayed(showCancelRunnable, delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a full-screen guide overlay: a content block placed by gravity and margins, with a callout
 * at either the top or the bottom. The callout holds an arrow, optional title and content text,
 * and a close button. Builder writes the settings straight into the dialog's fields. onCreate then
 * inflates the layout and, in order, widens the window, looks up the views, places the content
 * block and lays out the callout chosen by gravityType. Either close button dismisses the dialog,
 * and dismiss() notifies the DismissListener before closing.
 */
package com.ixsatix.foundations.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.uikit.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GuideViewDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout contentLayout;
    private RelativeLayout topLayout;
    private LinearLayout centerLayout;
    private RelativeLayout bottomLayout;
    private ImageView topArrow;
    private ImageView bottomArrow;
    private TextView topTitleView;
    private TextView topContentView;
    private TextView bottomTitleView;
    private TextView bottomContentView;

    /**
     * Gravity of the content block inside its FrameLayout parent, applied in applyGravity; it is 0
     * until the Builder sets it.
     */
    private int gravity;
    /**
     * Margins around the content block, in the pixel values passed to setMargins.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    /**
     * Picks the callout and decides how the center block and the callout line up. Any value
     * outside GravityType, including the default 0, leaves the layout as inflated.
     */
    private
    @GravityType
    int gravityType;
    private String titleText;
    private String contentText;

    private DismissListener dismissListener;

    /**
     * The IntDef is kept only in source: lint checks arguments against these six values, but at
     * run time they are plain ints.
     */
    @IntDef({GravityType.TOP_LEFT, GravityType.TOP_CENTER, GravityType.TOP_RIGHT,
            GravityType.BOTTOM_LEFT, GravityType.BOTTOM_CENTER, GravityType.BOTTOM_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GravityType {
        int TOP_LEFT = 1;
        int TOP_CENTER = 2;
        int TOP_RIGHT = 3;
        int BOTTOM_LEFT = 4;
        int BOTTOM_CENTER = 5;
        int BOTTOM_RIGHT = 6;
    }

    public interface DismissListener {
        void onDismiss(GuideViewDialog dialog);
    }

    /**
     * The constructor is protected, so code outside the package and its subclasses gets a dialog
     * through Builder.
     */
    protected GuideViewDialog(Context context) {
        super(context);
    }

    /**
     * Gives the dialog its placement (gravity and margins), gravityType, texts and dismiss
     * listener, which onCreate applies. The context is the activity the guide shows over.
     */
    public static class Builder {
        private final GuideViewDialog dialog;

        /**
         * Creates the dialog at once; each setter then writes into it and returns the builder for
         * chaining.
         */
        public Builder(Context context) {
            dialog = new GuideViewDialog(context);
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public Builder setMargins(int left, int top, int right, int bottom) {
            dialog.marginLeft = left;
            dialog.marginTop = top;
            dialog.marginRight = right;
            dialog.marginBottom = bottom;
            return this;
        }

        public Builder setGravityType(@GravityType int gravityType) {
            dialog.gravityType = gravityType;
            return this;
        }

        public Builder setTitle(String titleText) {
            dialog.titleText = titleText;
            return this;
        }

        public Builder setContent(String contentText) {
            dialog.contentText = contentText;
            return this;
        }

        public Builder setDismissListener(DismissListener dismissListener) {
            dialog.dismissListener = dismissListener;
            return this;
        }

        /**
         * Returns the same instance every time, so settings made after build() still apply if they
         * happen before onCreate reads the fields.
         */
        public GuideViewDialog build() {
            return dialog;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_guide_view);

        // The order matters: views can only be found after setContentView, and the gravity and
        // layout-rule steps use the fields that findViews fills.
        applyWindowFlags();
        findViews();
        applyGravity();
        applyLayoutRules();
    }

    private void applyWindowFlags() {
        Window window = getWindow();
        // The translucent status bar lets the overlay extend under it, and the window is then
        // stretched to fill the screen in both directions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    private void findViews() {
        contentLayout = findViewById(R.id.rl_content);
        topLayout = findViewById(R.id.rl_top);
        centerLayout = findViewById(R.id.ll_center);
        bottomLayout = findViewById(R.id.rl_bottom);

        topArrow = findViewById(R.id.iv_arrow_top);
        bottomArrow = findViewById(R.id.iv_arrow_down);

        topTitleView = findViewById(R.id.tv_top_title);
        topContentView = findViewById(R.id.tv_top_content);
        bottomTitleView = findViewById(R.id.tv_bottom_title);
        bottomContentView = findViewById(R.id.tv_bottom_content);

        findViewById(R.id.iv_top_close).setOnClickListener(this);
        findViewById(R.id.iv_bottom_close).setOnClickListener(this);
    }

    private void applyGravity() {
        // The cast requires rl_content's parent in dialog_guide_view to be a FrameLayout. The
        // margins set here replace any given in the layout file.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.gravity = gravity;
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Each case shows one callout, pins the center block to one side or the middle, and lines the
     * callout up with it. Side cases add a 21dp inset: TOP_LEFT puts the center block on the right
     * and aligns the top callout's right edge with it, 21dp in, and TOP_RIGHT mirrors this on the
     * left. With no matching case, both callouts keep their inflated visibility and no text is
     * bound.
     */
    private void applyLayoutRules() {
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();

        switch (gravityType) {
            case GravityType.TOP_LEFT:
                showTopArrow();

                centerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                topLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ll_center);
                topLayoutParams.rightMargin = DensityUtils.dp2px(IxsatixApplication.getContext(), 21);

                break;
            case GravityType.TOP_CENTER:
                showTopArrow();

                centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                topLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                break;
            case GravityType.TOP_RIGHT:
                showTopArrow();
                centerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                topLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ll_center);
                topLayoutParams.leftMargin = DensityUtils.dp2px(IxsatixApplication.getContext(), 21);

                break;
            case GravityType.BOTTOM_LEFT:
                showBottomGuide();

                centerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                bottomLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ll_center);
                bottomLayoutParams.rightMargin = DensityUtils.dp2px(IxsatixApplication.getContext(), 21);

                break;
            case GravityType.BOTTOM_CENTER:
                showBottomGuide();

                centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                bottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                break;
            case GravityType.BOTTOM_RIGHT:
                showBottomGuide();

                centerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                bottomLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ll_center);
                bottomLayoutParams.leftMargin = DensityUtils.dp2px(IxsatixApplication.getContext(), 21);

                break;
        }

        // The params are written back so the new rules take effect in the next layout pass.
        topLayout.setLayoutParams(topLayoutParams);
        centerLayout.setLayoutParams(centerLayoutParams);
        bottomLayout.setLayoutParams(bottomLayoutParams);
    }

    private void showTopArrow() {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);

        topArrow.setVisibility(View.VISIBLE);
        bottomArrow.setVisibility(View.GONE);

        bindTexts(topTitleView, topContentView);
    }

    private void showBottomGuide() {
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.VISIBLE);

        bindTexts(bottomTitleView, bottomContentView);
    }

    /**
     * A null text hides its view, while an empty string still shows the view with no text. Only
     * the text views of the visible callout are filled.
     */
    private void bindTexts(TextView titleView, TextView contentView) {
        if (titleText != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (contentText != null) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(contentText);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The listener runs before the window closes, on every call to dismiss().
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the two close icons register this listener, in findViews.
        if (v.getId() == R.id.iv_top_close || v.getId() == R.id.iv_bottom_close) {
            dismiss();
        }
    }
}

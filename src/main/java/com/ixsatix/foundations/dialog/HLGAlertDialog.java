/*
 * Alert dialog with a title, a message and optional cancel and confirm buttons, configured through
 * chained setters that each return the dialog. Every setter first stores its values in fields and
 * touches the views only if onCreate has already found them. onCreate then replays all the stored
 * values, so setters take effect whether they are called before or after the dialog is first
 * shown. A setter given null text still stores the null but leaves its view unchanged. A button
 * click calls the matching listener with the dialog and then dismisses it.
 */
package com.ixsatix.foundations.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.wrapper.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HLGAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Colour values for setConfirmButton: RED gives a red background with white text, and any
     * other value gives a gray background with gray text.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorType {
        int RED = 1;
        int GRAY = 2;
    }

    public interface OnDialogClickListener {
        void onClick(HLGAlertDialog dialog);
    }

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    private String titleText;
    private String contentText;

    private Typeface titleTypeface;
    private int titleSize = 20;
    private int contentSize = 16;
    private int titleGravity = Gravity.START;
    private int contentGravity = Gravity.START;

    private String cancelText;
    private String confirmText;
    private int buttonType = ColorType.GRAY;

    /**
     * Fixed window width in pixels; applyWindowWidth treats zero as 95% of the display width.
     */
    private int dialogWidth;

    private OnDialogClickListener cancelListener;
    private OnDialogClickListener confirmListener;

    public HLGAlertDialog(Context context) {
        super(context, R.style.Lib_Core_alert_dialog);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hlg_alert_dialog);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Replays the values stored by setters called before the views existed; it must follow the
        // findViewById calls, or every setter returns early.
        setTitleStyle(titleText, titleTypeface, titleGravity, titleSize);
        setContentStyle(contentText, contentGravity, contentSize);
        setCancelText(cancelText);
        setConfirmButton(confirmText, buttonType);
        applyWindowWidth();
    }

    private void applyWindowWidth() {
        Window window = getWindow();
        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a display 1080 px wide gives a dialog width of 1026.
        params.width = dialogWidth == 0 ? (int) (defaultDisplay.getWidth() * 0.95) : dialogWidth;
        window.setAttributes(params);
    }

    public HLGAlertDialog setBottomGravity() {
        Window window = getWindow();
        // Works on the window directly, so it can be called before onCreate; the y offset lifts
        // the dialog 16 dp above the bottom edge.
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = DensityUtils.dpToPx(IxsatixApplication.getContext(), 16f);
        window.setAttributes(lp);
        return this;
    }

    public HLGAlertDialog setCancelListener(OnDialogClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Also resets the gravity to START and the size to 20, discarding any earlier setTitleStyle
     * choices.
     */
    public HLGAlertDialog setTitleText(String text) {
        return setTitleFont(text, null);
    }

    /**
     * The gravity is always reset to START here.
     */
    public HLGAlertDialog setContentSize(String text, int size) {
        return setContentStyle(text, Gravity.START, size);
    }

    public HLGAlertDialog setContentStyle(String text, int gravity, int size) {
        this.contentText = text;
        this.contentGravity = gravity;
        this.contentSize = size;
        if (contentView == null) {
            return this;
        }
        // With null text, the view keeps its previous text, gravity and size even though the
        // fields are updated.
        if (text != null) {
            contentView.setText(text);
            contentView.setGravity(gravity);
            contentView.setTextSize(size);
        }
        return this;
    }

    public HLGAlertDialog setTitleFont(String text, Typeface font) {
        return setTitleStyle(text, font, Gravity.START, 20);
    }

    public HLGAlertDialog setTitleStyle(String text, Typeface font, int gravity, int size) {
        this.titleText = text;
        this.titleTypeface = font;
        this.titleGravity = gravity;
        this.titleSize = size;
        if (titleView == null) {
            return this;
        }
        if (text != null) {
            titleView.setText(text);
            titleView.setGravity(gravity);
            // A null font keeps the view's current typeface.
            if (font != null) {
                titleView.setTypeface(font);
            }
            titleView.setTextSize(size);
        }
        return this;
    }

    public HLGAlertDialog setConfirmListener(OnDialogClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public HLGAlertDialog setContentText(String text) {
        // Resets the gravity to START and the size to 16, the same as the field defaults.
        return setContentStyle(text, Gravity.START, 16);
    }

    public HLGAlertDialog setConfirmButton(String text, @ColorType int type) {
        this.confirmText = text;
        this.buttonType = type;
        if (confirmView == null) {
            return this;
        }
        if (text != null) {
            // Only non-null text makes the button visible and applies its style.
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setText(confirmText);
            confirmView.setBackgroundResource(type == ColorType.RED ? R.drawable.btn_corner_red : R.drawable.btn_corner_gray);
            confirmView.setTextColor(type == ColorType.RED ? getContext().getResources().getColor(R.color.lib_core_white) : getContext().getResources().getColor(R.color.lib_core_gray_999999));
        }
        return this;
    }

    public HLGAlertDialog setCancelText(String text) {
        this.cancelText = text;
        if (cancelView == null) {
            return this;
        }
        if (text != null) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
        }
        return this;
    }

    public HLGAlertDialog setConfirmText(String text) {
        // Confirm defaults to RED here, whereas the buttonType field starts as GRAY.
        return setConfirmButton(text, ColorType.RED);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it can still read the dialog's state; dismiss
        // happens even when no listener is set.
        if (v.getId() == R.id.tv_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(this);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_confirm) {
            if (confirmListener != null) {
                confirmListener.onClick(this);
            }
            dismiss();
        }
    }
}

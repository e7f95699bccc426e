/*
 * Modal dialog with a rotating image and an optional line of text; its show and dismiss swallow
 * exceptions. The message is kept in a field so onCreate can apply it when the views are first
 * built. After that, showWithMessage writes to the view directly, and onStart restarts the
 * rotation on each show.
 */
package com.ixsatix.video.clip.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.video.R;

public class LoadingDialog extends Dialog {

    /**
     * Both view fields stay null until onCreate runs during the first show.
     */
    private ImageView loadingImage;
    private TextView messageView;
    private String message;

    public LoadingDialog(Context context) {
        super(context, R.style.video_alert_dialog);
    }

    /**
     * onCreate reads the message on the first show(); later calls on the same instance update the
     * displayed text directly.
     */
    public void showWithMessage(String message, int milliseconds) {
        this.message = message;
        if (messageView != null) {
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            messageView.setText(message);
        }

        show();
    }

    /**
     * Any exception from the superclass is swallowed, so callers can dismiss without checking the
     * dialog's state first.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videoedit_dialog_loading);

        loadingImage = findViewById(R.id.loading_image);
        messageView = findViewById(R.id.loading_message);
        // A null or empty message hides the text view, leaving only the spinner visible.
        if (TextUtils.isEmpty(message)){
            messageView.setVisibility(View.GONE);
        }else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Clearing first keeps repeated shows from stacking animations, and the linear
        // interpolator keeps the rotation speed constant.
        loadingImage.clearAnimation();
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(rotateAnimation);
    }

    /**
     * Exceptions during show are ignored, so a failed show simply leaves the dialog hidden.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ignored){}
    }


}

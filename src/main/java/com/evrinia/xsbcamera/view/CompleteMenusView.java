/*
 * Post-capture menu: reshoot and confirm each notify the CompleteListener, if one is set, and then
 * hide the duration label, so the label is cleared even with no listener. setVideoDuration shows
 * the label with a prefix string and whole seconds.
 */
package com.evrinia.xsbcamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.ab.R;

/**
 * 录制、拍照完成的菜单view
 */
public class CompleteMenusView extends RelativeLayout {

    private TextView reShootButton;
    private ImageView confirmButton;
    private CompleteListener listener;
    private TextView durationText;

    public CompleteMenusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_complete_menus, this, true);
        reShootButton = findViewById(R.id.re_shoot);
        confirmButton = findViewById(R.id.confirm_btn);
        durationText = findViewById(R.id.video_duration_info);
        reShootButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReShoot();
                }
                durationText.setVisibility(GONE);
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                durationText.setVisibility(GONE);
            }
        });
    }

    /**
     * Replaces any earlier listener; with null the buttons only hide the label.
     */
    public void setCameraCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    /**
     * @param duration 单位ms
     */
    public void setVideoDuration(int duration) {
        durationText.setVisibility(View.VISIBLE);
        // Integer division drops the fraction: 2999 ms shows as 2s, and under 1000 ms as 0s.
        durationText.setText(getContext().getString(R.string.foundation_total_duration) + (duration / 1000) + "s");
    }

    public interface CompleteListener {
        void onReShoot();

        void onConfirm();
    }
}

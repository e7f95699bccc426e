/*
 * Camera capture controls: a TextSelectorView choosing between video and picture mode, the two
 * shutter buttons, close and camera-switch buttons, and a countdown label. Every action goes to
 * one CameraMenuListener as an int code: 0 video shutter, 1 picture shutter, 2 close, 3 switch, 4
 * picture mode chosen, 5 video mode chosen. Horizontal swipes on this view step the selector,
 * whose translate callback swaps which shutter is visible. setContainVideo must be called to fill
 * the selector before it shows any mode.
 */
package com.evrinia.xsbcamera.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.evrinia.component.album.SkipFrequentlyClickListener;

public class CameraMenusView extends RelativeLayout {

    /**
     * Static, so the format loaded by the most recently constructed instance is used by all of
     * them.
     */
    private static String timeFormat;
    private String[] videoTypes;
    private String[] pictureTypes;
    private TextSelectorView selectorView;
    private ImageView takePictureButton;
    private ImageView takeVideoButton;
    private ImageView closeButton;
    private ImageView turnButton;
    private TextView countdownText;
    private CameraMenuListener listener;
    private int lastTouchX;
    private int lastTouchY;

    public CameraMenusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: the selector callback treats index 0 as video and index 1 as picture.
        videoTypes = new String[]{IxsatixApplication.getContext().getString(R.string.video),
            IxsatixApplication.getContext().getString(R.string.picture)};
        pictureTypes = new String[]{IxsatixApplication.getContext().getString(R.string.picture)};
        LayoutInflater.from(context).inflate(R.layout.view_camera_menus, this, true);
        Resources resources = context.getResources();
        timeFormat = resources.getString(R.string.time_second_integer);
        initViews();
    }

    private void initViews() {
        selectorView = findViewById(R.id.camera_selector_view);
        takePictureButton = findViewById(R.id.take_picture);
        takeVideoButton = findViewById(R.id.take_video);
        closeButton = findViewById(R.id.close_camera);
        turnButton = findViewById(R.id.turn_camera);
        countdownText = findViewById(R.id.countdown_time_tv);
        selectorView.setTranslateListener(new TextSelectorView.TranslateListener() {
            @Override
            public void onTranslate(int index) {
                // Besides swapping the visible shutter, each case reports a mode code, 5 for index
                // 0 and 4 for index 1; other indices are ignored.
                switch (index) {
                    case 0:
                        takePictureButton.setVisibility(View.INVISIBLE);
                        takeVideoButton.setVisibility(View.VISIBLE);
                        if (listener != null) listener.onMenuSelected(5);
                        break;
                    case 1:
                        takeVideoButton.setVisibility(View.INVISIBLE);
                        takePictureButton.setVisibility(View.VISIBLE);
                        if (listener != null) listener.onMenuSelected(4);
                        break;
                }
            }
        });
        takeVideoButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            protected void onSkipFrequentlyClicked(View v) {
                if (listener != null) listener.onMenuSelected(0);
            }
        });
        takePictureButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            public void onSkipFrequentlyClicked(View v) {
                if (listener != null) listener.onMenuSelected(1);
            }
        });
        turnButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            public void onSkipFrequentlyClicked(View v) {
                if (listener != null) listener.onMenuSelected(3);
            }
        });
        closeButton.setOnClickListener(new SkipFrequentlyClickListener() {
            @Override
            public void onSkipFrequentlyClicked(View v) {
                if (listener != null) listener.onMenuSelected(2);
            }
        });
    }

    /**
     * Swipe detection: DOWN stores the raw start point and returns true so this view receives the
     * matching UP. On UP a move counts only when it is over 15 px horizontally and under 160 px
     * vertically; for example (100,500) to (300,540) is a right swipe and calls movePrevious,
     * while a leftward one calls moveNext.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (!(Math.abs(x - lastTouchX) > 15 && Math.abs(y - lastTouchY) < 160))
                    break;
                if (x - lastTouchX > 0) {
                    selectorView.movePrevious();
                } else {
                    selectorView.moveNext();
                }
                break;
        }
        // UP and other actions still reach the default handling after any swipe.
        return super.onTouchEvent(event);
    }

    public void setCameraMenusListener(CameraMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Picture-only mode also sets the picture shutter visible directly rather than waiting for a
     * selector callback.
     */
    public void setContainVideo(boolean isContain) {
        if (isContain) {
            selectorView.setItems(videoTypes);
        } else {
            selectorView.setItems(pictureTypes);
            takeVideoButton.setVisibility(View.INVISIBLE);
            takePictureButton.setVisibility(View.VISIBLE);
        }
    }

    public void setCountDownTime(int time) {
        // Milliseconds become whole seconds by integer division: 2500 gives 2, and anything under
        // 1000 leaves the label unchanged; it is never hidden here.
        int seconds = time / 1000;
        if (seconds > 0) {
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(String.format(timeFormat, seconds));
        }
    }

    public interface CameraMenuListener {
        void onMenuSelected(int index);
    }

}

/*
 * Shows a draggable waveform behind a fixed cut window and reports which span of audio the window
 * covers. setAudio sizes the waveform container so that the window's width equals the requested
 * duration. It fills the container with one AudioWaveView for each copy of the file needed to
 * cover that duration, puts the start time under the window's left edge, and starts decoding.
 * Dragging shifts the container's left margin within limits, and each move or release converts the
 * window edges back into positions along the repeated audio for the SlideListener. Decoded samples
 * go to every copy, so all copies show the same waveform.
 */
package com.evrinia.module.mediatoolkit.audiocut;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.MediaUtils;

import java.util.List;

public class MediaSlideView extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = MediaSlideView.class.getSimpleName();
    protected LinearLayout waveContainer;
    protected ImageView cutPositionView;
    /**
     * A single decoder serves this view; setAudio cancels any running decode before the next one
     * starts.
     */
    private AudioDecoder decoder = new AudioDecoder();
    private String audioPath;
    /**
     * Length the cut window stands for, in the same units as fileDuration; when it is larger, the
     * file is shown as repeated copies.
     */
    private int requestedDuration;
    private PointF lastTouch = new PointF();
    private int activePointerId;
    private SlideListener slideListener;
    private int fileDuration;


    public MediaSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.view_media_slide, this);
        waveContainer = root.findViewById(R.id.ll_media_panorama);
        cutPositionView = root.findViewById(R.id.iv_cut_position);
    }

    /**
     * Maps the window edges from pixels to positions: the offset into the container divided by its
     * width, times the total length of all copies. With width 400, one copy of 40000, leftMargin
     * at the window's left edge minus 100 and a 300-pixel window, start is 10000 and end is 40000.
     */
    private void notifySlideChanged() {
        if (slideListener != null) {
            FrameLayout.LayoutParams waveParams = (FrameLayout.LayoutParams) waveContainer.getLayoutParams();
            float startPosInView = cutPositionView.getLeft() - waveParams.leftMargin;
            float endPosInView = cutPositionView.getRight() - waveParams.leftMargin;
            long startPos = Math.round((startPosInView / waveParams.width) * (fileDuration * waveContainer.getChildCount()));
            long endPos = Math.round((endPosInView / waveParams.width) * (fileDuration * waveContainer.getChildCount()));
            // True exactly when the layout uses more than one copy.
            boolean ignoreCalculate = requestedDuration > fileDuration;
            slideListener.onSlideChanged(startPos, endPos, ignoreCalculate);
        }
    }

    private void moveSlide(float dx, float dy) {
        // There is no drag when the waveform is not wider than the window, for example when the
        // requested duration is an exact multiple of the file length and the copies just fill it.
        if (waveContainer.getWidth() > cutPositionView.getWidth()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) waveContainer.getLayoutParams();
            float newLeftMargin = params.leftMargin + dx;
            float newTopMargin = params.topMargin + dy;

            // Clamps so the waveform's left edge never passes the window's left edge and its right
            // edge never passes the window's right edge, which keeps the window inside the audio.
            if (dx > 0 && newLeftMargin > cutPositionView.getLeft()) newLeftMargin = cutPositionView.getLeft();
            else if (dx < 0 && waveContainer.getWidth() + newLeftMargin < cutPositionView.getRight())
                newLeftMargin = cutPositionView.getRight() - waveContainer.getWidth();
            params.leftMargin = (int) newLeftMargin;
            params.topMargin = (int) newTopMargin;
            waveContainer.setLayoutParams(params);
            notifySlideChanged();
        }
    }

    /**
     * After setAudio cancels, the old decode may still be releasing its codec, so this retries
     * every 100 ms until the decoder is idle.
     */
    private void loadWaveform(final String path) {
        if (decoder.isDecoding()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWaveform(path);
                }
            }, 100);
        } else {
            decoder.decodeAsync(path, new AudioDecoder.DecodeListener() {
                @Override
                public void onFinished() {
                    // Decoder callbacks run on its background thread. Each copy renders again in
                    // the background, which also draws samples that came during an earlier render.
                    int wc = waveContainer.getChildCount();
                    for (int i = 0; i < wc; i++) {
                        AudioWaveView child = (AudioWaveView) waveContainer.getChildAt(i);
                        // The final range uses the real sample count and peak, so the last render
                        // fits exactly the samples that were decoded.
                        child.setRange(decoder.getSampleCount(), decoder.getPeak());
                        child.renderAsync();
                    }
                }

                @Override
                public void onSamples(List<Short> samples) {
                    int wc = waveContainer.getChildCount();
                    for (int i = 0; i < wc; i++) {
                        AudioWaveView child = (AudioWaveView) waveContainer.getChildAt(i);
                        // Provisional range while decoding. fileDuration / 1000 is integer
                        // division, so 12500 gives 12 * 38.3 = 459.6 slots, with an amplitude of
                        // 30000.
                        child.setRange(fileDuration / 1000 * 38.3f, 30000f);
                        child.appendSamples(samples);
                    }
                }

                @Override
                public void onCancelled() {

                }
            });
        }

    }

    private boolean onTouchDown(View v, MotionEvent event) {
        int actionIndex = event.getActionIndex();

        float x = event.getX(actionIndex);
        float y = event.getY(actionIndex);

        // A second finger going down takes over tracking.
        activePointerId = event.getPointerId(actionIndex);
        lastTouch.set(x, y);
        return true;
    }

    /**
     * Uses the same mapping as notifySlideChanged but reports a finished slide; the two
     * computations must stay in step.
     */
    private void notifySlideFinished() {
        if (slideListener != null) {
            FrameLayout.LayoutParams waveParams = (FrameLayout.LayoutParams) waveContainer.getLayoutParams();
            float startPosInView = cutPositionView.getLeft() - waveParams.leftMargin;
            float endPosInView = cutPositionView.getRight() - waveParams.leftMargin;
            long startPos = Math.round((startPosInView / waveParams.width) * (fileDuration * waveContainer.getChildCount()));
            long endPos = Math.round((endPosInView / waveParams.width) * (fileDuration * waveContainer.getChildCount()));
            boolean ignoreCalculate = requestedDuration > fileDuration;
            slideListener.onSlideFinished(startPos, endPos, ignoreCalculate);
        }
    }

    private boolean onTouchMove(View v, MotionEvent event) {
        int actionIndex = event.findPointerIndex(activePointerId);
        if (actionIndex < 0) {
            // The tracked finger was lifted, so the slide goes on with the first remaining one.
            activePointerId = event.getPointerId(0);
            lastTouch.set(event.getX(0), event.getY(0));
            return true;
        }

        float cx = event.getX(actionIndex);
        float cy = event.getY(actionIndex);

        float dx = cx - lastTouch.x;
        float dy = cy - lastTouch.y;

        // Only horizontal movement is applied; dy is dropped.
        moveSlide(dx, 0);

        lastTouch.set(cx, cy);
        return true;
    }

    private boolean onTouchUp(View v, MotionEvent event) {
        // Also runs on ACTION_POINTER_UP, so lifting any one finger reports a finished slide.
        notifySlideFinished();
        return true;
    }

    /**
     * Loads a new audio file and lays out as many waveform copies as needed to cover the requested duration.
     */
    public void setAudio(String audioPath, int requestedDuration, int startTime) {
        // Stops the previous decode; loadWaveform waits for it to end before starting the new one.
        this.decoder.cancel();
        this.requestedDuration = requestedDuration;
        this.fileDuration = (int) MediaUtils.getDuration(audioPath);
        this.audioPath = audioPath;

        final int fileDuration = this.fileDuration;
        // Width of one copy such that the window spans requestedDuration. It uses the window's
        // laid-out width, so before layout it is 0. With a file of 10000, a request of 30000 and a
        // 300-pixel window, originWidth is 100, count is 3 and newWidth is 300.
        final float originWidth = (fileDuration / (float) requestedDuration) * cutPositionView.getWidth();
        //计算所需要的素材数量
        int count = (int) Math.ceil((float) requestedDuration / (float) fileDuration);
        // Keeps one copy when the ratio rounds up to 0, as it does for a requested duration of 0.
        count = count == 0 ? 1 : count;
        //计算最终大波形的实际宽度
        int newWidth = Math.round(count * originWidth);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) waveContainer.getLayoutParams();
        params.width = newWidth;
        params.height = cutPositionView.getHeight() - 20;
        // Puts startTime under the window's left edge: with one copy of 40000, a newWidth of 400
        // and a startTime of 10000, the container starts 100 pixels left of the window.
        params.leftMargin = cutPositionView.getLeft() - Math.round(startTime / (float) (fileDuration * count) * newWidth);
        params.gravity = Gravity.CENTER_VERTICAL;
        waveContainer.setLayoutParams(params);
        // Old copies are replaced on every call; perWidth drops any remainder of newWidth / count.
        waveContainer.removeAllViews();
        int perWidth = newWidth / count;
        for (int i = 0; i < count; i++) {
            AudioWaveView child = new AudioWaveView(getContext());
            ViewGroup.LayoutParams lNewChild = new ViewGroup.LayoutParams(perWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            waveContainer.addView(child, lNewChild);
        }
        // Reports the initial window before any sample has been decoded.
        notifySlideChanged();
        loadWaveform(this.audioPath);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnTouchListener(this);
    }

    /**
     * 监听事件分发，并分发至相应的处理方法
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        // Every event is consumed, including actions with no handler.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                return onTouchDown(v, event);
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                return onTouchUp(v, event);
            case MotionEvent.ACTION_MOVE:
                return onTouchMove(v, event);
        }
        return true;
    }


    /**
     * 设置监听器
     */
    public void setOnSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    public void setPosition(int startTime) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) waveContainer.getLayoutParams();
        int totalTime = fileDuration * waveContainer.getChildCount();
        // Uses the same placement as setAudio, with the current width and copy count; it does not
        // reload the audio.
        params.leftMargin = cutPositionView.getLeft() - Math.round(startTime / (float) totalTime * params.width);
        waveContainer.setLayoutParams(params);
        notifySlideChanged();
    }

    public interface SlideListener {
        void onSlideChanged(long startPos, long endPos, boolean ignoreCalculate);

        void onSlideFinished(long startPos, long endPos, boolean ignoreCalculate);
    }
}

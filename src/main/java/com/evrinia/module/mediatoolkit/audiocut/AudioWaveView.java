/*
 * Draws a mirrored vertical-line waveform from a growing list of samples. Samples arrive through
 * appendSamples, which starts a background render when none is running. Each render draws every
 * sample received so far into a half-width RGB_565 bitmap using the ranges from setRange, then
 * swaps that bitmap in and asks for a redraw. onDraw stretches the latest bitmap over the whole
 * view, and both the swap and onDraw lock on the view itself so a bitmap is never drawn after it
 * is recycled.
 */
package com.evrinia.module.mediatoolkit.audiocut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.evrinia.component.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioWaveView extends View {

    /**
     * Synchronized because the decoder thread appends samples while the render thread reads them.
     */
    private List<Short> samples = Collections.synchronizedList(new ArrayList<Short>());
    private Paint wavePaint;
    private Bitmap waveBitmap;
    /**
     * True from when a render is queued until it finishes; appendSamples checks it so it does not
     * start a second render.
     */
    private volatile boolean rendering;
    /**
     * Serializes renderWave, including renders that callers start through renderAsync while
     * another is still running.
     */
    private final Object renderLock = new Object();
    /**
     * Number of sample slots across the bitmap width. Both ranges start at 0 and are divisors in
     * renderWave, so setRange has to come first, as MediaSlideView does.
     */
    private float timeRange;
    private float amplitudeRange;

    public AudioWaveView(Context context) {
        super(context);
        initPaint();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private int waveColor;

    private void initPaint() {
        waveColor = ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.blue_2254F4);
        wavePaint = new Paint();
        wavePaint.setColor(waveColor);
        wavePaint.setStrokeWidth(1);
    }


    /**
     * Only one render runs at a time, and each reads the range and samples when it runs. Samples
     * appended during a render are drawn by the render that the next non-empty append starts, or
     * by the one MediaSlideView starts with the final range when decoding finishes.
     */
    void renderAsync() {
        rendering = true;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (renderLock) {
                    renderWave();
                }
                postInvalidate();
                rendering = false;
            }
        });
    }

    private void renderWave() {
        int width = this.getWidth();
        int height = this.getHeight();


        // Before layout the size is 0 and nothing is drawn, but the flag is still cleared, so the
        // next append tries again.
        if (width > 0 && height > 0) {
            // The bitmap is half the view width and is stretched back in onDraw; with a width of
            // 600 and a timeRange of 300, each sample gets one bitmap pixel.
            Bitmap newBitmap = ImageUtils.createBitmapWithConfig(width / 2, height, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(ResourceUtils.getColor(IxsatixApplication.getContext(), com.pelvivia.pelvivia.R.color.gray_F5F6F9));
            float middle = canvas.getHeight() / 2;
            float xpixels = canvas.getWidth() / timeRange;
            // A sample equal to amplitudeRange reaches a full bitmap height from the middle in
            // each direction, so only values up to half the range stay inside the bitmap.
            float ypixels = canvas.getHeight() / amplitudeRange;
            for (int i = 0; i < samples.size(); i++) {
                float value = samples.get(i) * ypixels;
                float xpos = (i * xpixels);
                canvas.drawLine(xpos, middle, xpos, middle - value, wavePaint);
                canvas.drawLine(xpos, middle, xpos, middle + value, wavePaint);
            }
            canvas.drawLine(0, middle, width, middle, wavePaint);
            // The old bitmap is recycled under the same lock onDraw holds, so it can't be recycled
            // in the middle of a draw.
            synchronized (this) {
                if (this.waveBitmap != null) {
                    this.waveBitmap.recycle();
                }
                this.waveBitmap = newBitmap;
            }
        }
    }

    public void setRange(float timeRange, float amplitudeRange) {
        this.timeRange = timeRange;
        this.amplitudeRange = amplitudeRange;
    }

    public void appendSamples(List<Short> samples) {
        // Empty lists are ignored and start no render.
        if (samples.size() > 0) {
            this.samples.addAll(samples);
            if (!rendering) {
                renderAsync();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
            // Nothing is drawn until the first render has finished.
            if (this.waveBitmap != null && !this.waveBitmap.isRecycled()) {
                canvas.drawBitmap(waveBitmap, null, new RectF(0, 0, getWidth(), getHeight()), null);
            }
        }
    }
}

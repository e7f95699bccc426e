/*
 * Custom view that paints a stored bitmap stretched to its full bounds; both constructors share
 * one paint setup.
 */
package com.ixsatix.video.clip.music.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AudioWaveView extends View {
    private Paint paint;

    private Bitmap bitmap;

    private List<Short> audioTracks = new ArrayList<>();

    public AudioWaveView(Context context) {
        super(context);
        initPaint();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#80ffffff")); // 半透明白色
        paint.setStrokeWidth(1);
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers are seen by the view.
     */
    public List<Short> getAudioTracks() {
        return audioTracks;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Locks on the view so a bitmap swap or recycle done under the same lock cannot land
        // mid-draw; recycled bitmaps are skipped because drawing them throws.
        synchronized (this) {
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), getHeight()), null);
            }
        }
    }


}

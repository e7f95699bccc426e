package com.evrinia.daydaytobusiness.util.gifmaker;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Random access to the frames of a GIF held in memory, on Glide's GIF decoder: a frame is
 * reached by decoding forward from the previous one (or from the start), since each frame draws
 * over the one before.
 */
public class GifDecoder {
    private final StandardGifDecoder decoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    });
    private Bitmap currentFrame;
    private int currentIndex = -1;

    /** Reads the whole GIF; gives 0 when it reads well (Glide's status codes otherwise). */
    public int read(byte[] data) {
        currentFrame = null;
        currentIndex = -1;
        return decoder.read(data);
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    /** The delay of frame n in milliseconds. */
    public int getDelay(int n) {
        return decoder.getDelay(n);
    }

    /** The length of one pass through all frames in milliseconds. */
    public int getDuration() {
        int duration = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            duration += decoder.getDelay(i);
        }
        return duration;
    }

    public void selectFrame(int index) {
        setFrameIndex(index);
    }

    public void setFrameIndex(int index) {
        if (index < 0 || index >= decoder.getFrameCount() || index == currentIndex) {
            return;
        }
        if (index < currentIndex) {
            decoder.resetFrameIndex();
            currentIndex = -1;
        }
        while (currentIndex < index) {
            decoder.advance();
            currentFrame = decoder.getNextFrame();
            currentIndex++;
        }
    }

    /** Selects the frame showing at the given time, counted around the loop. */
    public void seekToTime(long millis) {
        int duration = getDuration();
        if (duration <= 0) {
            return;
        }
        long time = millis % duration;
        int index = 0;
        for (long end = decoder.getDelay(0); end <= time && index < decoder.getFrameCount() - 1; end += decoder.getDelay(++index)) {
        }
        setFrameIndex(index);
    }

    /** The selected frame, or null before any frame was selected. */
    public Bitmap getCurrentFrame() {
        return currentFrame;
    }
}

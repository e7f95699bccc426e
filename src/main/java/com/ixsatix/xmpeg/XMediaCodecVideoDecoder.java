/*
 * Drives a MediaCodec video decoder that renders into an OutputSurface texture, with every call
 * made from the thread that called open. open builds the input format, creates the surface in the
 * current GL context, and configures and starts the codec. sendPacket queues compressed packets,
 * or end of stream for an empty packet. receiveFrame alternates between two phases: it releases a
 * decoded buffer to the surface, then on later calls waits for that image and draws it. flush
 * resets this state for a new position, and close frees the codec and the surface. Negative codes
 * signal retry (-66), end of stream (-88), failure (-99), or a frame still pending (-101, -102).
 */
package com.ixsatix.xmpeg;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class XMediaCodecVideoDecoder {
    static final String TAG = "XMedia.XMediaCodecVideoDecoder";

    private static final boolean VERBOSE = false;

    private MediaFormat mFormat = null;

    /**
     * Holds the codec's reported output format after INFO_OUTPUT_FORMAT_CHANGED.
     */
    private MediaFormat mOutFormat = null;

    private int mInWidth = 0;
    private int mInHeight = 0;
    private int mInRotate = 0;

    /**
     * Display size after rotation: width and height are swapped for a quarter turn.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private MediaCodec mDecoder = null;

    private OutputSurface mOutSurface = null;

    /**
     * True from the moment a buffer is released for rendering until its image is drawn, and it
     * selects which phase receiveFrame runs.
     */
    boolean mWaitForRenderImage = false;

    /**
     * Sum of 15 ms waits for the pending image, compared against the limit below (5000 ms before
     * the first frame, 60 ms after it).
     */
    long mAlreadyWaitTime = 0;
    long mTargetWaitTime = 0;

    /**
     * Timestamp of the pending image, in microseconds.
     */
    long mDequeuedBufferPresentationTimeUs = 0;

    private long mThreadId = -1;
    /**
     * mReadEOS marks that end of stream was queued as input, and mDecoderDone marks that end of
     * stream came out of the decoder.
     */
    private boolean mReadEOS = false;
    private boolean mDecoderDone = false;

    private boolean mReady = false;

    /**
     * Selects the longer limit while the first frame is awaited; flush and close reset it.
     */
    private boolean mGetFirstFrame = false;


    /**
     * Throws a RuntimeException on any thread other than the one that called open, so in practice
     * it only ever returns true; the texture lives in the GL context that was current on that
     * thread.
     */
    private boolean checkThread() {
        if (Thread.currentThread().getId() != mThreadId) {
            Log.e(TAG, "XMedia: " + this + " ::checkThread() failed!, current: " + Thread.currentThread().getId() + ", target: " + mThreadId);
            throw new RuntimeException();
        }
        return true;
    }

    public void close() {
        if (!mReady) {
            return;
        }

        Log.e(TAG, "XMedia: " + this + " ::close()");

        checkThread();

        // The codec is stopped and released before its output surface, because it renders into
        // that surface.
        mDecoder.stop();
        mDecoder.release();
        mDecoder = null;

        mOutSurface.release();
        mOutSurface = null;

        mReady = false;

        mGetFirstFrame = false;

        mReadEOS = false;
        mDecoderDone = false;

        mFormat = null;
    }

    public void flush() {
        if (!mReady) {
            return;
        }
        // Resetting these flags lets packets be sent again after end of stream and brings back the
        // long first-frame wait.
        mDecoderDone = false;
        mReadEOS = false;
        mGetFirstFrame = false;

        mWaitForRenderImage = false;

        mAlreadyWaitTime = 0;
        mTargetWaitTime = 0;

        mDequeuedBufferPresentationTimeUs = 0;

        try {
            // The state above is already reset, so an exception here is only logged.
            mDecoder.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "XMedia: " + this + " ::MediaCodec.flush() failed! \n" + e);
        }
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int open(int w, int h, int rt, String mime, byte[] csd) {

        mWaitForRenderImage = false;

        mAlreadyWaitTime = 0;
        mTargetWaitTime = 0;

        mDequeuedBufferPresentationTimeUs = 0;

        // An open decoder is not reopened; call close first.
        if (mReady) {
            return -1;
        }

        Log.e(TAG, "XMedia: " + this + " ::open(" + w + "x" + h + ", rot:" + rt + ", mime:" + mime + ")");

        // Later calls are checked against this thread.
        mThreadId = Thread.currentThread().getId();

        long t0 = System.currentTimeMillis();

        mInWidth = w;
        mInHeight = h;
        mInRotate = rt;

        // The format uses the stream's unrotated size, and CodecUtil adds the rotation and
        // codec-specific data.
        mFormat = MediaFormat.createVideoFormat(mime, mInWidth, mInHeight);
        CodecUtil.setupFormatCSD(mFormat, mInRotate, csd);

        Log.e(TAG, "XMedia: " + this + " ::Format::----->\n" + mFormat);

        try {
            mDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "XMedia: " + this + " ::MediaCodec.createDecoderByType(" + mime + ") failed! \n" + e);
            return -2;
        }

        // For example, 1920x1080 with rt 90 gives mWidth 1080 and mHeight 1920, rt 180 keeps
        // 1920x1080, and rt -90 also swaps because -90 % 180 is -90.
        if (mInRotate % 180 != 0) {
            mWidth = mInHeight;
            mHeight = mInWidth;
        } else {
            mWidth = mInWidth;
            mHeight = mInHeight;
        }

        long t1 = System.currentTimeMillis();
        try {
            mOutSurface = new OutputSurface();
            // Requires a GL context current on this thread; an exception here releases the decoder
            // and returns -3.
            mOutSurface.createAtCurrent();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "XMedia: " + this + " ::new OutputSurface() failed! \n" + e);
            mDecoder.release();
            mDecoder = null;
            return -3;
        }

        long t2 = System.currentTimeMillis();
        try {
            // Decoded frames go straight to the texture's Surface, with no crypto and flags 0 for
            // decoding.
            mDecoder.configure(mFormat, mOutSurface.getSurface(), null, 0);
            mDecoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "XMedia: " + this + " ::MediaCodec.configure()/start() failed! \n" + e);

            mDecoder.release();
            mDecoder = null;

            mOutSurface.release();
            mOutSurface = null;

            return -4;
        }

        long t3 = System.currentTimeMillis();

        String log_msg = "";
        log_msg += "width : " + mWidth;
        log_msg += "height : " + mHeight;

        // mReady is set only after every step succeeds, so a failed open leaves close and flush as
        // no-ops.
        mReady = true;

        Log.e(TAG, "XMedia: " + this + " ::open() success, elapsed: " + (t1 - t0) + " : " + (t2 - t1) + " : " + (t3 - t2));

        return 0;
    }

    /**
     * Result of receiveFrame: code is 1 when a frame is drawn, and pts stays -999 unless a frame
     * was drawn, when it is in milliseconds.
     */
    public class FrameData {

        int code = 1;
        public long pts = -999;
    }

    public FrameData receiveFrame(int rt, boolean blocking) {

        FrameData frameData = new FrameData();

        {
            if (!checkThread()) {
                frameData.code = -99;
                Log.e(TAG, "XMedia: " + this + " ::receiveFrame() .. out: invalid thread, code: " + frameData.code);
                return frameData;
            }
        }

        if (mDecoderDone && !mWaitForRenderImage) {
            frameData.code = -88;
            return frameData;
        }

        if (!mWaitForRenderImage) {

            // -1 blocks until a buffer is ready; otherwise it waits 1000 microseconds.
            long timeoutUs = blocking ? -1L : 1000L;

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            int outputIndex;
            try {
                outputIndex = mDecoder.dequeueOutputBuffer(info, timeoutUs);
            } catch (Exception e) {
                Log.e(TAG, "XMedia: " + this + " ::dequeOutputBuffer: threw : \n" + e);
                // On an exception it returns null instead of a FrameData.
                return null;
            }
            if (outputIndex >= 0) {

                // A buffer with size 0, such as a bare end-of-stream marker, is released without
                // rendering and starts no wait.
                boolean doRender = (info.size != 0);
                mDecoder.releaseOutputBuffer(outputIndex, doRender);

                if (doRender) {
                    mDequeuedBufferPresentationTimeUs = info.presentationTimeUs;
                    mWaitForRenderImage = true;
                    mAlreadyWaitTime = 0;
                    // The wait counts up in steps of 15 ms. With a 60 ms limit, calls one to three
                    // return -101 and call four draws. With 5000 ms, -101 continues through call
                    // 333 (4995 ms), and call 334 draws.
                    mTargetWaitTime = mGetFirstFrame ? 60 : 5000;
                }

                // -102 tells the caller a buffer went to the surface but nothing is drawn yet, so
                // call again.
                frameData.code = -102;

                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // Once mDecoderDone is set and any pending image is drawn, later calls return
                    // -88 at the check at the top.
                    frameData.code = doRender ? -102 : -88;
                    mDecoderDone = true;
                    Log.e(TAG, "XMedia: " + this + " ::get BUFFER_FLAG_END_OF_STREAM, pts: " + frameData.pts);
                }
            } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                frameData.code = -66;
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Subsequent data will conform to new format.
                frameData.code = -66;
                mOutFormat = mDecoder.getOutputFormat();
                Log.e(TAG, "XMedia: " + this + " ::INFO_OUTPUT_FORMAT_CHANGED:----->\n" + mOutFormat);
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                frameData.code = -66;
                Log.e(TAG, "XMedia: " + this + " ::INFO_OUTPUT_BUFFERS_CHANGED:");
            } else {
                frameData.code = -66;
                Log.e(TAG, "XMedia: " + this + " ::dequeOutputBuffer: other : " + outputIndex);
            }
        } else {

            final int WAIT_TIME_MS = 15;

            // Each call blocks for at most 15 ms.
            boolean new_image = mOutSurface.awaitNewImage(WAIT_TIME_MS);

            mAlreadyWaitTime += WAIT_TIME_MS;

            if (!new_image && mAlreadyWaitTime < mTargetWaitTime) {
                frameData.code = -101;
            } else {

                // This branch runs on a new image or once the limit is reached, in which case it
                // draws whatever the texture holds and still reports 1.
                frameData.code = 1;
                // Microseconds become milliseconds, for example 33366 becomes 33.
                frameData.pts = mDequeuedBufferPresentationTimeUs / 1000;

                mOutSurface.drawImageTo(rt, mWidth, mHeight);

                if (false == mGetFirstFrame) {
                    mGetFirstFrame = true;
                }

                mWaitForRenderImage = false;

                mAlreadyWaitTime = 0;
                mTargetWaitTime = 0;

                mDequeuedBufferPresentationTimeUs = 0;
            }
        }

        return frameData;
    }

    public int sendPacket(byte[] data, long pts) {
        // After end of stream has been queued or produced, packets are refused without touching
        // the codec.
        if (mReadEOS || mDecoderDone) {
            return -88;
        }

        int inputIndex;
        try {
            // Waits up to 2000 microseconds for a free input buffer.
            inputIndex = mDecoder.dequeueInputBuffer(2000L);
        } catch (Exception e) {
            Log.e(TAG, "XMedia: " + this + " ::dequeueInputBuffer() failed: \n" + e);
            return -99;
        }

        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = mDecoder.getInputBuffer(inputIndex);
            inputBuffer.clear();

            if (data != null) {
                inputBuffer.put(data);
            }

            // a null or empty packet signals end of stream
            if (data == null || data.length == 0) {
                mDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                mReadEOS = true;
            } else {
                // Milliseconds become the codec's microseconds, for example 40 becomes 40000,
                // which matches the division by 1000 in receiveFrame.
                mDecoder.queueInputBuffer(inputIndex, 0, data.length, pts * 1000, 0);
            }
        } else if (inputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // No input buffer was free, so the caller should retry the same packet.
            return -66;
        } else {
            return -66;
        }

        return 0;
    }
}

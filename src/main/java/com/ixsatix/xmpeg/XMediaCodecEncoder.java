/*
 * Encodes video drawn onto an input Surface to H.264 and 16-bit-agnostic PCM byte chunks to AAC
 * with two MediaCodec encoders, and multiplexes both outputs into one MP4 file with a MediaMuxer.
 * open() must come first: it configures and starts both encoders and creates the muxer without
 * starting it. The caller then draws into getInputSurface() and calls encodeVideoFrame to drain
 * video, and feeds PCM through encodeAudioFrame. Each drain adds its own track when its encoder
 * reports an output format and then waits in startMuxer until the other track exists too, so the
 * two drains must run on different threads unless stop() ends the wait. close() releases
 * everything and resets the shared flags so open() can run again.
 */
package com.ixsatix.xmpeg;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class XMediaCodecEncoder {
    private static final String TAG = "X-Media";
    private String mOutputPath = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mFPS = 0;

    static {
        // UnsatisfiedLinkError is an Error, not an Exception, so both catches are needed to keep a
        // failed load from aborting class initialization.
        try {
            System.loadLibrary("XFoundation");
            System.loadLibrary("XMpeg");
        } catch (Exception e) {
            Log.e(XMediaCodecEncoder.class.getName(), "Error occurred. loading native library failed! " + e);
        } catch (Error e) {
            Log.e(XMediaCodecEncoder.class.getName(), "Error occurred. loading native library failed! " + e);
        }
    }

    public static XMediaCodecEncoder create(String output, int width, int height, int fps) {
        return new XMediaCodecEncoder(output, width, height, fps);
    }

    public XMediaCodecEncoder(String output, int width, int height, int fps) {
        mOutputPath = output;
        mWidth = width;
        mHeight = height;
        mFPS = fps;
    }

    /**
     * Returns 0 when both encoders are started and the muxer exists, -1 otherwise; only the
     * exception path calls close() to undo partial setup.
     */
    public int open() {
        try {
            MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
            // COLOR_FormatSurface makes the encoder take frames from the Surface created below,
            // which is why encodeVideoFrame never queues input buffers.
            videoFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            videoFormat.setInteger("bitrate", getBitrate());
            videoFormat.setInteger("frame-rate", mFPS);
            // The interval is in seconds, so one key frame per second of video.
            videoFormat.setInteger("i-frame-interval", 1);
            mVideoEncoder = MediaCodec.createEncoderByType("video/avc");
            if (mVideoEncoder == null) {
                Log.e("X-Media", "[XMpeg] XMediaCodecEncoder createEncoderByType video null.");
                return -1;
            }
            // The encoder must be configured before createInputSurface and the surface must exist
            // before start(), so this order cannot change.
            mVideoEncoder.configure(videoFormat, (Surface) null, (MediaCrypto) null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mVideoEncoder.createInputSurface();
            if (mInputSurface == null) {
                Log.e("X-Media", "[XMpeg] XMediaCodecEncoder createInputSurface null.");
                return -1;
            } else {
                mVideoEncoder.start();
                // 44.1 kHz stereo AAC-LC at 96000 bps; the 4096 max input size matches the fixed
                // 4096-byte chunks queued by encodeAudioFrame.
                MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
                audioFormat.setInteger("bitrate", 96000);
                audioFormat.setInteger("aac-profile", MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audioFormat.setInteger("max-input-size", 4096);
                mAudioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
                if (mVideoEncoder == null) {
                    Log.e("X-Media", "[XMpeg] XMediaCodecEncoder createEncoderByType audio null.");
                    return -1;
                } else {
                    mAudioEncoder.configure(audioFormat, (Surface) null, (MediaCrypto) null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    mAudioEncoder.start();
                    // The muxer is not started here because MediaMuxer needs every track added
                    // before start(); startMuxer does that later.
                    mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    return 0;
                }
            }
        } catch (Exception e) {
            Log.e("X-Media", "[XMpeg] XMediaCodecEncoder open failed.", e);
            close();
            return -1;
        }
    }

    /**
     * Each resource is released in its own try so one failure does not skip the rest; null fields
     * are skipped, so a second call does nothing harmful.
     */
    public int close() {
        try {
            if (mVideoEncoder != null) {
                mVideoEncoder.stop();
                mVideoEncoder.release();
            }
            mVideoEncoder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mInputSurface != null) {
                mInputSurface.release();
            }
            mInputSurface = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mAudioEncoder != null) {
                mAudioEncoder.stop();
                mAudioEncoder.release();
            }
            mAudioEncoder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mMediaMuxer != null) {
                // MediaMuxer.stop throws if the muxer was never started, e.g. when one track never
                // appeared; the inner try still lets release() run.
                try {
                    mMediaMuxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMediaMuxer.release();
            }
            mMediaMuxer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resetting the track indices and flags lets a later open() start a fresh muxing session
        // on this object.
        mVideoTrack = -1;
        mAudioTrack = -1;
        mAudioEOF = false;
        mMuxerStarted = false;
        mAudioFormatChanged = false;
        mVideoFormatChanged = false;
        mStopFlag = false;
        return 0;
    }

    /**
     * Only sets the flag read by the wait-for-muxer loops; those drains then return -1, and
     * close() is still needed to release resources.
     */
    public void stop() {
        mStopFlag = true;
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * Queues one 4096-byte PCM chunk, or an empty end-of-stream buffer, without blocking, then
     * drains all ready output. Returns 0 when input was queued, -101 when no input buffer was free
     * (nothing queued, so the same data must be resent), -99 once the end-of-stream output was
     * written, -1 on error.
     */
    public int encodeAudioFrame(byte[] pcm, long pts, boolean eos) {
        try {
            int curState;
            // A null pcm is accepted only for the first eos call: eos=true, mAudioEOF=false gives
            // (false||false)=false and proceeds; a repeat eos or eos=false with null pcm gives -1.
            if ((!eos || mAudioEOF) && pcm == null) {
                Log.e("X-Media", "[XMpeg] XMediaCodecEncoder audio pcm is null");
                curState = -1;
            } else {
                ByteBuffer[] inputBuffers = mAudioEncoder.getInputBuffers();
                curState = -101;
                if (inputBuffers == null) {
                    Log.e("X-Media", "[XMpeg] XMediaCodecEncoder audio inputBuffers is null");
                } else {
                    // A timeout of 0 polls without waiting; -1 is INFO_TRY_AGAIN_LATER, meaning
                    // every input buffer is still owned by the codec.
                    int inputBufIndex = mAudioEncoder.dequeueInputBuffer(0L);
                    if (inputBufIndex == -1) {
                        Log.e("X-Media", "[XMpeg] XMediaCodecEncoder audio dequeueInputBuffer failed");
                    } else {
                        ByteBuffer inputBuffer = mAudioEncoder.getInputBuffers()[inputBufIndex];
                        inputBuffer.clear();
                        if (eos) {
                            mAudioEncoder.queueInputBuffer(inputBufIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            // Marks that end of stream was already queued, so a second eos call
                            // with null pcm is rejected above.
                            mAudioEOF = true;
                        } else {
                            // Exactly 4096 bytes are copied; a shorter array makes put throw
                            // IndexOutOfBoundsException, caught below as -1, and extra bytes are
                            // ignored.
                            inputBuffer.put(pcm, 0, 4096);
                            mAudioEncoder.queueInputBuffer(inputBufIndex, 0, 4096, pts, 0);
                        }
                        curState = 0;
                    }
                }
            }

            // drain whatever output the encoder has ready, even when no input was queued
            ByteBuffer[] outputBuffers = mAudioEncoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            while (true) {
                int outputBufIndex = mAudioEncoder.dequeueOutputBuffer(info, 0L);
                // INFO_TRY_AGAIN_LATER means no output is ready yet, so the input status is
                // returned.
                if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return curState;
                }

                // INFO_OUTPUT_BUFFERS_CHANGED means the output buffers were reallocated; the cached
                // array must be refetched before indexing.
                if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = mAudioEncoder.getOutputBuffers();
                    continue;
                }

                if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.w("X-Media", "[XMpeg] XMediaCodecEncoder audio INFO_OUTPUT_FORMAT_CHANGED");
                    // The track uses the encoder's actual output format, which carries the
                    // codec-specific data the muxer needs.
                    mAudioTrack = mMediaMuxer.addTrack(mAudioEncoder.getOutputFormat());
                    if (mAudioTrack < 0) {
                        Log.e("X-Media", "[XMpeg] XMediaCodecEncoder audio track failed.");
                        return -1;
                    }

                    mAudioFormatChanged = true;

                    // the muxer can only start once both tracks are added
                    while (!mMuxerStarted && !mStopFlag) {
                        startMuxer();
                    }

                    // If stop() ended the wait the muxer may be unstarted, so writing samples
                    // would fail; -1 ends this call instead.
                    if (mStopFlag) {
                        return -1;
                    }
                    continue;
                }

                // Other negative codes are logged and polling continues.
                if (outputBufIndex < 0) {
                    Log.e("X-Media", "[XMpeg] XMediaCodecEncoder audio unexpected result from encoder.dequeueOutputBuffer");
                    continue;
                }

                ByteBuffer elem = outputBuffers[outputBufIndex];
                if (elem == null) {
                    Log.e("X-Media", "[XMpeg] XMediaCodecEncoder audio encoderOutputBuffer " + outputBufIndex + " was null");
                    return -1;
                }

                // Codec config data is already in the format given to addTrack, so it is not
                // written as a sample, but its buffer is still released below.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }

                if (info.size != 0) {
                    if (!mMuxerStarted) {
                        Log.e("X-Media", "[XMpeg] XMediaCodecEncoder video muxer not started");
                        return -1;
                    }

                    // Position and limit narrow the buffer to the valid encoded bytes, e.g. offset
                    // 0 and size 371 expose bytes 0 to 370.
                    elem.position(info.offset);
                    elem.limit(info.offset + info.size);
                    mMediaMuxer.writeSampleData(mAudioTrack, elem, info);
                }

                // Every dequeued output buffer must go back to the codec or it soon has none left
                // to fill; false means nothing is rendered.
                mAudioEncoder.releaseOutputBuffer(outputBufIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!eos) {
                        Log.w("X-Media", "[XMpeg] XMediaCodecEncoder audio reached end of stream unexpectedly");
                    }

                    // Unlike the video drain, audio keeps polling after end of stream and returns
                    // -99 on the next INFO_TRY_AGAIN_LATER.
                    curState = -99;
                }
            }
        } catch (Exception e) {
            Log.e("X-Media", "[XMpeg] XMediaCodecEncoder encodeAudioFrame error.", e);
            return -1;
        } catch (Error e) {
            Log.e("X-Media", "[XMpeg] XMediaCodecEncoder encodeAudioFrame error.", e);
        }
        return -1;
    }

    /**
     * Video input comes through the Surface, so this only drains; with eos it first signals end of
     * input and keeps draining until the end-of-stream buffer appears. Returns 0, -99 or -1.
     */
    public int encodeVideoFrame(boolean eos) {
        try {
            if (eos) {
                mVideoEncoder.signalEndOfInputStream();
            }

            ByteBuffer[] outputBuffers = mVideoEncoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            while (true) {
                int outputBufIndex = mVideoEncoder.dequeueOutputBuffer(info, 0L);
                if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // With eos set this polls without sleeping, so the call returns only on end of
                    // stream, an error or an exception.
                    if (eos) {
                        Log.w("X-Media", "[XMpeg] XMediaCodecEncoder no output available, spinning to await EOS");
                        continue;
                    }

                    return 0;
                }

                if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = mVideoEncoder.getOutputBuffers();
                    continue;
                }

                if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.w("X-Media", "[XMpeg] XMediaCodecEncoder video INFO_OUTPUT_FORMAT_CHANGED");
                    // Same track registration as the audio drain; whichever drain adds the second
                    // track lets both waits finish.
                    mVideoTrack = mMediaMuxer.addTrack(mVideoEncoder.getOutputFormat());
                    if (mVideoTrack < 0) {
                        Log.e("X-Media", "[XMpeg] XMediaCodecEncoder video track failed.");
                        return -1;
                    }

                    mVideoFormatChanged = true;

                    // the muxer can only start once both tracks are added
                    while (!mMuxerStarted && !mStopFlag) {
                        startMuxer();
                    }

                    if (mStopFlag) {
                        return -1;
                    }
                    continue;
                }
                if (outputBufIndex < 0) {
                    Log.e("X-Media", "[XMpeg] XMediaCodecEncoder unexpected result from encoder.dequeueOutputBuffer");
                    continue;
                }

                ByteBuffer elem = outputBuffers[outputBufIndex];
                if (elem == null) {
                    Log.e("X-Media", "[XMpeg] XMediaCodecEncoder encoderOutputBuffer " + outputBufIndex + " was null");
                    return -1;
                }

                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }

                if (info.size != 0) {
                    if (!mMuxerStarted) {
                        Log.e("X-Media", "[XMpeg] XMediaCodecEncoder video muxer not started");
                        return -1;
                    }

                    elem.position(info.offset);
                    elem.limit(info.offset + info.size);
                    mMediaMuxer.writeSampleData(mVideoTrack, elem, info);
                }

                mVideoEncoder.releaseOutputBuffer(outputBufIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!eos) {
                        Log.w("X-Media", "[XMpeg] XMediaCodecEncoder reached end of stream unexpectedly");
                    }

                    // Returns at once on the end-of-stream buffer, since no more output can
                    // follow.
                    return -99;
                }
            }
        } catch (Exception | Error e) {
            Log.e("X-Media", "[XMpeg] XMediaCodecEncoder encodeVideoFrame error.", e);
            return -1;
        }
    }

    /**
     * Picks a bitrate from the pixel count: 1280x720 = 921600 falls in the third tier and gives
     * 4194304, 1920x1080 = 2073600 gives 10485760, 3840x2160 = 8294400 gives 41943040, and
     * anything larger gives 52428800.
     */
    private int getBitrate() {
        if (mWidth * mHeight <= 41984) {
            return 819200;
        } else if (mWidth * mHeight <= 230400) {
            return 2097152;
        } else if (mWidth * mHeight <= 921600) {
            return 4194304;
        } else if (mWidth * mHeight <= 2073600) {
            return 10485760;
        } else if (mWidth * mHeight <= 3686400) {
            return 15728640;
        } else {
            return mWidth * mHeight <= 8294400 ? 41943040 : 52428800;
        }
    }

    /**
     * Synchronized so both drains check and set mMuxerStarted atomically and start() runs once;
     * until both format flags are set it does nothing and callers keep looping.
     */
    private synchronized void startMuxer() {
        if (mVideoFormatChanged && mAudioFormatChanged && !mMuxerStarted) {
            mMediaMuxer.start();
            mMuxerStarted = true;
        }

    }

    /**
     * Created in open() and released in close(); the caller draws video frames into it.
     */
    private Surface mInputSurface = null;
    private MediaCodec mVideoEncoder = null;
    /**
     * Stays -1 until the video output format arrives and addTrack succeeds.
     */
    private int mVideoTrack = -1;
    private MediaCodec mAudioEncoder = null;
    private int mAudioTrack = -1;
    /**
     * True once an end-of-stream input buffer was queued to the audio encoder.
     */
    private boolean mAudioEOF = false;
    private MediaMuxer mMediaMuxer = null;
    /**
     * Set only in startMuxer; writes before it are refused with -1.
     */
    private boolean mMuxerStarted = false;
    private boolean mAudioFormatChanged = false;
    private boolean mVideoFormatChanged = false;
    /**
     * Set by stop() and cleared by close().
     */
    private boolean mStopFlag = false;

    /**
     * Mirror the return values of the encode methods: -101 no free input buffer, -99 end of
     * stream, 0 success, -1 failure.
     */
    private static final int X_CODE_WAIT_FOR_DATA = -101;
    private static final int X_CODE_EOF = -99;
    private static final int X_CODE_OK = 0;
    private static final int X_CODE_ERROR = -1;
}

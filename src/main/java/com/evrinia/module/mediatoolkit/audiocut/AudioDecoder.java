/*
 * Decodes the first track of an audio file to 16-bit PCM with MediaExtractor and MediaCodec, thins
 * each decoded chunk down to a few samples, and streams them to a DecodeListener. decodeAsync runs
 * the whole decode in the background. The listener gets onSamples for each non-empty chunk, then
 * either onCancelled or onFinished. The running sample count and positive peak are reset at the
 * start of each decode and can be read afterwards to scale a waveform. cancel stops the loop at
 * its next pass, and isDecoding tells callers whether a decode still holds the codec.
 */
package com.evrinia.module.mediatoolkit.audiocut;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.evrinia.component.utils.ThreadUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioDecoder {
    private static String TAG = AudioDecoder.class.getSimpleName();
    private List<Short> pendingSamples = new ArrayList<>();
    /**
     * Cleared by cancel and checked on every pass of the decode loop; it is volatile because
     * cancel is called from another thread. decodeFile sets it to true on entry, so a cancel that
     * lands before the decode starts is lost.
     */
    private volatile boolean active = false;
    /**
     * True from the start of decodeFile until its resources are released, and reset on the
     * early-return paths too.
     */
    private boolean decoding = false;

    /**
     * Keeps every 1000th sample starting at index 0 and drops any partial block at the end. For
     * 2048 shorts, count is 2 and the result is samples[0] and samples[1000]. When count is above
     * 101, the loop stops after keeping 101 values and removes the first, returning 100 values
     * from indices 1000 to 100000. It also updates peak and sampleCount.
     */
    private List<Short> downsample(short[] samples) {
        List<Short> result = new ArrayList<>();
        int count = samples.length / 1000;
        int pos = 0;

        for (int i = 0; i < count; i++) {
            short sample = samples[pos];

            if (result.size() > 100) {
                result.remove(0);
                break;
            }

            result.add(sample);

            // Peak starts at 0 and only grows, so negative samples never change it.
            if (peak < sample) {
                peak = sample;
            }

            pos += 1000;
        }
        sampleCount += result.size();
        return result;
    }

    /**
     * Always false, so decodeFile always takes the little-endian branch.
     */
    private boolean isBigEndian() {
        return false;
    }


    /**
     * Pairs bytes low byte first: bytes 0x34, 0x12 give 0x1234. samplesLen counts shorts, so
     * samples must hold at least twice that many bytes; the caller's chunk.length / 2 leaves out
     * an odd trailing byte.
     */
    private short[] toShortsLittleEndian(byte[] samples, int samplesLen) {
        short[] audioShorts = new short[samplesLen];
        int byte0;
        int byte1;
        for (int i = 0; i < samplesLen; i++) {
            byte0 = samples[i * 2] & 0xff;
            byte1 = samples[i * 2 + 1] & 0xff;
            audioShorts[i] = (short) ((byte1 << 8) | byte0);
        }
        return audioShorts;
    }

    private short[] toShortsBigEndian(byte[] samples, int samplesLen) {
        short[] audioShorts = new short[samplesLen];
        int byte0;
        int byte1;
        for (int i = 0; i < samplesLen; i++) {
            byte0 = samples[i * 2] & 0xff;
            byte1 = samples[i * 2 + 1] & 0xff;
            audioShorts[i] = (short) ((byte0 << 8) | byte1);
        }
        return audioShorts;
    }

    private void decodeFile(String filePath, DecodeListener decodeListener) {
        active = true;
        decoding = true;
        MediaExtractor extractor = new MediaExtractor();

        try {
            // If the source can't be opened, the method returns without any listener callback.
            extractor.setDataSource(filePath);
        } catch (Exception ex) {
            extractor.release();
            decoding = false;
            return;
        }

        // The first track's format is the one the decoder is created and configured from.
        MediaFormat format = extractor.getTrackFormat(0);
        String mime = format.getString(MediaFormat.KEY_MIME);

        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (IOException ex) {
            ex.printStackTrace();
            extractor.release();
            decoding = false;
            return;
        }

        try {
        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

        extractor.selectTrack(0);

        // start decode loop
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        // Each dequeue call waits at most 10000 microseconds.
        final long kTimeOutUs = 10000;

        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        int noOutputCounter = 0;
        // After 50 passes in a row without non-empty output, the loop gives up and reports
        // onFinished, unless the decode was cancelled.
        int noOutputCounterLimit = 50;
        // Clears the count and peak so a second decode does not add to the first.
        reset();
        while (active && !sawOutputEOS && noOutputCounter < noOutputCounterLimit) {
            noOutputCounter++;
            // read a buffer before feeding it to the decoder
            if (!sawInputEOS) {
                int inputBufIndex = codec.dequeueInputBuffer(kTimeOutUs);
                if (inputBufIndex >= 0) {
                    ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];

                    int sampleSize = extractor.readSampleData(dstBuf, 0);

                    long presentationTimeUs = 0;
                    // A negative size marks the end of input; an empty buffer flagged
                    // END_OF_STREAM is still queued so the codec can flush its remaining output.
                    if (sampleSize < 0) {
                        sawInputEOS = true;
                        sampleSize = 0;
                    } else {
                        presentationTimeUs = extractor.getSampleTime();
                    }
                    codec.queueInputBuffer(
                            inputBufIndex,
                            0,
                            sampleSize,
                            presentationTimeUs,
                            sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    if (!sawInputEOS) {
                        extractor.advance();
                    }
                } else {
                    Log.e(TAG, "inputBufIndex " + inputBufIndex);
                }
            } // !sawInputEOS

            // decode to PCM
            int res = codec.dequeueOutputBuffer(info, kTimeOutUs);

            if (res >= 0) {
                if (info.size > 0) {
                    // Only output that carries data resets the stall counter; empty buffers and
                    // status codes count toward the limit.
                    noOutputCounter = 0;
                }

                int outputBufIndex = res;
                ByteBuffer outBuf = codecOutputBuffers[outputBufIndex];

                final byte[] chunk = new byte[info.size];
                outBuf.get(chunk);
                outBuf.clear();
                boolean bigEndian = isBigEndian();
                if (chunk.length > 0) {
                    short[] audioShorts;
                    if (bigEndian) {
                        audioShorts = toShortsBigEndian(chunk, chunk.length / 2);
                    } else {
                        audioShorts = toShortsLittleEndian(chunk, chunk.length / 2);
                    }
                    List<Short> average = downsample(audioShorts);
                    decodeListener.onSamples(average);
                }

                // The buffer goes back to the codec on every output, or later dequeues would run
                // out of buffers.
                codec.releaseOutputBuffer(outputBufIndex, false /* render */);

                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    sawOutputEOS = true;
                }
            } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The cached output array is refreshed when the codec replaces its buffers.
                codecOutputBuffers = codec.getOutputBuffers();
                Log.d(TAG, "output buffers have changed.");
            } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat oformat = codec.getOutputFormat();
                Log.d(TAG, "output format has changed to " + oformat);
            } else {
                Log.d(TAG, "dequeueOutputBuffer returned " + res);
            }
        }//while end
        // Exactly one of these callbacks follows the last onSamples once the loop ends.
        if (!active) {
            decodeListener.onCancelled();
        } else {
            decodeListener.onFinished();
        }

        } finally {
        // Runs on every exit from the try, exceptions included, so isDecoding turns false and the
        // codec and extractor are freed.
        decoding = false;
        if (codec != null) {
            codec.stop();
            codec.release();
        }
        extractor.release();
        }
    }

    private int sampleCount;
    private int peak;

    private void reset() {
        this.pendingSamples.clear();
        sampleCount = 0;
        peak = 0;
    }

    /**
     * Total number of values emitted by downsample in the last decode, returned as a float for
     * range scaling.
     */
    public float getSampleCount() {
        return sampleCount;
    }

    /**
     * Returns at once; every listener callback runs on the thread that runs decodeFile, not on the
     * caller's thread.
     */
    public void decodeAsync(final String file, final DecodeListener decodeListener) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                decodeFile(file, decodeListener);
            }
        });
    }

    public float getPeak() {
        return peak;
    }

    /**
     * Takes effect at the next loop check; the listener then gets onCancelled and the resources
     * are released.
     */
    public void cancel() {
        active = false;
    }

    public boolean isDecoding() {
        return decoding;
    }

    public interface DecodeListener {
        void onFinished();

        void onSamples(List<Short> samples);

        void onCancelled();
    }
}

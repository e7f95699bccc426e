/*
 * Decodes the first track of a media file to 16-bit PCM on a background pool and turns it into
 * waveform data. Each decoded chunk is thinned to sparse samples and reported through
 * WaveCallback.onSamples. The chunk is then folded into running sums that yield a smoothed 0–100
 * loudness level about every 100 ms. When a run ends without cancellation, the level history is
 * serialized to a cache file keyed by a hash of the source path, which loadCachedWave reads back
 * later. stop() clears the volatile running flag so the loop exits and onCancel fires instead. The
 * listener, sums and history are per instance, so overlapping extractions on one instance would
 * share them.
 */
package com.ixsatix.video.clip.music.view;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.video.clip.VideoClipStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import kotlin.Pair;

public class AudioWaveExtractor {
    private static String TAG = "AudioWaveUtil";
    private List<Short> samples = new ArrayList<>();

    /**
     * Puts the accumulated state back to zero time and empty history so a new decode starts fresh;
     * decodeAudio calls it once the codec has started.
     */
    private void reset() {
        samples.clear();
        sampleCount = 0;
        peak = 0;
        sampleNum = 0;
        sampleSum = 0;
        lastTime = 0L;
        recentLevels.clear();
        levelHistory.clear();
    }

    /**
     * Count and sum of absolute sample values gathered since the last level was emitted;
     * addSamples divides the sum by the count to get the mean amplitude.
     */
    private int sampleNum;

    private int sampleSum;

    /**
     * Millisecond time of the last emitted level; a new level is produced only once a chunk's time
     * passes this by more than 100 ms.
     */
    private Long lastTime = 0L;

    //由于声音强度是快速变化的，设计一个平滑因子取最近2个
    private LinkedBlockingDeque<Integer> recentLevels = new LinkedBlockingDeque<>();

    /**
     * Holds (time in ms, smoothed level) pairs in emission order; saveList writes exactly this
     * list to the cache.
     */
    private ArrayList<Pair<Long, Integer>> levelHistory = new ArrayList<>();

    /**
     * Written by stop() from another thread, hence volatile; the decode loop rereads it on every
     * pass.
     */
    private volatile boolean running = false;
    private boolean decoding = false;

    /**
     * Takes every 1000th value starting at index 0, so a chunk of n samples yields n/1000 values;
     * for 4096 samples that is 4, and the trailing 96 are skipped. Once the list holds more than
     * 100 entries, the oldest is dropped and the scan stops, so at most 101 values come back. The
     * method also raises peak and adds the returned count to sampleCount.
     */
    private List<Short> downsample(short[] rawSamples) {
        List<Short> samples = new ArrayList<>();
        int width = 1000;
        int size = rawSamples.length / width;
        int index = 0;
        for (int i = 0; i < size; i++) {
            short sample = rawSamples[index];
            if (samples.size() > 100) {
                samples.remove(0);
                break;
            }
            samples.add(sample);
            if (peak < sample) {
                peak = sample;
            }
            index += width;
        }
        sampleCount += samples.size();
        return samples;
    }

    /**
     * Only requests cancellation: the loop notices it on its next pass, calls onCancel, then
     * releases the codec and extractor.
     */
    public void stop() {
        running = false;
    }

    /**
     * Java-serializes the list into the audio wave cache dir, under a name from HashUtils.fileMd5
     * of path, replacing any earlier file. The elements must be serializable. I/O errors are
     * printed and swallowed, so callers get no failure signal.
     */
    public static <T> void saveList(List<T> list, String path) {
        File file = VideoClipStorage.INSTANCE.getAudioWaveCacheDir();
        String hashName = HashUtils.fileMd5(path);
        file = new File(file, hashName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = null;//文件输出流
        try {
            fileOutputStream = new FileOutputStream(file);
            ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
            outputStream.writeObject(list);//writeObject 方法将对象写入到输出流中
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads back what saveList wrote for the same path. Returns null when no cache file exists or
     * when reading fails. The cast is unchecked, so the caller's element type must match what was
     * stored.
     */
    public static <T> List<T> loadList(String path) {
        File file = VideoClipStorage.INSTANCE.getAudioWaveCacheDir();
        String hashName = HashUtils.fileMd5(path);
        file = new File(file, hashName);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
            List<T> list = (List<T>) inputStream.readObject();//list是从文件中读取出来的数据
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Runs synchronously on the calling thread, alternately feeding compressed samples in and
     * draining PCM out. It stops at end of stream, on cancellation, or after 50 consecutive passes
     * without non-empty output. If the source or the codec cannot be opened, it returns without
     * calling any callback.
     */
    private void decodeAudio(String path) {
        running = true;
        decoding = true;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (Exception e) {
            extractor.release();
            running = false;
            decoding = false;
            return;
        }
        MediaCodec codec = null;
        MediaFormat format = extractor.getTrackFormat(0);
        String mine = format.getString(MediaFormat.KEY_MIME);
        try {
            codec = MediaCodec.createDecoderByType(mine);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            running = false;
            decoding = false;
            return;
        }
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        // The extractor returns no sample data until a track is selected; this uses the same index
        // 0 whose format configured the codec.
        extractor.selectTrack(0);

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        // Reset to 0 only when a buffer with data comes out. Each pass without one counts toward
        // the limit of 50, which ends the loop even when no end-of-stream flag has arrived.
        int noOutputCounter = 0;
        int noOutputCounterLimit = 50;
        this.reset();
        while (running && !sawOutputEOS && noOutputCounter < noOutputCounterLimit) {
            noOutputCounter++;
            // 本轮送入解码器的采样时间
            long presentationTimeUs = 0;
            // read a buffer before feeding it to the decoder
            if (!sawInputEOS) {
                // Waits up to 10 ms (10000 µs) for a free input buffer; a negative index just
                // logs, and nothing is fed on that pass.
                int inputBufIndex = codec.dequeueInputBuffer(10000);
                if (inputBufIndex >= 0) {
                    ByteBuffer dstBuf = inputBuffers[inputBufIndex];
                    int sampleSize = extractor.readSampleData(dstBuf, 0);

                    // A negative size means the extractor has run out of samples. An empty buffer
                    // flagged END_OF_STREAM is then queued so the decoder flushes its remaining
                    // output.
                    if (sampleSize < 0) {
                        sawInputEOS = true;
                        sampleSize = 0;
                    } else {
                        presentationTimeUs = extractor.getSampleTime();
                    }

                    codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs,
                            sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    if (!sawInputEOS) {
                        extractor.advance();
                    }
                } else {
                    Log.e(TAG, "inputBufIndex " + inputBufIndex);
                }
            } // !sawInputEOS

            // decode to PCM
            int res = codec.dequeueOutputBuffer(info, 10000);

            if (res >= 0) {
                if (info.size > 0) {
                    noOutputCounter = 0;
                }
                int outputBufIndex = res;
                ByteBuffer buf = outputBuffers[outputBufIndex];

                final byte[] chunk = new byte[info.size];
                buf.get(chunk);
                buf.clear();
                if (chunk.length > 0) {
                    // Output is read as 16-bit PCM at two bytes per sample, so 4096 bytes give
                    // 2048 shorts.
                    short samples[] = isBigEndian() ? decodeBigEndian(chunk, chunk.length / 2) : decodeLittleEndian(chunk, chunk.length / 2);
                    List<Short> dataShort = downsample(samples);
                    // Times are passed in milliseconds (presentationTimeUs / 1000); onSamples gets
                    // the thinned values before addSamples folds them into the level.
                    listener.onSamples(dataShort, info.presentationTimeUs / 1000);
                    addSamples(dataShort, info.presentationTimeUs / 1000);
                }
                // Returning the buffer is required, or the codec runs out of output buffers and
                // stops producing.
                codec.releaseOutputBuffer(outputBufIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    sawOutputEOS = true;
                }
            } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // After this signal the cached array is stale, so it is fetched again before the
                // next index is used.
                outputBuffers = codec.getOutputBuffers();
                Log.d(TAG, "output buffers have changed.");
            } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat oformat = codec.getOutputFormat();
                Log.d(TAG, "output format has changed to " + oformat);
            } else {
                Log.d(TAG, "dequeueOutputBuffer returned " + res);
            }
        }
        // Cancelled runs skip caching, so loadCachedWave only finds histories from runs that
        // reached end of stream or the no-output limit.
        if (!running) {
            listener.onCancel();
        } else {
            saveList(levelHistory, path);
            listener.onComplete();
        }

        decoding = false;

        if (codec != null) {
            codec.stop();
            codec.release();
        }
        extractor.release();
    }

    /**
     * @param raw    原始数据
     * @param length 长度
     */
    private short[] decodeLittleEndian(byte[] raw, int length) {
        // Builds each short from byte 2i (low) and byte 2i+1 (high); masking with 0xFF undoes sign
        // extension. For example, bytes 0x34, 0x12 give 0x1234, and 0xFF, 0xFF give -1. raw must
        // hold at least 2*length bytes.
        short[] samples = new short[length];
        int sample = 0;
        for (int i = 0; i < length; i++) {
            short LSB = (short) raw[i * 2]; // Least Significant Byte
            short MSB = (short) raw[i * 2 + 1]; // Most Significant Byte
            sample = (int) (LSB & 0x00FF);
            sample |= (int) ((MSB & 0x00FF) << 8);
            samples[i] = (short) sample;
        }
        return samples;
    }

    /**
     * @param raw    原始数据
     * @param length 长度
     */
    private short[] decodeBigEndian(byte[] raw, int length) {
        // Mirrors decodeLittleEndian with the roles swapped: byte 2i is the high byte, so 0x12,
        // 0x34 give 0x1234.
        short[] samples = new short[length];
        int sample = 0;
        for (int i = 0; i < length; i++) {
            short LSB = (short) raw[i * 2 + 1]; // Least Significant Byte
            short MSB = (short) raw[i * 2]; // Most Significant Byte
            sample = (int) (LSB & 0x00FF);
            sample |= (int) ((MSB & 0x00FF) << 8);
            samples[i] = (short) sample;
        }
        return samples;
    }


    /**
     * Returns false unconditionally, so decodeAudio always takes the little-endian path.
     */
    private boolean isBigEndian() {
        return false;
    }

    private int sampleCount;

    private int peak;

    /**
     * Set by extractWave and invoked from the pool thread, so every callback arrives off the
     * caller's thread.
     */
    private WaveCallback listener;

    /**
     * Stores the callback and returns at once; decodeAudio then runs on the "video-pool-excutor"
     * pool, with createPool called before each execute.
     */
    public void extractWave(String path, WaveCallback callback) {
        listener = callback;
        TaskExecutor.getInstance().createPool("video-pool-excutor");
        TaskExecutor.getInstance().execute("readAudioTrack", "video-pool-excutor", new Runnable() {
            @Override
            public void run() {
                decodeAudio(path);
            }
        });
    }

    /**
     * Reads the cache on the same pool, then reports onLoaded with the stored pairs, or onError
     * when loadList returns null. Does not touch this instance's decode state.
     */
    public void loadCachedWave(String path, LoadCallback callback) {
        TaskExecutor.getInstance().createPool("video-pool-excutor");
        TaskExecutor.getInstance().execute("readAudioTrack", "video-pool-excutor", new Runnable() {
            @Override
            public void run() {
                List<Pair<Long, Integer>> list = loadList(path);
                if (list == null) {
                    callback.onError();
                } else {
                    callback.onLoaded(list);
                }
            }
        });
    }

    /**
     * Emits a level when time has moved more than 100 ms past the last emission, using only the
     * samples gathered before this call; this chunk's samples count toward the next level. The
     * mean absolute amplitude is scaled so that about 6553 hits the cap of 100. For example, a sum
     * of 30000 over 10 samples gives a mean of 3000, which scales to 45. That is averaged with the
     * previous level, so 45 after 55 reports 50. A chunk at time 0 or with no samples never emits.
     */
    public void addSamples(List<Short> dataShort, long time) {
        final int zoomTmp = 100;//每多少毫秒取一次均值
        if (time > 0 && dataShort.size() > 0 && time - this.lastTime > zoomTmp) {
            this.lastTime = time;
            int level = sampleNum == 0 || sampleSum == 0 ? 0 : (int) Math.min(Math.abs(sampleSum / sampleNum) / 32767f * 500f, 100f);
            // Keeps at most two levels; removing before the put holds the size at 2.
            if (recentLevels.size() >= 2) {
                recentLevels.removeFirst();
            }
            try {
                // A LinkedBlockingDeque built without a capacity is unbounded, so put never waits
                // here.
                recentLevels.put(level);
                int averageLevel = 0;
                for (int in : recentLevels) {
                    averageLevel += in;
                }
                level = averageLevel / recentLevels.size();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            listener.onLevel(this.lastTime, level);
            levelHistory.add(new Pair(this.lastTime, level));
            sampleSum = 0;
            sampleNum = 0;
        }
        for (short sample : dataShort) {
            sampleSum += Math.abs(sample);
            sampleNum++;
        }
    }

    /**
     * Receives progress of one extraction from the pool thread: onSamples per decoded chunk,
     * onLevel per ~100 ms step, then exactly one of onCancel or onComplete, unless setup failed.
     */
    public interface WaveCallback {
        void onSamples(List<Short> samples, long time);

        void onLevel(long time, int level);

        void onCancel();

        void onComplete();
    }

    /**
     * Result of loadCachedWave: onLoaded with the cached (ms, level) pairs, or onError when none
     * could be read.
     */
    public interface LoadCallback {

        void onLoaded(List<Pair<Long, Integer>> levelHistory);

        void onError();

    }


}

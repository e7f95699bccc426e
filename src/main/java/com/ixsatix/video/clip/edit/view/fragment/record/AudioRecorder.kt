/*
 * Records mono 16-bit PCM from the microphone at 44100 Hz, passes each buffer to a RecordListener
 * with the elapsed time, and encodes it to MP3 through GDLame into the file at the given path.
 * startRecording runs the whole loop on the calling thread. It returns only after stopRecording
 * clears the flag from another thread, after a read returns no data, or after setup fails. Errors
 * reach onError as -1 for setup, -2 for a failed flush and -3 for an exception while recording.
 */
package com.ixsatix.video.clip.edit.view.fragment.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.ixsatix.foundations.sdk.core.IoUtils
import com.ixsatix.lame.GDLame
import java.io.FileOutputStream

class AudioRecorder(private val listener: RecordListener) {

    companion object {
        private const val encoding = AudioFormat.ENCODING_PCM_16BIT
        private const val chsIn = AudioFormat.CHANNEL_IN_MONO
        private const val sampleRateInHz = 44100
    }

    /**
     * stopRecording writes this from another thread while the loop polls it, so it must be
     * volatile for the loop to see the change.
     */
    @Volatile
    private var isRecording = false

    interface RecordListener {
        fun onAudioDataReceived(data: ShortArray, simplingTime: Long)

        fun onError(code: Int)

        fun onSaveFinished(path: String)
    }

    fun stopRecording() {
        isRecording = false
    }

    fun startRecording(path: String) {
        if (isRecording) return
        isRecording = true
        recordToFile(path)
    }

    private fun recordToFile(path: String) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO)

        var bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, chsIn, encoding)
        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            // If the minimum size can't be queried, 44100 * 2 bytes are used. The ShortArray below
            // turns that into 44100 samples, one second of mono audio.
            bufferSize = sampleRateInHz * 2
        }

        val audioData = ShortArray(bufferSize / 2)
        val mp3Buffer = ByteArray((7200 + (audioData.size * 2 * 1.25)).toInt())
        val record: AudioRecord
        try {
            record =
                AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, chsIn, encoding, bufferSize)
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onError(-1)
            isRecording = false
            return
        }

        GDLame.initWithDefaults(
            sampleRateInHz,
            1,
            sampleRateInHz,
            32
        )

        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            GDLame.close()
            listener.onError(-1)
            isRecording = false
            return
        }

        var totalSamples = 0L
        val outputStream = try {
            FileOutputStream(path)
        } catch (e: Exception) {
            e.printStackTrace()
            record.release()
            GDLame.close()
            listener.onError(-1)
            isRecording = false
            return
        }
        try {
            record.startRecording()
            while (isRecording) {
                val read = record.read(audioData, 0, audioData.size)
                if (read <= 0) break
                totalSamples += read
                // The time in milliseconds comes from the samples read so far, so 22050 samples
                // give 500. The listener gets the buffer itself, and the next read overwrites it.
                listener.onAudioDataReceived(audioData, (1000 * (totalSamples.toFloat() / sampleRateInHz)).toLong())
                val encodeSize = GDLame.encode(audioData, audioData, read, mp3Buffer)
                outputStream.write(mp3Buffer, 0, encodeSize)
            }
            val flushResult = GDLame.flush(mp3Buffer)
            // A flush result below -1 is reported as an error, and -1 writes nothing.
            // onSaveFinished is still called in both cases.
            if (flushResult < -1) {
                listener.onError(-2)
            } else if (flushResult >= 0) {
                outputStream.write(mp3Buffer, 0, flushResult)
            }
            listener.onSaveFinished(path)
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onError(-3)
        } finally {
            isRecording = false
            record.stop()
            record.release()
            IoUtils.closeAndLog(outputStream)
            GDLame.close()
        }
    }
}

/*
 * Records audio to a file and exposes the captured chunks as a Flow, while keeping a recording
 * flag for the UI. startRecordImpl wraps the callback-based RecognizeResult recorder in a
 * suspended coroutine that ends when the save finishes or fails. stopRecord asks the recorder to
 * end, which leads to that final callback. setRecording does not touch the recorder, so callers
 * must keep the flag in step with recording themselves.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.clip.edit.service.RecognizeResult
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine

class EditRecordViewModel(parent: EditViewModel) {
    /**
     * finished is true only for the value that ends a recording; chunk values carry data and
     * simplingTime instead.
     */
    data class RecordedAudioData(val finished: Boolean, var data: ShortArray?, var simplingTime: Long?)


    companion object {
        internal const val TAG = "EditRecordViewModel"
    }

    private val editViewModel = parent

    val recordingState = MutableLiveData<Boolean>()//录音状态

    val isRecording: Boolean
        get() = recording

    private val recorder by lazy { RecognizeResult() }

    private var recording: Boolean = false

    /**
     * Keeps the flag, the LiveData and the edit volume in step: the volume is 0 while recording
     * and 1 otherwise. LiveData.value must be set on the main thread.
     */
    fun setRecording(isRecording: Boolean) {
        recording = isRecording
        recordingState.value = isRecording
        editViewModel.setVolume(if (isRecording) 0f else 1f)
    }


    suspend fun startRecordFlow(file: File): Flow<RecordedAudioData> {
        // The block stays open while startRecordImpl is suspended, so the flow completes once the
        // save finishes or an error is caught here. Recording work runs on Dispatchers.IO.
        val flow = channelFlow {
            try {
                startRecordImpl(file) {
                    trySend(it)
                }
            } catch (e: Exception) {
                Logger.warn(TAG, "Flow Canceled")
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)
        flow.catch { e ->
            Logger.warn(TAG, "Flow Canceled")
            e.printStackTrace()
        }
        return flow
    }


    private suspend fun startRecordImpl(file: File, l: ((RecordedAudioData) -> Unit)?) =
        suspendCancellableCoroutine<RecordedAudioData> { continuation ->
            recorder.startRecord(file.absolutePath,
                StartRecordCallback(continuation, this@EditRecordViewModel, file, l)
            )
        }

    fun stopRecord() {
        recorder.stopRecord()
    }
}

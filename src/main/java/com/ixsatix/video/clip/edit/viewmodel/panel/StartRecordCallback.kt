/*
 * Bridges the recorder's callbacks to the coroutine suspended in startRecordImpl. Audio chunks go
 * to the listener as unfinished RecordedAudioData, a finished save resumes the coroutine with a
 * finished value, and an error code resumes it with an exception. Each callback first checks
 * continuation.isActive, so nothing is forwarded after cancellation and the continuation is
 * resumed at most once.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.clip.edit.service.RecognizeResult
import com.ixsatix.video.clip.edit.viewmodel.panel.EditRecordViewModel.Companion.TAG
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class StartRecordCallback(
    private val continuation: CancellableContinuation<EditRecordViewModel.RecordedAudioData>,
    private val model: EditRecordViewModel,
    private val file: File,
    private val l: ((EditRecordViewModel.RecordedAudioData) -> Unit)?,
    ) : RecognizeResult.Callback {
    override fun onAudioDataReceived(data: ShortArray, simplingTime: Long) {
        Logger.debug(TAG, "startRecordImpl -> [onAudioDataReceived] simplingTime:${simplingTime}")
        // After cancellation or completion, later chunks are dropped rather than sent to a closed
        // flow.
        if (continuation.isActive) {
            l?.invoke(EditRecordViewModel.RecordedAudioData(false, data, simplingTime))
        }
    }

    override fun onSaveFinished() {
        Logger.debug(TAG, "startRecordImpl -> [onSaveFinished]")
        if (continuation.isActive) {
            continuation.resume(EditRecordViewModel.RecordedAudioData(true, null, null))
        }
    }

    override fun onError(code: Int) {
        Logger.error(TAG, "startRecordImpl -> [onError] code:$code")
        if (continuation.isActive) {
            // The exception is thrown out of startRecordImpl and caught by startRecordFlow's try
            // block, which ends the flow.
            continuation.resumeWithException(Exception("record failed code = $code"))

        }
    }
}

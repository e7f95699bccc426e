/*
 * Downloads one URL to a local path (through a temporary file, renamed when complete), reporting
 * progress from 0 to 1.
 */
package com.ixsatix.oss.models.downloadTask

import com.ixsatix.foundations.sdk.core.MD5Utils
import com.ixsatix.oss.models.GDOSSBaseTask
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

class DownloadTask(val remoteUrl: String, val localPath: String) : GDOSSBaseTask() {

    init {
        // The identifier is the MD5 of the URL and path joined together, so the same URL saved to
        // the same path always gives the same identifier.
        taskIdentifier = MD5Utils.getMD5(remoteUrl + localPath)
    }

    /**
     * cancel() may run on another thread than execute(). Volatile makes its write visible to the
     * loop check in execute().
     */
    @Volatile
    private var canceled = false

    /**
     * cancel() sets the CANCELED state and sends the complete callback itself. execute() then
     * deletes the temp file and returns without a second callback.
     */
    fun cancel() {
        canceled = true
        state = GDOSSTaskState.CANCELED
        invokeCompleteCallback()
    }

    override fun execute() {
        // Clears an earlier cancel so the same task can be executed again.
        canceled = false
        state = GDOSSTaskState.EXECUTING
        val target = File(localPath)
        // The temp file sits next to the target with a ".tmp" suffix, for example /a/b.png.tmp for
        // /a/b.png. The target name appears only through the rename after a full download.
        val temp = File("$localPath.tmp")
        try {
            // Creates any missing parent directories so both the temp file and the target can be
            // written.
            target.parentFile?.mkdirs()
            client.newCall(Request.Builder().url(remoteUrl).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    throw IllegalStateException("download failed: HTTP ${response.code} $remoteUrl")
                }
                // OkHttp returns -1 when the length is unknown. In that case the loop reports no
                // intermediate progress, and only the final 1 is sent.
                val total = body.contentLength()
                var done = 0L
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        // The flag is checked before each read of up to 8192 bytes, so a cancel
                        // stops the copy within one buffer.
                        while (!canceled) {
                            val len = input.read(buffer)
                            if (len < 0) break
                            output.write(buffer, 0, len)
                            done += len
                            // For total 20000, if each read fills the buffer, the reported values
                            // are 0.4096, 0.8192 and then 1.0.
                            if (total > 0) invokeProgressCallback(done.toFloat() / total)
                        }
                    }
                }
            }
            // After a cancel the partial temp file is removed. The method returns before the
            // complete callback because cancel() already sent it.
            if (canceled) {
                temp.delete()
                return
            }
            // A failed rename becomes an exception, which the catch block turns into FAILED with
            // this message.
            if (!temp.renameTo(target)) throw IllegalStateException("cannot write $localPath")
            invokeProgressCallback(1f)
            state = GDOSSTaskState.SUCCESSFUL
        } catch (e: Exception) {
            temp.delete()
            // An exception thrown after a cancel, for example from the interrupted stream, ends
            // the task quietly as canceled.
            if (canceled) return
            errorMessage = e.message
            state = GDOSSTaskState.FAILED
        }
        invokeCompleteCallback()
    }

    companion object {
        /**
         * One OkHttpClient, created on first use, is shared by every DownloadTask.
         */
        private val client by lazy { OkHttpClient() }
    }
}

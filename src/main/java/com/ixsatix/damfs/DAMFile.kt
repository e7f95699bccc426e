/*
 * Holds the state of one upload or download task and starts it. The companion factories build the
 * instance, launch a coroutine on GlobalScope through launchMain and return at once. That
 * coroutine hands the work to DAMFSManager and reports the outcome to the caller's listener.
 * cancel() flags the instance and asks the same manager to stop it.
 */
package com.ixsatix.damfs

import android.text.TextUtils
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DeviceUtils
import com.ixsatix.foundations.sdk.ext.launchMain
import com.ixsatix.shadowinterface.manager.ShadowManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class DAMFile(
    var fileId: Long,
    var attributes: String,
    val fileToken: String
) {

    var status: DAMFileStatus = DAMFileStatus.NONE
    /**
     * Created empty on first access; only download tasks fill it here.
     */
    val items: MutableList<DAMFileItemModel> by lazy {
        mutableListOf<DAMFileItemModel>()
    }
    /**
     * Default taken from the user bridge at construction; the upload factory overwrites it.
     */
    var userId: Long = ShadowManager.getUserBridge().userId.toLong()

    private var job: Job? = null
    var canceled: Boolean = false
        /**
         * Only cancel() can set this flag, and it never resets.
         */
        private set

    /**
     * Sets the flag before asking DAMFSManager to cancel this task.
     */
    fun cancel() {
        canceled = true
        DAMFSManager.cancelTask(this)
    }

    companion object {

        fun create(
            attributes: String,
            fileId: Long,
            fileToken: String,
            isHighPriority: Boolean,
            uploadStatusExtraData: Map<String, Any>,
            userId: Long,
            listener: UploadListener
        ): DAMFile {
            // The stored token is the device ID, an "@" and the given token; for example, token
            // "abc" becomes "<deviceId>@abc".
            val damFile = DAMFile(
                fileId, attributes, "${DeviceUtils.getDeviceId(IxsatixApplication.getContext())}@$fileToken"
            )
            damFile.userId = userId
            damFile.job = GlobalScope.launchMain {
                try {
                    val token = DAMFSManager.upload(damFile, isHighPriority, uploadStatusExtraData)
                    listener.onSuccess(token = token)
                } catch (t: Throwable) {
                    // The first argument is true when the failure was a cancellation; a null
                    // message becomes a fixed fallback text.
                    listener.onError(t is CancellationException, t.message ?: "DAMFS unknown error!!")
                }
            }
            return damFile
        }

        fun download(urls: List<String>, listener: DAMFileCallback): DAMFile {
            // Download tasks carry zero size and empty attributes and token.
            val damFile = DAMFile(0, "", "")
            damFile.job = GlobalScope.launchMain {
                try {
                    val uniqueSet = mutableSetOf<String>()
                    urls.forEach {
                        if (!TextUtils.isEmpty(it) && it.startsWith("http")) {
                            uniqueSet.add(it)
                        }
                    }
                    uniqueSet.forEach {
                        // Each URL becomes an item with empty md5 and localUrl and a fileId of 0.
                        damFile.items.add(DAMFileItemModel("", "", it, 0L))
                    }
                    DAMFSManager.download(damFile, listener)
                } catch (e: Exception) {
                    // Only an Exception is caught here; it is passed on as its message, which may
                    // be null.
                    listener.onFailure(e.message)
                }
            }
            return damFile
        }
    }
}

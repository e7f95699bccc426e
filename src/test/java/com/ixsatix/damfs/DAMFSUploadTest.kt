package com.ixsatix.damfs

import com.ixsatix.foco.account.ServicesTestApplication
import com.ixsatix.foco.account.Waits
import com.ixsatix.gdstorage.GDFileStorage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.LocalBackend
import java.io.File
import java.net.URL

/**
 * Upload to cloud storage: a DAM file's local picture gets an OSS token, its bytes go to the
 * storage, and its record goes to the DAM file service with the picture's storage address in place
 * of the local path; downloading it back gives the same bytes, and a missing file ends in a failure.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ServicesTestApplication::class)
class DAMFSUploadTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    @Test
    fun localPictureIsRecordedByItsStorageAddress() {
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.filesDir, "cover.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        DAMFile.create("{\"cover\":\"${picture.path}\"}", 0, "work-1", false, emptyMap(), 0,
            object : UploadListener {
                override fun onSuccess(token: String) {
                    tokenHolder[0] = token
                }

                override fun onError(isCancel: Boolean, errorMsg: String) {
                    errorHolder[0] = errorMsg
                }
            })
        Waits.until { tokenHolder[0] != null || errorHolder[0] != null }
        assertNull(errorHolder[0])

        val records = backend.backend().store().all("damfs_files")
        assertEquals(1, records.size)
        // The record starts as uploading (2); the upload runs in the background and ends by
        // reporting the file available (0).
        val status = { backend.backend().store().all("damfs_files")[0].get("upload_status").asInt }
        Waits.until { status() != 2 }
        assertEquals(0, status())
        // The record names the picture by its storage address (named after the picture's MD5),
        // which serves the uploaded bytes.
        val address = Regex("http://[^\"]+/uploads/damfs/[0-9a-f]{32}\\.\\w+").find(records[0].toString())
        assertNotNull(address)
        assertArrayEquals(picture.readBytes(), URL(address!!.value).readBytes())

        // The upload keeps a local copy under the address: without it the bytes come from the server.
        File(GDFileStorage.mapToLocalPath(address.value)!!).delete()
        val downloaded = download(address.value)
        assertArrayEquals(picture.readBytes(), File((downloaded as List<*>).filterIsInstance<DAMFileItemModel>()[0].localUrl).readBytes())
    }

    @Test
    fun highPriorityUploadEndsAvailable() {
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.filesDir, "saved.png").apply { writeBytes(byteArrayOf(6, 7, 8)) }
        // A manual save uploads with the high-priority flag.
        DAMFile.create("{\"cover\":\"${picture.path}\"}", 0, "work-2", true, emptyMap(), 0,
            object : UploadListener {
                override fun onSuccess(token: String) {
                    tokenHolder[0] = token
                }

                override fun onError(isCancel: Boolean, errorMsg: String) {
                    errorHolder[0] = errorMsg
                }
            })
        Waits.until { tokenHolder[0] != null || errorHolder[0] != null }
        assertNull(errorHolder[0])

        val status = { backend.backend().store().all("damfs_files")[0].get("upload_status").asInt }
        Waits.until { status() != 2 }
        assertEquals(0, status())
    }

    @Test
    fun missingFileEndsInFailure() {
        assertTrue(download(backend.url() + "/uploads/damfs/no-such-file.png") is String)
    }

    /** DAMFile.download's answer: the items on success, the message (or "") on failure. */
    private fun download(url: String): Any {
        val answer = arrayOfNulls<Any>(1)
        DAMFile.download(listOf(url), object : DAMFileCallback {
            override fun onProgress(progress: Float) {
            }

            override fun onSuccess(items: List<DAMFileItemModel>) {
                answer[0] = items
            }

            override fun onFailure(msg: String?) {
                answer[0] = msg ?: ""
            }
        })
        Waits.until { answer[0] != null }
        return answer[0]!!
    }

    private val tokenHolder = arrayOfNulls<String>(1)
    private val errorHolder = arrayOfNulls<String>(1)
}

/*
 * Checks that an upload left in the works cache is sent when PhotoEditLaunchAfterAgree
 * initialises. The test signs a user in, saves a QueuedWork under that user's id and waits until
 * the cache returns it. It then runs the launch component's init and waits for the cache to empty.
 * Finally it expects the backend to hold exactly one DAMFS file record carrying the queued
 * content's marker. QueuedWork supplies the minimal upload bean.
 */
package com.ixsatix.module.ttxs.imageedit.launch

import com.ixsatix.foco.account.AccountFlowTest
import com.ixsatix.foco.account.Waits
import com.ixsatix.foco.account.launch.GDLoginLaunch
import com.ixsatix.module.imagepicker.util.PermissionHelper
import com.ixsatix.module.ttxs.imageedit.works.Preview
import com.ixsatix.module.ttxs.imageedit.works.upload.IWorksUploadBean
import com.ixsatix.module.ttxs.imageedit.works.upload.cache.WorksCacheHelper
import com.ixsatix.shadowinterface.manager.ShadowManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.LocalBackend

/**
 * A work whose upload did not finish stays queued in PhotoEditDatabase; at the
 * next start the launch component uploads it again (DAMFS file record) and the queue is emptied.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoEditLaunchAfterAgreeTest {

    /**
     * The backend whose damfs_files collection the final assertions read.
     */
    @get:Rule
    val backend = LocalBackend.Rule()

    @After
    fun signOut() = AccountFlowTest.signOut(ShadowManager.getUserBridge())

    @Test
    fun anUnfinishedUploadIsSentAgainAtTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        GDLoginLaunch().init(app)
        AccountFlowTest.register(backend.backend(), ShadowManager.getUserBridge(), "queue@example.com", "secret-1")
        // The queue is keyed by this id; save and getAll must use the same one, or the test would
        // watch an empty queue.
        val userId = PermissionHelper.getUserId()
        WorksCacheHelper.save(QueuedWork(), userId)
        // getAll is a suspend function, so each poll blocks on it. The lambda re-reads the queue
        // every time it is called.
        val queue = { runBlocking { WorksCacheHelper.getAll(userId) } }
        // The launch component is initialised only once the entry can be read back, so the later
        // emptying shows a real upload.
        Waits.until { queue().size == 1 }

        PhotoEditLaunchAfterAgree().init(app)

        Waits.until { queue().isEmpty() }
        val files = backend.backend().store().all("damfs_files")
        assertEquals(1, files.size)
        // The marker text in the record ties it to this queued work rather than to any other
        // upload.
        assertTrue(files[0].toString().contains("queued-work-content"))
    }
}

/** The work left in the queue (top level: the queue names the class by its canonical name). */
class QueuedWork : IWorksUploadBean {
    override val repositoryType = "PERSON"
    /**
     * The serialized content the upload sends; its note is the marker the test searches for.
     */
    override val uploadSerializedContent = "{\"layouts\":[],\"note\":\"queued-work-content\"}"
    override val localWorkId = "local-work-1"
    override val workId = 0L
    /**
     * Both path lists are empty, so no local file has to be uploaded or replaced by a remote URL;
     * the two replacement methods can therefore do nothing.
     */
    override val elementsLocalPaths = emptyList<String>()
    override val previewsLocalPaths = emptyList<String>()
    override val preview: Preview? = null
    override val title = "queued"
    override val workType = "image_mark"
    override val editorType = "image_mark"
    override val sourceId = 0L
    override val isAutoSave = false
    override fun replaceLocalPathWithRemoteUrls(replaceUrls: Map<String, String>) {}
    override fun updatePreviews(newPreviews: Map<String, String?>) {}
    /**
     * A new instance carries the same constant values, which is all a copy of this bean needs.
     */
    override fun clone(): IWorksUploadBean = QueuedWork()
}

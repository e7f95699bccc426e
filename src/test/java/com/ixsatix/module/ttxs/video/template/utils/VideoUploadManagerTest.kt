package com.ixsatix.module.ttxs.video.template.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixsatix.foco.account.ServicesTestApplication
import com.ixsatix.foco.account.Waits
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.foundations.sdk.json.StringSafetyChecker
import com.ixsatix.module.tools.base.video.entity.VideoUploadEntity
import com.ixsatix.module.ttxs.video.template.api.VideoTemplateService
import com.ixsatix.module.ttxs.video.template.launch.VideoTemplateLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.LocalBackend
import java.io.File

/**
 * Job 52: an upload that an earlier run stored (submitUpload) is resumed when the app starts
 * (VideoTemplateLaunch -> VideoEditConfig.init -> scheduleRetry): cover and video go to the
 * upload server and the work on the local backend is updated with them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ServicesTestApplication::class)
class VideoUploadManagerTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    @Test
    fun storedUploadIsResumedAtStartAndUpdatesTheWork() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val dir = File(app.filesDir, "work").apply { mkdirs() }
        val cover = File(dir, "cover.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val video = File(dir, "work.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        var workId = 0L
        VideoTemplateService.getInstance().createWork(7, VideoUploadManager.createWorkContent())
            .subscribe({ workId = it.id }, Throwable::printStackTrace)
        Waits.until { workId != 0L }
        PreferenceStore.init(app)
        PreferenceStore.putString("video_template_work_uploads", StringSafetyChecker.getInstance()
            .toJson(listOf(VideoUploadEntity("", video.path, cover.path, 7, 1003, workId))))

        VideoTemplateLaunch().init(app)

        val works = backend.backend().store()
        Waits.until { works.get("works", workId).has("preview") }
        val preview = works.get("works", workId).getAsJsonObject("preview")
        assertTrue(preview.get("video").asString.endsWith("work.mp4"))
        assertTrue(preview.get("url").asString.endsWith("cover.png"))
        assertEquals(1003, works.get("works", workId).get("source_id").asInt)
        // The finished record is dropped, so the next start sends nothing again.
        Waits.until { PreferenceStore.getString3("video_template_work_uploads", null) == "[]" }
    }
}

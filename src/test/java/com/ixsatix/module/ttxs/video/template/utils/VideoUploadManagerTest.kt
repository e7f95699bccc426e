package com.ixsatix.module.ttxs.video.template.utils

import android.app.Application
import com.ixsatix.foco.account.ServicesTestApplication
import com.ixsatix.foco.account.Waits
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.module.tools.base.video.entity.VideoUploadEntity
import com.ixsatix.module.ttxs.video.template.launch.VideoTemplateLaunch
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.LocalBackend
import java.io.File

/**
 * The uploads that an earlier run stored (submitUpload) are taken up again when the app
 * starts (VideoTemplateLaunch -> VideoEditConfig.init -> scheduleRetry); one whose video is gone
 * can never be sent and is dropped, so it is not retried at every start.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (one more instrumented package), so VideoUploadManager reads the stored
// uploads as at a new start, whatever the tests before it in this JVM have loaded.
@Config(application = ServicesTestApplication::class, instrumentedPackages = ["com.ixsatix.module.ttxs.video.template.utils."])
class VideoUploadManagerTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    @Test
    fun storedUploadWithoutItsVideoIsDroppedAtStart() {
        val app: Application = RuntimeEnvironment.getApplication()
        val cover = File(app.filesDir, "cover.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val gone = File(app.filesDir, "gone.mp4").path
        PreferenceStore.init(app)
        PreferenceStore.putString("video_template_work_uploads", DefaultJsonHelper.getInstance()
            .toJson(listOf(VideoUploadEntity("", gone, cover.path, 7, 1003, 42))))

        VideoTemplateLaunch().init(app)

        Waits.until { PreferenceStore.getString("video_template_work_uploads", null) == "[]" }
    }
}

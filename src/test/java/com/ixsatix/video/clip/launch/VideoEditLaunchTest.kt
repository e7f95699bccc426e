package com.ixsatix.video.clip.launch

import android.content.Intent
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.EditorDrafts
import com.ixsatix.video.clip.history.model.History
import com.pelvivia.pelvivia.ui.launch.LauncherActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.LocalBackend
import java.io.File

/**
 * The launch list's VideoEditLaunchAfterAgree runs with the first screen and sets up the editor's
 * storage: a folder left under the drafts' storage without a draft is removed, a draft's folder stays.
 */
@RunWith(RobolectricTestRunner::class)
class VideoEditLaunchTest {

    @get:Rule
    val backend = LocalBackend.Rule()

    @Test
    fun startClearsFoldersOfNoDraft() {
        val kept = EditorDrafts.folder("launch-kept")
        History.create("launch-kept", kept, listOf(EditorDrafts.png(File(kept, "clip.png")).path)).save()
        val stale = File(VideoClipStorage.localHistoryDir, "launch-stale").apply { mkdirs() }
        File(stale, "left.txt").writeText("left")

        Robolectric.buildActivity(LauncherActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()

        EditorDrafts.until(15_000) { !stale.exists() }
        assertTrue(File(kept, "clip.png").exists())
    }
}

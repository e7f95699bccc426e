package com.ixsatix.video.clip.edit.service

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A downloaded material archive (music, effect, font packs) is unpacked beside itself once, and
 * the editor then works with the folder; any other file is used as it is.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun materialArchiveIsUnpackedOnceIntoItsFolder() = runBlocking {
        val zip = File(tmp.root, "beat_01.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("music.mp3"))
            it.write(byteArrayOf(1, 2, 3))
            it.closeEntry()
        }

        val dir = File(DownloadService.unzipFileIfNeed(zip.absolutePath))

        assertEquals(File(tmp.root, "beat_01"), dir)
        assertEquals(3L, File(dir, "music.mp3").length())
        // a second call finds the folder and does not unpack again
        File(dir, "music.mp3").delete()
        assertEquals(dir.absolutePath, DownloadService.unzipFileIfNeed(zip.absolutePath))
        assertTrue(!File(dir, "music.mp3").exists())

        val mp3 = File(tmp.root, "voice.mp3").apply { writeBytes(byteArrayOf(1)) }
        assertEquals(mp3.absolutePath, DownloadService.unzipFileIfNeed(mp3.absolutePath))
    }
}

/*
 * Reads the device's images for the template picker. loadAlbums groups them into albums on a
 * worker thread (the all-images album first, as FolderGrouper orders them) and hands the list to
 * the callback there. The all-images album comes without files of its own: loadAllMedia reads
 * those, so that the first tab shows every image once, with photos taken in the picker added to
 * the album itself.
 */
package com.ixsatix.focoimagepicker.picker.viewModel

import android.content.Context
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.task.TaskExecutor
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.imagepicker.data.MediaItem
import com.ixsatix.module.imagepicker.data.RecognizeResult
import com.ixsatix.module.imagepicker.loader.media.FolderGrouper
import com.ixsatix.module.imagepicker.loader.media.ImageLoader

class MediaLoader {

    fun loadAlbums(context: Context, callback: (List<RecognizeResult>) -> Unit) {
        val appContext = context.applicationContext
        TaskExecutor.getInstance().execute("MediaLoader", "focoImagePicker", Runnable {
            val folders = FolderGrouper.groupImages(appContext, loadImages(appContext))
            callback(folders.map { folder ->
                val files = if (folder.id == -1) arrayListOf() else ArrayList(folder.items.map { toMediaFile(it) })
                RecognizeResult(folder.name, files)
            })
        }, true)
    }

    fun loadAllMedia(): ArrayList<MediaFile> {
        val context = IxsatixApplication.getContext()
        return ArrayList(loadImages(context).map { toMediaFile(it) })
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadImages(context: Context): ArrayList<MediaItem> =
        ImageLoader(context, false).load() as ArrayList<MediaItem>

    private fun toMediaFile(item: MediaItem) = MediaFile().apply {
        path = item.path
        timestamp = item.dateModified
        folderId = item.bucketId ?: 0
        folderName = item.bucketName
    }
}

/*
 * Routes callers into the video editor. One path lets the user pick media in a gallery, creates a
 * History with its own cache folder and opens EditActivity. The other reopens a saved History.
 * Every launch goes through start, which prepares the media SDK off the main thread and then
 * starts EditActivity on the main thread. A History is saved to EditDatabase only after a
 * successful launch, and a failed launch deletes its cache folder. The tab number is passed as
 * tab_selected to choose where the editor opens.
 */
package com.ixsatix.video.clip.base

import android.app.Activity
import android.content.Intent
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.EditDatabase
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.extension.openMultiChooseGallery
import com.ixsatix.video.clip.history.EditHistoryActivity
import com.ixsatix.video.clip.history.model.History
import java.io.File
import java.io.Serializable
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OpenVideoEditManager {

    @JvmStatic
    fun openEditor(activity: Activity) {
        // Shows the history list when saved edits exist; otherwise it opens the gallery picker on
        // tab 0.
        openEditorOrHistory(activity)
    }

    @JvmStatic
    fun openEditor(activity: Activity, selectedTab: Int) {
        openMarkVideoEditActivity(activity, tab = selectedTab)
    }

    @JvmStatic
    fun openVideoEditActivityUseHistory(activity: Activity, history: History, model: EditModel) {
        // An exception from isValid, from toJson or from the call to start falls through to the
        // cleanup below.
        try {
            if (model.isValid()) {
                history.content = model.toJson()
                // The history is saved again only if the editor launched, but the current activity
                // is finished in both cases.
                start(activity, history, 6) {
                    if (it) {
                        EditDatabase.instance.historyDao.save(history)
                    }
                    activity.finish()
                }
                // Returning here skips the cleanup, which is only for an invalid model or a thrown
                // exception.
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The unusable history is removed from disk and from the database, and then a fresh edit
        // opens on tab 6 through the picker.
        history.cacheDir.deleteRecursively()
        EditDatabase.instance.historyDao.delete(history.id)
        openEditor(activity, 6)
    }

    @JvmStatic
    fun openEditorWithUrl(activity: Activity, url: String) {
        // Opens tab 16 and passes the url through the routing map.
        openMarkVideoEditActivity(activity, tab = 16, isTemplateFrom = false, parameterMap = mapOf("url" to url))
    }

    @JvmStatic
    fun openMarkVideoEditActivity(
        activity: Activity,
        selectedVideos: ArrayList<String>? = null,
        tab: Int = 0,
        isTemplateFrom: Boolean = false,
        parameterMap: Map<String, Any>? = null,
    ) {
        // A random id names both the History and its cache folder under localHistoryDir, so each
        // new edit gets its own folder.
        val editId = UUID.randomUUID().toString()
        val cacheDir = File(VideoClipStorage.localHistoryDir, editId)
        // A null cause means picking succeeded, and any other cause only shows the import error
        // toast. The picker activity, not the caller, launches the editor and is finished
        // afterwards.
        activity.openMultiChooseGallery(cacheDir, selectedPaths = selectedVideos) { pickerActivity, selectPaths, cause ->
            if (cause == null) {
                try {
                    val history = History.create(editId, cacheDir, selectPaths)
                    start(pickerActivity, history, tab, isTemplateFrom, parameterMap,) { launched ->
                        if (launched) {
                            EditDatabase.instance.historyDao.save(history)
                            pickerActivity.finish()
                        } else {
                            // The launch failed, so the cache folder is deleted and the History is
                            // never saved.
                            history.cacheDir.deleteRecursively()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast(R.string.video_import_error)
                }
            } else {
                showToast(R.string.video_import_error)
            }
        }
    }

    @JvmStatic
    fun openFunctionEditor(activity: Activity, function: String) {
        // Opens tab 17 and passes the function name through the routing map.
        openMarkVideoEditActivity(activity, tab = 17, parameterMap = mapOf("function" to function))
    }

    @JvmStatic
    fun openEditorAt(activity: Activity, tabIndex: Int) {
        openMarkVideoEditActivity(activity, tab = tabIndex)
    }

    private fun openEditHistory(activity: Activity) {
        activity.startActivity(Intent(activity, EditHistoryActivity::class.java))
    }

    @JvmStatic
    fun openEditorOrHistory(activity: Activity, tabIndex: Int = 0) {
        // Reads all stored histories on the calling thread to check whether any exist.
        if (EditDatabase.instance.historyDao.all.isEmpty()) {
            openMarkVideoEditActivity(activity, tab = tabIndex)
        } else {
            openEditHistory(activity)
        }
    }

    private fun start(
        activity: Activity,
        history: History,
        tab: Int,
        isTemplateFrom: Boolean = false,
        parameterMap: Map<String, Any>? = null,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        // GlobalScope is not tied to the activity, so the job keeps running even if the activity
        // is gone before prepareXMedia returns.
        GlobalScope.launch {
            val requested = VideoClipStorage.prepareXMedia()
            // False means the media SDK could not be prepared, so the editor is not opened and the
            // callback receives false.
            if (requested) {
                withContext(Dispatchers.Main) {
                    activity.startActivity(Intent(activity, EditActivity::class.java).apply {
                        putExtra("history_id", history.id)
                        putExtra("tab_selected", tab)
                        if (parameterMap != null) {
                            // The map is wrapped in SerializableMapData so it can go into the
                            // intent as a single Serializable extra.
                            putExtra("routing_parameter", SerializableMapData(parameterMap))
                        }
                        putExtra("is_template_from", isTemplateFrom)
                    })
                    callback?.invoke(true)
                }
            } else {
                withContext(Dispatchers.Main) {
                    showToast(R.string.video_load_sdk_failed)
                    callback?.invoke(false)
                }
            }
        }
    }

    class SerializableMapData(var map: Map<String, Any>) : Serializable
}

/*
 * Keeps the list of local audio files the user has added and stores their paths under
 * key_local_music in SdkStore. loadLocal reads the stored paths off the main thread. On its first
 * run it also pulls in older local_audio_ files from the data directory. It then publishes the
 * result through setEntities, which updates the plain list and the LiveData together.
 * mergeEntities puts new entries ahead of the surviving old ones and writes the merged path list
 * back to storage.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.edit.fileNameWithoutExtension
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.model.CmsPreview
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.sdk.SdkStore
import com.valdelix.util.GDMediaUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditLocalAudioViewModel(
    private val parent: EditViewModel
) {

    /**
     * A plain copy for synchronous reads. It stays in step with the LiveData only because both are
     * set in setEntities.
     */
    private var entities: List<CmsEntity> = mutableListOf()
    private val entitiesLiveData = MutableLiveData<List<CmsEntity>>().apply {
        value = emptyList()
    }

    fun getEntities() = entities

    fun getEntitiesLiveData() = entitiesLiveData

    /**
     * Runs in the parent's viewModelScope, so it is cancelled along with the EditViewModel. Disk
     * work happens on IO, and the result comes back on the scope's main dispatcher, which
     * setEntities needs because it sets LiveData.value.
     */
    fun loadLocal() {
        parent.viewModelScope.launch {
            setEntities(
                withContext(Dispatchers.IO) {
                    collectLocalEntities().toList()
                }
            )
        }
    }

    /**
     * Must run on the main thread, because assigning LiveData.value is only allowed there.
     */
    fun setEntities(value: List<CmsEntity>) {
        entities = value
        entitiesLiveData.value = value
    }

    //将本地音乐放在单独的文件，key_local_music
    private fun collectLocalEntities(): List<CmsEntity> {
        val oldTypePaths = SdkStore.getStringList("key_local_music")
        val mergeDone = SdkStore.getBoolean("merge_old_data")
        // While merge_old_data is unset, files in Config.dataDir whose base names start with
        // local_audio_ are added once. The flag is set right away, so later loads skip the scan.
        val paths = oldTypePaths + if (!mergeDone) {
            // one-time migration of audio files saved in the data directory
            val filePaths = FileUtils.listFiles(Config.dataDir)
                ?.filter { it.path.fileNameWithoutExtension.startsWith("local_audio_") }
                ?.mapNotNull { it.path }
                ?: emptyList()
            SdkStore.putBoolean("merge_old_data", true)
            filePaths
        } else {
            emptyList()
        }
        // Duplicates and missing files are dropped only from the returned entries. Each surviving
        // path is turned into an entity by createEntity.
        val result = paths.distinct().filter { path ->
            File(path).exists()
        }.map { path ->
            createEntity(File(path))
        }
        // Only on the migration run is the stored list rewritten, and then with the full combined
        // paths. On later runs the stored list is left as it was, even if some files have gone.
        if (!mergeDone) {
            SdkStore.putStringList("key_local_music", paths)
        }
        return result
    }

    companion object {
        fun createEntity(file: File): CmsEntity {
            // The raw media duration is divided by 1000 before it becomes the preview duration.
            val duration = GDMediaUtil.getMediaDuration(file.absolutePath) / 1000
            return CmsEntity(
                title = file.path.fileNameWithoutExtension.replace("local_audio_", ""),
                preview = CmsPreview(duration = duration)
            ).apply {
                // The entity is marked as already loaded, with its absolute path as the source.
                status = CmsStatus.Loaded(CmsModel.CmsModelSource(0L, file.absolutePath))
            }
        }
    }

    // 合并编辑动作
    fun mergeEntities(newDataList: List<CmsEntity>) {
        // New entries come first, in the order given.
        val addList = mutableListOf<CmsEntity>().apply { addAll(newDataList) }
        // An old entry is kept only when no new entry has both the same title and the same loaded
        // source. For example, old [A:/a] merged with new [A:/a, B:/b] gives [A, B].
        entities.forEach { oldData ->
            var add = true
            newDataList.forEach { newData ->
                val oldFilePath = (oldData.status as? CmsStatus.Loaded)?.model?.source
                val newFilePath = (newData.status as? CmsStatus.Loaded)?.model?.source
                if (oldData.title == newData.title && oldFilePath == newFilePath) {
                    add = false
                }
            }
            if (add) {
                addList.add(oldData)
            }
        }
        // Entries that are not Loaded have no source. They are left out of the stored paths but
        // still appear in the published list.
        val cmsPathList = addList.mapNotNull {
            (it.status as? CmsStatus.Loaded)?.model?.source
        }
        SdkStore.putStringList("key_local_music", cmsPathList)
        setEntities(addList)
    }

}

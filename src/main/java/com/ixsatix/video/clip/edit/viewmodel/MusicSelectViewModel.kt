/*
 * Holds the state behind picking background music and sound effects while editing: two tabbed
 * catalogs fetched through CmsLoader, a list of local audio files, and a one-at-a-time download
 * queue. Catalog loads and downloads are RxJava streams that work on the io scheduler and write
 * results to LiveData on the main thread. Local files live in PreferenceStore as a list of paths,
 * read once at construction and rewritten by updateLocalItems. Every setter that assigns a
 * LiveData value must run on the main thread.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CachedResource.MediaResource
import com.ixsatix.video.clip.edit.service.CmsLoader
import com.ixsatix.video.clip.old.utils.MediaUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Not an androidx ViewModel itself; its coroutines run in the given editViewModel's
 * viewModelScope, so they stop when that scope is cancelled.
 */
class MusicSelectViewModel(private val editViewModel: EditViewModel) {
    val musicLoadingState: MutableLiveData<Boolean> = MutableLiveData()
    val musicStatus: MutableLiveData<Status> by lazy {
        MutableLiveData(Status.Idle)
    }
    /**
     * First holds the tabs and second holds lists of entities; starts as a pair of empty lists so
     * observers never see null.
     */
    val musicTabsData: MutableLiveData<Pair<List<CmsTab>, List<List<CmsEntity>>>> by lazy {
        MutableLiveData(Pair(emptyList(), emptyList()))
    }
    val localItems: MutableLiveData<List<CmsEntity>> = MutableLiveData(emptyList())
    val itemChanged: MutableLiveData<CmsEntity> = MutableLiveData()

    val soundLoadingState: MutableLiveData<Boolean> = MutableLiveData()
    val soundStatus: MutableLiveData<Status> by lazy {
        MutableLiveData(Status.Idle)
    }
    val soundTabsData: MutableLiveData<Pair<List<CmsTab>, List<List<CmsEntity>>>> by lazy {
        MutableLiveData(Pair(emptyList(), emptyList()))
    }
    val currentEntityData: MutableLiveData<CmsEntity?> = MutableLiveData()

    /**
     * These getters read the current LiveData value and fall back to empty lists, so they are safe
     * to flatten before any load finishes.
     */
    val musicTabItems get() = musicTabsData.value?.second ?: emptyList()
    val soundTabItems get() = soundTabsData.value?.second ?: emptyList()
    val musicTabs get() = musicTabsData.value?.first ?: emptyList()
    val soundTabs get() = soundTabsData.value?.first ?: emptyList()

    private val cmsService = CmsLoader()
    private var musicDisposable: Disposable? = null
    private var soundDisposable: Disposable? = null

    /**
     * Newest requests sit at index 0; downloadingEntity is the single item in flight, and while it
     * is non-null nothing else starts.
     */
    private val downloadQueue = ArrayList<CmsEntity>()
    private var downloadingEntity: CmsEntity? = null

    var pendingEntity: CmsEntity? = null
        private set

    var currentEntity: CmsEntity? = null
        private set

    var musicLoading = false
        get() = field
        private set

    private var soundLoading = false

    /**
     * Posts to musicLoadingState only when the flag actually changes, so observers get no repeated
     * notifications.
     */
    fun setMusicLoading(borer:Boolean){
        if (musicLoading != borer){
            musicLoading = borer
            musicLoadingState.value = borer
        }
    }

    fun setSoundLoading(borer:Boolean){
        if (soundLoading != borer){
            soundLoading = borer
            soundLoadingState.value = borer
        }
    }

    /**
     * Compares with equals, so setting an equal entity again neither replaces the field nor
     * notifies currentEntityData.
     */
    fun setCurrentEntity(entity: CmsEntity?){
        if (currentEntity != entity){
            currentEntity = entity
            currentEntityData.value = currentEntity
        }
    }

    fun setPendingEntity(entity: CmsEntity?){
        pendingEntity = entity
    }

    var selectedMusic: Music? = null
        private set

    fun setSelectedMusic(music: Music?){
        this.selectedMusic = music
    }

    /**
     * Scans the persisted paths on the IO dispatcher, then assigns localItems back on the scope's
     * main dispatcher.
     */
    init {
        editViewModel.viewModelScope.launch {
            localItems.value = withContext(Dispatchers.IO) {
                scanLocalMusic()
            }
        }
    }

    /**
     * Marks the item as loading at zero progress and puts it at the front, so the latest request
     * runs next. For example, with X downloading and queue [A], adding B gives [B, A], and B
     * starts when X ends.
     */
    fun addDownload(item: CmsEntity) {
        item.status = LoadState.Loading(0f)
        itemChanged.value = item
        downloadQueue.add(0,item)
        downloadNext()
    }

    /**
     * Disposing stops any further progress or completion callbacks for this item. If it was the
     * one in flight, the slot is freed so downloadNext can start the next queued item. Removing an
     * item that is not queued has no effect on the queue.
     */
    fun removeDownload(item: CmsEntity) {
        item.disposable?.also {
            it.dispose()
        }
        item.disposable = null
        item.status = LoadState.Idle
        itemChanged.value = item
        this.downloadQueue.remove(item)
        if (downloadingEntity == item) {
            downloadingEntity = null
        }
        downloadNext()
    }

    fun reloadTabs(force: Boolean) {
        loadMusic(force)
        loadSound(force)
    }

    fun loadMusic(force: Boolean = false) {
        // Skips only when already Loaded; Idle, Loading and Error all trigger a new request.
        if (!force && musicStatus.value == Status.Loaded) {
            return
        }
        // Disposes the previous request so an older response cannot overwrite the newer one.
        musicDisposable?.also {
            it.dispose()
        }
        musicStatus.value = Status.Loading
        musicDisposable = cmsService.loadTabs("music")
            .subscribeOn(Schedulers.io())
            .doOnNext { tab ->
                // 从远程恢复之后 （发现本地可能存在的）文件
                tab.second.flatten().forEach {
                    // 重新映射文件位置
                    val model = CachedResource.parseMedia(it)
                    // Runs on the io thread before results reach the main thread; only entities
                    // whose cached file exists are marked Loaded, and the rest keep their status.
                    if (model?.cacheFile?.exists() == true) {
                        it.model = model
                        it.status = LoadState.Loaded(model)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                musicTabsData.value = it
                musicStatus.value = Status.Loaded
            }, {
                it.printStackTrace()
                musicStatus.value = Status.Error
            })
    }

    /**
     * Same flow as loadMusic, using the "sound" category with its own status and disposable.
     */
    fun loadSound(force: Boolean = false) {
        if (!force && soundStatus.value == Status.Loaded) {
            return
        }
        soundDisposable?.also {
            it.dispose()
        }
        soundStatus.value = Status.Loading
        soundDisposable = cmsService.loadTabs("sound")
            .subscribeOn(Schedulers.io())
            .doOnNext { tab ->
                // 从远程恢复之后 （发现本地可能存在的）文件
                tab.second.flatten().forEach {
                    // 重新映射文件位置
                    val model = CachedResource.parseMedia(it)
                    if (model?.cacheFile?.exists() == true) {
                        it.model = model
                        it.status = LoadState.Loaded(model)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                soundTabsData.value = it
                soundStatus.value = Status.Loaded
            }, {
                it.printStackTrace()
                soundStatus.value = Status.Error
            })
    }

    /**
     * Merges the new items with the current local ones. The new items come first, and each old
     * entry is kept only if no new item has the same title and the same cached path. For example,
     * old [a(T, p)] with new [b(T, p)] gives [b], and with new [b(T, q)] gives [b, a].
     */
    fun updateLocalItems(items: List<CmsEntity>) {
        val local = localItems.value?: return
        val all = ArrayList<CmsEntity>()
        all.addAll(items)
        local.forEach {
            val path = (it.status as? LoadState.Loaded)?.model?.cacheFilePath
            val exist = items.any { temp->
                val temPath = (temp.status as? LoadState.Loaded)?.model?.cacheFilePath
                it.title == temp.title && path == temPath
            }
            if (!exist) {
                all.add(it)
            }
        }
        localItems.value = all
        // Stores the merged list's cached paths, in order, under KEY_LOCAL_MUSIC off the main
        // thread.
        editViewModel.viewModelScope.launch(Dispatchers.IO){
            val paths = all.map {
                (it.status as LoadState.Loaded).model.cacheFilePath
            }
            PreferenceStore.putList(
                KEY_LOCAL_MUSIC, paths)
        }
    }

    /**
     * Clears the shared queue, which includes queued sound items. It disposes the per-entity
     * downloads of music entities, but their statuses are left unchanged.
     */
    private fun cancelMusicDownloads() {
        musicDisposable?.also {
            it.dispose()
        }
        musicDisposable = null
        downloadQueue.clear()
        downloadingEntity = null
        musicTabItems.flatten().forEach { entity ->
            entity.disposable?.dispose()
            entity.disposable = null
        }
    }

    /**
     * Disposes the sound tab request and per-entity sound downloads, and clears the shared queue.
     */
    private fun cancelSoundDownloads() {
        soundDisposable?.also {
            it.dispose()
        }
        soundDisposable = null
        downloadQueue.clear()
        soundTabItems.flatten().forEach { entity ->
            entity.disposable?.dispose()
            entity.disposable = null
        }
    }

    fun cancelAll() {
        cancelMusicDownloads()
        cancelSoundDownloads()
    }

    /**
     * Clears the selection state; the music loading flag and the catalogs are kept.
     */
    fun reset() {
        pendingEntity = null
        setCurrentEntity(null)
        selectedMusic = null
        setSoundLoading(false)
    }

    /**
     * Keeps only stored paths whose files still exist. It titles each entity with the file name
     * without its extension and wraps the file in a Loaded MediaResource.
     */
    private fun scanLocalMusic(): List<CmsEntity> {
        val absoluteDir = PreferenceStore.getStringList(KEY_LOCAL_MUSIC)
        val result = ArrayList<CmsEntity>()
        absoluteDir.forEach {
            if (FileUtils.fileExists(it)) {
                val name = MediaUtils.getFileNameWithoutExtension(it)
                val resource = MediaResource(0, "", File(it))
                val entity = CmsEntity(title = name)
                entity.status = LoadState.Loaded(resource)
                result.add(entity)
            }
        }
        return result
    }

    /**
     * Takes the first queued item, fetches its entity, parses the media model and streams download
     * progress. Progress updates Loading, an error sets Empty and completion sets Loaded with the
     * model. Error and completion both free the slot and chain to the next item.
     */
    private fun downloadNext() {
        if (downloadingEntity != null) {
            return
        }
        val item = downloadQueue.firstOrNull() ?: return
        downloadQueue.remove(item)
        item.disposable = cmsService.loadEntity(item.id)
            .flatMap {
                val model = CachedResource.parseMedia(it)!!
                item.model = model
                cmsService.downloadProgress(model)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                item.status = LoadState.Loading(it)
                itemChanged.value = item
            }, {
                item.status = LoadState.Empty
                itemChanged.value = item
                item.disposable = null
                downloadingEntity = null
                downloadNext()
            }, {
                item.status = LoadState.Loaded(item.model!!)
                itemChanged.value = item
                item.disposable = null
                downloadingEntity = null
                downloadNext()
            })
        // Callbacks arrive through the main thread's queue, so when this is called on the main
        // thread they run only after this assignment.
        downloadingEntity = item
    }

    /**
     * Cancels every music entity in Loading state, whether queued or in flight, since addDownload
     * marks queued items as Loading too.
     */
    fun removeDownloadingMusic() {
        musicTabItems.flatten()
            .filter {
                it.status is LoadState.Loading
            }.forEach {
                removeDownload(it)
            }
    }

    fun removeDownloadingSound() {
        soundTabItems.flatten()
            .filter {
                it.status is LoadState.Loading
            }.forEach {
                removeDownload(it)
            }
    }

    companion object {
        /**
         * Preference key for the persisted list of local audio file paths.
         */
        const val KEY_LOCAL_MUSIC = "key_local_music"
    }
}

/*
 * Sets up the video editor's shared state: storage folders, SDK settings, background start-up work
 * and a lookup of device hardware support. `init` must run first. It starts `EditModel.initialize`
 * and then the blacklist request in one IO coroutine, and returns before they finish. Their
 * results go to `XMediaLoader` and `SdkStore`, which `isBackgroundExport` reads. The object also
 * listens on the default EventBus so that re-uploaded local works update their history rows.
 */
package com.ixsatix.video.clip

import app.common.works.sync.upload.event.WorksReUploadSuccessEvent
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.PathUtils
import com.ixsatix.video.clip.db.EditDatabase
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.edit.repository.apiService
import com.ixsatix.video.clip.history.model.VideoFunctionConfig
import com.ixsatix.video.sdk.SdkStore
import com.ixsatix.xfoundation.XMediaLoader
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

object Config : CoroutineScope {

    /**
     * Resolved lazily on first use of any of the three folders below, so the application context
     * must already be available then.
     */
    private val baseDir: File by lazy {
        File(PathUtils.getStoragePath(IxsatixApplication.getContext(), "hlg_download/video_edit/"))
    }
    /**
     * Each folder is created on first access if it does not exist, so later callers can write into
     * it directly.
     */
    val dataDir: File by lazy {
        File(baseDir, "data").apply { if (!this.exists()) this.mkdirs() }
    }
    val cacheDir: File by lazy {
        File(baseDir, "cache").apply { if (!this.exists()) this.mkdirs() }
    }
    val materialsDir: File by lazy {
        File(baseDir, "materials").apply { if (!this.exists()) this.mkdirs() }
    }

    /**
     * Only `requestFunctionConfig` writes this, and it stays null until a request returns data.
     */
    var functionConfig: VideoFunctionConfig? = null
        private set

    fun init() {
        SdkStore.init()
        // `EditModel.initialize` completes before the blacklist request starts, because both run
        // in sequence in the same coroutine.
        launch {
            EditModel.initialize()
            requestDeviceBlacklist()
        }

        // An error handler that was already installed elsewhere is kept, and this one is only a
        // fallback.
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(Consumer { it.printStackTrace() })
        }

        // The check lets `init` be called more than once without registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this@Config)) {
            EventBus.getDefault().register(this@Config)
        }

    }

    /**
     * Every read builds a new SupervisorJob, so coroutines launched here share no parent job and
     * cannot be cancelled together.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO

    fun isBackgroundExport(): Boolean {
        // Returns true until the blacklist response has stored a value.
        return SdkStore.getBoolean(key = "isBackgroundExport", default = true)
    }

    /**
     * 请求设备黑名单
     */
    private suspend fun requestDeviceBlacklist() {
        withContext(Dispatchers.IO) {
            try {
                val config = apiService().getDeviceBlacklist(
                    android.os.Build.VERSION.SDK_INT,
                    android.os.Build.MODEL,
                    XMediaLoader.getVersionName(),
                    XMediaLoader.getGPURenderer()
                ).await()

                // A missing key throws `JSONException`, and the catch below handles it. Settings
                // applied before the failing key stay in effect, and those after it are skipped.
                val jsonObj = JSONObject(config).getJSONObject("config")
                XMediaLoader.setHWDecoderSupport(
                    IxsatixApplication.getApplication(),
                    jsonObj.getBoolean("hw_decoder")
                )
                XMediaLoader.setHWEncoderSupport(
                    IxsatixApplication.getApplication(),
                    jsonObj.getBoolean("hw_encoder")
                )
                jsonObj.getString("codec_info")?.let { codecInfo ->
                    XMediaLoader.setHWCodecInfo(IxsatixApplication.getApplication(), codecInfo)
                }
                SdkStore.putBoolean(
                    key = "isBackgroundExport",
                    value = jsonObj.getBoolean("bg_export_support")
                )
                Logger.log("VideoInitConfig", "requestDeviceBlacklist success")
            } catch (e: Exception) {
                Logger.log("VideoInitConfig", "requestDeviceBlacklist error", e)
            }
        }
    }

    suspend fun requestFunctionConfig() {
        // A successful result is cached. If the request fails it returns null, and the next call
        // tries again.
        if (functionConfig == null) {
            functionConfig = withContext(Dispatchers.IO) {
                try {
                    apiService().functionConfigCall().execute()?.data
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    /**
     * 收到本地作品重传成功的事件后，
     * 将对应的历史记录更新为云端id和仓库类型
     */
    @Subscribe
    fun onWorksReUploadSuccessEvent(event: WorksReUploadSuccessEvent) {
        // Both ids are required, so an event that lacks either one is ignored.
        val localWorkId = event.work.localWorkId ?: return
        val workId = event.work.id ?: return
        val repoType = event.work.repositoryType
        // If no history row has this local id, nothing changes. With the default `@Subscribe` mode
        // this database write runs on the thread that posted the event.
        EditDatabase.instance().historyDao.findByRefId(localWorkId)?.let {
            it.workId = workId.toLong()
            // 草稿为 6，其余为 1
            it.repoType = if (repoType == "DRAFT") 6 else 1
            it.updateTime = System.currentTimeMillis()
            it.save()
        }
    }
}

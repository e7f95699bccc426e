/*
 * Lays out the video-editing folders and starts the media SDK. Each folder is a lazy property
 * under rootDir, created on first access. initialize runs a background coroutine that loads the
 * SDK, requests codec support, touches EditModel.jsonAdapter and prunes orphaned history folders.
 * Meanwhile it installs a fallback RxJava error handler and schedules uploads at once.
 */
package com.ixsatix.video.clip

import android.os.Build
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.foundations.sdk.core.StoragePaths
import com.ixsatix.module.tools.base.xtext.XTextManager
import com.ixsatix.video.clip.edit.EditDatabase
import com.ixsatix.video.clip.edit.base.api
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.edit.service.VideoUploadManager
import com.ixsatix.xfoundation.XDeviceConfig
import com.ixsatix.xfoundation.XMediaLoader
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 存储管理
 */
object VideoClipStorage {
  /**
   * 编辑存储路径
   */
  val rootDir: File by lazy {
    // Only the path is built here; mkdirs on any child folder below also creates this one.
    File(StoragePaths.getExternalFilePath(IxsatixApplication.getContext(), "hlg_download/video_edit/"))
  }

  /**
   * 本地编辑历史目录
   */
  val localHistoryDir: File by lazy {
    // Created on first read; if mkdirs fails the File is still returned and later writes to it
    // fail.
    File(rootDir, "local_history").apply {
      if (!exists()) {
        mkdirs()
      }
    }
  }

  /**
   * 音频目录
   */
  val audioDir: File by lazy {
    File(rootDir, "audio").apply {
      if (!exists()) {
        mkdirs()
      }
    }
  }

  /**
   * 素材目录
   */
  val materialDir: File by lazy {
    File(rootDir, "material").apply {
      if (!exists()) {
        mkdirs()
      }
    }
  }

  /**
   * 素材JSON目录
   */
  val materialJsonDir: File by lazy {
    File(rootDir, "materialJson").apply {
      if (!exists()) {
        mkdirs()
      }
    }
  }

  /**
   * 视频缩略图
   */
  val thumbsDir: File by lazy {
    File(rootDir, "thumbs").apply {
      if (!exists()) {
        mkdirs()
      }
    }
  }

  /**
   * 视频断点目录
   */
  val checkpointsDir: File by lazy {
    File(rootDir, "checkpoints").apply {
      if (!exists()) {
        mkdirs()
      }
    }
  }

  /**
   * 识别结果目录
   */
  val recognitionDir: File by lazy {
    File(rootDir, "recognition").apply {
      if (!exists()) {
        mkdirs()
      }
    }
  }

  /**
   * 临时目录
   */
  val tempDir: File by lazy {
    File(rootDir, "temp").apply {
      if (!exists()) {
        mkdirs()
      }
    }
  }

  /**
   * 音频波形缓存目录
   */
  val audioWaveCacheDir: File by lazy {
    File(rootDir, "audio_wave_cache").apply {
      if (!exists()) {
        mkdirs()
      }
    }
  }

  /**
   * 删除数据库中已无历史记录对应的目录
   */
  private fun deleteStaleCacheDirs() {
    try {
      // A null from listFiles skips cleanup; a folder is stale when no history row's cacheDir has
      // the same absolute path.
      localHistoryDir.listFiles()?.let { files ->
        val staleCacheDirs = files.map { it.absolutePath }
          .minus(
            EditDatabase.instance.historyDao.all
              .map { it.cacheDir.absolutePath }
              .toSet()
          )
        for (cacheDirPath in staleCacheDirs) {
          val cacheDir = File(cacheDirPath)
          if (cacheDir.isDirectory) {
            cacheDir.deleteRecursively()
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Bridges the XTextManager callback into a suspend call; the caller stays suspended until
   * onComplete runs.
   */
  private suspend fun setupXMediaPaths() = suspendCoroutine<Unit> { continuation ->
    XTextManager.getInstance().init(object : XTextManager.InitCallback {
      override fun onComplete(call: XTextManager.XTextPaths) {
        XMediaLoader.setICUDataPath(IxsatixApplication.getApplication(), call.icuDataPath)
        XMediaLoader.setTextFontPath(IxsatixApplication.getApplication(), call.fontDir)
        continuation.resume(Unit)
      }
    })
  }

  /**
   * 加载媒体SDK资源
   */
  suspend fun prepareXMedia(): Boolean {
    // Native libraries load on the IO dispatcher; a failed load returns false before any paths or
    // assets are touched.
    val loaded = withContext(Dispatchers.IO) {
      XMediaLoader.loadLibrary(XMediaLoader.Mode.ALL)
    }
    if (!loaded) {
      return false
    }
    val application = IxsatixApplication.getApplication()
    // Font and ICU paths must be set before loadAssets, so this waits for the callback first.
    setupXMediaPaths()
    return XMediaLoader.loadAssets(application)
  }

  /**
   * 发送硬件编解码请求
   */
  private fun sendDeviceConfigRequest() {
    val blocking = api.getDeviceBlacklist(Build.VERSION.SDK_INT,
      Build.MODEL,
      XMediaLoader.getVersionName())
    blocking.subscribeOn(Schedulers.io())
      .subscribe(
        Consumer<String> {
          try {
            // getJSONObject and getBoolean throw when a key is missing or mistyped; the catch then
            // leaves both XDeviceConfig flags unchanged.
            val jsonObject = JSONObject(it).getJSONObject("config")
            val hwDecoder = jsonObject.getBoolean("hw_decoder")
            val hwEncoder = jsonObject.getBoolean("hw_encoder")
            XDeviceConfig.setHWDecoderSupport(hwDecoder)
            XDeviceConfig.setHWEncoderSupport(hwEncoder)
          } catch (e: Exception) {
            e.printStackTrace()
          }
        },
        Consumer<Throwable> {
          it.printStackTrace()
        }
      )
  }

  fun initialize() {
    PreferenceStore.init(IxsatixApplication.getApplication())
    // Steps run in order on Dispatchers.Default; prepareXMedia's result is not checked, so the
    // codec request and cleanup still run when loading fails.
    GlobalScope.launch {
      prepareXMedia()
      sendDeviceConfigRequest()
      // Read only for the side effect of initializing it; the value is discarded.
      EditModel.jsonAdapter
      deleteStaleCacheDirs()
    }
    // Keeps any handler already installed; otherwise errors RxJava cannot deliver are only
    // printed.
    if (RxJavaPlugins.getErrorHandler() == null) {
      RxJavaPlugins.setErrorHandler(object : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
          throwable.printStackTrace()
        }
      })
    }
    // Called right after launch returns, without waiting for the background setup.
    VideoUploadManager.scheduleUploads()
  }

}

/*
 * Sets up the video editing stack. init records the Application, creates the working directories
 * when both storage permissions are granted, and starts the media SDK on an IO coroutine. loadSDK
 * is a separate suspend path with three steps in order: it loads the native libraries on IO, waits
 * for XTextManager to report text paths, then loads assets. It returns false as soon as the
 * library load fails. clear removes only the cache directory and leaves the parent directory in
 * place.
 */
package com.ixsatix.videokit

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.lsize.ShadowXMediaLoader
import com.ixsatix.module.tools.base.xtext.XTextManager
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig
import com.ixsatix.xfoundation.XMediaLoader
import com.valdelix.GDMediaSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object VideoKit {

    private var application: Application? = null

    @JvmStatic
    fun getApplication(): Application? {
        return application
    }

    @JvmStatic
    fun init(application: Application) {
        // A repeat call with the same Application does nothing, so the SDK starts once per
        // instance, while a different Application reruns the whole setup.
        if (this.application === application) {
            return
        }
        this.application = application
        // If either permission is missing, the directories are not created here, but the SDK init
        // below still runs.
        if (ActivityCompat.checkSelfPermission(application, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            makeDirs()
        }
        // The media SDK is initialised off the calling thread
        GlobalScope.launch(Dispatchers.IO) {
            GDMediaSDK.init(application, VideoEditConfig.baseDir, false, null)
        }
    }

    @JvmStatic
    fun clear(){
        deleteDirs()
    }

    private fun makeDirs() {
        FileUtils.ensureDirExists(VideoEditConfig.gdVideoKitDir)
        FileUtils.ensureDirExists(VideoEditConfig.gdVideoKitCacheDir)
    }

    private fun deleteDirs() {
        FileUtils.deleteByPath(VideoEditConfig.gdVideoKitCacheDir)
    }

    suspend fun loadSDK(): Boolean {
        var result = withContext(Dispatchers.IO) {
            return@withContext XMediaLoader.loadLibrary(XMediaLoader.Mode.ALL)
        }

        if (!result) {
            return false
        }

        val application = IxsatixApplication.getApplication()
        setSdkFontPath()
        // Asset loading runs on the caller's dispatcher, after the ICU and font paths are set.
        return ShadowXMediaLoader.loadAssets(application)
    }

    private suspend fun setSdkFontPath() {
        // Suspends until XTextManager calls onComplete; if it never does, loadSDK never returns.
        // The ICU data and font paths are set before the assets load.
        suspendCoroutine<Unit> {
            XTextManager.getInstance().init(object : XTextManager.InitCallback {
                override fun onComplete(call: XTextManager.XTextPaths) {
                    XMediaLoader.setICUDataPath(IxsatixApplication.getApplication(), call.icuDataPath)
                    XMediaLoader.setTextFontPath(IxsatixApplication.getApplication(), call.fontDir)
                    it.resume(Unit)
                }
            })
        }
    }
}

/*
 * Shows a panel for sending audio files to the app over the local Wi-Fi network. Once location
 * permission is granted, it starts WifiService on Config.dataDir and shows the network name and
 * address. Wi-Fi state changes come from a broadcast receiver, registered only while the fragment
 * is resumed, and file-rename events come through EventBus between onViewCreated and
 * onDestroyView. A rename event moves the received file to a prefixed name inside the data
 * directory, records it in WifiImportManager and the imported-audio list, and then closes the
 * panel.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.Manifest
import android.annotation.SuppressLint
import android.content.IntentFilter
import android.net.NetworkInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.view.base.BaseVideoLazyFragment
import com.ixsatix.video.clip.edit.view.base.FragmentConfigHelper
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditLocalAudioViewModel
import com.ixsatix.video.clip.music.wifiimport.event.FileRenameEvent
import com.ixsatix.video.clip.music.wifiimport.WifiConnectChangedReceiver
import com.ixsatix.video.clip.music.wifiimport.WifiImportManager
import com.ixsatix.video.clip.music.wifiimport.WifiService
import com.ixsatix.video.databinding.FragmentAudioWifiImportBinding
import com.ixsatix.module.common.event.wifi.WifiConnectChangeEvent
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class EditAudioWIFIImportFragment :
    BaseVideoLazyFragment<EditViewModel, FragmentAudioWifiImportBinding>(R.layout.fragment_audio_wifi_import) {

    companion object {
        const val TAG = "EditAudioWIFIImportFragment"
        fun newInstance(): EditAudioWIFIImportFragment {
            return EditAudioWIFIImportFragment().apply {
                FragmentConfigHelper.setConfig(this, VideoFragmentCommonConfig().apply {
                    data = VideoFragmentConfig.Data().apply {
                        showToolBar = true
                        pinned = true
                    }
                })
            }
        }
    }

    /**
     * One receiver instance is reused, so onPause unregisters the same object that onResume
     * registered.
     */
    private val wifiConnectChangedReceiver: WifiConnectChangedReceiver by lazy {
        WifiConnectChangedReceiver()
    }

    override fun onLoadData() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    /**
     * Unsubscribes and stops the service before the base teardown, so no event reaches this
     * fragment after its view is gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        stopWifi()
        super.onDestroyView()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap anywhere on the root view closes the panel, not only on the close button.
        view.setOnClickListener {
            dismiss()
        }
        binding.closedTv.setOnClickListener {
            dismiss()
        }
        // Copies whatever the address label shows, which is still its layout text if initWifiUi
        // has not filled it yet.
        binding.ipCopyTv.setOnClickListener {
            StringUtils.copyToClipboard(
                context,
                binding.wifiIpTv.text.toString()
            )
            ToastUtils.showShort(R.string.copy_success)
        }

        // The service starts only if permission is granted. If it is denied, nothing starts, but
        // later Wi-Fi events can still fill the labels through checkWifiState.
        RxPermissions(this@EditAudioWIFIImportFragment)
            .request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe {
                if (it) {
                    startWifi()
                }
            }

        EventBus.getDefault().register(this)
    }

    /**
     * Registration in onResume and removal in onPause pair every unregisterReceiver call with an
     * earlier register.
     */
    override fun onPause() {
        super.onPause()
        unregisterWifiConnectChangedReceiver()
    }

    override fun onResume() {
        super.onResume()
        registerWifiConnectChangedReceiver()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(wifiConnectChangeEvent: WifiConnectChangeEvent) {
        checkWifiState(wifiConnectChangeEvent.state)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FileRenameEvent) {
        // The received file gets a prefix in the same directory, e.g. "song.mp3" becomes
        // "local_audio_song.mp3".
        val newFile = File(Config.dataDir, "local_audio_" + event.fileName)
        val originFile = File(Config.dataDir, event.fileName)
        // Both canonical paths must stay under dataDir. A name such as "../x.mp3" resolves outside
        // it, so the panel closes with nothing moved.
        if (!isInDataDir(originFile) || !isInDataDir(newFile)) {
            dismiss()
            return
        }
        // The rename result is ignored; success is judged below by whether the new file exists.
        originFile.renameTo(newFile)

        if (newFile.exists()) {
            WifiImportManager.getInstance().addFile(newFile.absolutePath)

            val entity = EditLocalAudioViewModel.fromFile(newFile)
            viewModel.getLocalAudioEntities().getImportedAudios().add(listOf(entity))

            val msg = resources.getString(R.string.video_music_import_success)
            ToastUtils.showShort(msg)
        }

        // The panel closes after every rename event, whether or not the import succeeded.
        dismiss()
    }

    private fun isInDataDir(file: File): Boolean {
        val basePath = Config.dataDir.canonicalPath
        // The trailing separator stops a sibling such as "/data/app2" from matching the base
        // "/data/app".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    private fun checkWifiState(state: NetworkInfo.State) {
        // The labels refresh only while Wi-Fi is connected or connecting and an IP is available.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            if (!TextUtils.isEmpty(NetworkUtils.getWifiIp(context))) {
                initWifiUi()
            }
        }
    }

    private fun dismiss() {
        // This does nothing when the fragment is no longer attached to an activity.
        activity?.run {
            supportFragmentManager.beginTransaction().remove(this@EditAudioWIFIImportFragment).commit()
        }
    }

    private fun initWifiUi() {
        val wifiName: String = NetworkUtils.getWifiName(context)
        val wifiIp: String = NetworkUtils.getWifiIp(context)
        if (!TextUtils.isEmpty(wifiIp)) {
            // Labels are left unchanged when the reported IP equals the unknown-Wi-Fi text.
            if (!StringUtils.isEqual(wifiIp, context?.getString(R.string.video_music_unknown_wifi))) {
                binding.wifiNameTv.text = context?.resources?.getString(R.string.video_music_wifi_import_current_wifi) + "：" + wifiName
                // The http_address format is filled with the IP and the fixed number 12345.
                binding.wifiIpTv.text = context?.getString(R.string.http_address).orEmpty().format(wifiIp, 12345)
            }
        }
    }

    private fun registerWifiConnectChangedReceiver() {
        val filter = IntentFilter("android.net.wifi.STATE_CHANGE")
        context?.registerReceiver(wifiConnectChangedReceiver, filter)
    }

    private fun startWifi() {
        val folder = Config.dataDir.absolutePath
        WifiService.start(context, folder)
        initWifiUi()
    }

    private fun stopWifi() {
        WifiService.stop(context)
    }

    private fun unregisterWifiConnectChangedReceiver() {
        context?.unregisterReceiver(wifiConnectChangedReceiver)
    }
}

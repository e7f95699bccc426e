/*
 * Shows the local audio library inside a music panel and lets the user grow it in three ways: by
 * copying audio files picked in an import screen, by extracting the audio track from a chosen
 * video, or by opening a computer-sync fragment. Entries can also be removed through a manage
 * screen. Every change goes through the shared localAudioViewModel, and the observer on its
 * entitiesLiveData rebuilds the list and toggles the empty view, title and manage button. Playback
 * of a pending music selection starts shortly after onResume and pauses on onPause, never past the
 * selection's end.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.launch
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.common.dialog.CirclePercentLoadingDialog
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.base.openSingleVideoChooseGallery
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.service.MediaService
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.panel.music.adapter.EditBaseAudioAdapter
import com.ixsatix.video.clip.edit.view.panel.music.adapter.EditMusicAdapter
import com.ixsatix.video.clip.edit.viewmodel.panel.EditLocalAudioViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditMusicViewModel
import com.ixsatix.video.clip.music.EditImportLocalAudioActivity
import com.ixsatix.video.clip.music.EditMangerLocalAudioActivity
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditLocalAudioBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditLocalAudioFragment :
    EditBaseAudioFragment<FragmentEditLocalAudioBinding>(R.layout.fragment_edit_local_audio) {

    companion object {

        const val TAG = "EditLocalAudioFragment"

        /**
         * Builds a fullscreen, unpinned panel config and attaches it through PanelNavigator. The
         * playback time is stored in the arguments under the key "currentTime".
         */
        fun newInstance(currentTime: Long): EditLocalAudioFragment {
            val config = VideoFragmentCommonConfig().apply {
                data = VideoFragmentConfig.Data().apply {
                    fullscreen = true
                    pinned = false
                }
            }
            return EditLocalAudioFragment().apply {
                arguments = Bundle().apply {
                    putLong("currentTime", currentTime)
                }
                PanelNavigator.FragmentConfigHelper.attachConfig(this, config)
            }
        }

    }

    /**
     * On RESULT_OK this returns the "selectedMusicPathList" extra of the import activity. Any
     * other result code gives an empty list, which handleLocalImport ignores.
     */
    private val contractImportLocalAudio: ActivityResultContract<Unit, List<String>> by lazy {
        object : ActivityResultContract<Unit, List<String>>() {
            override fun parseResult(resultCode: Int, intent: Intent?): List<String> {
                return if (resultCode == Activity.RESULT_OK) {
                    intent?.getStringArrayListExtra("selectedMusicPathList") as ArrayList<String>
                } else {
                    arrayListOf()
                }
            }

            override fun createIntent(context: Context, input: Unit?): Intent {
                return EditImportLocalAudioActivity.createIntent(requireContext())
            }

        }
    }

    /**
     * Has the same result shape as the import contract, but opens the manage activity. The paths
     * it returns are handled as entries to delete.
     */
    private val contractMangerLocalAudio: ActivityResultContract<Unit, List<String>> by lazy {
        object : ActivityResultContract<Unit, List<String>>() {
            override fun parseResult(resultCode: Int, intent: Intent?): List<String> {
                return if (resultCode == Activity.RESULT_OK) {
                    intent?.getStringArrayListExtra("selectedMusicPathList") as ArrayList<String>
                } else {
                    arrayListOf()
                }
            }

            override fun createIntent(context: Context, input: Unit?): Intent {
                return EditMangerLocalAudioActivity.createIntent(requireContext())
            }

        }
    }

    /**
     * For each returned path, scans the current entity list and removes every entity whose loaded
     * data path equals it, then assigns the list back. For example, entities with paths a, b and c
     * and a result of [b] leave a and c. A null or empty result changes nothing.
     */
    private fun handleDelMusic(musicPathList: List<String>?) {
        if (musicPathList.isNullOrEmpty()) return
        var localMusicList = viewModel.musicViewModel.localAudioViewModel.entities
        musicPathList.forEach { path ->
            val iterator = localMusicList.iterator()
            while (iterator.hasNext()) {
                if (path == (iterator.next().status as CmsStatus.Loaded).data.path) {
                    iterator.remove()
                }
            }
        }
        viewModel.musicViewModel.localAudioViewModel.entities = localMusicList
    }

    /**
     * Runs on lifecycleScope, so the work is cancelled when the fragment is destroyed. The copy
     * and entity creation run on the IO dispatcher, then the merge and toast happen back on the
     * main thread.
     */
    private fun handleLocalImport(it: List<String>?) {
        if (it.isNullOrEmpty()) return
        lifecycleScope.launch(Dispatchers.Main) {
            val newMusics = withContext(Dispatchers.IO) {
                it.map {
                    // The destination name is "local_audio_" plus the source file name, so two
                    // picked files with the same name map to the same destination path.
                    val destFile = File(Config.dataDir, "local_audio_" + File(it).name)
                    FileUtils.copy(it, destFile.absolutePath)
                    EditLocalAudioViewModel.fromFile(destFile)
                }
            }
            viewModel.musicViewModel.localAudioViewModel.mergeEntities(newMusics)
            ToastUtils.show(resources.getString(R.string.video_music_import_success))
        }
    }

    /**
     * Pauses at the current time, capped at the pending selection's end. With currentTime 8000 and
     * a pending end of 5000 it pauses at 5000; with no pending music it pauses at 8000.
     */
    private fun pause() {
        // 暂停在当前时间，有待选音乐时不超过其结束时间
        val playEndTime = currentTime
        val pauseTime = viewModel.musicViewModel.pendingMusic?.let {
            min(playEndTime, it.end)
        } ?: playEndTime
        viewModel.playerViewModel.pauseAt(pauseTime)
    }

    /**
     * The result launcher is registered once per call, so this runs a single time from
     * onViewCreated. The click only logs the analytics event and launches the import screen.
     */
    private fun setLocalImportBtnListener() {
        val launcher = registerForActivityResult(contractImportLocalAudio) {
            handleLocalImport(it)
        }
        binding.localImportBtn.setOnClickListener {
            Analytics.videoMusicImportClick("本地导入")
            launcher.launch()
        }
    }

    private fun setManagerBtnListener() {
        val launcher = registerForActivityResult(contractMangerLocalAudio) {
            handleDelMusic(it)
        }

        binding.managerTv.setOnClickListener {
            // The dismiss task is set before the manage screen is launched, so it is already in
            // place while that screen is open.
            viewModel.musicViewModel.dismissTask =
                EditMusicViewModel.DismissTask.ONLY_REMOVE_MUSIC

            launcher.launch()
        }
    }

    /**
     * Does nothing when no music is pending. Otherwise it waits 400 ms and then plays from the
     * selection's start, bounded by its start and end.
     */
    private fun start() {
        viewModel.musicViewModel.pendingMusic?.let {
            startJob = lifecycleScope.launch {
                // 延时 400ms 后再播放待选音乐
                delay(400L)
                viewModel.playerViewModel.startPlayback(it.start, it.end, it.start)
            }
        }
    }

    private var startJob: Job? = null

    override fun onPause() {
        super.onPause()
        startJob?.cancel()
        pause()
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    /**
     * Wires up the list and the three import buttons, then observes the entities. Local loading is
     * requested only when the list is still empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(binding.recyclerView)
        setLocalImportBtnListener()
        setManagerBtnListener()
        binding.videoImportBtn.setOnClickListener {
            Analytics.videoMusicImportClick("视频提取")
            videoImport()
        }

        binding.wifiImportBtn.setOnClickListener {
            Analytics.videoMusicImportClick("电脑同步")
            // When the panel is nested two fragments deep, the grandparent's activity manager is
            // used; otherwise the parent's. The sync fragment is added over R.id.fragmentContainer
            // with its class name as tag.
            var fm = if (parentFragment?.parentFragment != null) {
                parentFragment?.parentFragment?.activity?.supportFragmentManager
            } else {
                parentFragment?.activity?.supportFragmentManager
            }
            fm?.beginTransaction()?.apply {
                add(
                    R.id.fragmentContainer,
                    EditAudioWIFIImportFragment.newInstance(),
                    "EditAudioWIFIImportFragment"
                )
                commit()
            }
        }
        // The manage button and title show only when entries exist, and the empty view only when
        // none do. The first emission creates the adapter with position 0 and the current mode;
        // later emissions pass the new list to the existing adapter through t0.
        viewModel.musicViewModel.localAudioViewModel.entitiesLiveData.observe(viewLifecycleOwner) { newEntities ->
            binding.managerTv.visibility = if (newEntities.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.importTitle.visibility = if (newEntities.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.emptyView.visibility = if (newEntities.isNotEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            if (binding.recyclerView.adapter == null) {
                binding.recyclerView.adapter = EditMusicAdapter(
                    viewLifecycleOwner,
                    currentTime,
                    viewModel,
                    0,
                    newEntities,
                    this.mode
                )
            } else {
                (binding.recyclerView.adapter as? EditMusicAdapter)?.t0(newEntities)
            }
        }
        // Skipping the load when entities already exist keeps the shared list as it is when the
        // panel is opened again.
        if (viewModel.musicViewModel.localAudioViewModel.entities.isEmpty()) {
            viewModel.musicViewModel.localAudioViewModel.loadLocal()
        }
    }

    /**
     * Lets the user pick one video, extracts its audio to an .aac file under Config.dataDir while
     * showing a progress dialog, and on success merges the new entry and updates its item in the
     * adapter.
     */
    @SuppressLint("SimpleDateFormat")
    fun videoImport() {
        activity?.let {
            openSingleVideoChooseGallery(it) { _, paths ->
                val videoPath = paths.firstOrNull() ?: return@openSingleVideoChooseGallery
                // The gallery callback can arrive after the fragment is detached. This return
                // keeps getString and the view model from being used then.
                if (!isAdded) return@openSingleVideoChooseGallery
                val fixedDate: String = SimpleDateFormat("yyyyMMdd")
                    .format(Date())
                val fixedText: String = getString(R.string.video_extracted_audio)
                val prefixText = "$fixedText $fixedDate-"

                // Entries named today follow "<extracted text> <yyyyMMdd>-<n>". If today already
                // has entries numbered 1 and 3, the largest is 3 and the new file gets 4. With
                // none, it gets 1.
                val sameDayImport = viewModel.musicViewModel.localAudioViewModel.entities
                    .filter { it.title.contains(prefixText) }

                val lastIndex = sameDayImport
                    .mapNotNull { it.title.replace(prefixText, "").toIntOrNull() }
                    .maxOrNull() ?: 0

                val newIndex = lastIndex + 1

                val audioPath =
                    File(Config.dataDir, "local_audio_" + fixedText + " $fixedDate-$newIndex.aac").absolutePath
                val activity = activity
                if (activity != null) {
                    // The dialog cannot be cancelled by back press or outside touch, so it stays
                    // up until the extraction finishes and dismiss is called.
                    val loadingDialog = CirclePercentLoadingDialog(
                        context,
                        CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE,
                        R.style.video_alert_dialog
                    )
                    loadingDialog.apply {
                        setCancelable(false)
                        setCanceledOnTouchOutside(false)
                        setContentBackground(resources.getDrawable(R.drawable.shape_rect_ffffff_solid))
                        setProgressColor(resources.getColor(R.color.blue_2254F4))
                        setProgressBackgroundColor(resources.getColor(R.color.gray_D9DDE1))
                        setTitleTextColor(resources.getColor(R.color.black_212832))
                        setPercentTextColor(resources.getColor(R.color.gray_5D646E))
                    }
                    lifecycleScope.launch(Dispatchers.Main) {
                        loadingDialog.setProgress(0)
                        loadingDialog.setLoadingText(R.string.video_music_extraction)
                        loadingDialog.show()
                        // MediaService.removeVideo reports progress through the callback. Any
                        // other exception than cancellation is logged and treated as a false
                        // result, so the dialog is still dismissed and the error toast is shown;
                        // on cancellation the dialog is dismissed and nothing else runs.
                        val res = try {
                            withContext(Dispatchers.IO) {
                                MediaService.removeVideo(videoPath, audioPath) {
                                    loadingDialog.setProgress(it)
                                }
                            }
                        } catch (e: Exception) {
                            if (e is CancellationException) {
                                loadingDialog.dismiss()
                                throw e
                            }
                            Logger.error(TAG, e.stackTraceToString())
                            false
                        }
                        loadingDialog.dismiss()
                        if (res) {
                            ToastUtils.show(getString(R.string.video_extracted_successfully))
                            val extractAudioFile = File(audioPath)
                            // The entry is built from the file that was just written and merged
                            // like an import. The adapter is then told about this entity so its
                            // item state reflects the new entry.
                            val cmsEntity = EditLocalAudioViewModel.fromFile(extractAudioFile)
                            viewModel.musicViewModel.localAudioViewModel.mergeEntities(
                                listOf(
                                    cmsEntity
                                )
                            )
                            (binding.recyclerView.adapter as? EditMusicAdapter)?.handleItemStatus(
                                cmsEntity
                            )
                        } else {
                            ToastUtils.show(resources.getString(R.string.video_music_video_import_error))
                        }
                    }
                }
            }
        }
    }

    override fun createAdapter(
        position: Int,
        currentTime: Long
    ): EditBaseAudioAdapter<out CmsEntity>? {
        return null // 这里不需要实现此方法
    }

    override fun onLoadData() {
    }

}

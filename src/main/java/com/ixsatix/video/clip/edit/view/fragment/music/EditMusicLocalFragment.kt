/*
 * Shows the local-music list in the editor's music picker and adds audio extracted from a chosen
 * video to it. onCreate reads the currentTime argument, and onViewCreated builds an
 * EditMusicAdapter with tab index 0, a header of import buttons and an empty view. It then
 * observes viewModel.audioHelper.localItems to refresh the list. videoImport runs
 * GDMediaUtil.removeVideo with a blocking progress dialog and, on success, passes one loaded
 * CmsEntity to audioHelper.updateLocalItems. The EditViewModel is shared through the activity, so
 * list state lives there rather than in this fragment.
 */
package com.ixsatix.video.clip.edit.view.fragment.music

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.extension.openSingleVideoChooseGallery
import com.ixsatix.video.clip.music.LocalMusicActivity
import com.ixsatix.video.clip.old.utils.MediaUtils
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import com.evrinia.daydaytobusiness.dialogs.CirclePercentLoadingDialog
import com.valdelix.util.GDMediaProcessListener
import com.valdelix.util.GDMediaUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class EditMusicLocalFragment : Fragment() {

    /**
     * Playback time handed to the adapter; it stays 0 when the fragment is made without arguments
     * or without the "currentTime" key.
     */
    private var currentTime = 0L

    private val viewModel by activityViewModels<EditViewModel>()

    /**
     * Assigned only in onViewCreated, and the localItems observer relies on that because it is
     * registered after the assignment.
     */
    private lateinit var adapter: EditMusicAdapter

    /**
     * Forwards the confirmation to the parent only when the parent is an EditMusicSelectFragment;
     * under any other parent the call does nothing.
     */
    fun confirm() {
        val parentFragment = parentFragment
        if (parentFragment is EditMusicSelectFragment) {
            parentFragment.confirm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            currentTime = it.getLong("currentTime")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        // The header is inflated without a parent, so it gets no layout params from the
        // RecyclerView; the adapter attaches it as a header row.
        val header = View.inflate(context, R.layout.item_edit_local_music_header, null)
        adapter = EditMusicAdapter(requireContext(), this, currentTime, viewModel, 0, emptyList()).apply {
            setHeaderAndEmpty(true)
            addHeaderView(header)

            val emptyView = LayoutInflater.from(this@EditMusicLocalFragment.context).inflate(R.layout.item_edit_local_music_empty,
                    requireView().findViewById<RecyclerView>(R.id.recyclerView), false)
            // The empty view's height is the cover helper's clip width minus whatever dpToPixels
            // returns for 194.
            emptyView.layoutParams.height = viewModel.coverHelper.clipWidth - dpToPixels(194)
            setEmptyView(emptyView)
        }
        // The "imported" title starts hidden and only the localItems observer shows it, once the
        // list is non-empty.
        val importTitle = header.findViewById<View>(R.id.importTitle)
        importTitle.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        header.findViewById<View>(R.id.localImportButton).setOnClickListener {
            // Each button logs its own label to analytics before acting.
            VideoClipAnalytics.videoMusicImportClick("本地导入")
            startActivity(Intent(context, LocalMusicActivity::class.java))
        }
        header.findViewById<View>(R.id.videoImportButton).setOnClickListener {
            VideoClipAnalytics.videoMusicImportClick("视频提取")
            videoImport()
        }
        header.findViewById<View>(R.id.wifiImportButton).setOnClickListener {
            VideoClipAnalytics.videoMusicImportClick("电脑同步")
            viewModel.audioHelper.setMusicLoading(true)
        }
        // Observing with viewLifecycleOwner stops updates when the view is destroyed. Each
        // emission replaces the adapter data wholesale, and an empty list falls back to the empty
        // view.
        viewModel.audioHelper.localItems.observe(viewLifecycleOwner) {
            adapter.setNewData(it)
            importTitle.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * 视频提取音频
     */
    fun videoImport() {
        // Only the first picked video is used; an empty result list ends the call silently.
        activity?.openSingleVideoChooseGallery { _, resultList ->
            resultList.getOrNull(0)?.let { path ->
                val name = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Date())
                val outputPath = File(VideoClipStorage.audioDir, "$name.aac").absolutePath
                activity?.let {
                    // The dialog is made non-cancelable so the user cannot dismiss it while
                    // extraction is running.
                    val dialog = CirclePercentLoadingDialog(it,
                            CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE, R.style.video_alert_dialog)
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setPercentBackground(resources.getDrawable(R.drawable.shape_rect_ffffff_solid))
                    dialog.setRingColor(resources.getColor(R.color.blue_2254F4))
                    dialog.setProgressBackgroundColor(resources.getColor(R.color.gray_D9DDE1))
                    dialog.setProgressTextColor(resources.getColor(R.color.black_212832))
                    dialog.setProgressInfoTextColor(resources.getColor(R.color.gray_5D646E))
                    // The listener updates the dialog through ThreadUtils.runOnUiThread in each
                    // case except onCanceled, so these callbacks are not assumed to arrive on the
                    // main thread.
                    GDMediaUtil.removeVideo(path, outputPath, object : GDMediaProcessListener {
                        override fun onStart() {
                            ThreadUtils.runOnUiThread {
                                dialog.setPercent(0)
                                dialog.setProgressInfoRes(R.string.video_music_extraction)
                                dialog.show()
                            }
                        }

                        override fun onError(errorCode: Int) {
                            // The partial output file is removed before the dialog closes, so no
                            // half-written audio stays in the audio directory.
                            FileUtils.deleteByPath(outputPath)
                            ThreadUtils.runOnUiThread {
                                dialog.dismiss()
                            }
                        }

                        override fun onProgress(progress: Int) {
                            ThreadUtils.runOnUiThread {
                                dialog.setPercent(progress)
                            }
                        }

                        override fun onSuccess() {
                            ThreadUtils.runOnUiThread {
                                dialog.dismiss()
                                // The title is the output file name without its extension, and the
                                // entity is marked Loaded with the local file. An id of 0 and an
                                // empty string are given to MediaResource.
                                val entity = CmsEntity(title = MediaUtils.getFileNameWithoutExtension(outputPath))
                                val mediaResource = CachedResource.MediaResource(0, "", File(outputPath))
                                entity.status = LoadState.Loaded(mediaResource)
                                viewModel.audioHelper.updateLocalItems(listOf(entity))
                            }
                        }

                        override fun onCanceled() {
                            dialog.dismiss()
                        }
                    })
                }
            }
        }
    }

    companion object {

        /**
         * Stores currentTime in the arguments so that onCreate can read it back, including after
         * the fragment is recreated.
         */
        fun newInstance(currentTime: Long) = EditMusicLocalFragment().apply {
            arguments = Bundle().apply {
                putLong("currentTime", currentTime)
            }
        }

    }
}

/*
 * Shows a progress screen while the current edit is rendered to a cache file, then either opens a
 * preview of it or publishes it as a finished export. The preview flag comes from the arguments in
 * onCreate, and the lazy path and exportType both depend on it, so neither may be read before
 * onCreate has run. onViewCreated subscribes to the activity's export stream and drives the label
 * and progress bar from each emitted fraction. Completion goes to onExported, and any end of the
 * stream, including disposal in onPause, removes the fragment. All edit state (tracks, cover,
 * helpers, export settings) is read from the activity-scoped EditViewModel.
 */
package com.ixsatix.video.clip.edit.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ixsatix.foundations.sdk.core.DateUtils
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.core.StoragePaths
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.shadowinterface.model.TemplateEntity
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.extension
import com.ixsatix.video.clip.edit.base.startPreview
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.model.media.Definition
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement
import com.ixsatix.video.clip.edit.model.media.element.video.CommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainImageVideo
import com.ixsatix.video.clip.edit.service.VideoUploadManager
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import com.ixsatix.video.databinding.FragmentExportProgressBinding
import com.valdelix.util.GDMMUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * 视频合成进度Fragment
 *
 * <p>描述：视频合成loading页面</p>
 */
class ExportProgressFragment : Fragment(){

    companion object {

        /**
         * Stores the flag in the arguments bundle rather than a field, so it survives fragment
         * recreation and is read back in onCreate.
         */
        fun newInstance(isPreview: Boolean = false): ExportProgressFragment {
            val fragment = ExportProgressFragment()
            val bundle = Bundle()
            bundle.putBoolean("isPreview", isPreview)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var isPreview: Boolean = false
    /**
     * Set only when the host is an EditActivity; disposing it also fires the chain's doFinally,
     * which removes this fragment.
     */
    private var disposable: Disposable? = null
    private lateinit var mBinding: FragmentExportProgressBinding
    private val viewModel by activityViewModels<EditViewModel>()

    /**
     * Fixed on first access; for example a GIF export renders to <cacheDir>/export.gif, while any
     * preview renders to preview.mp4 whatever type the user chose.
     */
    private val path: String by lazy {
        val name = if (isPreview) {
            "preview.mp4"
        } else when (viewModel.exportType) {
            is ExportType.Video -> "export.mp4"
            is ExportType.Gif -> "export.gif"
        }
        File(viewModel.materialHelper.getCacheDir(), name).absolutePath
    }

    private val exportType: ExportType by lazy {
        // A preview always renders as 1080 definition video, so GIF settings never affect the
        // preview path or the renderer.
        if (isPreview) ExportType.Video(Definition.P1080) else viewModel.exportType
    }

    /**
     * Removes the fragment with no animation; reached from doFinally after completion, error or
     * disposal, and from the cancel button.
     */
    private fun dismiss() {
        parentFragmentManager.beginTransaction()
                .setCustomAnimations(0, 0)
                .remove(this)
                .commit()
    }

    private fun exportVideoCompletedAnalytics(exportTime: Long, exportPath: String) {
        // The cover code is 1 for a track frame, 2 for a local image, and 0 for any other cover or
        // for none.
        val coverType = when (viewModel.cover) {
            is Cover.Track -> 1
            is Cover.Local -> 2
            else -> 0
        }
        var clipDuration = 0L
        var drawDuration = 0L
        // clipDuration ends as the longest main-track item; for durations 3000 and 5000 it becomes
        // 5000.
        viewModel.mainTrack.items.forEach { video ->
            clipDuration = Math.max(clipDuration, video.duration)
            drawDuration = Math.min(drawDuration, video.duration)
        }
        val useWorks = viewModel.collectMaterialIds()

        //使用过的功能
        val useFunctions = mutableSetOf<String>()
        // Entries go into a set, so a feature found on several clips or tracks is recorded once.
        if (viewModel.subtitleTrack.items.isNotEmpty()) useFunctions.add("")
        if (viewModel.musicTrack.items.isNotEmpty()) useFunctions.add("")
        if (viewModel.recordTrack.items.isNotEmpty()) useFunctions.add("")
        if (viewModel.stickerTrack.items.isNotEmpty()) useFunctions.add("")
        if (viewModel.effectTrack.items.isNotEmpty()) useFunctions.add("")
        if (viewModel.pipTrack.items.isNotEmpty()) useFunctions.add("")
        if (viewModel.watermarkTrack.items.isNotEmpty()) useFunctions.add("")
        if (viewModel.background.isBackgroundAdd()) useFunctions.add("")
        if (viewModel.cover != null) useFunctions.add("")
        (viewModel.mainTrack.items + viewModel.pipTrack.items).forEach { video ->
            if (video.cropInfo != null) useFunctions.add("")
            // Per-clip edits are checked on both main-track and picture-in-picture clips; speed,
            // reverse and curve-speed checks apply only to CommonVideo, freeze only to
            // MainImageVideo.
            if (video.filter != null) useFunctions.add("")
            if (video is CommonVideo && video.speed != 1f) useFunctions.add("")
            if (video is CommonVideo && video.isReversed) useFunctions.add("")
            if (video is CommonVideo && video.inflexion != null) useFunctions.add("")
            if (video is MainImageVideo && video.isFreeze) useFunctions.add("")
        }
        // find stops at the first matching item, so each of these checks adds at most one entry.
        viewModel.recordTrack.items.find { it.inflexion != null }?.let { useFunctions.add("") }
        if (viewModel.subtitleAutoTrack.items.isNotEmpty()) useFunctions.add("")
        viewModel.musicTrack.items.find { it.checkpointType != null }?.let { useFunctions.add("") }
        (viewModel.pipTrack.items + viewModel.subtitleTrack.items + viewModel.stickerTrack.items + viewModel.watermarkTrack.items).filterIsInstance<VisibleElement>().
        find { it.animationIn != null || it.animationOn != null || it.animationOut != null }?.let {
            // Only elements that are VisibleElement are checked for entry, loop or exit
            // animations.
            useFunctions.add("")
        }

        // Export time and the duration read back from the copied file are both narrowed to Int.
        VideoClipAnalytics.trackEditorExportCompleted(
                exportTime.toInt(),
                GDMMUtils.getVideoDuration(exportPath).toInt(),
                coverType,
                if (viewModel.musicTrack.items.isNotEmpty()) "" else "",
                if (viewModel.pipTrack.items.isNotEmpty()) "" else "",
                if (viewModel.stickerTrack.items.isNotEmpty()) "" else "",
                if (viewModel.background.isBackgroundAdd()) "" else "",
                if (viewModel.recordTrack.items.isNotEmpty()) "" else "",
                if (viewModel.watermarkTrack.items.isNotEmpty()) "" else "",
                if (viewModel.subtitleTrack.items.isNotEmpty()) "" else "",
                clipDuration.toString(), drawDuration.toString(), useWorks, useFunctions
        )
    }

    /**
     * Called from doOnComplete, so it runs only after the whole render has finished, not after an
     * error or cancel.
     */
    fun onExported(activity: EditActivity, exportTime: Long) {
        when {
            isPreview -> {
                // In the shown code the exporting flag is cleared only here, on the preview
                // branch.
                viewModel.materialHelper.setExporting(false)
                activity.startPreview(path, viewModel.currentTime, viewModel.canvasRatio.value)
            }
            else -> {
                // The copy is named by the current time with the cache file's extension, for
                // example <media dir><now>.mp4, so GIF exports keep .gif.
                val outpath = StoragePaths.getMediaDirectory(activity) +
                        DateUtils.nowString() + "." + path.extension()
                FileUtils.copyFileByPath(path, outpath)
                // Uses the lazy exportType, which matches the renderer's type, so videos and GIFs
                // go to the matching gallery collection.
                when (exportType) {
                    is ExportType.Video -> {
                        ImageUtils.insertVideoToGallery(activity, outpath)
                    }
                    is ExportType.Gif -> {
                        ImageUtils.insertImageToGallery(activity, outpath)
                    }
                }
                // Saves the project, then shares, reports and uploads, all with the public copy
                // rather than the cache file.
                viewModel.materialHelper.forceSave()
                startShare(activity, outpath)
                exportVideoCompletedAnalytics(exportTime, outpath)
                // Upload starts only when the helper has a history record.
                viewModel.materialHelper.getHistory()?.let { material ->
                    VideoUploadManager.startUpload(material, outpath)
                }
            }
        }
    }

    /**
     * Does nothing without a history record; otherwise passes the history id and output path to
     * the platform bridge with a template built from the launching intent's material_id (0 when
     * absent), then reports the exit with the total editing time.
     */
    private fun startShare(activity: EditActivity, path: String) {
        viewModel.materialHelper.getHistory()?.let { history ->
            val materialId = activity.intent.getIntExtra("material_id", 0)
            val templateEntity = TemplateEntity.Builder()
                    .setTemplateId(materialId, -1, 0)
                    .build()
            ShadowManager.getPlatformBridge().onVideoEditFinish(activity, history.id, path, 4, templateEntity)
            VideoClipAnalytics.trackEditorExit(viewModel.elapsedMillis, history.id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the flag stays false and the fragment exports rather than previews.
        arguments?.let { isPreview = it.getBoolean("isPreview") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_export_progress, container, false)
        return mBinding.root
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen cancels the subscription, and doFinally then removes the fragment;
        // clearing the field prevents a second dispose.
        disposable?.dispose()
        disposable = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.panelView.apply {
            // Sizes the panel and the progress view's viewport from the cover helper so the
            // progress area matches the current canvas.
            layoutParams.height = viewModel.coverHelper.clipWidth
        }
        mBinding.progressView.apply {
            viewport = viewModel.coverHelper.currentRect
        }

        if (isPreview) mBinding.titleView.setText(R.string.video_clip_preview_synthesis)
        else mBinding.titleView.setText(R.string.video_edit_synthetic_tip)

        val activity = activity
        // Only an EditActivity can run the export; any other host shows the panel without
        // progress, and only cancel removes it.
        if (activity is EditActivity) {
            val startTime = System.currentTimeMillis()
            // Marks the project as exporting before the stream starts.
            activity.editViewModel.materialHelper.setExporting(true)
            VideoClipAnalytics.trackExportStart(activity.editViewModel.collectMaterialIds())

            // doFinally and doOnComplete sit before observeOn, so they run on whatever thread the
            // export stream signals on; only the subscriber callbacks are moved to the main
            // thread.
            disposable = activity.exportWithProgress(path, exportType)
                    .doFinally { dismiss() }
                    .doOnComplete { onExported(activity, System.currentTimeMillis() - startTime) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { percent: Float ->
                                mBinding.progressLabel.text = "${(percent * 100).toInt()}%"
                                // A fraction of 0.425 shows as 42%, since toInt truncates.
                                mBinding.progressView.progress = percent
                            },
                            {
                                // On error only an alert is reported with the elapsed time;
                                // doFinally still dismisses the screen.
                                activity.editViewModel.materialHelper.getHistory()?.let { history ->
                                    VideoClipAnalytics.trackEditorAlert((System.currentTimeMillis() - startTime).toInt(), history.id)
                                }
                            }
                    )
        } else {
            disposable = null
        }

        // Removing the fragment pauses it, which disposes the export through onPause.
        mBinding.cancelButton.setOnClickListener { dismiss() }
    }

}

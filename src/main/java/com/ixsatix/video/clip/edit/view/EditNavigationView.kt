/*
 * Implements the editor's top navigation bar, with back, export-type, save and tips controls.
 * bindViewModel wires the click handlers and LiveData observers. A save press runs this chain:
 * save checks the duration limits, resolves a work id (reusing the history's id or creating one on
 * the IO dispatcher), then asks animationHelper.clear whether exporting is allowed. If allowed,
 * export saves the cover history and then opens the progress fragment; if not, gotoPayment shows a
 * dialog, opens the balance page or opens login. A successful login calls save again, so the whole
 * chain restarts.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.dialog.HLGAlertDialog
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.foundations.media.info.AnalyticsInfo
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.AppType
import com.ixsatix.video.clip.base.AppTypeDetector
import com.ixsatix.video.clip.base.getUser
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.showBottomDialog
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.service.VideoUploadManager
import com.ixsatix.video.clip.edit.view.fragment.ExportProgressFragment
import com.ixsatix.video.clip.edit.view.fragment.VideoExportFragment
import com.ixsatix.video.clip.edit.view.fragment.stroke.StrokeTipsFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlinx.android.synthetic.main.view_edit_navigation.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null when the host context is not an EditActivity; every action that needs it then returns
     * early or is skipped by a safe call.
     */
    private val activity: EditActivity?

    private var exportType: ExportType = ExportType.Video()

    init {
        inflate(context, R.layout.view_edit_navigation, this)
        activity = context as? EditActivity
    }

    /**
     * The progress fragment is shown only from saveCoverHistory's callback, so it appears after
     * the cover history has been saved.
     */
    private fun export() {
        activity?.apply {
            saveCoverHistory {
                showFragment(ExportProgressFragment.newInstance(), 0, 0)
            }
        }
    }

    private fun gotoPayment(viewModel: EditViewModel, workId: Long) {
        val activity = activity ?: return

        // Logged-out users get the login page, and its success callback reruns save from the
        // start, including the limit checks and work-id lookup.
        if (getUser().isLogin) {
            val appType = AppTypeDetector.getAppType();
            when (appType) {
                AppType.FocoVideo -> {
                    // Download is confirmed and export started only when the dialog reports the
                    // download button was clicked; any other close does nothing.
                    ExportTemplateDialog(activity, { isClickDownloadButton ->
                        if (isClickDownloadButton) {
                            viewModel.setDownloadConfirmed(true)
                            export()
                        }
                    }).show()
                }
                else -> {
                    AnalyticsInfo.getInstance().setAll("作品下载页", "视频剪辑编辑器", null, null, null, null)
                    val traceInfo = HashMap<String, Any>()
                    traceInfo["entrance_id"] = 7
                    val params = HashMap<String, Any>()
                    params["workId"] = workId
                    params["materialId"] = 0
                    params["traceInfo"] = traceInfo
                    params["workMediaType"] = "video"
                    params["from"] = "video_clip"
                    // Material ids are sent as one comma-joined string, e.g. ids 3 and 8 become
                    // "3,8".
                    params["ids"] = viewModel.collectMaterialIds().joinToString(",")
                    params["transparent"] = true
                    ShadowManager.getPlatformBridge().openBalancePage(activity, params)
                }
            }
        } else {
            getUser().openLoginPage(activity, object : GDMAccountCallbackListener {
                override fun onCallbackSuccess() {
                    save(viewModel)
                }

                override fun onCallbackFail(code: Int, msg: String?) {
                    // do nothing
                }
            }, mapOf(Pair("from", "视频剪辑编辑器")))
        }
    }

    /**
     * Returns true when save must stop. Limits are strict in milliseconds: a GIF of 16000 only
     * shows a toast, while exactly 15000 passes. A non-GIF video over 600000 shows a dialog whose
     * continue button calls export directly rather than save's later steps.
     */
    private fun checkExportLimit(viewModel: EditViewModel): Boolean {
        if (viewModel.exportType is ExportType.Gif) {
            if (viewModel.duration > 15 * 1000) {
                showToast(R.string.video_export_gif_disable)
                return true
            }
        } else if (viewModel.duration > 600 * 1000) {
            activity?.showBottomDialog(
                R.string.video_clip_preview_dialog_title,
                R.string.video_clip_save_dialog_content,
                R.string.video_clip_save_dialog_continue,
                object : HLGAlertDialog.OnDialogClickListener {
                    override fun onClick(dialog: HLGAlertDialog) {
                        export()
                    }
                })
            return true
        }
        return false
    }

    /**
     * Any other ExportType subtype leaves the icon unchanged but is still stored.
     */
    private fun setExportType(value: ExportType) {
        if (value is ExportType.Video) {
            exportTypeButton.setImageResource(R.drawable.ic_export_video)
        } else if (value is ExportType.Gif) {
            exportTypeButton.setImageResource(R.drawable.ic_export_gif)
        }

        exportType = value
    }

    fun bindViewModel(owner: LifecycleOwner, viewModel: EditViewModel) {
        // The cover crop origin is read from the button's position at bind time, which is 0,0 if
        // layout has not happened yet.
        viewModel.coverHelper.cropLeft = exportTypeButton.left
        viewModel.coverHelper.cropTop = exportTypeButton.top

        // The red dot stays until the flag is set true, which happens on the first tips tap.
        redDotView.isVisible = !PreferenceStore.getBoolean("video_stroke_guide", false)

        backButton.setOnClickListener {
            activity?.onBackPressed()
        }

        exportTypeButton.setOnClickListener {
            activity?.showFragment(VideoExportFragment.newInstance(), 0, 0)
        }

        saveButton.setOnClickListener {
            // Playback is paused before saving begins.
            viewModel.playerHelper.pauseAt()
            save(viewModel)
        }

        tipsContainer.setOnClickListener {
            if (redDotView.isVisible) {
                PreferenceStore.putBoolean("video_stroke_guide", true)
                redDotView.isVisible = false
            }
            activity?.showFragment(StrokeTipsFragment.newInstance())
        }

        viewModel.exportTypeObservable.observe(owner, Observer {
            setExportType(it)
        })

        viewModel.loopingObservable.observe(owner, Observer {
            // The whole bar is hidden while looping is on.
            isVisible = !it
        })
    }

    fun save(viewModel: EditViewModel, shouldUploadOnly: Boolean = false) {
        val activity = activity ?: return

        // The limit check runs before the upload-only branch, so upload-only saves obey the same
        // duration limits.
        if (checkExportLimit(viewModel)) {
            return
        }

        if (shouldUploadOnly) {
            export()
            return
        }

        activity.showLoadingDialog(R.string.mark_saving)

        // Runs in the activity's lifecycleScope, so the coroutine is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            val history = viewModel.materialHelper.getHistory()
            // Without a history there is nothing to save; the loading dialog is dismissed with no
            // message.
            if (history == null) {
                activity.dismissLoadingDialog()
                return@launch
            }
            val userId = getUser().getUserOrGuestId().toLong()
            // The saved work id is reused only if it is non-zero and the history's owner matches
            // the current user or guest id; e.g. owner 5 and current user 7 creates a new work.
            val workId = if (userId == history.userId && history.workId != 0L) {
                history.workId
            } else {
                withContext(Dispatchers.IO) {
                    VideoUploadManager.createWork(userId, history)
                }
            }
            // A null id from createWork is reported as a network error.
            if (workId == null) {
                showToast(R.string.video_network_error)
                activity.dismissLoadingDialog()
                return@launch
            }

            // The callback checks error before canExport, so a failure never leads to export or
            // payment.
            viewModel.animationHelper.clear(true) { canExport, error ->
                activity.dismissLoadingDialog()
                if (error != null) {
                    showToast(R.string.video_network_error)
                    return@clear
                }
                if (canExport) {
                    export()
                } else {
                    gotoPayment(viewModel, workId)
                }
            }
        }
    }

    companion object
}

/*
 * Runs a server-side erase of marked regions in a local video and shows its progress, then hands
 * the resulting file back through a fragment result. The fragment reads a video path and a list of
 * rectangles from its arguments, and latchErase runs the pipeline: upload the file, or reuse a
 * cached remote URL, then start and poll the erase job, then download the result into the
 * materials directory. Upload URL, erase result URL and the started job are kept in fields, so a
 * retry skips the stages that already succeeded. Close, retry and enter-editor actions report an
 * action code under ERASE_RESULT_KEY, and the view flips between progress and error states through
 * onEraseStart and onEraseError.
 */
package com.ixsatix.video.clip.erase

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixsatix.analytics.android.sdk.analyticsa.VideoEditWindLogUtils
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.RxSubscriber
import com.ixsatix.foundations.framework.oss.db.OssRecordDb
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.download.DownloadHelper
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.common.api.bean.CloudStorage
import com.ixsatix.module.common.manager.UploadManager
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.view.base.navigator.popFragment
import com.ixsatix.video.clip.edit.view.base.navigator.showFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.erase.model.SearchEraseResult
import com.ixsatix.video.clip.erase.model.StartEraseResult
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEraseIngBinding
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.valdelix.util.GDMediaUtil
import java.io.File
import java.util.ArrayList
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * AI 智能消除-编辑中页面
 */
class VideoEraseIngFragment :
    BaseVideoNavigationFragment<EditViewModel, FragmentEraseIngBinding>(R.layout.fragment_erase_ing) {

    /**
     * Read from arguments in onCreate; every later step force-unwraps it, so both onViewCreated
     * and onCreate guard against it being empty.
     */
    private var videoPath: String? = null
    private var eraseRectFList: ArrayList<RectF>? = null
    /**
     * Set only once polling yields a result URL; a non-null value makes retries skip the erase
     * share of progress and tells onDestroyView not to cancel the server job.
     */
    private var eraseResultUrl: String? = null
    /**
     * Kept across retries so polling can resume on the same videoId; cleared when the start call
     * or the server reports a failure code, which forces a new start on the next attempt.
     */
    private var startEraseResult: StartEraseResult? = null
    /**
     * Reset on each attempt; consumeTime measures from here for the failure logs.
     */
    private var startEraseTime: Long = 0
    /**
     * Survives failed attempts, so a retry after a successful upload goes straight to the erase
     * stage.
     */
    private var uploadUrl: String? = null
    /**
     * Only one pipeline runs at a time: latchErase cancels the previous job before assigning a new
     * one.
     */
    private var eraseJob: Job? = null

    private fun initEvent() {
        // The progress view doubles as a retry target, but only in the error state, where
        // onEraseError has made the retry button visible.
        binding.progressView.setOnClickListener {
            if (binding.retryButton.isVisible) {
                Analytics.trackEvent(
                    viewModel.sessionId,
                    "重试",
                    "视频剪辑编辑器",
                    "智能消除失败页"
                )
                latchErase()
            }
        }
        binding.retryButton.setOnClickListener {
            Analytics.trackEvent(
                viewModel.sessionId,
                "重试",
                "视频剪辑编辑器",
                "智能消除失败页"
            )
            latchErase()
        }
        binding.closeView.setOnClickListener {
            // The failed and in-progress states are told apart by the title text that onEraseError
            // sets, so the listener gets a different action code for each.
            if (binding.title.text == getString(R.string.video_erase_failed_title)) {
                Analytics.trackEvent(
                    viewModel.sessionId,
                    "关闭",
                    "视频剪辑编辑器",
                    "智能消除失败页"
                )
                // 失败关闭
                setFragmentResult(ERASE_RESULT_KEY, Bundle().apply {
                    putInt(ERASE_RESULT_ACTION_KEY, ERASE_FAILED_CLOSE_CODE)
                }
                )
            } else {
                Analytics.trackEvent(
                    viewModel.sessionId,
                    "关闭",
                    "视频剪辑编辑器",
                    "智能消除进度页"
                )
                // 编辑中关闭
                setFragmentResult(
                    ERASE_RESULT_KEY, Bundle().apply {
                        putInt(ERASE_RESULT_ACTION_KEY, ERASE_CANCEL_CODE)
                    })
            }
            // Runs after either branch so the result is set before the fragment leaves.
            popFragment(exitAnimId = R.anim.anim_export_exit)
        }
        binding.enterEditTips.setOnClickListener {
            // Only sets the result; the listener is expected to react to
            // ERASE_FAILED_ENTER_EDITOR_CODE, since this fragment does not pop itself here.
            setFragmentResult(
                ERASE_RESULT_KEY,
                Bundle().apply {
                    putInt(
                        ERASE_RESULT_ACTION_KEY,
                        ERASE_FAILED_ENTER_EDITOR_CODE
                    )
                })
            Analytics.trackEvent(viewModel.sessionId, "进入编辑", "视频剪辑编辑器", "智能消除失败页")
        }
    }

    private fun initView() {
        binding.title.text = getString(R.string.video_erasing)
        binding.titleTips.text = getString(R.string.video_erasing_title_tips)
        binding.tipsText.startShowText(arrayOf(
            getString(R.string.video_export_tips) + ": " + getString(R.string.video_erasing_tips1),
            getString(R.string.video_export_tips) + ": " + getString(R.string.video_erasing_tips2),
            getString(R.string.video_export_tips) + ": " + getString(R.string.video_erasing_tips3),
        ).toList(), this)
        (ImageSizeUtils.getVideoFrame(videoPath!!, 0) ?: GDMediaUtil.getFrameAtTime(
            videoPath, 0L
        ))?.let { binding.progressView.bitmap = it }
        updateProgress(0f)

        binding.enterEditTips.text = getString(R.string.video_erase_enter_editor) + " >"
    }

    private fun latchErase() {
        // Cancelling first keeps two pipelines from writing the same fields and progress view.
        eraseJob?.cancel()
        eraseJob = viewLifecycleOwner.lifecycleScope.launch {
            onEraseStart()
            startEraseTime = System.currentTimeMillis()
            var currentProgress = 0f
            // 上传进度 / 消除进度 / 下载进度
            val upLoadMaxProgress = if (uploadUrl.isNullOrEmpty()) 0.1f else 0f
            val eraseMaxProgress =
                if (eraseResultUrl.isNullOrEmpty()) if (uploadUrl.isNullOrEmpty()) 0.8f else 0.9f else 0f
            val downLoadMaxProgress = if (eraseResultUrl.isNullOrEmpty()) 0.1f else 1f
            if (uploadUrl.isNullOrEmpty()) {
                // A cached URL for this path skips the upload, though the 0.1 share still jumps
                // straight to done.
                uploadUrl = OssRecordDb.instance().find(videoPath!!)
                    ?: uploadVideo(videoPath!!) {
                        if (isActive) {
                            updateProgress(it * upLoadMaxProgress)
                        }
                    }
            }
            // Checked after each suspending stage so a cancelled job never touches views that may
            // be gone.
            if (!isActive) {
                return@launch
            }
            if (uploadUrl.isNullOrEmpty()) {
                onEraseError()
                return@launch
            }
            currentProgress = upLoadMaxProgress
            // Simulated progress runs alongside the real query because the polling results are not
            // fed to the bar; only the simulated value moves it during this stage.
            val imitateJob = async {
                imitateEraseProgress {
                    updateProgress(currentProgress + eraseMaxProgress * it)
                }
            }
            val queryJob = async {
                // 查询消除结果
                val timeOut = ImageSizeUtils.getDuration(videoPath!!) * 4
                eraseResultUrl =
                    eraseResultUrl ?: queryEraseProgress(uploadUrl!!, eraseRectFList!!, timeOut)
                // On failure the simulation is cancelled at once so the error screen is not
                // delayed by the rest of the simulated run.
                if (eraseResultUrl == null) {
                    imitateJob.cancel()
                }
            }
            try {
                // The cancelled simulation makes awaitAll throw CancellationException, which is
                // caught so execution reaches the null check below and shows the error.
                listOf(imitateJob, queryJob).awaitAll()
            } catch (e: CancellationException) {

            }
            if (!isActive) {
                return@launch
            }
            if (eraseResultUrl == null) {
                onEraseError()
                return@launch
            }
            Logger.info("")
            currentProgress += eraseMaxProgress
            // The name keeps the source extension: for a.mp4 the file is erase_<millis>.mp4 in the
            // materials directory.
            val savePath = File(
                Config.materialsDir,
                "erase_" + System.currentTimeMillis() + videoPath!!.substring(videoPath!!.lastIndexOf("."))
            )
            val savePathStr = savePath.absolutePath
            // 下载文件
            val isSuccess = downloadVideo(savePathStr, eraseResultUrl!!) {
                updateProgress(currentProgress + downLoadMaxProgress * it)
            }
            if (!isActive) {
                return@launch
            }
            // Both the listener's result and the file's presence on disk must agree before success
            // is reported.
            if (isSuccess && savePath.exists()) {
                currentProgress = 1f
                updateProgress(1f)
                onEraseSuccess(savePathStr)
            } else {
                onEraseError()
            }
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eraseRectFList = arguments?.getParcelableArrayList(ERASE_RECT_LIST_KEY)
        videoPath = arguments?.getString(ERASE_PATH_KEY)
        // Without a path or rectangles there is nothing to erase, so the fragment closes
        // immediately.
        if (videoPath.isNullOrEmpty() || eraseRectFList.isNullOrEmpty()) {
            popFragment(exitAnimId = R.anim.anim_export_exit)
        }
    }

    override fun onDestroyView() {
        eraseJob?.cancel()
        // A server job that was started but produced no result is cancelled. The call runs in the
        // activity's scope so it outlives this view.
        startEraseResult?.videoId?.let {
            if (eraseResultUrl == null) {
                requireActivity().lifecycleScope.launch {
                    viewModel.eraseViewModel.cancelErase(it)
                }
            }
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Matches the onCreate guard; the fragment is already popping, so no pipeline is started.
        if (videoPath.isNullOrEmpty() || eraseRectFList.isNullOrEmpty()) {
            return
        }
        initView()
        initEvent()
        latchErase()
    }

    private suspend fun loadPreBitmap(url: String) {
        // Glide loads and the bitmap assignment happen on the main thread because the caller polls
        // on the IO dispatcher.
        CoroutineExt.withMain {
            GlideApp.with(this@VideoEraseIngFragment).asBitmap().load(url).h()
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        binding.progressView.bitmap = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }

    }

    /**
     * Starts the erase job if none is kept, then polls every 2000 ms and returns the result URL,
     * or null after logging the failure reason. A timeout keeps startEraseResult, so a retry
     * resumes polling the same job, while a bad server code clears it.
     */
    private suspend fun queryEraseProgress(
        url: String, rectFList: List<RectF>, timeOut: Long
    ): String? = CoroutineExt.withIO {
        try {
            if (startEraseResult == null) {
                startEraseResult = viewModel.eraseViewModel.startCleaner(url, rectFList)
            }
        } catch (e: ApiException) {
            VideoEditWindLogUtils.smartEraseFailed(
                -1, "开始消除接口失败: " + e.msg, "服务器消除阶段", startEraseResult?.videoId, consumeTime()
            )
            return@withIO null
        }
        // A start result with no videoId or a non-zero code counts as failure and is dropped so
        // the next attempt starts afresh.
        if (startEraseResult == null || startEraseResult!!.videoId.isNullOrEmpty() || startEraseResult!!.code != 0) {
            startEraseResult = null
            VideoEditWindLogUtils.smartEraseFailed(
                -1, "开始消除接口失败", "服务器消除阶段", null, consumeTime()
            )
            return@withIO null
        }
        val startTime = System.currentTimeMillis()
        var searchResult: SearchEraseResult? = null
        try {
            searchResult = viewModel.eraseViewModel.searchErase(startEraseResult!!.videoId!!)
        } catch (e: ApiException) {
            VideoEditWindLogUtils.smartEraseFailed(
                -1, "查询消除接口失败: " + e.msg, "服务器消除阶段", startEraseResult?.videoId, consumeTime()
            )
            return@withIO null
        }
        // 查询进度
        while (searchResult != null) {
            // Codes 0, 1 and 2 are all treated as a job still in good standing; any other code
            // ends polling.
            if (searchResult.code != 0 && searchResult.code != 1 && searchResult.code != 2) {
                startEraseResult = null
                VideoEditWindLogUtils.smartEraseFailed(
                    searchResult.code, "消除接口服务端返回失败: " + searchResult.message,
                    "服务器消除阶段",
                    null, consumeTime()
                )
                return@withIO null
            }
            // Success needs both full progress and a URL; progress of 1 without a URL keeps
            // polling until the timeout.
            if (searchResult.progress >= 1f && searchResult.resultUrl != null) {
                return@withIO searchResult.resultUrl
            }
            // 预览图
            searchResult.previewUrl?.let {
                loadPreBitmap(it)
            }
            // Elapsed milliseconds are compared against timeOut, so a duration value of 30000
            // allows 120000 ms of polling.
            if (System.currentTimeMillis() - startTime > timeOut) {
                VideoEditWindLogUtils.smartEraseFailed(
                    searchResult.code, "消除阶段超时",
                    "服务器消除阶段",
                    startEraseResult?.videoId, consumeTime()
                )
                return@withIO null
            }
            delay(2000)
            try {
                searchResult = viewModel.eraseViewModel.searchErase(startEraseResult!!.videoId!!)
            } catch (e: ApiException) {
                VideoEditWindLogUtils.smartEraseFailed(
                    -1, "查询消除接口失败: " + e.msg, "服务器消除阶段", startEraseResult?.videoId, consumeTime()
                )
                return@withIO null
            }
        }
        // Reached only when searchErase returns null.
        VideoEditWindLogUtils.smartEraseFailed(
            -1, "查询消除接口失败",
            "服务器消除阶段",
            startEraseResult?.videoId, consumeTime()
        )
        return@withIO null
    }

    /**
     * Takes a fraction from 0 to 1; 0.925 shows the bar at 92.5 and the text "92.5%".
     */
    fun updateProgress(progress: Float) {
        binding.progressView.progress = progress * 100
        binding.progressText.text = String.format("%.1f", progress * 100) + "%"
    }

    /**
     * Wraps the callback-based upload in a coroutine, resuming with the file URL or with null on
     * error.
     */
    private suspend fun uploadVideo(
        videoPath: String, progressCallBack: (Float) -> Unit
    ): String? = CoroutineExt.withIO {
        return@withIO suspendCancellableCoroutine { continuation ->
            UploadManager.instance().upload(videoPath, CloudStorage.CloudStorageRequest.newTmpVideoInpaint(videoPath), object : UploadManager.ProgressListener {
                    override fun onProgress(progress: Float) {
                        if (continuation.isActive && !continuation.isCancelled && !continuation.isCompleted) {
                            // Posting to the view runs the callback on the UI thread, since the
                            // caller's lambda updates views.
                            binding.progressText.post {
                                progressCallBack(progress)
                            }
                        }
                    }
                }).addCallback(object : RxSubscriber<CloudStorage?>() {
                override fun onError(e: ApiException?) {
                    CoroutineExt.safeResume(continuation, null)
                    VideoEditWindLogUtils.smartEraseFailed(
                        -1, "文件上传失败", "上传阶段", null, consumeTime()
                    )
                }

                override fun onSuccess(storage: CloudStorage?) {
                    storage?.fileUrl?.let {
                        // Recording the URL under the local path lets later attempts find it in
                        // OssRecordDb and skip uploading.
                        OssRecordDb.instance().save(videoPath, it, "video")
                    }
                    CoroutineExt.safeResume(continuation, storage?.fileUrl)
                }
            })
        }
    }

    /**
     * Resumes with true or false from the download listener; safeResume is used because a listener
     * may fire after cancellation.
     */
    private suspend fun downloadVideo(
        savePath: String, url: String, progressCallBack: (Float) -> Unit
    ): Boolean = CoroutineExt.withIO {
        return@withIO suspendCancellableCoroutine { continuation ->
            DownloadHelper.instance().download(url, savePath, object : FileDownloadSampleListener() {
                override fun b(task: BaseDownloadTask?) {
                    // The only path that resumes with true, which latchErase then checks against
                    // the file on disk.
                    CoroutineExt.safeResume(continuation, true)
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    CoroutineExt.safeResume(continuation, false)
                    VideoEditWindLogUtils.smartEraseFailed(
                        -1, "下载失败", "下载阶段", startEraseResult?.videoId, consumeTime()
                    )
                }

                override fun isInvalid(): Boolean {
                    // Reporting invalid once the fragment is destroyed or the coroutine is
                    // cancelled stops further callbacks into a dead view.
                    return lifecycle.currentState == Lifecycle.State.DESTROYED || !isActive
                }

                override fun h(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    // Unknown or zero sizes report 0; 512 of 2048 bytes gives 0.25, which at a 0.9
                    // base with a 0.1 share shows 92.5%.
                    progressCallBack(if (soFarBytes > 0 && totalBytes > 0) soFarBytes / (totalBytes * 1f) else 0f)
                }
            })
        }
    }

    /**
     * Steps a fake timer by 100 per iteration up to maxTime, sleeping 100 ms each step, or only 5
     * ms once a result URL exists so the bar finishes quickly. With maxTime 1000 the callback
     * receives 0.1, 0.2 and so on up to 1; a maxTime of zero or less reports nothing.
     */
    private suspend fun imitateEraseProgress(progressCallBack: (Float) -> Unit) {
        val maxTime: Float = CoroutineExt.withIO {
            GDMediaUtil.getMediaDuration(videoPath) / 1000 * 2f
        }

        var imitateTime = 0f
        while (imitateTime < maxTime) {
            imitateTime += 100
            if (eraseResultUrl != null) {
                // 消除结果已返回，快速走完模拟进度
                delay(5)
            } else {
                delay(100)
            }
            progressCallBack(min(1f, imitateTime / maxTime))
        }
    }

    private fun onEraseError() {
        // Hides the percentage and tips and shows retry and enter-editor; the amber title text is
        // also what the close listener uses to detect this state.
        binding.progressText.visibility = View.GONE
        binding.retryButton.visibility = View.VISIBLE
        binding.errorMask.visibility = View.VISIBLE
        binding.title.text = getString(R.string.video_erase_failed_title)
        binding.title.setTextColor(Color.parseColor("#D48620"))
        binding.titleTips.text = getString(R.string.video_erase_failed_tips)
        binding.tipsGroup.visibility = View.INVISIBLE
        updateProgress(0f)
        Analytics.trackPage("智能消除失败页")
        binding.enterEditTips.visibility = View.VISIBLE
    }

    /**
     * Undoes every change onEraseError makes, so a retry starts from the in-progress layout.
     */
    private fun onEraseStart() {
        binding.progressText.visibility = View.VISIBLE
        binding.retryButton.visibility = View.GONE
        binding.errorMask.visibility = View.GONE
        binding.title.text = getString(R.string.video_erasing)
        binding.title.setTextColor(Color.BLACK)
        binding.titleTips.text = getString(R.string.video_erasing_title_tips)
        binding.tipsGroup.visibility = View.VISIBLE
        binding.enterEditTips.visibility = View.GONE
        Analytics.trackPage("智能消除进度页")
    }

    private suspend fun onEraseSuccess(resultPath: String) {
        Analytics.trackPage("智能消除成功页")
        // Waits until the lifecycle is at least STARTED, so the result and pop are not issued
        // while the screen is in the background.
        withStarted {
            setFragmentResult(ERASE_RESULT_KEY, Bundle().apply {
                    putInt(
                        ERASE_RESULT_ACTION_KEY,
                        ERASE_SUCCESS_CODE
                    )
                    putString(ERASE_RESULT_PATH_KEY, resultPath)
                })
            popFragment(exitAnimId = R.anim.anim_export_exit)
        }
    }

    /**
     * Milliseconds since the current attempt began, attached to every failure log.
     */
    private fun consumeTime(): Long {
        return System.currentTimeMillis() - startEraseTime
    }

    /**
     * The action codes tell the listener of ERASE_RESULT_KEY how the screen ended; only
     * ERASE_SUCCESS_CODE comes with a path under ERASE_RESULT_PATH_KEY.
     */
    companion object {
        const val ERASE_RESULT_KEY = "erase_result"
        const val ERASE_RESULT_PATH_KEY = "erase_result_path_key"
        const val ERASE_RESULT_ACTION_KEY = "erase_result_action"
        const val ERASE_CANCEL_CODE = 2
        const val ERASE_FAILED_CLOSE_CODE = 3
        const val ERASE_FAILED_ENTER_EDITOR_CODE = 4
        const val ERASE_SUCCESS_CODE = 1
        private const val ERASE_PATH_KEY = "erase_path"
        private const val ERASE_RECT_LIST_KEY = "erase_rect_list"

        /**
         * Puts the rectangles and path into arguments and shows the fragment at once as an
         * unpinned fullscreen panel, then returns it.
         */
        fun newInstance(
            eraseRectFs: ArrayList<RectF>, path: String
        ): VideoEraseIngFragment {
            val config = VideoPanelFragmentConfig().apply {
                data = VideoFragmentConfig.Data().apply {
                    isFullscreen = true
                    isPinned = false
                }
            }
            return VideoEraseIngFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ERASE_RECT_LIST_KEY, eraseRectFs)
                    putString(ERASE_PATH_KEY, path)
                }
            }.apply { showFragment(this, config) }
        }
    }
}

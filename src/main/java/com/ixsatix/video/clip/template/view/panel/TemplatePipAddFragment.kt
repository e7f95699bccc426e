/*
 * Runs a full-screen, pinned panel where the user picks an image or video from an album picker or
 * the camera and adds it to the edit canvas as a picture-in-picture element. A pick from the album
 * or camera is stored in selectMedia, and its path goes to elementSourceViewModel for preview. The
 * flow ends through completeCreate when the user confirms, presses back or taps a canvas element;
 * a finger lifted on the root view closes the panel directly. completeCreate either closes the
 * panel when nothing was picked, sends the file to the parent TemplateFragment's editor manager
 * for compression, or builds the coat at once. Compression callbacks drive a loading dialog and
 * then createCoat. While the view exists, the painter's gesture interceptor is swapped out, and
 * onDestroyView puts it back.
 */
package com.ixsatix.video.clip.template.view.panel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.permissions.AppSettingsDialog
import com.ixsatix.foundations.framework.permissions.EasyPermissions
import com.ixsatix.foundations.framework.permissions.PermissionUtils
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.imagepicker.picker.behavior.PickerBottomBehavior
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView
import com.ixsatix.module.imagepicker.utils.DurationUtils
import com.ixsatix.module.ttxs.imageedit.compress.CompressCallback
import com.ixsatix.module.ttxs.imageedit.compress.ImageCompressor
import com.ixsatix.module.ttxs.imageedit.compress.TempFileUtils
import com.ixsatix.module.xsbcamera.XSBCameraActivity
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.view.AnimationRender
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.animated.SelfTimedCoat
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.coat.element.video.VideoCoat
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentTemplateReplaceBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.delay
import media.picker.cache.image.store.ImageCacheManager

class TemplatePipAddFragment : BaseVideoNavigationFragment<EditViewModel, FragmentTemplateReplaceBinding>(
    R.layout.fragment_template_replace
), EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * The config marks the panel fullscreen and pinned, and it is attached before the fragment
         * is returned so the navigator can read it.
         */
        fun newInstance(): TemplatePipAddFragment {
            val config = VideoPanelFragmentConfig().apply {
                data = VideoFragmentConfig.Data().apply {
                    fullscreen = true
                    pinned = true
                }
            }
            return TemplatePipAddFragment().apply {
                PanelNavigator.FragmentConfigHelper.attachConfig(this, config)
            }
        }
        /**
         * Both permissions are checked together, so the camera launches only when camera and audio
         * are both granted.
         */
        private val TEMPLATE_CAMERA_AND_AUDIO_PERM = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )

        /**
         * Passed to EasyPermissions with the request, although neither permission callback checks
         * it.
         */
        private const val TEMPLATE_PERMISSION_CAMERA_CODE = 200
    }

    private lateinit var behavior: PickerBottomBehavior<RelativeLayout>

    /**
     * Null means nothing has been picked yet; the touch handler and completeCreate branch on this.
     */
    private var selectMedia: MediaFile? = null

    /**
     * The painter's previous interceptor, kept so onDestroyView can restore it.
     */
    private var gestureInterceptor: AnimationRender? = null

    private var selectedCoat: ElementCoat? = null

    /**
     * Registered in onViewCreated; before that it is null, and startCameraActivity's safe call
     * does nothing.
     */
    private var cameraLauncher: ActivityResultLauncher<String>? = null

    /**
     * Lazy without locking, since it is only read while registering cameraLauncher in
     * onViewCreated.
     */
    private val takePhotoContract by lazy(LazyThreadSafetyMode.NONE) { TakePhotoContract() }

    private val pickerCallback = AlbumOperateCallback()

    /**
     * Volatile because it is written inside a runOnUiThread block and read by compression
     * callbacks such as onProgress.
     */
    @Volatile
    private var compressDialog: LoadingDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        behavior = PickerBottomBehavior.from(binding.bottomSheet)
        binding.pickerView.apply {
            setAlwaysShowAlbum(true)
            setSelectMode(0)
            setHiddenVisitView(true)
            setFromVideoTemplateReplace(true)
            // Long.MAX_VALUE lifts both the single-video and the total duration limits.
            setVideoMaxDuration(Long.MAX_VALUE)
            setVideoTotalMaxDuration(Long.MAX_VALUE)
            setAlbumOperateListener(pickerCallback)
            // Posted so the view is laid out first and view.height is real; for example, a 1920px
            // root at density 3 gives a sheet 1920 - 144 = 1776px tall.
            post {
                initListener(behavior, binding.pickerView)
                initBehavior(behavior)
                val params = binding.bottomSheet.layoutParams
                params.height = view.height - DensityUtils.dp2px(48)
            }
        }
        // The contract yields null when the camera is cancelled or the file is missing, and then
        // nothing happens; otherwise the code waits for RESUMED plus 50 ms before storing and
        // previewing the capture.
        cameraLauncher = registerForActivityResult(takePhotoContract) { media ->
            media?.also {
                lifecycleScope.launchWhenResumed {
                    delay(50)
                    selectMedia = media
                    binding.pickerView.post {
                        viewModel.elementSourceViewModel.addPath(media.path)
                    }
                }
            }
        }

        // 屏蔽下面的视图
        binding.root.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                // With nothing picked, the DOWN is consumed unless the root is a RelativeLayout.
                MotionEvent.ACTION_DOWN -> {
                    if (selectMedia == null) {
                        if (v !is RelativeLayout) {
                            return@setOnTouchListener true
                        }
                    }
                }
                // Closing is skipped unless the fragment is resumed, so a touch during a
                // transition does not close the panel.
                MotionEvent.ACTION_UP -> {
                    if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
                        PanelNavigator.FragmentConfigHelper.closePanel(this)
                    }
                }
            }
            // Returning false lets the view's own touch handling run for every event except the
            // consumed DOWN.
            false
        }

        // 替换画布手势拦截器，销毁视图时恢复原拦截器
        gestureInterceptor = viewModel.painter.gestureInterceptor
        // Any element tap finishes the panel, and returning true reports the tap as intercepted.
        viewModel.painter.gestureInterceptor = object : AnimationRender {
            override fun interceptTap(element: BaseElement): Boolean {
                if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
                    completeCreate()
                }
                return true
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String?>) {
        activity?.let {
            // Both permissions are checked again, because this callback can fire when only part of
            // the request was granted.
            if (EasyPermissions.hasPermissions(it, *TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
                startCameraActivity()
            }
        }
    }

    /**
     * Any denial sends the user to the app settings dialog.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>) {
        activity?.apply {
            navigationSettingDialog(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        // Hides the tip that intentCamera showed, then forwards the result to EasyPermissions,
        // which calls onPermissionsGranted or onPermissionsDenied.
        PermissionUtils.dismissTip(activity)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the picker on every resume, for example after returning from the camera or the
        // settings screen.
        binding.pickerView.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Gives the painter back the interceptor saved in onViewCreated.
        viewModel.painter.gestureInterceptor = gestureInterceptor

        selectedCoat?.also { coat -> Handler(Looper.getMainLooper()).post { viewModel.removeCoat(coat) } }
        viewModel.elementSourceViewModel.clear()
    }

    override fun onBackPressed() {
        completeCreate()
    }

    private fun initBehavior(behavior: PickerBottomBehavior<RelativeLayout>) {
        behavior.setSkipCollapsed(false)
        // Only a hidden sheet is moved to collapsed; any other state is left as it is.
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun initListener(behavior: PickerBottomBehavior<RelativeLayout>, pickerView: ImagePickerPanelView) {
        behavior.setBottomSheetCallback(object : PickerBottomBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The sheet is hideable only while it is already hidden, so once it is shown the
                // user cannot drag it to hidden.
                behavior.isHideable = (newState == BottomSheetBehavior.STATE_HIDDEN)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                pickerView.onSlideOffset(slideOffset)
            }
        })
    }

    /**
     * Tries in this order: if a permission is permanently denied, show the settings dialog; if
     * both are granted, launch the camera; otherwise show a tip and request both.
     */
    fun intentCamera() {
        val activity = this.activity ?: return
        if (EasyPermissions.somePermissionPermanentlyDenied(this, *TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
            navigationSettingDialog(activity)
        } else {
            if (EasyPermissions.hasPermissions(activity, *TEMPLATE_CAMERA_AND_AUDIO_PERM)) {
                startCameraActivity()
            } else {
                PermissionUtils.showTip(activity, R.string.permission_recode_camera_request_content)
                EasyPermissions.requestPermissions(this, TEMPLATE_PERMISSION_CAMERA_CODE, *TEMPLATE_CAMERA_AND_AUDIO_PERM)
            }
        }
    }

    private fun navigationSettingDialog(activity: FragmentActivity) {
        val settingsDialogBuilder = AppSettingsDialog.Builder(activity)
            .setTitle(R.string.rationale_title)
            .setNegativeButton(R.string.cancel)
            .setPositiveButton(R.string.rationale_positive)
            .setRationale(R.string.rationale_camera_content)
        settingsDialogBuilder.build().show()
    }

    /**
     * Clearing the field after dismissing stops onProgress from updating a dialog that is gone.
     */
    fun dismissCompressDialog() {
        compressDialog?.dismiss()
        compressDialog = null
    }

    /**
     * The dialog is built on the UI thread; cancelling it clears temporary video files for a video
     * and cancels image compression for an image, and autoDismissDelay is set to 3000.
     */
    fun showCompressDialog(messageId: Int, type: Int, isVideo: Boolean) {
        activity?.let {
            ThreadUtils.runOnUiThread {
                val temp = LoadingDialog(it, messageId, type)
                temp.setCancelEnabled(true)
                temp.autoDismissDelay = 3000
                temp.setOnCancelListener {
                    if (isVideo) {
                        TempFileUtils.clearAll()
                    } else {
                        ImageCompressor.cancel()
                    }
                }
                compressDialog = temp
                temp.show()
            }
        }
    }

    private fun startCameraActivity() {
        // createIntent ignores its input, so null is passed.
        cameraLauncher?.launch(null)
    }

    /**
     * With nothing picked it just closes the panel; with an editor manager from the parent
     * TemplateFragment the file is compressed first, and otherwise the coat is created from the
     * original path.
     */
    fun completeCreate() {
        val mediaFile = selectMedia ?: let {
            PanelNavigator.FragmentConfigHelper.closePanel(this)
            return
        }
        val editorManager = (parentFragment as? TemplateFragment)?.getGraphicEditorManager()
        if (editorManager != null) {
            // 压缩素材
            editorManager.compressElement(mediaFile.path, CompressListener(mediaFile))
        } else {
            createCoat(mediaFile)
        }
    }

    /**
     * Connects the album picker's camera button, confirm action and selection changes to the
     * fragment.
     */
    private inner class AlbumOperateCallback : ImagePickerPanelView.AlbumOperateListener() {
        override fun onCameraClick() {
            intentCamera()
        }

        override fun onAlbumConfirm(view: View?) {
            completeCreate()
        }

        override fun onSelectChanged(position: Int, path: String?, media: MediaFile?) {
            // Collapses the sheet on every selection, and posts the path so addPath runs on the
            // view's message queue.
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            selectMedia = media
            path?.let {
                binding.pickerView.post(PathSelectRunnable(it))
            }
        }

        private inner class PathSelectRunnable(private val path: String) : Runnable {
            override fun run() {
                viewModel.elementSourceViewModel.addPath(path)
            }
        }
    }

    /**
     * Opens XSBCameraActivity with video capture enabled and turns its result into a MediaFile.
     */
    class TakePhotoContract : ActivityResultContract<String, MediaFile?>() {
        override fun createIntent(context: Context, input: String?): Intent {
            return Intent(context, XSBCameraActivity::class.java).apply {
                putExtra("EXTRA_IS_NEED_VIDEO", true)
            }
        }

        /**
         * Returns null unless the result is RESULT_OK, an intent is present and photoPath points
         * to an existing file; videos also get a duration, and both kinds are saved to the
         * gallery.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): MediaFile? {
            var file: MediaFile? = null
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val path = intent.getStringExtra("photoPath")
                if (path != null && FileUtils.exists(path)) {
                    file = MediaFile().apply {
                        this.path = path
                        timestamp = System.currentTimeMillis()
                        if (!ImageSizeUtils.isVideo(path)) {
                            isVideo = false
                            ImageUtils.saveImageToGallery(IxsatixApplication.getContext(), path)
                        } else {
                            isVideo = true
                            duration = DurationUtils.getDuration(path)
                            ImageUtils.saveVideoToGallery(IxsatixApplication.getContext(), path)
                        }
                    }
                    // The cache is cleared before the add, so afterwards it holds only the new
                    // capture.
                    ImageCacheManager.getInstance().clear()
                    ImageCacheManager.getInstance().add(path)
                }
            }
            return file
        }
    }

    /**
     * onStart shows the dialog with type 1 for a video and 0 for an image. Success and failure are
     * posted to the view, so they run on the main thread and are dropped once the view is gone.
     */
    private inner class CompressListener(private val mediaFile: MediaFile) : CompressCallback {
        override fun onStart() {
            showCompressDialog(
                R.string.compress_elment,
                if (mediaFile.isVideo) 1 else 0,
                mediaFile.isVideo
            )
        }

        override fun onSuccess(path: String) {
            view?.post(CompressSuccessRunnable(path))
        }

        override fun onCancel() {
            dismissCompressDialog()
        }

        override fun onFailure(errorMsg: String?) {
            view?.post(CompressErrorRunnable(errorMsg))
        }

        override fun onProgress(progress: Int) {
            compressDialog?.setProgress(progress)
        }

        private inner class CompressSuccessRunnable(private val path: String) : Runnable {
            override fun run() {
                // Swaps in the compressed path before the source is updated and the coat is built,
                // so the coat uses the compressed file.
                mediaFile.path = path
                viewModel.elementSourceViewModel.updatePath(path)
                dismissCompressDialog()
                createCoat(mediaFile)
            }
        }

        private inner class CompressErrorRunnable(private val message: String?) : Runnable {
            override fun run() {
                message?.let { ToastUtils.show(it) }
                dismissCompressDialog()
            }
        }
    }

    /**
     * Runs on the view lifecycle scope once the view is resumed, and is cancelled if the view is
     * destroyed. It fetches the element for the path, registers and shows it on the track, saves a
     * history entry, remembers the coat, logs the event and closes the panel.
     */
    private fun createCoat(mediaFile: MediaFile) = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
        val pipTrackViewModel = viewModel.pipTrackViewModel
        val coat = pipTrackViewModel.fetchElement(mediaFile.path)
        viewModel.elementSourceViewModel.addCoat(coat)
        viewModel.pipTrackViewModel.showElement(coat)
        viewModel.historyViewModel.saveWithMessage(R.string.video_clip_picture_add)
        selectedCoat = coat
        // The analytics label depends on the coat's class; any other coat type gets an empty
        // label.
        val type = when {
            coat is ImageCoat -> "静态图"
            coat is SelfTimedCoat -> "动态图"
            coat is VideoCoat -> "视频"
            else -> ""
        }
        Analytics.trackEvent(BusinessMode.SIMPLE, "视频添加完成", "来源:画中画,${type}:1")
        selectedCoat = null
        PanelNavigator.FragmentConfigHelper.closePanel(this@TemplatePipAddFragment)
    }
}

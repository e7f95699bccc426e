/*
 * Runs a capture flow in one activity: the camera view records video or takes a picture, a preview
 * or player shows the result, and the user then retakes or completes. updateControlsMode swaps
 * three panels: 0 shows the capture menu, 1 is shown while recording and 2 once a result is ready.
 * captureMode is set from the intent or the menu, and it decides both the camera mode and how
 * onComplete saves the result. Completion writes the capture to a timestamped file and returns its
 * path in the result intent.
 */
package com.ixsatix.module.xsbcamera

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundation.imagepicker.R
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.core.StorageUtils
import com.ixsatix.module.xsbcamera.widget.CameraMenusView
import com.ixsatix.module.xsbcamera.widget.CompleteMenusView
import com.ixsatix.module.xsbcamera.widget.RecordingMenusView
import com.ixsatix.module.xsbcamera.widget.VideoPlayerView
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.size.AspectRatio
import com.otaliastudios.cameraview.size.SizeSelector
import com.otaliastudios.cameraview.size.SizeSelectors
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.system.exitProcess

/**
 * Open so that subclasses can override configureSizes.
 */
open class XSBCameraActivity : FragmentActivity() {

    private var menusView: CameraMenusView? = null
    private var cameraView: CameraView? = null
    private var imagePreview: ImageView? = null
    private var recordingView: RecordingMenusView? = null
    private var completeView: CompleteMenusView? = null
    private var playerView: VideoPlayerView? = null

    /**
     * Must stay in step with cameraView.mode, because onComplete chooses the file type and save
     * method from this value alone.
     */
    private var captureMode = 0 /**[0]:Video, [1]:Image */
    /**
     * The file reported by the camera after recording; onComplete copies it to the output file.
     */
    private var mediaFile: File? = null
    /**
     * Bitmap decoded from the last picture; onComplete writes it out in image mode.
     */
    private var previewBitmap: Bitmap? = null
    //倒计时
    private var countDownTime = 0

    companion object {
        /**
         * Intent flag that defaults to true; false hides the video option and starts in picture
         * mode.
         */
        private const val EXTRA_IS_NEED_VIDEO = "EXTRA_IS_NEED_VIDEO"

        //录制视频
        private const val VIDEO_CAPTURE = 0

        //拍照
        private const val IMAGE_CAPTURE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_xsb_camera)

        menusView = findViewById(R.id.menusView)
        cameraView = findViewById(R.id.camera)
        imagePreview = findViewById(R.id.imagePreview)
        completeView = findViewById(R.id.completeView)
        recordingView = findViewById(R.id.recordingView)
        playerView = findViewById(R.id.playerView)

        // Both reads use a default of true, so a missing extra allows video and leaves the initial
        // mode as video.
        menusView?.setContainVideo(intent.getBooleanExtra(EXTRA_IS_NEED_VIDEO, true))
        if (!intent.getBooleanExtra(EXTRA_IS_NEED_VIDEO, true)) {
            cameraView?.mode = Mode.PICTURE
            captureMode = IMAGE_CAPTURE
        }

        // Replaces the handler for every thread in the process, so any uncaught exception prints
        // its trace and ends the process.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())

        // The camera view follows this activity's lifecycle from here on.
        cameraView?.setLifecycleOwner(this)
        cameraView?.l(CameraEventListener())
        configureSizes()

        menusView?.setCameraMenusListener(cameraMenusListener)
        recordingView?.setCameraRecodingListener(recordingListener)
        completeView?.setCameraCompleteListener(completeListener)
        menusView?.setCountDownTime(countDownTime)
    }

    /**
     * Prints the trace, kills this process by pid and then calls exitProcess(1).
     */
    internal class CrashHandler : Thread.UncaughtExceptionHandler {

        override fun uncaughtException(t: Thread, e: Throwable) {
            e.printStackTrace()
            Process.killProcess(Process.myPid())
            exitProcess(1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the activity also kills the whole process.
        Process.killProcess(Process.myPid())
    }

    override fun onPause() {
        // Stops playback before the activity pauses.
        hidePlayer()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // all() is true for an empty array, so an empty grant result also passes this check.
        val allGranted = grantResults.all { PackageManager.PERMISSION_GRANTED == it }
        // The camera opens only when every permission is granted and x() reports false; with a
        // null camera view nothing happens.
        if (allGranted && cameraView?.x() == false) {
            cameraView?.open()
        }
    }

    private val cameraMenusListener = object : CameraMenusView.CameraMenusListener {
        override fun onMenuClick(menu: Int) {
            when (menu) {
                // 开始录制
                0 -> {
                    // Panels switch to the recording state before recording is requested, even
                    // when toggleRecording then returns early.
                    updateControlsMode(1)
                    if (countDownTime > 0) {
                        recordingView?.startCountDown(countDownTime)
                    } else {
                        recordingView?.startRecording()
                    }
                    toggleRecording()
                }
                // 拍照
                1 -> takePicture()
                // 关闭
                2 -> finish()
                3 -> {
                    cameraView?.J()
                }
                // 拍照模式
                4 -> {
                    // Modes 4 and 5 set cameraView.mode and captureMode together, so the save step
                    // in onComplete matches what was captured.
                    cameraView?.mode = Mode.PICTURE
                    captureMode = IMAGE_CAPTURE
                }
                // 录像模式
                5 -> {
                    cameraView?.mode = Mode.VIDEO
                    captureMode = VIDEO_CAPTURE
                }
            }
        }
    }

    /**
     * 摄像机的事件监听
     *
     */
    private inner class CameraEventListener : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            super.onPictureTaken(result)
            // Controls are hidden at once; the complete panel appears only after the bitmap has
            // been decoded in the callback.
            hideControls()
            result.toBitmap(object : BitmapCallback {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    previewBitmap = bitmap
                    imagePreview?.visibility = View.VISIBLE
                    // With a null bitmap the preview is still made visible without an image, and
                    // the complete panel still appears.
                    if (previewBitmap != null) {
                        imagePreview?.setImageBitmap(previewBitmap)
                    }
                    updateControlsMode(2)
                }
            })
        }

        override fun onVideoTaken(result: VideoResult) {
            super.onVideoTaken(result)
            mediaFile = result.file
            // The camera stays closed during playback; onRetake reopens it.
            cameraView?.close()
            showVideoPlayer()
            updateControlsMode(2)
        }
    }

    private fun showVideoPlayer() {
        playerView?.visibility = View.VISIBLE
        if (mediaFile != null) {
            playerView?.setSource(Uri.fromFile(mediaFile))
            // The duration is read from file metadata in milliseconds and narrowed to Int; it is 0
            // when it cannot be read.
            completeView?.setVideoDuration(getVideoDuration(mediaFile!!.absolutePath).toInt())
        }
    }

    private fun hidePlayer() {
        playerView?.stop()//视频被隐藏之前停止播放视频
        playerView?.visibility = View.INVISIBLE
    }

    private fun takePicture() {
        // Video mode, or y() being true, stops the call before H(); with a null camera view both
        // comparisons are false and the safe call does nothing.
        if (cameraView?.mode == Mode.VIDEO) return
        if (cameraView?.y() == true) return
        cameraView?.H()
    }

    private fun toggleRecording() {
        if (cameraView?.mode == Mode.PICTURE) return
        if (cameraView?.y() == true || cameraView?.z() == true) return
        // Every take targets the same video.mp4 in the app files directory, overwriting the
        // previous one until onComplete copies it out.
        cameraView?.I(File(filesDir, "video.mp4"))
    }

    private fun stopRecording() {
        // F() is called only while z() is true, so a stop request with nothing running does
        // nothing.
        if (cameraView?.z() == true) {
            cameraView?.F()
        }
    }


    /**
     * Exactly one panel is visible for status 0, 1 or 2; any other status hides all three, as
     * hideControls does.
     */
    private fun updateControlsMode(status: Int) {
        menusView?.visibility = if (status == 0) View.VISIBLE else View.INVISIBLE
        recordingView?.visibility = if (status == 1) View.VISIBLE else View.INVISIBLE
        completeView?.visibility = if (status == 2) View.VISIBLE else View.INVISIBLE
    }

    private fun hideControls() {
        menusView?.visibility = View.INVISIBLE
        recordingView?.visibility = View.INVISIBLE
        completeView?.visibility = View.INVISIBLE
    }

    protected open fun configureSizes() {
        cameraView?.let {
            // A tolerance of 0 accepts only sizes whose ratio is exactly 9:16, and the same
            // selector governs both pictures and video.
            val ratio = AspectRatio.of(9, 16)
            val filter: SizeSelector = SizeSelectors.aspectRatio(ratio, 0f)
            it.setPictureSize(filter)
            it.setVideoSize(filter)
        }
    }

    private fun getVideoDuration(videoPath: String?): Long {
        // Returns 0 for a null path, missing metadata or any failure, and the retriever is
        // released in every case.
        var duration: Long = 0
        val retriever = MediaMetadataRetriever()
        try {
            if (videoPath != null) {
                retriever.setDataSource(videoPath)
                val METADATA_KEY_DURATION =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                duration = METADATA_KEY_DURATION?.toLong() ?: 0
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            retriever.release()
        }
        return duration
    }

    private fun createOutputFile(status: Int): File? {
        //时间
        val now = Date()
        // Names run from day of month down to seconds, for example Video-05-14-30-07.mp4.
        val pattern = "dd-HH-mm-ss"
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        val dateStr: String = format.format(now)
        // Any status other than the two capture constants yields null.
        return when (status) {
            VIDEO_CAPTURE ->
                File(StorageUtils.getStoragePath(this, "/DCIM/Camera/Video-$dateStr.mp4"))
            IMAGE_CAPTURE ->
                File(StorageUtils.getStoragePath(this, "/DCIM/Camera/Image-$dateStr.jpg"))
            else -> null
        }
    }


    private val recordingListener = object : RecordingMenusView.RecordingListener {
        override fun onStop() {
            stopRecording()
        }
    }

    private val completeListener = object : CompleteMenusView.CompleteListener {
        override fun onRetake() {
            //重新录制
            when (captureMode) {
                // Video retake reopens the camera closed in onVideoTaken and hides the player;
                // image retake removes the bitmap from the preview.
                VIDEO_CAPTURE -> {
                    cameraView?.open()
                    hidePlayer()
                }
                IMAGE_CAPTURE -> {
                    imagePreview?.visibility = View.GONE
                    imagePreview?.setImageBitmap(null)
                }
            }
            // Both retake paths return to the capture menu.
            updateControlsMode(0)
        }

        override fun onComplete() {
            //完成
            val outputFile = createOutputFile(captureMode)
            // The output file is chosen from captureMode before saving, so a picture goes to an
            // Image-*.jpg path and a video to a Video-*.mp4 path.
            when (captureMode) {
                IMAGE_CAPTURE -> ImageUtils.saveBitmap(previewBitmap, outputFile)
                VIDEO_CAPTURE ->
                    if (mediaFile != null && mediaFile!!.exists())
                        // A copy failure is printed, and the activity stays open without returning a path.
                        try {
                            FileUtils.copyFile(mediaFile!!, outputFile, false)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            return
                        }
            }
            val data = Intent()
            // The path is returned under "photoPath" for videos as well as pictures.
            data.putExtra("photoPath", outputFile!!.absolutePath)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

}

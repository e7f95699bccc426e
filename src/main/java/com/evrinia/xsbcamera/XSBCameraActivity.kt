/*
 * Runs a single-screen capture flow that takes a photo or a video with a CameraView, shows the
 * result for review, and returns the path of a saved copy to the caller. The menu, recording and
 * completion bars report taps through listeners that drive the camera. CameraCallback receives
 * each result, stores it in outputFile or capturedBitmap, and switches to the review bar.
 * viewState tracks picture versus video mode so that reshoot and confirm take the matching branch.
 * Confirm writes the result under DCIM/Camera with a timestamped name and returns it in the
 * "photoPath" extra; uncaught exceptions and destruction both end the process.
 */
package com.evrinia.xsbcamera

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.ixsatix.ab.R
import com.ixsatix.foundations.sdk.core.StoragePaths
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.evrinia.xsbcamera.view.CameraMenusView
import com.evrinia.xsbcamera.view.CompleteMenusView
import com.evrinia.xsbcamera.view.RecordingMenusView
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Mode

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.system.exitProcess
import kotlinx.android.synthetic.main.activity_xsb_camera.*

open class XSBCameraActivity : FragmentActivity() {

    // Countdown length in seconds. When above zero, the record menu starts a countdown instead of
    // recording at once. Nothing in this class changes it from 0, so the direct-recording branch
    // runs.
    private var recordedSeconds = 0

    // The file of the last finished recording, set in onVideoTaken; it is the source for playback,
    // the duration and the confirm copy.
    private var outputFile: File? = null
    // The last decoded picture. It may be null if decoding failed, and it is kept after reshoot
    // until the next picture replaces it.
    private var capturedBitmap: Bitmap? = null

    // current capture mode: MODE_VIDEO or MODE_PICTURE
    private var viewState = MODE_VIDEO

    // The listeners are attached before the camera opens, so no result or tap is missed. When
    // EXTRA_IS_NEED_VIDEO is false (the default is true), the menus are told about it and the
    // camera and viewState both start in picture mode.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xsb_camera)
        val recordingEnabled =
            intent.getBooleanExtra("EXTRA_IS_NEED_VIDEO", true)
        findViewById<CameraMenusView>(R.id.menusView).setContainVideo(recordingEnabled)
        // Replaces the default handler for every thread in the process, not only the UI thread.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
        camera.setLifecycleOwner(this)
        camera.addCameraListener(CameraCallback())
        menusView.setCameraMenusListener(cameraMenusListener)
        recordingView.setCameraRecodingListener(recordingListener)
        completeView.setCameraCompleteListener(completeListener)
        menusView.setCountDownTime(recordedSeconds)
        if (!recordingEnabled) {
            camera.setMode(Mode.PICTURE)
            viewState = MODE_PICTURE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the whole process after each destroy, including a configuration change, so nothing
        // in this process outlives the activity.
        Process.killProcess(Process.myPid())
    }

    override fun onPause() {
        // Playback is stopped before the activity pauses, so the player is never left running in
        // the background.
        hidePlayer()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array also passes all{}, so it too leads to opening the camera.
        val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (granted) {
            if (!camera.isOpened) {
                camera.open()
            }
        }
    }

    // Each guard drops the tap silently: no picture is taken in video mode or while another
    // picture is in progress.
    private fun takePicture() {
        if (camera.mode == Mode.VIDEO) return
        if (camera.isTakingPicture) return
        camera.takePicture()
    }

    private fun startVideoRecording() {
        if (camera.mode == Mode.PICTURE) return
        if (camera.isTakingPicture) return
        if (camera.isTakingVideo) return
        // The name is fixed inside filesDir, so each recording overwrites the previous one until
        // confirm copies it elsewhere.
        camera.takeVideo(File(filesDir, "video.mp4"))
    }

    // Exactly one of the three bars is visible for STATE_MENUS, STATE_RECORDING or STATE_COMPLETE.
    // playerView and imagePreview are handled separately.
    private fun updateViewVisibility(state: Int) {
        menusView.visibility =
            if (state == STATE_MENUS) View.VISIBLE else View.INVISIBLE
        recordingView.visibility =
            if (state == STATE_RECORDING) View.VISIBLE else View.INVISIBLE
        completeView.visibility =
            if (state == STATE_COMPLETE) View.VISIBLE else View.INVISIBLE
    }

    private fun stopRecording() {
        if (camera.isTakingVideo) {
            camera.stopVideo()
        }
    }

    private fun createOutputFile(outputType: Int): File? {
        val date = Date()
        // For example, the 5th at 14:30:07 gives Image-05-14-30-07.jpg. The pattern has no month
        // or year.
        val sDateFormat = SimpleDateFormat("dd-HH-mm-ss", Locale.getDefault()).format(date)
        val outputFile: File?
        when (outputType) {
            MODE_PICTURE -> {
                outputFile = File(
                    StoragePaths.getStorageFilePath(
                        this,
                        "/DCIM/Camera/Image-$sDateFormat.jpg"
                    )
                )
            }
            MODE_VIDEO -> {
                outputFile = File(
                    StoragePaths.getStorageFilePath(
                        this,
                        "/DCIM/Camera/Video-$sDateFormat.mp4"
                    )
                )
            }
            else -> {
                outputFile = null
            }
        }
        return outputFile
    }

    // Called as soon as a picture is taken, so no bar can be tapped while the bitmap is still
    // being decoded.
    private fun hideAllViews() {
        menusView.visibility = View.INVISIBLE
        recordingView.visibility = View.INVISIBLE
        completeView.visibility = View.INVISIBLE
    }

    private fun showVideoPlayback() {
        playerView.visibility = View.VISIBLE
        outputFile?.let {
            playerView.setSource(Uri.fromFile(it))
            // The duration is in milliseconds and is narrowed to Int for the bar; it is 0 when the
            // metadata cannot be read.
            val duration = getVideoDuration(it.absolutePath)
            completeView.setVideoDuration(duration.toInt())
        }
    }

    private fun hidePlayer() {
        playerView.stop()
        playerView.visibility = View.INVISIBLE
    }

    private val cameraMenusListener = object : CameraMenusView.CameraMenuListener {

        // Codes: 0 record, 1 take picture, 2 close, 3 toggle facing, 4 picture mode, 5 video mode.
        // viewState follows the mode so onConfirm and onReShoot take the matching branch.
        override fun onMenuSelected(menu: Int) {
            when (menu) {
                2 -> {
                    finish()
                }
                5 -> {
                    camera.setMode(Mode.VIDEO)
                    viewState = MODE_VIDEO
                }
                4 -> {
                    camera.setMode(Mode.PICTURE)
                    viewState = MODE_PICTURE
                }
                3 -> {
                    camera.toggleFacing()
                }
                0 -> {
                    // The recording bar and its timer start before the camera call.
                    // startVideoRecording returns quietly if the camera is in picture mode or
                    // busy.
                    updateViewVisibility(STATE_RECORDING)
                    if (recordedSeconds > 0) {
                        recordingView.startCountdown(recordedSeconds)
                    } else {
                        recordingView.startRecording()
                    }
                    startVideoRecording()
                }
                1 -> {
                    takePicture()
                }
            }
        }
    }

    private val recordingListener = object : RecordingMenusView.RecordingListener {
        override fun onRecordingFinished() {
            // stopVideo makes CameraCallback.onVideoTaken deliver the file, which moves the screen
            // to review.
            stopRecording()
        }
    }

    private val completeListener = object : CompleteMenusView.CompleteListener {
        override fun onReShoot() {
            when (viewState) {
                MODE_VIDEO -> {
                    // The camera was closed in onVideoTaken for playback, so it must be reopened
                    // here.
                    camera.open()
                    hidePlayer()
                }
                MODE_PICTURE -> {
                    imagePreview.visibility = View.GONE
                    // Only the view is cleared; capturedBitmap keeps the old picture until the
                    // next one is taken.
                    imagePreview.setImageBitmap(null)
                }
            }
            updateViewVisibility(STATE_MENUS)
        }

        override fun onConfirm() {
            // The target path is built first. In video mode, if outputFile is null or missing,
            // nothing is copied, but this path is still returned.
            val file = createOutputFile(viewState)
            when (viewState) {
                MODE_VIDEO -> {
                    // The copy runs only if a recording exists; an IOException is logged and no
                    // result is returned.
                    outputFile?.let {
                        if (it.exists()) {
                            try {
                                FileUtils.copyFile(it, file, false)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                return
                            }
                        }
                    }
                }
                MODE_PICTURE -> {
                    ImageUtils.saveAsJpeg(capturedBitmap, file)
                }
            }
            val intent = Intent()
            // file is non-null here because viewState only ever holds MODE_VIDEO or MODE_PICTURE.
            intent.putExtra("photoPath", file!!.absolutePath)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    // Returns milliseconds, or 0 for a null path or any failure. The finally block releases the
    // retriever on every path, including the early return.
    private fun getVideoDuration(videoPath: String?): Long {
        val retriever = MediaMetadataRetriever()
        try {
            videoPath?.let {
                retriever.setDataSource(it)
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return 0L
    }

    private inner class CameraCallback : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            super.onPictureTaken(result)
            hideAllViews()
            // Decoding is asynchronous. The preview and review bar are shown even when the bitmap
            // arrives null.
            result.toBitmap(object : BitmapCallback {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    capturedBitmap = bitmap
                    imagePreview.visibility = View.VISIBLE
                    capturedBitmap?.let {
                        imagePreview.setImageBitmap(it)
                    }
                    updateViewVisibility(STATE_COMPLETE)
                }
            })
        }

        override fun onVideoTaken(result: VideoResult) {
            super.onVideoTaken(result)
            outputFile = result.file
            // The camera is closed while the recorded video plays back, and onReShoot reopens it.
            camera.close()
            showVideoPlayback()
            updateViewVisibility(STATE_COMPLETE)
        }
    }

    class CrashHandler : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            e.printStackTrace()
            // exitProcess(1) runs only if killing the process has not already ended execution.
            Process.killProcess(Process.myPid())
            exitProcess(1)
        }
    }

    companion object {
        /**
         * These values also select the file type in createOutputFile.
         */
        private const val MODE_VIDEO = 0
        private const val MODE_PICTURE = 1

        // which bottom bar is visible
        private const val STATE_MENUS = 0
        private const val STATE_RECORDING = 1
        private const val STATE_COMPLETE = 2
    }
}

/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_xsb_camera
 * (the compiler plugin that made them is not available to Maven): each reads its view by id.
 */
package kotlinx.android.synthetic.main.activity_xsb_camera

import android.app.Activity
import android.widget.ImageView
import com.evrinia.xsbcamera.view.CameraMenusView
import com.evrinia.xsbcamera.view.CompleteMenusView
import com.evrinia.xsbcamera.view.RecordingMenusView
import com.ixsatix.module.xsbcamera.widget.VideoPlayerView
import com.otaliastudios.cameraview.CameraView
import com.pelvivia.pelvivia.R

val Activity.camera: CameraView get() = findViewById(R.id.camera)
val Activity.menusView: CameraMenusView get() = findViewById(R.id.menusView)
val Activity.recordingView: RecordingMenusView get() = findViewById(R.id.recordingView)
val Activity.completeView: CompleteMenusView get() = findViewById(R.id.completeView)
val Activity.playerView: VideoPlayerView get() = findViewById(R.id.playerView)
val Activity.imagePreview: ImageView get() = findViewById(R.id.imagePreview)

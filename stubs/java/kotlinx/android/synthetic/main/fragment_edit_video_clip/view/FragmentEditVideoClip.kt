/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_edit_video_clip.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_edit_video_clip.view

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.fragment.main.ClipSliderView

val View.confirmButton: ImageView get() = findViewById(R.id.confirmButton)
val View.panelView: ConstraintLayout get() = findViewById(R.id.panelView)
val View.videoSliderView: ClipSliderView get() = findViewById(R.id.videoSliderView)

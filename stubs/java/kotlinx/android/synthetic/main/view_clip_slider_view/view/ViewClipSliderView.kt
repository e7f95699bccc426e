/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/view_clip_slider_view.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.view_clip_slider_view.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ixsatix.video.R

val View.clipDurationTv: TextView get() = findViewById(R.id.clipDurationTv)
val View.contentLayout: FrameLayout get() = findViewById(R.id.contentLayout)
val View.frameView: View get() = findViewById(R.id.frameView)
val View.leftCoverView: View get() = findViewById(R.id.leftCoverView)
val View.leftSliderIv: ImageView get() = findViewById(R.id.leftSliderIv)
val View.lineView: View get() = findViewById(R.id.lineView)
val View.rightCoverView: View get() = findViewById(R.id.rightCoverView)
val View.rightSliderIv: ImageView get() = findViewById(R.id.rightSliderIv)
val View.startTimeTv: TextView get() = findViewById(R.id.startTimeTv)

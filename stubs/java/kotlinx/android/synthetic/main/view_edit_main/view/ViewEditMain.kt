/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/view_edit_main.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.view_edit_main.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.track.main.EditMainClipView
import com.ixsatix.video.clip.edit.view.track.main.EditMainSliderView
import com.ixsatix.video.clip.edit.view.track.main.EditMainThumbsView

val View.clipView: EditMainClipView get() = findViewById(R.id.clipView)
val View.hintLayout: LinearLayout get() = findViewById(R.id.hintLayout)
val View.muteView: ImageView get() = findViewById(R.id.muteView)
val View.reverseView: ImageView get() = findViewById(R.id.reverseView)
val View.sliderView: EditMainSliderView get() = findViewById(R.id.sliderView)
val View.speedView: TextView get() = findViewById(R.id.speedView)
val View.thumbView: ImageView get() = findViewById(R.id.thumbView)
val View.thumbsView: EditMainThumbsView get() = findViewById(R.id.thumbsView)

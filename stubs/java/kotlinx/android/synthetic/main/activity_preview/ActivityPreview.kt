/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/activity_preview.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.activity_preview

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.ixsatix.video.R
import com.yqritc.scalablevideoview.ScalableVideoView

val Activity.closeButton: ImageView get() = findViewById(R.id.closeButton)
val Activity.controlView: LinearLayout get() = findViewById(R.id.controlView)
val Activity.durationLabel: TextView get() = findViewById(R.id.durationLabel)
val Activity.playButton: ImageView get() = findViewById(R.id.playButton)
val Activity.seekBar: SeekBar get() = findViewById(R.id.seekBar)
val Activity.timeLabel: TextView get() = findViewById(R.id.timeLabel)
val Activity.videoView: ScalableVideoView get() = findViewById(R.id.videoView)

/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/view_edit_material_slider.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.view_edit_material_slider.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixsatix.video.R

val View.durationContainer: RelativeLayout get() = findViewById(R.id.durationContainer)
val View.durationLabel: TextView get() = findViewById(R.id.durationLabel)
val View.sliderCenter: RelativeLayout get() = findViewById(R.id.sliderCenter)
val View.sliderLeft: ImageView get() = findViewById(R.id.sliderLeft)
val View.sliderRight: ImageView get() = findViewById(R.id.sliderRight)

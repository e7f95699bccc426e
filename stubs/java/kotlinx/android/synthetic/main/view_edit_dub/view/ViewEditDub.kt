/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/view_edit_dub.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.view_edit_dub.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView

val View.iconView: ImageView get() = findViewById(R.id.iconView)
val View.materialSliderView: EditMaterialSliderView get() = findViewById(R.id.materialSliderView)
val View.titleView: TextView get() = findViewById(R.id.titleView)

/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/view_edit_sticker.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.view_edit_sticker.view

import android.view.View
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView

val View.iconView: IxsatixImageView get() = findViewById(R.id.iconView)
val View.materialSliderView: EditMaterialSliderView get() = findViewById(R.id.materialSliderView)

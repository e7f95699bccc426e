/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_edit_stroke_tips.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_edit_stroke_tips

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.video.R

val Fragment.closeView: ImageView get() = requireView().findViewById(R.id.closeView)
val Fragment.imgStep1: IxsatixImageView get() = requireView().findViewById(R.id.imgStep1)
val Fragment.imgStep2: IxsatixImageView get() = requireView().findViewById(R.id.imgStep2)

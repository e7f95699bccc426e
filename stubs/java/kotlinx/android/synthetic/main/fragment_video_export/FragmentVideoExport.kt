/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_video_export.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_video_export

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton
import com.ixsatix.video.R

val Fragment.exportGifButton: FrameLayout get() = requireView().findViewById(R.id.exportGifButton)
val Fragment.exportTypeButton: ImageView get() = requireView().findViewById(R.id.exportTypeButton)
val Fragment.exportVideoButton: FrameLayout get() = requireView().findViewById(R.id.exportVideoButton)
val Fragment.exprotGifText: TextView get() = requireView().findViewById(R.id.exprotGifText)
val Fragment.exprotVideoText: TextView get() = requireView().findViewById(R.id.exprotVideoText)
val Fragment.gifMark: StateRadiusButton get() = requireView().findViewById(R.id.gifMark)
val Fragment.infoView: TextView get() = requireView().findViewById(R.id.infoView)
val Fragment.maskView: View get() = requireView().findViewById(R.id.maskView)
val Fragment.optionButton: ImageView get() = requireView().findViewById(R.id.optionButton)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.titleView: TextView get() = requireView().findViewById(R.id.titleView)
val Fragment.videoMark: ImageView get() = requireView().findViewById(R.id.videoMark)

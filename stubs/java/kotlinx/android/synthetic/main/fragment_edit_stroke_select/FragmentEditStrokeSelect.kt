/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_edit_stroke_select.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_edit_stroke_select

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.EditPanelTabView

val Fragment.clearButton: ImageView get() = requireView().findViewById(R.id.clearButton)
val Fragment.confirmButton: ImageView get() = requireView().findViewById(R.id.confirmButton)
val Fragment.errorView: LinearLayout get() = requireView().findViewById(R.id.errorView)
val Fragment.loadingView: LinearLayout get() = requireView().findViewById(R.id.loadingView)
val Fragment.panelView: ConstraintLayout get() = requireView().findViewById(R.id.panelView)
val Fragment.retryButton: StateRadiusButton get() = requireView().findViewById(R.id.retryButton)
val Fragment.tabView: EditPanelTabView get() = requireView().findViewById(R.id.tabView)
val Fragment.viewPager: ViewPager get() = requireView().findViewById(R.id.viewPager)

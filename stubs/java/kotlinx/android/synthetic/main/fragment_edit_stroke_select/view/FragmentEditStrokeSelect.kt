/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_edit_stroke_select.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_edit_stroke_select.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.EditPanelTabView

val View.clearButton: ImageView get() = findViewById(R.id.clearButton)
val View.confirmButton: ImageView get() = findViewById(R.id.confirmButton)
val View.errorView: LinearLayout get() = findViewById(R.id.errorView)
val View.loadingView: LinearLayout get() = findViewById(R.id.loadingView)
val View.panelView: ConstraintLayout get() = findViewById(R.id.panelView)
val View.retryButton: StateRadiusButton get() = findViewById(R.id.retryButton)
val View.tabView: EditPanelTabView get() = findViewById(R.id.tabView)
val View.viewPager: ViewPager get() = findViewById(R.id.viewPager)

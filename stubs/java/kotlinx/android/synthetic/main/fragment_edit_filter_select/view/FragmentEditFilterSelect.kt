/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_edit_filter_select.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_edit_filter_select.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton
import com.ixsatix.video.R

val View.applyAllButton: TextView get() = findViewById(R.id.applyAllButton)
val View.confirmButton: ImageView get() = findViewById(R.id.confirmButton)
val View.contrastButton: ImageView get() = findViewById(R.id.contrastButton)
val View.errorView: LinearLayout get() = findViewById(R.id.errorView)
val View.intensityLayout: LinearLayout get() = findViewById(R.id.intensityLayout)
val View.intensitySeekBar: SeekBar get() = findViewById(R.id.intensitySeekBar)
val View.intensityValue: TextView get() = findViewById(R.id.intensityValue)
val View.loadingView: LinearLayout get() = findViewById(R.id.loadingView)
val View.panelView: ConstraintLayout get() = findViewById(R.id.panelView)
val View.retryButton: StateRadiusButton get() = findViewById(R.id.retryButton)
val View.tabView: MagicIndicator get() = findViewById(R.id.tabView)
val View.viewPager: ViewPager get() = findViewById(R.id.viewPager)

/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/view_edit_navigation.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.view_edit_navigation.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton
import com.ixsatix.video.R

val View.backButton: ImageView get() = findViewById(R.id.backButton)
val View.exportTypeButton: ImageView get() = findViewById(R.id.exportTypeButton)
val View.redDotView: View get() = findViewById(R.id.redDotView)
val View.saveButton: StateRadiusButton get() = findViewById(R.id.saveButton)
val View.tipsContainer: RelativeLayout get() = findViewById(R.id.tipsContainer)

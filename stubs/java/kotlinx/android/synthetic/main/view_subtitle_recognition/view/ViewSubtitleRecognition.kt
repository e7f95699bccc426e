/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/view_subtitle_recognition.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.view_subtitle_recognition.view

import android.view.View
import android.widget.ImageView
import com.ixsatix.video.R

val View.closeButton: ImageView get() = findViewById(R.id.closeButton)

/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/view_edit_option.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.view_edit_option.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R

val View.doneButton: ImageView get() = findViewById(R.id.doneButton)
val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)

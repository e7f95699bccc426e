/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_edit_transition.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_edit_transition

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R

val Fragment.applyAllButton: TextView get() = requireView().findViewById(R.id.applyAllButton)
val Fragment.confirmButton: ImageView get() = requireView().findViewById(R.id.confirmButton)
val Fragment.panelView: LinearLayout get() = requireView().findViewById(R.id.panelView)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

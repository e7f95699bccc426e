/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin (not available
 * to Maven) makes from res/layout/fragment_edit_inflexion_select.xml: each looks its view up by the id of the same name.
 */
package kotlinx.android.synthetic.main.fragment_edit_inflexion_select

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R

val Fragment.confirmButton: ImageView get() = requireView().findViewById(R.id.confirmButton)
val Fragment.panelView: ConstraintLayout get() = requireView().findViewById(R.id.panelView)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
